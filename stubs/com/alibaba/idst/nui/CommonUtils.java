// Stand-in for CommonUtils of the Alibaba Cloud NUI speech SDK: the engine keeps its model files in
// a workspace folder under the app's files dir; the stand-in has no model assets to copy there.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** Path of the engine's model workspace, created when missing; "" without a context. */
    public static String getModelPath(Context context) {
        if (context == null) {
            return "";
        }
        File dir = new File(context.getFilesDir(), "asr_my");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Copies the engine's model assets into the workspace; the stand-in ships none. */
    public static boolean copyAssetsData(Context context) {
        return context != null && !getModelPath(context).isEmpty();
    }
}
