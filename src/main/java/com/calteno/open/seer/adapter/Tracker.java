/*
 * Main event tracker: event methods such as click, exposure and play all funnel into track, while
 * page and spm methods delegate to SpmManager or the injected IPageService. track snapshots every
 * value that depends on the current page, time or global state on the calling thread. It then
 * builds the EventItem on a single-thread executor and hands it to TrackerLogger and InnerTracker,
 * so events keep their submission order. notifyPageChanged uses currentPageIdentity to skip
 * repeated notifications for the same page, and onServiceInject swaps pageService when a new
 * implementation is registered.
 */
package com.calteno.open.seer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import com.calteno.open.seer.adapter.call.CallParamsService;
import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.HeartEvent;
import com.calteno.open.seer.adapter.event.PlayEvent;
import com.calteno.open.seer.adapter.event.RefreshEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.adapter.page.IPageService;
import com.calteno.open.seer.adapter.spm.ISpmManager;
import com.calteno.open.seer.adapter.spm.SpmManager;
import com.calteno.open.seer.adapter.spm.SpmModel;
import com.calteno.open.seer.adapter.tracker.EventTrackerManager;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.config.ConfigModule;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.monitor.IMonitor;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.port.service.IGlobalParamsService;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.port.tracker.IEventItem;
import com.calteno.open.seer.service.IModule;
import com.calteno.open.seer.service.IServiceChangeListener;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.service.SeerParamsService;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.tracker.InnerTracker;
import com.calteno.open.seer.tracker.TrackerLogger;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.GsonUtil;
import com.calteno.open.seer.util.ThreadPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class Tracker implements ITracker, IMonitor, IModule, ConfigModule.IConfigObserver, IServiceChangeListener {
    private final InnerTracker innerTracker = new InnerTracker();
    private final EventTrackerManager eventTrackerManager = new EventTrackerManager();
    private final ISpmManager spmManager = SpmManager.getInstance();
    /**
     * Not final: onServiceInject replaces it, so each call uses whichever IPageService
     * ServiceManager holds at that time.
     */
    private IPageService pageService = ServiceManager.getService(IPageService.class);
    /**
     * Identity of the last page passed to notifyPageChanged; null until the first call, read and
     * written only through isSamePage.
     */
    private String currentPageIdentity;
    /**
     * One worker thread, so queued track tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = ThreadPool.createSingleThreadExecutor(this.getClass().getName());

    /**
     * Both tests and records: when the identity differs it becomes the new current one. E.g.
     * current "A", scope yields "B" → returns false and stores "B"; the next call yielding "B"
     * returns true. TextUtils.equals treats two nulls as equal.
     */
    private boolean isSamePage(Object scope) {
        String newIdentity = pageService.getPageUniqueIdentity(scope);
        boolean isSame = TextUtils.equals(currentPageIdentity, newIdentity);
        if (!isSame) {
            currentPageIdentity = newIdentity;
        }
        return isSame;
    }


    /**
     * Only events extending AbstractEvent whose uiThread() is true are checked; other IEventItem
     * implementations may be tracked from any thread.
     */
    private void assertUiThreadIfNeeded(IEventItem item) {
        if (item instanceof AbstractEvent && ((AbstractEvent) item).uiThread()) {
            AssertUtil.mustInUiThread();
        }
    }

    @UiThread
    @Override
    public void click(ClickEvent clickEvent) {
        track(clickEvent);
    }

    @UiThread
    @Override
    public void exposure(ExposureEvent exposureEvent) {
        track(exposureEvent);
    }

    @Override
    public SpmModel getSpm(int level) {
        return spmManager.getSpm(level);
    }

    @Override
    public void heart(HeartEvent heartEvent) {
        track(heartEvent);
    }

    @Override
    public void monitor(MonitorTarget target) {
        // Forwards to the monitor held by SeerModule rather than handling it here.
        SeerModule.getMonitor().monitor(target);
    }

    @UiThread
    @Override
    public void notifyPageChanged(Activity newActivity) {
        //同页面不进行重复处理，而且不能清空数据
        if (isSamePage(newActivity)) {
            return;
        }
        // Reached only for a new page; pageService records the identity too before the spm state
        // switches.
        pageService.updatePageUniqueIdentity(newActivity);
        // Holding the spmManager lock makes disappear-then-appear one step for any other code
        // locking the same object, so such code cannot run in between the two calls.
        synchronized (spmManager) {
            spmManager.pageDisappear();
            spmManager.pageAppear(newActivity);
        }
    }

    @Override
    public void onJsPageLoaded(SeerPageInfo seerPageInfo) {
        pageService.onJsPageLoaded(seerPageInfo);
    }

    @Override
    public void onJsPageUpdate(SeerPageInfo seerPageInfo) {
        pageService.onJsPageUpdate(seerPageInfo);
    }

    @Override
    public void onServiceInject(Class<?> clazz) {
        // Re-fetched on every injection, whatever class was injected, and then the event arg
        // handlers get the same notice.
        pageService = ServiceManager.getService(IPageService.class);
        eventTrackerManager.onServiceInject(clazz);
    }

    @UiThread
    @Override
    public void pageAppear(Activity activity) {
        spmManager.pageAppear(activity);
    }

    @UiThread
    @Override
    public void pageDisappear() {
        spmManager.pageDisappear();
    }

    @UiThread
    @Override
    public void pageResume() {
        spmManager.pageResume();
    }

    @UiThread
    @Override
    public void play(PlayEvent playEvent) {
        track(playEvent);
    }

    @UiThread
    @Override
    public void refresh(RefreshEvent refreshEvent) {
        track(refreshEvent);
    }

    @UiThread
    @Override
    public void registerPageView(View contentView) {
        pageService.registerPageView(contentView);
    }

    @Override
    public void state(StateEvent stateEvent) {
        track(stateEvent);
    }

    @UiThread
    @Override
    public void track(IEventItem eventItem) {
        // Drops the event only when tracking is disabled and debug is off; e.g. sEnable false with
        // sDebug true still tracks.
        if (!SeerEnvironment.sEnable && !SeerEnvironment.sDebug) {
            return;
        }
        //当为UI自埋点时，需要进行UI线程校验
        assertUiThreadIfNeeded(eventItem);

        // 数据获取在调用线程中完成

        final EventItem newItem = new EventItem();

        final IGlobalParamsService globalParams = ServiceManager.getService(IGlobalParamsService.class);

        // Event args, biz args, biz page and biz type all come from EventTrackerManager on the
        // calling thread, together with the dynamic global params.
        final Map<String, String> eventArgs = eventTrackerManager.handleEventArgs(eventItem);

        final Map<String, String> bizArgs = eventTrackerManager.handleBizArgs(eventItem);
        final String handleBizPage = eventTrackerManager.handleBizPage(eventItem);
        final String handleBizType = eventTrackerManager.handleBizType(eventItem);

        final Map<String, String> finalParams = globalParams.getDynamicParams();
        // Level 0 gives the current page id and the fallback business and page; levels 1 and 2
        // give the spm strings stored as spm_pre and spm_pre_pre.
        final SpmModel pageSpm = spmManager.getSpm(0);
        final String pageId = pageSpm.getPageId();
        // Handler values win unless null or empty; e.g. a handler biz type of "" falls back to the
        // page's business.
        final String bizType = TextUtils.isEmpty(handleBizType) ? pageSpm.getBusiness() : handleBizType;
        final String bizPage = TextUtils.isEmpty(handleBizPage) ? pageSpm.getPage() : handleBizPage;
        final String spmPre = spmManager.getSpm(1).getSpm();
        final String spmPrePre = spmManager.getSpm(2).getSpm();
        //使用校准时间
        final long serverTime = ServiceManager.getService(IKnife.class).getServerTimeMillion();
        // Both IKnife values are read here, so the event keeps the time and ext params of the
        // call, not of when the worker runs.
        final Map<String, String> finalExts = ServiceManager.getService(IKnife.class).getCustomExtParams();

        // Everything the task needs besides eventItem is captured above; eventId() and
        // logCategory() are read on the worker after track has returned.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // 由于需要保证执行顺序，需要保证当前方法仅在单一线程中执行，否则会导致staticCache的值随机更新，导致统计错误
                newItem.staticParamsMap = globalParams.getStaticParams();
                // Merges finalExts into the static params fetched on the worker; the null
                // assertion checks the map after this merge.
                SeerParamsService.generateExt(newItem.staticParamsMap, finalExts);
                AssertUtil.mustOk(newItem.staticParamsMap != null);
                // Copy of the dynamic params, so the puts below don't write into the map
                // getDynamicParams returned; dynamic keys named like the fixed fields below are
                // overwritten.
                final Map<String, String> paramsMap = new HashMap<>(finalParams);

                paramsMap.put("event_args", GsonUtil.toJson(eventArgs));
                paramsMap.put("event_id", eventItem.eventId());
                paramsMap.put("biz_args", GsonUtil.toJson(bizArgs));
                // call comes from CallParamsService at run time on the worker, unlike the page
                // fields captured on the calling thread.
                paramsMap.put("call", CallParamsService.getInstance().get());
                paramsMap.put("page_id", pageId);
                paramsMap.put("biz_type", bizType);
                paramsMap.put("biz_page", bizPage);
                paramsMap.put("spm_pre", spmPre);
                paramsMap.put("spm_pre_pre", spmPrePre);

                //使用调用时获取的serverTime
                newItem.time = serverTime;
                newItem.logObject = paramsMap;
                newItem.category = eventItem.logCategory();
                newItem.eventId = String.valueOf(eventItem.eventId());
                TrackerLogger.log(newItem);
                innerTracker.track(newItem);
            }
        });
    }

    @UiThread
    @Override
    public void unregisterPageView(View contentView) {
        pageService.unregisterPageView(contentView);
    }

    @UiThread
    @Override
    public void updateModuleAndElement(SeerPageInfo pageInfo) {
        spmManager.updateModuleAndElement(pageInfo);
    }

    @UiThread
    @Override
    public void updateNextPageProperties(SeerPageInfo pageInfo) {
        spmManager.updateNextPageProperties(pageInfo);
    }

    @UiThread
    @Override
    public void updatePageProperties(SeerPageInfo pageInfo) {
        spmManager.updatePageProperties(pageInfo);
    }

    @UiThread
    @Override
    public void pageAppear(View view) {
        spmManager.pageAppear(view);
    }

    @UiThread
    @Override
    public void pageAppear(SeerPageInfo pageInfo) {
        spmManager.pageAppear(pageInfo);
    }

    @UiThread
    @Override
    public void notifyPageChanged(View view) {
        //同页面不进行重复处理，而且不能清空数据
        if (isSamePage(view)) {
            return;
        }
        pageService.updatePageUniqueIdentity(view);
        // Same locked disappear/appear pair as the Activity overload, with the view as the new
        // page.
        synchronized (spmManager) {
            spmManager.pageDisappear();
            spmManager.pageAppear(view);
        }
    }

    @Override
    public String getPageUniqueIdentity(Object scope) {
        return "";
    }

    @Override
    public void updatePageUniqueIdentity(Object scope) {

    }

    @Override
    public void init(Context context, SeerConfig config) {

    }

    @Override
    public void onConfigChange(ConfigItem config) {

    }
}
