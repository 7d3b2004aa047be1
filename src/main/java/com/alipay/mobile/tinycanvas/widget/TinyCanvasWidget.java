/*
 * Hosts a native canvas rendering element inside a FrameLayout for an embedded mini-app page and
 * relays its touch gestures to JavaScript. The host calls createView, then updateCanvas with
 * attribute params. The first accepted update binds touch events, sets the background and creates
 * the CanvasElement with its child view; later updates only resize it. Resize work is queued until
 * the element reports init, and in self-draw mode outside Surface callbacks are queued until the
 * element exists. dispose tears everything down once, after which isActive is false and updates
 * are rejected.
 */
package com.alipay.mobile.tinycanvas.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.CanvasSimpleLifeCycleListener;
import com.alipay.antgraphic.misc.CanvasCommonResult;
import com.alipay.antgraphic.misc.CanvasOptions;
import com.alipay.antgraphic.thread.BaseCanvasThreadWrap;
import com.alipay.antgraphic.thread.JavaCanvasThreadWrap;
import com.alipay.antgraphic.thread.JavaCanvasThreadWrapManager;
import com.alipay.mobile.tinycanvas.TinyCanvasElement;
import com.alipay.mobile.tinycanvas.TinyCanvasElementManager;
import com.alipay.mobile.tinycanvas.debug.CanvasDebugView;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.misc.BaseJsChannel;
import com.alipay.mobile.tinycanvas.misc.TinyAppEnv;
import com.alipay.mobile.tinycanvas.trace.error.InitFailedEvent;
import com.alipay.mobile.tinycanvas.trace.perform.PerformanceEvent;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;
import com.alipay.mobile.tinycanvas.view.EmbedCanvas;
import com.alipay.mobile.tinycanvas.view.ExternalSurfaceCanvasView;
import com.alipay.mobile.tinycanvas.view.TinyCanvasTextureView;
import com.alipay.mobile.tinycanvas.view.WebEventProducer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Canvas控件的包装类
 */
public class TinyCanvasWidget {

    /**
     * 渲染view
     */
    private View canvasView;
    /**
     * 包裹渲染view的FrameLayout
     */
    private FrameLayout canvasWrapView;
    /**
     * 渲染核心
     */
    private CanvasElement canvasElement;
    /**
     * 页面Context
     */
    private Context context;
    /**
     * Canvas的domId（参数为空时使用）
     */
    private String viewId;
    /**
     * WebEvent分发
     */
    private WebEventProducer eventProducer;

    /**
     * 事件通道
     */
    private BaseJsChannel jsChannel;
    /**
     * Canvas参数相关
     */
    private TinyCanvasWidgetParams tinyCanvasWidgetParams;
    /**
     * Tiny环境相关参数
     */
    private TinyAppEnv tinyAppEnv;
    /**
     * 是否已收到过属性更新
     */
    private volatile boolean isReceivedRender = false;
    /**
     * 标识当前组件是否创建过
     */
    private volatile boolean isCanvasCreated = false;
    /**
     * 标识当前Canvas的Surface是否创建
     */
    private volatile boolean isCanvasSurfaceCreated = false;
    /**
     * JavaCanvas专用的控制端WorkThread
     */
    private volatile JavaCanvasThreadWrap javaCanvasThreadWrap;
    /**
     * 用来记录当前组件是否完成绑定事件
     */
    private volatile boolean eventBound;

    /**
     * 组件是否已经调用了setContextType
     */
    private volatile boolean hasCanvasGetContext;

    /**
     * Set true only at the end of dispose and never cleared, so dispose runs once and isActive
     * stays false afterwards.
     */
    private volatile boolean hasDisposed;

    /**
     * Guards bufferedDrawCallList and the check-then-enqueue on hasCanvasGetContext, so a call
     * that arrives while the buffer is being flushed waits and then runs after the buffered calls.
     */
    private final Object lock = new Object();

    /**
     * Wall-clock creation time, passed to the debug view when one is created.
     */
    private long mStartMillSecond;

    private CanvasDebugView mCanvasDebugView;

    /**
     * Cap on queued draw calls; once 4096 are buffered, further calls are dropped with an error
     * log instead of queued.
     */
    private final int DRAW_CALL_BUF_SIZE = 4096;

    /**
     * Weak so the widget does not keep its owner alive; read on surface creation to flush the
     * owner's render callbacks, and returned by getOwner.
     */
    private WeakReference<EmbedCanvas> mEmbedCanvas;

    /**
     * 对应的TextureView
     */
    private View cachedTextureView;

    /**
     * Canvas创建前缓存的Surface调用
     */
    private List<Runnable> bufferedSurfaceRunnableList;
    /**
     * Canvas初始化前缓存的drawcall
     */
    private List<Runnable> bufferedDrawCallList;
    /**
     * Identifies this widget to the shared thread manager when detaching; built from identity hash
     * and creation time, e.g. hash 5 at time 1000 gives "5_1000".
     */
    private String canvasRenderThreadToken;

    /**
     * Zero means no render-init time was recorded, which suppresses the first-draw cost trace in
     * onCanvasFirstScreen.
     */
    private long mNBRenderInitTime = 0;
    /**
     * Forwarded unchanged to the first-draw cost trace; cleared by setFirstNBRenderInvalid.
     */
    private boolean mNBRenderInitTimeValid = true;
    /**
     * Time of the first surface creation only; later surface callbacks do not overwrite it.
     */
    private long mSurfaceReadyTime = 0;

    /**
     * Only allocates state; no view or canvas element exists until createView and the first
     * updateCanvas. Params start non-null, so getCanvasDomId reads them rather than viewId.
     */
    public TinyCanvasWidget(Context context) {
        innerLog("onCreate");
        mStartMillSecond = System.currentTimeMillis();
        this.context = context;
        hasDisposed = false;
        tinyCanvasWidgetParams = new TinyCanvasWidgetParams();
        bufferedSurfaceRunnableList = new ArrayList<>();
        bufferedDrawCallList = new ArrayList<>();
        canvasRenderThreadToken = this.hashCode() + "_" + System.currentTimeMillis();
    }

    /**
     * 修改Canvas尺寸
     *
     * @param width        变化后尺寸值
     * @param height       变化后尺寸值
     */
    private void changeCanvasDimension(final int width, final int height) {
        // Goes through the draw-call buffer, so a resize requested before the element reports init
        // is held and replayed in order once it does.
        handleCanvasDrawCall(new Runnable() {
            @Override
            public void run() {
                innerLog("changeCanvasDimension exec:" + width + "," + height);
                Runnable traceCall = new Runnable() {
                    @Override
                    public void run() {
                        if (canvasElement != null) {
                            canvasElement.setDimension(width, height);
                        }
                        innerLog("canvasBackend setCanvasDimension :" + width + "," + height);
                    }
                };
                // Off the main thread the resize runs directly; on the main thread it is posted to
                // the canvas work thread instead.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    traceCall.run();
                } else {
                    // Reads the volatile field once into a local so a concurrent detach cannot
                    // null it between the check and the post.
                    JavaCanvasThreadWrap threadWrap = javaCanvasThreadWrap;
                    if (threadWrap != null) {
                        threadWrap.post(traceCall);
                    } else {
                        if (Looper.getMainLooper() != Looper.myLooper()) {
                            traceCall.run();
                            return ;
                        }
                        // When no Java thread wrap is cached yet, the element's own wrap is used,
                        // and cached if it is a Java wrap so later main-thread resizes post
                        // straight to it.
                        BaseCanvasThreadWrap baseCanvasThreadWrap = getCanvas().getThreadWrap();
                        if (baseCanvasThreadWrap != null) {
                            baseCanvasThreadWrap.post(traceCall);
                            if (baseCanvasThreadWrap instanceof JavaCanvasThreadWrap) {
                                javaCanvasThreadWrap = (JavaCanvasThreadWrap)baseCanvasThreadWrap;
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 创建非自绘模式的CanvasView
     */
    private View createOnScreenCanvasView(final ViewGroup container, CanvasElement canvasElement, String appId, String domId, String canvasId) {
        // Replaces whatever the wrapper held with the texture view and caches it; an event
        // producer that already exists is handed over here, one created later is handed over in
        // tryBindViewEvent.
        TinyCanvasTextureView canvasTextureView = new TinyCanvasTextureView(this.context, appId, domId, canvasId);
        canvasTextureView.setCanvas(canvasElement);
        wrapChildView(container, canvasTextureView);
        cachedTextureView = canvasTextureView;
        if (eventProducer != null) {
            canvasTextureView.setEventProducer(eventProducer);
        }
        return canvasTextureView;
    }

    /**
     * 创建自绘模式的CanvasView
     */
    private View createOnScreenSelfDrawCanvasView(final ViewGroup container, CanvasElement canvasElement) {
        // Self-draw counterpart; this view receives the externally supplied Surface callbacks
        // through getUCEmbedCanvasView and gets no event producer.
        ExternalSurfaceCanvasView selfDrawTextureView = new ExternalSurfaceCanvasView(this.context);
        selfDrawTextureView.setCanvasObject(canvasElement);
        wrapChildView(container, selfDrawTextureView);
        cachedTextureView = selfDrawTextureView;
        return selfDrawTextureView;
    }

    /**
     * 跟当前的Canvas解除Thread绑定
     */
    private void detachCanvasThread() {
        // Releases this widget's binding on the shared canvas thread using the wrap's session id
        // and this widget's token, then forgets the wrap so a later resize looks it up again.
        if (javaCanvasThreadWrap != null) {
            innerLog("detachCanvasThread:" + javaCanvasThreadWrap);
            JavaCanvasThreadWrapManager.getInstance().detachCanvasThread(javaCanvasThreadWrap.getSessionId(), canvasRenderThreadToken);
            javaCanvasThreadWrap = null;
        }
    }

    /**
     * Runs on the element's init callback. The flag is set first inside the lock, so new calls
     * bypass the buffer while queued ones replay in arrival order on the callback thread.
     */
    private void flushBufferedDrawCallListOnCanvasInit() {
        synchronized (lock) {
            hasCanvasGetContext = true;
            innerLog("flushBufferedDrawCallList:" + bufferedDrawCallList.size());
            Iterator<Runnable> iterator = bufferedDrawCallList.iterator();
            while (iterator.hasNext()) {
                iterator.next().run();
            }
            bufferedDrawCallList.clear();
        }

    }

    /**
     * Replays buffered Surface calls on the UI thread in arrival order, then empties the list;
     * called only from backend creation in self-draw mode.
     */
    private void flushBufferedSurfaceRunnableList() {
        TinyCanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<Runnable> iterator = bufferedSurfaceRunnableList.iterator();
                while (iterator.hasNext()) {
                    iterator.next().run();
                }
                bufferedSurfaceRunnableList.clear();
            }
        });
    }

    /**
     * Touch events are bound on the wrapper rather than the render view; null before createView or
     * isActive has built it.
     */
    private View getEventTargetView() {
        return canvasWrapView == null ? null : canvasWrapView;
    }

    /**
     * Placeholder path used when no environment has been set.
     */
    private String getPagePath() {
        return tinyAppEnv != null ? tinyAppEnv.getPagePath() : "[PagePathStub]";
    }

    private boolean shouldShowDebugTip() {
        return false;
    }

    /**
     * Looks only at the first child, which wrapChildView keeps as the sole child; null in
     * non-self-draw mode or before the backend creates its view.
     */
    private ExternalSurfaceCanvasView getUCEmbedCanvasView() {
        if (canvasWrapView != null && canvasWrapView.getChildAt(0) instanceof ExternalSurfaceCanvasView) {
            return (ExternalSurfaceCanvasView)canvasWrapView.getChildAt(0);
        }
        return null;
    }

    /**
     * Lock-free fast path once init was reported; otherwise the flag is rechecked under the lock
     * because the flush may have completed meanwhile.
     */
    private void handleCanvasDrawCall(Runnable runnable) {
        if (hasCanvasGetContext) {
            runnable.run();
        } else {
            TinyLogUtils.i("handleCanvasDrawCall:context type not set, enqueue draw call");
            synchronized (lock) {
                if (hasCanvasGetContext) {
                    runnable.run();
                } else if (bufferedDrawCallList.size() < DRAW_CALL_BUF_SIZE) {
                    bufferedDrawCallList.add(runnable);
                } else {
                    TinyLogUtils.e("handleCanvasDrawCall exceed max call buffer size");
                }
            }

        }
    }

    /**
     * isCanvasCreated turns true only after backend creation and is cleared by dispose, so Surface
     * calls arriving before creation or after dispose are buffered, not run.
     */
    private void handleSurfaceRunnable(Runnable runnable) {
        // 未创建，先进入缓冲队列
        if (this.isCanvasCreated) {
            runnable.run();
        } else {
            bufferedSurfaceRunnableList.add(runnable);
        }
    }

    /**
     * Idempotent: returns at once when an element exists. On any exception nothing is assigned and
     * an init-failed event is traced, so the next attribute update tries again.
     */
    private void initCanvasBackendIfNot(final TinyCanvasWidgetParams tinyCanvasWidgetParams) {
        if (canvasElement != null) {
            innerLog("canvas backend already init");
            return;
        }
        String appId = getAppId();
        String domId = tinyCanvasWidgetParams.getDomId();
        try {
            String canvasInstanceId = tinyCanvasWidgetParams.getCanvasSessionId();
            String canvasId = tinyCanvasWidgetParams.getCanvasId();

            boolean isSelfDraw = isSelfDraw();
            // Options combine the isolate looked up by canvas session id with page path, dom id,
            // page id and the current params; the boolean passed as false is fixed here.
            CanvasOptions canvasOpt = TinyCanvasElementManager.buildCanvasOpt(
                    TinyCanvasIsolateManager.getInstance().getCanvasIsolate(canvasInstanceId),
                    canvasId,
                    false,
                    isSelfDraw,
                    getPagePath(),
                    getCanvasDomId(),
                    tinyAppEnv.getPageId(),
                    tinyCanvasWidgetParams);
            TinyLogUtils.logLifeCycle( String.format("CanvasWidget[%s] create canvasElement", this.hashCode()));
            CanvasElement canvasElement = TinyCanvasElementManager.createCanvasElement(
                    canvasInstanceId, canvasId, canvasOpt);
            // 初始化相关Listener回调
            initCanvasListener(canvasElement);
            // Self-draw always gets an ExternalSurfaceCanvasView; otherwise an onscreen canvas
            // gets a TinyCanvasTextureView and an offscreen one gets no view, leaving canvasView
            // null and getSnapshot returning null.
            View canvasView = null;
            if (isSelfDraw) {
                canvasView = createOnScreenSelfDrawCanvasView(canvasWrapView, canvasElement);
            } else {
                if (!tinyCanvasWidgetParams.isOffscreen()) {
                    canvasView = createOnScreenCanvasView(canvasWrapView, canvasElement, appId, domId, canvasId);
                }
            }
            // Fields are assigned only after listener and view setup succeed, so a failure above
            // leaves the widget uncreated.
            this.canvasView = canvasView;
            this.canvasElement = canvasElement;
            // The flush is posted to the UI thread, so the buffered Surface calls run after
            // isCanvasCreated is set below.
            if (isSelfDraw) {
                // Canvas创建后执行缓存的Surface调用
                flushBufferedSurfaceRunnableList();
            }
            this.isCanvasCreated = true;
        } catch (Exception e) {
            TinyLogUtils.e("AntCanvas:Tiny", e);
            InitFailedEvent.traceInitFailedEvent(appId, "init_event_failed",
                    "CanvasBackend InitFailed");
        }
    }

    /**
     * Connects element callbacks to this widget: surface flags for surfaceAvailable, the draw-call
     * flush on init, and first-frame performance tracing.
     */
    private void initCanvasListener(CanvasElement canvasElement) {
        canvasElement.addLifeCycleListener(new CanvasSimpleLifeCycleListener() {
            @Override
            public void onSurfaceCreated(Surface surface, int width, int height) {
                innerLog("CanvasElement Callback on onSurfaceCreated");
                if (mSurfaceReadyTime == 0) {
                    mSurfaceReadyTime = SystemClock.elapsedRealtime();
                }
                isCanvasSurfaceCreated = true;
                // Both checks are needed because the owner is weakly held and may already be
                // collected.
                if (mEmbedCanvas != null && mEmbedCanvas.get() != null) {
                    mEmbedCanvas.get().flushRenderCallback();
                }
            }

            @Override
            public void onSurfaceDestroyed(Surface surface) {
                innerLog("CanvasElement Callback on onSurfaceDestroyed");
                isCanvasSurfaceCreated = false;
            }

            @Override
            public void onCanvasInit(CanvasCommonResult result) {
                // 回调时没有区分context type，只要这里被调用，就认为组件init过
                flushBufferedDrawCallListOnCanvasInit();
                innerLog("CanvasElement Callback on CanvasInit");
            }

            @Override
            public void onCanvasFirstScreen(CanvasCommonResult result) {
                innerLog("onCanvasFirstScreen");
                // The first-draw performance stub is recorded only when the web engine for this
                // app id is found and its app has exactly one alive page.
                RVEngine engine = EngineStack.getInstance().getByInstanceId("WEB", getAppId());
                if (engine != null) {
                    Node node = engine.getNode();
                    if (node != null) {
                        App app = node.bubbleFindNode(App.class);
                        if (app != null && app.getAlivePageCount() == 1) {
                            PerformanceEvent.stub(getAppId(), "Attr_FIRST_DRAW_CALL_BINDING", SystemClock.elapsedRealtime());
                        }
                    }
                }
                // Costs are measured from the recorded render-init time: with init at 1000, first
                // surface at 1200 and first screen at 1500, totalCost is 500 and surfaceCost 200;
                // with no surface time, surfaceCost stays 0.
                if (mNBRenderInitTime != 0) {
                    long totalCost = SystemClock.elapsedRealtime() - mNBRenderInitTime;
                    long surfaceCost = 0;
                    if (mSurfaceReadyTime > 0) {
                        surfaceCost = mSurfaceReadyTime - mNBRenderInitTime;
                    }
                    PerformanceEvent.traceFirstDrawCallCost(getAppId(), getCanvasDomId(), 1,
                            totalCost, surfaceCost, mNBRenderInitTimeValid);
                }

                // The debug overlay is added through the wrapper's post, so it runs on the thread
                // that handles the wrapper's messages.
                if (canvasWrapView != null && mCanvasDebugView != null) {
                    canvasWrapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCanvasDebugView.addDebugView(canvasWrapView, getAppId());
                        }
                    });
                }
            }

            @Override
            public void onCanvasFrameUpdate(CanvasCommonResult result) {
                if (mCanvasDebugView != null) {
                    mCanvasDebugView.updateFpsInfo();
                }

            }

            // Element destruction also counts as surface loss for surfaceAvailable.
            @Override
            public void onCanvasDestroyed(CanvasCommonResult result) {
                isCanvasSurfaceCreated = false;
            }
        });

    }

    /**
     * First environment wins here; setTinyAppEnv, by contrast, overwrites unconditionally.
     */
    private void initTinyAppEnvIfNot(TinyAppEnv tinyAppEnv) {
        if (this.tinyAppEnv != null) {
            return;
        }
        this.tinyAppEnv = tinyAppEnv;
    }

    private void innerLog(String content) {
        TinyLogUtils.i(String.format("TinyCanvasWidget(%s):%s", String.valueOf(this.hashCode()), content));
    }

    /**
     * Tags the payload with the canvas dom id when one is set; events are dropped silently when no
     * channel is set, including after dispose.
     */
    private void notifyGestureEvent(String eventName, JSONObject jsonObject) {
        if (jsChannel != null) {
            if (!TextUtils.isEmpty(getCanvasDomId())) {
                jsonObject.put("element", getCanvasDomId());
            }
            jsChannel.sendEventToJs(eventName, jsonObject);
        }
    }

    /**
     * Canvas标签属性更新时调用，注意按照只读属性和更新属性区分场景（取值在初始化和更新时读取）。
     * 此处只处理更新属性和其他影响
     */
    @SuppressLint("DefaultLocale")
    private void onCanvasAttributesChanged(TinyCanvasWidgetParams newAspect) {
        // firstNotify is true only for the first update since construction or resetState; that
        // update creates the backend at the params size, so only later updates compare sizes.
        try {
            boolean firstNotify = !isReceivedRender;
            isReceivedRender = true;

            newAspect.getDomId();
            int width = newAspect.getCanvasWidth();
            int height = newAspect.getCanvasHeight();

            // The incoming params' scroll flag is compared with the stored one before the stored
            // params are replaced; a difference forces an unbind and rebind using the incoming
            // flag.
            boolean preDisScroll = newAspect.isDisableScroll();
            boolean newDisScroll = this.tinyCanvasWidgetParams.isDisableScroll();
            this.tinyCanvasWidgetParams = newAspect;

            // Offscreen canvases skip touch binding and background color entirely.
            if (!newAspect.isOffscreen()) {
                // 绑定View事件
                tryBindViewEvent(preDisScroll, preDisScroll != newDisScroll, newAspect.getBindEvents());
                if (!isSelfDraw()) {
                    // set background
                    canvasWrapView.setBackgroundColor(TinyCanvasUtil.convertColor(newAspect.getBackgroundColor(), false));
                }

            }
            // Runs after the new params are stored, so backend creation and getCanvasDomId see the
            // incoming values.
            this.initCanvasBackendIfNot(newAspect);

            // A resize is issued only when the size differs from the element's current one, e.g.
            // element 300x150 with params 600x300 queues changeCanvasDimension(600, 300).
            if (!firstNotify) {
                int previousWidth = canvasElement.getWidth();
                int previousHeight = canvasElement.getHeight();

                if (previousWidth != width || previousHeight != height) {
                    innerLog(String.format("changeCanvasDimTo(px):(%d,%d)->(%d,%d)",
                            previousWidth, previousHeight, width, height));
                    // 更新canvas尺寸
                    changeCanvasDimension(width, height);
                }
            }
        } catch (Exception e) {
            TinyLogUtils.e("AntCanvas:Tiny", e);
        }

    }

    /**
     * 绑定View事件
     *
     * @param shouldTurnOffScroll 是否要阻止原生滚动
     * @param needUnbind          是否需要解绑
     */
    private void tryBindViewEvent(boolean shouldTurnOffScroll, boolean needUnbind, List<String> bindedEvents) {
        // Needs the wrapper view; without it nothing is bound and eventBound stays as it was.
        View targetEventView = getEventTargetView();
        if (targetEventView == null) {
            TinyLogUtils.e("tryBindViewEvent target view is null");
            return;
        }
        // Unbinding also drops the producer and clears eventBound, so the code below builds a new
        // producer with the new scroll setting.
        if (needUnbind) {
            this.unbindEvent();
        }
        // Binding happens at most once per wrapper until unbindEvent or getNewCanvasWrapView
        // clears the flag.
        if (eventBound) {
            return;
        }
        boolean canvasEventBound;
        if (eventProducer == null) {
            eventProducer = createWebEventProducer();
            //这里需要在eventProducer创建之后同步到TextureView，否则是一个临时对象，无法达到效果
            if (cachedTextureView instanceof TinyCanvasTextureView) {
                ((TinyCanvasTextureView)cachedTextureView).setEventProducer(eventProducer);
            }
        }
        canvasEventBound = eventProducer.bindTouchEvent(targetEventView, shouldTurnOffScroll);
        innerLog("bindTouchEvent(web): mixRender=" + TinyCanvasUtil.isEmbedMixRender(targetEventView)
                + ",bindResult=" + canvasEventBound);
        // Stores the bind result, so a failed bind is retried on the next attribute update or
        // tryBindViewEventIfNeed.
        eventBound = canvasEventBound;
    }

    /**
     * 解绑View事件
     */
    private void unbindEvent() {
        // Dropping the producer means the next bind creates a fresh one and hands it to the
        // texture view again.
        View canvasEventView = getEventTargetView();
        if (canvasEventView == null) {
            return;
        }
        if (eventProducer != null) {
            eventProducer.unbindTouchEvent(canvasEventView);
            eventProducer = null;
        }
        eventBound = false;
    }

    /**
     * Clears the parent first, so every wrapper holds exactly one full-size child.
     */
    private void wrapChildView(ViewGroup parent, View child) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.removeAllViews();
        parent.addView(child, lp);
    }

    /**
     * Returns the existing wrapper if present; the debug view is built only together with a new
     * wrapper and only when shouldShowDebugTip allows it.
     */
    protected FrameLayout createCanvasWrapView(Context context) {
        if (canvasWrapView == null) {
            canvasWrapView = new FrameLayout(context);
            if (shouldShowDebugTip()) {
                mCanvasDebugView = new CanvasDebugView(context, mStartMillSecond);
            }
        }
        return canvasWrapView;
    }

    /**
     * The same wrapper is returned on repeated calls; the environment from the first call is kept.
     */
    public View createView(TinyAppEnv tinyAppEnv) {
        initTinyAppEnvIfNot(tinyAppEnv);
        canvasWrapView = createCanvasWrapView(this.context);
        return canvasWrapView;
    }

    /**
     * Every web event the producer reports is forwarded to JS through notifyGestureEvent;
     * tinyAppEnv must be set before this runs.
     */
    public WebEventProducer createWebEventProducer() {
        WebEventProducer eventProducer = new WebEventProducer(context,
                new WebEventProducer.WebEventHandler() {
                    @Override
                    public void dispatchWebEvent(String type, MotionEvent e, JSONObject msg) {
                        notifyGestureEvent(type, msg);
                    }
                });
        eventProducer.setClient(tinyAppEnv.getClient());
        return eventProducer;
    }

    @UiThread
    public void dispose() {
        if (hasDisposed) {
            return;
        }
        this.unbindEvent();
        if (canvasElement != null) {
            TinyLogUtils.logLifeCycle(String.format("CanvasElement Destroy %s", canvasElement.hashCode()) );
            canvasElement.destroy();
            canvasElement = null;
        }
        if (cachedTextureView != null && cachedTextureView instanceof TinyCanvasTextureView) {
            ((TinyCanvasTextureView)cachedTextureView).onEmbedViewDisposed();
            cachedTextureView = null;
        }
        detachCanvasThread();
        jsChannel = null;
        isCanvasCreated = false;
        hasDisposed = true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TinyCanvasWidget)) {
            return false;
        }
        return TextUtils.equals(((TinyCanvasWidget) o).getCanvasDomId(), this.getCanvasDomId());
    }

    /**
     * Placeholder id used when no environment has been set.
     */
    public String getAppId() {
        return tinyAppEnv != null ? tinyAppEnv.getAppId() : "[AppIdStub]";
    }

    public CanvasElement getCanvas() {
        return canvasElement;
    }

    public String getCanvasDomId() {
        // viewId is only the fallback while no params object exists.
        return tinyCanvasWidgetParams != null ? tinyCanvasWidgetParams.getDomId() : viewId;
    }

    /**
     * Moves the cached render view from its old parent into a new wrapper built from the new
     * context, reapplying the background for onscreen non-self-draw canvases. eventBound is
     * cleared so the next bind targets the new wrapper; without a cached view an empty wrapper is
     * returned.
     */
    public FrameLayout getNewCanvasWrapView(Context newContext) {
        canvasWrapView = null;
        eventBound = false;
        if (cachedTextureView != null) {
            ViewGroup pv = (ViewGroup) cachedTextureView.getParent();
            pv.removeAllViews();
            wrapChildView(createCanvasWrapView(newContext), cachedTextureView);
            if (tinyCanvasWidgetParams != null && !tinyCanvasWidgetParams.isOffscreen() && !isSelfDraw()) {
                canvasWrapView.setBackgroundColor(TinyCanvasUtil.convertColor(tinyCanvasWidgetParams.getBackgroundColor(), false));
            }
        }
        return createCanvasWrapView(newContext);
    }

    public Object getOwner() {
        return this.mEmbedCanvas == null ? null : this.mEmbedCanvas.get();
    }

    /**
     * Only a TextureView render view can be captured; offscreen and other view types give null.
     */
    public Bitmap getSnapshot() {
        if (canvasView instanceof TextureView) {
            TextureView textureView = (TextureView) canvasView;
            return textureView.getBitmap();
        }
        return null;
    }

    public TinyAppEnv getTinyAppEnv() {
        return tinyAppEnv;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * 未创建包裹View时先创建，未销毁即为活跃
     */
    public boolean isActive() {
        // Has the side effect of building the wrapper, so updateCanvas always has a wrapper to
        // attach views and events to.
        if (canvasWrapView == null) {
            canvasWrapView = createCanvasWrapView(this.context);
        }
        return canvasWrapView != null && !hasDisposed;
    }

    public boolean isDisposed() {
        return hasDisposed;
    }

    public boolean isSelfDraw() {
        // False when no environment has been set, which makes the Surface callbacks below no-ops.
        return tinyAppEnv != null ? tinyAppEnv.isSelfDraw() : false;
    }

    @UiThread
    public void onRecycled() {
        // Relies on the element being a TinyCanvasElement, the type produced for this widget by
        // the element manager.
        if (canvasElement != null) {
            ((TinyCanvasElement) canvasElement).onRecycled();
        }
    }

    /**
     * 自绘源接口方法，对应Surface的调用
     */
    public void onSurfaceAvailable(final Surface surface, final int width, final int height,
                                        final ValueCallback<Integer> onFrameAvailableCallback) {
        // Ignored unless self-draw; buffered until the backend exists, then forwarded to the
        // self-draw view if it is the wrapper's child.
        if (!isSelfDraw()) {
            return;
        }
        handleSurfaceRunnable(new Runnable() {

            @Override
            public void run() {
                ExternalSurfaceCanvasView embedCanvasView = getUCEmbedCanvasView();
                if (embedCanvasView != null) {
                    embedCanvasView.onSurfaceAvailable(surface, width, height, onFrameAvailableCallback);
                }
            }
        });
    }

    public void onSurfaceDestroyed(final Surface surface) {
        // Same path as onSurfaceAvailable: ignored outside self-draw, buffered before creation.
        if (!isSelfDraw()) {
            return;
        }
        handleSurfaceRunnable(new Runnable() {

            @Override
            public void run() {
                ExternalSurfaceCanvasView embedCanvasView = getUCEmbedCanvasView();
                if (embedCanvasView != null) {
                    embedCanvasView.onSurfaceDestroyed(surface);
                }
            }
        });
    }

    public void onSurfaceSizeChanged(final Surface surface, final int width, final int height) {
        // Same self-draw gating and buffering as the other Surface callbacks.
        if (!isSelfDraw()) {
            return;
        }
        handleSurfaceRunnable(new Runnable() {

            @Override
            public void run() {
                ExternalSurfaceCanvasView embedCanvasView = getUCEmbedCanvasView();
                if (embedCanvasView != null) {
                    embedCanvasView.onSurfaceSizeChanged(surface, width, height);
                }
            }
        });
    }

    public void resetState() {
        // Discards pending work and makes the next update count as the first one, so it creates
        // the backend if needed without resizing; hasCanvasGetContext and the element are
        // untouched.
        this.bufferedDrawCallList.clear();
        this.bufferedSurfaceRunnableList.clear();
        this.isReceivedRender = false;
    }

    /**
     * 记录首次NBRender初始化时间
     */
    public void setFirstNBRenderInit() {
        // Overwritten on every call, so the last call sets the start point for the first-draw
        // cost.
        mNBRenderInitTime = SystemClock.elapsedRealtime();
    }

    public void setFirstNBRenderInvalid() {
        mNBRenderInitTimeValid = false;
    }

    public void setOwner(EmbedCanvas embedCanvas) {
        // Replaces any earlier owner; only a weak reference is kept.
        this.mEmbedCanvas = new WeakReference<>(embedCanvas);
    }

    public void setTinyAppEnv(TinyAppEnv tinyAppEnv) {
        this.tinyAppEnv = tinyAppEnv;
    }

    public void setTinyAppJsChannel(BaseJsChannel jsChannel) {
        this.jsChannel = jsChannel;
    }

    public void setViewId(String viewId) {
        // Writes into the current params when present, otherwise stores the id for
        // getCanvasDomId's fallback.
        if (this.tinyCanvasWidgetParams != null) {
            this.tinyCanvasWidgetParams.setDomId(viewId);
        } else {
            this.viewId = viewId;
        }
    }

    public synchronized boolean surfaceAvailable() {
        // Reflects the latest surface callbacks from the element: true after creation, false after
        // surface loss or element destruction.
        return this.isCanvasSurfaceCreated;
    }

    public void tryBindViewEventIfNeed() {
        // Binds with the stored params and never forces an unbind, so it only takes effect when
        // nothing is bound yet.
        if (!tinyCanvasWidgetParams.isOffscreen()) {
            this.tryBindViewEvent(
                    tinyCanvasWidgetParams.isDisableScroll(),
                    false,
                    tinyCanvasWidgetParams.getBindEvents());
        }
    }

    public void updateCanvas(TinyCanvasWidgetParams tinyCanvasWidgetParams) {
        if (tinyCanvasWidgetParams == null) {
            TinyLogUtils.e("updateCanvas failed canvasAttrs is null");
            return;
        }
        // Passing the same params object again is ignored; a new object with equal values still
        // goes through.
        if (tinyCanvasWidgetParams == this.tinyCanvasWidgetParams) {
            innerLog("no need update canvas");
            return;
        }
        // Also builds the wrapper if missing, and rejects every update after dispose.
        if (!isActive()) {
            TinyLogUtils.e("update canvas failed is not active");
            return;
        }
        this.onCanvasAttributesChanged(tinyCanvasWidgetParams);
    }


}
