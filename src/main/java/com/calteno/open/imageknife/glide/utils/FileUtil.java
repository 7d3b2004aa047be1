package com.calteno.open.imageknife.glide.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

public class FileUtil {
    private static transient IpChange $ipChange;

    public final static String FILE_SCHEME = "file://";

    public static boolean isCanUseSDCard() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27133")) {
            return ((Boolean) ipChange.ipc$dispatch("27133", new Object[0]))
                    .booleanValue();
        }
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount yields false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    public static boolean isExist(String absolutePathOfFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27141")) {
            return ((Boolean) ipChange.ipc$dispatch("27141", new Object[]{absolutePathOfFile})).booleanValue();
        }
        // Null or empty paths return false before any File is built.
        if (TextUtils.isEmpty(absolutePathOfFile)) return false;
        return (new File(absolutePathOfFile)).exists();
    }


    public static boolean isLocalFile(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27149")) {
            return ((Boolean) ipChange.ipc$dispatch("27149", new Object[]{url})).booleanValue();
        }
        if (!TextUtils.isEmpty(url)) {
            return FileUtil.isExist((url.startsWith(FILE_SCHEME) ? url.replace(FILE_SCHEME, "") : url));
        } else {
            return false;
        }
    }
}
