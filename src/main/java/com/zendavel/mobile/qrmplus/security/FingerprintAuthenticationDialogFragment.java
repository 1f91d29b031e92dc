/*
 * The message is chosen from the stage when the dialog is built, so setStage must be called before
 * it is shown, and setCryptoObject before it resumes. Each resume in the FINGERPRINT stage starts
 * a fresh authenticate call and each pause cancels it, so scanning runs only while the dialog is
 * in front. On success the dialog dismisses itself and hands the crypto object to the host, which
 * must be an AuthenticationActivity.
 */
package com.zendavel.mobile.qrmplus.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;

import com.zendavel.mobile.qrmplus.R;

/**
 * Asks for a fingerprint while it is shown and unlocks AuthenticationActivity when one is
 * recognised. When the key was invalidated by a newly enrolled fingerprint it only says so, and
 * the user goes back to the passcode.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED
    }

    private FingerprintManager.CryptoObject cryptoObject;
    private Stage stage = Stage.FINGERPRINT;
    private CancellationSignal cancellationSignal;

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(stage == Stage.FINGERPRINT ? R.string.fingerprint_description : R.string.new_fingerprint_enrolled_description)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stage != Stage.FINGERPRINT) {
            return;
        }
        // A cancelled CancellationSignal stays cancelled, so each resume needs a new one.
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
        // A null handler delivers the callbacks on the main looper, where the dialog may be
        // changed.
        fingerprintManager.authenticate(cryptoObject, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dismiss();
                ((AuthenticationActivity) getActivity()).onAuthenticated(true, cryptoObject);
            }

            // A finger that does not match only changes the message; the scan keeps going.
            @Override
            public void onAuthenticationFailed() {
                ((AlertDialog) getDialog()).setMessage(getString(R.string.fingerprint_not_recognized));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Checks the local signal, not the field, which onPause has already nulled; errors
                // caused by that cancel leave the message alone.
                if (!signal.isCanceled()) {
                    ((AlertDialog) getDialog()).setMessage(errString);
                }
            }
        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when the stage skipped authentication or an earlier pause already cancelled it.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
