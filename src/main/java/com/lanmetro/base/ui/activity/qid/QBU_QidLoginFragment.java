/*
 * init must run first, because it creates the progress handler, the controller and the web view
 * that reloadWebView and the web view client use. Every URL the web view reports passes through
 * catchRedirect. Both shouldOverrideUrlLoading and onPageStarted may report the same redirect, so
 * mRedirectCaught lets only the first start a code exchange. reloadWebView resets that flag and
 * the token fields before it loads the sign-in page again, and it is also the path taken after a
 * failed exchange.
 */
package com.lanmetro.base.ui.activity.qid;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.debugtools.DebugLog;

/**
 * Cloud account sign-in page. The web view loads the account host's sign-in page for the app id;
 * when the page redirects to getRedirectUrl(), the "code" of that redirect is exchanged for an
 * access token through VlinkController1_1, mAccessToken is filled and onWebViewFinished() runs.
 * mProgressHandler shows (1) and hides (2) the waiting dialog.
 */
public abstract class QBU_QidLoginFragment extends Fragment {
    private static final String SIGN_IN_PATH = "/oauth/authorize";

    /**
     * Empty rather than null until a sign-in succeeds; reloadWebView clears these fields back to
     * empty.
     */
    protected String mAccessToken = "";
    protected String mRefreshToken = "";
    protected String mQid = "";
    /**
     * Created in init and used from the web view client and the exchange thread, so it exists only
     * after onCreateView.
     */
    protected Handler mProgressHandler = null;

    private WebView mWebView = null;
    private VlinkController1_1 mVlinkController = null;
    private boolean mRedirectCaught = false;

    protected abstract String getAppId();

    protected abstract String getRedirectUrl();

    protected abstract String getQidEmail();

    protected abstract int getCloudServerSiteType();

    public abstract String getActionBarTitleString();

    protected abstract void onWebViewFinished();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.qbu_fragment_qid_login, container, false);
        init(root);
        return root;
    }

    protected boolean init(ViewGroup parent) {
        getActivity().setTitle(getActionBarTitleString());
        // Cancelable, with an empty message and no cancel listener.
        mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(getActivity(), "", true, null);
        mVlinkController = new VlinkController1_1(getActivity().getApplicationContext());
        mWebView = (WebView) parent.findViewById(R.id.qbu_qid_login_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from loading the redirect URL itself.
                return catchRedirect(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Catches the redirect as well for navigations that skip shouldOverrideUrlLoading,
                // such as a load started by loadUrl; only other pages show the spinner.
                if (!catchRedirect(view, url)) {
                    mProgressHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Sent for every finished page, including the stopped redirect; the handler
                // ignores a hide when no dialog is showing.
                mProgressHandler.sendEmptyMessage(2);
            }
        });
        reloadWebView();
        return true;
    }

    protected void reloadWebView() {
        mAccessToken = "";
        mRefreshToken = "";
        mQid = "";
        mRedirectCaught = false;
        Uri.Builder url = new Uri.Builder().scheme("https").encodedAuthority(mVlinkController.getAccountConnectionDomain())
                .path(SIGN_IN_PATH).appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", getAppId()).appendQueryParameter("redirect_uri", getRedirectUrl());
        String email = getQidEmail();
        // login_hint is added only for a non-empty email.
        if (email != null && email.length() > 0) {
            url.appendQueryParameter("login_hint", email);
        }
        mWebView.loadUrl(url.build().toString());
    }

    /**
     * True when the url is the redirect back to the app; its code is then exchanged off the UI
     * thread.
     */
    private boolean catchRedirect(WebView view, String url) {
        String redirectUrl = getRedirectUrl();
        // A prefix match, so the redirect URL followed by any query counts; a null or empty
        // redirect URL turns catching off.
        if (url == null || redirectUrl == null || redirectUrl.length() == 0 || !url.startsWith(redirectUrl)) {
            return false;
        }
        // Loading is stopped before the guard, so a repeated report of the same redirect is also
        // stopped.
        view.stopLoading();
        if (mRedirectCaught) {
            return true;
        }
        mRedirectCaught = true;
        // A redirect without a code parameter yields null, which counts as a failed sign-in below.
        final String code = Uri.parse(url).getQueryParameter("code");
        mProgressHandler.sendEmptyMessage(1);
        new Thread() {
            public void run() {
                // The exchange runs off the UI thread; only the grant type and the code are
                // passed, and the other arguments are empty strings.
                final boolean signedIn = code != null
                        && mVlinkController.signInQid("", "authorization_code", "", "", code, "");
                if (signedIn) {
                    mAccessToken = mVlinkController.getAccessToken();
                }
                DebugLog.log("[QBU]---QID sign-in by code: " + signedIn);
                // If the fragment was detached during the exchange, it has no activity and the
                // result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // On success the dialog is left shown when onWebViewFinished runs; on
                        // failure it is hidden and the sign-in page starts over with cleared
                        // state.
                        if (signedIn) {
                            onWebViewFinished();
                        } else {
                            mProgressHandler.sendEmptyMessage(2);
                            reloadWebView();
                        }
                    }
                });
            }
        }.start();
        return true;
    }
}
