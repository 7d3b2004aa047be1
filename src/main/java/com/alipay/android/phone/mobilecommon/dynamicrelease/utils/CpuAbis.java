/*
 * Collects the device's CPU ABI strings once, when the class is first loaded, by running getprop
 * commands and keeping the first non-blank output line of each. On API 21 and above only the ABI
 * list property is read; older releases read the primary then the secondary ABI, so the list keeps
 * that order. Failures are logged and add nothing, so the list can end up empty.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CpuAbis {
    /**
     * Filled only by the static initializer; getCpuAbis returns this same list instance to every
     * caller.
     */
    private static List<String> sCpuAbis;
    private static final String TAG = "CpuAbis";

    private static final String COMMAND_1 = "getprop ro.product.cpu.abi";
    private static final String COMMAND_2 = "getprop ro.product.cpu.abi2";
    private static final String COMMAND_3 = "getprop ro.product.cpu.abilist";

    static {
        sCpuAbis = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= 21) {
            getCpuAbis(COMMAND_3, sCpuAbis);
        } else {
            getCpuAbis(COMMAND_1, sCpuAbis);
            getCpuAbis(COMMAND_2, sCpuAbis);
        }
    }

    private static void getCpuAbis(String command, List<String> cpuAbis) {
        Process p = null;
        InputStreamReader is = null;
        BufferedReader br = null;
        try {
            // Only the first line of output is kept, trimmed, and added as a single entry without
            // being split.
            p = Runtime.getRuntime().exec(command);
            is = new InputStreamReader(p.getInputStream());
            br = new BufferedReader(is);

            String abi = br.readLine();
            if (abi != null) {
                abi = abi.trim();
                if (!TextUtils.isEmpty(abi)) {
                    cpuAbis.add(abi);
                }
            }
        } catch (Throwable e) {
            TraceLogger.e(TAG, e);
        } finally {
            // Closes the buffered reader, then the wrapped stream reader, then destroys the
            // process, logging and swallowing each failure so the later steps still run.
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
            if (p != null) {
                try {
                    p.destroy();
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
        }
    }

    public static List<String> getCpuAbis() {
        return sCpuAbis;
    }
}
