/*
 * Forwards lifecycle events to the pay helpers after the base dispatcher handles each one, and
 * supplies the base class with this module's repository and cashier UI through the two factory
 * methods.
 */
package cn.alrebex.android.pay.impl

import androidx.lifecycle.LifecycleOwner
import cn.alrebex.android.pay.support.helper.UnifyPayHelper
import cn.alrebex.android.pay.support.helper.WxPayHelper
import com.calteno.open.pay.dispatcher.BasePayDispatcher

/**
 * @desc: 收银台分发中心
 */
class StPayDispatcher : BasePayDispatcher() {
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        WxPayHelper.onPause()
    }

    /**
     * Only resume also reaches UnifyPayHelper; pause and stop go to WxPayHelper alone.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        WxPayHelper.onResume()
        UnifyPayHelper.onResume()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        WxPayHelper.onStop()
    }

    /**
     * Each call builds a fresh instance, so nothing is shared between dispatches.
     */
    override fun createRepository(): StPayRepository {
        return StPayRepository()
    }

    override fun createUi(): StPayCashierUi {
        return StPayCashierUi()
    }
}
