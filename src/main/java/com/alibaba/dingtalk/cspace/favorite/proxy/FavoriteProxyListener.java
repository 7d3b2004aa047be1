/*
 * No-op base listener: callers override only the callbacks they need, and the proxy invokes the
 * rest harmlessly.
 */
package com.alibaba.dingtalk.cspace.favorite.proxy;

import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

import java.util.HashMap;
import java.util.List;

public class FavoriteProxyListener {

    public FavoriteProxyListener() {

    }

    public void deleteSuccess(boolean success) {}

    public void getFavoriteList(List<FavViewModel> favList, HashMap<Long, Long> bizKeyMap) {}

    /**
     * Both arguments are null when the search fails.
     */
    public void searchFavoriteList(FavoriteLoadMore loadMore, HashMap<Long, Long> bizKeyMap) {}

    public void getFavorite(FavViewModel model){};

    public void getFavoriteByMsgId(FavViewModel model){};
}
