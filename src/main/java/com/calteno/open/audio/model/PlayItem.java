/*
 * Playback item model used three ways: as JSON through GsonUtil for storage, through Parcel for
 * Android IPC, and as a list element. Identity is the itemId, because equals and hashCode compare
 * only getSign, which returns itemId. compareTo orders by lastPlayTime instead, so two items can
 * compare as 0 yet be unequal. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and enums travel as ordinals with -1 for null.
 */
package com.calteno.open.audio.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.audio.data.lyric.LyricContentFormat;
import com.calteno.open.audio.data.lyric.LyricSourceType;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayItem implements Parcelable, Comparable<PlayItem> {

    /**
     * Changed only through setDirty and resetDirty; like mHasRetryAuthUrl it is not parceled, so a
     * Parcel copy starts with both false.
     */
    private boolean isDirty;

    // audio基本信息字段
    public String itemId;
    public String name;
    public String subName;
    public String performers;
    public String desc;
    public String cover;
    public long duration;

    public long currentPosition;
    public long lastPlayTime;
    public String url;
    public String articleUrl;
    public String origin;
    public String umsId;

    // audio扩展信息字段
    public boolean offline;
    public PlayType playType;
    public Business business;
    public int itemType;
    public boolean urlAuth = false;
    // 是否重试获取鉴权URL
    public boolean mHasRetryAuthUrl = false;

    // audio歌词字段
    public boolean lyricEnable = false;
    public String lyricData;
    public LyricSourceType lyricSourceType = LyricSourceType.NONE;
    public LyricContentFormat lyricContentFormat = LyricContentFormat.UNKNOWN;

    // audio分享字段
    public PlayShareInfo shareInfo;

    // audio多语言支持
    public List<LangType> mLangTypeList = new ArrayList<LangType>();
    public String mCurrentLangType;

    //audio是否支持可变速
    @SerializedName(value = "play_rate_enable")
    public boolean speedEnable = false;

    // audio附加信息
    public Map<String, Object> audioExtraInfo = new HashMap<>();

    public PlayItem() {
    }

    /**
     * Delegates to GsonUtil; PlayListDaoImpl treats a null result as a row to skip.
     */
    public static PlayItem parseJson(String json) {
        return GsonUtil.parse(json, PlayItem.class);
    }

    /**
     * Returns itemId, the key that equals, hashCode and sameSource all use.
     */
    public String getSign() {
        return itemId;
    }

    private boolean sameSource(PlayItem item) {
        if (item == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so two items that both lack an itemId are
        // equal.
        return TextUtils.equals(getSign(), item.getSign());
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a PlayItem, null included, becomes null, so sameSource returns
        // false.
        PlayItem temp;
        if (obj instanceof PlayItem) {
            temp = (PlayItem) obj;
        } else {
            temp = null;
        }
        return sameSource(temp);
    }

    @Override
    public int hashCode() {
        String sign = getSign();
        // Hashes the same key that equals compares, which keeps hash-based collections consistent;
        // a null itemId hashes to 0.
        return sign == null ? 0 : sign.hashCode();
    }

    public boolean newerThan(PlayItem item) {
        if (item == null) {
            // Any item is newer than null, and an equal lastPlayTime does not count as newer.
            return true;
        }
        return lastPlayTime > item.lastPlayTime;
    }

    public boolean hasRetryAuthUrl() {
        return mHasRetryAuthUrl;
    }

    public void setHasRetryAuthUrl(boolean hasRetryAuthUrl) {
        this.mHasRetryAuthUrl = hasRetryAuthUrl;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty() {
        this.isDirty = true;
    }

    public void resetDirty() {
        this.isDirty = false;
    }

    /**
     * Reads must mirror writeToParcel one to one: adding or moving a field on one side only shifts
     * every later read.
     */
    protected PlayItem(Parcel in) {
        itemId = in.readString();
        name = in.readString();
        subName = in.readString();
        performers = in.readString();
        desc = in.readString();
        cover = in.readString();
        duration = in.readLong();
        currentPosition = in.readLong();
        lastPlayTime = in.readLong();
        url = in.readString();
        articleUrl = in.readString();
        origin = in.readString();
        umsId = in.readString();
        offline = in.readByte() != 0;
        int typeInt = in.readInt();
        // -1 marks null; any other value indexes values(), so both sides need the same enum
        // constant order.
        playType = (typeInt == -1) ? null : PlayType.values()[typeInt];
        typeInt = in.readInt();
        business = (typeInt == -1) ? null : Business.values()[typeInt];
        urlAuth = in.readByte() != 0;
        lyricEnable = in.readByte() != 0;
        itemType = in.readInt();
        lyricData = in.readString();
        typeInt = in.readInt();
        lyricSourceType = (typeInt == -1) ? null : LyricSourceType.values()[typeInt];
        typeInt = in.readInt();
        lyricContentFormat = (typeInt == -1) ? null : LyricContentFormat.values()[typeInt];
        shareInfo = in.readParcelable(PlayShareInfo.class.getClassLoader());
        // readMap fills the existing audioExtraInfo from its field initializer, so that map must
        // be non-null at this point.
        in.readMap(audioExtraInfo, Object.class.getClassLoader());
        // Uses LangType's class loader so that elements written by writeList as Serializable can
        // be rebuilt.
        mLangTypeList = in.readArrayList(LangType.class.getClassLoader());
        mCurrentLangType = in.readString();
        speedEnable = in.readByte() != 0;
        status = in.readInt();
    }

    public static final Creator<PlayItem> CREATOR = new Creator<PlayItem>() {
        @Override
        public PlayItem createFromParcel(Parcel in) {
            return new PlayItem(in);
        }

        @Override
        public PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(name);
        dest.writeString(subName);
        dest.writeString(performers);
        dest.writeString(desc);
        dest.writeString(cover);
        dest.writeLong(duration);
        dest.writeLong(currentPosition);
        dest.writeLong(lastPlayTime);
        dest.writeString(url);
        dest.writeString(articleUrl);
        dest.writeString(origin);
        dest.writeString(umsId);
        dest.writeByte((byte) (offline ? 1 : 0));
        // Enums are written as ordinals with -1 for null; for example, a null business writes -1
        // and reads back as null.
        dest.writeInt(playType == null ? -1 : playType.ordinal());
        dest.writeInt(business == null ? -1 : business.ordinal());
        dest.writeByte((byte) (urlAuth ? 1 : 0));
        dest.writeByte((byte) (lyricEnable ? 1 : 0));
        dest.writeInt(itemType);
        dest.writeString(lyricData);
        dest.writeInt(lyricSourceType == null ? -1 : lyricSourceType.ordinal());
        dest.writeInt(lyricContentFormat == null ? -1 : lyricContentFormat.ordinal());
        dest.writeParcelable(shareInfo, flags);
        // Map values must be types that Parcel.writeValue supports, or writing fails at runtime.
        dest.writeMap(audioExtraInfo);
        dest.writeList(mLangTypeList);
        dest.writeString(mCurrentLangType);
        dest.writeByte((byte) (speedEnable ? 1 : 0));
        dest.writeInt(status);
    }

    @Override
    public String toString() {
        return "PlayItem{" +
                "itemId='" + itemId + '\'' +
                ", name='" + name + '\'' +
                ", subName='" + subName + '\'' +
                ", performers='" + performers + '\'' +
                ", desc='" + desc + '\'' +
                ", cover='" + cover + '\'' +
                ", duration=" + duration +
                ", currentPosition=" + currentPosition +
                ", lastPlayTime=" + lastPlayTime +
                ", url='" + url + '\'' +
                ", articleUrl='" + articleUrl + '\'' +
                ", origin='" + origin + '\'' +
                ", umsId='" + umsId + '\'' +
                ", offline=" + offline +
                ", playType=" + playType +
                ", business=" + business +
                ", itemType=" + itemType +
                ", urlAuth=" + urlAuth +
                ", lyricEnable=" + lyricEnable +
                ", lyricData='" + lyricData + '\'' +
                ", lyricSourceType=" + lyricSourceType +
                ", lyricContentFormat=" + lyricContentFormat +
                ", shareInfo=" + shareInfo +
                ", mLangTypeList=" + mLangTypeList +
                ", mCurrentLangType=" + mCurrentLangType +
                ", speedEnable=" + speedEnable +
                ", status=" + status +
                '}';
    }

    /**
     * 按 lastPlayTime 升序比较
     */
    @Override
    public int compareTo(@NonNull PlayItem o) {
        // Sorts in ascending order: an item with lastPlayTime 100 sorts before one with 200, and
        // equal times give 0 even for different items.
        return Long.compare(this.lastPlayTime, o.lastPlayTime);
    }

    public String toJson() {
        // This JSON is what PlayListDaoImpl stores and parseJson reads back.
        return GsonUtil.toJson(this);
    }

    /**
     * Serializable so that writeList can parcel the mLangTypeList elements.
     */
    public static class LangType implements Serializable {
        public String fullName;
        public String shortName;
        public long size;
        public long duration;
        public String url;
        public String langType;
        public String umsId;
    }

    /**
     * Parceled last, right after speedEnable, in both directions.
     */
    public int status;
}
