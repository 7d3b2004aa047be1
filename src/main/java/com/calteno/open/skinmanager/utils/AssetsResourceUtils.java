/*
 * Reads files from an app's assets through AssetManager and answers whether a root-level asset
 * exists, using a static set of root asset names that is filled on first lookup and emptied by
 * resetAssetsResourceSet. Failures are passed to AssertUtil.fail and turned into false, an empty
 * array or null rather than thrown.
 */
package com.calteno.open.skinmanager.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AssetsResourceUtils {

    /**
     * Filled from whichever Resources the first containAssertsFile call passes; later calls reuse
     * it until resetAssetsResourceSet, even with different Resources.
     */
    private static Set<String> assetFileNames = new HashSet<>(3);

    public static boolean containAssertsFile(Resources currentResources, String fileName) {
        // Only root entries are listed, so a name with a subdirectory such as skin/a.json never
        // matches. An empty or failed listing leaves the set empty, so the next call lists again.
        if (assetFileNames.isEmpty()) {
            AssetManager assetManager = currentResources.getAssets();
            try {
                String[] fileNames = assetManager.list("");
                if (fileNames == null || fileNames.length == 0) {
                    return false;
                }
                assetFileNames.addAll(Arrays.asList(fileNames));
            } catch (IOException e) {
                AssertUtil.fail(e);
            }
        }

        return assetFileNames.contains(fileName);
    }

    /**
     * 从assets路径获取到需要替换的文件
     *
     * @param currentResources 当前context的资源文件
     * @param assetsPath       assets文件路径
     * @return assets文件所对应的数据
     */
    public static byte[] getFileFromAssets(Resources currentResources, String assetsPath) {
        AssetManager assetManager = currentResources.getAssets();
        // Stays empty if open or read throws IOException, so callers get an empty array rather
        // than an exception.
        byte[] bytes = new byte[0];
        InputStream is = null;
        try {
            is = assetManager.open(assetsPath);
            bytes = IOUtil.readBytes(is);
        } catch (IOException e) {
            AssertUtil.fail(e);
        } finally {
            // Closes the stream whether reading succeeded or not.
            IOUtil.safeClose(is);
        }
        return bytes;
    }

    /**
     * Returns null on any Throwable, including a missing file; the caller owns the returned stream
     * and must close it.
     */
    public static InputStream getFileStreamFromAssets(Resources currentResources, String assetsPath) {
        InputStream result = null;
        try {
            AssetManager assetManager = currentResources.getAssets();
            result = assetManager.open(assetsPath);
        } catch (Throwable e) {
            AssertUtil.fail(e);
            SkinLoggerTracer.traceLog(String.format("getFileStreamFromAssets exception: %s, path: %s", e.getMessage(), assetsPath));
        }
        return result;
    }

    /**
     * Forces the next containAssertsFile call to list the assets again.
     */
    public static void resetAssetsResourceSet() {
        assetFileNames.clear();
    }
}
