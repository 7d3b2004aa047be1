/*
 * Loads the subscribed-video feed for one media author and can show a floating prompt to star that
 * author. onRequestArticles builds a ChannelArticleRequestParam from the channel item, the init
 * data and the view model, adds scene params and hands it to the data service with this presenter
 * as the callback; when offline it goes straight to onChannelArticleDataCallback with an error
 * response. onChannelHoverDataCallback matches the requested author against the article's authors
 * and the view model, and may show a view from createStarFloatingView, whose click tracks, hides
 * the prompt and starts the star flow.
 */
package com.alibaba.android.uc.business.subscribe.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.util.STStarSubscribeDialogHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.subscribe.STSubscribeVideoListActivity;
import com.alibaba.android.uc.business.subscribe.bean.StarFloatingBean;
import com.alibaba.android.uc.business.subscribe.model.STSubscribeVideoListViewModel;
import com.alibaba.android.uc.business.subscribe.utils.SubscribeVideoTrackerUtil;
import com.alibaba.android.uc.business.subscribe.widget.SubscribeStarFloatingView;
import com.alibaba.android.uc.business.template.presenter.BaseTemplateFeedsPresenter;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class STSubscribeVideoPresenter extends BaseTemplateFeedsPresenter {
    /**
     * If this hook supports a method's id, that method forwards its arguments to the hook and
     * returns, skipping its own body; every method below checks it first.
     */
    private static transient IpChange $ipChange;
    private STSubscribeVideoListViewModel viewModel;

    public STSubscribeVideoPresenter(Activity activity) {
        super(activity);
        // The cast throws ClassCastException unless the host activity is an
        // STSubscribeVideoListActivity, so this presenter only works inside that screen.
        this.viewModel = (STSubscribeVideoListViewModel) ((STSubscribeVideoListActivity) this.mActivity).getViewModel();
    }

    /**
     * Builds the floating star prompt bound to the bean; its click listener reports the tap, hides
     * the prompt and then asks to star the bean's author.
     */
    private SubscribeStarFloatingView createStarFloatingView(StarFloatingBean starFloatingBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90115")) {
            return (SubscribeStarFloatingView) change.ipc$dispatch("90115", new Object[]{this, starFloatingBean});
        }
        SubscribeStarFloatingView subscribeStarFloatingView = new SubscribeStarFloatingView(this.mActivity);
        subscribeStarFloatingView.setData(starFloatingBean);
        subscribeStarFloatingView.setOnStarFloatingClickListener(new SubscribeStarFloatingView.OnStarFloatingClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onStarFloatingClick(StarFloatingBean starFloatingBean) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90114")) {
                    change.ipc$dispatch("90114", new Object[]{this, starFloatingBean});
                    return;
                }
                HashMap hashMap = new HashMap();
                String str = "";
                // A missing bean or id is tracked as an empty string, so the tracking map never
                // holds a null value.
                hashMap.put("media_id", (starFloatingBean == null || starFloatingBean.weMediaAuthor.wmId == null) ? str : starFloatingBean.weMediaAuthor.wmId);
                if (starFloatingBean != null && starFloatingBean.weMediaAuthor.name != null) {
                    str = starFloatingBean.weMediaAuthor.name;
                }
                hashMap.put("media_name", str);
                SubscribeVideoTrackerUtil.trackClick("asterisk_bottom_mdl", "asterisk_mark_btn", hashMap);
                // The prompt is hidden on every click, even when the bean is null and no star
                // request follows.
                STSubscribeVideoPresenter.this.mSTChannelContentTab.hideFeedsFloating();
                if (starFloatingBean != null) {
                    STStarSubscribeDialogHelper.floatingSubscribeStar(starFloatingBean.weMediaAuthor);
                }
            }
        });
        return subscribeStarFloatingView;
    }

    /**
     * Creates paramMap when it is null, then writes scene_type and req_scene, replacing any values
     * already under those keys.
     */
    private void addSceneParams(@NonNull ChannelArticleRequestParam channelArticleRequestParam, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90117")) {
            change.ipc$dispatch("90117", new Object[]{this, channelArticleRequestParam, i});
            return;
        }
        if (channelArticleRequestParam.paramMap == null) {
            channelArticleRequestParam.paramMap = new HashMap();
        }
        Map<String, String> map = channelArticleRequestParam.paramMap;
        map.put("scene_type", "0");
        map.put("req_scene", NetConstDef.RequestSceneType.SUBSCRIBE_VIDEO_LIST.type);
    }

    public void hideFloating() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90116")) {
            change.ipc$dispatch("90116", new Object[]{this});
            return;
        }
        this.mSTChannelContentTab.hideFeedsFloating();
    }

    @Override
    public void onChannelArticleDataCallback(long j, InfoFlowResponse infoFlowResponse) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90118")) {
            change.ipc$dispatch("90118", new Object[]{this, j, infoFlowResponse});
            return;
        }
        super.onChannelArticleDataCallback(j, infoFlowResponse);
    }

    @Override
    public void onChannelHoverDataCallback(ChannelArticleRequestParam channelArticleRequestParam, ArticleItem articleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90119")) {
            change.ipc$dispatch("90119", new Object[]{this, channelArticleRequestParam, articleItem});
            return;
        }
        super.onChannelHoverDataCallback(channelArticleRequestParam, articleItem);
        // Continues only when the article has authors and the request map holds req_scene, wm_id
        // and wm_type; requests built by onRequestArticles always get req_scene from
        // addSceneParams, so in practice wm_id and wm_type decide it.
        if (channelArticleRequestParam != null && channelArticleRequestParam.paramMap != null && articleItem != null && !CollectionUtil.isEmpty(articleItem.wmAuthors) && channelArticleRequestParam.paramMap != null && channelArticleRequestParam.paramMap.containsKey("req_scene") && channelArticleRequestParam.paramMap.containsKey("wm_id") && channelArticleRequestParam.paramMap.containsKey("wm_type")) {
            // The lookup key is wm_type followed directly by wm_id, so type "T" and id "X" give
            // "TX"; this call searches the article's own author list.
            WeMediaAuthor findTargetWeMediaAuthor = this.viewModel.findTargetWeMediaAuthor(channelArticleRequestParam.paramMap.get("wm_type") + channelArticleRequestParam.paramMap.get("wm_id"), articleItem.wmAuthors);
            // The same key is looked up again without a list, in the view model's records.
            WeMediaAuthor findTargetWeMediaAuthor2 = this.viewModel.findTargetWeMediaAuthor(channelArticleRequestParam.paramMap.get("wm_type") + channelArticleRequestParam.paramMap.get("wm_id"));
            // The prompt is built only when both lookups succeed and give the same unique key, so
            // an author on the article who is not the page's author never triggers it.
            if (findTargetWeMediaAuthor2 != null && findTargetWeMediaAuthor != null && STWeMediaDataUtils.getWeMediaUniqueKey(findTargetWeMediaAuthor).equals(STWeMediaDataUtils.getWeMediaUniqueKey(findTargetWeMediaAuthor2))) {
                StarFloatingBean starFloatingBean = new StarFloatingBean();
                starFloatingBean.weMediaAuthor = findTargetWeMediaAuthor2;
                starFloatingBean.title = findTargetWeMediaAuthor2.name;
                starFloatingBean.sub_title = articleItem.coreReason;
                // An author without an icon gets an empty avatar URL instead of null.
                starFloatingBean.avatarUrl = findTargetWeMediaAuthor2.authorIcon != null ? findTargetWeMediaAuthor2.authorIcon.authorIconUrl : "";
                // Shown only when starring is allowed and the author is not already starred.
                if (findTargetWeMediaAuthor2.allowStar && !findTargetWeMediaAuthor2.isStar) {
                    this.mSTChannelContentTab.showFeedsFloatingView(createStarFloatingView(starFloatingBean));
                }
            }
        }
    }

    @Override
    protected void onRequestArticles(EventParams eventParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90120")) {
            change.ipc$dispatch("90120", new Object[]{this, eventParams});
            return;
        }
        // A null channel item makes the whole request a no-op.
        this.mChannelItem = (ChannelItem) eventParams.get(EventParamsKey.ChannelItem);
        if (this.mChannelItem != null) {
            this.mChannelType = this.mChannelItem.getChannelType();
            // The Newest entry must be present: unboxing a missing value throws
            // NullPointerException.
            boolean booleanValue = ((Boolean) eventParams.get(EventParamsKey.Newest)).booleanValue();
            if (!NetworkUtil.isNetworkConnected()) {
                // Offline, no request is sent; the error response carries NEW or HISTORY to match
                // the requested direction and takes the same callback path as a server reply.
                onChannelArticleDataCallback(this.mChannelItem.getCurrentChannelId(), InfoFlowResponse.error(ErrorReason.netError("-1", "network disconnect"), booleanValue ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY, false, -1L));
                return;
            }
            ChannelItem currentChannelItem = ChannelItemUtil.getCurrentChannelItem(this.mChannelItem);
            String string = this.mInitData.getString("wemedia_id");
            Integer num = this.mInitData.getInt("wemedia_type");
            // channel_item_type falls back to ChannelItemType.INVALID when the init data lacks it.
            Integer num2 = this.mInitData.getInt("channel_item_type", ChannelItemType.INVALID.type);
            long currentChannelId = this.mChannelItem.getCurrentChannelId();
            ChannelArticleRequestParam channelArticleRequestParam = new ChannelArticleRequestParam();
            NetConstDef.ChannelMethodType str = NetConstDef.ChannelMethodType.HISTORY;
            channelArticleRequestParam.method = booleanValue ? NetConstDef.ChannelMethodType.NEW : str;
            // cacheCount is how many articles the data service already holds for this channel type
            // and current channel.
            channelArticleRequestParam.cacheCount = this.mDataService.getArticlesCount(this.mChannelType, currentChannelId);
            channelArticleRequestParam.currentChannelId = currentChannelId;
            channelArticleRequestParam.parentChannelId = this.mChannelItem.id;
            channelArticleRequestParam.recoChannel = STFeedsChannelType.NEWS.type;
            channelArticleRequestParam.channelType = this.mChannelItem.getChannelType();
            // This assigns the channel item's own map, not a copy, so the scene keys added by
            // addSceneParams land in the channel item's map as well; if it is null, addSceneParams
            // gives only the request a new map.
            channelArticleRequestParam.paramMap = currentChannelItem.paramMap;
            channelArticleRequestParam.auto = ChannelRefreshType.getRefreshType(ChannelRefreshType.MANUAL.autoType);
            channelArticleRequestParam.tab = String.valueOf(this.mChannelItem.getChannelType().type);
            channelArticleRequestParam.wemediaId = string;
            channelArticleRequestParam.wemediaType = num;
            channelArticleRequestParam.channelItemType = num2;
            // The view model's page id is sent as the article id.
            channelArticleRequestParam.articleId = this.viewModel.getPageId();
            channelArticleRequestParam.tabId = String.valueOf(currentChannelItem.id);
            addSceneParams(channelArticleRequestParam, currentChannelItem.channelDataType);
            StringBuilder sb = new StringBuilder();
            sb.append("onLoadArticles mChanelType = ");
            sb.append(this.mChannelType);
            sb.append(" param = ");
            sb.append(channelArticleRequestParam);
            // This presenter is passed as the receiver for the response.
            this.mDataService.requestChannelArticle(this.mChannelType, channelArticleRequestParam, this);
        }
    }
}
