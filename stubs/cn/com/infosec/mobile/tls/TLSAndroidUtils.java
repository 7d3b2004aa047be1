/*
 * Stand-in for the Infosec mobile TLS library (national-cipher TLS for Android). The GM cipher
 * suites of the real library are not available here; the factories it builds are standard JSSE
 * ones: trust in the given Base64 X.509 certificates and, for two-way checks, the client keys of
 * the sign and enc PKCS#12 stores.
 */
package cn.com.infosec.mobile.tls;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class TLSAndroidUtils {

    private TLSAndroidUtils() {
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustedCerts)
            throws GeneralSecurityException, IOException {
        return context(protocol, null, trustedCerts).getSocketFactory();
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustedCerts,
                                                          InputStream signPfx, String signStorePassword, String signKeyPassword,
                                                          InputStream encPfx, String encStorePassword, String encKeyPassword)
            throws GeneralSecurityException, IOException {
        List<KeyManager> keyManagers = new ArrayList<>();
        Collections.addAll(keyManagers, keyManagers(signPfx, signStorePassword, signKeyPassword));
        Collections.addAll(keyManagers, keyManagers(encPfx, encStorePassword, encKeyPassword));
        return context(protocol, keyManagers.toArray(new KeyManager[0]), trustedCerts).getSocketFactory();
    }

    public static TrustManager createTrustManager(String[] trustedCerts) throws GeneralSecurityException, IOException {
        return trustManagers(trustedCerts)[0];
    }

    private static SSLContext context(String protocol, KeyManager[] keyManagers, String[] trustedCerts)
            throws GeneralSecurityException, IOException {
        SSLContext context = SSLContext.getInstance(protocol == null ? "TLS" : protocol);
        context.init(keyManagers, trustedCerts == null || trustedCerts.length == 0 ? null : trustManagers(trustedCerts),
                new SecureRandom());
        return context;
    }

    private static TrustManager[] trustManagers(String[] trustedCerts) throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        for (int i = 0; trustedCerts != null && i < trustedCerts.length; i++) {
            store.setCertificateEntry("ca" + i,
                    cf.generateCertificate(new ByteArrayInputStream(Base64.decode(trustedCerts[i], Base64.NO_WRAP))));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        return tmf.getTrustManagers();
    }

    private static KeyManager[] keyManagers(InputStream pfx, String storePassword, String keyPassword)
            throws GeneralSecurityException, IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(pfx, storePassword == null ? null : storePassword.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, keyPassword == null ? null : keyPassword.toCharArray());
            return kmf.getKeyManagers();
        } finally {
            if (pfx != null) {
                pfx.close();
            }
        }
    }
}
