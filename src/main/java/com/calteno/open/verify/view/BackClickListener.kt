/*
 * Closes the activity that hosts the clicked view, and does nothing when no activity is found for
 * it.
 */
package com.calteno.open.verify.view

import android.view.View
import com.calteno.open.verify.utils.VerifyUtils as ViewUtils

/**
 * 点击左侧按钮时关闭所在的Activity
 */
internal object BackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ViewUtils.findActivity(v)?.finish()
    }
}
