package unnamed;

/**
 * Folder type checks of the mail SDK. Folder types: 0 inbox, 1 custom, 2 and -4 not selectable,
 * 3 drafts, 4 outbox, 5 sent, 6 trash, 7 junk, 9 all starred, 11 conversations, -2 recently read.
 */
public final class FolderTypeUtils {

    private FolderTypeUtils() {
    }

    /**
     * True for the folders that exist only on this device or cannot hold mail, so the server is
     * never asked to sync them: not-selectable folders, the outbox and the virtual folders
     * (recently read, all starred, conversations).
     */
    public static boolean isUnsyncableType(int type) {
        return type < 0 || type == 2 || type == 4 || type == 9 || type == 11;
    }
}
