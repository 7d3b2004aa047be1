/*
 * Turns the captcha verification outcome into navigation: on a non-null FetchInfo it builds a
 * route to the auth result page carrying the result, the identity arguments and the verifyStatus,
 * and posts it to the view model's verifyResult.
 */
package com.calteno.open.verify.view.verify

import android.text.TextUtils
import com.calteno.open.verify.R
import com.calteno.open.verify.export.model.FetchInfo
import com.calteno.open.verify.export.model.VerifyStatus
import android.arch.lifecycle.Observer
import com.calteno.open.verify.export.VerifyPageInfo as PageRoute
import unnamed.VerifyUtils
import java.util.HashMap

class CaptchaResultObserver(private val fragment: VerifyPhoneRegisterFragment) : Observer<FetchInfo?> {

    override fun onChanged(it: FetchInfo?) {
        if (it == null) {
            VerifyUtils.log("captcha info is empty !!!")
            VerifyUtils.showToast(fragment.mContext, fragment.mContext!!.getString(R.string.st_verify_captcha_error))
            return
        }
        // 携带认证时的身份信息

        val params = HashMap<String, String?>(4)
        params["certifyResult"] = it.certifyResult.toString()
        params["certNo"] = fragment.arguments!!.getString("certNo")
        params["userName"] = fragment.arguments!!.getString("userName")
        // An empty ctidInfo in the result falls back to the one passed in the fragment's
        // arguments.
        params["ctidInfo"] = if (TextUtils.isEmpty(it.ctidInfo)) fragment.arguments!!.getString("ctidInfo") else it.ctidInfo

        val builder = PageRoute.Builder("/page/auth_result")
        val verifyStatus = fragment.arguments!!.getSerializable("verifyStatus")
        // as? yields null when the argument is missing or is not a VerifyStatus.
        builder.setVerifyStatus(verifyStatus as? VerifyStatus)
        builder.setParams(params)
        fragment.viewModel.verifyResult.postValue(builder.route)
    }
}
