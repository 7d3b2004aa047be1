/*
 * Tracks a three-deep history of page SPM contexts on the main thread and reports a page view
 * event each time a page leaves. The Activity and View forms of pageAppear gather identifiers from
 * intent extras or view tags, fill gaps from IPageConfigService, and pass a SeerPageInfo to the
 * third form. That form resets currentSpm, stamps the server entry time and writes the info in.
 * Each appearance must be closed by pageDisappear, which builds the event from all three slots and
 * then shifts the history back by one.
 */
package com.calteno.open.seer.adapter.spm;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.PageViewEvent;
import com.calteno.open.seer.adapter.event.model.PageDefinition;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.service.IPageConfigService;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * SPM管理类
 * <p>
 * 记录当前页面、前一个页面和前前一个页面的SPM上下文, 并在页面离场时上报页面浏览事件
 */
public class SpmManager implements ISpmManager {

    /**
     * When this is set and AndroidInstantRuntime.support accepts a method's key, each method below
     * except the constructor passes its arguments to ipc$dispatch and returns that result instead
     * of running its own body.
     */
    private static transient IpChange $ipChange;

    public static final String TAG = "SpmManager";

    /**
     * These three models are handed out live by getSpm and are never replaced, only reset or
     * overwritten in place, so a caller holding one sees every later change.
     */
    private final SpmModel currentSpm = new SpmModel();
    private final SpmModel previousSpm = new SpmModel();
    private final SpmModel prePreviousSpm = new SpmModel();

    /**
     * pageAppeared is true between a pageAppear and the next pageDisappear. everAppeared stays
     * true once set, so a disappearance before any appearance emits nothing.
     */
    private boolean pageAppeared;
    private boolean everAppeared;

    /**
     * Pending info from updateNextPageProperties; a second call before the next appearance
     * replaces the first.
     */
    private SeerPageInfo nextPageInfo;

    /**
     * Runs at the end of pageAppear, after the entering page's own info, so its non-empty fields
     * and args override those of that page. Clearing it limits it to a single appearance.
     */
    private void applyNextPageInfo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15143")) {
            change.ipc$dispatch("15143", new Object[]{this});
            return;
        }
        if (nextPageInfo != null) {
            Log.i(TAG, "mNextPageInfo:" + nextPageInfo);
            updatePageProperties(nextPageInfo);
            nextPageInfo = null;
        }
    }

    /**
     * Merges the intent's ut-map and the seer bundle's args into one map; on a shared key the args
     * value wins because it is put last. A source that is missing or not a Map is skipped. On a
     * failure the error goes to AssertUtil.fail and the map built so far is still returned.
     */
    private Map<String, String> buildArgs(Serializable utMap, Bundle pageData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15224")) {
            return (Map<String, String>) change.ipc$dispatch(
                "15224", new Object[]{this, utMap, pageData}
            );
        }
        Serializable argsMap = pageData.getSerializable("args");
        Map<String, String> args = new HashMap<>(20);
        try {
            if (utMap instanceof Map) {
                args.putAll((Map<String, String>) utMap);
            }
            if (argsMap instanceof Map) {
                args.putAll((Map<String, String>) argsMap);
            }
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        return args;
    }

    private String[] parseSpmSegments(String spm) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15465")) {
            return (String[]) change.ipc$dispatch("15465", new Object[]{this, spm});
        }
        // Four "0" segments are returned untouched for null or empty input and for fewer than four
        // dot-separated parts, so "a.b.c" gives 0,0,0,0.
        String[] spmSegments = new String[]{"0", "0", "0", "0"};
        if (TextUtils.isEmpty(spm)) {
            return spmSegments;
        }
        // String.split drops trailing empty parts, so "a.b.." yields only two parts and falls back
        // to zeros. ".b.c.d" keeps an empty first part, and only such a case leaves a segment
        // empty for the argA/argB fallback in the callers.
        String[] spmArray = spm.split("\\.");
        if (spmArray.length < 4) {
            return spmSegments;
        }
        // Parts past the fourth are dropped: "a.b.c.d.e" gives a, b, c, d.
        System.arraycopy(spmArray, 0, spmSegments, 0, 4);
        return spmSegments;
    }

    /**
     * 获取实例化对象
     *
     * @return SpmManager单例
     */
    public static ISpmManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15177")) {
            return (ISpmManager) change.ipc$dispatch("15177", new Object[0]);
        }
        // The holder class is initialised on first access, so the single instance is created
        // lazily and exactly once by the JVM.
        return InstanceHolder.INSTANCE;
    }

    @Override public SpmModel getSpm(int level) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15329")) {
            return (SpmModel) change.ipc$dispatch("15329", new Object[]{this, level});
        }
        // Level 0 is the current page and 1 the previous one; any other value, negative ones
        // included, gives the page before that.
        switch (level) {
            case 0:
                return currentSpm;
            case 1:
                return previousSpm;
            default:
                return prePreviousSpm;
        }
    }

    @Override public void pageAppear(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15472")) {
            change.ipc$dispatch("15472", new Object[]{this, activity});
            return;
        }
        AssertUtil.mustInUiThread();
        // A null activity or intent is reported and the call ends with no appearance, so
        // pageAppeared keeps its old value.
        if (activity == null || activity.getIntent() == null) {
            AssertUtil.fail("activity or intent can't be null");
            return;
        }

        // Identifiers come from the Bundle extra named "seer". A missing bundle is replaced by an
        // empty one, so each lookup falls back to its default of an empty string.
        Bundle pageData = activity.getIntent().getBundleExtra("seer");
        if (pageData == null) {
            pageData = new Bundle();
        }
        String bizType = pageData.getString("biz_type", "");
        String bizPage = pageData.getString("biz_page", "");

        String pageType = pageData.getString("page_type", "");
        String pageId = pageData.getString("page_id", "");
        String containerId = pageData.getString("container_id", "");

        String[] spmSegments = parseSpmSegments(
            pageData.getString("SPM_CNT", "")
        );

        // Page config fills only values the intent left empty. A spm segment is empty here only
        // when SPM_CNT had an empty part, because parseSpmSegments otherwise yields "0".
        Map<String, String> pageConfig = ServiceManager.getService(IPageConfigService.class)
            .getPageConfig(activity);
        if (TextUtils.isEmpty(bizType)) {
            bizType = pageConfig.get("bizType");
        }
        if (TextUtils.isEmpty(bizPage)) {
            bizPage = pageConfig.get("bizPage");
        }
        if (TextUtils.isEmpty(spmSegments[0])) {
            spmSegments[0] = pageConfig.get("argA");
        }
        if (TextUtils.isEmpty(spmSegments[1])) {
            spmSegments[1] = pageConfig.get("argB");
        }
        // Without a page_id, the Activity's simple class name serves as the page name.
        String pageName = TextUtils.isEmpty(pageId) ? activity.getClass().getSimpleName() : pageId;
        PageDefinition pageDefinition = new PageDefinition()
                                            .setA(spmSegments[0])
                                            .setB(spmSegments[1])
                                            .setBusiness(bizType)
                                            .setContainerId(containerId)
                                            .setPage(bizPage)
                                            .setPageType(pageType)
                                            .setPageName(pageName);
        // ut-map is read from the top-level intent extras, unlike the other values, which come
        // from the seer bundle.
        Bundle activityData = activity.getIntent().getExtras();
        Serializable utMap = null;
        if (activityData != null) {
            utMap = activityData.getSerializable("ut-map");
        }
        pageAppear(
            SeerPageInfo.create(
                buildArgs(utMap, pageData),
                pageDefinition
            )
        );
    }

    @Override public void pageAppear(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15514")) {
            change.ipc$dispatch("15514", new Object[]{this, view});
            return;
        }
        AssertUtil.mustInUiThread();
        if (view == null) {
            AssertUtil.fail("view can't be null");
            return;
        }
        // Two tag maps are read from the view. The first supplies the SPM and page identifiers,
        // and the second is passed on unchanged as the page args.
        Map<String, String> spmMap = TrackerHelper.getSeerMap(view, 1027182801);
        Map<String, String> argsMap = TrackerHelper.getSeerMap(view, 1027182802);

        String rawSPM = spmMap.get("SPM_CNT");
        String pageType = spmMap.get("page_type");
        // A missing SPM_CNT tag gives null, which parseSpmSegments turns into four "0" segments.
        String[] spmSegments = parseSpmSegments(rawSPM);
        String pageId = spmMap.get("page_id");
        String containerId = spmMap.get("container_id");
        String bizType = spmMap.get("biz_type");
        String bizPage = spmMap.get("biz_page");

        Map<String, String> pageConfig = ServiceManager.getService(IPageConfigService.class)
            .getPageConfig(view);
        if (TextUtils.isEmpty(bizType)) {
            bizType = pageConfig.get("bizType");
        }
        if (TextUtils.isEmpty(bizPage)) {
            bizPage = pageConfig.get("bizPage");
        }
        if (TextUtils.isEmpty(spmSegments[0])) {
            spmSegments[0] = pageConfig.get("argA");
        }
        if (TextUtils.isEmpty(spmSegments[1])) {
            spmSegments[1] = pageConfig.get("argB");
        }

        // Without a page_id tag, the view's simple class name serves as the page name.
        String pageName = TextUtils.isEmpty(pageId) ? view.getClass().getSimpleName() : pageId;
        PageDefinition pageDefinition = new PageDefinition()
                                            .setA(spmSegments[0])
                                            .setB(spmSegments[1])
                                            .setContainerId(containerId)
                                            .setBusiness(bizType)
                                            .setPage(bizPage)
                                            .setPageType(pageType)
                                            .setPageName(pageName);
        pageAppear(
            SeerPageInfo.create(
                argsMap,
                pageDefinition
            )
        );
    }

    @Override public void pageAppear(SeerPageInfo info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15547")) {
            change.ipc$dispatch("15547", new Object[]{this, info});
            return;
        }
        AssertUtil.mustInUiThread();
        // A second appearance with no pageDisappear in between is only logged, so the current page
        // keeps its entry time and context.
        if (pageAppeared) {
            Log.d(TAG, "Call page appear twice before page disappear");
            return;
        }
        if (SeerEnvironment.sDebug) {
            PageDefinition pageDefinition = info.getPageDefinition();
            Log.i(TAG, "pageAppear: bizType:" + pageDefinition.getBusiness() +
                " | bizPage:" + pageDefinition.getPage() +
                "---->pageId:" + pageDefinition.getPageId());
        }

        // Reset clears every field of the current slot. Getting past the check above means
        // pageDisappear already shifted the last page into previousSpm, unless this is the first
        // appearance.
        currentSpm.reset();
        IKnife knife = ServiceManager.getService(IKnife.class);
        // The entry time comes from the server clock through IKnife. pageDisappear subtracts it
        // from the server time at exit to get the duration.
        currentSpm.setEnterPageTimestamp(knife.getServerTimeMillion());

        PageDefinition pd = info.getPageDefinition();
        // Info from VersionController for this container id is merged in before any page fields
        // are written.
        info.merge(VersionController.getInstance().checkoutJsPageInfo(pd.getContainerId()));

        updatePageProperties(info);

        applyNextPageInfo();

        // The flags are set last, so an early return above leaves the page counted as not
        // appeared.
        pageAppeared = true;
        everAppeared = true;
    }

    @Override public void pageDisappear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15620")) {
            change.ipc$dispatch("15620", new Object[]{this});
            return;
        }
        AssertUtil.mustInUiThread();
        if (!everAppeared) {
            //从来没有进场过, 不产生离场埋点
            return;
        }
        if (!pageAppeared) {
            //上次进场后已经离场过, 忽略重复的离场
            Log.d("Call page disappear twice before page appear");
            return;
        }
        if (SeerEnvironment.sDebug) {
            Log.i(TAG,
                "pageDisappear: bizType:" + currentSpm.getBusiness() + " | bizPage:" +
                    currentSpm.getPage() + "---->pageId:" + currentSpm.getPageId());
        }

        IKnife knife = ServiceManager.getService(IKnife.class);
        // Duration example: entry at 1000 and exit at 4500 on the same server clock give 3500.
        long endTime = knife.getServerTimeMillion();

        // currentSpm's args are copied into a new map, so putArgs calls made after this point do
        // not change the event's args.
        Map<String, String> args = new HashMap<>();
        if (currentSpm.getBizArgs() != null) {
            args.putAll(currentSpm.getBizArgs());
        }

        // spmPre and spmPrePre are read before the history shift below, so they name the pages
        // before the one that is leaving.
        PageViewEvent pageViewEvent = new PageViewEvent()
                                          .setDuration(endTime - currentSpm.getEnterPageTimestamp())
                                          .setEndTime(endTime)
                                          .setSpmPre(previousSpm.getSpm())
                                          .setSpmPrePre(prePreviousSpm.getSpm())
                                          .setPageUrl(currentSpm.getPageUrl())
                                          .setBizArgs(args)
                                          .setReadId(currentSpm.getReadId());

        // With trackPages off the event is dropped, but the history still shifts and the page
        // still counts as gone.
        if (SeerModule.getConfig().getConfigItem().trackPages) {
            Seer.getTracker().track(pageViewEvent);
        }

        // The shift runs oldest first; the other order would overwrite previousSpm before
        // prePreviousSpm copied it. copyFrom moves only part of the fields, so pageUrl, pageId,
        // readId, args and the entry time are not carried over.
        prePreviousSpm.copyFrom(previousSpm);
        previousSpm.copyFrom(currentSpm);

        pageAppeared = false;
    }

    @Override public void pageResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15661")) {
            change.ipc$dispatch("15661", new Object[]{this});
            return;
        }

        // The page is rebuilt from currentSpm. getA and getB return "0" for empty values, so an
        // unset business or page comes back as "0". Nothing happens unless the page has
        // disappeared, since pageAppear refuses a second appearance.
        PageDefinition pageDefinition = new PageDefinition()
                                            .setA(currentSpm.getA())
                                            .setB(currentSpm.getB())
                                            .setBusiness(currentSpm.getBusiness())
                                            .setPage(currentSpm.getPage())
                                            .setPageType(currentSpm.getPageType())
                                            .setPageName(currentSpm.getPageId())
                                            .setPageUrl(currentSpm.getPageUrl())
                                            .setReadId(currentSpm.getReadId());
        // The args map taken from currentSpm outlives the reset inside pageAppear, because reset
        // only sets the field to null and does not clear the map.
        pageAppear(
            SeerPageInfo.create(
                currentSpm.getBizArgs(),
                pageDefinition
            )
        );
    }

    @Override public void updateModuleAndElement(SeerPageInfo info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15673")) {
            change.ipc$dispatch("15673", new Object[]{this, info});
            return;
        }
        AssertUtil.mustInUiThread();
        if (info == null) {
            return;
        }
        // Only non-empty values overwrite, so passing null or "" for the module or the element
        // keeps its current value. These values become segments c and d of currentSpm's spm.
        if (!TextUtils.isEmpty(info.getPreModule())) {
            currentSpm.setModule(info.getPreModule());
        }
        if (!TextUtils.isEmpty(info.getPreElement())) {
            currentSpm.setElement(info.getPreElement());
        }
    }

    @Override public void updateNextPageProperties(SeerPageInfo info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15681")) {
            change.ipc$dispatch("15681", new Object[]{this, info});
            return;
        }
        // The info is only stored here; it takes effect at the end of the next pageAppear, after
        // that page's own info.
        this.nextPageInfo = info;
    }

    @Override public void updatePageProperties(SeerPageInfo info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15732")) {
            change.ipc$dispatch("15732", new Object[]{this, info});
            return;
        }
        AssertUtil.mustInUiThread();
        if (info == null) {
            return;
        }
        PageDefinition pageDefinition = info.getPageDefinition();
        if (pageDefinition != null) {
            if (SeerEnvironment.sDebug) {
                Log.i(TAG,
                    "updatePageProperties bizType:" + pageDefinition.getBusiness() +
                        "|bizPage:" + pageDefinition.getPage() + "-->pageId:" + pageDefinition.getPageId()
                        +
                        "-->pageType:" + pageDefinition.getPageType());
            }
            // Each field overwrites only when non-empty, so an update can add to the current
            // context but never clear a field; a business of "" keeps the old business.
            if (!TextUtils.isEmpty(pageDefinition.getBusiness())) {
                currentSpm.setBusiness(pageDefinition.getBusiness());
            }
            if (!TextUtils.isEmpty(pageDefinition.getPage())) {
                currentSpm.setPage(pageDefinition.getPage());
            }
            if (!TextUtils.isEmpty(pageDefinition.getPageType())) {
                currentSpm.setPageType(pageDefinition.getPageType());
            }
            if (!TextUtils.isEmpty(pageDefinition.getPageUrl())) {
                currentSpm.setPageUrl(pageDefinition.getPageUrl());
            }
            if (!TextUtils.isEmpty(pageDefinition.getPageId())) {
                currentSpm.setPageId(pageDefinition.getPageId());
            }
            if (!TextUtils.isEmpty(pageDefinition.getReadId())) {
                currentSpm.setReadId(pageDefinition.getReadId());
            }
            if (!TextUtils.isEmpty(pageDefinition.getContainerId())) {
                currentSpm.setContainerId(pageDefinition.getContainerId());
            }
        }

        //更新参数
        Map<String, String> args = info.getArgs();
        if (!CollectionUtil.isEmpty(args)) {
            if (SeerEnvironment.sDebug) {
                Log.i(TAG, "updatePageProperties args:" + args);
            }
            // Args are merged key by key: an existing key gets the new value and other keys stay.
            for (Map.Entry<String, String> entry : args.entrySet()) {
                currentSpm.putArgs(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 构造函数
     */
    private SpmManager() {
    }

    /**
     * 单体持有器
     */
    private static final class InstanceHolder {

        /**
         * 单体实例
         */
        static final SpmManager INSTANCE = new SpmManager();
    }
}
