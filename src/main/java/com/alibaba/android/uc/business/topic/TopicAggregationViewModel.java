/*
 * Builds the topic aggregation page. initModel takes the topic id, which becomes the page id, and
 * a transfer-info string from the intent's "extras_bundle". loadPageData then sends both to
 * TopicRequestService, so initModel has to run first. The request callback posts one result to the
 * page live data: a full page with header, hover bar, tab channels or an empty placeholder and an
 * optional publish button; an offline page holding only a message; or null on error. The tab list
 * from the last successful reply is kept for getTabs, and the floating button opens the trends or
 * video publisher prefilled with the topic tag.
 */
package com.alibaba.android.uc.business.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.template.model.STFeedsHoverTopStyleModel;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateFloatingBtnInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.uc.business.topic.fagment.TopicComponentFragmentFactory;
import com.alibaba.android.uc.business.topic.service.TopicRequestService;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.ugc.UgcDynamicActivity;
import com.alibaba.android.uc.business.ugc.UgcVideoActivity;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.popwin.UgcEnterPubWin;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.innermodel.container.ContainerHeadInfo;
import com.calteno.open.feeds.model.innermodel.container.ContainerSwitch;
import com.calteno.open.feeds.model.innermodel.container.ContainerTab;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 聚合页viewModel
 */
@Keep
public class TopicAggregationViewModel extends STFeedsBaseTemplateViewModel {
    private static final String BUNDLE_KEY_TOPIC_ID = "topic_id";
    private static final String BUNDLE_KEY_TRANS_INFO = "trans_info";

    /**
     * Transfer info from the launching bundle, passed unchanged to the detail request; null if the
     * bundle lacks it.
     */
    private String mTransInfoStr;

    /**
     * Tab list of the most recent successful reply; null until buildTopicPage runs, and possibly
     * null or empty afterwards when the reply had no tabs.
     */
    private List<ContainerTab> mTabs;

    /**
     * Created on the first tab build and reused for every later fake channel id.
     */
    private Random sRandom;

    @Override
    public ISTFeedsComponentFactory createComponentFactory() {
        return new TopicComponentFragmentFactory();
    }

    @Override
    public void initModel(Intent intent) {
        // A null intent or missing bundle trips AssertUtil.fail and returns, leaving the page id
        // and transfer info as they were.
        if (intent == null) {
            AssertUtil.fail("topic intent null");
            return;
        }
        Bundle bundle = intent.getBundleExtra("extras_bundle");
        if (bundle == null) {
            AssertUtil.fail("topic ext bundle null");
            return;
        }
        // 将topic Id设为pageId
        setPageId(bundle.getString(BUNDLE_KEY_TOPIC_ID));
        mTransInfoStr = bundle.getString(BUNDLE_KEY_TRANS_INFO);
    }

    @Override
    public void loadPageData() {
        // Results arrive through this callback, and each branch posts one value to the page live
        // data.
        TopicRequestService.requestDetail(getPageId(), mTransInfoStr, new TopicRequestService.Callback<ContainerHeadInfo>() {
            @Override
            public void onSuccess(@NonNull ContainerHeadInfo containerHeadInfo) {
                buildTopicPage(containerHeadInfo);
            }

            @Override
            public void onOffline(String message) {
                buildOfflinePage(message);
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // Observers of the live data receive a null page when loading fails.
                getPageInfoLiveData().postValue(null);
            }
        });
    }

    /**
     * The offline page sets scroll flags to 0 and carries only an exception component whose data
     * is the server message.
     */
    private void buildOfflinePage(String message) {
        STFeedsTemplatePageInfo pageInfo = new STFeedsTemplatePageInfo();
        pageInfo.setScrollFlags(0);
        pageInfo.addComponent(new STFeedsTemplateComponentInfo<>(
                13,
                message,
                R.id.layout_exception));
        getPageInfoLiveData().postValue(pageInfo);
    }

    /**
     * The floating button is configured first. Components are then added in a fixed order: header,
     * hover bar, and finally the tab content or the empty placeholder, so the bottom slot is
     * always filled.
     */
    private void buildTopicPage(@NonNull ContainerHeadInfo topic) {
        STFeedsTemplatePageInfo pageInfo = new STFeedsTemplatePageInfo();
        pageInfo.setScrollFlags(3);
        configFloatingBtn(topic, pageInfo);

        pageInfo.addComponent(new STFeedsTemplateComponentInfo<>(
                10,
                topic,
                R.id.top_content));


        // The hover title offset is minus a quarter of the screen width; a 1080 px wide screen
        // gives -270.
        pageInfo.addComponent(createHoverInfo(topic, -(DisplayUtil.getScreenWidth() >> 2)));

        STFeedsTemplateComponentInfo<?> tabContentInfo = null;
        // Saved before the tab build, so getTabs reflects the raw reply even when none of its tabs
        // survive buildChannelItem.
        mTabs = topic.tabInfoList;
        if (!CollectionUtil.isEmpty(mTabs)) {
            tabContentInfo = buildTabContentInfo(topic);
        }

        // Null here means either there were no tabs or every tab was rejected; both cases fall
        // back to the empty bottom component.
        if (tabContentInfo == null){
            pageInfo.addComponent(buildEmptyInfo());
        } else {
            pageInfo.addComponent(tabContentInfo);
        }

        getPageInfoLiveData().postValue(pageInfo);
    }

    /**
     * Placeholder for the bottom slot with no data.
     */
    private STFeedsTemplateComponentInfo<Void> buildEmptyInfo() {
        return new STFeedsTemplateComponentInfo<Void>(
                0,
                null,
                R.id.bottom_content
        );
    }

    /**
     * No button is set when the switch is missing, publishing is off or no contribution types are
     * listed. Otherwise only non-null types the client can open are kept, so [2, 3, null] with
     * video publishing disabled becomes [3].
     */
    private void configFloatingBtn(@NonNull ContainerHeadInfo containerHeadInfo, @NonNull STFeedsTemplatePageInfo pageInfo) {
        ContainerSwitch containerSwitch = containerHeadInfo.switcher;
        if (containerSwitch == null || !containerSwitch.publishEnable || CollectionUtil.isEmpty(containerSwitch.allowContributeTypes)) {
            return;
        }
        List<Integer> allowContributeTypes = new ArrayList<>();
        for (Integer type : containerHeadInfo.switcher.allowContributeTypes) {
            if (type == null) {
                continue;
            }
            // 3: trends, 2: video (only when video publishing is enabled)
            if (type == 3
                    || (UgcConfigManager.pubVideoEnable() && type == 2)) {
                allowContributeTypes.add(type);
            }
        }
        // Every listed type may be filtered out, in which case the page gets no button.
        if (allowContributeTypes.size() > 0) {
            pageInfo.setFloatingBtnInfo(buildFloatingBtnInfo(containerHeadInfo, allowContributeTypes));
        }
    }

    /**
     * Size and margins are converted from dp to pixels when the button is built; the action closes
     * over the filtered type list and the topic.
     */
    private STFeedsTemplateFloatingBtnInfo buildFloatingBtnInfo(@NonNull ContainerHeadInfo topic,
                                                                @NonNull List<Integer> allowContributeTypes) {
        return new STFeedsTemplateFloatingBtnInfo.Builder()
                .setSize(new Point(ResHelper.dpToPxI(66.0F), ResHelper.dpToPxI(77.0F)))
                .setGravity(85)
                .setMargin(new Rect(
                        0,
                        0,
                        ResHelper.dpToPxI(10.0F),
                        ResHelper.dpToPxI(36.0F)
                ))
                .setDrawableId(R.drawable.ugc_publish_floating_btn)
                .setAction(new STFeedsTemplateFloatingBtnInfo.Action() {
                    @Override
                    public void doAction(Context context) {
                        UgcTracker.ugcBtnClick("ugc_entrance_btn", 3, 0, null, topic.id);
                        // With one type, the button goes straight to that publisher; with more, it
                        // shows a chooser.
                        if (allowContributeTypes.size() == 1) {
                            doEnterUgcAction(context, allowContributeTypes.get(0), topic);
                        } else {
                            // The context is cast to Activity, so the button's host context has to
                            // be an Activity for the chooser to open.
                            UgcEnterPubWin.show((Activity) context, new UgcEnterPubWin.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Chooser position 1 maps to trends (3); any other position
                                    // maps to video (2).
                                    UgcTracker.ugcBtnClick(position == 1 ? "ugc_trends_entrance_btn" : "ugc_video_entrance_btn", 3, -1, null, null);
                                    TopicAggregationViewModel.this.doEnterUgcAction(context, position == 1 ? 3 : 2, topic);
                                }
                            });
                        }
                    }
                })
                .build();
    }

    /**
     * Returns null for a missing tab or one without a name, and the caller drops such tabs. The
     * fake id becomes the channel id, and paramMap receives the tab's data source, the topic id
     * and pull-to-refresh switched off.
     */
    private ChannelItem buildChannelItem(ContainerTab tab, ContainerHeadInfo topic, long cId) {
        Logger.d("TopicAggregationViewModel", "fakeCId = " + cId);
        if (tab == null || StringUtil.isEmpty(tab.name)) {
            return null;
        }
        ChannelItem channelItem = new ChannelItem();
        channelItem.id = cId;
        channelItem.name = tab.name;
        channelItem.is_default = tab.isDefault;
        channelItem.localInfo.channelType = STFeedsChannelType.TOPIC_CHANNEL;
        channelItem.style_type = String.valueOf(tab.styleType);
        channelItem.paramMap = new HashMap<>();
        // The tab transfer info is wrapped in a one-key JSON object and stored as that object's
        // string form.
        Map<String, Object> transInfo = new HashMap<>();
        transInfo.put("tab_transfer_info", tab.transferInfo);
        JSONObject jsonObject = new JSONObject(transInfo);
        channelItem.paramMap.put("iflow_transfer_info_map", jsonObject.toString());
        channelItem.paramMap.put("container_id", topic.id);
        channelItem.paramMap.put("data_source_id", tab.dataSourceId);
        channelItem.paramMap.put("data_source_type", String.valueOf(tab.dataSourceType));
        channelItem.paramMap.put("list_pull_to_refresh_enabled", Boolean.FALSE.toString());
        return channelItem;

    }

    /**
     * Builds one ChannelItem per usable tab, in tab order, each with a new fake id, and returns
     * null if no tab is usable.
     */
    private STFeedsTemplateComponentInfo<Pair<Integer, List<ChannelItem>>> buildTabContentInfo(ContainerHeadInfo topic) {
        List<ChannelItem> channelItems = new ArrayList(topic.tabInfoList.size());
        if (sRandom == null) {
            sRandom = new Random();
        }
        for (int i = 0; i < topic.tabInfoList.size(); i++) {
            // 随机生成正的假channel id
            long fakeCId = Integer.MAX_VALUE ^ sRandom.nextInt(1073741823);

            // The decimal digits get the prefix "110000": a draw of 0 gives 2147483647 and then
            // 1100002147483647, which still fits in a long. The unprefixed value is passed as the
            // fallback.
            fakeCId = NumberUtil.toLong("110000" + fakeCId, fakeCId);
            ChannelItem item = buildChannelItem(topic.tabInfoList.get(i), topic, fakeCId);
            if (item != null) {
                channelItems.add(item);
            }
        }

        if (CollectionUtil.isEmpty(channelItems)) {
            return null;
        }
        Pair<Integer, List<ChannelItem>> channels = new Pair<>(5, channelItems);
        STFeedsTemplateComponentInfo tabContentInfo = new STFeedsTemplateComponentInfo<>(
                5,
                channels,
                R.id.bottom_content
        );

        return tabContentInfo;
    }

    /**
     * The hover bar shows the formatted topic title, holds the topic itself as data and takes
     * hoverLayoutOffset as its title offset.
     */
    private STFeedsTemplateComponentInfo<STFeedsHoverTopStyleModel<ContainerHeadInfo>> createHoverInfo(ContainerHeadInfo topic, int hoverLayoutOffset) {
        STFeedsHoverTopStyleModel<ContainerHeadInfo> hoverModel = new STFeedsHoverTopStyleModel<>(
                true,
                TopicUtils.buildTopicTitle(topic.title),
                -1);
        hoverModel.backgroundColor = -1;
        hoverModel.isOnTopShowContent = true;
        hoverModel.contentButtonColor = -1;
        hoverModel.contentButtonOnTopColor = ResHelper.getColor(R.color.common_default_gray_color);
        hoverModel.showTitleOffset = hoverLayoutOffset;
        hoverModel.setData(topic);
        return new STFeedsTemplateComponentInfo<>(
                11,
                hoverModel,
                R.id.hover_top_content
        );
    }

    /**
     * Only types 3 and 2 start an activity, and any other value does nothing. Both intents carry
     * the topic as a sticky reference tag.
     */
    final void doEnterUgcAction(Context context, int contentType, @NonNull ContainerHeadInfo topic) {
        if (contentType == 3) {
            Intent ugcIntent = new Intent(context, UgcDynamicActivity.class);
            ugcIntent.setAction("android.intent.action.VIEW");
            ugcIntent.addCategory("com.alibaba.android.category.XUEXI");
            ugcIntent.putExtra("platform", 0);
            ugcIntent.putExtra("pub_channel", 3);
            // switcher is non-null here because the floating button exists only when
            // configFloatingBtn found a switch.
            List<Integer> blackList = topic.switcher.pubContentTypeBlacklist;
            // Video publishing from the trends screen is allowed unless the blacklist contains 3.
            ugcIntent.putExtra("allow_publish_ugc_video",
                    blackList == null || !blackList.contains(Integer.valueOf(3)));
            ugcIntent.putExtra("support_ref_topic_tag", true);
            ugcIntent.putExtra("default_ref_topic_tag", TagInfo.builder().setId(topic.id).setText(topic.title).setSticky(true).build());
            context.startActivity(ugcIntent);
        } else if (contentType == 2) {
            Intent ugcIntent = new Intent(context, UgcVideoActivity.class);
            ugcIntent.setAction("android.intent.action.VIEW");
            ugcIntent.addCategory("com.alibaba.android.category.XUEXI");
            ugcIntent.putExtra("platform", 0);
            ugcIntent.putExtra("pub_channel", 3);
            ugcIntent.putExtra("default_ref_topic_tag",
                    TagInfo.builder().setId(topic.id).setText(topic.title).setSticky(true).build());
            // The pub_info entry from ext_info is forwarded only when it is present and non-empty.
            if (!CollectionUtil.isEmpty(topic.ext_info)) {
                String pubInfo = topic.ext_info.get("pub_info");
                if (StringUtil.isNotEmpty(pubInfo)) {
                    ugcIntent.putExtra("video_form_info", pubInfo);
                }
            }
            context.startActivity(ugcIntent);
        }
    }

    /**
     * Returns null until the first successful load.
     */
    public List<ContainerTab> getTabs() {
        return mTabs;
    }
}
