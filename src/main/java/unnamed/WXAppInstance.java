/*
 * Creates one Weex instance per page, keyed by page id, and turns Weex render callbacks into calls
 * on the page listener. A created view counts as a render success, and a render error goes to
 * onRenderError, tagged when isDowngrade matches its code. sendEvent fires a global event on every
 * stored instance, and destroy tears them all down and forgets them.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The Weex page engine of one mini app: each page is a Weex instance. A render error the engine
 * marks as a downgrade is passed on with type "1|", so the page falls back to its H5 version.
 */
public class WXAppInstance implements AppInstance {

    private final Context context;
    /**
     * Weak, so this engine does not keep a perf log alive; the one-argument create passes an empty
     * reference, so nothing is ever marked.
     */
    private final WeakReference<PerfLog> perfRef;
    private final Map<String, WindmillWXInstance> instances = new HashMap<>();

    private WXAppInstance(Context context, WeakReference<PerfLog> perfRef) {
        this.context = context;
        this.perfRef = perfRef;
    }

    public static WXAppInstance create(Context context) {
        return new WXAppInstance(context, new WeakReference<PerfLog>(null));
    }

    public static WXAppInstance create(Context context, WeakReference<PerfLog> weakPerfRef) {
        return new WXAppInstance(context, weakPerfRef);
    }

    @Override
    public void createPage(Context pageContext, String appId, final String pageId, WMLPageObject page,
                           final LoadCallbacks.Listener listener) {
        WindmillWXInstance instance = new WindmillWXInstance(pageContext != null ? pageContext : context, appId, pageId);
        // A second page with the same id replaces the entry, and sendEvent and destroy no longer
        // reach the older instance.
        instances.put(pageId, instance);
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wx, View view) {
                // The listener gets the view as both of its view arguments as soon as Weex creates
                // it, before the render has finished.
                listener.onRenderSuccess(pageId, view, view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wx, int width, int height) {
                // Marks weexRendered only while the perf log is still reachable.
                PerfLog perf = perfRef.get();
                if (perf != null) {
                    perf.mark("weexRendered");
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wx, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance wx, String errCode, String msg) {
                // For example, if errCode is "X" and a constant named WX_DEGRAD_ERR… has the code
                // "X", the listener gets "1|X". Any other code passes through unchanged.
                listener.onRenderError(isDowngrade(errCode) ? "1|" + errCode : errCode, msg);
            }
        });
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", page.pageKey);
        // Renders the page URL asynchronously with the append strategy; the page key serves both
        // as the instance's page name and as its bundleUrl option.
        instance.renderByUrl(page.pageUrl, page.pageKey, options, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Scans every WXErrorCode constant on each call. A match needs both a name starting with
     * WX_DEGRAD_ERR and an equal code string, so a null errCode gives false.
     */
    private static boolean isDowngrade(String errCode) {
        for (WXErrorCode code : WXErrorCode.values()) {
            if (code.name().startsWith("WX_DEGRAD_ERR") && code.getErrorCode().equals(errCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void sendEvent(String event) {
        for (WindmillWXInstance instance : instances.values()) {
            // Each instance gets its own new empty data map.
            instance.fireGlobalEventCallback(event, new HashMap<String, Object>());
        }
    }

    @Override
    public void destroy() {
        for (WindmillWXInstance instance : instances.values()) {
            instance.destroy();
        }
        // Cleared after destroying, so a later sendEvent reaches no destroyed instance.
        instances.clear();
    }
}
