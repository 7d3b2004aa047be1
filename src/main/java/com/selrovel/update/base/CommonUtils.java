/*
 * Static helpers for update code: they read a file name's extension, check that a directory's file
 * system has room for a required amount plus a reserve, and check whether any network is connected
 * or connecting. The methods share no state, so they can be called in any order.
 */
package com.selrovel.update.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class CommonUtils {

    /**
     * gets the file extension from a file name
     *
     * @param inFile The input file name
     * @return The file extension ("" if no extension available)
     */
    public static String getFileExtension(String inFile) {
        String retval = "";
        if (!TextUtils.isEmpty(inFile)) {
            int lastDot = inFile.lastIndexOf('.');
            // Using lastDot > 0 means a name starting with its only dot, such as ".profile", gives
            // "", and a trailing dot, as in "a.", also gives "".
            if (lastDot > 0) {
                retval = inFile.substring(lastDot + 1);
            }
        }
        return retval;
    }

    public static boolean isDiskSpaceEnough(String path, long minMemory, long spaceReserved) {
        File destDir = new File(path);
        // The directory is created so that StatFs has a real path to query, and the result of
        // mkdirs is ignored.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        StatFs sf = null;
        try {
            sf = new StatFs(destDir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If StatFs failed, maxSpace stays 0, so any positive requirement returns false.
        long maxSpace = 0;
        if (sf != null) {
            // Casting to long before multiplying keeps 1,000,000 blocks of 4096 bytes from
            // overflowing int.
            maxSpace = (long) sf.getAvailableBlocks() * sf.getBlockSize();
        }
        // For example, minMemory 100 plus spaceReserved 50 needs at least 150 available bytes.
        if (maxSpace < minMemory + spaceReserved) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; ++i) {
                    // A network that is still CONNECTING counts as available.
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED
                            || networkInfos[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

}
