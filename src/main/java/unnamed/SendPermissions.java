package unnamed;

import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether a file of an org group's space may be sent on: the drive's rule for group files
 * (GroupFileAuthManager drops both send entries in a read-only space), read from the read-only
 * flags that the group folder pages keep in SpaceOrgCache for the file's space. The file's space
 * is the one the drive's recent-file answer (CSpace/listRecentFile) named for it.
 */
public final class SendPermissions {

    private static final ConcurrentHashMap<String, String> FILE_SPACES = new ConcurrentHashMap<>();

    private SendPermissions() {
    }

    /**
     * The flags are filled as the group pages load their settings; nothing is fetched here.
     */
    public static void refresh() {
    }

    /** Keeps the space of each listed file. */
    static void putFiles(List<CSpaceRecentFileModel> files) {
        if (files != null) {
            for (CSpaceRecentFileModel file : files) {
                if (file != null && file.dentryId != null && file.spaceId != null) {
                    FILE_SPACES.put(String.valueOf(file.dentryId), String.valueOf(file.spaceId));
                }
            }
        }
    }

    public static boolean isSendAllowed(String fileId) {
        String spaceId = fileId == null ? null : FILE_SPACES.get(fileId);
        return spaceId == null || !SpaceOrgCache.getInstance().isReadOnly(spaceId);
    }
}
