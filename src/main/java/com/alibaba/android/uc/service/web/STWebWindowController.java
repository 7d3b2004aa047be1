/*
 * Tracks the web windows that one activity context opens and routes commands and events to them.
 * Windows join the list through getWebWindowView or openWebWindow. Each of these also binds the
 * window's STWebController in the WebUiCreator, keyed by the Activity's hash code, and the creator
 * looks that controller up when it builds content and extra layers. processCommand offers a
 * command to a copy of the list until one window handles it, and getCurrentUrl relies on this.
 * When an STWebWindow reports old state 9 it is dropped, and once none remain the observer gets
 * event 4004.
 */
package com.alibaba.android.uc.service.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.extrabiz.AbsExtraInfoController;
import com.alibaba.android.uc.service.web.extrabiz.ExtraInfoControllerFactory;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.view.AbstractWebUiCreator;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.hybrid.style.factory.basic.BaseBizStyleFactory;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.view.ExtraLayoutProvider;
import com.calteno.open.hybrid.style.view.ILayoutProvider;
import com.calteno.open.hybrid.style.view.IWebViewLayout;
import com.calteno.open.hybrid.style.view.LayoutProviderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STWebWindowController extends AbstractController implements IObserver, IProcessor {
    /**
     * Guarded by this object's monitor; add, remove and count assert the UI thread, while
     * getWindows hands out a copy.
     */
    private List<STWebWindow> windows = new ArrayList<>();
    private IObserver observer = null;
    private final WebUiCreator webUiCreator;
    private String cardDataId;

    public STWebWindowController(STActivityContext activityContext, IObserver observer){
        super(activityContext);
        this.observer = observer;
        // Each controller makes its own WebUiCreator and passes it to BaseBizStyleFactory; the
        // bindController calls below fill this creator's map.
        webUiCreator = new WebUiCreator();
        BaseBizStyleFactory.setLayoutCreator(webUiCreator);
    }

    private synchronized void removeWindow(STWebWindow window) {
        AssertUtil.mustInUiThread();
        windows.remove(window);
    }

    private synchronized void addWindow(STWebWindow window) {
        AssertUtil.mustInUiThread();
        windows.add(window);
    }

    /**
     * Returns a snapshot, so processCommand can iterate while windows are added or removed.
     */
    private synchronized List<STWebWindow> getWindows() {
        return new ArrayList<>(windows);
    }

    private synchronized int getWindowCount() {
        AssertUtil.mustInUiThread();
        return windows.size();
    }

    /**
     * The config is built and opened inside a ThreadManager task, so handleEvent returns at once.
     * The source is always "list" and the back type pops the window. Only AbstractCardData is
     * attached as card data; any other data object is dropped.
     */
    private void openInfoFlowWindowAsync(final String url, final Object data, final boolean shouldShowAnimation) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
                webConfig.context = mActivityContext.getActivity();
                webConfig.url = url;
                webConfig.shouldShowAnimation = shouldShowAnimation;
                webConfig.source = "list";
                webConfig.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
                if (data instanceof AbstractCardData) {
                    webConfig.cardData = (AbstractCardData) data;
                }
                STWebHandler.openInfoFlowWebWindow(webConfig);
            }
        });
    }

    /**
     * The first window that handles the command fills output. A missing or non-String value gives
     * null. The url is read before output is recycled, because the EventParams must not be used
     * after recycle.
     */
    public String getCurrentUrl() {
        EventParams output = EventParams.obtain();
        String url = null;

        // command 1000 asks the windows for their current url
        if (processCommand(1000, null, output)) {
            Object objectUrl = output.get(EventParamsKey.Url, null);
            if (objectUrl instanceof String) {
                url = (String)objectUrl;
            }
        }

        output.recycle();

        return url;
    }

    /**
     * Builds and registers a window without pushing it onto the window manager, unlike
     * openWebWindow, and swipe is always off here. Returns null when context is not an Activity or
     * source is null.
     */
    public STWebWindow getWebWindowView(WebSource source, Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        STActivityContext activityContext = STAppContext.instance().getActivityContext((Activity) context);
        if (source == null) {
            return null;
        }
        // With an extra map, cardDataId is set to the card's id, or to "" when no card is stored
        // under the key. With no extra map the previous id is kept.
        if (source.getExtra() != null) {
            String cardDataKey = "A9165258893D3E905956C6091D4A34F6";
            AbstractCardData cardData = (AbstractCardData) source.getExtra().get(cardDataKey);
            this.cardDataId = cardData != null ? cardData.getId() : "";
        }
        STWebWindow webWindow = new STWebWindow(activityContext, this, source, this);
        webWindow.setEnableSwipeGesture(false);
        // bindController keys on the Activity's hash code, so a later window in the same Activity
        // replaces the earlier controller in the creator.
        addWindow(webWindow);
        webUiCreator.bindController(activityContext.getActivity(), webWindow.getWebController());
        return webWindow;
    }

    @Override
    public boolean handleEvent(int id, EventParams input, EventParams output) {
        boolean result = false;
        // event 4003 requests opening a new web window
        if (id == 4003 && input != null) {
            Object urlObj = input.get(EventParamsKey.Url);
            Object jsApiArgs = input.get(EventParamsKey.JsApiArgs);
            if (urlObj instanceof String) {
                String url = (String) urlObj;
                boolean shouldShowAnimation = true;
                openInfoFlowWindowAsync(url, jsApiArgs, shouldShowAnimation);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte oldState) {
        super.onWindowStateChange(window, oldState);
        if (window != null && window instanceof STWebWindow && oldState == 9) {
            removeWindow((STWebWindow) window);
            if (this.observer != null && getWindowCount() <= 0) {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(
                        EventParamsKey.ObjectWebWindowController, this);
                // event 4004 tells the observer this controller has no windows left
                observer.handleEvent(
                        4004, eventParams, null);
                eventParams.recycle();
            }
            // The closed window's ID goes to the floating article service even while other windows
            // remain, unlike event 4004.
            if (mActivityContext != null && mActivityContext.getActivity() != null) {
                Services.get(IArticleFloatingService.class).checkWindowIDAndShowFloat(window.getID(), mActivityContext.getActivity());
            }
        }
    }

    /**
     * Uses this controller's own activity context when context is not an Activity, then builds,
     * registers and pushes a window. Swipe follows the source's WebSetting. The push is animated
     * only when pushAnimation is set and WindowSwitchHelper.isWindow2() is false.
     */
    public void openWebWindow(WebSource source, boolean pushAnimation, Context context) {

        STActivityContext activityContext = mActivityContext;
        if (context instanceof Activity) {
            activityContext = STAppContext.instance().getActivityContext((Activity) context);
        }

        if (source == null) {
            return;
        }
        Object from = null;
        if (source.getExtra() != null) {
            from = source.getExtra().get("source");
            String cardDataKey = "A9165258893D3E905956C6091D4A34F6";
            AbstractCardData cardData = (AbstractCardData) source.getExtra().get(cardDataKey);
            this.cardDataId = cardData != null ? cardData.getId() : "";
        }
        STWebWindow webWindow = new STWebWindow(activityContext, this, source, this);
        webWindow.setEnableSwipeGesture(source.getWebSetting().canSwipe());

        // Runs only when the "source" extra is a String that the floating service accepts. The
        // floating view is hidden and this window's ID is recorded with the service, and
        // onWindowStateChange later passes that same ID back.
        if (from instanceof String && Services.get(IArticleFloatingService.class).checkFloatBtnShow((String)from)) {
            STFeedsFloatingManager.getInstance().hide(2);
            Services.get(IArticleFloatingService.class).setWindowIDOnFloatBtnClick(webWindow.getID());

            if (pushAnimation) {
                int floatingCenterX = Services.get(IArticleFloatingService.class).getFloatingViewCenterX();
                int floatingCenterY = Services.get(IArticleFloatingService.class).getFloatingViewCenterY();
                // The push reveal grows from the floating icon radius to half the longer screen
                // side, and the pop runs the same radii in reverse. For example, a 1080x2340
                // screen gives radiusMax 2340 / 2 = 1170.
                int radiusMin = ResHelper.getDimenInt(R.dimen.st_article_floating_icon_radius_big_size);
                int radiusMax = Math.max(SystemInfo.INSTANCE.getScreenWidth(webWindow.getContext()), SystemInfo.INSTANCE.getScreenHeight(webWindow.getContext())) / 2;
                webWindow.setPushAnimation(STFeedsUtils.createPushAnimationCircularReveal(webWindow, floatingCenterX,floatingCenterY, radiusMin, radiusMax));
                webWindow.setPopAnimation(STFeedsUtils.createPopAnimationCircularReveal(webWindow, floatingCenterX,floatingCenterY, radiusMax, radiusMin));
                ((Activity)webWindow.getContext()).overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
            }
        }

        // The window is listed and its controller bound before pushWindow runs, so processCommand
        // and findController already see it during the push.
        addWindow(webWindow);
        webUiCreator.bindController(activityContext.getActivity(), webWindow.getWebController());
        activityContext.getWindowManager()
                .pushWindow(
                        webWindow,
                        !WindowSwitchHelper.isWindow2() && pushAnimation);
    }

    @Override
    public boolean processCommand(int cmd, EventParams input, EventParams output) {
        List<STWebWindow> windowList = getWindows();
        boolean result = false;
        if (windowList != null && windowList.size() > 0) {
            for (STWebWindow webWindow : windowList) {
                if (webWindow != null) {
                    result = webWindow.processCommand(cmd, input, output);
                    if (result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps an Activity's hashCode to a weak reference to its STWebController. The layer callbacks
     * receive only a Context and use this map to reach the controller without keeping it alive.
     * The private constructor means only the outer class creates one.
     */
    public static class WebUiCreator extends AbstractWebUiCreator {
        private final Map<Integer, WeakReference<STWebController>> controllers = new HashMap<>(4);

        private WebUiCreator() {}

        void bindController(Context context, STWebController controller) {
            controllers.put(context.hashCode(), new WeakReference<>(controller));
        }

        STWebController findController(Context context) {
            // Returns null both when nothing was bound for this Context and when the controller
            // has been garbage collected.
            WeakReference<STWebController> ref = controllers.get(context.hashCode());
            return ref == null ? null : ref.get();
        }

        @NonNull
        @Override
        public ILayoutProvider<? extends View> createContentLayer(@NonNull Context context, @NonNull BizParamConfig bizParamConfig, @NonNull IObserver observer) {
            STWebController controller = findController(context);
            if (controller == null || controller.getWebViewAdapter() == null) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return null;
            }

            return new LayoutProviderAdapter<>(controller.getWebViewAdapter().getWebViewContainer());
        }

        @Override
        public ExtraLayoutProvider createExtraLayer(@NonNull Context context, @NonNull BizParamConfig bizParamConfig, @NonNull final IObserver observer) {
            final STWebController controller = findController(context);
            if (controller == null) {
                return null;
            }
            IWebViewLayout.ExtraInfoGravity position = IWebViewLayout.ExtraInfoGravity.TOP;

            // Position defaults to TOP and changes only for exactly "top", "bottom", "left" or
            // "right"; any other value leaves it at TOP.
            if (bizParamConfig.getCustomConfig() != null
                    && bizParamConfig.getCustomConfig().getExtraContentConfig() != null
                    && bizParamConfig.getCustomConfig().getExtraContentConfig().getPos() != null) {
                String pos = bizParamConfig.getCustomConfig().getExtraContentConfig().getPos();
                if (StringUtil.equals("top", pos)) {
                    position = IWebViewLayout.ExtraInfoGravity.TOP;
                } else if (StringUtil.equals("bottom", pos)) {
                    position = IWebViewLayout.ExtraInfoGravity.BOTTOM;
                } else if (StringUtil.equals("left", pos)) {
                    position = IWebViewLayout.ExtraInfoGravity.LEFT;
                } else if (StringUtil.equals("right", pos)) {
                    position = IWebViewLayout.ExtraInfoGravity.RIGHT;
                }
            }
            final AbsExtraInfoController newController = ExtraInfoControllerFactory.getInstance().produceExtraInfoController(
                    controller.getActivity(), bizParamConfig, position, controller
            );

            // The new extra-info controller replaces the old one on the STWebController at once.
            // Listener changes run later in a task that unregisters the old controller before
            // registering the new one.
            final AbsExtraInfoController oldController = controller.getExtraInfoController();
            controller.setExtraInfoController(newController);

            // When the factory returns null, no listener task is queued and no extra layer is
            // returned.
            if (newController != null) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (oldController != null) {
                            controller.getWebEventListenerManager().unregisterWebEventListener(oldController);
                        }

                        controller.getWebEventListenerManager().registerWebEventListener(newController);
                    }
                });

                return new ExtraLayoutProvider(newController.getExtraInfoLayer(), newController.getExtraInfoGravity());
            }

            return null;
        }
    }
}
