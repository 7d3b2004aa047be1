/*
 * Probes the device to steer recorder behaviour. CPU core count and total memory decide whether
 * the phone counts as low-end. Model-name lists swap the camera facing values and flag models for
 * focus or special handling. It also reports the primary CPU ABI and whether the app is
 * debuggable. sApplication has to be assigned from outside before isApkDebugable can report
 * anything but false. The model string is cached after its first read.
 */
package cn.alrebex.android.videorecorder.ui.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

public class SystemUtil {
    public static Application sApplication;
    /**
     * Filled from Build.MODEL on the first getBuildModel call and returned from then on.
     */
    private static String buildModel = null;

    /**
     * Matched by substring against the model in isMobileInFocusModeBlackList.
     */
    private static final String[] focusModeBlackList = new String[]{
            "GT-I9500"
    };

    /**
     * Matched by exact model string; listed models get the front and back values swapped.
     */
    public static HashSet<String> CAMERA_FACING_OPPOSITE_MODELS = new HashSet<String>(Arrays.asList("MI 2S"));

    /**
     * Counts entries under /sys/devices/system/cpu whose names are "cpu" plus one digit, so cpu0
     * to cpu7 gives 8.
     */
    private static int getCpuCoreCount() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File file) {
                if (Pattern.matches("cpu[0-9]", file.getName())) {
                    return true;
                }
                return false;
            }
        }
        int count = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // If the listing fails, listFiles returns null, the NullPointerException is caught,
            // and the count stays at 1.
            count = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 从/proc/meminfo取得总内存（MB）
     */
    private static long getProcMemTotal() {
        // Reads only the first line of /proc/meminfo, splits it on single spaces and skips the
        // empty tokens that runs of spaces leave. The first token that parses as an integer is
        // taken as kB. For example, "MemTotal:   2048000 kB" yields 2048000 / 1024 = 2000 MB. An
        // IOException leaves the result at 0.
        BufferedReader br = null;
        long memtotal = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String memory = br.readLine();
            String[] array = memory.split(" ");
            for (String str : array) {
                if (str == null || str.equals("")) {
                    continue;
                }
                try {
                    memtotal = Integer.valueOf(str).intValue() / 1024;
                    break;
                } catch (Exception e) {
                    continue;
                }
            }
        } catch (IOException e) {

        } finally {
            try {
                if (br != null) {
                    br.close();
                }

            } catch (IOException e) {

            }
        }
        return memtotal;
    }

    public static String getBuildModel() {
        if (buildModel != null) {
            return buildModel;
        }

        buildModel = Build.MODEL;
        return buildModel;
    }

    /**
     * Returns 0 normally and 1 for the listed models, the mirror of getCameraFacingFront.
     */
    public static int getCameraFacingBack() {
        String buildModel = SystemUtil.getBuildModel();
        //这些手机如果仍然使用后置，就要用前置摄像头
        if (CAMERA_FACING_OPPOSITE_MODELS.contains(buildModel)) {
            return 1;
        }

        return 0;
    }

    public static int getCameraFacingFront() {
        String buildModel = SystemUtil.getBuildModel();
        //这些手机如果仍然使用前置，就要用后置摄像头
        if (CAMERA_FACING_OPPOSITE_MODELS.contains(buildModel)) {
            return 0;
        }
        return 1;
    }

    /**
     * get the total memory of the device, including system
     *
     * @return total memory in MB
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        // MemoryInfo.totalMem exists only from Jelly Bean, so older systems fall back to
        // /proc/meminfo. Both paths yield MB, here bytes / 1048576.
        long sysTotalMem = 0;
        int osVersion = Build.VERSION.SDK_INT;
        if (osVersion < Build.VERSION_CODES.JELLY_BEAN) {
            sysTotalMem = getProcMemTotal();
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            sysTotalMem = mi.totalMem / (1024 * 1024);
        }
        return sysTotalMem;
    }

    public static boolean isApkDebugable() {
        if (sApplication == null) {
            return false;
        }
        try {
            ApplicationInfo info = sApplication.getApplicationInfo();
            // The app is debuggable exactly when the FLAG_DEBUGGABLE bit is set in the manifest
            // flags.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isArmV7CpuType() {
        // Only the primary ABI is checked, by substring.
        String type = Build.CPU_ABI;
        if (TextUtils.isEmpty(type))
            return false;

        if (type.contains("armeabi-v7a"))
            return true;

        return false;
    }

    public static boolean isLowPhone(Context context) {
        int cpuCoreCount = getCpuCoreCount();
        long totalMemMb = getTotalMemory(context);

        // With 4 cores and 768 MB the device is low because memory is under 800. A memory reading
        // that failed and returned 0 also counts as low.
        if (cpuCoreCount < 2 || totalMemMb < 800) {
            return true;
        }
        return false;
    }


    public static boolean isMobileInFocusModeBlackList() {
        for (String name : focusModeBlackList) {
            // An empty model returns false on the first pass without checking further names.
            String type = Build.MODEL;
            if (TextUtils.isEmpty(type))
                return false;

            if (type.contains(name))
                return true;
        }

        return false;
    }

    /**
     * 目前已知的三款特殊型号，后续要增加，放到这里
     */
    public static boolean isSpecialMobileType() {
        // "ZTE U930" must match exactly, while the other two models are matched as substrings.
        String type = Build.MODEL;
        if (TextUtils.isEmpty(type))
            return false;

        //中兴U930
        if (type.equals("ZTE U930")) {
            return true;
        }
        if (type.contains("GT-S7568")) {
            return true;
        }
        if (type.contains("HUAWEI C8816")) {
            return true;
        }
        return false;
    }
}
