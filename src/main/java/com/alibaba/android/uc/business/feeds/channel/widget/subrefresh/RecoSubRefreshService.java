/*
 * Reloads the sub-items of one recommendation container article through the feeds data service.
 * refreshSubItems checks connectivity and ignores the call while a request for the same channel
 * and container is in flight. Otherwise it marks that request as loading and starts the button
 * animation before sending. The request is built from the container's identifiers plus the recoid
 * and transfer info of its last current sub-item. The missing-channel-type path and the response
 * callback both clear the loading mark and stop the animation. On success the article's sub_items
 * are replaced, the stored article is updated and the caller's callback runs; other statuses only
 * show a toast.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;

//推荐-子刷服务
public class RecoSubRefreshService {
    /**
     * When a replacement implementation is registered for a method's id, each method below
     * forwards its arguments to it and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Value sent as the req_scene parameter of every sub-refresh request.
     */
    public static final String REQ_SCENE_SUB_REFRESH = "4";

    /**
     * btnView may be null and is only passed to the animation helper. dataCallback may be null and
     * is called only for a status 0 response, after the article has been updated. With no network
     * only a toast is shown and no state changes.
     */
    static void refreshSubItems(@Nullable final View btnView, @NonNull final Article article, final IContainerItemDataCallback dataCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85598")) {
            change.ipc$dispatch("85598", new Object[]{btnView, article, dataCallback});
        } else if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), 0);
        } else {
            final long channelId = article.getChannelId();
            final String containerId = article.getId();
            final int aggregatedType = article.getItem_type();
            int aggregatedStyle = article.getStyle_type();
            // A second call for the same channelId and containerId is ignored until finishRequest
            // runs for that pair.
            if (!RecoSubRefreshHelper.isRequestLoading(channelId, containerId)) {
                RecoSubRefreshBtnAnimHelper.startAnim(btnView);
                RecoSubRefreshHelper.startRequest(channelId, containerId);
                ContainerItemRequestParam requestParam = new ContainerItemRequestParam();
                requestParam.setChannelId(channelId);
                requestParam.setAggregatedId(containerId);
                requestParam.setAggregatedType(aggregatedType);
                requestParam.setAggregatedStyle(aggregatedStyle);
                requestParam.setAggregatedRecoId(article.getRecoid());
                // The last current sub-item supplies recoid and transfer_info, so sub_items must
                // not be empty here or get(size - 1) throws.
                ArticleItem lastArticle = article.getBean().sub_items.get(article.getBean().sub_items.size() - 1);
                requestParam.setContainerId(containerId);
                requestParam.setRecoid(lastArticle.recoid);
                requestParam.setMethod(NetConstDef.ChannelMethodType.NEW.method);
                requestParam.addParamMapParam("req_scene", REQ_SCENE_SUB_REFRESH);
                requestParam.addParamMapParam("transfer_info", lastArticle.transfer_info);
                // The container's recoTransferInfo is sent only when the article has an extension.
                if (article.getBean().extension != null) {
                    requestParam.addParamMapParam("iflow_transfer_info_map", article.getBean().extension.recoTransferInfo);
                }
                final IFeedsDataService dataService = Services.get(IFeedsDataService.class);
                final ChannelType channelType = ChannelTypeFinder.find(article.getChannelId(), null);
                // Without a channel type no request is sent, so the loading mark and animation set
                // above are undone here; otherwise the pair would stay marked loading and later
                // taps would be ignored.
                if (channelType == null) {
                    AssertUtil.fail("RecoSubRefreshService requestContainerItems channelType null!!!");
                    STFeedsTraceUtils.error("RecoSubRefreshService", TOCTrackerMsgBean.builder().setInvokeInfo("requestContainerItems").setMsg("channelType is null for " + article.getChannelId()).build());
                    RecoSubRefreshHelper.finishRequest(channelId, containerId);
                    RecoSubRefreshBtnAnimHelper.endAnim(btnView);
                    return;
                }
                dataService.requestContainerItems(channelType, requestParam, new IContainerItemDataCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public boolean customProcessResponse() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "85596")) {
                            return ((Boolean) change.ipc$dispatch("85596", new Object[]{this})).booleanValue();
                        }
                        // Reports true for every response.
                        return true;
                    }

                    @Override
                    public void onContainerItemDataCallback(ContainerItemResponse response) {
                        String message;
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "85597")) {
                            change.ipc$dispatch("85597", new Object[]{this, response});
                            return;
                        }
                        // Cleanup runs first on every callback, including a null response, so the
                        // button can be used again whatever the outcome.
                        RecoSubRefreshHelper.finishRequest(channelId, containerId);
                        RecoSubRefreshBtnAnimHelper.endAnim(btnView);
                        if (response != null) {
                            // Every non-null response is traced at error level with the request
                            // identifiers, whether articles came back, and the status code and
                            // message.
                            STFeedsTraceUtils.error("RecoSubRefreshService", TOCTrackerMsgBean.builder().setInvokeInfo("requestContainerItems").addInvokeArgs("cType", channelType.name).addInvokeArgs("cid", String.valueOf(channelId)).addInvokeArgs("containerId", containerId).addInvokeArgs("aggregatedType", String.valueOf(aggregatedType)).addInvokeArgs("aggregatedStyle", String.valueOf(aggregatedStyle)).addInvokeArgs("resHasArticles", String.valueOf(!CollectionUtil.isEmpty(response.getArticles()))).setCode(String.valueOf(response.getStatus())).setMsg(response.getMessage()).build());
                            // On status 0 the response articles replace the sub-items in place and
                            // the article is written back through updateNewsData before the caller
                            // is notified.
                            if (response.status == 0) {
                                article.getBean().sub_items.clear();
                                article.getBean().sub_items.addAll(new ArrayList(response.getArticles()));
                                dataService.updateNewsData(channelType, channelId, article);
                                if (dataCallback != null) {
                                    dataCallback.onContainerItemDataCallback(response);
                                }
                            } else if (7 == response.status) {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_content_offline), 0);
                            } else if (-73 == response.status) {
                                ToastManager instance = ToastManager.getInstance();
                                if (StringUtil.isEmptyWithNull(response.message)) {
                                    message = ResHelper.getString(R.string.st_feeds_list_refresh_no_more);
                                } else {
                                    message = response.message;
                                }
                                instance.showToast(message, 0);
                            } else if (-72 == response.status) {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), 0);
                            } else if (!TextUtils.isEmpty(response.getMessage())) {
                                ToastManager.getInstance().showToast(response.getMessage(), 0);
                            } else {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), 0);
                            }
                        }
                    }
                });
            }
        }
    }
}
