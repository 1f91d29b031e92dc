/*
 * Performs one blocking HTTP or HTTPS request described by a BaseAbstractApiModel and packs the
 * status code and body, or an error message, into an ApiResponseModel. The constructor captures
 * the platform's default X509 trust manager and hostname verifier once, and requestApi installs
 * them on every HTTPS connection. The open connection is kept in a volatile field so another
 * thread can call requestDisconnection while requestApi is blocked. requestApi disconnects in its
 * finally block and then logs the outcome. Failures are never thrown to the caller; they become
 * 504 or 404 status codes.
 */
package com.zendavel.mobile.networklibrary;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * APIClient class will execute APIs in thread
 */
class APIClient {


    private static final String TAG = APIClient.class.getCanonicalName();
    /**
     * Both values are milliseconds, so connecting and each read may wait up to 60 seconds before
     * failing, which is reported as a 504.
     */
    private final int TIMEOUT_CONNECTION = 60000;
    private final int TIMEOUT_SOCKET = 60000;

    /**
     * Written by requestApi on the worker thread and read by requestDisconnection from another
     * thread, hence volatile; it keeps the last connection after requestApi returns.
     */
    volatile HttpURLConnection httpURLConnection = null;

    APIClient() {
        initForSSL();
    }

    ApiResponseModel requestConnection(BaseAbstractApiModel mApiModel) {

        /*Request the API here*/
        ApiResponseModel mApiResponseModel = requestApi(mApiModel);

        return mApiResponseModel;
    }


    /**
     * This function will execute the APIs.
     *
     * @param mBaseAbstractModel mBaseAbstractModel
     * @return response model holding the status code and the data received from the server.
     */
    private ApiResponseModel requestApi(BaseAbstractApiModel mBaseAbstractModel) {

        ApiResponseModel apiResponseModel = new ApiResponseModel();
        long startTime = 0;
        try {

            startTime = System.currentTimeMillis();
            URL url = new URL(mBaseAbstractModel.getRequestUrl());
            if (mBaseAbstractModel.isSecured()) {
                HttpsURLConnection mHttpsURLConnection = (HttpsURLConnection) url.openConnection();

                // A new TLS context is built per request; if initForSSL found no trust manager,
                // passing null lets SSLContext fall back to its default trust managers.
                SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
                sslContext.init(null, trustManager != null ? new TrustManager[]{trustManager} : null, new SecureRandom());
                mHttpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                // Whatever its name, this field holds the platform default verifier captured in
                // initForSSL.
                mHttpsURLConnection.setHostnameVerifier(trustAllHostNames);
                httpURLConnection = mHttpsURLConnection;

            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }


            httpURLConnection.setRequestMethod(mBaseAbstractModel.getMethodName().name());
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(TIMEOUT_CONNECTION);
            httpURLConnection.setReadTimeout(TIMEOUT_SOCKET);

            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            httpURLConnection.setRequestProperty("Accept", "*/*");

            // Model headers are applied after the three defaults, so a key such as Content-Type
            // from the model replaces the default value. Each entry is removed once applied, which
            // empties the model's own map; running the same model again sends only the defaults.
            Iterator<Map.Entry<String, String>> iterator = mBaseAbstractModel.getHeaderMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> pairs = iterator.next();
                httpURLConnection.setRequestProperty(pairs.getKey(), pairs.getValue());
                iterator.remove();
            }

            //to write post data
            if (!TextUtils.isEmpty(mBaseAbstractModel.getPostData())) {
                httpURLConnection.setDoOutput(true);
                DataOutputStream mDataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                mDataOutputStream.write(mBaseAbstractModel.getPostData().getBytes("UTF-8"));
                mDataOutputStream.flush();
                mDataOutputStream.close();
            }

            //to write post form parameters
            if (!mBaseAbstractModel.getNameValueParams().isEmpty()) {

                httpURLConnection.setDoOutput(true);
                DataOutputStream mDataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char, which is enough because
                // getQuery percent-encodes everything into ASCII.
                mDataOutputStream.writeBytes(getQuery(mBaseAbstractModel.getNameValueParams()));
                mDataOutputStream.flush();
                mDataOutputStream.close();
            }

            httpURLConnection.connect();
            BufferedInputStream mInputStream;
            int responseCode = httpURLConnection.getResponseCode();
            // Codes below 400 carry their body on the input stream, while 4xx and 5xx bodies are
            // on the error stream. The error stream can be null when there is no body, so an empty
            // stream is read instead and the result is an empty string.
            if (responseCode < 400) {
                mInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            } else {
                InputStream errorStream = httpURLConnection.getErrorStream();
                mInputStream = new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
            }

            String result = inputStreamToString(mInputStream);
            apiResponseModel.setStatusCode(responseCode);
            apiResponseModel.setResponseData(result);

        } catch (IOException ex) {
            ex.printStackTrace();
            apiResponseModel.setErrorMsg(ex.getLocalizedMessage());
            apiResponseModel.setStatusCode(504);
        } catch (Exception e) {
            e.printStackTrace();
            apiResponseModel.setErrorMsg(e.getLocalizedMessage());
            apiResponseModel.setStatusCode(404);
        } finally {
            //connection is closed
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            printLog(mBaseAbstractModel, apiResponseModel, startTime);
        }

        return apiResponseModel;
    }

    /**
     * This function will convert the input stream to a string.
     *
     * @param is Input stream
     * @return the content of the stream, one line after another
     */
    private String inputStreamToString(InputStream is) throws IOException {
        // InputStreamReader without a charset uses the platform default. Every line, the last
        // included, gets a trailing newline: a body "a\r\nb" becomes "a\nb\n", and an empty stream
        // gives "".
        BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder total = new StringBuilder();

        // Read response until the end
        while ((line = mBufferedReader.readLine()) != null) {
            total.append(line).append('\n');
        }
        return total.toString();
    }

    /**
     * This function will return Nameval params.
     *
     * @param params params
     * @return the respective parameter strings
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        // Joins the encoded pairs with '&', so [(q, "a b"), (n, "1")] yields "q=a%20b&n=1"; an
        // empty list yields "".
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair nvp : params) {
            if (first) first = false;
            else result.append("&");

            result.append(Uri.encode(nvp.getName(), "UTF-8"));
            result.append("=");
            result.append(Uri.encode(nvp.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * This function is to print the log of the particular request
     *
     * @param obj            request model
     * @param responseObject String response, to be printed.
     */
    private void printLog(BaseAbstractApiModel obj, ApiResponseModel responseObject, long startTime) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("METHOD : " + obj.getMethodName()).append("\n")
                .append("URL : " + obj.getRequestUrl()).append("\n")
                .append("STATUS CODE : " + responseObject.getStatusCode()).append("\n")
                .append("EXECUTION TIME : " + (System.currentTimeMillis() - startTime) + " ms");

        // Uses the same 400 threshold as requestApi. On success the summary is logged at info and
        // the post data and result at verbose; on failure all of it goes into a single error
        // entry.
        if (responseObject.getStatusCode() < 400) {

            Logger.info(TAG, logBuilder.toString());
            Logger.verbose(TAG, "POST DATA : " + obj.getPostData());
            Logger.verbose(TAG, "RESULT : " + responseObject.getResponseData());
            Logger.info(TAG, "====================");

        } else {
            logBuilder.append("\n").append("POST DATA : " + obj.getPostData()).append("\n")
                    .append("RESULT : " + responseObject.getResponseData());
            Logger.error(TAG, logBuilder.toString());
            Logger.error(TAG, "====================");
        }
    }

    /**
     * Initialising with a null KeyStore loads the system's default trusted certificates, and the
     * first X509TrustManager is kept. On failure the error is only printed and trustManager stays
     * null, which requestApi tolerates.
     */
    private void initForSSL() {

        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        trustAllHostNames = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    private X509TrustManager trustManager;
    HostnameVerifier trustAllHostNames;

    /*
    * This method is used to cancel the request
    * */
    public void requestDisconnection() {

        // Reads the volatile field once so that the null check and the disconnect act on the same
        // connection.
        HttpURLConnection connection = httpURLConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
