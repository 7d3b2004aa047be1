/*
 * Receives a local favorite search result from the SDK, converts each FavoriteModel to a
 * FavViewModel and hands them to the listener inside a FavoriteLoadMore, together with an id map.
 */
package com.alibaba.dingtalk.cspace.favorite.proxy;

import android.util.Log;

import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.fav.model.FavoriteSearchResult;
import com.alibaba.alimei.framework.SDKListener;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteSearchCallback implements SDKListener<FavoriteSearchResult> {

    /**
     * Set by FavoriteProxy.searchFavoriteFromLocal before the callback goes to the SDK; if it
     * stays null, results are dropped.
     */
    FavoriteProxyListener listener;

    @Override
    public void onSuccess(FavoriteSearchResult searchResult) {
        List<FavViewModel> list = new ArrayList<>();
        HashMap<Long, Long> bizKeyMap = new HashMap<>();

        if (searchResult != null && searchResult.getModels() != null) {
            for (FavoriteModel model : searchResult.getModels()) {
                if (!bizKeyMap.containsKey(model.getId())) {
                    bizKeyMap.put(model.getId(), model.getId());
                }
                FavViewModel viewModel = new FavViewModel(model);
                list.add(viewModel);
            }
        }

        if (listener != null) {
            // Built even when searchResult or its models are null, so a successful but empty
            // search gives a FavoriteLoadMore holding an empty list rather than null.
            FavoriteLoadMore loadMore = new FavoriteLoadMore(searchResult);
            loadMore.setModels(list);
            listener.searchFavoriteList(loadMore, bizKeyMap);
        }
    }

    @Override
    public void onException(AlimeiSdkException e) {
        if (listener != null) {
            listener.searchFavoriteList(null, null);
        }

        Log.e("FavoriteProxy", "getFavoriteList exception = " + e.getErrorMsg());
    }
}
