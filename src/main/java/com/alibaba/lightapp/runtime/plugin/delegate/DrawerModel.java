/*
 * Abstract drawer delegate for the Drawer component: subclasses carry out init, config, open,
 * close, enable and disable, and callbackInitStatus reports the init result back up to the bound
 * Drawer.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.ui.Drawer;

import org.json.JSONObject;

public abstract class DrawerModel extends Component.DelegateModel<Drawer> {
    public abstract void init(Drawer.Config config);
    public abstract void config(Drawer.Config config);
    public abstract boolean open();
    public abstract boolean close();
    public abstract void enable();
    public abstract void disable();
    /**
     * Forwards the status and JSON result unchanged, and does nothing when getComponent() returns
     * null.
     */
    public void callbackInitStatus(int status, JSONObject result) {
        if (getComponent() != null) {
            getComponent().callbackInitStatus(status, result);
        }
    }
}
