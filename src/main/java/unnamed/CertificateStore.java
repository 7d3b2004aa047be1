package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Server certificates the user chose to trust, and the last chain a server presented that could
 * not be validated (so the user can be asked to trust it).
 */
public final class CertificateStore {

    private static final List<X509Certificate> trusted = new ArrayList<>();
    private static X509Certificate[] lastChain;

    private CertificateStore() {
    }

    public static synchronized X509Certificate[] getLastCertificateChain() {
        return lastChain;
    }

    /** Trusts every certificate of the chain; fails when there is none or one is not valid now. */
    public static synchronized void addCertificateChain(X509Certificate[] chain) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("no certificate chain to trust");
        }
        for (X509Certificate certificate : chain) {
            certificate.checkValidity();
        }
        for (X509Certificate certificate : chain) {
            if (!trusted.contains(certificate)) {
                trusted.add(certificate);
            }
        }
        if (lastChain == chain) {
            lastChain = null;
        }
    }

    public static synchronized boolean isTrusted(X509Certificate certificate) {
        return trusted.contains(certificate);
    }
}
