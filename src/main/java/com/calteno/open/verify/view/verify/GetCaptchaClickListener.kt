/*
 * Forwards taps on the get-captcha button to the fragment's requestCaptcha.
 */
package com.calteno.open.verify.view.verify

import android.view.View

class GetCaptchaClickListener(private val fragment: VerifyPhoneRegisterFragment) : View.OnClickListener {

    override fun onClick(it: View) {
        fragment.requestCaptcha()
    }
}
