/*
 * Gathers a video favorite's playback data, its thumbnail (pic) data and the matching auth ids and
 * codes from one of three sources: an IM CommonVideoContent, an IMInterface VideoMessageObject, or
 * a Gson-parsed map. Each constructor routes URL-like values through
 * FavoriteAuthUtil.parse2MediaId, while auth codes and numeric sizes are copied unchanged. A null
 * source leaves every field at its default, null for strings and 0 for numbers. After construction
 * the getters and setters read and replace the fields with no further checks.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.wukong.im.MessageContent;
import com.google.gson.internal.LinkedTreeMap;

public class FavCommonVideoModel {
    private long duration;
    private int width;
    private int height;
    private String picUrl;
    private String picAuthMediaId;
    private String picAuthCode;
    private int picWidth;
    private int picHeight;
    /**
     * url and authMediaId describe the video itself, while the pic-prefixed fields describe its
     * thumbnail, as the VideoMessageObject constructor's videoUrl and thumbUrl mapping shows.
     */
    private String url;
    private String authMediaId;
    private String authCode;
    private long size;

    /**
     * Fills all twelve fields; the content's pic and video auth URLs become picAuthMediaId and
     * authMediaId after parsing.
     */
    public FavCommonVideoModel(MessageContent.CommonVideoContent content) {
        if (content == null) {
            return;
        }
        duration = content.duration();
        width = content.getWidth();
        height = content.getHeight();
        picUrl = FavoriteAuthUtil.parse2MediaId(content.picUrl());
        picAuthMediaId = FavoriteAuthUtil.parse2MediaId(content.getPicAuthUrl());
        picAuthCode = content.getPicAuthCode();
        picWidth = content.getPicWidth();
        picHeight = content.getPicHeight();
        this.url = FavoriteAuthUtil.parse2MediaId(content.url());
        authMediaId = FavoriteAuthUtil.parse2MediaId(content.getAuthUrl());
        authCode = content.getAuthCode();
        size = content.size();
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthMediaId() {
        return authMediaId;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getPicAuthCode() {
        return picAuthCode;
    }

    public String getPicAuthMediaId() {
        return picAuthMediaId;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthMediaId(String authMediaId) {
        this.authMediaId = authMediaId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPicAuthCode(String picAuthCode) {
        this.picAuthCode = picAuthCode;
    }

    public void setPicAuthMediaId(String picAuthMediaId) {
        this.picAuthMediaId = picAuthMediaId;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Only duration, dimensions, thumbnail URL, video URL and size come from this source;
     * picAuthMediaId, picAuthCode, authMediaId, authCode, picWidth and picHeight stay at their
     * defaults.
     */
    public FavCommonVideoModel(IMInterface.VideoMessageObject videoObj) {
        if (videoObj == null) {
            return;
        }
        duration = videoObj.duration;
        width = videoObj.width;
        height = videoObj.height;
        picUrl =FavoriteAuthUtil.parse2MediaId(videoObj.thumbUrl);

        url = FavoriteAuthUtil.parse2MediaId(videoObj.videoUrl);

        size = videoObj.size;
    }

    // Gson parses JSON numbers as Double, hence the casts below
    public FavCommonVideoModel(LinkedTreeMap content) {
        if (content == null) return;
        // Keys are read in a fixed order, duration first and size last, inside a single try; the
        // first value that is not the expected Double or String, or a numeric key mapped to null,
        // throws, and every later key is skipped while earlier fields keep their values.
        try {
            if (content.containsKey("duration")) {
                this.duration = ((Double) content.get("duration")).longValue();
            }
            if (content.containsKey("url")) {
                url = (String) content.get("url");
                this.url = FavoriteAuthUtil.parse2MediaId(url);
            }

            if (content.containsKey("authMediaId")) {
                authMediaId = (String) content.get("authMediaId");
                authMediaId = FavoriteAuthUtil.parse2MediaId(authMediaId);
            }

            if (content.containsKey("authCode")) {
                authCode = (String) content.get("authCode");
            }

            if (content.containsKey("width")) {
                // intValue truncates toward zero, so 720.0 gives 720 and 719.6 gives 719.
                this.width = ((Double) content.get("width")).intValue();
            }

            if (content.containsKey("height")) {
                this.height = ((Double) content.get("height")).intValue();
            }

            if (content.containsKey("picWidth")) {
                this.picWidth = ((Double) content.get("picWidth")).intValue();
            }

            if (content.containsKey("picHeight")) {
                this.picHeight = ((Double) content.get("picHeight")).intValue();
            }

            if (content.containsKey("picUrl")) {
                // The raw string is stored first and then replaced by its parsed form, so if
                // parsing throws, picUrl keeps the unparsed value.
                picUrl = (String) content.get("picUrl");
                this.picUrl = FavoriteAuthUtil.parse2MediaId(picUrl);
            }

            if (content.containsKey("picAuthMediaId")) {
                picAuthMediaId = (String) content.get("picAuthMediaId");
                picAuthMediaId = FavoriteAuthUtil.parse2MediaId(picAuthMediaId);
            }

            if (content.containsKey("picAuthCode")) {
                picAuthCode = (String) content.get("picAuthCode");
            }

            if (content.containsKey("size")) {
                // Read last, so any earlier failure leaves size at 0.
                this.size = ((Double) content.get("size")).longValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
