package unnamed;

/**
 * Stand-in for the mail service's ticket sign-in endpoint (a host: the mail server, which turns a
 * DingTalk login ticket into a mailbox session). It reaches no server, so every sign-in fails
 * with the code "error_unable_to_connect".
 */
public final class MailTicketAuthenticator {

    public static final String ERROR_UNABLE_TO_CONNECT = "error_unable_to_connect";

    private MailTicketAuthenticator() {
    }

    /**
     * Signs the mailbox in with the ticket; throws with the server's error code on failure.
     */
    public static void signIn(String email, String ticket) throws java.io.IOException {
        throw new java.io.IOException(ERROR_UNABLE_TO_CONNECT);
    }
}
