/*
 * Builds the infoflow folder under the app's internal files directory, creating it on demand.
 * Returns its absolute path with a trailing separator so callers can append file names directly.
 */
package com.calteno.open.foundation.utils.system;

import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;

/**
 * 应用内部数据目录
 */
public class PathManager {

    private static final String INFOFLOW_CONTENT_DIR = "infoflow";

    private PathManager() {
    }

    /**
     * 信息流内容缓存目录（以 / 结尾），不存在时创建
     */
    public static String getInfoflowContentPath() {
        File dir = new File(ResHelper.getContext().getFilesDir(), INFOFLOW_CONTENT_DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
