/*
 * Creates the pop-layer view for a type string. Types that AguaUtil lists as disabled are first
 * redirected to "webview". The built-in web and image views are then created directly. Any other
 * type is looked up in the config's view-factory map, and a web view is used when no factory is
 * registered or the factory returns null.
 */
package com.alibaba.android.r.poplayer.adapter

import android.content.Context
import com.alibaba.android.r.poplayer.port.PopLayerConfig
import com.alibaba.android.r.poplayer.utils.AguaUtil
import com.alibaba.android.r.poplayer.view.imageview.PopLayerImageView
import com.alibaba.android.r.poplayer.view.webview.PopLayerWebView
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView
import com.alibaba.poplayer.norm.IPopLayerViewFactoryAdapter

class PopLayerViewFactoryAdapter(private val config: PopLayerConfig) : IPopLayerViewFactoryAdapter {

    @kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
    annotation class ViewType {
        companion object {
            const val IMAGE = "image"

            const val WEBVIEW = "webview"
        }
    }

    // Disabled style types fall back to the web view
    private fun resolveViewType(viewType: String): String {
        return if (viewType in AguaUtil.instance.disabledStyleType()) ViewType.WEBVIEW else viewType
    }

    override fun generatePopLayerViewByType(context: Context, viewType: String): PopLayerBaseView<*, *> {
        return when (resolveViewType(viewType)) {

            ViewType.WEBVIEW -> {
                PopLayerWebView(context, config.getWebViewFactory())
            }
            ViewType.IMAGE -> {
                PopLayerImageView(context)
            }
            else -> {
                // The raw viewType is safe to use here because a disabled type would already have
                // resolved to "webview" and taken the first branch.
                val viewFactoryEntity = config.getViewFactory()[viewType]

                viewFactoryEntity?.generatePopLayerView(context, viewType)
                        ?: PopLayerWebView(context, config.getWebViewFactory())
            }
        }
    }
}
