/*
 * Looks up the feeds_comment_user_config resource and returns the absolute path of
 * placeholder/icon.png inside its data directory. An empty string comes back in five cases: the
 * info is missing, it is invalid, its format is not a zip URI, its data path is null, or the file
 * does not exist. Callers therefore test for empty, not null.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment.agua;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.model.bean.AguaFormat;

import java.io.File;

public class FeedsCommentUserConfigManager {
    public static final String COMMENT_USER_CONFIG_NAMESPACE =
            "feeds_comment_user_config";

    public static final String TAG = "FeedsCommentUserConfigManager";

    public static String getResPath() {
        AguaInfo info = AguaEntry.getInstance().getInfo(COMMENT_USER_CONFIG_NAMESPACE);

        if (info != null && info.isValid() && AguaFormat.URI_ZIP.equals(info.getFormat())) {
            String path = info.getData();

            if (path == null) {
                return "";
            }

            File img = new File(path + "/placeholder/icon.png");
            return img.exists() ? img.getAbsolutePath() : "";
        }

        return "";
    }
}
