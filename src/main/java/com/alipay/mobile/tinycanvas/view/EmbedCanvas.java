/*
 * Bridges one embedded canvas element in a web page to a TinyCanvasWidget that owns the native
 * view and rendering. The constructor registers the instance with the app session's
 * TinyCanvasIsolate and, unless config enables cached embed views for the app, creates a widget at
 * once. getView and onReceivedRender both pass through initTinyCanvasWidgetWithCachedView, which
 * creates a widget or reclaims a cached one by DOM id. Render results go to JS at once when the
 * widget's surface is available and are otherwise queued until flushRenderCallback;
 * onWebViewDestory releases the widget and the isolate registration.
 */
package com.alipay.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.mobile.canvas.tinyapp.TinyAppCanvasManager;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolate;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.misc.BaseJsChannel;
import com.alipay.mobile.tinycanvas.misc.TinyAppEnv;
import com.alipay.mobile.tinycanvas.trace.error.InitFailedEvent;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;
import com.alipay.mobile.tinycanvas.widget.TinyCanvasWidget;
import com.alipay.mobile.tinycanvas.widget.TinyCanvasWidgetParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmbedCanvas {
    /**
     * Set by dispose and cleared by initTinyCanvasWidgetWithCachedView, so a later getView or
     * render revives a disposed instance.
     */
    private boolean hasDisposed = false;
    /**
     * Makes setFirstNBRenderInit run only on this instance's first render.
     */
    private boolean isRenderHandled = false;
    /**
     * Makes the onReady event go to JS only on the first onSurfaceAvailable.
     */
    private boolean surfaceCreatedHandled = false;

    private Context context;
    /**
     * Maps view id to the View handed out by getView; emptied by resetState.
     */
    private Map<String, View> viewMap;

    /**
     * Fixed in the constructor from config for the app id; chooses between the cached-widget path
     * and the own-widget path.
     */
    private boolean isCacheEmbedView = false;
    /**
     * In cached mode, records that a widget was already claimed, so render calls, which pass
     * firstCreate false, neither fetch nor create another.
     */
    private boolean isCacheEmbedViewInitialized = false;
    private long mStartMillSecond;
    private TinyCanvasWidget tinyCanvasWidget;
    private TinyAppEnv tinyAppEnv;
    private BaseJsChannel jsChannel;
    private Bitmap mSnapshotBitmap;
    private TinyCanvasIsolate tinyCanvasIsolate;
    /**
     * Return values of renders that arrived before the surface existed; guarded by this instance's
     * monitor together with flushRenderCallback.
     */
    private List<Object> mRenderCallbackList = new ArrayList<>();

    /**
     * params must hold a TinyAppEnv under "tinyAppEnv", since it is dereferenced in
     * createCanvasSession right away.
     */
    public EmbedCanvas(Context context, Map<String, Object> params) {
        this.context = context;
        this.tinyAppEnv = (TinyAppEnv) params.get("tinyAppEnv");
        this.jsChannel = (BaseJsChannel) params.get("tinyJsChannel");
        this.createCanvasSession();
        this.isCacheEmbedView = CanvasConfigService.getInstance().isCacheEmbedView(this.tinyAppEnv.getAppId());
        // In cached mode no widget is made here; one is taken or created later by DOM id.
        if (!this.isCacheEmbedView) {
            this.tinyCanvasWidget = createCanvasWidget();
        }
        this.viewMap = new HashMap<>();

        TinyLogUtils.logLifeCycle(String.format("EmbedCanvas[%s] onCreate, isCachedEmbedView: %b, sessionId: %s", this.hashCode(),
                this.isCacheEmbedView, this.tinyAppEnv.getAppSessionId()));
    }

    private synchronized void cacheRenderCallback(Object returnValue) {
        this.mRenderCallbackList.add(returnValue);
    }

    /**
     * A second call keeps the existing isolate and does not register this instance again.
     */
    private void createCanvasSession() {
        // 如果已经有了TinyCanvasIsolate对象就不需要再创建一次了。
        if (this.tinyCanvasIsolate != null) {
            return;
        }
        String appSessionId = this.tinyAppEnv.getAppSessionId();
        this.tinyCanvasIsolate = TinyCanvasIsolateManager.getInstance().setupCanvasIsolate(this.tinyAppEnv.getAppId(), appSessionId);
        this.tinyCanvasIsolate.addCanvasView(this);
    }

    private TinyCanvasWidget createCanvasWidget() {
        TinyCanvasWidget widget = new TinyCanvasWidget(this.context);
        widget.setTinyAppEnv(this.tinyAppEnv);
        widget.setTinyAppJsChannel(this.jsChannel);
        // 这里先是单向的绑定
        widget.setOwner(this);

        TinyAppCanvasManager.getInstance().addTinyCanvasWidget(tinyAppEnv.getAppSessionId(), tinyAppEnv.getAppId(), widget);

        return widget;
    }

    /**
     * Clears viewMap first so a later getView builds its view again.
     */
    private void dispose() {
        // 如果已经处理过onDestroy，则不重新处理，预防多次onDestroy调用
        if (this.hasDisposed) {
            innerLog("EmbedCanvas hasDisposed, Dispose skipped");
            return;
        }
        this.resetState();
        // The owner check leaves alone a widget that another EmbedCanvas has since claimed from
        // the cache; realDispose is false in cached mode.
        if (this.tinyCanvasWidget != null && this.tinyCanvasWidget.getOwner() == this) {
            boolean realDispose = !this.isCacheEmbedView;
            TinyAppCanvasManager.getInstance().recycleTinyCanvasWidget(this.tinyAppEnv.getAppSessionId(), this.tinyCanvasWidget, realDispose);
            this.tinyCanvasWidget = null;
        }
        this.tryDestroyCanvasSession();

        this.hasDisposed = true;
    }

    /**
     * Called from getView; records selfdraw on the env and always takes the firstCreate path.
     */
    private View initCreateView(int w, int h, String viewId, boolean selfdraw) {
        this.resetState();
        this.tinyAppEnv.setSelfDraw(selfdraw);
        return this.initTinyCanvasWidgetWithCachedView(true, w, h, viewId);
    }

    /**
     * Returns the created view, or null when nothing is created: in own-widget mode whenever
     * firstCreate is false, and in cached mode once initialized with firstCreate false.
     * onReceivedRender ignores the result and only relies on a widget being bound.
     */
    private View initTinyCanvasWidgetWithCachedView(boolean firstCreate, int w, int h, String viewId) {
        TinyLogUtils.i(String.format("initTinyCanvasWidgetWithCachedView(%s) %s %s %s %s", this.hashCode(), this.isCacheEmbedView,
                this.isCacheEmbedViewInitialized, firstCreate, (this.tinyCanvasWidget == null ? "null" : this.tinyCanvasWidget.hashCode())));
        View view = null;
        if (this.isCacheEmbedView) {
            // firstCreate true, from getView, claims again even after initialization, so each
            // getView in cached mode fetches or creates the widget for viewId anew.
            if (!this.isCacheEmbedViewInitialized || firstCreate) {
                this.isCacheEmbedViewInitialized = true;
                // 开始拿缓存的TinyCanvasWidget
                this.tinyCanvasWidget = TinyAppCanvasManager.getInstance().getTinyCanvasWidgetByDomId(this.tinyAppEnv.getAppSessionId(), viewId);
                if (this.tinyCanvasWidget == null) {
                    this.tinyCanvasWidget = this.createCanvasWidget();
                    view = this.tinyCanvasWidget.createView(this.tinyAppEnv);
                    this.viewMap.put(viewId, view);
                } else {
                    // 复用缓存的TinyCanvasWidget，重新绑定到当前对象
                    this.tinyCanvasWidget.setOwner(this);
                    this.tinyCanvasWidget.setTinyAppEnv(this.tinyAppEnv);
                    this.tinyCanvasWidget.setTinyAppJsChannel(this.jsChannel);
                    // A reused widget yields a wrap view for this context via
                    // getNewCanvasWrapView, and that view is not put in viewMap.
                    view = this.tinyCanvasWidget.getNewCanvasWrapView(this.context);
                    this.tinyCanvasWidget.resetState();
                }
                this.tinyCanvasWidget.setViewId(viewId);
            } else {
                // 已经初始化过，不创建View
            }
        } else {
            // Normally the constructor already made the widget; it is created here again after
            // dispose set it to null.
            if (this.tinyCanvasWidget == null) {
                this.tinyCanvasWidget = this.createCanvasWidget();
            }
            if (firstCreate) {
                view = this.tinyCanvasWidget.createView(this.tinyAppEnv);
                this.viewMap.put(viewId, view);
            }
        }
        // Clearing the flag lets a later dispose run again.
        this.hasDisposed = false;
        return view;
    }

    private void innerLog(String str) {
        TinyLogUtils.i(String.format("EmbedCanvas(%s):%s", String.valueOf(this.hashCode()), str));
    }

    private boolean isActive() {
        return !this.hasDisposed && this.tinyCanvasWidget != null && this.tinyCanvasWidget.isActive();
    }

    private void receiveRenderCallback(Object returnValue) {
        TinyLogUtils.i("receiveRenderCallback");
        JSONObject eventJson = new JSONObject();
        this.jsChannel.sendResultToJs(returnValue, eventJson);
    }

    private void resetState() {
        this.viewMap.clear();
    }

    private void tryDestroyCanvasSession() {
        if (this.tinyCanvasIsolate != null) {
            this.tinyCanvasIsolate.removeCanvasView(this);
        }
    }

    /**
     * Sends queued results in arrival order, then empties the queue; synchronized with
     * cacheRenderCallback so nothing is added during the loop.
     */
    public synchronized void flushRenderCallback() {
        for (Object callback : mRenderCallbackList) {
            this.receiveRenderCallback(callback);
        }
        mRenderCallbackList.clear();
    }

    /**
     * Returns null when no snapshot was taken or the bitmap was recycled.
     */
    public Bitmap getSnapshot() {
        if (this.mSnapshotBitmap == null || this.mSnapshotBitmap.isRecycled()) {
            return null;
        }
        return this.mSnapshotBitmap;
    }

    public View getView(Map<String, Object> params) {
        if (this.context == null) {
            TinyLogUtils.e("EmbedCanvas getView failed for context is null");
            return null;
        }
        String viewId = CanvasUtil.getMapStringValue(params, "viewId");
        int w = CanvasUtil.getMapIntValue(params, "width");
        int h = CanvasUtil.getMapIntValue(params, "width");
        boolean selfdraw = CanvasUtil.getMapBooleanValue(params, "selfdraw", false);
        TinyLogUtils.logLifeCycle(String.format("EmbedCanvas(%s) getView, params=%s", this.hashCode(), params));
        View view = this.viewMap.get(viewId);
        // In cached mode a viewMap hit is ignored and the view is always rebuilt.
        if (view == null || this.isCacheEmbedView) {
            // 如果canvas此处不存在就需要创建一个新的并返回。
            view = this.initCreateView(w, h, viewId, selfdraw);
        } else {
            this.innerLog(String.format("getView reused, viewMap[%s]=%s", viewId, view));
        }
        return view;
    }

    public void onEmbedViewAttachedToWebView() {
        this.innerLog("onEmbedViewAttachedToWebView");
        if (tinyCanvasWidget != null) {
            this.tinyCanvasWidget.tryBindViewEventIfNeed();
        }
    }

    /**
     * Parses params for the DOM id and canvas settings, binds a widget if needed, then updates it.
     * Any exception is logged and traced as an init failure, and returnValue is then never sent.
     */
    public void onReceivedRender(JSONObject params, Object returnValue) {
        try {
            if (this.context == null) {
                TinyLogUtils.e("EmbedCanvs receiveRender failed for context is null");
                return;
            }
            TinyCanvasWidgetParams canvasParams = TinyCanvasUtil.parseCanvasParams(params, params, null, tinyAppEnv);
            this.initTinyCanvasWidgetWithCachedView(false, -1, -1, canvasParams.getDomId());
            TinyLogUtils.logLifeCycle(String.format("EmbedCanvas(%s) -> TinyCanvasWidget(%s) onReceiveRender, jsonObject=%s",
                    this.hashCode(), tinyCanvasWidget.hashCode(), (params == null ? "" : params)));
            // 只在第一次render时记录
            if (!this.isRenderHandled) {
                this.tinyCanvasWidget.setFirstNBRenderInit();
                this.isRenderHandled = true;
            }
            this.tinyCanvasWidget.updateCanvas(canvasParams);
            // 是否可以立即执行回调
            if (this.tinyCanvasWidget.surfaceAvailable()) {
                this.receiveRenderCallback(returnValue);
            } else {
                // 需要在onSurfaceCreated之后才可以被回调。
                this.cacheRenderCallback(returnValue);
            }
        } catch (Exception e) {
            TinyLogUtils.e("AntCanvas:Tiny", e);
            InitFailedEvent.traceInitFailedEvent(this.tinyAppEnv.getAppId(), "init_event_failed",
                    "nbcomponent render failed");
        }
    }

    /**
     * The widget must exist here, as it is dereferenced directly; onReady is sent after the first
     * surface only, even when later surfaces follow a destroy.
     */
    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> onFrameUpdated) {
        innerLog("selfdraw: onSurfaceAvailable");
        this.tinyCanvasWidget.onSurfaceAvailable(surface, width, height, onFrameUpdated);
        // 只有在第一次surface创建的时候，会发送创建事件
        if (!surfaceCreatedHandled) {
            surfaceCreatedHandled = true;
            JSONObject eventJson = new JSONObject();
            this.jsChannel.sendEventToJs("nbcomponent.canvas.onReady", eventJson);
        }
    }

    //返回为true，底层会释放surfacetexture，为false,需要手动释放
    public boolean onSurfaceDestroyed(Surface surface) {
        innerLog("selfdraw:onSurfaceDestroyed");
        this.tinyCanvasWidget.onSurfaceDestroyed(surface);
        return true;
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        this.innerLog(String.format("selfdraw:onSurfaceSizeChanged, surface=%s w=%d,h=%d", surface, width, height));
        this.tinyCanvasWidget.onSurfaceSizeChanged(surface, width, height);
    }

    public void onWebViewDestory() {
        TinyLogUtils.logLifeCycle(String.format("EmbedCanvas[%s] onDestroy", this.hashCode()));
        // 这里直接执行dispose()，移除canvas相关资源
        this.dispose();

    }

    /**
     * Stores the widget's snapshot for getSnapshot and does nothing without a widget; the local
     * keeps the null check and the call on one reference.
     */
    public void triggerSnapshot() {
        TinyCanvasWidget widget = this.tinyCanvasWidget;
        if (widget != null) {
            this.mSnapshotBitmap = widget.getSnapshot();
        }
    }
}
