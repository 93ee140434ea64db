/*
 * Builds a TLS socket factory for mutual authentication from two bundled assets: a PKCS12 key
 * store holding the client key, and a BKS trust store loaded through the "BC" provider. The trust
 * store initialises a TrustManagerFactory and the key store a KeyManagerFactory, and both feed one
 * TLS SSLContext. Every checked failure in this chain is printed and not rethrown, and the method
 * then returns null, so callers must handle a null factory.
 */
package com.zenroza.requestapi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslFactory {

    public static final class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    }

    public static SSLSocketFactory buildSocketFactory(Context context) {
        SSLSocketFactory noSslv3Factory = null;
        try {
            KeyStore socketKS = KeyStore.getInstance("PKCS12");

            KeyStore trustKS = KeyStore.getInstance("bks", "BC");
            InputStream tKsIS = context.getResources().getAssets().open("old_server.pfx");
            InputStream tTsIS = context.getResources().getAssets().open("old_client.truststore");

            // Load failures are only printed here, so setup continues with the stores in whatever
            // state loading left them.
            try {
                socketKS.load(tKsIS, "<keystore-password>".toCharArray());
                trustKS.load(tTsIS, "<keystore-password>".toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing the first still lets
                // the second be closed.
                try {
                    tKsIS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tTsIS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TrustManagerFactory tKsTMF = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tKsTMF.init(trustKS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            // The password that opened the key store is reused to unlock its private key.
            kmf.init(socketKS, "<keystore-password>".toCharArray());
            SSLContext context1 = SSLContext.getInstance("TLS");
            context1.init(kmf.getKeyManagers(), tKsTMF.getTrustManagers(), null);
            noSslv3Factory = context1.getSocketFactory();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        return noSslv3Factory;
    }
}
