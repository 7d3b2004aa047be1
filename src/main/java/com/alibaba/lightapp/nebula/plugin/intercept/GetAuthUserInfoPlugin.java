/*
 * Registers an H5 plugin for the "getAuthUserInfo" event. When that action arrives, it claims the
 * event by showing a two-second toast, and it lets every other action through. onInitialize
 * registers the plugin with H5ActivityResultManager and onRelease removes it, so the two calls
 * must come in pairs. Without a patch, onGetResult ignores activity results. ipc$super gives
 * patched code access to the superclass onInitialize and onRelease.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.content.Intent;

import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.framework.adapter.api.MPFramework;

public class GetAuthUserInfoPlugin extends NebulaPlugin implements OnH5ActivityResult {
    public static transient volatile IpChange $ipChange;

    @Override
    public final String getPluginEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        // interceptEvent compares against this same string, so the two must stay identical.
        return "getAuthUserInfo";
    }

    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onInitialize.(Lcom/alipay/mobile/h5container/api/H5CoreNode;)V", new Object[]{this, h5CoreNode});
            return;
        }
        super.onInitialize(h5CoreNode);
        // Registration happens after the superclass has initialized, and it is undone in
        // onRelease.
        H5ActivityResultManager.getInstance().put(this);
    }

    @Override
    public boolean interceptEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if ("getAuthUserInfo".equals(h5Event.getAction())) {
                // Shows the toast for 2000 milliseconds, then returns true to report that the
                // event was intercepted.
                AUToast.makeToast(MPFramework.getApplicationContext(), 0, " getauthuserinfo intercept ", 2000).show();
                return true;
            }
        } else {
            return ((Boolean) ipChange.ipc$dispatch("interceptEvent.(Lcom/alipay/mobile/h5container/api/H5Event;Lcom/alipay/mobile/h5container/api/H5BridgeContext;)Z", new Object[]{this, h5Event, h5BridgeContext})).booleanValue();
        }
        // Reached for any action other than "getAuthUserInfo".
        return false;
    }

    @Override
    public void onRelease() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onRelease.()V", new Object[]{this});
            return;
        }
        super.onRelease();
        H5ActivityResultManager.getInstance().remove(this);
    }

    @Override
    public void onGetResult(int i, int i2, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // Without a patch, the body is empty and the result is dropped.
            ipChange.ipc$dispatch("onGetResult.(IILandroid/content/Intent;)V", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), intent});
        }
    }

    // Routes super calls requested by patched code, selected by the hash of the method signature.
    public static Object ipc$super(GetAuthUserInfoPlugin getAuthUserInfoPlugin, String str, Object... objArr) {
        try {
            // The switch picks the method from the hash of the signature string. Both known cases
            // are void, so they return null. An unknown signature throws InstantReloadException,
            // naming the string, its hash and the class path.
            switch (str.hashCode()) {
                case -1885733647:
                    getAuthUserInfoPlugin.super$onInitialize((H5CoreNode) objArr[0]);
                    break;
                case 691263919:
                    getAuthUserInfoPlugin.super$onRelease();
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            str, Integer.valueOf(str.hashCode()),
                            "com/alibaba/lightapp/nebula/plugin/intercept/GetAuthUserInfoPlugin"));
            }
            return null;
        } catch (Throwable throwable) {
            // Passes checked exceptions through unchanged, even though the method declares none.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        // The generic cast is erased at runtime, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }

    /**
     * These private accessors exist because the static ipc$super cannot call super itself.
     */
    private void super$onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
    }

    private void super$onRelease() {
        super.onRelease();
    }
}
