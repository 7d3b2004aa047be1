/*
 * Fetches the articles of a feed channel, identified by an article's numeric bizId, and hands the
 * result to a listener. requestChannelArticles builds the parameters with createRequestParam,
 * checks connectivity and sends the request through the shared feeds network API. The response
 * callback runs parseArticles to turn the channel JSON into an ordered list of ArticleItem.
 * pageStyleType and containerId are fixed at construction and are added to every request as extra
 * parameters. Results and failures are delivered only through the listener passed to the
 * constructor, which may be null.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.model;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Data;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.utils.InfoFlowJsonDataParser;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChannelWheelRequestModel {

    /**
     * Receives every outcome; when it is null, results and failures are dropped.
     */
    private IRequestResultListener listener;

    private String pageStyleType;
    private String containerId;

    public ChannelWheelRequestModel(String pageStyleType, String containerId, IRequestResultListener listener) {
        this.pageStyleType = pageStyleType;
        this.containerId = containerId;
        this.listener = listener;
    }

    /**
     * Builds a manual, new-content request for the channel whose id is the article's bizId.
     * Returns null when the item is missing, when bizId is empty or not all digits, or when
     * building fails. Example: bizId "1024" becomes channel id 1024, while "10a" returns null.
     */
    private ChannelArticleRequestParam createRequestParam(ArticleItem articleItem) {
        // parameter assertion
        if (articleItem == null) {
            return null;
        }

        // request param assertion
        final String versionId = articleItem.bizId;
        if (TextUtils.isEmpty(versionId) || !TextUtils.isDigitsOnly(versionId)) {
            return null;
        }

        // A digit-only id too long for a long makes parseLong throw; the catch reports it and
        // falls through to null.
        try {
            long vId = Long.parseLong(versionId);
            ChannelItem channelItem = new ChannelItem();
            channelItem.id = vId;

            ChannelArticleRequestParam requestParam = new ChannelArticleRequestParam();
            requestParam.setChannelItem(channelItem.copyFrom(), STFeedsChannelType.NEWS);
            requestParam.auto = ChannelRefreshType.MANUAL;
            requestParam.method = NetConstDef.ChannelMethodType.NEW;
            requestParam.platfrom = -1;
            Map<String, String> paramMap = new HashMap<>();
            // Both values go into every request, even when they are null.
            paramMap.put("page_style_type", pageStyleType);
            paramMap.put("container_id", containerId);
            requestParam.paramMap = paramMap;
            return requestParam;
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        return null;
    }

    /**
     * Returns null when there is no result, when parsing yields no data, or when the data holds no
     * article ids. Otherwise it returns a list, possibly empty, with articles in the same order as
     * the items that reference them.
     */
    private List<ArticleItem> parseArticles(NetResponse<JSONObject> response) {
        // result assertion
        if (response == null || response.getResult() == null) {
            return null;
        }

        try {
            // parse json
            ChannelResponse channelResponse = InfoFlowJsonDataParser.parseChannelResponse(response.getResult(), true);

            // reformat response
            if (channelResponse != null && channelResponse.getData() != null
                    && !CollectionUtil.isEmpty(channelResponse.getData().collectArticleIds())) {
                Data data = channelResponse.getData();
                List<Item> items = data.getItems();
                List<ArticleItem> articleItems = new ArrayList<>();
                if (items != null && items.size() > 0) {
                    for (Item item : items) {
                        if (item == null) {
                            continue;
                        }
                        String id = item.getId();
                        if (TextUtils.isEmpty(id)) {
                            continue;
                        }

                        // Only items mapped to "articles" (in any case) whose id is a key in the
                        // articles map are kept; all others are skipped.
                        if (!"articles".equalsIgnoreCase(item.getMap())) {
                            continue;
                        }
                        if (data.getArticles() != null && data.getArticles().containsKey(id)) {
                            articleItems.add(data.getArticles().get(id));
                        }
                    }
                }
                return articleItems;
            }
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        return null;
    }

    /**
     * The order of checks matters. An invalid article fails at once. A missing network then shows
     * a toast and returns without calling the listener. Only after both checks is the request
     * sent.
     */
    public void requestChannelArticles(ArticleItem articleItem) {
        try {
            // request param assertion
            final ChannelArticleRequestParam requestParam = createRequestParam(articleItem);
            if (requestParam == null) {
                if (listener != null) {
                    listener.onRequestFail();
                }
                return;
            }

            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                return;
            }

            FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestChannelArticle(requestParam,
                    new AbstractFeedsResponseAdapter() {
                        @Override
                        public void onErrorResponse(ErrorReason reason) {
                            // Only an error reason with code "15" notifies the listener; any other
                            // code, or a null reason, produces no callback.
                            if (null != reason && "15".equals(reason.getErrorCode())) {
                                if (listener != null) {
                                    listener.onRequestFail();
                                }
                            }
                        }

                        @Override
                        public void onResponse(NetResponse<JSONObject> response) {
                            // result assertion
                            if (response == null || response.getResult() == null) {
                                if (listener != null) {
                                    listener.onRequestFail();
                                }
                                return;
                            }

                            // articleItems can be null here when the data has no article ids, and
                            // it is still passed to onRequestSuccess along with the original
                            // article.
                            List<ArticleItem> articleItems = parseArticles(response);
                            if (listener != null) {
                                listener.onRequestSuccess(articleItem, articleItems);
                            }
                        }
                    });
        } catch (Exception throwable) {
            // Exceptions thrown while building or sending the request are reported and turned into
            // a failure callback.
            AssertUtil.fail(throwable);
            if (listener != null) {
                listener.onRequestFail();
            }
        }
    }
}
