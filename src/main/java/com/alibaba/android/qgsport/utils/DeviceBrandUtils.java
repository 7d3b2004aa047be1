/*
 * Identifies the device vendor from Build.BRAND, falling back to Build.MANUFACTURER when that is
 * empty, through case-insensitive comparisons with brand constants. getHealName maps the detected
 * vendor to a health-SDK name string, returning "none" when no check matches. Honor devices count
 * as Huawei only when HonorHealthApi.isSupport() is false, while isNewHonor ignores the brand and
 * combines a ROM check with a remote config flag. SUPORT_ARRAY is a mutable public list filled
 * once by the static block with seven brand strings; Lenovo, OPPO and QIKU are not in it.
 */
package com.alibaba.android.qgsport.utils;

import android.os.Build;

import com.alibaba.android.qgsport.step.strategy.sources.honor.HonorHealthApi;
import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;
import com.alibaba.selrovel.xpn.utils.RomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 解决某些rom特殊不可用
 */
public class DeviceBrandUtils {
    /**
     * Filled only by the static initializer below; it stays mutable, so any caller could change
     * it.
     */
    public static final List<String> SUPORT_ARRAY = new ArrayList<>();
    public static final String ROM_EMUI = "Huawei";
    public static final String ROM_MIUI = "Xiaomi";
    public static final String ROM_SAMSUNG = "samsung";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_HONOR = "HONOR";
    public static final String ROM_LENOVO = "Lenovo";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_MEIZU = "Meizu";
    public static final String ROM_QIKU = "QIKU";//360

    static {
        SUPORT_ARRAY.add(ROM_EMUI);
        SUPORT_ARRAY.add(ROM_HONOR);
        SUPORT_ARRAY.add(ROM_MIUI);
        SUPORT_ARRAY.add(ROM_VIVO);
        SUPORT_ARRAY.add(ROM_SAMSUNG);
        SUPORT_ARRAY.add(ROM_FLYME);
        SUPORT_ARRAY.add(ROM_MEIZU);
    }

    public static final String UNAVAILABLE_MIUI = "miui";//小米
    public static final String UNAVAILABLE_SAMSUNG = "s-health";//三星
    public static final String UNAVAILABLE_HUWEI = "hi-health";//华为
    public static final String UNAVAILABLE_VIVO = "jovi";//vivo
    public static final String UNAVAILABLE_OPPO = "heyTap-health";//oppo
    public static final String UNAVAILABLE_MEIZU = "flyme";//魅族


    /**
     * BRAND is preferred; MANUFACTURER is used only when BRAND is null or empty.
     */
    public static String getDeviceBrand() {
        String brand = Build.BRAND;
        if (StringUtil.isEmpty(brand)) {
            return Build.MANUFACTURER;
        }
        return brand;
    }

    /**
     * 获取当前设备上的sdk名称
     */
    public static String getHealName() {
        // Example: brand "honor" with HonorHealthApi.isSupport() false yields "hi-health"; with
        // support true no check matches and the result is "none".
        if (isHuawei()) {
            return UNAVAILABLE_HUWEI;
        }

        if (isXiaomi()) {
            return UNAVAILABLE_MIUI;
        }

        if (isVivo()) {
            return UNAVAILABLE_VIVO;
        }

        if (isMeizu()) {
            return UNAVAILABLE_MEIZU;
        }

        if (isSamsung()) {
            return UNAVAILABLE_SAMSUNG;
        }

        if (isOppo()) {
            return UNAVAILABLE_OPPO;
        }
        return "none";
    }

    public static boolean isHuawei() {
        // Honor counts here only when the separate Honor health API is not available.
        return ROM_EMUI.equalsIgnoreCase(getDeviceBrand()) ||
                (ROM_HONOR.equalsIgnoreCase(getDeviceBrand()) && !HonorHealthApi.isSupport());
    }

    public static boolean isLenovo() {
        return ROM_LENOVO.equalsIgnoreCase(getDeviceBrand());
    }

    public static boolean isMeizu() {
        // Two brand strings, "FLYME" and "Meizu", both map to this vendor.
        return ROM_FLYME.equalsIgnoreCase(getDeviceBrand()) || ROM_MEIZU.equalsIgnoreCase(getDeviceBrand());
    }

    public static boolean isNewHonor() {
        // Both the ROM check and the config flag must be true.
        return RomUtils.isNewHonorRom() && FlutterSportConfig.getInstance().supportNewHonor();
    }

    public static boolean isOppo() {
        return ROM_OPPO.equalsIgnoreCase(getDeviceBrand());
    }

    public static boolean isSamsung() {
        return ROM_SAMSUNG.equalsIgnoreCase(getDeviceBrand());
    }

    public static boolean isVivo() {
        return ROM_VIVO.equalsIgnoreCase(getDeviceBrand());
    }

    public static boolean isXiaomi() {
        return ROM_MIUI.equalsIgnoreCase(getDeviceBrand());
    }
}
