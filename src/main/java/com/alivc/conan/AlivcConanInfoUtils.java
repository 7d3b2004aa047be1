/*
 * Gathers device, OS and app state as strings for the performance-monitoring module. This covers
 * hardware names from Build and a system property, CPU, memory and battery percentages, a screen
 * class, the OpenGL ES version, and random session and device ids. Readers that need a Context use
 * the static sAppContext set by setSDKContext, and before that call they return their defaults
 * ("0", "phone", null or false). The CPU tracker, the processor name read from /proc/cpuinfo and
 * the device id are made on first use and kept in static fields.
 */
package com.alivc.conan;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/***
 * 持续监测设备性能指标模块，供外部访问的接口类。
 * 返回硬件信息/App行为信息/操作系统信息等。
 */
public class AlivcConanInfoUtils {

    /**
     * Conan模块代码版本号
     */
    public static final String ALIVC_CONAN_VERSION = "2.0";
    /**
     * 数据目录名
     */
    public static final String DATA_DIRECTORY = "AlivcData";
    /**
     * This is the application context stored by setSDKContext, and it stays null until that call.
     */
    private static Context sAppContext;
    // 检测cpu使用率工具
    private static ProcessCpuTracker mCpuTracker;
    // cpu的型号
    private static String sCpuProcessorInfo;

    private static String sDeviceUUID;

    /**
     * 检测是否有获取网络状态的权限。
     *
     * @return true表示有权限
     */
    public static boolean checkNetworkPermission() {
        boolean ret = false;
        // With no context it reports false, the same as a denied permission.
        if (sAppContext != null) {
            // 该权限在所有Android版本中权限级别都是normal，无需担心targetVersion
            ret = sAppContext.checkPermission("android.permission.ACCESS_NETWORK_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        return ret;
    }

    /**
     * 检测是否有读写文件的权限。
     *
     * @return true表示有权限
     */
    public static boolean checkWriteFilePermission() {
        boolean ret = false;
        if (sAppContext != null) {
            ret = sAppContext.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        return ret;
    }

    public static String generateNewSessionId() {
        // Removing the four dashes from the 36-character UUID string leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获取CPU型号
     */
    public static String getCPUInfo() {
        String hardWareInfo = "";

        /*
         * 读取属性名ro.board.platform的属性值，如果取不到值或系统API出错，返回硬件名作为cpu型号标识
         * ro.board.platform属性返回cpu型号信息，例如：msm8960，exynos5410
         */
        try {
            // 反射调用android.os.SystemProperties
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            // Calls the hidden SystemProperties.get(key, default) by reflection; any failure is
            // printed and leaves the empty string.
            Method method = spClass.getDeclaredMethod("get", new Class<?>[]{String.class, String.class});
            String platform = (String) method.invoke(null, new Object[]{"ro.board.platform", ""});
            hardWareInfo = platform;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果报错返回为空则采用Build.HARDWARE作为标识
        if (hardWareInfo.equals("")) {
            hardWareInfo = Build.HARDWARE;
        }

        return hardWareInfo;
    }

    /**
     * 获取CPU型号
     */
    public static String getCPUProcessorInfo() {
        // The cached name is returned; if no Processor line was found, the value stays null and
        // every call reads /proc/cpuinfo again.
        if (!TextUtils.isEmpty(sCpuProcessorInfo)) {
            return sCpuProcessorInfo;
        }

        requestCPUInfo();
        return sCpuProcessorInfo;
    }


    /**
     * 获取CPU使用率
     */
    public static String getCPUUsageRatio() {
        String cpuUsageRatio;
        // The tracker is shared with setSDKContext, and each call refreshes it with the stored
        // context before reading this process's CPU percentage.
        if (mCpuTracker == null) {
            mCpuTracker = new ProcessCpuTracker();
        }
        mCpuTracker.updateCpuUsages(getSDKContext());
        float myPicCpuPercent = mCpuTracker.getMyPicCpuPercent();
        cpuUsageRatio = String.valueOf(myPicCpuPercent);
        return cpuUsageRatio;
    }

    /**
     * 获取时间戳，例如：2017-02-22-07-32-45
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTimestamp() {
        // A new formatter is built on each call, so no formatter state is shared between threads,
        // and the device's default time zone is used.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String date = simpleDateFormat.format(new Date());
        return date;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备制造商
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Synchronized so that two concurrent first calls cannot make two different ids; the id lives
     * only in memory, so a new process gets a new one.
     */
    public static synchronized String getDeviceUUID() {
        if (!TextUtils.isEmpty(sDeviceUUID)) {
            return sDeviceUUID;
        }

        sDeviceUUID = UUID.randomUUID().toString().replace("-", "");
        return sDeviceUUID;
    }

    /**
     * 获取剩余电量
     */
    public static String getElectricUsageRatio() {
        String electricRatio = "0";
        if (sAppContext != null) {
            try {
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver for this sticky broadcast returns the last battery
                // intent without registering anything.
                Intent intent = sAppContext.registerReceiver(null, filter);
                int current = -1;
                int total = -1;
                float ratio = 0.0f;
                if (intent != null) {
                    current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                }
                if (intent != null) {
                    total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                }
                // Level divided by scale, times 100 and truncated: for example, level 57 with
                // scale 100 gives 57.
                ratio = current / (float) total;
                int percent = (int) (ratio * (float) 100);
                electricRatio = String.valueOf(percent);
            } catch (Throwable e) {

            }
        }
        return electricRatio;
    }

    /**
     * 获取内存使用率
     */
    public static String getMemoryUsageRatio() {
        String memoryRatio = "0";
        if (sAppContext != null) {
            try {
                ActivityManager activityManager = (ActivityManager) sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // The totalMem check avoids dividing by zero and leaves "0" in that case.
                    if (memoryInfo.totalMem > 0) {
                        // Used share is 1 minus available over total: for example, 1.5 GB free of
                        // 4 GB gives 0.625, which becomes 62 after truncation.
                        float ratio = 1f - ((float) (1 * memoryInfo.availMem) / memoryInfo.totalMem);
                        int percent = (int) (ratio * 100);
                        memoryRatio = String.valueOf(percent);
                    }
                }
            } catch (Throwable e) {

            }
        }
        return memoryRatio;
    }

    /**
     * 获取操作系统版本，例如：6.0.1
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取OpenGL渲染器version
     */
    public static String getOpenGLVersion() {
        String result = null;
        if (sAppContext != null) {
            try {
                ActivityManager activityManager = (ActivityManager) sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
                    if (configurationInfo != null) {
                        // reqGlEsVersion packs the major version in the upper 16 bits and the
                        // minor in the lower 16, so GLES 3.2 is 196610 and prints as "30002".
                        String version = configurationInfo.reqGlEsVersion + "";
                        return Integer.toHexString(Integer.parseInt(version));
                    }
                }
            } catch (Throwable e) {

            }
        }
        // Null is returned when there is no context, no configuration info, or any exception.
        return result;
    }

    /**
     * 获取SDK的Context
     */
    public static Context getSDKContext() {
        return sAppContext;
    }

    /**
     * 获取SDK版本，例如25
     */
    public static String getSDKVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    /**
     * 获取终端类型
     */
    public static String getTerminalType() {
        // 默认是phone
        String terminalType = "phone";
        try {
            if (sAppContext != null && sAppContext.getResources() != null && sAppContext.getResources().getConfiguration() != null) {
                // The masked size bits compare as ordered codes, so LARGE and XLARGE give "pad"
                // while small, normal and undefined stay "phone".
                int screenLayoutSize = sAppContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    terminalType = "pad";
                }
            }
        } catch (Throwable e) {

        }
        return terminalType;
    }

    private static void requestCPUInfo() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);

            // The first line is read before the loop, and each pass reads the next line only while
            // no processor name has been found.
            String currentLine = br.readLine();
            int count = 0;
            // 最多读29行，只要能读出包含Processor的行就返回，否则就退出，以免不停的读文件浪费内存
            while ((++count < 30)) {
                // The line is split at the first colon followed by whitespace: "Processor\t: ARMv7
                // rev 3" gives the key "Processor\t" and the value "ARMv7 rev 3". A line with no
                // space after its colon does not split.
                String[] pair = currentLine.split(":\\s+", 2);
                if (pair.length > 1) {
                    // The match is a substring test on the key, so the first key containing
                    // "Processor" wins.
                    if (pair[0].contains("Processor")) {
                        sCpuProcessorInfo = pair[1];
                    }
                }
                // When the file ends first, readLine gives null and the next split throws; the
                // catch absorbs it and the name stays unset.
                if (TextUtils.isEmpty(sCpuProcessorInfo)) {
                    currentLine = br.readLine();
                } else {
                    break;
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }

        }
    }

    /*
    尽量早的调用此接口传入Context
     */
    @DoNotProguard
    public static void setSDKContext(Context context) {
        if (context != null) {
            // Storing the application context keeps an Activity passed in from being held by this
            // static field.
            sAppContext = context.getApplicationContext();
        } else {
            sAppContext = context;
        }
        if (mCpuTracker == null) {
            mCpuTracker = new ProcessCpuTracker();
        }
        // The shared tracker is refreshed once with the context just passed in, even when that
        // context is null.
        mCpuTracker.updateCpuUsages(context);
    }

    /**
     * 获取GPU型号，为空不用
     */
    public static String getGPUInfo() {
        // Always returns the empty string.
        return "";
    }
}
