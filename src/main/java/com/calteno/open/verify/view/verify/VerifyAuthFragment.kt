/*
 * Shows the authorization page, which names the requesting platform and the user and lets the user
 * start face detection once the agreement box is ticked. onViewCreated sets up the title bar and
 * the agreement tip and starts two service queries. One is a verify source query keyed by the
 * detect config, and the other is a certify info query keyed by the certifyId argument. It then
 * observes verifySource and certifyInfo on the view model to fill the page. A click on the detect
 * button posts a router for the face detect page into the view model's verifyResult.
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
import android.widget.ImageView
import android.widget.TextView
import com.calteno.open.verify.R
import com.calteno.open.verify.export.model.CertifyInfo
import com.calteno.open.verify.export.model.VerifySource
import com.calteno.open.verify.export.model.VerifyStatus
import com.calteno.open.verify.view.VerifyTitleBar
import com.calteno.open.verify.vm.TocVerifyViewModel
import unnamed.CertifyService
import unnamed.ConfigManager2
import com.calteno.open.verify.services.IImageKnife as ImageLoader
import unnamed.LifecycleOwner
import unnamed.LogUtils
import android.arch.lifecycle.Observer
import com.calteno.open.verify.export.VerifyPageInfo as Router
import com.calteno.open.verify.services.ServiceManager as ServiceLocator
import unnamed.SourceService
import com.calteno.open.verify.utils.VerifyUtils as ViewUtils
import com.calteno.open.verify.utils.AssertUtil
import com.calteno.open.verify.export.VerifyPageInfo

class VerifyAuthFragment : TocVerifyFragment() {
    companion object {
        /**
         * onViewCreated later reads certifyId from the arguments bundle built here, so the
         * fragment should be created through this method.
         */
        fun newInstance(info: VerifyPageInfo): VerifyAuthFragment {
            return VerifyAuthFragment().also { it.arguments = info.toArguments() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_auth, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.title_bar) as VerifyTitleBar).setTitle(getString(R.string.st_tinyapp_personcertify_title))
        (getCachedView(R.id.title_bar) as VerifyTitleBar).setLeftActionTvColor(R.color.verify_bg_white)
        (getCachedView(R.id.title_bar) as VerifyTitleBar).setTitleTvColor(R.color.verify_bg_white)
        (getCachedView(R.id.title_bar) as VerifyTitleBar).setBottomLineVisible(false)

        // The color resource resolves to an int and is written into the font tag as that number.
        // The tip string is formatted with the opening tag first and the closing tag second, so
        // "read %s the terms %s" becomes "read <font color=...> the terms </font>".
        val startSpanCol =
            "<font color=\"${mContext!!.resources.getColor(R.color.verify_bg_main_red)}\">"
        val endSpanCol = "</font>"
        val allowText = mContext!!.getString(R.string.st_verify_agreement_result_tip)
        val allowTextCol = String.format(allowText, startSpanCol, endSpanCol)
        (getCachedView(R.id.verify_allow_tip) as TextView).text = Html.fromHtml(allowTextCol)

        (getCachedView(R.id.detect_face_btn) as Button).setOnClickListener {
            onDetectFaceClick()
        }
        (getCachedView(R.id.verify_allow) as CheckBox).setOnClickListener {
            (getCachedView(R.id.verify_allow) as CheckBox).isChecked =
                (getCachedView(R.id.verify_allow) as CheckBox).isChecked
        }

        (getCachedView(R.id.verify_allow_tip) as TextView).setOnClickListener(
            AgreementClickListener
        )

        // Both values are null when the config has no detectConfig, and they are passed on
        // unchanged.
        val type = ConfigManager2.get().detectConfig?.type
        val sourceId = ConfigManager2.get().detectConfig?.sourceId
        LogUtils.log(sourceId)
        val model = getViewModel()
        val sourceService = ServiceLocator.get(SourceService::class.java)
        AssertUtil.mustNotNull(sourceService)
        // The listener comes from the same view model whose verifySource is observed just below.
        sourceService!!.queryVerifySource(sourceId, type, model.VerifySourceListener())
        // The observers use the fragment itself as owner, which outlives its view, so
        // onDestroyView removes them before a new view registers them again.
        model.verifySource.observe(this as LifecycleOwner, Observer {
            showVerifySource(it)
        })

        val certifyId = arguments.getString("certifyId")
        LogUtils.log(certifyId)
        val model2 = getViewModel()
        val certifyService = ServiceLocator.get(CertifyService::class.java)
        AssertUtil.mustNotNull(certifyService)
        certifyService!!.getCertifyInfo(certifyId, model2.CertifyInfoListener())
        model2.certifyInfo.observe(this as LifecycleOwner, Observer {
            showCertifyInfo(it)
        })
    }

    private var viewCache2: HashMap<Int, View?>? = null
    /**
     * This is the same lazy lookup as the base class, but it uses its own map. The base
     * onDestroyView calls clearViewCache, which resolves to the override below, so this map is
     * emptied there as well.
     */
    override fun getCachedView(id: Int): View? {
        val cache = viewCache2 ?: HashMap<Int, View?>().also { viewCache2 = it }
        return cache.getOrPut(id) { view?.findViewById(id) }
    }

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    override fun onDestroyView() {
        // The observers are removed before super, so no callback reaches showVerifySource or
        // showCertifyInfo after the cached views are cleared. It also means each onViewCreated
        // starts with one observer per LiveData.
        getViewModel().verifySource.removeObservers(this as LifecycleOwner)
        getViewModel().certifyInfo.removeObservers(this as LifecycleOwner)
        super.onDestroyView()

        clearViewCache()
    }

    /**
     * 确认开始检测的点击事件需要判断是否选中了“我已阅读并允许...”，如果没有选中应该给出提示，不能继续检测
     */
    private fun onDetectFaceClick() {
        if (!(getCachedView(R.id.verify_allow) as CheckBox).isChecked) {
            ViewUtils.showToast(mContext, mContext!!.getString(R.string.st_verify_agreement_allow_tip))
            return
        }

        // This is reached only when the box is checked, and it hands the target path and VALID
        // status to whatever observes verifyResult.
        getViewModel().verifyResult.postValue(
            Router.Builder("/page/face_detect").setStatus(
                VerifyStatus.VALID
            ).router
        )
    }

    /**
     * 展示获取到的认证信息
     * @param data CertifyInfo
     */
    private fun showCertifyInfo(data: CertifyInfo?) {
        // A missing user name shows a toast and leaves the tip text unchanged.
        if (data == null || TextUtils.isEmpty(data.userName)) {
            ViewUtils.showToast("certify info error...")
            return
        }

        (getCachedView(R.id.verify_from_tip) as TextView).text =
            String.format(getString(R.string.st_verify_auth_face_tip), data.userName)
    }

    /**
     * 展示平台logo及名称信息
     * @param data VerifySource
     */
    private fun showVerifySource(data: VerifySource?) {
        // Both the name and the logo URL are required, and if either is empty nothing is shown.
        if (data == null || TextUtils.isEmpty(data.name) || TextUtils.isEmpty(data.logoUrl)) {
            ViewUtils.showToast("verify source error...")
            return
        }

        // Without a registered image loader the logo is skipped, but the platform name is still
        // set.
        ServiceLocator.get(ImageLoader::class.java)?.loadImage(
            getCachedView(R.id.verify_platform_img) as ImageView,
            data.logoUrl
        )
        (getCachedView(R.id.verify_from_platform) as TextView).text =
            String.format(getString(R.string.st_verify_auth_platform_name), data.name)
    }
}
