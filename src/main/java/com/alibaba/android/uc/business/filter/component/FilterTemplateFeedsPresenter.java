/*
 * Presenter for the filter page's feed list. It builds channel article requests from the current
 * channel item, the activity's init data and the filter view model, and adds the selected filter
 * rules to the request's parameter map. It then sends each request through the data service with
 * itself as the callback. Responses go first to the base presenter and are then optionally traced.
 * Article clicks (event 1006) open the article URL directly, and every other event falls through
 * to the base class.
 */
package com.alibaba.android.uc.business.filter.component;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.filter.STFilterFeedActivity;
import com.alibaba.android.uc.business.filter.model.FeedFilterListViewModel;
import com.alibaba.android.uc.business.template.presenter.BaseTemplateFeedsPresenter;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class FilterTemplateFeedsPresenter extends BaseTemplateFeedsPresenter {

    /**
     * Filter selection state read on every request to decide whether selector rules are sent.
     */
    private FeedFilterListViewModel filterViewModel;

    public FilterTemplateFeedsPresenter(Activity activity) {
        super(activity);
        // Both casts require the host to be an STFilterFeedActivity whose view model is a
        // FeedFilterListViewModel. Any other host throws ClassCastException here.
        filterViewModel =
            (FeedFilterListViewModel)((STFilterFeedActivity)mActivity).getViewModel();
    }

    /**
     * Changes the request's parameter map in place. When the current channel item already has a
     * paramMap, the request holds that same map, so the keys written here stay on the channel item
     * between requests.
     */
    private void applyFilterParams(@NonNull ChannelArticleRequestParam param,int channelDataType) {
        if (param.paramMap == null) {
            param.paramMap = new HashMap<>();
        }
        Map<String, String> paramMap = param.paramMap;
        // channel_data_type is set only for type 3. For other types, any value written by an
        // earlier request stays in a reused map.
        if (channelDataType == 3) {
            paramMap.put("channel_data_type", String.valueOf(channelDataType));
        }
        // Old rules are removed first so that returning to the default selection sends no
        // selector_rules at all. For example, after all filters are cleared, getIsDefaultStatus is
        // true and the key stays absent.
        if (paramMap.containsKey("selector_rules")) {
            paramMap.remove("selector_rules");
        }
        if (!filterViewModel.getIsDefaultStatus()) {
            paramMap.put("selector_rules", GsonUtil.toJson(filterViewModel.generateReqSelectedRuleMode()));
        }
        if(StringUtil.isNotEmpty(mChannelItem.getCurrentChannelItem().style_type)){
            paramMap.put("page_style_type", mChannelItem.getCurrentChannelItem().style_type);
        }
    }

    @Override
    public boolean handleEvent(int eventType, EventParams param, EventParams outParam) {
        switch (eventType) {
            // Article click. An empty URL raises an assertion failure, but the event is still
            // reported as handled, so the base class never receives it.
            case 1006:
                ArticleItem articleItem = param.get(EventParamsKey.ArticleKey);
                String articleUrl = articleItem.url;
                if (TextUtils.isEmpty(articleUrl)){
                    AssertUtil.fail("article url is empty");
                    return true;
                }
                STPageNavigation.navigate(articleUrl, mActivity);
                return true;
            default:
                break;
        }
        return super.handleEvent(eventType, param, outParam);
    }

    @Override
    public void onChannelArticleDataCallback(long requestChannelId, InfoFlowResponse response) {
        // The base handling runs first. The tracing that follows does not change the result.
        super.onChannelArticleDataCallback(requestChannelId, response);

        traceChannelArticleResponse(requestChannelId, response);
    }

    private void traceChannelArticleResponse(long requestChannelId, InfoFlowResponse response) {
        // Tracing is switched on or off by the feeds config.
        if (!STFeedsConfigHelper.instance().filterNetResponseTraceEnable()) {
            return;
        }

        TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder()
                .setInvokeInfo("onChannelArticleDataCallback")
                .addInvokeArgs("channelId", String.valueOf(requestChannelId));

        // A null response is logged and the method returns before any state code is read.
        if (response == null) {
            STFeedsTraceUtils.info("Filter", builder.setMsg("response 为空").build());
            return;
        }

        if (response.mStateCode == InfoFlowResponse.StateCode.OK) {
            // 请求成功
            STFeedsTraceUtils.info("Filter", builder.setMsg("筛选接口请求成功").addInvokeArgs("response", response.toString()).build());
        } else {
            // Failures are logged at error level with the response's error code.
            STFeedsTraceUtils.error("Filter", TOCTrackerMsgBean.builder().setMsg("筛选接口请求失败").setCode(response.mErrorCode).build());
        }
    }

    @Override
    protected void onRequestArticles(EventParams param) {

        // The channel item from the event replaces the presenter's current one. Without it, no
        // request is sent and no callback fires.
        mChannelItem = param.get(EventParamsKey.ChannelItem);
        if (mChannelItem == null) {
            return;
        }

        mChannelType = mChannelItem.getChannelType();

        boolean isNewest = param.get(EventParamsKey.Newest);

        // When offline, nothing is sent. A network error response that keeps the NEW or HISTORY
        // method is passed to the normal callback, so it goes through the same path as a real
        // failed load.
        if (!NetworkUtil.isNetworkConnected()) {
            onChannelArticleDataCallback(mChannelItem.getCurrentChannelId(),
                InfoFlowResponse.error(ErrorReason.netError("-1","network disconnect"), isNewest ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY, false,-1L));
            return;
        }

        ChannelItem currentChannelItem = ChannelItemUtil.getCurrentChannelItem(mChannelItem);
        String wemediaId = mInitData.getString("wemedia_id");
        Integer wemediaType = mInitData.getInt("wemedia_type");
        // Falls back to ChannelItemType.INVALID when the init data has no channel_item_type.
        Integer subChannelType = mInitData.getInt("channel_item_type",
            ChannelItemType.INVALID.type);

        long currentChannelId = mChannelItem.getCurrentChannelId();
        // The number of articles already cached for this channel is sent in the request as
        // cacheCount.
        int cacheCount = mDataService.getArticlesCount(mChannelType, currentChannelId);

        ChannelArticleRequestParam requestParam = new ChannelArticleRequestParam();
        requestParam.method = isNewest ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY;
        requestParam.cacheCount = cacheCount;
        requestParam.currentChannelId = currentChannelId;
        // parentChannelId is the outer channel item's id, while currentChannelId and tabId come
        // from the currently selected sub channel.
        requestParam.parentChannelId = mChannelItem.id;
        requestParam.recoChannel = STFeedsChannelType.NEWS.type;
        requestParam.channelType = mChannelItem.getChannelType();
        requestParam.paramMap = currentChannelItem.paramMap;
        requestParam.auto = ChannelRefreshType.getRefreshType(ChannelRefreshType.MANUAL.autoType);
        requestParam.tab = String.valueOf(mChannelItem.getChannelType().type);
        requestParam.wemediaId = wemediaId;
        requestParam.wemediaType = wemediaType;
        requestParam.channelItemType = subChannelType;
        requestParam.articleId = filterViewModel.getPageId();
        requestParam.tabId = String.valueOf(currentChannelItem.id);
        // Filter parameters are added after the channel's own paramMap has been attached to the
        // request.
        applyFilterParams(requestParam, currentChannelItem.channelDataType);

        // The result comes back through onChannelArticleDataCallback on this presenter.
        mDataService.requestChannelArticle(mChannelType, requestParam, this);
    }

}
