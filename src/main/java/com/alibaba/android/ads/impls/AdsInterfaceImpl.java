/*
 * Implements the AdsInterface entry points by forwarding to the AdsManager singleton. Most calls
 * that change manager state are wrapped in a Runnable and posted to AdsExecutor rather than run
 * inline. The register overloads, init(Application), onApplicationCreate and clickStatistics run
 * directly on the caller. A widget id maps to a list of ad ids through manager.widgetAdsIds, and
 * several operations fan out over that list and refresh each ad with updateAds. External position
 * data is saved and then applied, in that order.
 */
package com.alibaba.android.ads.impls;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ads.model.AdsPositionsObject;
import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionObject;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdsApplicationStarter;
import unnamed.AdsExecutor;
import unnamed.AdsInitializer;
import unnamed.AdsListener;
import unnamed.AdsLog;
import unnamed.AdsManager;
import unnamed.AdsPositionLifecycleModel;
import unnamed.AdsPositionModel;
import unnamed.AdsPositionStyleModel;
import unnamed.AdsPositionsModel;
import unnamed.AdsUnregisterTask;
import unnamed.AdsDingAdsModel;
import unnamed.CallbackFactory;
import unnamed.PreferenceHelper;

public class AdsInterfaceImpl extends AdsInterface {

    @Override
    public void init(Application application) {
        AdsInitializer.init();
    }

    @Override
    public void onApplicationCreate() {
        // Only the constructor's effect matters here, because the new instance is not kept.
        new AdsApplicationStarter();
    }

    /**
     * The three register overloads differ only in which of ad view, request view and listener they
     * pass as null.
     */
    @Override
    public void register(String widgetId, AdsView adsView) {
        AdsManager.getInstance().register(widgetId, adsView, null, null);
    }

    @Override
    public void register(String widgetId, AdsView adsView, View reqView) {
        AdsManager.getInstance().register(widgetId, adsView, reqView, null);
    }

    @Override
    public void register(String widgetId, AdsListener adsListener) {
        AdsManager.getInstance().register(widgetId, null, null, adsListener);
    }

    /**
     * A null or empty widgetId is ignored. The removal itself runs later in an AdsUnregisterTask
     * on AdsExecutor, not in this call.
     */
    @Override
    public void unregister(String widgetId) {
        AdsManager manager = AdsManager.getInstance();
        if (!TextUtils.isEmpty(widgetId)) {
            AdsLog.log("mgr", "unregister id=%s", widgetId);
            AdsExecutor.post(new AdsUnregisterTask(manager, widgetId));
        }
    }

    /**
     * When the manager is ready, each non-empty ad id of the widget gets the flag written to
     * preferences under AdsManager.getHiddenKey and is then refreshed. Example: a widget mapped to
     * ["a","b"] with v=true makes two preference writes and two updateAds calls. Before the
     * manager is ready, the flag is parked in pendingHiddenWidgets under the widget id.
     */
    @Override
    public void setWidgetHiden(final String widgetId, final boolean v) {
        AdsLog.log("mgr", "setWidgetHiden widgetId=%s, v=%b", widgetId, v);
        AdsExecutor.post(new Runnable() {
            @Override
            public void run() {
                AdsManager manager = AdsManager.getInstance();
                if (!TextUtils.isEmpty(widgetId)) {
                    if (!manager.ready) {
                        // keep the value until the manager is ready
                        manager.pendingHiddenWidgets.put(widgetId, v);
                    } else {
                        List<String> adsIds = manager.widgetAdsIds.get(widgetId);
                        if (adsIds != null && adsIds.size() > 0) {
                            for (String adsId : adsIds) {
                                if (!TextUtils.isEmpty(adsId)) {
                                    AdsLog.log("mgr", "setAdsHiden id=%s, v=%b", adsId, v);
                                    PreferenceHelper.putBoolean(AdsManager.getHiddenKey(adsId), v);
                                    manager.updateAds(adsId);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Refreshes the whole widget rather than its individual ads, on AdsExecutor.
     */
    @Override
    public void update(final String widgetId) {
        AdsExecutor.post(new Runnable() {
            @Override
            public void run() {
                AdsLog.log("intfc", "update");
                AdsManager.getInstance().updateWidget(widgetId, false);
            }
        });
    }

    /**
     * isNoEntry true adds all of the widget's ad ids to noEntryIds and false removes them, then
     * each non-empty id is refreshed. Example: a widget mapped to ["x","y"] with false removes
     * both ids and calls updateAds for x and for y. An unknown widget or an empty list changes
     * nothing and refreshes nothing.
     */
    @Override
    public void addNoEntryId(final String widgetId, final boolean isNoEntry) {
        AdsExecutor.post(new Runnable() {
            @Override
            public void run() {
                AdsManager manager = AdsManager.getInstance();
                List<String> adsIds = manager.widgetAdsIds.get(widgetId);
                if (adsIds != null && adsIds.size() > 0) {
                    if (isNoEntry) {
                        manager.noEntryIds.addAll(adsIds);
                    } else {
                        manager.noEntryIds.removeAll(adsIds);
                    }
                    AdsLog.log("mgr", "updatePath,wid=%s", widgetId);
                    List<String> pathIds = manager.widgetAdsIds.get(widgetId);
                    if (pathIds != null && pathIds.size() > 0) {
                        for (String adsId : pathIds) {
                            if (!TextUtils.isEmpty(adsId)) {
                                manager.updateAds(adsId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * This no-argument init is posted to AdsExecutor and calls AdsManager.init, unlike
     * init(Application), which calls AdsInitializer.init inline.
     */
    @Override
    public void init() {
        AdsExecutor.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().init();
            }
        });
    }

    /**
     * Runs inline. It reports one red_point_user_click event for each of the widget's ad ids found
     * in redPointIds, with position set to the widget id and type set to the ad id. Example: ids
     * ["a","b"] with only "b" in redPointIds send one event.
     */
    @Override
    public void clickStatistics(String widgetId) {
        AdsManager manager = AdsManager.getInstance();
        List<String> adsIds = manager.widgetAdsIds.get(widgetId);
        if (adsIds != null && adsIds.size() > 0) {
            for (String adsId : adsIds) {
                if (manager.redPointIds.contains(adsId)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("position", widgetId);
                    params.put("type", adsId);
                    CallbackFactory.getStatistics().ctrlClicked("red_point_user_click", params);
                }
            }
        }
    }

    /**
     * A single position is wrapped in a one-element AdsPositionsObject so it goes through the same
     * save-then-apply path as a list. A null argument is checked inside the Runnable and does
     * nothing.
     */
    @Override
    public void setExternalData(final AdsPositionObject adsPositionObject) {
        AdsExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (adsPositionObject != null) {
                    AdsPositionsObject adsPositionsObject = new AdsPositionsObject();
                    adsPositionsObject.adsPositionObjects = new ArrayList<AdsPositionObject>();
                    adsPositionsObject.adsPositionObjects.add(adsPositionObject);
                    AdsManager.getInstance().save(adsPositionsObject);
                    AdsManager.getInstance().apply(adsPositionsObject);
                }
            }
        });
    }

    @Override
    public void testPush() {
    }

    /**
     * 模拟push广告
     */
    private void pushDingAdsModel() {
        // Builds one position by hand with id 0062, lifecycle type 1, a ding-ads style with a red
        // point, and priority 1. It converts the model through AdsPositionsObject.fromIDLModel,
        // then saves and applies it the same way setExternalData does.
        AdsPositionsModel model = new AdsPositionsModel();
        model.adsPositionModels = new ArrayList<AdsPositionModel>();
        AdsPositionModel adsPositionModel = new AdsPositionModel();
        adsPositionModel.id = "0062";
        // The timestamp is the current clock time, so each call produces a newer position model.
        adsPositionModel.timestamp = System.currentTimeMillis();

        adsPositionModel.lifecycle = new AdsPositionLifecycleModel();
        adsPositionModel.lifecycle.type = 1;

        adsPositionModel.style = new AdsPositionStyleModel();
        adsPositionModel.style.type = AdsStyleType.STYLE_DING_ADS.getValue();
        adsPositionModel.style.redPoint = true;
        adsPositionModel.style.dingAds = new AdsDingAdsModel();
        adsPositionModel.style.dingAds.mediaId = "$iAEEAqNqcGcDAQTNAtAFzQUABtoAI4QBpAuvP6kCqt0cms7uY3jBU8oDzwAAAWACpEOxBM4AAw6_BwAIAA";
        adsPositionModel.style.dingAds.imageUrl = "$iAEEAqNqcGcDAQTNAtAFzQUABtoAI4QBpAuvP6kCqt0cms7uY3jBU8oDzwAAAWACpEOxBM4AAw6_BwAIAA";
        adsPositionModel.style.dingAds.title = "title";
        adsPositionModel.style.dingAds.description = "description";
        adsPositionModel.style.dingAds.subTitle = "subTitle";
        adsPositionModel.style.dingAds.closeDesc = "closeDesc";
        adsPositionModel.style.dingAds.url = "http://www.baidu.com";
        adsPositionModel.style.dingAds.showClose = true;
        adsPositionModel.style.dingAds.clickable = true;

        adsPositionModel.priority = 1;
        model.adsPositionModels.add(adsPositionModel);

        AdsPositionsObject adsPositionsObject = AdsPositionsObject.fromIDLModel(model);
        AdsManager.getInstance().save(adsPositionsObject);
        AdsManager.getInstance().apply(adsPositionsObject);
    }
}
