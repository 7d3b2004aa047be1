/*
 * Hosts a web page as one window in the app's window stack and connects it to back handling, touch
 * gestures, lifecycle commands and page tracking. The constructor may lock portrait orientation,
 * builds the STWebController through initController, and then records tracking arguments, which
 * need the controller to exist. Window state changes and activity resume or pause broadcasts are
 * turned into numeric commands, which processCommand forwards to the controller. Events from the
 * controller come back through handleEvent; the ones not handled here go up to the parent
 * observer. Back presses either go to the page as an "onBackClicked" event or close the window,
 * depending on a one-shot intercept flag.
 */
package com.alibaba.android.uc.service.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.widgets.FontSettingChangeWidget;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.service.audio.detail.view.factory.AudioDetailViewFactory;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.alibaba.android.uc.service.floating.base.FloatingLifecycleHelper;
import com.alibaba.android.uc.service.push.SchemaActionHandler;
import com.alibaba.android.uc.service.web.adapter.MixNativeWebView;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.uc.service.web.view.titlebar.voice.VoicePlayerViewApplier;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.hybrid.style.model.IBizConfigChangedListener;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.Map;

/**
 * web容器窗口,用于展示web页面
 */
public class STWebWindow extends AbsWindow implements IObserver, IProcessor, IEventReceiver {

    /**
     * When a replacement implementation is registered here for a method's key, that method
     * forwards its call and arguments to it and skips its own body; every method below starts with
     * this check.
     */
    private static transient IpChange $ipChange;

    /**
     * web容器控制器
     */
    private STWebController webController = null;

    /**
     * Receives every event that handleEvent does not mark as handled.
     */
    private IObserver parentObserver = null;
    private STActivityContext activityContext = null;

    /**
     * Source of the URL, title, extras and settings used for back handling, tracking and swipe
     * control; assigned once in the constructor.
     */
    private WebSource webSource = null;

    /**
     * One-shot flag set by event 4025: while true, the next back press goes to the page instead of
     * closing the window, and handleBack then clears it.
     */
    private boolean intercept = false;

    private STWebExtDelegate extDelegate;

    private STWebWindowGesture gesture;

    /**
     * Font scale captured at construction, compared on back press to detect a font-size change
     * made while this page was open.
     */
    private final float fontScale;

    /**
     * Set by event 4028 and never cleared in this class; once set, checkIntercept always enables
     * swipe on valid move events.
     */
    private boolean interceptDisabled;

    /**
     * web容器,用于展示web页面
     */
    public STWebWindow(STActivityContext activityContext, WindowCallback c, final WebSource w, IObserver parent) {
        // The gesture helper must exist before initController, which registers this window as its
        // touch layer.
        super(activityContext.getActivity(), c);
        gesture = new STWebWindowGesture();
        this.fontScale = FontSizeUtil.getFontScale(getContext());
        this.activityContext = activityContext;

        // Orientation is locked only when the feeds config does not ask to exit full screen on
        // trim memory. Even then, a source extra "ignore_web_view_orientation" equal to
        // Boolean.TRUE skips the lock. Any other value, or a missing key, keeps it.
        if (!STFeedsConfigHelper.instance().needsExitFullScreenOnTrimMemory()) {
            boolean needLockOritation = true;
            Map<String, Object> extra = w.getExtra();
            if (!CollectionUtil.isEmpty(extra) && extra.containsKey("ignore_web_view_orientation")) {
                needLockOritation = !Boolean.TRUE.equals(extra.get("ignore_web_view_orientation"));
            }
            if (needLockOritation) {
                // 锁定竖屏
                activityContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Parent and source are stored before initController and reportTrackerArgs, which both
        // read them.
        parentObserver = parent;
        webSource = w;
        initController(w);

        // White status bar with dark font is set for every web window, whatever the page.
        this.setStatusBarColor(Color.WHITE);
        this.setStatusBarFontColor(true);

        // 上报页面埋点参数
        reportTrackerArgs();
    }

    /**
     * Called both from the system back key and from event 4001 sent by the page, so both paths
     * share the font check and the intercept logic.
     */
    private void handleBack() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98835")) {
            change.ipc$dispatch("98835", new Object[]{this});
            return;
        }

        // The font check runs before leaving, so a scale change made while reading is applied even
        // when the back press is intercepted.
        checkFontScaleChange();

        if (intercept) {
            dispatchBackClicked();
            // Clearing after one dispatch means a page that intercepts must send 4025 again to
            // catch the next back press; otherwise a second press closes the window.
            intercept = false;
        } else {
            finishWindow();
        }
    }

    /**
     * Lets the page script handle the back press itself; this needs the controller's web view
     * adapter to be present.
     */
    private void dispatchBackClicked() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98837")) {
            change.ipc$dispatch("98837", new Object[]{this});
            return;
        }

        // 分发一个返回键事件
        webController.getWebViewAdapter().dispatchEvent("onBackClicked", null);
    }

    /**
     * Either finishes the whole activity or pops only this window from the window manager,
     * depending on the source's web setting.
     */
    private void finishWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98838")) {
            change.ipc$dispatch("98838", new Object[]{this});
            return;
        }

        // Defaults to finishing the activity when there is no source or no web setting.
        boolean canFinishAty = true;
        if (webSource != null && webSource.getWebSetting() != null) {
            canFinishAty = webSource.getWebSetting().canFinishActivity();
        }
        if (canFinishAty) {
            activityContext.getActivity().finish();
        } else {
            STAppContext.getWindowManager(getContext()).popWindow(true);
        }
        // Runs after the finish or pop. Only a Boolean extra under this fixed key that is false
        // triggers the schema back action with the page URL; a missing, non-Boolean or true value
        // does nothing.
        if (webSource != null) {
            Object flag = webSource.getExtra().get("C15AB4D60CF16D706D370072DF33316A");
            if (flag != null && flag instanceof Boolean) {
                boolean result = (Boolean) flag;
                if (!result) {
                    SchemaActionHandler.handleBackAction(getContext(), webSource.getUrl());
                }
            }
        }
    }

    /**
     * Creates the controller for the source and wires it to this window as parent observer, touch
     * layer owner and layer container host, then watches the activity for the floating article
     * service.
     */
    private void initController(final WebSource w) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98839")) {
            change.ipc$dispatch("98839", new Object[]{this, w});
            return;
        }

        // Registers this window with the gesture helper so swipe handling can follow
        // checkIntercept's setSwipeEnabled calls.
        gesture.addTouchLayer(STWebWindow.this);
        webController = new STWebController(activityContext, w);
        // The controller reports its events to this window's handleEvent, which may pass them on
        // to parentObserver.
        webController.setParentObserver(STWebWindow.this);
        webController.getWebViewLayout().setParentContainer(getLayerContainer());
        // 业务配置变化监听，当前为空实现
        webController.getWebViewLayout().addSubListener(new IBizConfigChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onBizConfigChanged(BizParamConfig oldCfg, BizParamConfig newCfg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "98830")) {
                    change.ipc$dispatch("98830", new Object[]{this, oldCfg, newCfg});
                }
            }
        });
        // The context is cast to Activity, so this window must be built with an activity context,
        // as the constructor's activityContext.getActivity() call implies.
        FloatingLifecycleHelper.observeActivity((Activity) (getContext()), new FloatingLifecycleHelper.Callback() {
            private static transient IpChange $ipChange;

            @Override
            public void onBackgroundActivityShown(Activity activity) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "98831")) {
                    change.ipc$dispatch("98831", new Object[]{this, activity});
                    return;
                }

                // When a background activity is shown, the floating service receives this window's
                // ID and activity to decide whether to show its floating view.
                Services.get(IArticleFloatingService.class).checkWindowIDAndShowFloat(STWebWindow.this.getID(), STWebWindow.this.activityContext.getActivity());
            }
        });
    }

    /**
     * Only feed articles, with item type 0 or 1, are checked. For example, a scale of 1.0 captured
     * at construction and 1.15 now calls the font widget with mode 2; equal scales or other item
     * types do nothing.
     */
    private void checkFontScaleChange() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98840")) {
            change.ipc$dispatch("98840", new Object[]{this});
            return;
        }

        AbstractCardData data = WebSourceHelper.getSTCardDataFromWebSource(webSource);
        // Non-article card data, or none at all, ends the check here.
        if (!(data instanceof Article)) {
            return;
        }

        Article article = (Article) data;
        float currentFontScale = FontSizeUtil.getFontScale(getContext());
        boolean isFeedsArticle = article.getItem_type() == 0 || 1 == article.getItem_type();
        if (isFeedsArticle && fontScale != currentFontScale) {
            FontSettingChangeWidget.invokeFontScale(getContext(), 2);
        }
    }

    /**
     * True only when the window manager exists, its current stack is not empty, and its current
     * window is this one; used to ignore activity broadcasts while another window is on top.
     */
    private boolean isCurrentWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98842")) {
            return (Boolean) change.ipc$dispatch("98842", new Object[]{this});
        }

        return activityContext != null
            && activityContext.getWindowManager() != null
            && !activityContext.getWindowManager().isCurrentStackEmpty()
            && this.equals(activityContext.getWindowManager().getCurrentWindow());
    }

    /**
     * Builds page tracking arguments, either from card data stored in the source extras or, when
     * there is none, from URL query parameters. It must run after initController because the last
     * step reads the controller's container ID.
     */
    private void reportTrackerArgs() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98853")) {
            change.ipc$dispatch("98853", new Object[]{this});
            return;
        }

        // Card data passed by the opener under a fixed extra key; null means that only the URL is
        // available.
        AbstractCardData data = (AbstractCardData) webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");

        String contentId;
        String contentType;
        String setId;
        String setType;
        String cid;
        String recoId;
        String source;

        String localAdcode = null;

        if (data == null) {
            String url = webSource.getUrl();
            // With neither card data nor URL no arguments are written, not even page_url or the
            // business page.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // "item_id" wins; "art_id" is used only when "item_id" is missing or empty.
            contentId = URLUtil.getQueryParameter(url, "item_id");
            if (TextUtils.isEmpty(contentId)) {
                contentId = URLUtil.getQueryParameter(url, "art_id");
            }

            contentType = URLUtil.getQueryParameter(url, "item_type");
            setId = URLUtil.getQueryParameter(url, "pid");
            setType = URLUtil.getQueryParameter(url, "ptype");
            // The URL path has no channel or recommendation ID, so both are sent as empty strings.
            cid = "";
            recoId = "";
            source = URLUtil.getQueryParameter(url, "source");
        } else {
            long channelId = data.getChannelId();
            // A negative channel ID such as -1 becomes "", while 0 or more is kept as text, for
            // example 12 gives "12".
            cid = channelId >= 0L ? String.valueOf(channelId) : "";
            setType = String.valueOf(data.getAggregatedType());
            contentType = String.valueOf(data.getItem_type());
            setId = data.getAggregatedId();
            contentId = data.getId();
            recoId = data.getRecoid();
            source = data.getSource();
            // For module headers the set and content IDs both come from getRealId, and the set
            // type takes the item type instead of the aggregated type.
            if (data instanceof ModuleHeader) {
                setType = String.valueOf(data.getItem_type());
                ModuleHeader mh = (ModuleHeader) data;
                setId = mh.getRealId();
                contentId = mh.getRealId();
            }
            // 本地频道需要获取adcode
            if (data.getChannelType() == ChannelItemType.LOCAL_CHANNEL.type) {
                ISTLocalChannelService localChannelService = Services.get(ISTLocalChannelService.class);
                if (localChannelService != null) {
                    localAdcode = localChannelService.getLocalAdCode();
                }
            }

            // A remote dictionary switch, defaulting to true, decides whether the card title is
            // also tracked.
            boolean needFixWebPvLostTitle = AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_fix_web_pv_lost_title", Boolean.TRUE);
            if (needFixWebPvLostTitle) {
                TrackerHelper.putPageArgs(this, "content_title", data.getTitle());
            }
        }

        // An empty or null adcode is not written, so the argument exists only for local channels
        // that returned a code.
        if (!TextUtils.isEmpty(localAdcode)) {
            TrackerHelper.putPageArgs(this, "local_adcode", localAdcode);
        }

        TrackerHelper.putPageArgs(this, "page_url", webSource.getUrl());
        TrackerHelper.putPageArgs(this, "content_id", contentId);
        // An empty content type is sent as "-1"; a type of "3" is sent as "3". The set type below
        // follows the same rule.
        TrackerHelper.putPageArgs(this, "content_type", String.valueOf(TextUtils.isEmpty(contentType) ? -1 : contentType));
        TrackerHelper.putPageArgs(this, "set_id", setId);
        TrackerHelper.putPageArgs(this, "set_type", String.valueOf(TextUtils.isEmpty(setType) ? -1 : setType));
        TrackerHelper.putPageArgs(this, "cid", cid);
        TrackerHelper.putPageArgs(this, "reco_id", recoId);
        TrackerHelper.putPageArgs(this, "source", source);
        // Timing and log-server arguments start at "0" here for every page.
        TrackerHelper.putPageArgs(this, "start_time", "0");
        TrackerHelper.putPageArgs(this, "end_time", "0");
        TrackerHelper.putPageArgs(this, "r_duration", "0");
        TrackerHelper.putPageArgs(this, "is_logserver", "0");

        // Every web window is tagged with the same business page pair, whatever the content.
        TrackerHelper.putBizPage(this, "feeds_default", "web_container");
        TrackerHelper.putPageInfo(this, "container_id", webController.getWebViewAdapter().getWebContainerId());
    }

    /**
     * Called on window state 8 and paired with unregisterBroadcasts on state 9, so resume and
     * pause broadcasts only arrive between those states.
     */
    private void registerBroadcasts() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98854")) {
            change.ipc$dispatch("98854", new Object[]{this});
            return;
        }

        // No registration happens when the activity has no broadcast center.
        BroadcastEventCenter eventCenter = BroadcastHub.get(activityContext.getActivity());
        if (eventCenter != null) {
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    /**
     * Removes the same two registrations made by registerBroadcasts.
     */
    private void unregisterBroadcasts() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98856")) {
            change.ipc$dispatch("98856", new Object[]{this});
            return;
        }

        BroadcastEventCenter eventCenter = BroadcastHub.get(activityContext.getActivity());
        if (eventCenter != null) {
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    /**
     * Returns true when a move event falls inside the web view's screen bounds and the page should
     * keep it. As a side effect it updates the gesture helper's swipe switch.
     */
    boolean checkIntercept(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98832")) {
            return (Boolean) change.ipc$dispatch("98832", new Object[]{this, ev});
        }

        // This local variable hides the back-intercept field of the same name; the field is not
        // changed here.
        boolean intercept = false;

        // Only ACTION_MOVE events are checked; down, up and others return false and leave the
        // swipe switch as it was.
        boolean valid =
            ev.getAction() == MotionEvent.ACTION_MOVE
                && webController.getWebViewAdapter() != null
                && webController.getWebViewAdapter().getWebView() != null;

        if (valid) {
            Rect r = ViewUtils.getViewScreenLocation(webController.getWebViewAdapter().getWebView());
            // Raw screen coordinates are compared with the web view's screen rectangle, so events
            // outside the page, such as on a title bar, return false.
            valid = r != null && r.contains((int) ev.getRawX(), (int) ev.getRawY());
        }

        if (valid) {
            // 添加链接参数可以关闭全屏滑动
            boolean shouldEnableFullScreenSwipe = webSource != null ? !Boolean.parseBoolean(URLUtil.getQueryParameter(webSource.getUrl(), "xxqg_disable_full_swipe")) : true;
            // With the URL switch set the result is always true. Otherwise it is true unless the
            // adapter says to ignore the touch.
            intercept =
                !shouldEnableFullScreenSwipe
                    || !webController.getWebViewAdapter().shouldIgnoreTouchEvent();
            // Swipe is enabled when the page keeps the event or when event 4028 has set
            // interceptDisabled.
            gesture.setSwipeEnabled(intercept || interceptDisabled);
        }

        return intercept;
    }

    /**
     * 访问当前windows的web容器控制器
     */
    public STWebController getWebController() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98833")) {
            return (STWebController) change.ipc$dispatch("98833", new Object[]{this});
        }

        return webController;
    }

    /**
     * Returns the source given to the constructor.
     */
    public WebSource getWebSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98834")) {
            return (WebSource) change.ipc$dispatch("98834", new Object[]{this});
        }

        return webSource;
    }

    /**
     * Handles the back, pop-animation, intercept and intercept-disable events itself. Events 4025
     * and 4028 are not marked handled, so after updating state they are still passed to the parent
     * like any unknown event.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98836")) {
            return (Boolean) change.ipc$dispatch("98836", new Object[]{this, eventId, params, result});
        }

        boolean handled = false;
        switch (eventId) {
            case 4001:
                handleBack();
                handled = true;
                break;
            case 4020: {
                // A null pop animation clears the animation used when this window is popped.
                setPopAnimation(null);
                handled = true;
                break;
            }
            case 4025:
                // The page's intercept request is read from the params and applies to the next
                // back press only.
                intercept = (Boolean) params.get(EventParamsKey.INTERCEPT);
                break;
            case 4028:
                interceptDisabled = true;
                break;
        }

        // The parent's answer becomes this method's answer for every event not handled above.
        if (!handled && parentObserver != null) {
            handled = parentObserver.handleEvent(eventId, params, result);
        }

        return handled;
    }

    /**
     * 按标题检查传入的WebSource是否同一个内容
     */
    public boolean isSameContent(WebSource w) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98841")) {
            return (Boolean) change.ipc$dispatch("98841", new Object[]{this, w});
        }

        return w != null && w.getTitle().equals(this.webSource.getTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98843")) {
            change.ipc$dispatch("98843", new Object[]{this});
            return;
        }

        super.onAttachedToWindow();
        // The delegate is created once per attachment and released in onDetachedFromWindow, so
        // attaching again builds a new one.
        if (null == extDelegate) {
            extDelegate = new STWebExtDelegate();
            extDelegate.createPhotoDelegate(getContext());
        }
    }

    /**
     * Always consumes the back key; whether the page or the window manager acts is decided in
     * handleBack.
     */
    @Override
    public boolean onBackPressed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98844")) {
            return (Boolean) change.ipc$dispatch("98844", new Object[]{this});
        }

        handleBack();

        return true;
    }

    @Override
    public void onContextMenuClosed(@NonNull Menu menu) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98845")) {
            change.ipc$dispatch("98845", new Object[]{this, menu});
            return;
        }

        // After a context menu closes, the delegate is told the host stopped, if it exists.
        super.onContextMenuClosed(menu);
        if (extDelegate != null) {
            extDelegate.onHostStop();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98846")) {
            change.ipc$dispatch("98846", new Object[]{this, menu, view, menuInfo});
            return;
        }

        // The web delegate adds its own items after the superclass, only while attached.
        super.onCreateContextMenu(menu);
        if (extDelegate != null) {
            extDelegate.onCreateContextMenu(menu, view, menuInfo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98847")) {
            change.ipc$dispatch("98847", new Object[]{this});
            return;
        }

        // The delegate is destroyed and dropped so later menu callbacks skip it until the next
        // attach.
        super.onDetachedFromWindow();
        if (extDelegate != null) {
            extDelegate.onDestroyHost();
            extDelegate = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98848")) {
            return (Boolean) change.ipc$dispatch("98848", new Object[]{this, ev});
        }

        // A true result from checkIntercept means the move event is left to the web page, so this
        // window does not intercept it.
        if (checkIntercept(ev)) {
            // 不拦截，交由web页面处理
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMultiWindowMode2Normal() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98849")) {
            change.ipc$dispatch("98849", new Object[]{this});
            return;
        }

        // Only MixNativeWebView adapters get the switch from multi-window mode back to normal.
        if (webController != null && webController.getWebViewAdapter() instanceof MixNativeWebView) {
            ((MixNativeWebView) webController.getWebViewAdapter()).onMultiWindowMode2Normal();
        }
    }

    /**
     * Maps activity resume to command 1003 and pause to 1004, with event cause 1 marking a
     * broadcast source. It acts only in window2 mode or when this window is the current one.
     */
    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98850")) {
            change.ipc$dispatch("98850", new Object[]{this, eventId, msg});
            return;
        }

        int methodId = -1;
        boolean handled = false;
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            methodId = 1003;
            if (WindowSwitchHelper.isWindow2() || isCurrentWindow()) {
                handled = true;
            }
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            methodId = 1004;
            if (WindowSwitchHelper.isWindow2() || isCurrentWindow()) {
                handled = true;
            }
        }

        if (handled && webController != null) {
            // Params come from a pool and are recycled right after the synchronous call, so the
            // controller must not keep them.
            EventParams params = EventParams.obtain().put(EventParamsKey.WebViewEventCause, Integer.valueOf(1));
            processCommand(methodId, params, null);
            params.recycle();
        }
    }

    /**
     * Maps window states to controller commands with event cause 0. State 1 sends 1003. State 2
     * sends 1003 unless in window2 mode. State 3 first sends 1022, then, unless in window2 mode,
     * continues as state 5. State 8 registers broadcasts and sends 1002, and state 9 unregisters
     * them and sends 1005.
     */
    @Override
    public void onWindowStateChange(byte state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98851")) {
            change.ipc$dispatch("98851", new Object[]{this, state});
            return;
        }

        new StringBuilder().append("WEBWINDOW:onWindowStateChange:").append(state);
        super.onWindowStateChange(state);

        boolean isValidMethodId = true;
        int methodId = -1;
        switch (state) {
            case 1:
                methodId = 1003;
                break;
            case 2:
                if (WindowSwitchHelper.isWindow2()) {
                    isValidMethodId = false;
                } else {
                    methodId = 1003;
                }
                break;
            // Command 1022 goes out for state 3 in both modes, before the window2 check can stop
            // the rest.
            case 3:
                processCommand(1022, null, null);
                if (WindowSwitchHelper.isWindow2()) {
                    isValidMethodId = false;
                    break;
                }
                // fall through
            case 5:
                // When the voice play scene fix is on, methodId stays -1 while isValidMethodId
                // stays true, so -1 is the command sent for states 3 and 5.
                if (!STFeedsConfigHelper.instance().needVoicePlaySceneFix()) {
                    methodId = 1004;
                }
                break;
            case 8:
                registerBroadcasts();
                methodId = 1002;
                break;
            case 9:
                unregisterBroadcasts();
                methodId = 1005;
                break;
            default:
                isValidMethodId = false;
                break;
        }

        // Nothing is sent for unlisted states or the skipped window2 cases, or when there is no
        // controller.
        if (isValidMethodId && webController != null) {
            EventParams params = EventParams.obtain().put(EventParamsKey.WebViewEventCause, Integer.valueOf(0));
            processCommand(methodId, params, null);
            params.recycle();
        }
    }

    @Override
    public boolean processCommand(int cmdType, EventParams params, EventParams result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98852")) {
            return (Boolean) change.ipc$dispatch("98852", new Object[]{this, cmdType, params, result});
        }

        // Returns false without a controller; otherwise the controller's result is returned
        // unchanged.
        return webController != null && webController.processCommand(cmdType, params, result);
    }

    @Override
    public void reloadContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98855")) {
            change.ipc$dispatch("98855", new Object[]{this});
            return;
        }

        // Only a MixNativeWebView adapter with a web view is reloaded; other adapters are left as
        // they are.
        if (webController != null && webController.getWebViewAdapter() instanceof MixNativeWebView) {
            MixNativeWebView v = (MixNativeWebView) webController.getWebViewAdapter();
            if (v.getWebView() != null) {
                v.getWebView().reload();
            }
        }
    }

    static {
        // Runs once at class load, so the article voice player view applier is registered before
        // any web window is built.
        AudioDetailViewFactory.register(Business.ARTICLE, VoicePlayerViewApplier.class);
    }

}
