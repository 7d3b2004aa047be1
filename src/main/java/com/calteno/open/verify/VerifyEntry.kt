/*
 * Process-wide entry point that holds the active configuration, hands service registrations to
 * ServiceManager and starts the verification activity. init must run before config readers such as
 * the default assert and trace adapters, and release clears the config again.
 */
package com.calteno.open.verify

import android.content.Context
import android.content.Intent
import com.calteno.open.verify.services.IService
import com.calteno.open.verify.services.ServiceManager
import com.calteno.open.verify.utils.AssertUtil
import com.calteno.open.verify.view.TocIdentifyVerifyActivity

class VerifyEntry private constructor() {

    private var config: VerifyConfig? = null

    val verifyConfig: VerifyConfig?
        get() = config


    fun init(config: VerifyConfig) {
        AssertUtil.mustNotNull(config)

        this.config = config
    }

    fun isDebug(): Boolean {
        // False both before init and after release, because the config is null then.
        return if (config != null) config!!.isDebug else false
    }

    fun registerService(clazz: Class<out IService>, service: IService) {
        ServiceManager.setService(clazz, service)
    }

    fun release() {
        config = null
    }

    fun startVerify(context: Context) {
        val intent = Intent(context, TocIdentifyVerifyActivity::class.java)
        context.startActivity(intent)
    }

    companion object {
        const val TAG = "verify"
        /**
         * Created on first access under a lock, so concurrent callers share one instance.
         */
        val INSTANCE: VerifyEntry by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VerifyEntry()
        }
    }
}
