package com.alibaba.android.uc.service.audio.data;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.audio.data.IDataCallback;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;

import java.util.List;

public interface IAudioHistoryDataService extends ISTService {

    /**
     * Returns whether the history was synced when the item was added.
     */
    boolean addToHistory(PlayItem item);

    /**
     * Clears the stored history of the given business.
     */
    void clearHistory(Business business);


    /**
     * @param callback receives the items of the given business once the history is synced
     * @return whether the history was already synced
     */
    boolean getPLayHistory(Business business, IDataCallback<List<PlayItem>> callback);

}
