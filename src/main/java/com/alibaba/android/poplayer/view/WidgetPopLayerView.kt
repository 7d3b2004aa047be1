/*
 * Shows a pop layer made of an image above a card holding a title, a subtitle and a button, plus a
 * separate close button. init inflates the layout, keeps the card hidden and checks the request,
 * its config, the resource url and the widget, closing with "invalid_data" as soon as any is
 * missing. It then binds texts and click handlers, rounds the image and starts the image load. The
 * card is revealed only in onImageSizeApplied, which sets the card to the image width.
 * getExtraHeight reports the vertical space the layout needs beyond the image itself.
 */
package com.alibaba.android.poplayer.view

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.poplayer.model.PopRequest
import com.alibaba.android.poplayer.model.Widget
import com.alibaba.android.poplayer.utils.PopLayerUtils
import com.alibaba.android.poplayer.view.roundedimageview.RoundedImageView
import com.alibaba.android.r.R
import com.calteno.open.foundation.utils.device.NightModeUtil
import com.calteno.open.foundation.utils.text.TypeFaceUtil
import com.calteno.open.foundation.utils.ui.ResHelper
import com.calteno.open.foundation.utils.ui.ThrottleClickListener

class WidgetPopLayerView(context: Context, request: PopRequest) : PopLayerView(context, request) {

    override fun getExtraHeight(): Int {
        // Totals each margin dimension plus fixed dp heights of 22, 40 and 1. For example, at a
        // density of 2 the fixed part is (22 + 40 + 1) × 2 = 126 px before the dimension resources
        // are added.
        var height: Int = context.resources.getDimensionPixelSize(R.dimen.poplayer_widget_title_margin_top) + PopLayerUtils.dpToPx(context, 22)

        height += context.resources.getDimensionPixelSize(R.dimen.poplayer_widget_subtitle_margin_top)
        height += PopLayerUtils.dpToPx(context, 40)

        height += context.resources.getDimensionPixelSize(R.dimen.poplayer_widget_button_margin_top)
        height += PopLayerUtils.dpToPx(context, 1)

        // The last three terms add the image horizontal margin, the close button size and its top
        // margin.
        height += context.resources.getDimensionPixelSize(R.dimen.poplayer_image_horizontal_margin)
        height += context.resources.getDimensionPixelSize(R.dimen.poplayer_close_button_size)
        height += context.resources.getDimensionPixelSize(R.dimen.poplayer_close_button_margin_top)

        return height
    }

    override fun getMainImageView(): RoundedImageView? {
        return findViewById<RoundedImageView>(R.id.poplayer_widget_image)
    }

    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.poplayer_widget, this, true)
        // INVISIBLE still keeps the card's layout space, and it stays hidden until
        // onImageSizeApplied knows the image width.
        findViewById<LinearLayout>(R.id.poplayer_widget_card)?.visibility = View.INVISIBLE

        // Each failed check closes with "invalid_data" and returns before any binding or loading,
        // so no click listeners are attached.
        val request = request ?: kotlin.run {
            close("invalid_data")
            return
        }
        val config = request.config ?: run {
            close("invalid_data")
            return
        }
        val resource = config.resource

        // A null url and an empty url are both treated as invalid.
        if (resource.url.isNullOrEmpty()) {
            close("invalid_data")
            return
        }

        val widget = config.widget ?: run {
            close("invalid_data")
            return
        }

        bindWidget(widget)

        // Only the first two corners get the radius, and the last two stay square.
        val corners = ResHelper.getDimenInt(R.dimen.poplayer_corner_radius).toFloat()
        getMainImageView()?.setCornerRadius(corners, corners, 0f, 0f)

        // The start time is recorded just before the load begins. uptimeMillis does not advance
        // during deep sleep.
        loadStartTime = SystemClock.uptimeMillis()
        loadImageFromCache(resource.url)
    }

    override fun onImageSizeApplied(finalWidth: Int, finalHeight: Int) {
        findViewById<LinearLayout>(R.id.poplayer_widget_card)?.let {
            val layoutParams = it.layoutParams
            // Only the width is replaced, so the card matches the image width and keeps its own
            // height rule.
            layoutParams.width = finalWidth
            it.layoutParams = layoutParams

            // setForceDarkAllowed exists only from API 29. When the night mode state is 1, the
            // card opts out of the system's forced dark recoloring.
            if (Build.VERSION.SDK_INT >= 29) {
                if (NightModeUtil.getNightModelState(it.context) == 1) {
                    it.setForceDarkAllowed(false)
                }
            }

            // The card becomes clickable only here, together with being shown.
            it.isClickable = true
            it.visibility = View.VISIBLE
        }
    }

    private fun bindWidget(widget: Widget) {
        findViewById<TextView>(R.id.poplayer_widget_title)?.let {
            it.text = widget.title
            it.typeface = TypeFaceUtil.createFZTEYS(it.context)
            // An empty title uses GONE, so the row takes no space.
            it.visibility = if (widget.title.isNotEmpty()) View.VISIBLE else View.GONE
            if (Build.VERSION.SDK_INT >= 29) {
                if (NightModeUtil.getNightModelState(it.context) == 1) {
                    it.setForceDarkAllowed(false)
                }
            }
        }

        findViewById<TextView>(R.id.poplayer_widget_subtitle)?.let {
            it.text = widget.subTitle
            it.typeface = TypeFaceUtil.getSysTypeface("DEFAULT")
            it.visibility = if (widget.subTitle.isNotEmpty()) View.VISIBLE else View.GONE

            if (Build.VERSION.SDK_INT >= 29) {
                if (NightModeUtil.getNightModelState(it.context) == 1) {
                    it.setForceDarkAllowed(false)
                }
            }
        }

        findViewById<TextView>(R.id.poplayer_widget_button)?.let {
            it.text = widget.gotoLookBtnText
            it.visibility = if (widget.gotoLookBtnText.isNotEmpty()) View.VISIBLE else View.GONE
            it.typeface = TypeFaceUtil.getSysTypeface("DEFAULT")
        }

        // The image and the card share one listener. navToUrl runs on every click, but the layer
        // closes only when the config url is non-empty; with an empty url it stays open.
        val clickListener = object : ThrottleClickListener() {
            override fun onSafeClick(v: View) {
                navToUrl(request?.config)
                val url = request?.config?.url
                if (!url.isNullOrEmpty()) {
                    close("click_icon")
                }
            }
        }

        getMainImageView()?.setOnClickListener(clickListener)

        findViewById<LinearLayout?>(R.id.poplayer_widget_card)?.setOnClickListener(clickListener)

        bindCloseButton()
    }

    private fun bindCloseButton() {
        // If the config is null, the method returns before the visibility or the listener are set,
        // so the button keeps its inflated state.
        findViewById<ImageButton>(R.id.poplayer_close_button)?.let { button ->
            val config = request?.config ?: return

            button.visibility = if (config.closeVisible) View.VISIBLE else View.GONE
            button.setOnClickListener(object : ThrottleClickListener() {

                override fun onSafeClick(v: View) {
                    close("user_close")
                }
            })
        }
    }

    companion object
}
