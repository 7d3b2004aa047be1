/*
 * Subscriber whose onTrigger receives a LoginState value, either IN or OUT.
 */
package com.calteno.open.comment.trigger.interfaces.trigger;

/**
 * 说明：登录状态变化触发器
 */
public interface ILoginStateTrigger extends IBaseTrigger<ILoginStateTrigger.LoginState> {

    enum LoginState {
        IN,
        OUT
    }

}
