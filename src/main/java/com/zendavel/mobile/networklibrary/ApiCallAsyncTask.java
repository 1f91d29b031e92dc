/*
 * Runs one request on a background thread through its own APIClient, optionally behind a progress
 * dialog, and reports the outcome to a delegate. doInBackground checks for cancellation and
 * connectivity first and returns results with status 0 or 888 without touching the network;
 * otherwise it calls the client. On the main thread, onPostExecute hands the status to the shared
 * ErrorCodeHandler, and only codes it lets through reach apiCallResult. A cancelled task goes
 * through onCancelled instead, which closes the connection and calls onApiCancelled.
 */
package com.zendavel.mobile.networklibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

/**
 * ApiCallAsyncTask class will execute the API call in background thread and can show progress bar
 */
public class ApiCallAsyncTask extends AsyncTask<Void, Void, ApiResponseModel> {

    private BaseAbstractApiModel requestModel;
    private ApiCallAsyncTaskDelegate delegate;
    private Context context;

    private ProgressDialog progressDialog;
    private String progressBarTitle;
    private String progressBarMsg;
    private boolean isProgressBarCancellable;
    private Activity activity;
    private APIClient mApiClient;

    /**
     * The activity must be stored before setDefaults runs, because setDefaults reads the loading
     * string from it. The default message is non-null, so a dialog is shown.
     */
    public ApiCallAsyncTask(Activity applicationContext, BaseAbstractApiModel requestModel, ApiCallAsyncTaskDelegate delegate) {
        this((Context) applicationContext, requestModel, delegate);
        this.activity = applicationContext;
        setDefaults();
    }

    /**
     * With only this constructor, activity and progressBarMsg stay null, so onPreExecute never
     * shows a dialog.
     */
    public ApiCallAsyncTask(Context applicationContext, BaseAbstractApiModel requestModel, ApiCallAsyncTaskDelegate delegate) {

        mApiClient = new APIClient();
        this.context = applicationContext;
        this.requestModel = requestModel;
        this.delegate = delegate;
    }

    public interface ApiCallAsyncTaskDelegate {
        void apiCallResult(ApiResponseModel apiResponseModel);

        void onApiCancelled();
    }

    private void setDefaults() {
        setProgressBarTitle("");
        setProgressBarMessage(activity.getString(R.string.loading));
        setProgressBarCancellable(false);
    }

    public void setProgressBarTitle(String title) {

        progressBarTitle = title;
    }

    public ApiCallAsyncTask setProgressBarMessage(String message) {
        progressBarMsg = message;
        return this;
    }

    public void setProgressBarCancellable(boolean isCancellable) {

        isProgressBarCancellable = isCancellable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isCancelled()) {
            return;
        }
        if (progressBarMsg == null) {
            return;
        }
        if (this.activity == null) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        if (progressBarTitle != null) {
            progressDialog.setTitle(progressBarTitle);
        }
        progressDialog.setMessage(progressBarMsg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(isProgressBarCancellable);
        // Dismissing the dialog, for example by back press when it is cancellable, cancels the
        // task. The dismissal in onPostExecute also fires this listener, but the task has finished
        // by then, so the cancel has no effect.
        progressDialog.setOnDismissListener(new ProgressBarOnDismissListener());
        progressDialog.show();
    }

    @Override
    protected ApiResponseModel doInBackground(Void... voids) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        if (isCancelled()) {
            return returnErrorModel(context.getString(R.string.task_cancelled), ErrorCodeHandler.STATUS_CANCELLED);
        }
        if (!isNetworkAvailable()) {
            return returnErrorModel(context.getString(R.string.internet_error), ErrorCodeHandler.STATUS_INTERNET_UNAVAILABLE);
        }
        // The end point is copied onto the result so the delegate can tell which request it
        // belongs to. Results built by returnErrorModel carry no end point.
        ApiResponseModel apiResponseModel = mApiClient.requestConnection(requestModel);
        apiResponseModel.setEndPoint(requestModel.getEndPoint());
        return apiResponseModel;
    }

    @Override
    protected void onPostExecute(ApiResponseModel apiResponseModel) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ErrorCodeHandler mErrorCodeHandler = ErrorCodeHandler.getInstance(context);
        // handleError returns false once it has shown its alert and called onApiCancelled, so
        // apiCallResult is skipped for statuses 0, 404, 503, 504 and 888.
        if (!mErrorCodeHandler.setApiCallAsyncTaskDelegate(delegate).handleError(apiResponseModel.getStatusCode())) {
            return;
        }

        delegate.apiCallResult(apiResponseModel);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A cancelled task skips onPostExecute, so this is where the connection is closed and the
        // delegate is told.
        mApiClient.requestDisconnection();
        delegate.onApiCancelled();

    }


    private ApiResponseModel returnErrorModel(String errorMessage, int statusCode) {

        ApiResponseModel mApiResponseModel = new ApiResponseModel();
        mApiResponseModel.setErrorMsg(errorMessage);
        mApiResponseModel.setStatusCode(statusCode);

        return mApiResponseModel;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class ProgressBarOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ApiCallAsyncTask.this.cancel(true);
        }
    }

    public void executeTask() {
        // Up to API 12 plain execute is used. Later versions run on the shared thread pool, so
        // this request does not queue behind other tasks on the default serial executor.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            execute();
        } else {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
