/*
 * Supplies TLS helpers for HTTPS clients: a socket factory built around a given X509TrustManager,
 * a hostname verifier that logs and then defers to the HttpsURLConnection default, and
 * ProxyTrustManager. ProxyTrustManager delegates to the platform default trust manager. When the
 * server chain is rejected, it retries PKIX validation against the same trust anchors, using
 * LoginManager's UTC time instead of the device clock. Passing a ProxyTrustManager to
 * createSocketFactory gives a factory whose server checks use this fallback.
 */
package com.zenroza.requestapi;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    private static final String TAG = "SSLHelper";

    /**
     * A missing TLS implementation is rethrown as AssertionError, so this method never returns
     * null.
     */
    public static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        SSLSocketFactory ssfFactory;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, null);
            ssfFactory = sc.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError("No System TLS", e);
        }
        return ssfFactory;
    }

    public static final class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            LogUtil.i(TAG, "TrustAllHostnameVerifier s=>" + s);
            // The accept or reject decision comes entirely from the platform default verifier;
            // this class only adds a log line.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    /**
     * Wraps the platform default trust manager. When the default server check fails, the chain
     * is validated again against the default trust anchors at the server's UTC time.
     */
    public static class ProxyTrustManager implements X509TrustManager {

        private X509TrustManager delegate;

        public ProxyTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trust anchors.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // Exactly one X509TrustManager is required, because every check is delegated to
                // it.
                if (trustManagers.length != 1
                        || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:"
                            + Arrays.toString(trustManagers));
                }
                delegate = (X509TrustManager) trustManagers[0];
            } catch (GeneralSecurityException e) {
                LogUtil.logThrowable(TAG, e, "ProxyDefaultTrustManager");
                // The constructor cannot continue without a delegate, so it throws instead of
                // leaving delegate null.
                throw new AssertionError("No System TLS", e);
            }
        }


        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            try {
                // Client chains are only logged and delegated; unlike server chains they get no
                // fallback check.
                LogUtil.d(TAG, "checkClientTrusted  authType=%s   size=%s chain=>%s", s, x509Certificates.length, Arrays.asList(x509Certificates));
                delegate.checkClientTrusted(x509Certificates, s);
            } catch (CertificateException e1) {
                LogUtil.logThrowable(TAG, e1, "checkClientTrusted");
                throw e1;
            }

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            try {
                LogUtil.d(TAG, "checkServerTrusted  authType=%s   size=%s chain=>%s", s, x509Certificates.length, Arrays.asList(x509Certificates));
                // The early return ensures the fallback runs only after the default check has
                // thrown.
                delegate.checkServerTrusted(x509Certificates, s);
                return;
            } catch (CertificateException e2) {
                LogUtil.logThrowable(TAG, e2, "checkServerTrusted default");
                // The fallback either returns normally, which accepts the chain, or rethrows e2
                // itself.
                checkChainAtServerTime(x509Certificates, e2);
            }

        }

        /**
         * LoginManager.getUtcTime() is treated as milliseconds by the Date constructor, and every
         * certificate must be valid at that instant. The chain is then PKIX-validated against the
         * delegate's accepted issuers with revocation checking off. Any Throwable, including a
         * null LoginManager instance, is logged and replaced by the original cause, so callers see
         * the same exception the default check raised.
         */
        private void checkChainAtServerTime(X509Certificate[] x509Certificates, CertificateException cause) throws CertificateException {
            try {
                Date serverTime = new Date(LoginManager.getInstance().getUtcTime());
                for (X509Certificate certificate : x509Certificates) {
                    certificate.checkValidity(serverTime);

                    //basicConstraints 为-1是终实体,最终证书（终端"普通"证书）
                    //基本约束为0表示中级证书，颁发证书的授权机构证书
                    int basicConstraints = certificate.getBasicConstraints();
                    LogUtil.d(TAG, "certificate.getBasicConstraints basicConstraints=>%s", basicConstraints);
                    // The value is only logged and never changes the outcome.
                    if (basicConstraints != -1) {
                        LogUtil.w(TAG, "certificate not a CA");
                    }
                }
                X509Certificate[] issuers = delegate.getAcceptedIssuers();
                Set<TrustAnchor> anchors = new HashSet<>();
                for (X509Certificate issuer : issuers) {
                    anchors.add(new TrustAnchor(issuer, null));
                }
                List<X509Certificate> chain = new ArrayList<>(Arrays.asList(x509Certificates));
                // A trailing certificate that is already an anchor is dropped, because the PKIX
                // path must end below its anchor. For example, [leaf, intermediate, root] with
                // root among the issuers becomes [leaf, intermediate]. A one-certificate chain is
                // never trimmed, so the path cannot become empty.
                if (chain.size() > 1 && Arrays.asList(issuers).contains(chain.get(chain.size() - 1))) {
                    chain.remove(chain.size() - 1);
                }
                PKIXParameters params = new PKIXParameters(anchors);
                params.setRevocationEnabled(false);
                // Setting the date here makes the validator judge expiry at server time as well,
                // not device time.
                params.setDate(serverTime);
                CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(chain);
                CertPathValidator.getInstance("PKIX").validate(certPath, params);
            } catch (Throwable e) {
                LogUtil.logThrowable(TAG, e, "checkServerTrusted custom");
                throw cause;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // These are the same issuers the fallback turns into trust anchors.
            return delegate.getAcceptedIssuers();
        }
    }

}
