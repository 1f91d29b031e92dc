package com.lanmetro.util;

import android.content.Context;

import com.lanmetro.cerificate.CertificateHelper;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust and host-name checks of an HTTPS connection to one server. A certificate passes when the
 * system trusts it (and it names the host), when it is the one accepted for the server before
 * (CertificateHelper), or when the server may use any certificate (allowCertificate: the user
 * accepted it; or the server is on the white list), which then becomes the accepted one. Anything
 * else fails with a "not verified" error. Verifier state 0 lets every certificate and host pass.
 */
public class HttpRequestSSLUtil {

    private final String mServerId;
    private final boolean mAllowCertificate;
    private int mVerifierState = 1;

    public HttpRequestSSLUtil(Context context, String serverUniqueId, boolean allowCertificate) {
        mServerId = serverUniqueId == null ? "" : serverUniqueId;
        mAllowCertificate = allowCertificate;
    }

    public void setVerifierState(int state) {
        mVerifierState = state;
    }

    /** True when the server's certificate may pass although the system does not vouch for it. */
    private boolean pass(X509Certificate certificate) throws CertificateException {
        byte[] encoded = certificate.getEncoded();
        if (mVerifierState == 0 || CertificateHelper.isAccepted(mServerId, encoded))
            return true;
        if (!mAllowCertificate && !CertificateHelper.isWhiteListed(mServerId))
            return false;
        CertificateHelper.accept(mServerId, encoded);
        return true;
    }

    public void setConnectionInfo(HttpsURLConnection connection) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        final X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
        TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    system.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    if (!pass(chain[0]))
                        throw new CertificateException("Certificate not verified", e);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return system.getAcceptedIssuers();
            }
        };
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        connection.setSSLSocketFactory(sslContext.getSocketFactory());

        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        connection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (defaultVerifier.verify(hostname, session))
                    return true;
                try {
                    return pass((X509Certificate) session.getPeerCertificates()[0]);
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }
}
