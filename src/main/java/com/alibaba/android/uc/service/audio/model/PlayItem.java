/*
 * Describes one playable audio item: identity, titles, cover, url, progress and timing, lyric
 * settings and share data. Identity is the itemId alone: equals and hashCode both go through
 * getSign, while compareTo orders by lastPlayTime. The item converts to and from JSON through
 * JsonUtils and travels as a Parcel, with enums written as ordinals and null as -1.
 */
package com.alibaba.android.uc.service.audio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.uc.service.audio.outer.constant.Business;
import com.alibaba.android.uc.service.dataservice.audio.lyric.base.LyricContentFormat;
import com.alibaba.android.uc.service.dataservice.audio.lyric.base.LyricSourceType;

import unnamed.JsonUtils;

public class PlayItem implements Parcelable, Comparable<PlayItem>{

    public String itemId; // 音频内容id
    public String name; // 音频主标题
    public String subName; // 音频子标题
    public String desc;// 音频类型标题
    public String cover; // 音频封面
    public long duration;
    public long currentPosition;// 播放进度
    public long lastPlayTime; // 上次播放时间
    public String url;
    public boolean offline = false;
    public PlayType playType;// 回放还是直播
    public Business business;// 业务相关方
    public boolean urlAuth = false; // url是否需要鉴权

    public boolean lyricEnable = false; // 是否支持歌词
    public String lyricData; // 歌词字符串
    public int itemType; // item类型

    public LyricSourceType lyricSourceType = LyricSourceType.NONE;
    public LyricContentFormat lyricContentFormat = LyricContentFormat.UNKNOWN;

    // 分享信息
    public PlayShareInfo shareInfo;

    /**
     * The sign is the itemId, so every identity check in this class keys on itemId only.
     */
    public String getSign() {
        return itemId;
    }

    // 是否同一个资源
    private boolean sameSource(PlayItem item) {
        // A null argument never matches. TextUtils.equals treats two null signs as equal, so two
        // items without an itemId count as the same source.
        if (item == null) {
            return false;
        }

        return TextUtils.equals(this.getSign(), item.getSign());
    }

    @Override
    public boolean equals(Object o) {

        // Non-PlayItem objects leave item null, so sameSource returns false for them and for null.
        PlayItem item = null;
        if (o instanceof PlayItem) {
            item = (PlayItem)o;
        }

        return this.sameSource(item);
    }

    @Override
    public int hashCode() {
        // A null sign hashes to 0, matching equals, which treats items with a null itemId as
        // equal.
        String sign = getSign();
        return sign == null ? 0 : sign.hashCode();
    }

    // 是否资源更新
    public boolean newerThan(PlayItem item) {
        // Null counts as older, so any item is newer than null. Ties are not newer: 200 against
        // 100 is true, 100 against 100 is false.
        return item == null || lastPlayTime > item.lastPlayTime;
    }

    public static PlayItem parseJson(String dataJson) {
        return JsonUtils.parseObject(dataJson, PlayItem.class);
    }

    public PlayItem() {
    }

    public String toJson() {
        return JsonUtils.toJsonString(this);
    }

    @Override
    public int compareTo(@NonNull PlayItem o) {
        // Ascending by lastPlayTime: an item played at 100 sorts before one played at 200,
        // regardless of itemId.
        return Long.compare(this.lastPlayTime, o.lastPlayTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since reads are positional;
        // a new field goes at the same spot in both.
        dest.writeString(this.itemId);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeString(this.desc);
        dest.writeString(this.cover);
        dest.writeLong(this.duration);
        dest.writeLong(this.currentPosition);
        dest.writeLong(this.lastPlayTime);
        dest.writeString(this.url);
        dest.writeByte(this.offline ? (byte) 1 : (byte) 0);
        // Enums become ordinals with -1 for null, so the reader's values() array must list the
        // constants in the same order as the writer's.
        dest.writeInt(this.playType == null ? -1 : this.playType.ordinal());
        dest.writeInt(this.business == null ? -1 : this.business.ordinal());
        dest.writeByte(this.urlAuth ? (byte)1: (byte)0);
        dest.writeByte(this.lyricEnable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.itemType);
        dest.writeString(this.lyricData);
        dest.writeInt(this.lyricSourceType == null ? -1 : this.lyricSourceType.ordinal());
        dest.writeInt(this.lyricContentFormat == null ? -1 : this.lyricContentFormat.ordinal());
        dest.writeParcelable(this.shareInfo, flags);
    }

    protected PlayItem(Parcel in) {
        this.itemId = in.readString();
        this.name = in.readString();
        this.subName = in.readString();
        this.desc = in.readString();
        this.cover = in.readString();
        this.duration = in.readLong();
        this.currentPosition = in.readLong();
        this.lastPlayTime = in.readLong();
        this.url = in.readString();
        this.offline = in.readByte() != 0;
        int tmpPlayType = in.readInt();
        // -1 restores null; any other number indexes PlayType.values().
        this.playType = tmpPlayType == -1 ? null : PlayType.values()[tmpPlayType];
        int tmpBusiness = in.readInt();
        this.business = tmpBusiness == -1 ? null : Business.values()[tmpBusiness];
        this.urlAuth = in.readByte() != 0;
        this.lyricEnable = in.readByte() != 0;
        this.itemType = in.readInt();
        this.lyricData = in.readString();
        int tmpSrcType = in.readInt();
        this.lyricSourceType = tmpSrcType == -1 ? null : LyricSourceType.values()[tmpSrcType];
        int tmpFormat = in.readInt();
        this.lyricContentFormat = tmpFormat == -1 ? null : LyricContentFormat.values()[tmpFormat];
        // Uses PlayShareInfo's class loader to rebuild the nested share data; a null written by
        // writeParcelable reads back as null.
        this.shareInfo = in.readParcelable(PlayShareInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlayItem> CREATOR = new Parcelable.Creator<PlayItem>() {
        @Override
        public PlayItem createFromParcel(Parcel source) {
            return new PlayItem(source);
        }

        @Override
        public PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }
    };
}
