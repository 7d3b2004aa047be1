/*
 * Lazily created singleton that registers itself with LifecycleManager as a login observer and
 * forwards each login as IN and each logout as OUT to its triggers.
 */
package com.calteno.open.seer.trigger.logout;

import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.liferecycle.observer.ILoginLifecycleObserver;
import com.calteno.open.seer.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.ILoginStateTrigger;

public class LoginTriggerHandler extends BaseTriggerHandler<ILoginStateTrigger> implements ILoginLifecycleObserver {

    public static LoginTriggerHandler getInstance() {
        return LoginTriggerHandler.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance, and with it the registration, is built thread-safely on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final LoginTriggerHandler instance = new LoginTriggerHandler();
    }

    @Override
    public void onLogin() {
        notifyTrigger(ILoginStateTrigger.LoginState.IN);
    }

    @Override
    public void onLogout() {
        notifyTrigger(ILoginStateTrigger.LoginState.OUT);
    }

    /**
     * Registration happens only here, so no login events are forwarded until getInstance has been
     * called once.
     */
    private LoginTriggerHandler() {
        LifecycleManager.getInstance().registerObserver(this);
    }
}
