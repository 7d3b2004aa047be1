/*
 * Describes a favorited file by url, extension and size, built from a Gson LinkedTreeMap of parsed
 * JSON or from explicit values. The map constructor turns media-id uris into http urls through
 * MediaIdManager, so getUrl on a map-built instance returns an http address. The three-argument
 * constructor stores the url exactly as given. Accessors defer to the static $ipChange handler
 * when AndroidInstantRuntime reports support for their key.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.internal.LinkedTreeMap;
import com.selrovel.protocol.media.MediaIdManager;

public class FavFileModel {
    private static transient IpChange $ipChange;

    private String extension;
    private long size;
    private String url;

    /**
     * Each key is optional, and a missing key leaves its field at the default. A cast or unboxing
     * failure, such as a size that is not a Double or is present but null, is caught and printed.
     * Fields read before the failure keep their values; later ones stay default.
     */
    public FavFileModel(LinkedTreeMap linkedTreeMap) {
        if (linkedTreeMap != null) {
            try {
                if (linkedTreeMap.containsKey("url")) {
                    this.url = (String) linkedTreeMap.get("url");
                    // Only non-empty media-id uris are converted; other urls pass through
                    // unchanged.
                    if (!TextUtils.isEmpty(this.url) && MediaIdManager.isMediaIdUri(this.url)) {
                        this.url = MediaIdManager.transferToHttpUrl(this.url);
                    }
                }
                if (linkedTreeMap.containsKey("extension")) {
                    this.extension = (String) linkedTreeMap.get("extension");
                }
                if (linkedTreeMap.containsKey("size")) {
                    // Gson parses untyped JSON numbers as Double, hence the cast. longValue
                    // truncates, so 2048.0 gives 2048 and 10.9 gives 10.
                    this.size = ((Double) linkedTreeMap.get("size")).longValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public FavFileModel(String url, String extension, long size) {
        this.url = url;
        this.extension = extension;
        this.size = size;
    }

    public String getExtension() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50252")) {
            return (String) ipChange.ipc$dispatch("50252", new Object[]{this});
        }
        return this.extension;
    }

    public long getSize() {
        // When the handler supports the key, its result is cast to Long and unboxed; otherwise the
        // stored size is returned.
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50256")) {
            return (Long) ipChange.ipc$dispatch("50256", new Object[]{this});
        }
        return this.size;
    }

    public String getUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50260")) {
            return (String) ipChange.ipc$dispatch("50260", new Object[]{this});
        }
        return this.url;
    }

    public void setExtension(String extension) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50262")) {
            ipChange.ipc$dispatch("50262", new Object[]{this, extension});
            return;
        }
        this.extension = extension;
    }

    public void setSize(long size) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50265")) {
            // The size is boxed with Long.valueOf so it can travel in the Object array after the
            // instance.
            ipChange.ipc$dispatch("50265", new Object[]{this, Long.valueOf(size)});
            return;
        }
        this.size = size;
    }

    public void setUrl(String url) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50269")) {
            ipChange.ipc$dispatch("50269", new Object[]{this, url});
            return;
        }
        this.url = url;
    }
}
