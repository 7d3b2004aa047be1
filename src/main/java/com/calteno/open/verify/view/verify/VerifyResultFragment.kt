/*
 * Shows the outcome of identity verification from the certifyResult argument and offers a retry
 * after failure. Success and timeout show their message and icon, then report the result through
 * reportVerifyResult. Any other value shows the failure message and the retry button, and a tap on
 * that button posts a route back to face detection through the view model's verifyResult.
 */
package com.calteno.open.verify.view.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.calteno.open.verify.R
import com.calteno.open.verify.export.VerifyPageInfo
import com.calteno.open.verify.export.model.VerifyStatus
import com.calteno.open.verify.view.VerifyTitleBar
import com.calteno.open.verify.vm.TocVerifyViewModel
import java.util.HashMap
import com.calteno.open.verify.export.VerifyPageInfo as PageRoute
import unnamed.VerifyHelper

class VerifyResultFragment : TocVerifyFragment() {

    companion object {
        fun newInstance(info: VerifyPageInfo): VerifyResultFragment {
            return VerifyResultFragment().also { it.arguments = info.toArguments() }
        }
    }

    /**
     * 重新人脸识别
     */
    private fun retryFaceDetect() {
        // Only certNo and userName are carried back, plus the original verifyStatus; certifyResult
        // and ctidInfo are not included.
        val builder = PageRoute.Builder("/page/face_detect")
        val params = HashMap<String, String?>(2)
        params["certNo"] = arguments!!.getString("certNo")
        params["userName"] = arguments!!.getString("userName")
        builder.setParams(params)
        val verifyStatus = arguments!!.getSerializable("verifyStatus")
        builder.setVerifyStatus(verifyStatus as? VerifyStatus)
        // Navigation happens by posting the route; LiveData's postValue delivers it to observers
        // on the main thread.
        viewModel.verifyResult.postValue(builder.route)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_identify_verify_result, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<VerifyTitleBar>(R.id.title_bar).setLeftActionTvColor(R.color.verify_loading_black_light_trans_90)
        val certifyResult = arguments!!.getString("certifyResult")
        // A null or empty argument becomes 0 and lands in the failure branch; for example, "1"
        // shows success, "3" shows timeout and "2" shows failure.
        val result = if (certifyResult.isNullOrEmpty()) 0 else certifyResult.toInt()
        when (result) {
            1 -> { // 核验成功，验证结果页面
                requireView().findViewById<TextView>(R.id.face_detect_tip).setText(R.string.st_tinyapp_personcertify_pass)
                requireView().findViewById<ImageView>(R.id.iv_photo).setImageResource(R.drawable.ic_verify_success_icon)
                reportVerifyResult(result)
            }
            3 -> { // 核验超时
                requireView().findViewById<TextView>(R.id.face_detect_tip).setText(R.string.st_tinyapp_personcertify_timeout)
                requireView().findViewById<ImageView>(R.id.iv_photo).setImageResource(R.drawable.ic_verify_notice_icon)
                reportVerifyResult(result)
            }
            else -> { // 核验结果未知&&核验失败
                requireView().findViewById<TextView>(R.id.face_detect_tip).setText(R.string.st_action_verify_fail)
                val retryButton = requireView().findViewById<Button>(R.id.detect_retry_btn)
                // Only this branch makes the retry button visible, though the listener below is
                // attached in every case.
                retryButton.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_photo).setImageResource(R.drawable.ic_verify_notice_icon)
            }
        }
        requireView().findViewById<Button>(R.id.detect_retry_btn).setOnClickListener {
            retryFaceDetect()
        }
    }

    /**
     * 核验成功或超时时调用
     */
    private fun reportVerifyResult(certifyResult: Int) {
        // The ctidInfo argument goes to TocVerifyViewModel.verifyCtid before the numeric result, 1
        // or 3, is sent through VerifyHelper.
        val ctidInfo = arguments!!.getString("ctidInfo")
        TocVerifyViewModel.verifyCtid(ctidInfo)
        VerifyHelper.sendVerifyResult(mContext, certifyResult)
    }
}
