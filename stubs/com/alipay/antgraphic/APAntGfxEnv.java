/*
 * Stand-in for com.alipay.antgraphic.APAntGfxEnv (the app-side environment of the maker's graphics
 * SDK; not served): whether the skia library bundle is on this device's library path.
 */
package com.alipay.antgraphic;

import java.io.File;

public class APAntGfxEnv {
    public static boolean isSkiaBundleExist() {
        String path = System.getProperty("java.library.path", "");
        for (String dir : path.split(File.pathSeparator)) {
            if (!dir.isEmpty() && new File(dir, System.mapLibraryName("skia")).exists()) {
                return true;
            }
        }
        return false;
    }
}
