/*
 * Receives the bsn delivered through the view model's tempBsn and stores it on the fragment for
 * the later verifyMobile call; an empty value shows a failure toast instead.
 */
package com.calteno.open.verify.view.verify

import android.text.TextUtils
import com.calteno.open.verify.R
import android.arch.lifecycle.Observer
import unnamed.VerifyUtils

class BsnObserver(private val fragment: VerifyPhoneRegisterFragment) : Observer<String?> {

    override fun onChanged(it: String?) {
        if (TextUtils.isEmpty(it)) {
            VerifyUtils.log("tempBsn info is empty !!!")
            VerifyUtils.showToast(fragment.mContext, fragment.mContext!!.getString(R.string.st_tinyapp_get_verifycode_fail))
            return
        }
        fragment.bsn = it!!
    }
}
