/*
 * Reports CPU facts by reading sysfs and /proc/cpuinfo, falling back to Build fields or JVM
 * properties when those give nothing. getCpuCoreCount counts cpuN directories and bounds the
 * per-core scan in getMaxCpuFrequence, which reads each core's cpuinfo_max_freq through readLine.
 * The string getters share one lazily parsed key-value map from cpuInfo, built on first use and
 * then reused for the life of the process.
 */
package com.calteno.open.foundation.utils.device;

import android.os.Build;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * CPU 信息：核数、最高频率（kHz）、芯片平台、架构，以及 /proc/cpuinfo 中的字段
 */
public class CpuUtil {

    /**
     * Null until cpuInfo first runs; after that it holds the parsed map, which is empty if the
     * file could not be read.
     */
    private static volatile Map<String, String> sCpuInfo;

    private CpuUtil() {
    }

    public static int getCpuCoreCount() {
        // Only names like cpu0 or cpu12 match, so sibling entries such as cpufreq or cpuidle are
        // not counted; listFiles gives null for an unreadable directory.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(file -> file.getName().matches("cpu[0-9]+"));
        int count = cpus == null ? 0 : cpus.length;
        // Zero matches falls back to the JVM's processor count, which is never below 1.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * 所有核中最高的最大频率（kHz），读取不到时返回 0
     */
    public static int getMaxCpuFrequence() {
        int max = 0;
        // Cores are taken as numbered 0 to count-1; with four cores reading 1804800, 1804800,
        // 2419200 and a missing file, the result is 2419200.
        for (int i = 0; i < getCpuCoreCount(); i++) {
            String value = readLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (value != null) {
                try {
                    max = Math.max(max, Integer.parseInt(value.trim()));
                } catch (NumberFormatException ignored) {
                    // skip this core
                }
            }
        }
        return max;
    }

    public static String getChipsetInfo() {
        // SOC_MODEL exists only from Android 12 (S), and blank or UNKNOWN values fall through to
        // the cpuinfo Hardware line, then Build.HARDWARE, then an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !TextUtils.isEmpty(Build.SOC_MODEL)
                && !Build.UNKNOWN.equals(Build.SOC_MODEL)) {
            return Build.SOC_MODEL;
        }
        String hardware = cpuInfo().get("Hardware");
        return !TextUtils.isEmpty(hardware) ? hardware : (Build.HARDWARE == null ? "" : Build.HARDWARE);
    }

    public static String getCpuArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            // The first supported ABI is the device's preferred one, e.g. arm64-v8a.
            return abis[0];
        }
        String arch = System.getProperty("os.arch");
        return arch == null ? "" : arch;
    }

    public static String getCpuInfoArch() {
        String value = cpuInfo().get("Processor");
        if (TextUtils.isEmpty(value)) {
            value = cpuInfo().get("model name");
        }
        return value == null ? "" : value;
    }

    public static String getCpuInfoArchit() {
        String value = cpuInfo().get("CPU architecture");
        return value == null ? "" : value;
    }

    /**
     * 是否支持 VFP 浮点："1" / "0"
     */
    public static String getCpuInfoVfp() {
        String features = cpuInfo().get("Features");
        if (features == null) {
            return "0";
        }
        // A substring test over the whole Features line, so "fp asimd evtstrm" gives "1".
        return features.contains("vfp") || features.contains("fp") ? "1" : "0";
    }

    private static Map<String, String> cpuInfo() {
        if (sCpuInfo == null) {
            Map<String, String> map = new HashMap<>();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Splits at the first colon; lines with no colon, or one at position 0, add no
                    // key.
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        String key = line.substring(0, colon).trim();
                        // Each processor block repeats keys such as processor or BogoMIPS, so
                        // keeping the first occurrence makes the map reflect the first block.
                        if (!map.containsKey(key)) {
                            map.put(key, line.substring(colon + 1).trim());
                        }
                    }
                }
            } catch (IOException ignored) {
                // not readable on this device
            } finally {
                IOUtil.safeClose(reader);
            }
            // Assigned even after a read failure, so the file is not reread and lookups return
            // null.
            sCpuInfo = map;
        }
        return sCpuInfo;
    }

    /**
     * Only the first line is returned; null when the file can't be opened or is empty.
     */
    private static String readLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.safeClose(reader);
        }
    }
}
