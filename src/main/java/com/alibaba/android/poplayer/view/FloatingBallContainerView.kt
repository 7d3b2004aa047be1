/*
 * A FrameLayout that stacks floating-ball views vertically inside a ScrollView pinned to the
 * bottom-end corner. The ballViews list stays index-aligned with ballContainer's children. Balls
 * are built from PopConfig and removed by id, either at once or after a 150 ms fade when their
 * close button is clicked. Clicks and closures are forwarded to a listener, which also gets
 * onAllBallsClosed when a removal empties the list. updateWithAnimation runs fade-out, clear, the
 * caller's add action and fade-in in that order. The view starts INVISIBLE and never shows itself,
 * so callers must change its visibility.
 */
package com.alibaba.android.poplayer.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.RequiresApi
import com.alibaba.android.poplayer.model.PopConfig
import com.alibaba.android.r.R
import java.lang.ref.WeakReference

/**
 * 悬浮球容器视图 负责管理多个悬浮球的显示、动画和交互
 */
class FloatingBallContainerView(context: Context) : FrameLayout(context),
    FloatingBallItemView.OnFloatingBallListener {

    private val ballContainer: LinearLayout
    private val scrollView: ScrollView

    /**
     * Mirrors ballContainer's children in the same order. Every add and remove in this class
     * updates both so lookups by id match what is on screen.
     */
    private val ballViews = mutableListOf<FloatingBallItemView>()
    /**
     * Held weakly so the container does not keep an Activity alive. It is only set and cleared
     * here, never read.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var listener: OnFloatingBallContainerListener? = null

    init {
        // 初始设置
        isClickable = false
        isFocusable = false
        // Stays hidden until a caller makes it visible; none of the methods here change this
        // view's own visibility.
        visibility = INVISIBLE

        // 创建滚动容器作为主视图
        scrollView = ScrollView(context).apply {
            // 设置ScrollView的布局参数，使其位于父容器右下角
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                val margin = context.resources.getDimensionPixelSize(R.dimen.floating_ball_margin_right)
                val marginBottom = context.resources.getDimensionPixelSize(R.dimen.floating_ball_margin_bottom)
                // The bottom dimension is used for both top and bottom margins, so the scroll area
                // is inset equally from both edges when the list grows tall.
                setMargins(0, marginBottom, margin, marginBottom)
            }

            // 配置滚动参数
            isFillViewport = true
            // Scrolling is kept for long lists, but no scrollbar is drawn.
            isVerticalScrollBarEnabled = false
            visibility = VISIBLE
        }

        // 创建悬浮球容器
        ballContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            visibility = VISIBLE
        }

        // 将悬浮球容器添加到ScrollView中
        scrollView.addView(ballContainer)
        addView(scrollView)

    }

    /**
     * 添加悬浮球到末尾
     */
    fun addFloatingBall(config: PopConfig) {
        // Passing -1 relies on addFloatingBallAt's out-of-range rule to append.
        addFloatingBallAt(config, -1)
    }

    /**
     * 在指定位置添加悬浮球
     */
    fun addFloatingBallAt(config: PopConfig, index: Int) {
        val ballView = FloatingBallItemView(context, config)
        ballView.setOnFloatingBallListener(this)
        ballView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Every ball, including the first, gets the spacing as a top margin.
            setMargins(0, ballView.context.resources.getDimensionPixelSize(R.dimen.floating_ball_spacing), 0, 0)
        }

        // 位置越界时添加到末尾
        val insertIndex = if (index < 0 || index > ballViews.size) ballViews.size else index
        ballViews.add(insertIndex, ballView)
        // The same index is used for the list and the layout so the two stay aligned.
        ballContainer.addView(ballView, insertIndex)
    }

    // 检查是否所有悬浮球都不可见
    fun areAllBallsInvisible(): Boolean {
        // An empty container returns false, so "no balls" is not reported as "all hidden".
        // Otherwise the result is true only when every ball is INVISIBLE or GONE.
        if (ballViews.isEmpty()) return false
        return ballViews.all { it.visibility != VISIBLE }
    }

    /**
     * 清空所有悬浮球
     */
    fun clearAllBalls() {
        // 取消任何进行中的动画
        ballContainer.animate().cancel()

        // 取消每个悬浮球的动画并销毁资源
        ballViews.forEach { ballView ->
            ballView.animate().cancel()
            // Clearing notifies no listener; callers that need closure events must use the removal
            // methods instead.
            ballView.destroy()
        }

        // 清空列表
        ballViews.clear()

        // 移除容器内所有视图
        ballContainer.removeAllViews()
    }

    // =========== 悬浮球管理方法 ===========

    /**
     * 根据ID关闭特定悬浮球
     */
    fun closeFloatingBallById(id: String): Boolean {
        val ballView = ballViews.find { it.config.id == id }
        return ballView?.let {
            val config = it.config
            it.destroy()
            ballContainer.removeView(it)
            ballViews.remove(it)
            // Here the container itself is passed as the view, whereas onCloseClicked passes the
            // ball's own view.
            listener?.onBallClosed(this, config)

            if (ballViews.isEmpty()) {
                listener?.onAllBallsClosed()
            }
            // Returns true when a ball with that id existed and was removed, and false otherwise.
            true
        } ?: false
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        // Detaching from the parent comes after clearing, so no ball views remain attached when
        // the container leaves the hierarchy.
        clearAllBalls()
        listener = null
        activityRef = null

        // 从父视图中移除自己
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * 获取当前悬浮球数量
     */
    fun getBallCount(): Int {
        return ballViews.size
    }

    /**
     * 获取所有悬浮球ID
     */
    fun getBallIds(): List<String> {
        return ballViews.map { it.config.id }
    }


    /**
     * 处理悬浮球关闭按钮点击
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCloseClicked(view: FloatingBallItemView, config: PopConfig) {
        // 执行消失动画
        val ballToRemove = ballViews.find { it.config.id == config.id }
        // An id that is not present does nothing. During the 150 ms fade the ball stays in
        // ballViews, so getBallCount and getBallIds still include it.
        ballToRemove?.let {
            // 设置透明度为0的动画
            it.animate()
                .alpha(0f)
                .setDuration(150) // 使用标准短动画时间
                .withEndAction {

                    // 动画结束后销毁并移除
                    it.destroy()
                    ballContainer.removeView(it)
                    ballViews.remove(it)
                    // Listener calls happen only after the fade ends, not when the click occurs.
                    listener?.onBallClosed(view, config)

                    // 检查是否所有悬浮球都已关闭
                    if (ballViews.isEmpty()) {
                        listener?.onAllBallsClosed()
                    }
                }
                .start()
        }
    }

    // =========== 悬浮球交互回调 ===========

    override fun onBallClicked(view: FloatingBallItemView, config: PopConfig) {
        // Clicks are only forwarded; the ball stays in place.
        listener?.onBallClicked(view, config)
    }

    /**
     * 移除悬浮球
     */
    fun removeFloatingBall(config: PopConfig) {
        val ballView = ballViews.find { it.config.id == config.id }
        // Unlike closeFloatingBallById, this sends no onBallClosed. Only onAllBallsClosed fires,
        // and only if the list becomes empty.
        ballView?.let {
            it.destroy()
            ballContainer.removeView(it)
            ballViews.remove(it)

            // 如果所有悬浮球都已关闭，通知监听器
            if (ballViews.isEmpty()) {
                listener?.onAllBallsClosed()
            }
        }
    }

    /**
     * 设置Activity引用
     */
    fun setActivity(activity: Activity?) {
        activityRef = if (activity != null) WeakReference(activity) else null
    }

    /**
     * 设置悬浮球容器监听器
     */
    fun setOnFloatingBallContainerListener(listener: OnFloatingBallContainerListener?) {
        this.listener = listener
    }

    /**
     * 使用动画更新所有悬浮球 执行完整的动画序列：淡出 → 清空 → 添加 → 淡入
     */
    fun updateWithAnimation(addBallsAction: () -> Unit) {
        // 取消任何进行中的动画
        ballContainer.animate().cancel()

        // With no balls, the add action runs before this method returns. Otherwise it runs only
        // after the 150 ms fade-out, so the whole update takes about 300 ms and callers must not
        // expect new balls right away.
        if (ballViews.isEmpty()) {
            // 如果没有现有的悬浮球，直接添加，不执行淡出
            addBallsAction()

            // 从透明度0开始淡入
            ballContainer.alpha = 0f
            ballContainer.animate()
                .alpha(1f)
                .setDuration(150) // 短动画时间
                .start()
        } else {
            // 淡出
            ballContainer.animate()
                .alpha(0f)
                .setDuration(150) // 短动画时间
                .withEndAction {
                    // 清空所有悬浮球
                    clearAllBalls()

                    // 执行添加操作(由调用者控制悬浮球显示顺序)
                    addBallsAction()

                    // 淡入
                    ballContainer.alpha = 0f // 确保从0开始淡入
                    ballContainer.animate()
                        .alpha(1f)
                        .setDuration(150) // 短动画时间
                        .start()
                }
                .start()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Never intercepting lets each ball handle its own touches. Because the container is not
        // clickable, touches outside the balls pass through.
        return false // 让子视图处理所有触摸事件
    }

    /**
     * 悬浮球容器监听器接口
     */
    interface OnFloatingBallContainerListener {
        /**
         * Called when a removal leaves no balls; clearAllBalls and destroy do not trigger it.
         */
        fun onAllBallsClosed()
        fun onBallClicked(view: View, config: PopConfig)
        fun onBallClosed(view: View, config: PopConfig)
    }

    companion object

}
