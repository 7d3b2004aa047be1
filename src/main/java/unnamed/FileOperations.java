package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.model.AclSafeResultModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;

import java.util.HashMap;

/**
 * File helpers of the recent-files page: the token headers of a drive request, and whether a
 * read-only document may be sent on as a copy.
 */
public final class FileOperations {

    private FileOperations() {
    }

    public static HashMap<String, String> buildAuthHeaders(String accessToken) {
        return CSpaceUtils.getDentryTokenHeader(accessToken);
    }

    /**
     * Whether a read-only document of the space may be taken out as a copy: the drive's read-only
     * (safe mode) setting of the space's root folder (SpaceRPC.isFolderSafeMode, CSpaceAcl), true
     * when the space is not read-only.
     */
    public static void copyFile(Activity activity, String spaceId, final DataCallback<Boolean> callback) {
        SpaceRPC.getInstance().isFolderSafeMode(spaceId, "0", new ApiEventListener<AclSafeResultModel>() {
            @Override
            public void onDataReceived(AclSafeResultModel result) {
                callback.onDataReceived(!result.isEnable);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }
}
