/*
 * Shows a popup holding one remote image, loaded with Glide and sized to fit the screen. init
 * inflates the layout, takes the first payload image and starts the load. On success it records
 * the lifecycle and load time, then display sizes the ImageView, wires the image and close-button
 * clicks and shows the view. A missing payload, an empty image list or a failed load closes the
 * popup with "invalid_data", and destroyView clears the Glide request on the same ImageView.
 */
package com.alibaba.android.r.poplayer.view.imageview

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.alibaba.android.r.R
import com.alibaba.android.r.poplayer.track.LifecycleStat
import com.alibaba.android.r.poplayer.utils.PopLayerUtils
import com.alibaba.android.r.poplayer.view.BasePoplayerView
import com.alibaba.poplayer.trigger.HuDongPopRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calteno.open.base.service.popup.Payload
import com.calteno.open.foundation.utils.device.DisplayUtil
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.ui.ResHelper
import kotlin.math.abs
import kotlin.math.min

open class PopLayerImageView(context: Context?) : BasePoplayerView(context) {
    /**
     * Stores the absolute elapsed milliseconds as text on the request's onePopModule; a null
     * request or module leaves it unset.
     */
    private fun setLoadTimeMillion(million: Long) {
        (popRequest as HuDongPopRequest?)?.onePopModule
            ?.apply { loadTime = abs(million).toString() }
    }

    override fun destroyView() {
        super.destroyView()
        // Clearing the request for this ImageView cancels any pending load and releases the
        // drawable Glide holds for it.
        findViewById<ImageView>(R.id.poplayer_image_view)
            ?.let { Glide.with(context).clear(it) }
    }

    fun display(config: Payload, image: Payload.Image, resource: Drawable) {
        var originHeight = resource.intrinsicHeight
        var originWidth = resource.intrinsicWidth

        val height = image.height
        val width = image.width

        // Payload dp sizes replace the drawable's intrinsic size only when both are present and
        // positive.
        if (height == null || width == null || height <= 0 || width <= 0) {
            // keep the drawable's intrinsic size
        } else {
            originHeight = ResHelper.dpToPxI(height)
            originWidth = ResHelper.dpToPxI(width)
        }

        // The width-to-height ratio, e.g. 600 by 300 gives 2.0, later turns the chosen width into
        // a height.
        val rate = originWidth.toFloat() / originHeight
        // A ratio under 0.001, such as one from a zero width, cannot be laid out, so the popup
        // closes instead.
        if (rate < .001f) {
            AssertUtil.fail("image ratio is zero")
            close("invalid_data")
            return
        }
        //close button size
        val margin = ResHelper.getDimenInt(R.dimen.close_button_size)
        //margin between image and button
        val margin2 = ResHelper.getDimenInt(R.dimen.margin_between_image_and_button)
        val margin3 = ResHelper.getDimenInt(R.dimen.poplayer_image_horizontal_margin)
        // Before the first layout, measuredHeight is 0, so the device height is used instead.
        val measuredHeight = if (measuredHeight > 0) measuredHeight else DisplayUtil.getDeviceHeight()
        //-statusbar height * 2
        val height1 = measuredHeight - DisplayUtil.getStatusBarHeight() * 2
        val measuredWidth = if (measuredWidth > 0) measuredWidth else DisplayUtil.getDeviceWidth()
        val width1 = measuredWidth
        val newWidth = ResHelper.dpToPxI(348f)
        // Width is capped at 348dp and at the screen width less both side margins; e.g. 1080px
        // wide with 48px margins and 3x density gives min(1044, 984) = 984.
        val useWidth = min(newWidth, width1 - margin3 * 2)
        // Height follows the ratio, then is capped to leave room for the close button and its gap;
        // with a ratio of 2.0, 984 gives 492 unless the cap is smaller.
        val useHeight = min((useWidth / rate).toInt(), height1 - margin - margin2)
        findViewById<ImageView>(R.id.poplayer_image_view)?.let {
            val layoutParams = it.layoutParams
            layoutParams.height = useHeight
            layoutParams.width = useWidth
            it.layoutParams = layoutParams
            // A tap closes the popup first, then opens the jump URL when the payload has a jump
            // model.
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    close()
                    val jumpModel = config.jumpModel
                    jumpModel?.run { navToUrl(url) }
                }

            })
        }
        findViewById<Button>(R.id.poplayer_close_button)
            ?.let {
                // The button is hidden only when closeModel.visible is explicitly false; a null
                // model keeps it visible.
                it.visibility = if (config?.closeModel?.visible == false) View.GONE
                else View.VISIBLE
                it.background = PopLayerUtils.getDrawable("close")
                it.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        close("click_icon")
                    }
                })
            }
        // The background mask applies only when that colour is defined.
        PopLayerUtils.getColor("image_view_background_mask")?.let { setBackgroundColor(it.toInt()) }
        display()
    }

    override fun init(
        context: Context,
        popRequest: HuDongPopRequest?
    ) {
        super.init(context, popRequest)
        // Attaching to this view lets the findViewById calls that follow find the image and
        // button.
        LayoutInflater.from(context).inflate(R.layout.poplayer_single_image, this, true)
        getPayload()?.run {
            if (images.isNullOrEmpty()) {
                close("invalid_data")
                return
            }
            // Only the first image is shown; any others are ignored.
            val image = images!![0]
            // uptimeMillis is not changed by wall-clock adjustments, so it suits an elapsed time.
            val loadStart = SystemClock.uptimeMillis()
            findViewById<ImageView>(R.id.poplayer_image_view)
                ?.let {
                    statLifecycle(LifecycleStat.LifecycleStatus.PAGE_START)
                    Glide.with(context)
                        .load(image.url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                close("invalid_data")
                                // Returning false leaves the failure to Glide's normal handling
                                // after the close.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                statLifecycle(LifecycleStat.LifecycleStatus.PAGE_FINISHED)
                                setLoadTimeMillion(SystemClock.uptimeMillis() - loadStart)
                                display(this@run, image, resource)
                                // Returning false lets Glide still set the drawable into the
                                // ImageView.
                                return false
                            }

                        })
                        .into(it)
                }
            // Returning here skips the fallback close, even when the ImageView was not found and
            // nothing was loaded.
            return
        }
        // Reached only when getPayload() returns null.
        close("invalid_data")
    }
}
