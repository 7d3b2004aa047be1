/*
 * Works out whether the device supports 64-bit ABIs and whether the current app process runs as
 * 64-bit. It uses Build fields, the name of the app's native library folder and, as a fallback,
 * the path where the class loader finds the ART library. processIs64Bit caches the answer from
 * checkProcessIs64Bit, which chooses a method by API level: Process.is64Bit from API 23, the
 * library folder on API 21 and 22 (with isART64 when that gives UNKNOWN), and false below 21.
 * isART64 in turn falls back to the first-ABI check in is64bitCPU. Two helpers open a download URL
 * in an external viewer, and one of them then exits the app.
 */
package com.calteno.open.foundation.utils.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.app.ExitAppUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Check 64 Bit tools
 */
public class AbiUtil {
    private static transient IpChange $ipChange;

    private static final String logTag = "AbiUtil";
    public static final String ABI_TYPE_64_NAME = "arm64-v8a"; // Android 64 bit CPU architecture: arm64-v8a
    /**
     * Null until processIs64Bit first runs; after that it holds the answer for the life of the
     * process.
     */
    private static Boolean processIs64BitCache;


    /**
     * 64 bit CPU for special brand and model enumeration
     */
    public enum SpecialModelEnum {
        /**
         * Brand and model pairs that checkDeviceSupport64Abi reports as not 64-bit capable even
         * when they list arm64-v8a.
         */
        MI_PAD2("MI", "PAD 2"),
        OPPO_A33m("OPPO", "A33m");
        private final String brand;
        private final String model;

        SpecialModelEnum(String brand, String model) {
            this.brand = brand;
            this.model = model;
        }

        /**
         * Matches only when both brand and model equal those of one of the two constants. Each
         * constant is checked on its own line, so a new constant also needs a line here.
         */
        public static boolean isSpecialModel(String brand, String model) {
            if (StringUtil.equals(MI_PAD2.brand, brand) && StringUtil.equals(MI_PAD2.model, model)) {
                return true;
            }
            if (StringUtil.equals(OPPO_A33m.brand, brand) && StringUtil.equals(OPPO_A33m.model, model)) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "SpecialModelEnum{" + "brand='" + brand + '\'' + ", model='" + model + '\'' + '}';
        }
    }


    /**
     * @return true if the device lists arm64-v8a among its ABIs and is not a special model
     */
    public static boolean checkDeviceSupport64Abi() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15646")) {
            return ((Boolean) ipChange.ipc$dispatch("15646", new Object[0]));
        }
        // Below API 21 SUPPORTED_ABIS is not read and the result stays false. For a special model
        // a true result becomes false; for example, brand MI with model PAD 2 listing arm64-v8a
        // gives false.
        boolean deviceSupport64Abi = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] apiList = Build.SUPPORTED_ABIS;
            deviceSupport64Abi = Arrays.asList(apiList).contains(ABI_TYPE_64_NAME);
        }
        boolean isSpecialModelService = SpecialModelEnum.isSpecialModel(Build.BRAND, Build
                .MODEL);
        if (deviceSupport64Abi && isSpecialModelService) {
            return false;
        } else {
            return deviceSupport64Abi;
        }
    }



    /**
     * Check if nativeLibraryDir is 64-bit
     *
     */
    public static ProcessTypeEnum checkLibraryDirIs64Bit(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15657")) {
            return (ProcessTypeEnum) ipChange.ipc$dispatch("15657", new Object[]{context});
        }
        if (context == null) {
            return ProcessTypeEnum.UNKNOWN;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return ProcessTypeEnum.UNKNOWN;
        }
        String rootDir = applicationInfo.nativeLibraryDir;
        if (rootDir == null) {
            return ProcessTypeEnum.UNKNOWN;
        }
        File rootFile = new File(rootDir);
        if (!rootFile.isDirectory()) {
            return ProcessTypeEnum.UNKNOWN;
        }
        // The folder's own name decides the result. A name starting with arm64 gives TYPE_64,
        // while arm, x86_64 or any other name gives TYPE_32, and below API 21 every existing
        // folder gives TYPE_32. A missing or non-directory path returns UNKNOWN, which lets
        // checkProcessIs64Bit try isART64 instead.
        String folderName = rootFile.getName().toLowerCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && folderName.startsWith("arm64")) {
            return ProcessTypeEnum.TYPE_64;
        } else {
            return ProcessTypeEnum.TYPE_32;
        }
    }



    /**
     * Determine whether the current process runs as 64 bit.
     */
    public static boolean checkProcessIs64Bit(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15689")) {
            return (boolean) ipChange.ipc$dispatch("15689", new Object[]{context});
        }
        Logger.i(logTag, "checkProcessIs64Bit    Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProcessTypeEnum type = checkLibraryDirIs64Bit(context);
            if (ProcessTypeEnum.UNKNOWN == type) {
                return isART64(context);
            }
            return ProcessTypeEnum.TYPE_64 == type;
        } else {
            //below 5.0 the process is treated as 32-bit
            return false;
        }
    }



    /**
     * Open the download URL in an external viewer
     */
    public static void downloadApkForH5(Context context, String downloadUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15735")) {
            ipChange.ipc$dispatch("15735", new Object[]{context, downloadUrl});
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Opens the URL with a VIEW intent. FLAG_ACTIVITY_NEW_TASK lets startActivity work
            // when the context is not an Activity. A failure, such as no app able to handle the
            // URL, is only logged, so the caller gets no signal.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(downloadUrl);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(logTag, "downloadApkForH5 exception :" + e.toString());
        }
    }

    public static void downloadApkForH5AndExit(Context context, String downloadUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15753")) {
            ipChange.ipc$dispatch("15753", new Object[]{context, downloadUrl});
            return;
        }
        downloadApkForH5(context, downloadUrl);
        // Exits whether or not the viewer opened, because downloadApkForH5 catches its own errors.
        ExitAppUtil.completeExit(context, false);
    }



    /**
     * Get the first ABI of the current CPU
     *
     */
    public static String getCpuFirstAbi() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15798")) {
            return (String) ipChange.ipc$dispatch("15798", new Object[0]);
        }
        String cpuAbi = null;
        // On API 21 and above an empty SUPPORTED_ABIS list leaves the result null. Older versions
        // read the single CPU_ABI field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_ABIS.length > 0) {
                cpuAbi = Build.SUPPORTED_ABIS[0];
            }
        } else {
            cpuAbi = Build.CPU_ABI;
        }
        Logger.i(logTag, "getCPUFirstABi  CPU_ABI = " + cpuAbi);
        return cpuAbi;
    }



    /**
     * Check whether the CPU is 64 bit
     * @return true : 64 bit
     */
    public static boolean is64bitCPU() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15872")) {
            return (boolean) ipChange.ipc$dispatch("15872", new Object[0]);
        }
        Logger.i(logTag, "is64bitCPU   ");
        String cpuFirstAbi = getCpuFirstAbi();
        // Only an ABI containing arm64, in any case, counts; x86_64 or a null ABI returns false.
        if (cpuFirstAbi != null && cpuFirstAbi.toLowerCase().contains("arm64")) {
            Logger.i(logTag, "is64bitCPU  cpuFirstAbi = " + cpuFirstAbi);
            return true;
        }
        return false;
    }



    /**
     * Check whether the ART library is loaded from a lib64 directory
     */
    public static boolean isART64(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15938")) {
            return (boolean) ipChange.ipc$dispatch("15938", new Object[]{context});
        }
        Logger.i(logTag, "isART64 ");
        if (context == null) {
            return is64bitCPU();
        }
        try {
            // Calls the protected ClassLoader.findLibrary through reflection to get the path the
            // loader would use for the art library. A path containing lib64 means 64-bit. A null
            // path returns false, while a null context or any reflection failure falls back to
            // is64bitCPU.
            ClassLoader classLoader = context.getClassLoader();
            Method m = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            m.setAccessible(true);
            //invoke the method
            Object object = m.invoke(classLoader, "art");
            //get invoke result
            if (object != null) {
                String soFile = (String) object;
                Logger.i(logTag, "isART64  art = " + soFile);
                return soFile.toLowerCase()
                        .contains("lib64");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return is64bitCPU();
        }
        return false;
    }



    /**
     * Determine whether the CPU supports 64 bit
     *
     * @return true if a 64 bit ABI is supported
     */
    public static boolean isArmOrX8664Bit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15980")) {
            return ((Boolean) ipChange.ipc$dispatch("15980", new Object[0])).booleanValue();
        }
        boolean is64Bit = false;
        // From API 21 any entry in SUPPORTED_64_BIT_ABIS counts, whatever its architecture. Older
        // versions check the CPU_ABI prefix for arm64, x86_64 or mips64.
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abiList = Build.SUPPORTED_64_BIT_ABIS;
            if (abiList != null && abiList.length > 0) {
                is64Bit = true;
            }
            return is64Bit;
        }
        String cpuABI = Build.CPU_ABI;
        if (cpuABI != null && (cpuABI.startsWith("arm64") || cpuABI.startsWith("x86_64") || cpuABI.startsWith("mips64"))) {
            is64Bit = true;
        }
        return is64Bit;
    }



    /**
     * Current app process is 64 bit ?
     *
     * @return true : yes
     */
    public static boolean processIs64Bit(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15994")) {
            return (boolean) ipChange.ipc$dispatch("15994", new Object[]{context});
        }
        // The first call computes and stores the answer using the context it is given. Later calls
        // return the stored value and ignore their own context.
        if (processIs64BitCache == null) {
            processIs64BitCache = checkProcessIs64Bit(context);
            Logger.i(logTag, "processIs64Bit" + " = " + processIs64BitCache);
        }
        return processIs64BitCache;
    }

    /**
     * Bitness of the current process
     */
    public enum ProcessTypeEnum {UNKNOWN, TYPE_32, TYPE_64}

}
