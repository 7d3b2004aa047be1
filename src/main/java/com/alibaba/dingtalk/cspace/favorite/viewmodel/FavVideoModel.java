/*
 * Holds the details of one video in a favorite item: duration, frame size, bitrate, byte size, and
 * for the video and its thumbnail a link, an auth media id and an auth code. Three constructors
 * fill it from a chat VideoContent, from an IMInterface.VideoMessageObject, or from a Gson
 * LinkedTreeMap of parsed JSON. Each passes every link and auth link through
 * FavoriteAuthUtil.parse2MediaId before storing it, while auth codes and numbers are copied as
 * they are. A null source leaves every field at its default, null for strings and 0 for numbers.
 * Each getter and setter first asks AndroidInstantRuntime.support whether $ipChange takes its key,
 * and if so hands the call to ipc$dispatch instead of touching the field.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.internal.LinkedTreeMap;

public class FavVideoModel {
    /**
     * Static, so one value serves all instances, and transient, so Gson and Java serialization
     * leave it out; each accessor passes it with its own key string to
     * AndroidInstantRuntime.support.
     */
    private static transient IpChange $ipChange;

    /**
     * Copied unchanged from every source; unlike the link fields it never goes through
     * parse2MediaId.
     */
    private String authCode;

    /**
     * Stores the parse2MediaId result of getAuthUrl(), videoAuthUrl or the authMediaId map key,
     * depending on the constructor.
     */
    private String authMediaId;

    private long bitrate;

    private long duration;

    private int height;

    /**
     * Copied unchanged, like authCode.
     */
    private String picAuthCode;

    private String picAuthMediaId;

    /**
     * Set only by the VideoContent and map constructors; the VideoMessageObject constructor leaves
     * it at 0.
     */
    private int picHeight;

    /**
     * Stores the parse2MediaId result of picUrl(), thumbUrl or the picUrl map key.
     */
    private String picUrl;

    /**
     * Set only by the VideoContent and map constructors, so it stays 0 when built from a
     * VideoMessageObject.
     */
    private int picWidth;

    private long size;

    /**
     * Stores the parse2MediaId result of url(), videoUrl or the url map key.
     */
    private String url;

    private int width;

    /**
     * Reads each value through the VideoContent accessors. The four links (picUrl, pic auth url,
     * url, auth url) go through parse2MediaId, and the rest are copied directly.
     */
    public FavVideoModel(MessageContent.VideoContent videoContent) {
        if (videoContent != null) {
            this.duration = videoContent.duration();
            this.width = videoContent.getWidth();
            this.height = videoContent.getHeight();
            this.bitrate = videoContent.bitrate();
            this.picUrl = FavoriteAuthUtil.parse2MediaId(videoContent.picUrl());
            this.picAuthMediaId = FavoriteAuthUtil.parse2MediaId(videoContent.getPicAuthUrl());
            this.picAuthCode = videoContent.getPicAuthCode();
            this.picWidth = videoContent.getPicWidth();
            this.picHeight = videoContent.getPicHeight();
            this.url = FavoriteAuthUtil.parse2MediaId(videoContent.url());
            this.authMediaId = FavoriteAuthUtil.parse2MediaId(videoContent.getAuthUrl());
            this.authCode = videoContent.getAuthCode();
            this.size = videoContent.size();
        }
    }

    /**
     * Each accessor below has this shape. When support accepts the key, this object, and for
     * setters the new value, go to ipc$dispatch, and the field is not read or written here.
     * Otherwise the field is used directly.
     */
    public String getAuthCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50853")) {
            return (String) ipChange.ipc$dispatch("50853", new Object[]{this});
        }
        return this.authCode;
    }

    public String getAuthMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50856")) {
            return (String) ipChange.ipc$dispatch("50856", new Object[]{this});
        }
        return this.authMediaId;
    }

    public long getBitrate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50858")) {
            // The dispatched Object is cast to Long and unboxed, so a null or non-Long result
            // throws here instead of falling back to the field.
            return ((Long) ipChange.ipc$dispatch("50858", new Object[]{this})).longValue();
        }
        return this.bitrate;
    }

    public long getDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50860")) {
            return ((Long) ipChange.ipc$dispatch("50860", new Object[]{this})).longValue();
        }
        return this.duration;
    }

    public int getHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50862")) {
            // The Integer cast and unboxing have the same null and type requirement as the Long
            // getters.
            return ((Integer) ipChange.ipc$dispatch("50862", new Object[]{this})).intValue();
        }
        return this.height;
    }

    public String getPicAuthCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50864")) {
            return (String) ipChange.ipc$dispatch("50864", new Object[]{this});
        }
        return this.picAuthCode;
    }

    public String getPicAuthMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50867")) {
            return (String) ipChange.ipc$dispatch("50867", new Object[]{this});
        }
        return this.picAuthMediaId;
    }

    public int getPicHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50869")) {
            return ((Integer) ipChange.ipc$dispatch("50869", new Object[]{this})).intValue();
        }
        return this.picHeight;
    }

    public String getPicUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50872")) {
            return (String) ipChange.ipc$dispatch("50872", new Object[]{this});
        }
        return this.picUrl;
    }

    public int getPicWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50873")) {
            return ((Integer) ipChange.ipc$dispatch("50873", new Object[]{this})).intValue();
        }
        return this.picWidth;
    }

    public long getSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50875")) {
            return ((Long) ipChange.ipc$dispatch("50875", new Object[]{this})).longValue();
        }
        return this.size;
    }

    public String getUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50876")) {
            return (String) ipChange.ipc$dispatch("50876", new Object[]{this});
        }
        return this.url;
    }

    public int getWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50879")) {
            return ((Integer) ipChange.ipc$dispatch("50879", new Object[]{this})).intValue();
        }
        return this.width;
    }

    /**
     * On the dispatched path the method returns right after the call, so the assignment below is
     * skipped.
     */
    public void setAuthCode(String authCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50881")) {
            ipChange.ipc$dispatch("50881", new Object[]{this, authCode});
            return;
        }
        this.authCode = authCode;
    }

    public void setAuthMediaId(String authMediaId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50883")) {
            ipChange.ipc$dispatch("50883", new Object[]{this, authMediaId});
            return;
        }
        this.authMediaId = authMediaId;
    }

    public void setBitrate(long bitrate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50886")) {
            // The primitive is boxed into a new Long because ipc$dispatch takes its arguments as
            // an Object array.
            ipChange.ipc$dispatch("50886", new Object[]{this, new Long(bitrate)});
            return;
        }
        this.bitrate = bitrate;
    }

    public void setDuration(long duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50889")) {
            ipChange.ipc$dispatch("50889", new Object[]{this, new Long(duration)});
            return;
        }
        this.duration = duration;
    }

    public void setHeight(int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50891")) {
            ipChange.ipc$dispatch("50891", new Object[]{this, new Integer(height)});
            return;
        }
        this.height = height;
    }

    public void setPicAuthCode(String picAuthCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50892")) {
            ipChange.ipc$dispatch("50892", new Object[]{this, picAuthCode});
            return;
        }
        this.picAuthCode = picAuthCode;
    }

    public void setPicAuthMediaId(String picAuthMediaId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50894")) {
            ipChange.ipc$dispatch("50894", new Object[]{this, picAuthMediaId});
            return;
        }
        this.picAuthMediaId = picAuthMediaId;
    }

    public void setPicHeight(int picHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50895")) {
            ipChange.ipc$dispatch("50895", new Object[]{this, new Integer(picHeight)});
            return;
        }
        this.picHeight = picHeight;
    }

    public void setPicUrl(String picUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50897")) {
            ipChange.ipc$dispatch("50897", new Object[]{this, picUrl});
            return;
        }
        this.picUrl = picUrl;
    }

    public void setPicWidth(int picWidth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50927")) {
            ipChange.ipc$dispatch("50927", new Object[]{this, new Integer(picWidth)});
            return;
        }
        this.picWidth = picWidth;
    }

    public void setSize(long size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50944")) {
            ipChange.ipc$dispatch("50944", new Object[]{this, new Long(size)});
            return;
        }
        this.size = size;
    }

    public void setUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50950")) {
            ipChange.ipc$dispatch("50950", new Object[]{this, url});
            return;
        }
        this.url = url;
    }

    public void setWidth(int width) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50952")) {
            ipChange.ipc$dispatch("50952", new Object[]{this, new Integer(width)});
            return;
        }
        this.width = width;
    }

    /**
     * Reads the object's public fields directly. thumbUrl and thumbAuthUrl fill the picture link
     * fields, and videoUrl and videoAuthUrl fill the video ones, all through parse2MediaId. No
     * picture size is read from this source.
     */
    public FavVideoModel(IMInterface.VideoMessageObject videoMessageObject) {
        if (videoMessageObject != null) {
            this.duration = videoMessageObject.duration;
            this.width = videoMessageObject.width;
            this.height = videoMessageObject.height;
            this.bitrate = videoMessageObject.bitrate;
            this.picUrl = FavoriteAuthUtil.parse2MediaId(videoMessageObject.thumbUrl);
            this.picAuthMediaId = FavoriteAuthUtil.parse2MediaId(videoMessageObject.thumbAuthUrl);
            this.picAuthCode = videoMessageObject.picAuthCode;
            this.url = FavoriteAuthUtil.parse2MediaId(videoMessageObject.videoUrl);
            this.authMediaId = FavoriteAuthUtil.parse2MediaId(videoMessageObject.videoAuthUrl);
            this.authCode = videoMessageObject.authCode;
            this.size = videoMessageObject.size;
        }
    }

    /**
     * Sets a field only when its key is present, so absent keys keep defaults. Gson builds such
     * maps with every JSON number as a Double, hence the Double casts followed by narrowing.
     */
    public FavVideoModel(LinkedTreeMap linkedTreeMap) {
        if (linkedTreeMap != null) {
            // A single try covers all keys, so the first bad value aborts the rest. A bad value is
            // a number that is not a Double, a link that is not a String, or a numeric key mapped
            // to null, which throws on unboxing. Fields read before it keep their values and later
            // ones stay at defaults. If width holds a string, for example, duration, url,
            // authMediaId and authCode are set, but height through size are not.
            try {
                if (linkedTreeMap.containsKey("duration")) {
                    // longValue truncates toward zero: 12.9 becomes 12.
                    this.duration = ((Double) linkedTreeMap.get("duration")).longValue();
                }
                if (linkedTreeMap.containsKey("url")) {
                    this.url = (String) linkedTreeMap.get("url");
                    // The raw string is cast and stored first, then replaced by its parse2MediaId
                    // result, so only the converted form remains.
                    this.url = FavoriteAuthUtil.parse2MediaId(this.url);
                }
                if (linkedTreeMap.containsKey("authMediaId")) {
                    this.authMediaId = (String) linkedTreeMap.get("authMediaId");
                    this.authMediaId = FavoriteAuthUtil.parse2MediaId(this.authMediaId);
                }
                if (linkedTreeMap.containsKey("authCode")) {
                    this.authCode = (String) linkedTreeMap.get("authCode");
                }
                if (linkedTreeMap.containsKey("width")) {
                    // intValue truncates like longValue, and a value outside the int range
                    // saturates at Integer.MAX_VALUE or MIN_VALUE under Java's double-to-int
                    // narrowing.
                    this.width = ((Double) linkedTreeMap.get("width")).intValue();
                }
                if (linkedTreeMap.containsKey("height")) {
                    this.height = ((Double) linkedTreeMap.get("height")).intValue();
                }
                if (linkedTreeMap.containsKey("picWidth")) {
                    this.picWidth = ((Double) linkedTreeMap.get("picWidth")).intValue();
                }
                if (linkedTreeMap.containsKey("picHeight")) {
                    this.picHeight = ((Double) linkedTreeMap.get("picHeight")).intValue();
                }
                if (linkedTreeMap.containsKey("picUrl")) {
                    this.picUrl = (String) linkedTreeMap.get("picUrl");
                    this.picUrl = FavoriteAuthUtil.parse2MediaId(this.picUrl);
                }
                if (linkedTreeMap.containsKey("picAuthMediaId")) {
                    this.picAuthMediaId = (String) linkedTreeMap.get("picAuthMediaId");
                    // The picture auth media id gets the same cast-then-convert treatment as the
                    // other links.
                    this.picAuthMediaId = FavoriteAuthUtil.parse2MediaId(this.picAuthMediaId);
                }
                if (linkedTreeMap.containsKey("picAuthCode")) {
                    this.picAuthCode = (String) linkedTreeMap.get("picAuthCode");
                }
                if (linkedTreeMap.containsKey("bitrate")) {
                    // Bitrate arrives as a Double too: 1500.0 becomes 1500.
                    this.bitrate = ((Double) linkedTreeMap.get("bitrate")).longValue();
                }
                if (linkedTreeMap.containsKey("size")) {
                    // Size is narrowed to long the same way, so 2048.0 becomes 2048.
                    this.size = ((Double) linkedTreeMap.get("size")).longValue();
                }
            } catch (Exception e) {
                // The failure is only printed; the constructor still completes and returns a
                // partly filled object.
                e.printStackTrace();
            }
        }
    }
}
