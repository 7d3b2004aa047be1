package com.alibaba.dingtalk.cspace.favorite.fragment;

import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

/**
 * Implemented by the activity hosting a favorite list: told how many favorites the list shows and
 * which favorite was picked when the list runs in selection (send) mode.
 */
public interface FavoriteListFragmentListener {

    void favoriteCount(int count, String spaceId);

    void sendItemClick(FavViewModel favorite);
}
