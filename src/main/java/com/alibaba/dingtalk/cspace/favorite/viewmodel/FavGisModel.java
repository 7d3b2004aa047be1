/*
 * Holds a favorited location: coordinates, a place name, a map picture url and the picture's pixel
 * size. It can be filled from a message's GeoContent, which converts the picture url into media-id
 * form, or from a Gson LinkedTreeMap, which converts a media-id uri back into an http url. The two
 * constructors therefore leave url in opposite forms. The accessors are plain field access, each
 * routed first to the static $ipChange handler when AndroidInstantRuntime supports its key.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import android.text.TextUtils;

import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.internal.LinkedTreeMap;
import com.selrovel.protocol.media.MediaIdManager;

public class FavGisModel {
    private static transient IpChange $ipChange;

    private double latitude;
    private String locationName;
    private double longitude;
    private int picHeight;
    private int picWidth;
    private String url;

    /**
     * A null GeoContent leaves the coordinates at 0.0, the sizes at 0 and the strings null.
     */
    public FavGisModel(MessageContent.GeoContent geoContent) {
        if (geoContent != null) {
            this.latitude = geoContent.latitude();
            this.longitude = geoContent.longitude();
            this.locationName = geoContent.locationName();
            this.picHeight = geoContent.getPicHeight();
            this.picWidth = geoContent.getPicWidth();
            // The message url is stored as the media id that MediaIdManager derives from it, not
            // as the raw url.
            this.url = MediaIdManager.transferToMediaIdFromUrl(geoContent.url());
        }
    }

    /**
     * Keys are read in a fixed order, so a value that fails its cast, such as a latitude stored as
     * a string, skips every later key. All of those keep their defaults, and the exception is only
     * printed.
     */
    public FavGisModel(LinkedTreeMap linkedTreeMap) {
        if (linkedTreeMap != null) {
            try {
                if (linkedTreeMap.containsKey("latitude")) {
                    // Gson yields untyped JSON numbers as Double. A key that is present with a
                    // null value fails to unbox here and lands in the catch.
                    this.latitude = ((Double) linkedTreeMap.get("latitude")).doubleValue();
                }
                if (linkedTreeMap.containsKey("longitude")) {
                    this.longitude = ((Double) linkedTreeMap.get("longitude")).doubleValue();
                }
                if (linkedTreeMap.containsKey("picWidth")) {
                    // intValue truncates toward zero, so a width of 640.0 becomes 640 and 199.9
                    // becomes 199.
                    this.picWidth = ((Double) linkedTreeMap.get("picWidth")).intValue();
                }
                if (linkedTreeMap.containsKey("picHeight")) {
                    this.picHeight = ((Double) linkedTreeMap.get("picHeight")).intValue();
                }
                if (linkedTreeMap.containsKey("locationName")) {
                    this.locationName = (String) linkedTreeMap.get("locationName");
                }
                if (linkedTreeMap.containsKey("url")) {
                    this.url = (String) linkedTreeMap.get("url");
                    // isEmpty guards against both null and "", so only a non-empty media-id uri
                    // reaches transferToHttpUrl.
                    if (!TextUtils.isEmpty(this.url) && MediaIdManager.isMediaIdUri(this.url)) {
                        this.url = MediaIdManager.transferToHttpUrl(this.url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public double getLatitude() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50276")) {
            // The dispatched result is unboxed from Double; when no handler supports the key, the
            // stored latitude is returned.
            return (Double) ipChange.ipc$dispatch("50276", new Object[]{this});
        }
        return this.latitude;
    }

    public String getLocationName() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50282")) {
            return (String) ipChange.ipc$dispatch("50282", new Object[]{this});
        }
        return this.locationName;
    }

    public double getLongitude() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50284")) {
            return (Double) ipChange.ipc$dispatch("50284", new Object[]{this});
        }
        return this.longitude;
    }

    public int getPicHeight() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50411")) {
            // Pixel sizes come back from the handler as Integer and are unboxed to int.
            return (Integer) ipChange.ipc$dispatch("50411", new Object[]{this});
        }
        return this.picHeight;
    }

    public int getPicWidth() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50415")) {
            return (Integer) ipChange.ipc$dispatch("50415", new Object[]{this});
        }
        return this.picWidth;
    }

    public String getUrl() {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50424")) {
            return (String) ipChange.ipc$dispatch("50424", new Object[]{this});
        }
        return this.url;
    }

    public void setLatitude(double latitude) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50431")) {
            // Boxed arguments follow the instance in the Object array passed to ipc$dispatch.
            ipChange.ipc$dispatch("50431", new Object[]{this, Double.valueOf(latitude)});
            return;
        }
        this.latitude = latitude;
    }

    public void setLocationName(String locationName) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50439")) {
            ipChange.ipc$dispatch("50439", new Object[]{this, locationName});
            return;
        }
        this.locationName = locationName;
    }

    public void setLongitude(double longitude) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50444")) {
            ipChange.ipc$dispatch("50444", new Object[]{this, Double.valueOf(longitude)});
            return;
        }
        this.longitude = longitude;
    }

    public void setPicHeight(int picHeight) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50454")) {
            ipChange.ipc$dispatch("50454", new Object[]{this, Integer.valueOf(picHeight)});
            return;
        }
        this.picHeight = picHeight;
    }

    public void setPicWidth(int picWidth) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50465")) {
            ipChange.ipc$dispatch("50465", new Object[]{this, Integer.valueOf(picWidth)});
            return;
        }
        this.picWidth = picWidth;
    }

    public void setUrl(String url) {
        IpChange ipChange = this.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50520")) {
            ipChange.ipc$dispatch("50520", new Object[]{this, url});
            return;
        }
        // Stores the url as given, without the media-id conversion done by either constructor.
        this.url = url;
    }
}
