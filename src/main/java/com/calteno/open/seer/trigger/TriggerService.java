/*
 * Static entry points that route each kind of trigger callback to the handler that raises it.
 * Connection, ground, login, network and upload-engine subscriptions go to one shared handler per
 * kind, reached through getInstance, so every caller sees the same subscriber list and
 * unregistering needs the same trigger object that was registered. Timer subscriptions differ:
 * each call builds its own handler, configures it and hands it back, and this class keeps no
 * reference to it.
 */
package com.calteno.open.seer.trigger;

import com.calteno.open.seer.trigger.connection.ConnectionHandler;
import com.calteno.open.seer.trigger.ground.GroundChangeHandler;
import com.calteno.open.seer.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.IConnectionTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.IGroundStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.ILoginStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.INetworkStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.IUploaderEngineTrigger;
import com.calteno.open.seer.trigger.logout.LoginTriggerHandler;
import com.calteno.open.seer.trigger.network.NetworkHandler;
import com.calteno.open.seer.trigger.timer.TimerTriggerHandler;
import com.calteno.open.seer.trigger.uploader.UploaderEngineHandler;

public class TriggerService {

    /**
     * 注册连接状态变化trigger
     */
    public static void registerConnectionChangeTrigger(IConnectionTrigger trigger) {
        // ConnectionHandler extends BaseTriggerHandler, so registering the same trigger twice
        // keeps a single entry.
        ConnectionHandler.getInstance().register(trigger);
    }

    /**
     * 注册应用运行状态
     */
    public static void registerGroundStateChangeTrigger(IGroundStateTrigger trigger) {
        // The singleton's activity lifecycle callback is installed when it is first created, which
        // may be this call.
        GroundChangeHandler.getInstance().register(trigger);
    }

    /**
     * 订阅登陆相关Trigger
     */
    public static void registerLoginStateChangeTrigger(ILoginStateTrigger trigger) {
        LoginTriggerHandler.getInstance().register(trigger);
    }

    /**
     * 订阅网络状态变化的触发点
     *
     * @param trigger 网络变化的触发点
     */
    public static void registerNetworkStateChangeTrigger(INetworkStateTrigger trigger) {
        NetworkHandler.getInstance().register(trigger);
    }

    /**
     * 注册周期触发检查点
     *
     * @param trigger   定时触发回调
     * @param frequency 定时检查的频率
     * @param tag       用于标识TimerTrigger
     */
    public static ITimerTriggerHandler registerTimerTrigger(ITimerTrigger trigger, int frequency, String tag) {
        // A fresh handler per call, so two calls with the same tag yield two independent handlers;
        // frequency and name are set before the trigger is added, and this method does not call
        // start() on the result.
        TimerTriggerHandler handler = new TimerTriggerHandler();
        handler.setFrequency(frequency);
        handler.setName(tag);
        handler.register(trigger);
        return handler;
    }

    public static void registerUploadEngineTrigger(IUploaderEngineTrigger trigger) {
        UploaderEngineHandler.getInstance().register(trigger);
    }

    /**
     * 取消连接状态变化trigger
     */
    public static void unregisterConnectionChangeTrigger(IConnectionTrigger trigger) {
        // Removal goes by equals on the shared list; a trigger that was never registered leaves
        // the list unchanged.
        ConnectionHandler.getInstance().unregister(trigger);
    }

    /**
     * 取消应用运行状态
     */
    public static void unregisterGroundStateChangeTrigger(IGroundStateTrigger trigger) {
        GroundChangeHandler.getInstance().unregister(trigger);
    }

    /**
     * 取消登陆相关Trigger
     */
    public static void unregisterLoginStateChangeTrigger(ILoginStateTrigger trigger) {
        LoginTriggerHandler.getInstance().unregister(trigger);
    }

    /**
     * 取消网络状态变化的触发点
     *
     * @param trigger 网络变化的触发点
     */
    public static void unregisterNetworkStateChangeTrigger(INetworkStateTrigger trigger) {
        NetworkHandler.getInstance().unregister(trigger);
    }
}
