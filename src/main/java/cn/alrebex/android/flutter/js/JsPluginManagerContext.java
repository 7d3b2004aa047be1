package cn.alrebex.android.flutter.js;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.Arrays;

/**
 * Context of the js plugins when Flutter calls them: there is no web page, so the activity is the
 * top one, the url is empty and nothing can be reloaded. The plugins' console goes to logcat.
 */
public class JsPluginManagerContext implements IPluginManagerContext {

    private static final String TAG = "FlutterJsPlugin";
    public static final String CONTAINER_ID = "flutter";

    private final IConsole mConsole = new IConsole() {
        @Override
        public void log(Object... message) {
            Log.d(TAG, Arrays.toString(message));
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
        return mConsole;
    }

    @Override
    public String getContainerId() {
        return CONTAINER_ID;
    }

    @Override
    public Activity getActivity() {
        return AppLifeCycleMonitor.getTopActivity();
    }

    @Override
    public INuvaContext getNuvaContext() {
        return null;
    }

    @Override
    public void reload() {
    }

    @Override
    public Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : Foundation.getApplication();
    }

    @Override
    public String getCurrentUrl() {
        return "";
    }

    @Override
    public String getRealUrl(String originUrl) {
        return originUrl;
    }
}
