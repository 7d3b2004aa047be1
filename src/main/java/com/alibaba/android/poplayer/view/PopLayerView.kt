/*
 * Hosts a pop-up image layer inside a full-screen translucent dialog whose background is this
 * view, painted with the mask color. createDialog builds the dialog and its close triggers, then a
 * subclass calls loadImageFromCache; the Glide target hands the image to onImageLoaded, which
 * derives an aspect ratio, sizes the main image view within configured limits and calls display to
 * show the dialog and notify the listener. Every close path (mask tap, dialog cancel, load
 * failure, size change, hidden window) goes through close, whose atomic flag lets markClosed,
 * dismissal and onClose run at most once. destroy only drops references; it neither dismisses nor
 * marks the layer closed.
 */
package com.alibaba.android.poplayer.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.poplayer.model.PopRequest
import com.alibaba.android.poplayer.model.Resource
import com.alibaba.android.poplayer.track.PopLayerTracker
import com.alibaba.android.poplayer.utils.PopLayerAguaController
import com.alibaba.android.poplayer.utils.PopLayerUtils
import com.alibaba.android.poplayer.view.roundedimageview.RoundedImageView
import com.alibaba.android.r.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calteno.open.foundation.utils.lang.AssertUtil
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.min

/**
 * Subclasses supply init, the main image view and the height of content drawn around the image,
 * which calculateImageSize reserves.
 */
abstract class PopLayerView(context: Context, request: PopRequest?) : FrameLayout(context) {
    /**
     * Set by createDialog and cleared by destroy; while null, display skips showing but still
     * marks the request shown and fires onShow.
     */
    private var dialog: TopMostDialog? = null
    var request: PopRequest? = request
    protected var activityRef: WeakReference<Activity>? = null
    private var eventListener: PopLayerEventListener? = null
    private var enableMaskDismiss = false
    /**
     * First non-zero size seen by onSizeChanged; both being zero means no size has been recorded
     * yet.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    protected var loadStartTime: Long = 0
    protected var loadDuration: Long = 0
    /**
     * Held in a field so the same target instance is handed to Glide's into call.
     */
    protected var customTarget: CustomTarget<Drawable>? = null
    /**
     * While false, display returns without showing anything.
     */
    protected var isActivityResumed = true
    /**
     * Flipped once by close through compareAndSet; display and the cancel and visibility handlers
     * read it to avoid acting after a close.
     */
    private val closed = AtomicBoolean(false)

    /**
     * Default empty bodies let implementers override only the callbacks they need.
     */
    interface PopLayerEventListener {
        fun onShow(view: PopLayerView) {}
        fun onClose(view: PopLayerView, reason: String) {}
        fun onNavigateToUrl(view: PopLayerView, popConfig: PopConfig?) {}
    }

    abstract fun init()

    fun setEventListener(listener: PopLayerEventListener?) {
        eventListener = listener
    }

    /**
     * Held weakly so this view does not keep a finished activity reachable.
     */
    fun setActivity(activity: Activity?) {
        activityRef = if (activity != null) WeakReference(activity) else null
    }

    fun createDialog(activity: Activity) {
        val d = TopMostDialog(activity, android.R.style.Theme_Translucent_NoTitleBar)

        // Set dialog content
        d.setContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // 配置Window为全屏沉浸式
        val window = d.window
        if (window != null) {
            // 设置Window背景为透明
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // 设置全屏
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // 如果系统版本支持，由Window绘制系统栏背景，并设置状态栏和导航栏为透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                // 设置状态栏和导航栏颜色为透明
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = Color.TRANSPARENT
            }

            // 设置系统UI标志，让内容延伸到状态栏和导航栏
            val decorView = window.decorView
            // Lets the content lay out behind the status and navigation bars while keeping the
            // layout stable when bars change.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

            // 去掉Dialog默认的背景变暗
            window.setDimAmount(0.0f)
        }

        // 设置背景色（默认半透明黑色）
        val maskColor = request?.config?.maskColor ?: DEFAULT_MASK_COLOR
        setBackgroundColor(PopLayerUtils.parseColor(maskColor))

        // 设置点击空白区域关闭事件
        enableMaskDismiss = (request?.config?.enableMaskDismiss == true)
                || (request?.config?.closeVisible == false)
        setOnClickListener(OnClickListener {
            if (enableMaskDismiss) {
                close(CloseReason.CLICK_BLANK)
            }
        })

        // 设置Dialog取消时的关闭事件
        d.setOnCancelListener(DialogInterface.OnCancelListener {
            // Covers cancels such as the back key; skipped when close already ran or when the
            // dialog's own dismiss and re-show cycle is in progress.
            if (!closed.get() && !d.isDismissing) {
                // 由Dialog内部自行dismiss引起的取消不视为用户关闭
                close(CloseReason.CLICK_BLANK)
            }
        })
        dialog = d
    }

    /**
     * After this, a later close still flips the flag and tries nothing else, because request,
     * dialog and listener are all null.
     */
    open fun destroy() {
        customTarget = null
        request = null
        activityRef = null
        eventListener = null
        dialog?.cancelDismissCheck()
        dialog = null
    }

    /**
     * Three separate try blocks: a failed precondition check is reported and stops, a failed show
     * closes the layer, and errors from markShown or onShow are only reported.
     */
    open fun display() {
        try {
            if (closed.get()) {
                return
            }

            // 检查Activity是否处于resumed状态
            if (!isActivityResumed) {
                return
            }
        } catch (e: Exception) {
            AssertUtil.fail(e)
            return
        }
        try {
            if (dialog != null) {
                dialog!!.show()
            }
        } catch (ignored: Exception) {
            // Dialog.show throws when the activity's window token is no longer valid, so a failed
            // show is treated as the page having gone away.
            close(CloseReason.PAGE_SWITCH)
            return
        }
        try {
            if (request != null) {
                request!!.markShown()
            }
            if (eventListener != null) {
                eventListener!!.onShow(this)
            }
        } catch (e: Exception) {
            AssertUtil.fail(e)
        }
    }

    /**
     * Order matters: the request is marked closed before dismissal, and dismissal errors are
     * swallowed so onClose still runs.
     */
    open fun close(reason: String = CloseReason.USER_CLOSE) {
        try {
            // A second call, such as a dialog cancel arriving after a mask tap, returns here
            // without reporting again.
            if (!closed.compareAndSet(false, true)) {
                return
            }
            if (request != null) {
                request!!.markClosed()
            }
            try {
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            } catch (ignored: Exception) {
            }
            if (eventListener != null) {
                eventListener!!.onClose(this, reason)
            }
        } catch (e: Exception) {
            AssertUtil.fail(e)
        }
    }

    protected abstract fun getMainImageView(): RoundedImageView?
    protected abstract fun getExtraHeight(): Int

    protected open fun onImageSizeApplied(finalWidth: Int, finalHeight: Int) {}

    /**
     * Does nothing when the subclass has no main image view; any exception while building the
     * request closes with INVALID_DATA.
     */
    protected fun loadImageFromCache(url: String) {
        if (getMainImageView() != null) {
            try {
                loadStartTime = SystemClock.uptimeMillis()
                customTarget = object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        if (placeholder is GifDrawable) {
                            placeholder.stop()
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        close(CloseReason.INVALID_DATA)
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Elapsed uptime since the request was issued, kept for subclasses.
                        loadDuration = abs(SystemClock.uptimeMillis() - loadStartTime)
                        if (resource is GifDrawable) {
                            resource.start()
                        }
                        // Sizing and display run before the show statistic is recorded.
                        onImageLoaded(resource)
                        val req = this@PopLayerView.request
                        if (req != null) {
                            PopLayerTracker.getInstance().statShow(req)
                        }
                    }
                }
                // With onlyRetrieveFromCache, an image absent from the cache ends in onLoadFailed
                // and closes the layer instead of downloading.
                Glide.with(context)
                    .load(url)
                    .onlyRetrieveFromCache(true) // 强制只从缓存读取，不进行网络请求
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(customTarget!!)
            } catch (ex: Exception) {
                close(CloseReason.INVALID_DATA)
            }
        }
    }

    protected open fun navToUrl(popConfig: PopConfig?) {
        if (eventListener != null) {
            eventListener!!.onNavigateToUrl(this, popConfig)
        }
    }

    /**
     * Closes on an unusable ratio; returns quietly when calculateImageSize already closed the
     * layer.
     */
    protected fun onImageLoaded(drawable: Drawable) {
        val req = request
        if (req != null) {
            val config = req.config
            if (config != null) {
                // 计算图片比例
                val imageRatio = calculateImageRatio(drawable, config.resource)
                // A zero image width gives 0, a zero height gives Infinity or NaN; all close with
                // INVALID_DATA.
                if (imageRatio < 0.001f || imageRatio.isNaN() || imageRatio.isInfinite()) {
                    close(CloseReason.INVALID_DATA)
                    return
                }

                // 计算图片尺寸
                val sizeResult = calculateImageSize(imageRatio) ?: return

                // 应用尺寸到视图
                applyImageSize(drawable, imageRatio, sizeResult)
            }
        }
    }

    /**
     * Configured dp dimensions override the drawable's intrinsic size only when both are positive;
     * for example 300 by 400 dp gives 0.75 at any density.
     */
    private fun calculateImageRatio(drawable: Drawable, resource: Resource): Float {
        var imageWidth = drawable.intrinsicWidth
        var imageHeight = drawable.intrinsicHeight

        if (resource.width > 0 && resource.height > 0) {
            imageWidth = PopLayerUtils.dpToPx(context, resource.width)
            imageHeight = PopLayerUtils.dpToPx(context, resource.height)
        }

        return imageWidth.toFloat() / imageHeight
    }

    /**
     * Example: screen 1080 px and margin 60 px give 960, maxWidth 900 px wins; ratio 0.5 gives
     * height 1800; with extra 200 and available height 1600, content is capped at 1400, scale
     * 0.778, width 700.
     */
    private fun calculateImageSize(originalRatio: Float): ImageSizeResult? {
        val sizeConfig = PopLayerAguaController.getPopLayerSizeConfig()

        val clampedRatio =
            originalRatio.coerceIn(sizeConfig.minImageRatio, sizeConfig.maxImageRatio)
        val maxWidthPx = PopLayerUtils.dpToPx(context, sizeConfig.maxWidth)
        val horizontalMarginPx = context.resources
            .getDimensionPixelSize(R.dimen.poplayer_image_horizontal_margin)

        // Prefers the laid-out width of the dialog's decor view and falls back to the screen width
        // before layout.
        val decor: View? = if (dialog != null && dialog!!.getWindow() != null) dialog!!.getWindow()!!
            .getDecorView() else null
        val screenWidth = if (decor != null && decor.getWidth() > 0) decor.getWidth()
        else PopLayerUtils.getScreenWidth(context)
        val availableWidthPx = screenWidth - 2 * horizontalMarginPx

        val finalWidthPx = min(availableWidthPx, maxWidthPx)
        var finalHeightPx = (finalWidthPx / clampedRatio).toInt()

        if (finalWidthPx <= 0 || finalHeightPx <= 0) {
            close(CloseReason.INVALID_DATA)
            return null
        }

        val extraHeightPx = getExtraHeight()
        val availableHeightPx = PopLayerUtils.getAvailableHeight(context)

        // The shrunk result keeps the clamped ratio because width and height scale by the same
        // factor.
        if (finalHeightPx + extraHeightPx > availableHeightPx) {
            val maxContentHeightPx = availableHeightPx - extraHeightPx
            val scaleFactor = maxContentHeightPx / finalHeightPx.toFloat()
            finalHeightPx = maxContentHeightPx
            val adjustedWidthPx = (finalWidthPx * scaleFactor).toInt()
            return ImageSizeResult(adjustedWidthPx, finalHeightPx, clampedRatio)
        }

        return ImageSizeResult(finalWidthPx, finalHeightPx, clampedRatio)
    }

    /**
     * display runs even when there is no image view, once onImageSizeApplied has run.
     */
    private fun applyImageSize(drawable: Drawable, originalRatio: Float, sizeResult: ImageSizeResult) {
        val imageView = getMainImageView()
        if (imageView != null) {
            val layoutParams = imageView.layoutParams
            layoutParams.width = sizeResult.finalWidth
            layoutParams.height = sizeResult.finalHeight
            imageView.layoutParams = layoutParams
            // When clamping changed the ratio, rounding is dropped; FIT_CENTER then fits the whole
            // image inside the box without cropping.
            if (originalRatio != sizeResult.clampedRatio) {
                imageView.setCornerRadius(0f)
            }
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setImageDrawable(drawable)
        }

        onImageSizeApplied(sizeResult.finalWidth, sizeResult.finalHeight)
        display()
    }

    /**
     * Records the first size, then closes on any later change; for example a rotation from
     * 1080x2400 to 2400x1080 closes with SCREEN_SIZE_CHANGED.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (lastWidth == 0 && lastHeight == 0) {
            lastWidth = w
            lastHeight = h
        } else {
            if (w != lastWidth || h != lastHeight) {
                close(CloseReason.SCREEN_SIZE_CHANGED)
            }
        }
    }

    /**
     * Closes only a dialog that is still showing, so a window hidden before show or after close
     * reports nothing.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != View.VISIBLE) {
            val d = dialog
            if (!closed.get() && d != null && d.isShowing) {
                close(CloseReason.PAGE_SWITCH)
            }
        }
    }

    /**
     * When its check runs on a showing dialog, it dismisses and shows again with isDismissing set,
     * so the show override and the outer cancel listener treat the cycle as internal.
     */
    private class TopMostDialog(context: Context, theme: Int) : Dialog(context, theme) {
        private val handler = Handler(Looper.getMainLooper())
        private val dismissCheck = Runnable {
            if (isShowing && !isDismissing) {
                isDismissing = true
                try {
                    dismiss()
                    // Calls Dialog.show directly, bypassing this class's show override.
                    super@TopMostDialog.show()
                } catch (ignored: Exception) {
                } finally {
                    isDismissing = false
                }
            }
        }
        var isDismissing = false
            private set
        private var shown = false

        /**
         * Removes any pending check from the main-thread handler; destroy calls this before
         * dropping the dialog.
         */
        fun cancelDismissCheck() {
            handler.removeCallbacks(dismissCheck)
        }

        /**
         * The shown flag is reset only for external show calls, not for the internal re-show.
         */
        override fun show() {
            if (!isDismissing) {
                shown = false
            }
            super.show()
        }
    }

    /**
     * Carries the clamped ratio so applyImageSize can tell whether clamping changed the image's
     * own ratio.
     */
    private data class ImageSizeResult(val finalWidth: Int, val finalHeight: Int, val clampedRatio: Float)

    /**
     * Reason strings passed to onClose.
     */
    object CloseReason {
        /** 用户主动关闭 */
        const val USER_CLOSE: String = "user_close"

        /** 页面切换、窗口不可见时自动触发关闭 */
        const val PAGE_SWITCH: String = "page_switch"

        /** 数据无效导致关闭，包括图片加载失败、尺寸无效等 */
        const val INVALID_DATA: String = "invalid_data"

        /** 屏幕尺寸变化导致关闭 */
        const val SCREEN_SIZE_CHANGED: String = "screen_size_changed"

        /** 点击空白区域导致关闭，当启用了点击空白关闭功能时有效 */
        const val CLICK_BLANK: String = "click_blank"

        /** 点击关闭图标导致关闭 */
        const val CLICK_ICON: String = "click_icon"
    }

    companion object {
        /**
         * Used when the request has no mask color; parsed by PopLayerUtils.parseColor.
         */
        private const val DEFAULT_MASK_COLOR = "#80000000"
    }
}
