package unnamed;

import android.os.IBinder;

import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;

/**
 * Named binders shared between the app's processes, kept by {@link DDServiceManager}; the names
 * are those of {@link com.alibaba.android.dingtalkbase.bizframework.ipc.ServiceRegistry}.
 */
public final class BridgeRegistry {

    private BridgeRegistry() {
    }

    public static void addBridge(String name, IBinder bridge) {
        DDServiceManager.addService(name, bridge);
    }

    /** The binder registered under the name, or null when there is none (may wait for the manager). */
    @SuppressWarnings("deprecation")
    public static IBinder getBinder(String name) {
        return DDServiceManager.getService(name);
    }
}
