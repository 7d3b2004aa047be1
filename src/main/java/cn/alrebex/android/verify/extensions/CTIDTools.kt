/*
 * Builds CtidAuthService requests with a fixed code and version, and keeps one CTID string in
 * per-user preferences under "sgm_ctid", which getCTID reads back after saveCTID writes it.
 * isValidCTID checks a CTID's expiry date against the current time.
 */
package cn.alrebex.android.verify.extensions

import android.app.Activity
import android.text.TextUtils
import cn.anicert.verification.lib_identify.identification.CtidAuthService
import cn.anicert.verification.lib_identify.identification.IctidAuthService
import com.alibaba.android.dingtalkbase.tools.AndTools
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CTIDTools {

    fun saveCTID(ctid: String?) {
        PreferenceUtils.setUserString("sgm_ctid", ctid)
    }

    fun getCTID(): String {
        return PreferenceUtils.getUserString("sgm_ctid")
    }

    fun parseCTIDData(activity: Activity?) {
        // 1.get apply data
        val idCardData = IctidAuthService.ApplyData(
            0,
            "00001383",  // cti代码
            "0001" // cti版本号
        )
        val ctidAuthService = CtidAuthService(activity)
        ctidAuthService.getApplyData(idCardData)
    }

    fun getAuthIDCardData(activity: Activity?, sn: String?, realNameType: Int): String? {
        val idCardData = IctidAuthService.IdCardData(
            "",
            "00001383",  // cti代码
            "0001", // cti版本号
            realNameType
        )

        val tmp = CtidAuthService(activity)
            .getAuthIDCardData(sn, idCardData)
        // Returns null when the SDK gives back no result object.
        return tmp?.value
    }

    /**
     * cti有效期校验
     */
    fun isValidCTID(ctid: String?): Boolean {
        if (TextUtils.isEmpty(ctid)) return false
        val errorMsg = CtidAuthService.getCtidNum(ctid)
        // A null result or a null value ends the check with false.
        errorMsg?.value ?: return false
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        //cti日期验证
        return try {
            // Date takes epoch milliseconds. The result is true only if now is strictly before
            // midnight at the start of validDate in the default time zone, so a CTID already
            // counts as invalid on its validDate day.
            val date = Date(AndTools.getLwpOrSystemTime())
            date.before(format.parse(errorMsg.value!!.validDate))
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
