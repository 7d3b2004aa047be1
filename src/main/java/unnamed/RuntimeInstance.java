/*
 * Holds one mini app's runtime state and routes the work its pages ask for. Pages come in through
 * createPage, which builds a WebView for a web page or passes a Weex page to one engine created on
 * first need; every failure it detects itself is posted to the main thread. Page code reaches
 * native bridges through callBridge: the optional validator decides first, then the method is
 * found by name and invoked by reflection. Events are recorded and forwarded to the Weex engine.
 * destroy releases web views, bridges and the engine once, and later createPage calls fail.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One running mini app: its pages, the bridges its pages may call (checked by the validator), the
 * events sent to it and the lifecycle of its screen. Web pages render in a WebView; Weex pages
 * through the engine registered for WEEX.
 */
public class RuntimeInstance {

    /**
     * Static, so page ids never repeat across runtimes in this process; the first page of app "a"
     * gets "a_page_1".
     */
    private static final AtomicInteger sNextPageId = new AtomicInteger(1);

    private final Context context;
    private final String appId;
    /**
     * Held weakly so this runtime does not keep the log alive; the same reference is handed to the
     * Weex engine factory.
     */
    private final WeakReference<PerfLog> perfLog;
    private final Lifecycle lifecycle = new Lifecycle();
    /**
     * Insertion order is kept, so destroy calls each bridge's onDestroy in registration order.
     */
    private final Map<String, JSBridge> bridges = new LinkedHashMap<>();
    /**
     * Only web pages are stored here; Weex pages live in the engine, so removePage and destroy
     * release only WebViews.
     */
    private final Map<String, View> pages = new LinkedHashMap<>();
    /**
     * Guarded by its own monitor because sendEvent and getSentEvents may run on different threads.
     */
    private final List<String> sentEvents = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RequestValidator validator;
    private AppInstance weexEngine;
    /**
     * Set by destroy and never cleared.
     */
    private boolean destroyed;

    public RuntimeInstance(Context context, String appId, PerfLog perfLog) {
        this.context = context;
        this.appId = appId;
        this.perfLog = new WeakReference<>(perfLog);
    }

    public String getAppId() {
        return appId;
    }

    public void setValidator(RequestValidator validator) {
        this.validator = validator;
    }

    public RequestValidator getValidator() {
        return validator;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void registerBridge(String name, JSBridge bridge) {
        // A second registration under the same name replaces the first.
        bridges.put(name, bridge);
    }

    /**
     * Calls a bridge method for a page. The validator decides first; an unknown bridge or method,
     * or a refused call, fails through the callback.
     */
    public void callBridge(final String bridgeName, final String methodName, final Map<String, Object> params,
                           final BridgeCallback callback) {
        // With no validator every call goes straight to the bridge lookup.
        if (validator != null) {
            // The validator sees the params as a JSON string, "{}" when params is null.
            RequestValidator.ValidateResult result = validator.onValidate(callback.getContext(), appId, bridgeName,
                    methodName, params == null ? "{}" : JSONObject.toJSONString(params));
            // A null result counts as allowed; a refusal without an error code is reported as
            // NO_PERMISSION.
            if (result != null && !result.valid) {
                callback.fail(errorOf(result.errorCode != null ? result.errorCode : "NO_PERMISSION", result.errorMsg));
                return;
            }
        }
        final JSBridge bridge = bridges.get(bridgeName);
        // findMethod is asked only when the bridge exists, so an unknown bridge and an unknown
        // method both end in NOT_SUPPORTED with the message "bridge.method".
        final Method method = bridge != null ? bridge.findMethod(methodName) : null;
        if (method == null) {
            callback.fail(errorOf("NOT_SUPPORTED", bridgeName + "." + methodName));
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    Object arg = params;
                    Class<?>[] types = method.getParameterTypes();
                    // A method whose first parameter is a JSONObject gets one: the params
                    // unchanged if already a JSONObject, an empty one for null, otherwise one
                    // built from the map; other methods get the raw map.
                    if (types.length > 0 && types[0] == JSONObject.class) {
                        arg = params instanceof JSONObject ? params
                                : params == null ? new JSONObject() : new JSONObject(params);
                    }
                    // Every bridge method is invoked with exactly two arguments, the params and
                    // the callback.
                    method.invoke(bridge, arg, callback);
                } catch (Exception e) {
                    // Reflection wraps the bridge's own exception, so its cause is reported when
                    // present, otherwise the exception itself.
                    callback.fail(errorOf("EXCEPTION", String.valueOf(e.getCause() != null ? e.getCause() : e)));
                }
            }
        };
        // Only a uiThread method called off the main looper is posted; every other call runs
        // inline, so the callback may fire before callBridge returns.
        if (method.getAnnotation(JSBridgeMethod.class).uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(call);
        } else {
            call.run();
        }
    }

    private static Map<String, Object> errorOf(String code, String msg) {
        // A linked map keeps errorCode ahead of errorMsg when the map is serialized.
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errorCode", code);
        error.put("errorMsg", msg);
        return error;
    }

    /**
     * Creates a page and returns its id; the listener hears how rendering ends, on the main thread.
     */
    public String createPage(Context pageContext, final WMLPageObject page, final LoadCallbacks.Listener listener) {
        // The id is taken before any check, so a refused or failed page still consumes a number
        // and gets an id back.
        final String pageId = appId + "_page_" + sNextPageId.getAndIncrement();
        // After destroy no page is built; the failure is posted, so the listener hears of it only
        // after this method returns.
        if (destroyed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderFail("RUNTIME_DESTROYED", "the app runtime is closed");
                }
            });
            return pageId;
        }
        if (page.type == WMLPageObject.Type.WEB) {
            final WebView webView = new WebView(pageContext);
            webView.getSettings().setJavaScriptEnabled(true);
            // The page key serves as base URL so relative links resolve against it; a null
            // template loads an empty document.
            webView.loadDataWithBaseURL(page.pageKey, page.template == null ? "" : page.template,
                    "text/html", "utf-8", null);
            pages.put(pageId, webView);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The same WebView fills both view arguments the listener takes for a rendered
                    // page.
                    listener.onRenderSuccess(pageId, webView, webView);
                }
            });
            return pageId;
        }
        // The engine is made for the first Weex page and shared by all later ones; while no
        // factory is registered for WEEX, each Weex page repeats the lookup.
        if (weexEngine == null) {
            AppInstanceFactory factory = AppInstanceFactoryRegistry.getInstance().factories.get(WMLAppType.WEEX);
            if (factory != null) {
                weexEngine = factory.newEngine(pageContext, perfLog);
            }
        }
        if (weexEngine == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderFail("NO_ENGINE", "no engine for weex pages");
                }
            });
            return pageId;
        }
        // From here the engine owns the page and is the one to report to the listener.
        weexEngine.createPage(pageContext, appId, pageId, page, listener);
        return pageId;
    }

    /** Sends an event to the app's pages. */
    public void sendEvent(String event) {
        synchronized (sentEvents) {
            // Every event is recorded, even while no Weex engine exists, so getSentEvents lists
            // all events sent.
            sentEvents.add(event);
        }
        // Only the Weex engine receives the event; web pages are not told here.
        if (weexEngine != null) {
            weexEngine.sendEvent(event);
        }
    }

    public void sendEvent(WMLEvent event) {
        // A null event is ignored.
        if (event != null) {
            sendEvent(event.name);
        }
    }

    /** Closes the page: its view goes away. */
    public void removePage(String pageId) {
        // A null or unknown id, or the id of a Weex page, finds no view and does nothing.
        View view = pageId == null ? null : pages.remove(pageId);
        if (view instanceof WebView) {
            ((WebView) view).destroy();
        }
    }

    public List<String> getSentEvents() {
        synchronized (sentEvents) {
            // Returns a copy so callers can iterate while other threads keep sending.
            return new ArrayList<>(sentEvents);
        }
    }

    public void destroy() {
        // Repeated calls return at once, so bridges and the engine are released only once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (View view : pages.values()) {
            if (view instanceof WebView) {
                ((WebView) view).destroy();
            }
        }
        // Clearing after destroying keeps removePage from touching destroyed views.
        pages.clear();
        for (JSBridge bridge : bridges.values()) {
            bridge.onDestroy();
        }
        bridges.clear();
        if (weexEngine != null) {
            weexEngine.destroy();
            // Dropping the engine frees it; createPage cannot make a new one, since the destroyed
            // flag stops it first.
            weexEngine = null;
        }
    }

    /** The app's screen and page states as the pages are told them. */
    public static class Lifecycle {
        public static final String CREATED = "created";
        public static final String RENDERED = "rendered";
        public static final String SHOWN = "shown";
        public static final String HIDDEN = "hidden";
        public static final String DESTROYED = "destroyed";

        /**
         * Page id to its last state; a page never reported has none and getPageState returns null.
         */
        private final Map<String, String> pageStates = new LinkedHashMap<>();
        /**
         * Same text as CREATED; the lifecycle methods below replace it with started, resumed,
         * paused, stopped or DESTROYED.
         */
        private String appState = "created";

        public synchronized String getAppState() {
            return appState;
        }

        public synchronized String getPageState(String pageId) {
            return pageStates.get(pageId);
        }

        public synchronized void onStart() {
            appState = "started";
        }

        public synchronized void onResume() {
            appState = "resumed";
        }

        public synchronized void onPause() {
            appState = "paused";
        }

        public synchronized void onStop() {
            appState = "stopped";
        }

        public synchronized void onDestroy() {
            appState = DESTROYED;
        }

        /**
         * Activity results and permission results are accepted and ignored.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public synchronized void onPageCreate(String pageId, JSONObject page) {
            // Only the first create counts: a page already in any state keeps it, and null ids are
            // ignored.
            if (pageId != null && !pageStates.containsKey(pageId)) {
                pageStates.put(pageId, CREATED);
            }
        }

        /**
         * From here on each event overwrites the page's state, so states can go back and forth,
         * for example shown, hidden, shown.
         */
        public synchronized void onPageRendered(String pageId, JSONObject page) {
            if (pageId != null) {
                pageStates.put(pageId, RENDERED);
            }
        }

        public synchronized void onPageShow(String pageId, JSONObject page) {
            if (pageId != null) {
                pageStates.put(pageId, SHOWN);
            }
        }

        public synchronized void onPageHide(String pageId, JSONObject page) {
            if (pageId != null) {
                pageStates.put(pageId, HIDDEN);
            }
        }

        public synchronized void onPageDestroy(String pageId, JSONObject page) {
            if (pageId != null) {
                pageStates.put(pageId, DESTROYED);
            }
        }
    }
}
