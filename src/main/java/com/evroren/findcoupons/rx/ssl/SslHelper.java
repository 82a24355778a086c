/*
 * create builds a trust manager from the given certificate streams and an optional key manager
 * from a BKS store, then joins them in one TLS SSLContext. It returns the socket factory with the
 * trust manager, since OkHttp's builder takes the two as a pair. Any security or read failure
 * becomes an IllegalStateException.
 */
package com.evroren.findcoupons.rx.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the TLS setup for the OkHttp client: only servers whose certificate chains to one of the
 * given certificates are trusted. A BKS key store with its password, when given, is the client's
 * own key for servers that ask for one.
 */
public class SslHelper {

    public static class SslResult {
        public final SSLSocketFactory sslSocketFactory;
        public final X509TrustManager trustManager;

        SslResult(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
        }
    }

    /**
     * Every stream passed in is closed here, whether reading it works or not, so callers must not
     * reuse them.
     */
    public static SslResult create(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            X509TrustManager trustManager = trustManager(certificates);
            KeyManager[] keyManagers = keyManagers(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom uses the default source; null keyManagers means no client key is
            // offered.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            return new SslResult(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("SSL setup failed", e);
        }
    }

    private static X509TrustManager trustManager(InputStream[] certificates)
            throws GeneralSecurityException, IOException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null makes an empty store to fill with certificates.
        keyStore.load(null, null);
        // Counts across all streams so aliases never repeat: two certificates in the first stream
        // and one in the second give cert0, cert1 and cert2.
        int index = 0;
        // A null array throws here; an empty one leaves the store empty.
        for (InputStream certificate : certificates) {
            try {
                for (Certificate cert : certificateFactory.generateCertificates(certificate)) {
                    keyStore.setCertificateEntry("cert" + (index++), cert);
                }
            } finally {
                certificate.close();
            }
        }
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        // The first X509TrustManager the factory offers is used; any others are skipped.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password)
            throws GeneralSecurityException, IOException {
        // Both are needed; missing either one means no client key, not an error.
        if (bksFile == null || password == null) {
            return null;
        }
        // BKS is a Bouncy Castle store type, which Android provides.
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        try {
            clientKeyStore.load(bksFile, password.toCharArray());
        } finally {
            bksFile.close();
        }
        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password opens the store and its keys.
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }
}
