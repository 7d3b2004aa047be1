/*
 * Decides which container view a feed channel list uses and builds that view. Callers turn a
 * channel type into a ListScene with buildListScene, add an id with setId, then pass it to
 * getListContentType, whose answer can go to create to get the tab view. The upgrade decision
 * reads a remote JSON config once and keeps it in a static field shared by every call, and it also
 * asks a function switch on every call.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.channel.FeedsChannelImmersive;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.radio.channel.STRadioChannelView;
import com.alibaba.android.uc.business.tvstation.STTvContentTab;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.base.service.IFunctionSwitchService;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class STContentTabFactory {

    /**
     * Filled on the first getUpgradeConfig call and reused after that, so a later change to the
     * remote value is not picked up while this class stays loaded.
     */
    private static ContainerUpgradeConfig upgradeConfig;

    private STContentTabFactory() {
    }

    /**
     * Key for the upgrade lookup: type holds the number from buildListScene as text, and id stays
     * null until setId is called, which returns the same instance for chaining. The private
     * constructor means only buildListScene makes one.
     */
    public static final class ListScene {

        String type;

        String id;

        public ListScene setId(String id) {
            this.id = id;
            return this;
        }

        private ListScene() {
        }
    }

    /**
     * Never returns null. An empty remote value gives the default config, and a parse result of
     * null is also replaced by the default.
     */
    @NonNull
    private static ContainerUpgradeConfig getUpgradeConfig() {
        if (upgradeConfig != null)
            return upgradeConfig;

        String rawConfig = AguaEntry.getInstance().getValue("feeds_container_upgrade");
        if (!StringUtil.isEmptyWithNull(rawConfig)) {
            upgradeConfig = GsonUtil.parse(rawConfig, ContainerUpgradeConfig.class);
            STFeedsTraceUtils.info("STContentTabFactory", TOCTrackerMsgBean.builder().setMsg("init config " + rawConfig).build());
        } else {
            upgradeConfig = new ContainerUpgradeConfig();
            STFeedsTraceUtils.info("STContentTabFactory", TOCTrackerMsgBean.builder().setMsg("init config empty !!!").build());
        }
        if (upgradeConfig == null) {
            // fallback
            upgradeConfig = new ContainerUpgradeConfig();
        }
        return upgradeConfig;
    }

    /**
     * Gives false when no switch service is registered, so a missing service can never force the
     * upgrade.
     */
    private static boolean isFunctionEnabled(final String switchKey) {
        IFunctionSwitchService switchService = ServiceHub.getService(IFunctionSwitchService.class);
        return switchService != null && switchService.functionEnable(switchKey);
    }

    /**
     * Maps each listed channel type to a fixed number kept as text, for example PLAYLIST gives
     * type "11". Any other type, including null, gives "-1".
     */
    @NonNull
    public static ListScene buildListScene(ChannelType channelType) {
        int intType;
        if (channelType == STFeedsChannelType.BAILING) {
            intType = 1;
        } else if (channelType == STFeedsChannelType.NEWS) {
            intType = 2;
        } else if (channelType == STFeedsChannelType.VIDEO) {
            intType = 3;
        } else if (channelType == STFeedsChannelType.RADIO) {
            intType = 4;
        } else if (channelType == STFeedsChannelType.SINGLE_CHANNEL) {
            intType = 5;
        } else if (channelType == STFeedsChannelType.WE_MEDIA) {
            intType = 6;
        } else if (channelType == STFeedsChannelType.CIRCLE_CHANNEL) {
            intType = 8;
        } else if (channelType == STFeedsChannelType.TOPIC_CHANNEL) {
            intType = 9;
        } else if (channelType == STFeedsChannelType.TEMPLATE_CHANNEL) {
            intType = 10;
        } else if (channelType == STFeedsChannelType.PLAYLIST) {
            intType = 11;
        } else {
            intType = -1;
        }

        ListScene listScene = new ListScene();
        listScene.type = String.valueOf(intType);
        return listScene;
    }

    /**
     * Shape of the remote JSON. The defaults are enable true and a scene map holding key "12" with
     * an empty list, which needUpgradeListContainer treats as a match for every scene, so an empty
     * remote value upgrades all lists.
     */
    public static final class ContainerUpgradeConfig {

        @SerializedName("enable")
        public boolean enable = true;

        @SerializedName("scene")
        public HashMap<String, List<String>> scene;

        ContainerUpgradeConfig() {
            scene = new HashMap<>();
            scene.put("12", new ArrayList<String>());
        }
    }

    /**
     * Checks run in order and the first hit decides: types "1" and "5", then the function switch,
     * then the enable flag, then the scene map. Example: with scene {"2": ["*"]} every NEWS scene
     * upgrades, while with {"2": ["abc"]} only a NEWS scene whose id is "abc" does.
     */
    private static boolean needUpgradeListContainer(@NonNull ListScene listScene) {
        // 类型 1、5 始终走新容器
        if ("1".equals(listScene.type) ||
                "5".equals(listScene.type)) {
            return true;
        }

        // 强制走新容器
        if (isFunctionEnabled("feeds_list_container_upgrade_enable"))
            return true;

        if (!getUpgradeConfig().enable)
            return false;

        if (CollectionUtil.isEmpty(getUpgradeConfig().scene))
            return false;

        Set<String> types = getUpgradeConfig().scene.keySet();
        // 全部
        if (types.contains("12"))
            return true;
        if (types.contains(listScene.type)) {
            List<String> ids = getUpgradeConfig().scene.get(listScene.type);
            // 某个频道下全部
            if (ids.contains("*"))
                return true;
            // 某个频道下指定频道
            if (ids.contains(listScene.id))
                return true;
        }
        return false;
    }

    /**
     * VIEW_TYPE_ARTICLE and any value without its own case both produce an STChannelContentTab.
     */
    public static AbstractContentTab create(int contentType, Context context, IObserver observer) {
        switch (contentType) {
            case STContentType.VIEW_TYPE_WATCH_TV:
                return new STTvContentTab(context, observer);
            case STContentType.VIEW_TYPE_RADIO:
                return new STRadioChannelView(context, observer);
            case STContentType.VIEW_TYPE_ARTICLE_V2:
                return new FeedsChannelListView(context, observer);
            case STContentType.VIEW_TYPE_IMMERSIVE:
                return new FeedsChannelImmersive(context, observer);

            case STContentType.VIEW_TYPE_ARTICLE:
            default:
                return new STChannelContentTab(context, observer);
        }
    }

    /**
     * Turns the upgrade decision into VIEW_TYPE_ARTICLE_V2 when it is true and VIEW_TYPE_ARTICLE
     * otherwise. create handles both values.
     */
    @STContentType
    public static int getListContentType(@NonNull ListScene listScene) {
        boolean enable = needUpgradeListContainer(listScene);
        Logger.d("STContentTabFactory", "needUpgradeListContainer: type=" + listScene.type + ", id=" + listScene.id + ", result=" + enable);
        return enable ? STContentType.VIEW_TYPE_ARTICLE_V2 : STContentType.VIEW_TYPE_ARTICLE;
    }
}
