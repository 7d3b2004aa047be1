package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A mini app (windmill) page as seen by the js plugins: the latest calling bridge context, and the
 * pending calls by callback id. The page's screen and url come from the latest caller.
 */
public class WMLInstance implements IPluginManagerContext {

    private static final String TAG = "WMLInstance";

    /** The latest caller. */
    public BridgeCallback bridgeContext;

    /** Calls waiting for their answer, by callback id. */
    public final Map<String, BridgeCallback> callbacks = new ConcurrentHashMap<String, BridgeCallback>();

    private final String containerId = "wml_" + Integer.toHexString(System.identityHashCode(this));

    private final IConsole console = new IConsole() {
        @Override
        public void log(Object... message) {
            Log.i(TAG, Arrays.toString(message));
        }

        @Override
        public void info(Object... message) {
            Log.i(TAG, Arrays.toString(message));
        }

        @Override
        public void warn(Object... message) {
            Log.w(TAG, Arrays.toString(message));
        }

        @Override
        public void error(Object... message) {
            Log.e(TAG, Arrays.toString(message));
        }

        @Override
        public void debug(Object... message) {
            Log.d(TAG, Arrays.toString(message));
        }
    };

    @Override
    public IConsole console() {
        return console;
    }

    @Override
    public String getContainerId() {
        return containerId;
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public INuvaContext getNuvaContext() {
        return null;
    }

    @Override
    public void reload() {
        // A windmill page reloads through its container, not through the plugins.
    }

    @Override
    public Context getContext() {
        BridgeCallback caller = bridgeContext;
        return caller != null ? caller.getContext() : null;
    }

    @Override
    public String getCurrentUrl() {
        BridgeCallback caller = bridgeContext;
        return caller != null ? caller.getUrl() : null;
    }

    @Override
    public String getRealUrl(String originUrl) {
        return originUrl;
    }
}
