/*
 * A title bar that inflates its own layout into itself and wires the left action to close the
 * hosting activity. Both constructors run the same inflation, so the child views that the setters
 * use exist as soon as construction ends. The color setters take color resource ids, not color
 * values, and resolve them through resources.
 */
package com.calteno.open.verify.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.calteno.open.verify.R
import kotlinx.android.synthetic.main.include_verify_title_bar.view.*

class VerifyTitleBar : LinearLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.include_verify_title_bar, this)
        left_action.setOnClickListener(BackClickListener)
    }

    fun setLeftActionTvColor(colorId: Int) {
        left_action.setTextColor(resources.getColor(colorId))
    }

    fun setRightActionTvColor(colorId: Int) {
        right_action.setTextColor(resources.getColor(colorId))
    }

    fun setTitleTvColor(colorId: Int) {
        verify_title.setTextColor(resources.getColor(colorId))
    }

    fun setLeftActionTitle(title: String?) {
        left_action.text = title
    }

    fun setRightActionTitle(title: String?) {
        right_action.text = title
    }

    fun setTitle(title: String?) {
        verify_title.text = title
    }

    fun setBottomLineVisible(isShow: Boolean) {
        // GONE rather than INVISIBLE, so a hidden line also gives up its space.
        bottom_line.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
