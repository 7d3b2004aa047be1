/*
 * Keeps one controller per activity and runs one pay task at a time through a bound dispatcher. A
 * caller gets the controller from with(), installs the dispatcher, protocols and end callback with
 * bind(), then calls start(). start() sets the initial stage, lets the dispatcher handle the start
 * and advances to the first next stage. In doNext, doError and doSuccess the stage manager is
 * updated before the dispatcher handler runs. finish() records the result once, notifies the
 * dispatcher and callback, then drops both, so each new task needs another bind.
 */
package com.calteno.open.pay.core

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calteno.open.pay.tools.PayLogger
import java.util.WeakHashMap

class PayCashierController private constructor(
    mActivity: FragmentActivity
) : IPayController,
    DefaultLifecycleObserver {

    private val stageManager: PayStageManager = PayStageManager()

    companion object {

        // One controller per lifecycle owner, released when the owner is destroyed
        private val controllers = WeakHashMap<LifecycleOwner, PayCashierController>()

        operator fun get(owner: LifecycleOwner): PayCashierController? {
            return controllers[owner]
        }

        // Repeated calls for one activity return the stored controller, so the observer is added
        // only once.
        fun with(owner: FragmentActivity): PayCashierController {
            var controller = controllers[owner]
            if (controller == null) {
                controller = PayCashierController(owner)
                owner.lifecycle.addObserver(controller)
                controllers[owner] = controller
            }

            return controller
        }

    }

    private var callback: IPayTaskCallback? = null

    override val activity: FragmentActivity = mActivity

    /**
     * Set only by bind and cleared by finish. While it is null, doNext, doError, doSuccess and
     * lifecycle forwarding have no effect.
     */
    override var dispatcher: IPayDispatcher? = null
        private set

    override val protocolManager: PayProtocolManager = PayProtocolManager()

    override val statusManager: PayStageManager
        get() {
            return stageManager
        }

    private var running = false

    override val isRunning: Boolean
        get() {
            return running
        }

    /**
     * onBind runs before the field is assigned, so during onBind the dispatcher property still
     * holds the previous value.
     */
    internal fun bind( dispatcher: IPayDispatcher,  protocolList: List<PayProtocol>,  callback: IPayTaskCallback): IPayController {
        PayLogger.d("PayCashierController", "bind")

        protocolManager.setProtocols(protocolList)
        this.callback = callback
        dispatcher.onBind(this)

        this.dispatcher = dispatcher

        return this
    }

    override fun doError( param: PayParam) {
        PayLogger.d("PayCashierController", "doError: param = $param")
        if (dispatcher != null) {
            stageManager.statusError(param)
            dispatcher!!.handleError(param)
        }

    }

    /**
     * The stage comes from nextStage before handleNext runs, so the handler sees the new stage.
     */
    override fun doNext( param: PayParam) {
        PayLogger.d("PayCashierController", "doNext: param = $param")
        if (dispatcher != null) {
            stageManager.moveToStage(param, dispatcher!!.nextStage(param))
            dispatcher!!.handleNext(param)
        }

    }

    /**
     * Unlike the other steps, this needs no bound dispatcher and calls no handler; it only moves
     * to stage 2.
     */
    override fun doRePay( param: PayParam) {
        PayLogger.d("PayCashierController", "doRePay: param = $param")
        stageManager.moveToStage(param, 2)

    }

    override fun doSuccess( param: PayParam) {
        PayLogger.d("PayCashierController", "doSuccess: param = $param")
        if (dispatcher != null) {
            stageManager.statusSuccess(param)
            dispatcher!!.handleSuccess(param)
        }

    }

    /**
     * Example: with result -100, finish(p, 0) sets 0 and notifies. A later finish(p, 1) returns
     * early, so the result stays 0 and there is no second callback.
     */
    override fun finish( param: PayParam,  result: Int) {
        PayLogger.d("PayCashierController", "endTask: param = $param")
        // Only a param whose result is still -100 gets finished
        if ( param.result != -100 ) {
            return
        }

        param.result = result

        if (dispatcher != null) {
            dispatcher!!.handleFinish(param)
        }

        // running is already false when onEndTask runs; the dispatcher and callback are dropped
        // only after it.
        running = false

        if (callback != null) {
            callback!!.onEndTask(param)
        }

        callback = null
        dispatcher = null

    }

    /**
     * A second start while running is ignored. With no dispatcher, the flag is reset and nothing
     * is handled.
     */
    override fun start( param: PayParam) {
        if (running) {
            PayLogger.w("PayCashierController", "start: task is running!")
            return
        }
        running = true
        PayLogger.d("PayCashierController", "start: param = $param")

        if (dispatcher != null) {
            stageManager.initStage(param)
            dispatcher!!.handleStart(param)
            doNext(param)

            return
        }
        running = false
    }

    override fun onCreate( owner: LifecycleOwner) {
        PayLogger.d("PayCashierController", "owner onCreate")
        if (dispatcher != null) {
            dispatcher!!.onCreate(owner)
        }

    }

    /**
     * Removing the entry makes a later with() for this owner create a fresh controller; the
     * dispatcher and callback are left as they are.
     */
    override fun onDestroy( owner: LifecycleOwner) {
        PayLogger.d("PayCashierController", "owner onDestroy")
        dispatcher?.onDestroy(owner)
        running = false
        controllers.remove(owner)

    }

    /**
     * Pause, resume, start and stop reach the dispatcher only while one is bound.
     */
    override fun onPause( owner: LifecycleOwner) {
        PayLogger.d("PayCashierController", "owner onPause")
        if (dispatcher != null) {
            dispatcher!!.onPause(owner)
        }

    }

    override fun onResume( owner: LifecycleOwner) {
        PayLogger.d("PayCashierController", "owner onResume")
        if (dispatcher != null) {
            dispatcher!!.onResume(owner)
        }

    }

    override fun onStart( owner: LifecycleOwner) {
        PayLogger.d("PayCashierController", "owner onStart")
        if (dispatcher != null) {
            dispatcher!!.onStart(owner)
        }

    }

    override fun onStop( owner: LifecycleOwner) {
        PayLogger.d("PayCashierController", "owner onStop")
        if (dispatcher != null) {
            dispatcher!!.onStop(owner)
        }

    }

}
