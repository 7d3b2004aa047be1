/*
 * Shows one floating-ball image from a PopConfig. Construction inflates the layout, forwards close
 * and image taps to the listener, and starts a Glide load that reads only from the cache. The view
 * stays invisible until an image arrives. On success the Glide target sizes the image, starts a
 * GIF if needed, and fades the view in while recording a show. On failure or an empty URL the view
 * is set to GONE, and failures record an error. The owner sets the listener after construction,
 * and destroy clears the request and drops the listener and child views.
 */
package com.alibaba.android.poplayer.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.track.PopLayerTracker
import com.alibaba.android.poplayer.utils.PopLayerAguaController
import com.alibaba.android.poplayer.utils.PopLayerRemoteLogger
import com.alibaba.android.poplayer.utils.PopLayerUtils
import com.alibaba.android.r.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calteno.open.foundation.utils.ui.ThrottleClickListener

class FloatingBallItemView(context: Context, val config: PopConfig) : FrameLayout(context) {

    private var imageView: ImageView? = null
    private var closeView: ImageView? = null
    private var loadStartTime: Long = 0
    private var loadDuration: Long = 0
    /**
     * Held so destroy can clear the exact request that loadImage started. It is null when the URL
     * was empty, when building the request threw, and after destroy.
     */
    private var target: CustomTarget<Drawable>? = null

    /**
     * Null until setOnFloatingBallListener is called and again after destroy, and taps in those
     * periods do nothing.
     */
    private var listener: OnFloatingBallListener? = null

    init {
        // Starts invisible so nothing shows before the image is ready. showBall makes it visible,
        // and failures switch it to GONE.
        visibility = INVISIBLE
        LayoutInflater.from(context).inflate(R.layout.poplayer_floating_ball_item, this, true)
        imageView = findViewById(R.id.floating_ball_image)
        closeView = findViewById(R.id.floating_ball_close)
        closeView?.visibility = if (config.closeVisible) View.VISIBLE else View.GONE
        closeView?.setOnClickListener(object : ThrottleClickListener() {
            override fun onSafeClick(v: View) {
                listener?.onCloseClicked(this@FloatingBallItemView, config)
            }
        })
        imageView?.setOnClickListener(object : ThrottleClickListener() {
            override fun onSafeClick(v: View) {
                listener?.onBallClicked(this@FloatingBallItemView, config)
            }
        })
        // The load starts inside the constructor, so Glide callbacks can come before the owner
        // sets a listener. That is fine because none of those callbacks use the listener.
        loadImage(config.resource.url)
    }

    private fun updateSize() {
        // This local config is the size configuration and shadows the PopConfig property within
        // this method.
        val config = PopLayerAguaController.getFloatingBallSizeConfig()
        val maxPx = PopLayerUtils.dpToPx(context, config.maxWidth)
        imageView?.let { view ->
            val params = view.layoutParams
            // Width and height both take the max width, so the image slot is square and FIT_CENTER
            // fits non-square images inside it.
            params.width = maxPx
            params.height = maxPx
            view.layoutParams = params
        }
    }

    private fun createTarget(): CustomTarget<Drawable> {
        return object : CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                stopGif()
                imageView?.setImageDrawable(null)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Because the request reads only from the cache, an image that is not already
                // cached also ends up here.
                visibility = GONE
                PopLayerTracker.getInstance().statError(config)
                PopLayerRemoteLogger.logPopLayerShowFailed(
                    config.id,
                    "glide_load_exception"
                )
            }

            @RequiresApi(Build.VERSION_CODES.KITKAT)
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                loadDuration = Math.abs(SystemClock.uptimeMillis() - loadStartTime)
                updateSize()
                imageView?.setImageDrawable(resource)
                imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                // A custom target does not start GIF playback the way Glide's ImageView targets
                // do, so playback starts here and onLoadCleared stops it.
                if (resource is GifDrawable) {
                    resource.start()
                }
                showBall()
            }
        }
    }

    private fun showBall() {
        // Alpha is zeroed before the view becomes visible so it fades in over 200 ms instead of
        // flashing at full opacity. The show is recorded when the fade starts.
        alpha = 0f
        visibility = VISIBLE
        animate().alpha(1f).setDuration(200).start()
        PopLayerTracker.getInstance().statShow(config)
    }

    private fun loadImage(url: String) {
        if (imageView != null) {
            if (url.isEmpty()) {
                visibility = View.GONE
                return
            }
            loadStartTime = SystemClock.uptimeMillis()
            try {
                // Only Glide's memory and disk caches are consulted, so an uncached URL goes to
                // onLoadFailed instead of being fetched.
                val glide = Glide.with(context)
                    .load(url)
                    .onlyRetrieveFromCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                target = createTarget()
                glide.into(target!!)
            } catch (e: Exception) {
                visibility = GONE
                PopLayerTracker.getInstance().statError(config)
            }
        }
    }

    private fun stopGif() {
        if (imageView?.drawable is GifDrawable) {
            (imageView?.drawable as GifDrawable).stop()
        }
    }

    fun destroy() {
        // Records a close on every call. Afterwards the null listener makes later clicks do
        // nothing, and the cleared request delivers no further Glide callbacks.
        PopLayerTracker.getInstance().statClose(config)
        listener = null
        // This runs before imageView is nulled, so the target's onLoadCleared can still stop a
        // running GIF and remove the drawable.
        target?.let { Glide.with(context.applicationContext).clear(it) }
        target = null
        imageView = null
        closeView = null
    }

    interface OnFloatingBallListener {
        fun onCloseClicked(view: FloatingBallItemView, config: PopConfig)
        fun onBallClicked(view: FloatingBallItemView, config: PopConfig)
    }

    fun setOnFloatingBallListener(listener: OnFloatingBallListener) {
        this.listener = listener
    }

    companion object
}
