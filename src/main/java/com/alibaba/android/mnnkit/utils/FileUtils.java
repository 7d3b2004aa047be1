/*
 * Copies an asset from the app's assets into a given file in 1 KB chunks, then marks the file
 * readable.
 */
package com.alibaba.android.mnnkit.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 把assets中的文件copy到指定文件
     */
    public static void copyAssetResource2File(Context context, String assetsFile, File outFile) throws IOException {
        InputStream inputStream = context.getAssets().open(assetsFile);
        try {
            // The nested try/finally blocks close the output before the input, and the input is
            // still closed if opening the output throws.
            FileOutputStream outputStream = new FileOutputStream(outFile);
            try {
                int len = -1;
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }

        outFile.setReadable(true);
    }
}
