/*
 * Serves episode detail and episode-list data to the panel by checking connectivity first, then
 * the in-memory EpisodeResultDataCache, and only then sending a network request whose result is
 * written back into that cache. Detail requests go through ArticleApi. List requests go through
 * STFeedsLwpRequest, and the list is parsed from the data.sub_cards array of the JSON result into
 * ArticleItem objects. Both cache kinds are keyed by groupId and articleId; lists are also keyed
 * by the subset_start and subset_num parameters, so a read hits only when the same paging values
 * were used on the earlier write. Failure paths hand null to the callback instead of throwing.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsLwpRequest;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleApi;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServiceInitializer;

/**
 * @description: 电视剧数据请求和缓存服务
 */
@Route(group = "Feeds", path = "/internal/episode_request")
public class EpisodeRequestDataService implements IEpisodeRequestDataService {
    /**
     * Builds the list-cache sub-key from the paging parameters: subset_start "1" and subset_num
     * "30" give "1_30". A null map or a missing key gives the empty string, and cacheSubsetTabData
     * refuses to store an entry under that key.
     */
    private String generateIndex(Map<String, String> paramsMap) {
        if (paramsMap != null && paramsMap.containsKey("subset_start")
            && paramsMap.containsKey("subset_num")) {
            return paramsMap.get("subset_start") + "_" + paramsMap.get("subset_num");
        }
        return "";
    }

    /**
     * Null means "go to the network" and covers two cases: the episode-cache switch is off, or
     * there is no cached detail for this group and article.
     */
    private ArticleItemWrapper interceptArticleRequest(String groupId, String articleId) {
        if (!ImmersiveAguaSwitcher.enableVideoEpisodeCacheData()) {
            return null;
        }
        return EpisodeResultDataCache.getInstance().getArticleData(groupId, articleId);
    }

    /**
     * Same as the detail lookup, but the inner key also includes the paging index derived from
     * paramsMap.
     */
    private List<ArticleItem> interceptSubsetTabRequest(String groupId, String articleId, Map<String, String> paramsMap) {
        if (!ImmersiveAguaSwitcher.enableVideoEpisodeCacheData()) {
            return null;
        }
        return EpisodeResultDataCache.getInstance().getSubsetTabData(groupId, articleId, generateIndex(paramsMap));
    }

    /**
     * Drops every cached detail of this group only; other groups and all cached lists are
     * untouched.
     */
    @Override
    public void clearArticleCache(String groupId) {
        EpisodeResultDataCache.getInstance().clearAllArticle(groupId);
    }

    @Override
    public void clearSubsetTabCache(String groupId) {
        EpisodeResultDataCache.getInstance().clearAllSubsetTab(groupId);
    }

    /**
     * 获取视频剧集数据
     *
     * @param groupId   传递过来的groupId
     * @param articleId 视频id
     * @param isPlaying 是否为正在播放的视频，播放中的视频不展示介绍
     * @param callback  数据回调
     */
    @Override
    public void requestArticle(String groupId, String articleId, boolean isPlaying,
                               final DataCallback<ArticleItemWrapper> callback) {
        // The offline check runs before the cache lookup, so cached data is not served without a
        // connection. The user sees the network toast and the callback gets null at once.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(
                R.string.st_feeds_wemedia_error_tips_network),
                0);
            // The callback is used here without a null check, so callers must pass a non-null one.
            callback.onDataCallback(null);
            return;
        }
        ArticleItemWrapper wrapper = interceptArticleRequest(groupId, articleId);
        if (wrapper != null) {
            callback.onDataCallback(wrapper);
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // The introduction scene type is added only for episodes that are not playing; for the
        // playing one the request goes out with an empty parameter map.
        if (!isPlaying) {
            paramsMap.put("scene_type", NetConstDef.RequestSceneType.AUDIO_EPISODE_INTRODUCTION.type);
        }
        ArticleApi.requestArticleInfoApi(articleId, paramsMap, new ApiEventListener<ArticleItemWrapper>() {
            @Override
            public void onDataReceived(ArticleItemWrapper data) {
                // The result is stored before it is handed on, so the next request for the same
                // group and article returns from memory. The store ignores null data and does
                // nothing while the cache switch is off.
                EpisodeResultDataCache.getInstance().cacheArticleData(groupId, articleId, data);
                if (callback != null) {
                    callback.onDataCallback(data);
                }
            }

            @Override
            public void onException(String message, String reason) {
                if (callback != null) {
                    callback.onDataCallback(null);
                }
            }
        });
    }

    /**
     * 电视剧选集列表
     * @param groupId 传递过来的groupId
     * @param articleId 视频id
     * @param paramsMap 网络请求参数集合
     * @param callback 数据回调
     */
    @Override
    public void requestSubsetTab(String groupId, String articleId, Map<String, String> paramsMap, final DataCallback<List<ArticleItem>> callback) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(
                R.string.st_feeds_wemedia_error_tips_network),
                0);
            callback.onDataCallback(null);
            return;
        }
        // A missing articleId or an empty parameter map ends with null before any lookup, because
        // both feed the request and the cache key.
        if (TextUtils.isEmpty(articleId) || CollectionUtil.isEmpty(paramsMap)) {
            callback.onDataCallback(null);
            return;
        }
        List<ArticleItem> localItems = interceptSubsetTabRequest(groupId, articleId, paramsMap);
        // An empty cached list counts as a miss and falls through to a network request.
        if (!CollectionUtil.isEmpty(localItems)) {
            callback.onDataCallback(localItems);
            return;
        }
        FeedArticleReqParams reqParams = new FeedArticleReqParams();
        reqParams.articleId = articleId;
        // The parameters are copied into a new map for the request. The caller's paramsMap is
        // still read later, in the response handler, to rebuild the cache key.
        reqParams.paramMap = new HashMap<>();
        reqParams.paramMap.putAll(paramsMap);
        STFeedsLwpRequest.getSubsetTab(reqParams, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                callback.onDataCallback(null);
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                JSONObject jsonObject;
                if (response != null && response.getResult() != null) {
                    // optInt returns 0 when status is absent, so a result with no status field is
                    // handled like a success. It then succeeds only if data holds a sub_cards
                    // array.
                    int status = response.getResult().optInt("status");
                    jsonObject = response.getResult().optJSONObject("data");
                    if (status == 0) {
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.optJSONArray("sub_cards");
                            if (jsonArray == null) {
                                callback.onDataCallback(null);
                                return;
                            }
                            List<ArticleItem> itemList = new ArrayList<ArticleItem>();
                            DataParserHelper.jsonArray2List(jsonArray, itemList, ArticleItem.class);
                            // An empty sub_cards array is cached and delivered as an empty list.
                            // The next lookup treats that entry as a miss and requests again.
                            EpisodeResultDataCache.getInstance().cacheSubsetTabData(groupId, articleId, generateIndex(paramsMap), itemList);
                            callback.onDataCallback(itemList);
                            return;
                        }
                    }
                    // This covers a non-zero status and a missing data object alike.
                    callback.onDataCallback(null);
                } else {
                    callback.onDataCallback(null);
                }
            }
        });

    }

    @Override
    public void init(Context context) {
        ServiceInitializer.initialize(this, context);
    }
}
