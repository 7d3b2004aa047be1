package com.alibaba.android.uc.service.base;

/**
 * Empty defaults for all three hooks, so subclasses override only what they need.
 */
public abstract class BaseSTServiceWrapper implements ISTService {

    @Override
    public void onLogin() {
        //NO OP
    }

    @Override
    public void onLogout() {
        //NO OP
    }

    @Override
    public void onUnregister() {
        //NO OP
    }
}
