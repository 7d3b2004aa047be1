package com.alibaba.dingtalk.cspace.favorite.fragment;

import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

/**
 * Implemented by the activity hosting FavoriteDetailFragment: handed the favorite once the
 * fragment has loaded it, so the activity can build its menu for it.
 */
public interface FavoriteDetailFragmentListener {

    void loadData(FavViewModel favViewModel);
}
