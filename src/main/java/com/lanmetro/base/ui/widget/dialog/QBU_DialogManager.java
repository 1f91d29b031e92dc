/*
 * showTransparentDialog creates and shows a titleless dialog with a spinner and, for a non-empty
 * message, white text below it. getWaitingDialogHandler wraps such a dialog in a handler that
 * shows it on MSG_SHOW and hides it on MSG_HIDE. Each handler keeps its own dialog, so messages to
 * one handler never affect another handler's dialog.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialogs without a frame: a spinner (and an optional message) over a transparent window.
 */
public class QBU_DialogManager {
    /**
     * Message codes for getWaitingDialogHandler; the sign-in fragment sends the literal values 1
     * and 2.
     */
    public static final int MSG_SHOW = 1;
    public static final int MSG_HIDE = 2;

    /**
     * Builds and shows the dialog; returns it so the caller can dismiss it.
     */
    public static Dialog showTransparentDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable, String message) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        // Shown at once, so context must be able to host a dialog window, such as an activity.
        dialog.show();
        return dialog;
    }

    /**
     * A main-thread handler that shows the transparent dialog on message 1 and hides it on 2.
     */
    public static Handler getWaitingDialogHandler(final Context context, final String message, final boolean cancelable,
                                                  final DialogInterface.OnCancelListener cancelListener) {
        // Bound to the main looper, so messages can be sent from any thread while the dialog is
        // touched only on the main thread.
        return new Handler(Looper.getMainLooper()) {
            // This handler's current dialog; null when none has been shown or after a hide.
            private Dialog mDialog = null;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW) {
                    // A show while a dialog is already showing is ignored, so repeated 1s give one
                    // dialog; a finishing activity gets none.
                    if ((mDialog != null && mDialog.isShowing())
                            || (context instanceof Activity && ((Activity) context).isFinishing())) {
                        return;
                    }
                    // canceledOnTouchOutside is always false here; cancelable comes from the
                    // factory argument.
                    mDialog = showTransparentDialog(context, false, cancelable, message);
                    mDialog.setOnCancelListener(cancelListener);
                } else if (msg.what == MSG_HIDE && mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Cleared even if a cancel had already dismissed the dialog, so the next show
                    // builds a new one.
                    mDialog = null;
                }
            }
        };
    }
}
