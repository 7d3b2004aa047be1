package unnamed;

/**
 * Which folders a mail can be moved into (see {@link MailboxTypeHelper#isFolderType(int)}).
 */
public final class MovableFolderFilter {

    private MovableFolderFilter() {
    }

    public static boolean accept(int folderType) {
        return MailboxTypeHelper.isFolderType(folderType);
    }
}
