/*
 * Shows a single pop-layer image with an optional close button, built on PopLayerView. init first
 * checks that a config exists and that its resource URL is not empty, and otherwise closes the
 * layer with "invalid_data". When both are present, it rounds the image corners, wires the close
 * and image taps, records a start time and starts a cached image load.
 */
package com.alibaba.android.poplayer.view

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import com.alibaba.android.poplayer.model.PopRequest
import com.alibaba.android.poplayer.view.roundedimageview.RoundedImageView
import com.alibaba.android.r.R
import com.calteno.open.foundation.utils.ui.ResHelper
import com.calteno.open.foundation.utils.ui.ThrottleClickListener

class ImagePopLayerView(context: Context, request: PopRequest) : PopLayerView(context, request) {
    
    override fun init() {
        // 初始化View布局
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.poplayer_single_image, this, true)
        // A missing config and an empty resource URL both close the layer and return early, so no
        // listeners are wired and no load starts.
        val config = request?.config
        val imageUrl: String
        if (config != null) {
            imageUrl = config.resource.url
            if (imageUrl.isEmpty()) {
                close("invalid_data")
                return
            }
        } else {
            close("invalid_data")
            return
        }

        // 设置圆角
        val imageView: RoundedImageView? = getMainImageView()
        // The radius comes from a dimension resource as whole pixels and is converted to a float
        // for the view.
        imageView?.cornerRadius = ResHelper.getDimenInt(R.dimen.poplayer_corner_radius).toFloat()
        
        // 设置关闭按钮
        setupCloseButton()
        
        // 设置图片点击事件
        val mainImageView = getMainImageView()
        // A tap always calls navToUrl, but it closes the layer only when config.url is non-empty.
        // That field is separate from the image's resource URL, so with no target URL the layer
        // stays open after the tap.
        mainImageView?.setOnClickListener(object : ThrottleClickListener() {
            public override fun onSafeClick(v: View) {
                val config = this@ImagePopLayerView.request?.config
                navToUrl(config)
                val url = this@ImagePopLayerView.request?.config?.url
                if (!TextUtils.isEmpty(url)) {
                    close("click_icon")
                }
            }
        })

        // The time is recorded right before the load is requested, so it excludes inflation and
        // listener setup.
        loadStartTime = SystemClock.uptimeMillis()
        loadImageFromCache(imageUrl)
    }

    // 设置关闭按钮
    private fun setupCloseButton() {
        val closeButton = findViewById<ImageButton>(R.id.poplayer_close_button)
        closeButton?.let { button ->
            val config = request?.config
            // With no config, the button keeps its layout-defined visibility and gets no click
            // handler.
            if (config != null) {
                // 根据配置控制关闭按钮可见性
                button.visibility = if (config.closeVisible) View.VISIBLE else View.GONE

                // 设置关闭按钮点击事件
                button.setOnClickListener(object : ThrottleClickListener() {
                    public override fun onSafeClick(v: View) {
                        close("user_close")
                    }
                })
            }
        }
    }

    // 额外高度包含关闭按钮高度
    override fun getExtraHeight(): Int {
        // The result is the close button's size plus its top margin, both in pixels. For example,
        // a 24 px button with a 12 px margin gives 36.
        return (context.resources.getDimensionPixelSize(R.dimen.poplayer_close_button_size) +
                context.resources.getDimensionPixelSize(R.dimen.poplayer_close_button_margin_top))
    }


    override fun getMainImageView(): RoundedImageView? {
        return findViewById(R.id.poplayer_image_view)
    }

    companion object
}
