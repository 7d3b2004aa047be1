package unnamed;

/**
 * Mapping between the folder type codes of the mail service and the Mailbox types stored locally.
 * The service sends the same codes the app stores (see {@link LocalTagFilter}), so the mapping is
 * the identity; it is kept in one place so a server-side change needs one edit.
 */
public final class MailboxTypeHelper {

    private MailboxTypeHelper() {
    }

    public static int toLocalType(int serverType) {
        return serverType;
    }

    public static int toServerType(int localType) {
        return localType;
    }

    /**
     * Whether mail can be moved into a folder of this type: inbox, custom folders, sent, trash
     * and junk. Drafts, outbox and the virtual folders are not move targets.
     */
    public static boolean isFolderType(int type) {
        return type == 0 || type == 1 || type == 5 || type == 6 || type == 7;
    }
}
