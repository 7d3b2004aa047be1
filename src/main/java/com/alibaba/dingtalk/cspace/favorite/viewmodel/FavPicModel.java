/*
 * Represents a favorited picture: its url, media id, orientation, size, origin value, and the auth
 * media id and auth code. Both constructors pass url-like values through
 * FavoriteAuthUtil.parse2MediaId. One takes explicit values plus an optional FavoriteSrcInfo that
 * supplies the auth pair. The other reads a Gson LinkedTreeMap, where a mediaId key overrides the
 * url. Accessors route through the static $ipChange handler when AndroidInstantRuntime supports
 * their key, and otherwise read or write the fields directly.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.internal.LinkedTreeMap;

public class FavPicModel {
    private static transient IpChange $ipChange;

    private String authCode;
    private String authMediaId;
    private String mediaId;
    private int orientation;
    private int origin;
    private long size;
    private String url;

    /**
     * url and mediaId are parsed separately, so they can differ. A null favoriteSrcInfo leaves
     * authMediaId and authCode null.
     */
    public FavPicModel(String url, String mediaId, FavoriteSrcInfo favoriteSrcInfo, int orientation, long size, int origin) {
        this.url = FavoriteAuthUtil.parse2MediaId(url);
        this.orientation = orientation;
        this.size = size;
        this.origin = origin;
        this.mediaId = FavoriteAuthUtil.parse2MediaId(mediaId);
        if (favoriteSrcInfo != null) {
            // Only the auth media id is parsed; the auth code is copied as given.
            this.authMediaId = FavoriteAuthUtil.parse2MediaId(favoriteSrcInfo.getAuthMediaId());
            this.authCode = favoriteSrcInfo.getAuthCode();
        }
    }

    /**
     * Keys are read in a fixed order, and the mediaId step runs after url. A map holding both
     * therefore ends with url derived from mediaId, while mediaId keeps the raw string. For
     * example, url "a" with mediaId "b" gives url = parse2MediaId("b") and mediaId = "b". A failed
     * cast stops reading at that key, leaving later fields at their defaults, and the exception is
     * only printed.
     */
    public FavPicModel(LinkedTreeMap linkedTreeMap) {
        if (linkedTreeMap != null) {
            try {
                if (linkedTreeMap.containsKey("url")) {
                    this.url = (String) linkedTreeMap.get("url");
                    this.url = FavoriteAuthUtil.parse2MediaId(this.url);
                }
                if (linkedTreeMap.containsKey("orientation")) {
                    // Numbers arrive from Gson as Double, and intValue truncates, so 90.0 becomes
                    // 90.
                    this.orientation = ((Double) linkedTreeMap.get("orientation")).intValue();
                }
                if (linkedTreeMap.containsKey("origin")) {
                    this.origin = ((Double) linkedTreeMap.get("origin")).intValue();
                }
                if (linkedTreeMap.containsKey("size")) {
                    // longValue turns a byte count such as 153600.0 into 153600.
                    this.size = ((Double) linkedTreeMap.get("size")).longValue();
                }
                if (linkedTreeMap.containsKey("mediaId")) {
                    this.mediaId = (String) linkedTreeMap.get("mediaId");
                    // Unlike the explicit constructor, this path stores mediaId unparsed while url
                    // takes the parsed value.
                    this.url = FavoriteAuthUtil.parse2MediaId(this.mediaId);
                }
                if (linkedTreeMap.containsKey("authMediaId")) {
                    this.authMediaId = (String) linkedTreeMap.get("authMediaId");
                    this.authMediaId = FavoriteAuthUtil.parse2MediaId(this.authMediaId);
                }
                if (linkedTreeMap.containsKey("authCode")) {
                    // The auth code stays raw here, matching the explicit constructor.
                    this.authCode = (String) linkedTreeMap.get("authCode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getAuthCode() {
        IpChange ipChange = this.$ipChange;
        // When the handler claims the key, its String result is returned in place of the field.
        if (AndroidInstantRuntime.support(ipChange, "50658")) {
            return (String) ipChange.ipc$dispatch("50658", new Object[]{this});
        }
        return this.authCode;
    }

    public String getAuthMediaId() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50663")) {
            return (String) ipChange.ipc$dispatch("50663", new Object[]{this});
        }
        return this.authMediaId;
    }

    public String getMediaId() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50667")) {
            return (String) ipChange.ipc$dispatch("50667", new Object[]{this});
        }
        return this.mediaId;
    }

    public int getOrientation() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50671")) {
            // The handler's result must be an Integer, since it is unboxed to the int return.
            return (Integer) ipChange.ipc$dispatch("50671", new Object[]{this});
        }
        return this.orientation;
    }

    public int getOrigin() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50675")) {
            return (Integer) ipChange.ipc$dispatch("50675", new Object[]{this});
        }
        return this.origin;
    }

    public long getSize() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50677")) {
            return (Long) ipChange.ipc$dispatch("50677", new Object[]{this});
        }
        return this.size;
    }

    public String getUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50679")) {
            return (String) ipChange.ipc$dispatch("50679", new Object[]{this});
        }
        return this.url;
    }

    public void setAuthCode(String authCode) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50681")) {
            ipChange.ipc$dispatch("50681", new Object[]{this, authCode});
            return;
        }
        this.authCode = authCode;
    }

    public void setAuthMediaId(String authMediaId) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50682")) {
            ipChange.ipc$dispatch("50682", new Object[]{this, authMediaId});
            return;
        }
        this.authMediaId = authMediaId;
    }

    public void setMediaId(String mediaId) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50686")) {
            ipChange.ipc$dispatch("50686", new Object[]{this, mediaId});
            return;
        }
        this.mediaId = mediaId;
    }

    public void setOrientation(int orientation) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50690")) {
            // Integer.valueOf boxes the argument so it fits in the Object array after the
            // instance.
            ipChange.ipc$dispatch("50690", new Object[]{this, Integer.valueOf(orientation)});
            return;
        }
        this.orientation = orientation;
    }

    public void setOrigin(int origin) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50723")) {
            ipChange.ipc$dispatch("50723", new Object[]{this, Integer.valueOf(origin)});
            return;
        }
        this.origin = origin;
    }

    public void setSize(long size) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50727")) {
            ipChange.ipc$dispatch("50727", new Object[]{this, Long.valueOf(size)});
            return;
        }
        this.size = size;
    }

    public void setUrl(String url) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50731")) {
            ipChange.ipc$dispatch("50731", new Object[]{this, url});
            return;
        }
        // Stores the value without parse2MediaId, unlike both constructors.
        this.url = url;
    }
}
