/*
 * Wires the Seer statistics layer to the page detector at startup and bridges the two in both
 * directions. initSeer registers SeerPageService and SeerPageConfigService with Seer's
 * ServiceManager, so Seer asks the page detector for page identity and views. It also registers
 * SeerPageChangeObserver with PageServiceManager, so detector page events flow back into Seer's
 * JsPageWatcher and SpmManager. Page info crosses the boundary by serializing one PageInfo type to
 * JSON and parsing that JSON as the other type.
 */
package com.alibaba.android.rimet.adapter.seer;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.statistics.StatisticsImpl;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.rimet.statistics.SeerService;
import com.alibaba.android.uc.utils.GsonUtil;
import com.calteno.open.pagedetector.IPageChangeObserver;
import com.calteno.open.pagedetector.PageServiceManager;
import com.calteno.open.pagedetector.model.PageInfo;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.adapter.page.IPageService;
import com.calteno.open.seer.adapter.page.js.JsPageWatcher;
import com.calteno.open.seer.adapter.spm.SpmManager;
import com.calteno.open.seer.annotation.AnnotationUtils;
import com.calteno.open.seer.service.IPageConfigService;
import com.calteno.open.seer.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Seer page service helper
 */
public class StatisticsHelper {


    /**
     * The three adapter classes have private constructors, so initSeer is the only code shown here
     * that creates them.
     */
    public static void initSeer(Application application) {
        ServiceManager.setService(IPageService.class, new SeerPageService());

        ServiceManager.setService(IPageConfigService.class, new SeerPageConfigService());

        PageServiceManager.instance().registerPageObserver(new SeerPageChangeObserver());

        SeerService.init(application);

        DingtalkBase.getInstance().setDefaultImpl(IStatistics.class.getName(), new StatisticsImpl());

    }

    /**
     * Receives page-detector events and forwards them to Seer. JS page events go to the one
     * JsPageWatcher this observer keeps, and native page appear, disappear and resume go to the
     * SpmManager singleton.
     */
    public static final class SeerPageChangeObserver implements IPageChangeObserver {

        private final JsPageWatcher jsPageWatcher = new JsPageWatcher();

        private SeerPageChangeObserver() {
        }

        @Override
        public void onJsPageLoaded(boolean isFistLoaded, PageInfo pageInfo) {
            // The JSON round-trip converts between the two unrelated page info types by matching
            // serialized field names; a field with no counterpart in SeerPageInfo is not carried
            // over.
            SeerPageInfo info = GsonUtil.parse(GsonUtil.toJson(pageInfo), SeerPageInfo.class);
            jsPageWatcher.onJsPageLoaded(isFistLoaded, info);
        }

        @Override
        public void onJsPageUpdate(boolean isFistLoaded, PageInfo pageInfo) {
            SeerPageInfo info = GsonUtil.parse(GsonUtil.toJson(pageInfo), SeerPageInfo.class);
            jsPageWatcher.onJsPageUpdate(isFistLoaded, info);
        }

        @Override
        public void pageAppear(Object pageObject) {
            // Only Activity and View pages are passed on; any other page object, including null,
            // is ignored.
            if (pageObject instanceof Activity) {
                SpmManager.getInstance().pageAppear((Activity) pageObject);
            } else if (pageObject instanceof View) {
                SpmManager.getInstance().pageAppear((View) pageObject);
            }
        }

        @Override
        public void pageDisappear() {
            SpmManager.getInstance().pageDisappear();
        }

        @Override
        public void pageResume() {
            SpmManager.getInstance().pageResume();
        }
    }

    /**
     * Seer-side IPageService that hands every call to the PageServiceManager singleton, converting
     * SeerPageInfo to the detector's PageInfo the same JSON way as the observer.
     */
    public static final class SeerPageService implements IPageService {


        private SeerPageService() {
        }


        @Override
        public String getPageUniqueIdentity(Object pageObject) {
            return PageServiceManager.instance().getPageUniqueIdentity(pageObject);
        }

        @Override
        public void onJsPageLoaded(SeerPageInfo pageInfo) {
            PageInfo info = GsonUtil.parse(GsonUtil.toJson(pageInfo), PageInfo.class);
            PageServiceManager.instance().onJsPageLoaded(info);
        }

        @Override
        public void onJsPageUpdate(SeerPageInfo pageInfo) {
            PageInfo info = GsonUtil.parse(GsonUtil.toJson(pageInfo), PageInfo.class);
            PageServiceManager.instance().onJsPageUpdate(info);
        }

        @Override
        public void registerPageView(View pageView) {
            PageServiceManager.instance().registerPageView(pageView);
        }

        @Override
        public void unregisterPageView(View pageView) {
            PageServiceManager.instance().unregisterPageView(pageView);
        }

        @Override
        public void updatePageUniqueIdentity(Object pageObject) {
            PageServiceManager.instance().updatePageUniqueIdentity(pageObject);
        }
    }

    public static final class SeerPageConfigService implements IPageConfigService {

        private SeerPageConfigService() {

        }

        @NonNull
        @Override
        public Map<String, String> getPageConfig(Object pageObject) {
            // Always returns a new mutable map with exactly these four keys; the values are
            // whatever AnnotationUtils reads from the page object, with no null filtering.
            Map<String, String> configMap = new HashMap<>();
            configMap.put("bizPage", AnnotationUtils.getBizPage(pageObject));
            configMap.put("bizType", AnnotationUtils.getBizType(pageObject));
            configMap.put("argA", AnnotationUtils.getA(pageObject));
            configMap.put("argB", AnnotationUtils.getB(pageObject));
            return configMap;
        }
    }
}
