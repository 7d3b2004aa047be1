/*
 * Handle on one channel's card list. It is bound with newStrongRef or newWeakRef and released with
 * destroyRef, and it exposes fixed header and list data, counts, deletion and reads by position.
 */
package com.calteno.open.feeds.model.api.service.article;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public interface IChannelRefProxy {

    void newStrongRef(long channelId);

    void newWeakRef(long channelId);

    List<AbstractCardData> getFixedHeadersData();

    void fixedData(String itemId);

    List<AbstractCardData> getFixedListData();

    int deleteItemData(long deleteId, String fId);

    long getChannelId();

    int getStoredItemCount();

    int getCount();

    AbstractCardData getItem(int position);

    void destroyRef();
}
