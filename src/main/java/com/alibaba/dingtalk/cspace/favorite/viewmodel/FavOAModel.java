/*
 * Models a favorited OA item with a url, a picture url and a media id, read from a Gson
 * LinkedTreeMap or given directly. The map path rewrites each value into an http url through
 * MediaIdManager, each key under its own condition. The three-argument constructor stores the
 * strings unchanged. Getters and setters hand off to the static $ipChange handler when
 * AndroidInstantRuntime supports their key.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.internal.LinkedTreeMap;
import com.selrovel.protocol.media.MediaIdManager;

public class FavOAModel {
    private static transient IpChange $ipChange;

    private String mediaId;
    private String picUrl;
    private String url;

    /**
     * A missing key leaves its field null. A failed cast is caught and printed, and no key after
     * it is read.
     */
    public FavOAModel(LinkedTreeMap linkedTreeMap) {
        if (linkedTreeMap != null) {
            try {
                if (linkedTreeMap.containsKey("url")) {
                    this.url = (String) linkedTreeMap.get("url");
                    if (!TextUtils.isEmpty(this.url) && MediaIdManager.isMediaIdUri(this.url)) {
                        this.url = MediaIdManager.transferToHttpUrl(this.url);
                    }
                }
                if (linkedTreeMap.containsKey("picUrl")) {
                    this.picUrl = (String) linkedTreeMap.get("picUrl");
                    // Conversion happens only when isMediaIdUri accepts the value; otherwise
                    // picUrl is stored as read.
                    if (MediaIdManager.isMediaIdUri(this.picUrl)) {
                        this.picUrl = MediaIdManager.transferToHttpUrl(this.picUrl);
                    }
                }
                if (linkedTreeMap.containsKey("mediaId")) {
                    this.mediaId = (String) linkedTreeMap.get("mediaId");
                    if (!TextUtils.isEmpty(this.mediaId)) {
                        // Any non-empty mediaId goes to transferToHttpUrl without an isMediaIdUri
                        // test, so the field holds what that method returns rather than the raw
                        // id.
                        this.mediaId = MediaIdManager.transferToHttpUrl(this.mediaId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No conversion is applied here, so callers must pass values already in the form they want
     * returned.
     */
    public FavOAModel(String url, String picUrl, String mediaId) {
        this.url = url;
        this.picUrl = picUrl;
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50631")) {
            return (String) ipChange.ipc$dispatch("50631", new Object[]{this});
        }
        return this.mediaId;
    }

    public String getPicUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50636")) {
            return (String) ipChange.ipc$dispatch("50636", new Object[]{this});
        }
        return this.picUrl;
    }

    public String getUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50639")) {
            return (String) ipChange.ipc$dispatch("50639", new Object[]{this});
        }
        return this.url;
    }

    public void setMediaId(String mediaId) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50642")) {
            ipChange.ipc$dispatch("50642", new Object[]{this, mediaId});
            return;
        }
        this.mediaId = mediaId;
    }

    public void setPicUrl(String picUrl) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50645")) {
            ipChange.ipc$dispatch("50645", new Object[]{this, picUrl});
            return;
        }
        this.picUrl = picUrl;
    }

    public void setUrl(String url) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50649")) {
            ipChange.ipc$dispatch("50649", new Object[]{this, url});
            return;
        }
        this.url = url;
    }
}
