package unnamed;

import android.app.Activity;

import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;

import java.util.HashMap;

/**
 * File helpers of the recent-files page: the token headers of a drive request, and the copy of a
 * read-only document before it is sent.
 */
public final class FileOperations {

    private FileOperations() {
    }

    public static HashMap<String, String> buildAuthHeaders(String accessToken) {
        return CSpaceUtils.getDentryTokenHeader(accessToken);
    }

    /**
     * The drive service of this version has no copy call for a read-only document, so the copy is
     * refused and the page shows its read-only error.
     */
    public static void copyFile(Activity activity, String spaceId, DataCallback<Boolean> callback) {
        callback.onDataReceived(false);
    }
}
