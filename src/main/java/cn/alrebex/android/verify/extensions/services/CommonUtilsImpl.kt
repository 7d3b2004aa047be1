/*
 * Supplies the verify module with two host-app helpers: opening a URL in the app's web view, and
 * reading the current user's mobile number.
 */
package cn.alrebex.android.verify.extensions.services

import android.os.Bundle
import com.alibaba.android.dingtalk.userbase.UserEngine
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.verify.services.ICommonUtils

class CommonUtilsImpl : ICommonUtils {

    override fun openUrl(url: String?) {
        val bundle = Bundle()
        bundle.putString("url", url)
        // 不显示右上角更多
        bundle.putBoolean("show_options_menu", false)

        // The page opens from the top activity reported by AppLifeCycleMonitor, and the url is
        // passed both directly and inside the bundle.
        WebViewInterface.getInterfaceImpl().nav2WebView(
            AppLifeCycleMonitor.getTopActivity(), url,
            null, bundle
        )
    }

    override fun getPhone(): String {
        return UserEngine.getInstance().currentMobile
    }
}
