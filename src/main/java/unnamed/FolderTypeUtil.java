package unnamed;

/**
 * Folder types that a third-party (IMAP) mailbox has no server folder for: the outbox and the
 * app's own views (search, starred, unread, sessions, parents) and non-mail folders. Mails of
 * those are not synced from the server.
 */
public final class FolderTypeUtil {

    private FolderTypeUtil() {
    }

    public static boolean isUnsupportedType(int folderType) {
        switch (folderType) {
            case 0: // inbox
            case 1: // user mail folder
            case 3: // drafts
            case 5: // sent
            case 6: // trash
            case 7: // junk
                return false;
            default:
                return true;
        }
    }
}
