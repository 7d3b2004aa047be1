/*
 * Runs the verification step that collects the user's consent, and some identity details when they
 * are needed, before face detection. newInstance puts the verify status into the fragment
 * arguments. An EXPIRE status shows the confirm layout at once. Any other status asks the certify
 * service for the user's info and observes the view model's certifyResult. InfoObserver turns that
 * info into ONLINE_CERTIFIED or ONLINE_UN_CERTIFIED. submitVerify reads the resulting status,
 * checks the consent box and any name and ID fields, then posts a built page info to verifyResult.
 */
package com.calteno.open.verify.view.verify

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.calteno.open.verify.R
import com.calteno.open.verify.export.model.CertifyInfo
import com.calteno.open.verify.export.model.VerifyStatus
import com.calteno.open.verify.view.VerifyTitleBar
import com.calteno.open.verify.vm.TocVerifyViewModel
import com.calteno.open.verify.utils.VerifyUtils as CertValidator
import unnamed.CertifyService
import com.calteno.open.verify.utils.VerifyUtils as MessageUtils
import unnamed.ServiceChecker
import com.calteno.open.verify.services.ServiceManager as ServiceLocator
import com.calteno.open.verify.export.VerifyPageInfo as VerifyContextInfo
import unnamed.WebPageService
import unnamed.j
import unnamed.q

class VerifyFetchInfoFragment : TocVerifyFragment() {
    /**
     * Null until onViewCreated reads the argument. InfoObserver may overwrite it, and submitVerify
     * reads it to choose which checks and parameters apply.
     */
    private var verifyStatus: VerifyStatus? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_fetch_info, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<VerifyTitleBar>(R.id.title_bar).run {
            setTitle(getString(R.string.st_tinyapp_download_ctid_title))
            setLeftActionTvColor(R.color.verify_bg_white)
            setTitleTvColor(R.color.verify_bg_white)
            setBottomLineVisible(false)
        }

        // getColor returns an int, so string concatenation writes the colour as a decimal number.
        // The opening tag and the closing font tag fill the agreement tip's two placeholders.
        val color = "<font color=\"" + mContext!!.resources.getColor(R.color.verify_bg_main_red) + "\">"
        val text = String.format(mContext!!.getString(R.string.st_verify_agreement_tip), color, "</font>")
        requireView().findViewById<TextView>(R.id.verify_allow_tip).apply {
            setText(Html.fromHtml(text))
        }

        requireView().findViewById<Button>(R.id.verify_btn).setOnClickListener(VerifyClickListener())
        requireView().findViewById<CheckBox>(R.id.verify_allow).setOnClickListener(AllowClickListener())
        requireView().findViewById<TextView>(R.id.verify_msg_tip).setOnClickListener(NetCardClickListener)
        requireView().findViewById<TextView>(R.id.verify_allow_tip).setOnClickListener(AgreementClickListener)

        // The safe cast turns a missing or foreign argument into null, and null takes the fetch
        // branch below.
        verifyStatus = arguments!!.getSerializable("verifyStatus") as? VerifyStatus
        // EXPIRE skips the fetch and keeps verifyStatus as EXPIRE, so submitVerify later posts it
        // without name or ID parameters.
        if (verifyStatus == VerifyStatus.EXPIRE) {
            // 不用拉取info直接显示
            requireView().findViewById<RelativeLayout>(R.id.confirm_layout).visibility = View.VISIBLE
        } else {
            // 拉取info
            viewModel.run {
                val service = ServiceLocator.get(CertifyService::class.java)
                ServiceChecker.mustNotNull(service)
                service!!.getUserCertifyInfo(CertifyResultListener())
                // The fetch is requested before this observer is registered. Any value
                // certifyResult carries reaches InfoObserver.
                certifyResult.observe(activity as j?, InfoObserver())
            }
        }
    }

    inner class InfoObserver : q<CertifyInfo?> {
        /**
         * On null, only a log line and an error toast happen; verifyStatus and the layouts stay as
         * they were.
         */
        override fun onChanged(info: CertifyInfo?) {
            if (info == null) {
                MessageUtils.log("certify info is empty !!!")
                MessageUtils.showToast(mContext, mContext!!.getString(R.string.st_verify_fetch_info_error))
            } else {
                requireView().findViewById<RelativeLayout>(R.id.confirm_layout).visibility = View.VISIBLE

                // isCertified is compared with true, so a null flag maps to ONLINE_UN_CERTIFIED
                // just as false does.
                verifyStatus = if (info.isCertified == true) {
                    VerifyStatus.ONLINE_CERTIFIED
                } else {
                    VerifyStatus.ONLINE_UN_CERTIFIED
                }

                // Only the uncertified case reveals layout_mid_enter, and submitVerify asks for a
                // name and an ID in that same case alone.
                if (verifyStatus == VerifyStatus.ONLINE_UN_CERTIFIED) {
                    requireView().findViewById<LinearLayout>(R.id.layout_mid_enter).visibility = View.VISIBLE
                }
            }
        }
    }

    inner class VerifyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            submitVerify()
        }
    }

    inner class AllowClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            requireView().findViewById<CheckBox>(R.id.verify_allow).isChecked = requireView().findViewById<CheckBox>(R.id.verify_allow).isChecked
        }
    }

    /**
     * Being objects, these listeners hold no fragment state. Each looks up the web page service on
     * every click and does nothing when the lookup returns null.
     */
    object NetCardClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ServiceLocator.get(WebPageService::class.java).run {
                this?.openUrl("https://im-pages.app.example/im-page-groups/netCard/index.html")
            }
        }
    }

    /**
     * Same lookup as NetCardClickListener, but it opens the agreement page.
     */
    object AgreementClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ServiceLocator.get(WebPageService::class.java).run {
                this?.openUrl("https://im-pages.app.example/im-page-groups/agreeMent/index.html")
            }
        }
    }

    private fun submitVerify() {
        // Consent is checked first; if the box is unchecked, a toast appears and nothing is
        // posted.
        if (!requireView().findViewById<CheckBox>(R.id.verify_allow).isChecked) {
            MessageUtils.showToast(mContext, mContext!!.getString(R.string.st_verify_agreement_allow_tip))
            return
        }

        // The builder targets the face detection path and carries the current status. That status
        // can still be null if the argument was missing and no info has arrived yet.
        val builder = VerifyContextInfo.Builder("/page/face_detect").apply {
            setVerifyStatus(verifyStatus)
        }

        if (verifyStatus == VerifyStatus.ONLINE_UN_CERTIFIED) {
            // 需要补充到信息
            var ok = true
            // The checks are nested, so only the first failure is shown. For example, an empty
            // name together with a badly formatted ID shows just the name message.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_user_name).text)) {
                MessageUtils.showToast(mContext, mContext!!.getString(R.string.st_tinyapp_username_shouldnot_empty))
                ok = false
            } else {
                val certNo = requireView().findViewById<EditText>(R.id.et_cert_no).text.toString()
                if (TextUtils.isEmpty(certNo)) {
                    MessageUtils.showToast(mContext, mContext!!.getString(R.string.st_tinyapp_idcard_shouldnot_empty))
                    ok = false
                } else if (!CertValidator.isIdentityCode(certNo)) {
                    MessageUtils.showToast(mContext, mContext!!.getString(R.string.st_verify_input_format_cert_no))
                    ok = false
                }
            }
            if (!ok) {
                return
            }

            // 都没问题 putParameter
            HashMap<String, String>(2).apply {
                // Both values are read again from the fields at this point, after they have passed
                // validation.
                put("certNo", requireView().findViewById<EditText>(R.id.et_cert_no).text.toString())
                put("userName", requireView().findViewById<EditText>(R.id.et_user_name).text.toString())
            }.also {
                // Parameters are added only for ONLINE_UN_CERTIFIED; every other status posts the
                // builder carrying the status alone.
                builder.putParameter(it)
            }
        }

        viewModel.run {
            // Posting to verifyResult is the only outcome of a submit that passes the checks.
            verifyResult.postValue(builder.info)
        }
    }

    companion object {
        /**
         * Only info.verifyStatus goes into the arguments, under the key that onViewCreated reads;
         * no other field of info is carried over.
         */
        fun newInstance(info: VerifyContextInfo): VerifyFetchInfoFragment {
            return VerifyFetchInfoFragment().also {
                Bundle().apply {
                    putSerializable("verifyStatus", info.verifyStatus)
                    it.arguments = this
                }
            }
        }
    }
}
