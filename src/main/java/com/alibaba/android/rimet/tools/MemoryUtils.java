/*
 * Locates and measures the app's disk cache and clears cached media in the background. getCacheDir
 * picks the external private cache directory when PermissionCompat reports it available, otherwise
 * the internal one. getImageCacheDir builds a named subdirectory under it through getCacheSubDir,
 * creating it if missing. clearDiskCache runs the audio, image, log and space cleanups on a
 * low-priority Doraemon thread. getFolderSize sums file lengths recursively, and getFormatSize
 * renders a byte count with a unit suffix.
 */
package com.alibaba.android.rimet.tools;

import android.content.Context;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import java.io.File;
import java.math.BigDecimal;

public class MemoryUtils {
    /**
     * Dispatcher consulted first by each method; a supported key sends the arguments to it instead
     * of the local body.
     */
    private static transient IpChange $ipChange;

    private static File getCacheSubDir(Context context, String subDirName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33373")) {
            return (File) ipChange.ipc$dispatch("33373", new Object[]{context, subDirName});
        }
        // The File is returned whether or not mkdirs succeeded.
        File subDir = new File(getCacheDir(context), subDirName);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir;
    }

    public static void clearDiskCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33340")) {
            ipChange.ipc$dispatch("33340", new Object[0]);
            return;
        }
        // The work goes to the Doraemon THREAD artifact at LOW priority, so the caller returns at
        // once; the four cleanups then run in order on that thread.
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.setPriority(Priority.LOW);
        thread.start(
            new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "34018")) {
                        ipChange.ipc$dispatch("34018", new Object[]{this});
                        return;
                    }
                    ((AudioMagician) Doraemon.getArtifact("AUDIO")).clearDiskCache();
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).clearDiskCache();
                    LWP.deleteLogs();
                    SpaceInterface.getInterfaceImpl().clearDiskCache();
                }
            });
    }

    public static File getCacheDir(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33347")) {
            return (File) ipChange.ipc$dispatch("33347", new Object[]{context});
        }
        File cacheDir;
        if (PermissionCompat.isExternalPrivateDirIsAvailable(context)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        // Creates the chosen directory if missing. If getExternalCacheDir returned null, the
        // internal cache directory is returned instead.
        if ((cacheDir != null) && (!cacheDir.exists())) {
            cacheDir.mkdirs();
        }
        if (cacheDir == null) {
            return context.getCacheDir();
        }
        return cacheDir;
    }

    public static long getFolderSize(File file) throws Exception {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33384")) {
            return ((Long) ipChange.ipc$dispatch("33384", new Object[]{file})).longValue();
        }
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable path; the resulting
            // exception is caught below and the size summed so far is returned. For example,
            // passing a plain file gives 0, and an unreadable subfolder contributes 0.
            for (File childFile : file.listFiles()) {
                if (childFile.isDirectory()) {
                    size += getFolderSize(childFile);
                } else {
                    size += childFile.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getFormatSize(double size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33389")) {
            return (String) ipChange.ipc$dispatch("33389", new Object[]{size});
        }
        // Divides by 1024 step by step and uses the first unit whose value is below 1024. For
        // example, 1536 bytes gives KB 1.5 and MB under 1, so "1.50KB". Under 1024 bytes the raw
        // double is printed, so 512 becomes "512.0Byte".
        double KB = size / 1024;
        if (KB < 1) {
            return size + "Byte";
        }
        double MB = KB / 1024;
        if (MB < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(KB));
            // Rounding mode 4 is BigDecimal's ROUND_HALF_UP, applied to two decimals.
            return bigDecimal.setScale(2, 4).toPlainString() + "KB";
        }
        double GB = MB / 1024;
        if (GB < 1) {
            BigDecimal bigDecimal2 = new BigDecimal(Double.toString(MB));
            return bigDecimal2.setScale(2, 4).toPlainString() + "MB";
        }
        double TB = GB / 1024;
        if (TB < 1) {
            BigDecimal bigDecimal3 = new BigDecimal(Double.toString(GB));
            return bigDecimal3.setScale(2, 4).toPlainString() + "GB";
        }
        // Unlike the smaller units, the TB value is built from the double directly rather than
        // through Double.toString, so rounding works on its exact binary value.
        BigDecimal bigDecimal4 = new BigDecimal(TB);
        return bigDecimal4.setScale(2, 4).toPlainString() + "TB";
    }

    public static File getImageCacheDir(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33402")) {
            return (File) ipChange.ipc$dispatch("33402", new Object[]{context});
        }
        // Image cache lives in the uil-images subdirectory of getCacheDir, created on first
        // request.
        return getCacheSubDir(context, "uil-images");
    }
}
