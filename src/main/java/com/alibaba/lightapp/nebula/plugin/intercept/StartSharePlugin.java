/*
 * Registers an H5 plugin for the "startShare" event. interceptEvent returns true for exactly that
 * action, and handleEvent hands the event to the superclass. onInitialize registers the plugin
 * with H5ActivityResultManager and onRelease removes it, so they must be called in pairs. Without
 * a patch, onGetResult ignores results. ipc$super lets patched code reach the superclass
 * onInitialize, handleEvent and onRelease; handleEvent is the only one whose result is returned.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.content.Intent;

import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class StartSharePlugin extends NebulaPlugin implements OnH5ActivityResult {
    public static transient volatile IpChange $ipChange;

    @Override
    public final String getPluginEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        // interceptEvent compares against this same name, so the two strings must stay identical.
        return "startShare";
    }

    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onInitialize.(Lcom/alipay/mobile/h5container/api/H5CoreNode;)V", new Object[]{this, h5CoreNode});
            return;
        }
        super.onInitialize(h5CoreNode);
        // The manager keeps this plugin until onRelease removes it.
        H5ActivityResultManager.getInstance().put(this);
    }

    @Override
    public boolean interceptEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("interceptEvent.(Lcom/alipay/mobile/h5container/api/H5Event;Lcom/alipay/mobile/h5container/api/H5BridgeContext;)Z", new Object[]{this, h5Event, h5BridgeContext})).booleanValue();
        }
        // True only for "startShare"; any other action, including a null one, gives false.
        return "startShare".equals(h5Event.getAction());
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("handleEvent.(Lcom/alipay/mobile/h5container/api/H5Event;Lcom/alipay/mobile/h5container/api/H5BridgeContext;)Z", new Object[]{this, h5Event, h5BridgeContext})).booleanValue();
        }
        // Passes the superclass's result through without handling the event here.
        return super.handleEvent(h5Event, h5BridgeContext);
    }

    @Override
    public void onRelease() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onRelease.()V", new Object[]{this});
            return;
        }
        super.onRelease();
        // Removal happens after the superclass releases, mirroring the order used in onInitialize.
        H5ActivityResultManager.getInstance().remove(this);
    }

    @Override
    public void onGetResult(int i, int i2, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // Without a patch, activity results are ignored.
            ipChange.ipc$dispatch("onGetResult.(IILandroid/content/Intent;)V", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), intent});
        }
    }

    // Routes super calls requested by patched code, selected by the hash of the method signature.
    public static Object ipc$super(StartSharePlugin startSharePlugin, String str, Object... objArr) {
        try {
            Boolean result;
            // The void cases set result to null, while the handleEvent case boxes its boolean so
            // it can be returned as an Object. An unknown signature throws InstantReloadException,
            // naming the string, its hash and the class path.
            switch (str.hashCode()) {
                case -1885733647:
                    startSharePlugin.super$onInitialize((H5CoreNode) objArr[0]);
                    result = null;
                    break;
                case -1820049903:
                    result = Boolean.valueOf(startSharePlugin.super$handleEvent((H5Event) objArr[0], (H5BridgeContext) objArr[1]));
                    break;
                case 691263919:
                    startSharePlugin.super$onRelease();
                    result = null;
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            str, Integer.valueOf(str.hashCode()),
                            "com/alibaba/lightapp/nebula/plugin/intercept/StartSharePlugin"));
            }
            return result;
        } catch (Throwable throwable) {
            // Passes checked exceptions through without wrapping them.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        // Because of erasure, the original throwable is thrown as it is; the return type only lets
        // callers write throw.
        throw (T) throwable;
    }

    private void super$onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
    }

    /**
     * Exposes super.handleEvent to the static ipc$super, which cannot use super itself.
     */
    private boolean super$handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        return super.handleEvent(h5Event, h5BridgeContext);
    }

    private void super$onRelease() {
        super.onRelease();
    }
}
