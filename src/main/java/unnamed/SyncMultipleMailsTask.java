package unnamed;

/**
 * Syncs the mails of several folders one after the other; fails when any folder fails.
 */
public class SyncMultipleMailsTask extends SyncMailsTask {

    private final long[] mFolderIds;

    public SyncMultipleMailsTask(String accountName, int syncType, long[] folderIds, boolean isPushSync) {
        super(accountName, syncType, -1, isPushSync);
        mFolderIds = folderIds;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount() || mFolderIds == null) {
            return false;
        }
        boolean ok = true;
        for (long folderId : mFolderIds) {
            ok &= syncFolder(folderId);
        }
        return ok;
    }
}
