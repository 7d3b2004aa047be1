/*
 * Plain data holder shared by both kinds of episode list entries. Its fixed typeItem (0 for a
 * brief header, 1 for an item, per AbsListItemType) tells the two apart. The public fields are
 * filled and read directly by other code, and getExtra hands out one Bundle per instance for any
 * further values.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseEpisodeAnthologyItem {
    private static transient IpChange $ipChange;

    private final Bundle extra = new Bundle();

    /**
     * Set only by the constructor. Subclasses pass 0 or 1, matching AbsListItemType.
     */
    private final int typeItem;
    public boolean anchorArticleChanged;
    public ArticleItem articleItem;
    public Extension extension;
    public String id;
    public boolean isArticleInCurrentGroup = true;
    public boolean isAudioSet = false;
    public int item_type;
    public long length;
    public long likeCount;
    public boolean likeEnable;
    public boolean musicAlbum = false;
    public long playCnt;
    public boolean playShowEnable;
    public boolean shareEnable;
    public String subTitle;
    public int subsetIndex;
    public String title;
    public int visitCnt;

    /**
     * Source retention means the annotation itself is dropped at compile time; its int constants
     * stay usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AbsListItemType {
        public static final int TYPE_BRIEF = 0;
        public static final int TYPE_ITEM = 1;
    }

    public BaseEpisodeAnthologyItem(int i) {
        this.typeItem = i;
    }

    public Bundle getExtra() {
        // Returns the same final Bundle each time, so values put into it stay with this item.
        return AndroidInstantRuntime.support($ipChange, "57262") ? (Bundle) $ipChange.ipc$dispatch("57262", new Object[]{this}) : this.extra;
    }

    public int getTypeItem() {
        return AndroidInstantRuntime.support($ipChange, "57267") ? ((Integer) $ipChange.ipc$dispatch("57267", new Object[]{this})).intValue() : this.typeItem;
    }

    public boolean isAudioAlbum() {
        // True when either flag is set.
        return AndroidInstantRuntime.support($ipChange, "57269") ? ((Boolean) $ipChange.ipc$dispatch("57269", new Object[]{this})).booleanValue() : this.isAudioSet || this.musicAlbum;
    }
}
