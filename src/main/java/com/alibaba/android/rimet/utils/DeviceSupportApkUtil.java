/*
 * Checks through AbiUtil whether the device supports a 64-bit ABI and, when it does not, passes
 * the application and a download page address to AbiUtil.downloadApkForH5AndExit. The class holds
 * only static members behind a private constructor.
 */
package com.alibaba.android.rimet.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.AbiUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class DeviceSupportApkUtil {
    private static transient IpChange $ipChange;

    private DeviceSupportApkUtil() {
    }

    public static void checkDeviceSupportApkPre() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20838")) {
            ipChange.ipc$dispatch("20838", new Object[0]);
            return;
        }
        if (!StringUtil.equals("64", "64"))
            return;
        if (!AbiUtil.checkDeviceSupport64Abi()) {
            AbiUtil.downloadApkForH5AndExit(Foundation.getApplication(), "https://h5.app.example/page/download.html");
        }
    }
}
