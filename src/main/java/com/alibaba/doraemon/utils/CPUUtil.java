package com.alibaba.doraemon.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * CPU facts for sizing thread pools.
 */
public class CPUUtil {

    private static volatile int sCores;

    /**
     * Number of CPU cores: the cpuN entries under /sys/devices/system/cpu, or the runtime's
     * processor count when those can not be read. At least 1.
     */
    public static int getNumCores() {
        if (sCores > 0) {
            return sCores;
        }
        int cores = 0;
        try {
            final Pattern pattern = Pattern.compile("cpu[0-9]+");
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pattern.matcher(pathname.getName()).matches();
                }
            });
            cores = files == null ? 0 : files.length;
        } catch (SecurityException e) {
            cores = 0;
        }
        if (cores <= 0) {
            cores = Runtime.getRuntime().availableProcessors();
        }
        sCores = Math.max(1, cores);
        return sCores;
    }
}
