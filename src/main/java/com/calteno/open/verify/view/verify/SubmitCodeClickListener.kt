/*
 * Forwards taps on the submit button to the fragment's submitVerifyCode.
 */
package com.calteno.open.verify.view.verify

import android.view.View

class SubmitCodeClickListener(private val fragment: VerifyPhoneRegisterFragment) : View.OnClickListener {

    override fun onClick(it: View) {
        fragment.submitVerifyCode()
    }
}
