package unnamed;

/**
 * What an IMAP server said about itself when the store connected: its greeting, its
 * capabilities and the server family recognised from them (0 unknown; other values name known
 * providers whose servers keep sent mail themselves).
 */
public class ImapServerInfo {

    private final int type;
    private final String greeting;
    private final String capabilities;

    public ImapServerInfo(int type, String greeting, String capabilities) {
        this.type = type;
        this.greeting = greeting;
        this.capabilities = capabilities;
    }

    public int getType() {
        return type;
    }

}
