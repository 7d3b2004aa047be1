/*
 * Declares the favourite operations for ordinary items and for mooc items: add a favourite, cancel
 * favourites for a list of ids, and record a favourite dot for a card.
 */
package com.alibaba.android.uc.service.dataservice.favourite;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public interface IFavoriteService {
    void favorite(String id, FavoriteServiceImpl.FavBean bean, AbstractFavouriteListener listener);
    void favoriteMooc(String id, FavoriteServiceImpl.FavBean bean, AbstractFavouriteListener listener);
    void cancleFavorite(boolean sync, List<String> ids, AbstractFavouriteListener listener);
    void cancleFavoriteMooc(boolean sync, List<String> ids, AbstractFavouriteListener listener);
    /**
     * The add flag selects between adding and removing the mark for the given card model.
     */
    void dotFavorite(boolean sync, String from, AbstractCardData model, boolean add);
}
