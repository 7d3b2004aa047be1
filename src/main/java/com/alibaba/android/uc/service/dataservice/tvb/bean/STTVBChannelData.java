/*
 * Holds one parsed channel response. parseFrom reads a cache-clearing flag, a recoid string and a
 * "groups" array, turning each group entry into an STTVBStationGroup, which in turn builds its
 * STTVBStation items.
 */
package com.alibaba.android.uc.service.dataservice.tvb.bean;

import com.alibaba.android.uc.service.dataservice.tvb.bean.constant.STTVBJsonConst;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STTVBChannelData implements IJSONSerializable, STTVBJsonConst {

    public long channelId;

    public String recoid;

    public Map<String, String> extLeafLogInfo;

    public boolean allowTimeSharingReport;

    /**
     * 返回的消息
     */
    public String message;
    /**
     * 直播角标
     */
    public String liveMark;
    /**
     * 状态
     */
    public int status;
    /**
     * 播放横竖屏展示
     */
    public String playerDirection;


    public String extOptionalInfo;

    public boolean isCleanCache = false;

    public List<STTVBStationGroup> groups = new ArrayList<>();

    @Override
    public void parseFrom(JSONObject object) {
        if (object == null) {
            return;
        }

        // The flag is true only when "is_clean_cache" is the integer 1. A missing key reads as 0,
        // so both it and any other value yield false.
        isCleanCache = object.optInt("is_clean_cache") == 1;

        recoid = object.optString("recoid");

        JSONArray jsonArray = object.optJSONArray("groups");
        // A missing or empty "groups" array leaves groups as its initial empty list rather than
        // null.
        if (jsonArray != null && jsonArray.length() > 0) {
            DataParserHelper.jsonArray2List(jsonArray, groups, STTVBStationGroup.class);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject object = null;
        return object;
    }
}
