/*
 * Declares the storage operations for play history: insert, update, newest-first listing and
 * clearing per Business, removal of a batch of PlayItems, and a raw cursor query.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;

import java.util.List;

public interface PlayHistoryDao {
    void clearHistoryList(Business business);

    List<PlayItem> getPlayHistoryList(Business business);

    void insertPlayHistory(PlayItem playItem);

    Cursor query(@Nullable String[] strArr, @Nullable String str, @Nullable String[] strArr2, @Nullable String str2);

    void removePlayHistory(List<PlayItem> list);

    void updatePlayHistory(PlayItem playItem);
}
