/*
 * Contract for the mooc favourite store: per-item setters, a favourite lookup, a batch status
 * change, and removal by item type.
 */
package com.alibaba.android.uc.service.dataservice.favourite.dao;

import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface IMoocDao {
    void clearArticleByType(int type);

    void favouriteMooc(String itemId);

    void favouriteMooc(String itemId, boolean status);

    void isMoocFavourite(String itemId, DataCallback<Boolean> callback);

    void favouriteMooc(boolean favourite, List<String> articleIds, DataCallback<Boolean> dataCallback);
}
