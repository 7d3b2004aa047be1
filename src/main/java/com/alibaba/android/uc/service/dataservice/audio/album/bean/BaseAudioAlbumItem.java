/*
 * Common base for album list entries: an int type plus a nullable redirect article, a nullable
 * extra tuple and a play record.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.audio.AudioAlbumExtraTuple;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

public class BaseAudioAlbumItem {
    // 类型
    public int type;
    @Nullable
    public Article redirection;
    @Nullable
    public AudioAlbumExtraTuple extraTuple;

    public AudioPlayRecord audioPlayRecord;
}
