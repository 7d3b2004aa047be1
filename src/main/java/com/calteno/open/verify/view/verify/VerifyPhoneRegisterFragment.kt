/*
 * Drives phone verification: the user enters a phone number, requests an SMS captcha, then submits
 * the code. requestCaptcha validates the number, starts a countdown on the get-captcha button and
 * calls CaptchaService.sendCaptcha; the bsn that comes back arrives via tempBsn, and BsnObserver
 * stores it in bsn. submitVerifyCode sends certifyId, the code and that bsn to verifyMobile, and
 * the outcome arrives via captchaInfo, where CaptchaResultObserver posts the route to the result
 * page. Each observer is registered on the first call only, guarded by a flag, so it is attached
 * at most once per fragment instance.
 */
package com.calteno.open.verify.view.verify

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.calteno.open.verify.R
import com.calteno.open.verify.export.VerifyPageInfo
import com.calteno.open.verify.view.VerifyTitleBar
import com.calteno.open.verify.vm.TocVerifyViewModel
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import unnamed.CaptchaService
import unnamed.PhoneNumberService
import unnamed.ServiceChecker
import com.calteno.open.verify.services.ServiceManager as ServiceLocator
import unnamed.VerifyHelper
import unnamed.VerifyUtils

class VerifyPhoneRegisterFragment : TocVerifyFragment() {

    companion object {
        fun newInstance(info: VerifyPageInfo): VerifyPhoneRegisterFragment {
            return VerifyPhoneRegisterFragment().also { it.arguments = info.toArguments() }
        }
    }

    /**
     * Ticks once per second on the Timer thread and posts each UI update to the tip view, because
     * views must be touched on the main thread. With remainingSeconds at 60, the first tick shows
     * 59 and tick 58 shows 1. Tick 59 then re-enables the button, restores its label and cancels
     * the task.
     */
    class CaptchaCountdownTask(fragment: VerifyPhoneRegisterFragment) : TimerTask() {

        /**
         * Held weakly so a pending task does not keep the fragment alive; a cleared reference ends
         * the tick silently.
         */
        private val fragmentRef: WeakReference<VerifyPhoneRegisterFragment> = WeakReference(fragment)
        /**
         * Read once at construction, so the fragment must be attached when the task is created.
         */
        private val retryFormat: String = fragment.context!!.getString(R.string.st_verify_phone_re_get_captcha)

        override fun run() {
            val fragment = fragmentRef.get() ?: return
            // A detached fragment or a missing view skips this tick without cancelling the task.
            if (fragment.isDetached) return
            (fragment.view ?: return).findViewById<TextView>(R.id.verify_msg_tip).post {
                if (VerifyUtils.isInvalid(VerifyUtils.findHost(fragment.view?.findViewById<TextView>(R.id.verify_msg_tip)))) {
                    // This cancel is the TimerTask's, stopping further ticks when the host check
                    // reports invalid.
                    cancel()
                } else {
                    if (fragment.remainingSeconds > 1) {
                        fragment.requireView().findViewById<TextView>(R.id.verify_phone_get_captcha).isEnabled = false
                        fragment.requireView().findViewById<TextView>(R.id.verify_phone_get_captcha).text =
                                String.format(retryFormat, --fragment.remainingSeconds)
                    } else {
                        fragment.requireView().findViewById<TextView>(R.id.verify_phone_get_captcha).isEnabled = true
                        fragment.requireView().findViewById<TextView>(R.id.verify_phone_get_captcha).text =
                                fragment.mContext!!.getString(R.string.st_tinyapp_get_verifycode)
                        cancel()
                    }
                }
            }
        }
    }

    /**
     * Seconds left on the countdown, set to 60 by requestCaptcha and decremented only by
     * CaptchaCountdownTask.
     */
    private var remainingSeconds: Int = 0

    private var captchaResultObserved: Boolean = false

    private var bsnObserved: Boolean = false

    /**
     * Set by BsnObserver; still null if a submit runs before tempBsn has delivered a value.
     */
    internal var bsn: String? = null

    internal fun submitVerifyCode() {
        val verifyCode = requireView().findViewById<EditText>(R.id.tv_verify_phone_captcha).text.toString()
        if (TextUtils.isEmpty(verifyCode)) {
            VerifyUtils.showToast(mContext, mContext!!.getString(R.string.st_tinyapp_phone_verfiycode_placehoder))
            return
        }
        // certifyId comes from the page arguments, while the bsn sent is the field captured from
        // tempBsn.
        val certifyId = arguments!!.getString("certifyId")
        val model = viewModel
        val currentBsn = bsn
        val captchaService = ServiceLocator.getService(CaptchaService::class.java)
        ServiceChecker.mustNotNull(captchaService)
        captchaService!!.verifyMobile(certifyId, verifyCode, currentBsn, model.VerifyCaptchaCallback())
        // The verification outcome arrives through captchaInfo and is handled by
        // CaptchaResultObserver. The fragment is its lifecycle owner, registered once.
        if (!captchaResultObserved) {
            captchaResultObserved = true
            model.captchaInfo.observe(this, CaptchaResultObserver(this))
        }
    }

    internal fun requestCaptcha() {
        val phoneNo = requireView().findViewById<EditText>(R.id.dt_phone_no).text.toString()
        if (!VerifyHelper.isPhoneNum(phoneNo)) {
            VerifyUtils.showToast(mContext, mContext!!.getString(R.string.st_tinyapp_phone_placeholder))
            return
        }
        // 按钮置为不可点击，开始倒计时
        requireView().findViewById<TextView>(R.id.verify_phone_get_captcha).isEnabled = false
        remainingSeconds = 60
        // Daemon timer, with the first tick immediately and then one every 1000 ms; the SMS
        // request below is sent without waiting on it.
        Timer(true).schedule(CaptchaCountdownTask(this), 0, 1000L)
        // 请求短信接口
        val bsn = arguments!!.getString("bsn")
        val certifyId = arguments!!.getString("certifyId")
        val model = viewModel
        val captchaService = ServiceLocator.getService(CaptchaService::class.java)
        ServiceChecker.mustNotNull(captchaService)
        captchaService!!.sendCaptcha(certifyId, phoneNo, bsn, model.SendCaptchaCallback())
        // Guarded so that repeated captcha requests do not add duplicate observers.
        if (!bsnObserved) {
            bsnObserved = true
            model.tempBsn.observe(this, BsnObserver(this))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_register, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<VerifyTitleBar>(R.id.title_bar)
            .setTitle(getString(R.string.st_tinyapp_download_ctid_title))
        requireView().findViewById<VerifyTitleBar>(R.id.title_bar).setLeftActionTvColor(R.color.verify_bg_white)
        requireView().findViewById<VerifyTitleBar>(R.id.title_bar).setTitleTvColor(R.color.verify_bg_white)
        requireView().findViewById<VerifyTitleBar>(R.id.title_bar).setBottomLineVisible(false)
        requireView().findViewById<TextView>(R.id.verify_msg_tip).setText(R.string.st_tinyapp_input_phone_verifycode)
        requireView().findViewById<TextView>(R.id.verify_msg_tip).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<TextView>(R.id.verify_phone_get_captcha).setOnClickListener(GetCaptchaClickListener(this))
        requireView().findViewById<Button>(R.id.verify_submit_phone_btn).setOnClickListener(SubmitCodeClickListener(this))
        // Prefills the phone field when the service gives a number and places the cursor at its
        // end; a missing service or an empty number leaves the field blank.
        val phoneNumber = ServiceLocator.getService(PhoneNumberService::class.java)?.getPhone()
        if (!TextUtils.isEmpty(phoneNumber)) {
            requireView().findViewById<EditText>(R.id.dt_phone_no).setText(phoneNumber)
            requireView().findViewById<EditText>(R.id.dt_phone_no).setSelection(phoneNumber!!.length)
        }
    }
}
