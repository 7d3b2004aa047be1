package unnamed;

/**
 * Choices of the mail login / sync error dialogs (MailCommonProtocolUtils): open a help page,
 * retry, give up, trust the server's certificate, switch SSL, or act on a provider that blocks
 * mail listing. The dialog calls the first set of names; each hands on to the hook a screen
 * overrides (onOpenGuide, onRetry, onReset, onTrustServer, onSslChanged). Hooks do nothing unless
 * overridden.
 */
public abstract class LoginCallback {

    public void openUrl(String url) {
        onOpenGuide(url);
    }

    public void onRetryLogin() {
        onRetry();
    }

    public void onCancel() {
        onReset();
    }

    public void onCertificateError() {
        onTrustServer();
    }

    public void switchSsl(boolean ssl) {
        onSslChanged(ssl);
    }

    /** The provider refuses to list mail to this client until the user allows it. */
    public void onMailListPrevented() {
    }

    public void onOpenGuide(String url) {
    }

    public void onRetry() {
    }

    public void onReset() {
    }

    public void onTrustServer() {
    }

    public void onSslChanged(boolean ssl) {
    }
}
