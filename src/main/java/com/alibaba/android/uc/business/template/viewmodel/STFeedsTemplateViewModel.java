/*
 * Fetches a page's template from TemplateInfoServiceImpl and turns it into an
 * STFeedsTemplatePageInfo, a set of component descriptors each with a type number and a layout
 * container id, then posts it to the page-info LiveData. initModel must run first, because it sets
 * the page id that loadPageData sends to the service. Brand templates (type 1) get a hover top bar
 * plus a sized header, and simple templates (type 3) get a plain header. Every non-null model also
 * gets a channel component, while a null model or an error posts null.
 */
package com.alibaba.android.uc.business.template.viewmodel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.template.model.STFeedsBrandComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsHoverTopStyleModel;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.service.template.ITemplateInfoCallback;
import com.alibaba.android.uc.service.template.ITemplateInfoService;
import com.alibaba.android.uc.service.template.TemplateInfoServiceImpl;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.template.PageTab;
import com.calteno.open.feeds.model.api.bean.template.TabRequestParam;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.TemplateCallbacks;

/**
 * Desc: 模板 ViewModel
 * <p>
 */
@Keep
public class STFeedsTemplateViewModel extends STFeedsBaseTemplateViewModel {
    private static transient IpChange $ipChange;

    /**
     * One service instance per ViewModel; loadPageData is its only user here.
     */
    private final ITemplateInfoService mService = new TemplateInfoServiceImpl();
    //默认的图片高度
    private final static int DEFAULT_DEFAULT_IMAGE_HEAT = ResHelper.dpToPxI(195.0f);
    //图片最大比例
    private final static float DEFAULT_MAX_IMAGE_HEAT_RATIO = 0.5f;
    //默认显示的最大标题溢出高度
    private final static int DEFAULT_MAX_SHOW_BANK_TITLE = ResHelper.dpToPxI(40.0f);
    //默认显示的最小标题溢出高度
    private final static int DEFAULT_MIN_SHOW_BANK_TITLE = ResHelper.dpToPxI(15.0f);

    /**
     * Tab id from the launching intent, or null when absent; it is compared with each sub-channel
     * id as text to pick the initial channel.
     */
    private String mSelectTabId;

    /**
     * Builds one root ChannelItem whose id is parsed from info.id, with sub-channels taken from
     * tabs that are looked up by each item's id. The items' order therefore sets the sub-channel
     * order. The root's paramMap is created, carrying content_type, only when item_type is
     * non-negative.
     */
    private ChannelItem buildChannelByTemplate(TemplateInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90317")) {
            return (ChannelItem) ipChange.ipc$dispatch("90317", new Object[]{this, info});
        }
        ChannelItem channelItem = new ChannelItem();
        channelItem.id = StringUtil.parseLong(info.id);
        channelItem.sub_channels = new ArrayList<>();
        channelItem.localInfo.channelType = STFeedsChannelType.TEMPLATE_CHANNEL;

        // 指定信息流的内容类型
        if (info.item_type >= 0) {
            channelItem.paramMap = new HashMap<>();
            channelItem.paramMap.put("content_type", String.valueOf(info.item_type));
        }

        // Without items or tabs, the root comes back with an empty sub-channel list and no current
        // channel chosen here.
        if (info.items == null || CollectionUtil.isEmpty(info.tabs)) {
            return channelItem;
        }

        for (Item item : info.items) {
            PageTab tab = info.tabs.get(item.getId());
            if (null == tab) {   //某些情况下会出现tab数据出现null的情况
                continue;
            }
            ChannelItem sub = new ChannelItem();
            sub.localInfo.channelType = STFeedsChannelType.TEMPLATE_CHANNEL;
            sub.name = tab.title;
            sub.channelDataType = tab.tab_type;
            // A tab's own paramMap replaces the sub's only when it is non-empty.
            if (null != tab.tab_request_param && !CollectionUtil.isEmpty(tab.tab_request_param.paramMap)) {
                sub.paramMap = tab.tab_request_param.paramMap;
            }

            //目前只添加来源是 channel 的数据
            if (tab.tab_type == 2) {
                // 获取子频道 channelId
                final TabRequestParam requestParam = tab.tab_request_param;
                // A type-2 tab without request params is not added, and its sub keeps its default
                // id.
                if (null != requestParam) {
                    sub.id = StringUtil.parseLong(requestParam.channelId);
                    channelItem.sub_channels.add(sub);
                }
            }
            // This runs for every non-null tab, whether or not its sub was added. The comparison
            // uses String.valueOf(sub.id), so "20" matches id 20 but "020" does not. A match sets
            // the current channel even after the fallback below has already chosen an earlier sub.
            if (!TextUtils.isEmpty(mSelectTabId) && TextUtils.equals(mSelectTabId, String.valueOf(sub.id))) {
                channelItem.setCurrentChannelId(sub.id);
            }
            if (channelItem.localInfo.currentChannelId == -1) {
                channelItem.setCurrentChannelId(sub.id);
            }
        }

        return channelItem;
    }

    /**
     * Wraps the root channel in a one-element list and pairs it with template_type, so the
     * consumer of component type 5 in bottom_content receives both. Both arguments are checked
     * with AssertUtil.mustNotNull. loadPageData calls this after the header builders, so the
     * channel component is added last.
     */
    private void buildChannelPageInfo(TemplateInfo model, STFeedsTemplatePageInfo pageInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90318")) {
            ipChange.ipc$dispatch("90318", new Object[]{this, model, pageInfo});
            return;
        }
        AssertUtil.mustNotNull(model);
        AssertUtil.mustNotNull(pageInfo);

        ChannelItem channelItem = buildChannelByTemplate(model);

        List<ChannelItem> channelItems = new ArrayList<>(2);
        channelItems.add(channelItem);

        Pair<Integer, List<ChannelItem>> pair = new Pair<>(model.template_type, channelItems);

        STFeedsTemplateComponentInfo<Pair<Integer, List<ChannelItem>>> info =
                new STFeedsTemplateComponentInfo<>(5, pair, R.id.bottom_content);
        pageInfo.addComponent(info);
    }

    /**
     * The header height defaults to 120dp and comes from the first thumbnail when one exists.
     * showTitleOffset is the negated sum of that height and a title margin: 15dp without a
     * description, 40dp with one. Example: a 720px header, a non-empty description and 40dp equal
     * to 120px give -840. The hover top component is added before the brand content.
     */
    private void buildBrandPageInfo(TemplateInfo model, STFeedsTemplatePageInfo pageInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90316")) {
            ipChange.ipc$dispatch("90316", new Object[]{this, model, pageInfo});
            return;
        }
        AssertUtil.mustNotNull(model);
        AssertUtil.mustNotNull(pageInfo);

        int height = ResHelper.dpToPxI(120.0f);
        if (!CollectionUtil.isEmpty(model.thumbnails)) {
            height = imageResetHeight(model.thumbnails.get(0));
        }
        //添加悬浮顶部模块
        final int showTitleOffset = -(height + (TextUtils.isEmpty(model.description) ? DEFAULT_MIN_SHOW_BANK_TITLE : DEFAULT_MAX_SHOW_BANK_TITLE));
        STFeedsTemplateComponentInfo<STFeedsHoverTopStyleModel> topInfo = createHoverTopInfo(model, showTitleOffset);
        pageInfo.addComponent(topInfo);

        // The brand component reuses the same height that fed the title offset, so the two stay
        // consistent if the height rule changes.
        final STFeedsTemplateComponentInfo<TemplateInfo> contentInfo = new STFeedsBrandComponentInfo<>(1, model, R.id.top_content, height);
        contentInfo.setAdapterStatusBar(true);

        pageInfo.addComponent(contentInfo);
    }

    private void buildSimplePageInfo(TemplateInfo model, STFeedsTemplatePageInfo pageInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90319")) {
            ipChange.ipc$dispatch("90319", new Object[]{this, model, pageInfo});
            return;
        }
        AssertUtil.mustNotNull(model);
        AssertUtil.mustNotNull(pageInfo);

        // Unlike the brand path, no height is computed and no hover bar is added; the whole model
        // goes to top_content as component type 2.
        final STFeedsTemplateComponentInfo<TemplateInfo> contentInfo = new STFeedsTemplateComponentInfo<>(2, model, R.id.top_content);
        pageInfo.addComponent(contentInfo);
    }

    private STFeedsTemplateComponentInfo<STFeedsHoverTopStyleModel> createHoverTopInfo(TemplateInfo model, int showTitleOffset) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90320")) {
            return (STFeedsTemplateComponentInfo) ipChange.ipc$dispatch("90320", new Object[]{this, model, Integer.valueOf(showTitleOffset)});
        }
        STFeedsHoverTopStyleModel<TemplateInfo> styleModel =
                new STFeedsHoverTopStyleModel<>(model, -1);
        // As Android ARGB ints, -1 is opaque white, used here for the background and the content
        // button; only the on-top button colour comes from a resource.
        styleModel.backgroundColor = -1;
        styleModel.isOnTopShowContent = true;
        styleModel.contentButtonColor = -1;
        styleModel.contentButtonOnTopColor = ResHelper.getColor(R.color.common_default_gray_color);
        styleModel.showTitleOffset = showTitleOffset;
        return new STFeedsTemplateComponentInfo<>(4, styleModel, R.id.hover_top_content);
    }

    private int imageResetHeight(Thumbnail thumbnail) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90321")) {
            return ((Integer) ipChange.ipc$dispatch("90321", new Object[]{this, thumbnail})).intValue();
        }
        // Delegates to the base-class scaling, so a thumbnail with a zero dimension gets the
        // 40%-of-screen fallback.
        AssertUtil.mustNotNull(thumbnail);
        return imageResetHeight(thumbnail.width, thumbnail.height);
    }

    @Override
    public void initModel(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90322")) {
            ipChange.ipc$dispatch("90322", new Object[]{this, intent});
            return;
        }
        // With a null intent, the page id and the tab id stay unset, and loadPageData then sends a
        // null id.
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        // The URI takes priority: the extras bundle is read only when getData is null. A URI
        // without article_id sets the page id to null, because getQueryParameter returns null for
        // a missing key.
        if (uri != null) {
            setPageId(uri.getQueryParameter("article_id"));
            mSelectTabId = uri.getQueryParameter("select_tab_id");
        } else {
            Bundle bundle = intent.getBundleExtra("extras_bundle");
            if (bundle != null) {
                setPageId(bundle.getString("article_id"));
                mSelectTabId = bundle.getString("select_tab_id");
            }
        }

    }

    @Override
    public void loadPageData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90323")) {
            ipChange.ipc$dispatch("90323", new Object[]{this});
            return;
        }
        // postValue delivers to observers on the main thread, so the callback may arrive on any
        // thread.
        mService.getTemplateFrame(getPageId(), new ITemplateInfoCallback<TemplateInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void onCallback(TemplateInfo model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90314")) {
                    ipChange.ipc$dispatch("90314", new Object[]{this, model});
                } else if (model == null) {
                    // A null model is reported the same way as onError, so observers must treat a
                    // null page info as a failure.
                    getPageInfoLiveData().postValue(null);
                } else {
                    STFeedsTemplatePageInfo pageInfo = new STFeedsTemplatePageInfo();

                    int sdkComponentType = model.template_type;
                    // Template types other than 1 and 3 get no header component, only the channel
                    // component added below.
                    if (sdkComponentType == 1) {
                        buildBrandPageInfo(model, pageInfo);
                    } else if (sdkComponentType == 3) {
                        buildSimplePageInfo(model, pageInfo);
                    }

                    buildChannelPageInfo(model, pageInfo);

                    getPageInfoLiveData().postValue(pageInfo);
                }
            }

            @Override
            public void onOffline(String offlineType) {
                // Handed to TemplateCallbacks without the hook check, and the page-info LiveData
                // is not updated on this path.
                TemplateCallbacks.onOffline(this, offlineType);
            }

            @Override
            public void onError() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90315")) {
                    ipChange.ipc$dispatch("90315", new Object[]{this});
                    return;
                }
                // Same null signal as a null model, so observers cannot tell an error from an
                // empty response.
                getPageInfoLiveData().postValue(null);
            }
        });
    }
}
