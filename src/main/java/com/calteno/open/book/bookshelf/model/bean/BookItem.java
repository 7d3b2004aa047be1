/*
 * Holds one bookshelf entry that Gson fills from JSON using the @SerializedName keys, exposes it
 * through read-only getters, and turns it back into a map with the same keys in toMap. Each method
 * first asks AndroidInstantRuntime.support whether the static $ipChange hook takes the method's
 * key. When it does, the call goes to ipc$dispatch with this as the first argument, and the field
 * is not read. toMap nests the ProgressInfo map under "progress_info" and can assign a new
 * ProgressInfo to the object it is called on.
 */
package com.calteno.open.book.bookshelf.model.bean;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@Keep
public class BookItem {

    /**
     * Static and transient, so Gson neither reads nor writes it; one hook is shared by every
     * instance and checked at the start of every method.
     */
    private static transient IpChange $ipChange;

    @SerializedName(value = "item_id")
    private String mItemId;

    @SerializedName(value = "title")
    private String mTitle;

    @SerializedName(value = "author_name")
    private String mAuthorName;

    @SerializedName(value = "read_enable")
    private boolean mReadEnable;

    @SerializedName(value = "url")
    private String mUrl;

    @SerializedName(value = "image_url")
    private String mImageUrl;

    @SerializedName(value = "time")
    private long mTime;

    @SerializedName(value = "id")
    private long mId;

    @SerializedName(value = "is_pinned")
    private boolean mIsPinned;

    /**
     * Stays null when the JSON has no "progress_info" object, and the getter then returns null.
     * After toMap has run it is never null.
     */
    @SerializedName(value = "progress_info")
    private ProgressInfo mProgressInfo;

    public String getAuthorName() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "596") ? (String) ipChange
            .ipc$dispatch("596", new Object[]{this}) : mAuthorName;
    }

    public long getId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "599") ? ((Long) ipChange
            .ipc$dispatch("599", new Object[]{this})).longValue() : mId;
    }

    public String getImageUrl() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "704") ? (String) ipChange
            .ipc$dispatch("704", new Object[]{this}) : mImageUrl;
    }

    public String getItemId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "802") ? (String) ipChange
            .ipc$dispatch("802", new Object[]{this}) : mItemId;
    }

    public ProgressInfo getProgressInfo() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "833") ? (ProgressInfo) ipChange
            .ipc$dispatch("833", new Object[]{this}) : mProgressInfo;
    }

    public boolean getReadEnable() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "840") ? ((Boolean) ipChange
            .ipc$dispatch("840", new Object[]{this})).booleanValue() : mReadEnable;
    }

    public long getTime() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "853") ? ((Long) ipChange
            .ipc$dispatch("853", new Object[]{this})).longValue() : mTime;
    }

    public String getTitle() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "935") ? (String) ipChange
            .ipc$dispatch("935", new Object[]{this}) : mTitle;
    }

    public String getUrl() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1001") ? (String) ipChange
            .ipc$dispatch("1001", new Object[]{this}) : mUrl;
    }

    public boolean isPinned() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1087") ? ((Boolean) ipChange
            .ipc$dispatch("1087", new Object[]{this})).booleanValue() : mIsPinned;
    }

    /**
     * Primitives are boxed, so a parsed object with no "time" or "is_pinned" key maps to 0L and
     * Boolean.FALSE rather than being left out. For example mIsPinned true and mTime 0 give
     * "is_pinned" → TRUE and "time" → 0L. Each value is read through its getter, so a hooked
     * getter changes what lands in the map.
     */
    public Map<String, Object> toMap() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1155")) {
            return (Map) ipChange.ipc$dispatch("1155", new Object[]{this});
        }
        Map<String, Object> map = new HashMap(8);
        map.put("item_id", getItemId());
        map.put("title", getTitle());
        map.put("author_name", getAuthorName());
        map.put("read_enable", Boolean.valueOf(getReadEnable()));
        map.put("url", getUrl());
        map.put("image_url", getImageUrl());
        map.put("time", Long.valueOf(getTime()));
        map.put("id", Long.valueOf(getId()));
        map.put("is_pinned", Boolean.valueOf(isPinned()));
        // The check goes through the getter, but the write and the read on the next line use the
        // field. A missing progress therefore becomes an empty ProgressInfo whose map holds five
        // null values.
        if (getProgressInfo() == null) {
            this.mProgressInfo = new ProgressInfo();
        }
        map.put("progress_info", this.mProgressInfo.toMap());
        return map;
    }
}
