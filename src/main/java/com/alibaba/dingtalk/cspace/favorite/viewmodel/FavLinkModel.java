/*
 * Stores a favorited link as its target url and a preview picture url. The map constructor
 * converts either value from a media-id uri into an http url through MediaIdManager. The
 * two-argument constructor keeps both values exactly as passed. Each accessor first lets the
 * static $ipChange handler answer when AndroidInstantRuntime supports its key.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.internal.LinkedTreeMap;
import com.selrovel.protocol.media.MediaIdManager;

public class FavLinkModel {
    private static transient IpChange $ipChange;

    private String picUrl;
    private String url;

    /**
     * Both keys are optional and handled alike. A non-String url throws ClassCastException, which
     * is caught and printed, so picUrl is then never read and stays null.
     */
    public FavLinkModel(LinkedTreeMap linkedTreeMap) {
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
                    // A null or empty picUrl skips conversion and is stored as read.
                    if (!TextUtils.isEmpty(this.picUrl) && MediaIdManager.isMediaIdUri(this.picUrl)) {
                        this.picUrl = MediaIdManager.transferToHttpUrl(this.picUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public FavLinkModel(String url, String picUrl) {
        this.url = url;
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50532")) {
            return (String) ipChange.ipc$dispatch("50532", new Object[]{this});
        }
        return this.picUrl;
    }

    public String getUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50536")) {
            return (String) ipChange.ipc$dispatch("50536", new Object[]{this});
        }
        return this.url;
    }

    public void setPicUrl(String picUrl) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50539")) {
            ipChange.ipc$dispatch("50539", new Object[]{this, picUrl});
            return;
        }
        this.picUrl = picUrl;
    }

    public void setUrl(String url) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50544")) {
            ipChange.ipc$dispatch("50544", new Object[]{this, url});
            return;
        }
        // Stores the value directly, so a media-id uri set here stays unconverted.
        this.url = url;
    }
}
