/*
 * Copies a skin apk from the app's assets into an "assets" folder under the skin directory, then
 * lets the apk loader open it from that file. The copy is written to a ".tmp" file, which replaces
 * the target only after the copy has finished.
 */
package com.calteno.open.theme.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.calteno.open.theme.ThemeConstants;
import com.calteno.open.theme.ThemeStrategyType;
import com.calteno.open.theme.download.utils.FileTools;
import com.calteno.open.theme.download.utils.IOTools;
import com.calteno.open.theme.utils.ThemeFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a skin apk shipped in the app's assets under "themes/&lt;skin name&gt;". The apk is copied
 * to the skin directory once (again when its size changed) and opened from there.
 */
public class ThemeAssetsLoader extends ThemeApkLoader {

    @Override
    public int getStrategyType() {
        return ThemeStrategyType.TYPE_LOCAL_ASSETS;
    }

    @Override
    public String getSkinPath(Context context, String skinName) {
        // For example, skin "dark" maps to the file "dark" in the "assets" folder of the skin
        // directory.
        File dir = new File(ThemeFileManager.INSTANCE.getSkinDir(context), "assets");
        return new File(dir, skinName).getAbsolutePath();
    }

    @Override
    public String loadSkinInBackground(Context context, String skinName) throws Exception {
        // The copy must finish before super checks that the file at getSkinPath exists. A missing
        // asset makes assets.open throw IOException, and the load fails.
        copyFromAssets(context, skinName, new File(getSkinPath(context, skinName)));
        return super.loadSkinInBackground(context, skinName);
    }

    private void copyFromAssets(Context context, String skinName, File target) throws IOException {
        AssetManager assets = context.getAssets();
        String assetPath = ThemeConstants.THEME_DEPLOY_PATH + "/" + skinName;
        InputStream input = null;
        OutputStream output = null;
        File tmp = new File(target.getAbsolutePath() + ".tmp");
        try {
            input = assets.open(assetPath);
            // available() is taken as the asset size. When it reports 0, the skip check fails and
            // the asset is copied on every load.
            long assetSize = input.available();
            // A target of equal length counts as the same skin. For example, a 2 MB asset over an
            // existing 2 MB file is not copied again.
            if (target.exists() && assetSize > 0 && target.length() == assetSize) {
                return;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(tmp);
            IOTools.copy(input, output);
            output.flush();
        } finally {
            IOTools.safeClose(input);
            IOTools.safeClose(output);
        }
        // The early return inside the try leaves the method before this point, so this step runs
        // only after a copy. The old target is deleted first. If the rename still fails, the tmp
        // file is removed and IOException ends the load.
        if (tmp.exists()) {
            FileTools.delete(target);
            if (!tmp.renameTo(target)) {
                FileTools.delete(tmp);
                throw new IOException("can not move skin to " + target);
            }
        }
    }
}
