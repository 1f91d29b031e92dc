/*
 * Turns selected status codes into a user-facing alert plus an onApiCancelled callback, and tells
 * the caller whether the response should still be delivered. One shared instance serves the
 * process, and getInstance swaps in the caller's context on every call.
 * setApiCallAsyncTaskDelegate must be called before handleError, because the error branches call
 * the stored delegate. Alerts appear only when the context is an Activity, and a single static
 * dialog is reused so that overlapping errors update one message.
 */
package com.zendavel.mobile.networklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.HttpURLConnection;

/**
 * ErrorCodeHandler class maps the status code of an API call to an error alert
 */
public class ErrorCodeHandler {

    private Context mContext;
    private ApiCallAsyncTask.ApiCallAsyncTaskDelegate apiCallAsyncTaskDelegate;

    public static final String TAG = ErrorCodeHandler.class.getCanonicalName();
    /**
     * 888 and 0 are set by ApiCallAsyncTask itself before any request: no active network, and a
     * task already cancelled.
     */
    public static final int STATUS_INTERNET_UNAVAILABLE = 888;
    public static final int STATUS_CANCELLED = 0;

    private static ErrorCodeHandler mErrorCodeHandler;

    /**
     * Static, so every instance shares it; showAlert checks it before building another dialog.
     */
    static AlertDialog alertDialog;

    public ErrorCodeHandler setApiCallAsyncTaskDelegate(ApiCallAsyncTask.ApiCallAsyncTaskDelegate apiCallAsyncTaskDelegate) {
        this.apiCallAsyncTaskDelegate = apiCallAsyncTaskDelegate;
        // Returns this instance so that calls can be chained.
        return this;
    }

    public ErrorCodeHandler(Context applicationContext) {
        mContext = applicationContext;
    }

    public static ErrorCodeHandler getInstance(Context applicationContext) {
        if (mErrorCodeHandler == null) {
            mErrorCodeHandler = new ErrorCodeHandler(applicationContext);
        } else {
            // Because the context is replaced, alerts appear on the most recent caller's screen. A
            // delegate set by an earlier caller stays until it is replaced.
            mErrorCodeHandler.mContext = applicationContext;
        }
        return mErrorCodeHandler;
    }


    /**
     * Returns false when the code is handled here and the caller should stop, and true to let the
     * response through. For 0, 504, 888, 503 and 404 it alerts and calls onApiCancelled. Every
     * other code returns true.
     */
    public boolean handleError(int statusCode) {

        String errorMessage;

        switch (statusCode) {
            case STATUS_CANCELLED:
                errorMessage = mContext.getString(R.string.task_cancelled);
                Logger.error(TAG, errorMessage);
                // The instanceof check keeps showAlert's Activity cast from failing on an
                // application context; the delegate is notified either way.
                if (mContext instanceof Activity) {
                    showAlert(mContext, errorMessage, true);
                }
                apiCallAsyncTaskDelegate.onApiCancelled();
                return false;
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                errorMessage = mContext.getString(R.string.timeout);
                Logger.error(TAG, errorMessage);
                if (mContext instanceof Activity) {
                    showAlert(mContext, errorMessage, true);
                }
                apiCallAsyncTaskDelegate.onApiCancelled();
                return false;
            case STATUS_INTERNET_UNAVAILABLE:
                errorMessage = mContext.getString(R.string.internet_error);
                Logger.error(TAG, errorMessage);
                if (mContext instanceof Activity) {
                    showAlert(mContext, errorMessage, true);
                }
                apiCallAsyncTaskDelegate.onApiCancelled();
                return false;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                errorMessage = mContext.getString(R.string.unreachable);
                Logger.error(TAG, errorMessage);
                if (mContext instanceof Activity) {
                    showAlert(mContext, errorMessage, true);
                }
                apiCallAsyncTaskDelegate.onApiCancelled();
                return false;
            case HttpURLConnection.HTTP_NOT_FOUND:
                errorMessage = mContext.getString(R.string.unreachable);
                Logger.error(TAG, errorMessage);
                if (mContext instanceof Activity) {
                    showAlert(mContext, errorMessage, true);
                }
                apiCallAsyncTaskDelegate.onApiCancelled();
                return false;

            // 200 and every unlisted code, including ones such as 401 or 500, reach apiCallResult,
            // so the delegate must check them itself.
            case HttpURLConnection.HTTP_OK:

                return true;
            default:
                break;
        }
        return true;
    }

    public AlertDialog showAlert(Context context, String msg, boolean cancellable) {

        Activity activity = ((Activity) context);

        // prevent two or more dialogs from opening
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMessage(msg);
            return alertDialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.setMessage(msg);
        builder.setCancelable(cancellable);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        // If the Activity is finishing, the dialog is created and returned but not shown; since it
        // is not showing, the next error builds a new one.
        if (!activity.isFinishing())
            alertDialog.show();
        return alertDialog;
    }
}
