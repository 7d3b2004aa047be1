package unnamed;

/**
 * Answer to a sync error of an account's server: trusting its certificate, or adjusting the
 * security policy at the provider when it blocks mail listing.
 */
public abstract class SecurityTask extends LoginCallback {

    @Override
    public void onCertificateError() {
        onTrustCertificate();
    }

    @Override
    public void onMailListPrevented() {
        onAdjustSecurityPolicy();
    }

    public abstract void onTrustCertificate();

    public abstract void onAdjustSecurityPolicy();
}
