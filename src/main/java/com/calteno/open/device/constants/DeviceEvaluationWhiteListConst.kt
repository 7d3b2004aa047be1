/*
 * Holds two fixed lookup lists, one of chipset identifiers and one of device model strings, and
 * offers yes/no checks against them, plus checks on total memory and the Android API level. Both
 * lists are filled once in the init block, and the lookup methods only read them after that. The
 * lists are public mutable vars of CopyOnWriteArrayList, so callers may add entries or swap a list
 * at runtime, and a read during such a write sees a consistent snapshot. The memory and version
 * checks read MemoryUtils and Build directly and share no state with the lists.
 */
package com.calteno.open.device.constants

import android.os.Build
import com.calteno.open.device.util.MemoryUtils
import com.calteno.open.foundation.utils.text.StringUtil
import java.util.concurrent.CopyOnWriteArrayList

object DeviceEvaluationWhiteListConst {


    //核心评测总分白名单
    var chipsetWhiteList: CopyOnWriteArrayList<String> =
            CopyOnWriteArrayList()


    //机型白名单
    var deviceTypeWhiteList: CopyOnWriteArrayList<String> =
            CopyOnWriteArrayList()


    /**
     * Kotlin runs this once while initializing the object, after both property initializers, so
     * any caller that touches the object sees the lists already filled.
     */
    init {
        chipsetWhiteList.apply {
            add("samsungexynos7420")
            add("kirin710")
            add("MSM8976")
            add("sdm636")
            add("apq8084")
            add("msm8992")
            add("msm8939")
            add("mt6752")
            add("mt6797")
            add("mt6799")
            add("mt6762")
            add("sdm710")
            add("msm8937")
            add("msm8952")
            add("msm8953")
            add("hi3660")
            add("hi3650")
            add("hi6250")
            add("mt6755")
            add("mt6750")
            add("mt6771")
            add("mt6763")
            add("abies")
            add("mt8173")
            add("mt6765")
            add("mt6757")
            add("mt8163")
            add("exynos3")
            add("mt6739")
            add("mt8127")
            add("msm8994")
            add("kirin970")
            add("kirin980")
            add("sdm845")
            add("sdm660")
            add("msm8998")
            add("msm8996")
        }

        deviceTypeWhiteList.apply {

            add("PBEM00")
            add("PBAM00")
            add("OPPO R11")
            add("OPPO R11s")
            add("OPPO A57")
            add("PBAT00")
            add("PAAM00")
            add("PBCM10")
            add("OPPO R11t")
            add("OPPO R11st")
            add("PBET00")
            add("V1901A")
            add("PBCM30")
            add("PBBM30")
            add("vivo Y85")
            add("PBFM00")
            add("vivo Y66L")
            add("DUB-AL00")
            add("OPPO A57t")
            add("vivo Y71A")
            add("OPPO R11s Plus")
            add("OPPO A77")
            add("LND-AL30")
            add("PAAT00")
            add("vivo Z1i")
            add("V1809T")
            add("LDN-AL00")
            add("OPPO R9st")
            add("TRT-AL00A")
            add("M6 Note")
            add("V1816T")
            add("vivo Y71")
            add("PBCT10")
            add("ARS-AL00")
            add("OPPO A77t")
            add("Redmi Note 5A")
            add("vivo Y51A")
            add("OPPO R11 Plusk")
            add("ARE-AL00")
            add("V1821A")
            add("Redmi 7")
            add("OPPO R9 Plustm A")
            add("vivo Y51")
            add("PCAT00")
            add("SM-G9350")
            add("Redmi 4X")
            add("DUA-AL00")
            add("vivo Y66i")
            add("vivo Y55")
            add("OPPO R11s Plust")
            add("PBBT30")
            add("ATU-AL10")
            add("SLA-AL00")
            add("PBFT00")
            add("Redmi Note 3")
            add("vivo Y55L")
            add("OPPO A33")
            add("BKK-AL00")
            add("DRA-AL00")
            add("LDN-AL20")
            add("DUB-TL00")
            add("AUM-AL00")
            add("AUM-AL20")
            add("DUB-AL00a")
            add("TRT-TL10A")
            add("V1730EA")
            add("DUB-AL20")
            add("V1829T")
            add("vivo NEX")
            add("vivo Z3x")
            add("Nokia X6")
            add("ARE-AL10")
            add("HM NOTE 1LTE")
            add("SCL-TL00")
            add("m3")
            add("M5")
            add("HUAWEI MT7-TL10")
            add("CHM-TL00H")
            add("M3s")
            add("MI 4LTE")
            add("Redmi Note 2")
            add("CUN-AL00")
            add("Redmi Note 4X")
            add("HM NOTE 1S")
            add("MIX")
            add("SLA-TL10")
            add("m2 note")
            add("vivo Y31")
            add("ATH-AL00")
            add("MI PAD")
            add("CAM-TL00")
            add("vivo Y35")
            add("vivo Y31A")
            add("vivo Y23L")
            add("HUAWEI RIO-AL00")
            add("R7Plus")
            add("CAM-TL00H")
            add("PLE-703L")
            add("OPPO A33m")
            add("KIW-TL00")
            add("MI NOTE LTE")
            add("vivo Y37")
            add("MI 3")
            add("MI15")
            add("GIONEE S10C")
            add("LDN-TL20")
            add("DRA-TL00")
            add("KIW-UL00")
            add("BKK-TL00")
            add("LND-TL40")
            add("2014501")
            add("M721C")
            add("Redmi 4A")
            add("SM-G9300")
            add("SCL-CL00")
            add("OPPO R9s Plust")
            add("DIG-TL10")
            add("HM 2A")
            add("SM-G6200")
            add("LDN-TL00")
            add("SM-A7000")
            add("vivo Y35A")
            add("AUM-TL20")
            add("Redmi 3S")
            add("HUAWEI CAZ-TL10")
            add("Redmi 3X")
            add("Redmi Note 7")
            add("R7c")
            add("MI 8 Lite")
            add("vivo Y51t L")
            add("vivo X7L")
            add("MI MAX 3")
            add("CHM-TL00")
            add("DUA-TL00")
            add("HUAWEI GRA-UL10")
        }
    }

    fun isChipsetInWhiteList(chipset: String?): Boolean {
        // Input that StringUtil.isEmpty rejects returns false without a lookup.
        if (StringUtil.isEmpty(chipset)) {
            return false
        }
        // contains compares with String.equals, so an entry "abc" matches only "abc" and not "ABC"
        // or "abc ".
        return chipsetWhiteList.contains(chipset)
    }

    fun isDeviceTypeInWhiteList(deviceType: String?): Boolean {
        if (StringUtil.isEmpty(deviceType)) {
            return false
        }
        // No prefix or partial matching is done, so an entry "ABC 7" does not match "ABC 7A".
        return deviceTypeWhiteList.contains(deviceType)
    }

    fun memoryCheck(baseMemory: Long): Boolean {

        // Scales the getMobileTotalMemory() reading by 1024 as a Float and requires it to be
        // strictly greater than baseMemory. For example, a reading of 4 gives 4096F, so baseMemory
        // 4095 passes but 4096 fails. The Long is widened to Float for the comparison, so very
        // large values lose precision.
        if ((MemoryUtils.getMobileTotalMemory() * 1024F) > baseMemory) {
            return true
        }
        return false
    }

    /**
     * Inclusive comparison of the running API level with the given one, so passing the current
     * SDK_INT returns true.
     */
    fun checkOsVersion(version: Int): Boolean {
        return Build.VERSION.SDK_INT >= version
    }

    /**
     * 检查系统版本
     */
    fun checkOsVersion(): Boolean {
        // The same inclusive check, fixed at Build.VERSION_CODES.N (API 24).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }
}
