/*
 * Ties a mini-app page to its activity and serves as the context its plugin manager asks for the
 * activity, the current URL and the container id, and calls on to reload.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alipay.mobile.h5container.api.H5Page;

/**
 * The controller of a legacy mini-app page (MiniappActivity): the page and the plugin manager that
 * runs the page's ddExec calls with the app's own JS APIs.
 */
public class MiniappInstance implements IPluginManagerContext {

    public final Activity activity;
    public final H5Page page;
    public PluginManager pluginManager;

    public MiniappInstance(Activity activity, H5Page page) {
        this.activity = activity;
        this.page = page;
        // Created last, after page is set, because the manager keeps this instance and later reads
        // its page to send events.
        this.pluginManager = new MiniappPluginManager(this);
    }

    @Override
    public IConsole console() {
        return null;
    }

    @Override
    public String getContainerId() {
        // Built from this object's hashCode and written as a decimal string.
        return String.valueOf(hashCode());
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public INuvaContext getNuvaContext() {
        return null;
    }

    @Override
    public void reload() {
        // Posted to the web view's own view, so the reload runs later on that view's thread rather
        // than inside the caller's stack.
        page.getWebView().getView().post(new Runnable() {
            @Override
            public void run() {
                ((android.webkit.WebView) page.getWebView().getView()).reload();
            }
        });
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getCurrentUrl() {
        return page.getUrl();
    }

    @Override
    public String getRealUrl(String originUrl) {
        // URLs are returned unchanged.
        return originUrl;
    }
}
