/*
 * Static helpers that build tracking events and pass them to Seer.getTracker(). markWakeup reads
 * source keys from a launch URL's query, stores a CallEvent through WakeupHelper, then logs an
 * outer page view through CrashPVHandler. trackBootState hands off to SkinTracker for the skin
 * state and the screen configuration. The click helpers fill module and element fields from the
 * ITrackerConst and ITopBarConst constants, which this class inherits by implementing both
 * interfaces.
 */
package com.alibaba.android.rimet.biz.tracker;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.rimet.biz.common.CrashPVHandler;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.biz.tracker.skin.SkinTracker;
import com.alibaba.android.rimet.biz.tracker.wakeup.WakeupHelper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.CallEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.Map;

public class HomeTracker implements ITrackerConst, ITopBarConst {
    public static final String ORIGIN_SCENE = "origin_scene";
    public static final String RESOURCE_ID = "resource_id";
    public static final String RESOURCE_TYPE = "resource_type";
    public static final String JUMP_URL = "jump_url";
    public static final String TAG = "HomeTracker";

    private static void trackSkinBoot() {
        SkinTracker.trackBoot();
    }

    public static void markWakeup(String url) {
        Map<String, String> params = URLUtil.getQueryParams(Uri.parse(url).getQuery());
        String source = params.get(SOURCE);
        String subSource = params.get(SUB_SOURCE);
        if (TextUtils.isEmpty(source)) {
            source = params.get(XUEXI_SOURCE);
        }

        if (TextUtils.isEmpty(subSource)) {
            subSource = params.get(XUEXI_SUB_SOURCE);
        }

        if (!TextUtils.isEmpty(source)) {
            CallEvent event = new CallEvent();
            // This is a prefix match, so any source that starts with "push" is recorded as plain
            // "push" and its suffix is dropped, while subSource is kept.
            if (source.startsWith(PUSH)) { //push类 处理
                event.setType(CallEvent.CallType.PUSH);
                event.setSource(PUSH);
                event.setSubSource(subSource);
            } else {
                event.setType(CallEvent.CallType.OUTER);
                event.setSource(source);
                event.setSubSource(subSource);
            }
            WakeupHelper.getInstance().save(event);

            // The outer page view is logged only after an event was saved, that is, only when a
            // source was found.
            CrashPVHandler.trackOuterPV();
        }
    }

    /**
     * The skin state is reported first, then the screen configuration.
     */
    public static void trackBootState() {
        trackSkinBoot();
        SkinTracker.trackScreenConfig();
    }

    /**
     * bizArgs is attached as given, with no check for empty, unlike the three-argument top-bar
     * overload.
     */
    public static void trackLaunchCostTime(Map<String, String> bizArgs) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(TECH);
        clickEvent.setElement("launchTime");
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * The tag is mapped to a tab whose seerName becomes the element. The position becomes the
     * element position, and the module position is always "0".
     */
    public static void trackSeerClick(String tag, int position) {
        HomeTabAdapter.TabType tabType = HomeTabAdapter.TabType.getTabByTag(tag);
        AbstractElementEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setModule(MODULE_MENU);
        clickEvent.setElement(tabType.seerName);
        clickEvent.setElementPosition(String.valueOf(position));
        clickEvent.setModulePosition(String.valueOf(0));
        Seer.getTracker().track(clickEvent);
    }

    /**
     * This overload sets only module and element, with no module or element position and no biz
     * args.
     */
    public static void trackSeerTopBarClick(String ele) {
        AbstractElementEvent event = new ClickEvent();
        event.setModule(MODULE);
        event.setElement(ele);
        Seer.getTracker().track(event);
    }

    public static void trackSeerTopBarClick(String ele, String position) {
        trackSeerTopBarClick(ele, position, null);
    }

    /**
     * The biz map is attached only when it is non-empty, so the null passed by the two-argument
     * overload leaves biz args unset.
     */
    public static void trackSeerTopBarClick(String ele, String position, Map<String, String> biz) {
        ClickEvent event = new ClickEvent();
        event.setModule(MODULE);
        event.setElement(ele);
        event.setModulePosition("0");
        event.setElementPosition(position);
        if (!CollectionUtil.isEmpty(biz)) {
            event.setBizArgs(biz);
        }
        Seer.getTracker().track(event);
    }


}
