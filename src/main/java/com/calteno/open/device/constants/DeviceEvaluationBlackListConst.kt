/*
 * Keeps two hard-coded lists, one of chipset names and one of device model names, and answers
 * whether a given value appears in one of them. Both lists are filled once in the object's
 * initializer on first access. Each lookup method returns false for empty input and otherwise does
 * an exact, case-sensitive membership test.
 */
package com.calteno.open.device.constants

import com.calteno.open.foundation.utils.text.StringUtil
import java.util.concurrent.CopyOnWriteArrayList

object DeviceEvaluationBlackListConst {

    /**
     * Copy-on-write lists let lookups iterate while another thread adds entries, at the cost of
     * copying the whole array on every add. Because they are var, either list can also be replaced
     * outright.
     */
    var chipsetBlackList = CopyOnWriteArrayList<String>()
    var deviceTypeBlackList = CopyOnWriteArrayList<String>()

    init {
        // Entries are lowercase, so a chipset reported as MSM8909 would not match msm8909.
        chipsetBlackList.apply {
            add("msm8909")
            add("mt6735m")
            add("mt6737t")
            add("mt6753")
            add("tegra")
            add("hi3635")
            add("msm8974")
            add("msm8916")
            add("mt6795")
            add("mt6735")
            add("tulip")
            add("sp9850ka")
            add("sc8830")
            add("hi6620oem")
            add("mt6737m")
            add("mt6580")
            add("hi6210sft")
            add("hi3630")
            add("polaris")
        }
        // Model strings are matched exactly as written, including spaces and case. Entries listed
        // twice, such as OPPO A57t, only add copies and don't change any lookup result.
        deviceTypeBlackList.apply {
            add("vivo Y31A")
            add("vivo Y31")
            add("HUAWEI RIO-UL00")
            add("OPPO A57t")
            add("ZTE BA603")
            add("BLN-TL10")
            add("BLN-AL10")
            add("T8")
            add("S2")
            add("M654")
            add("MI MAX")
            add("SM-C5000")
            add("vivo Y51t L")
            add("DUK-TL30")
            add("VKY-TL00")
            add("VTR-TL00")
            add("OPPO A33")
            add("OPPO A33m")
            add("STF-TL10")
            add("CAM-TL00H")
            add("MHA-TL00")
            add("DUK-AL20")
            add("VTR-AL00")
            add("HWI-AL00")
            add("HWI-TL00")
            add("MHA-AL00")
            add("TRT-TL10")
            add("STF-AL10")
            add("BLN-AL30")
            add("STF-AL00")
            add("VKY-AL00")
            add("OPPO A57t")
            add("CAM-TL00")
            add("LON-AL00")
            add("TRT-AL00")
            add("m2 note")
            add("Le X520")
            add("DLI-TL20")
            add("BLN-TL10")
            add("CUN-AL00")
            add("KIW-TL00")
            add("MI 4LTE")
            add("BLN-AL10")
            add("DLI-AL10")
            add("OPPO A57")
            add("OPPO R9 Plustm A")
            add("OPPO R9 Plusm A")
            add("SHT-W09")
            add("SLA-TL10")
            add("SLA-AL00")
            add("vivo Y37")
            add("HUAWEI MLA-AL00")
            add("ORL-C0")
            add("MI NOTE LTE")
            add("M721C")
            add("SHT-AL09")
            add("OPPO R9skt")
            add("KIW-UL00")
            add("CMR-W09")
            add("OPPO R9st")
            add("OPPO R9sk")
            add("HUAWEI CAZ-TL10")
            add("NEM-UL10")
            add("PCDT10")
            add("M850")
            add("SCL-TL00")
            add("Redmi 7A")
            add("vivo X9Plus")
            add("Redmi S2")
            add("vivo X9Plus L")
            add("SM-C9000")
            add("CAM-AL00")
            add("HUAWEI VNS-AL00")
            add("vivo X9s")
            add("vivo X9s L")
            add("vivo X9s Plus")
            add("vivo X9s Plus L")
            add("m1 note")
            add("OPPO A83t")
            add("OPPO A59m")
            add("NEM-TL00H")
            add("OPPO A83")
            add("Redmi 4X")
            add("OPPO A37t")
            add("M653")
            add("1607-A01")
        }
    }

    fun isChipsetInBlackList(chipset: String?): Boolean {
        // When StringUtil.isEmpty accepts the input, the list is not consulted and the answer is
        // false, so an unknown chipset is treated as not blacklisted.
        return if (StringUtil.isEmpty(chipset)) {
            false
        } else {
            chipsetBlackList.contains(chipset)
        }
    }

    fun isDeviceTypeInBlackList(deviceType: String?): Boolean {
        return if (StringUtil.isEmpty(deviceType)) {
            false
        } else {
            // For example, "vivo Y31" returns true, while "vivo y31" and "vivo Y31 " return false
            // because contains compares with String equality.
            deviceTypeBlackList.contains(deviceType)
        }
    }
}
