/*
 * Wraps a channel-list response. parseChannelList reads message and status from the top level and
 * then the "data" object's "channel" array into ChannelItems. For a known channel type it also
 * stores data.version in shared preferences under a per-type key. It then reports that version,
 * merged with the caller's params, to the feeds stat monitor. getVersion reads the stored value
 * with a default of 0, and clearVersion resets it to 0.
 */
package com.calteno.open.feeds.model.api.bean.channellist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelList implements IJSONSerializable, InfoFlowJsonConstDef {

    private List<ChannelItem> channelList;

    private String message;

    private int status;

    /**
     * A fixed prefix followed by channelType.type, so each type keeps its own stored version.
     */
    private static String versionKey(@NonNull ChannelType channelType) {
        return "0CDB0A4198BA93C6FF993D70885378DC" + channelType.type;
    }

    private static void saveVersion(@NonNull ChannelType channelType, long version) {
        FeedsModelEntry.getInstance().getSharedPreferences()
                .setLong(versionKey(channelType), version);
    }

    /**
     * A null type is ignored. Storing 0 makes getVersion behave as if nothing had been stored.
     */
    public static void clearVersion(@Nullable ChannelType channelType) {
        if (channelType != null) {
            saveVersion(channelType, 0L);
        }
    }

    public static long getVersion(@NonNull ChannelType channelType) {
        return FeedsModelEntry.getInstance().getSharedPreferences()
                .getLong(versionKey(channelType), 0L);
    }

    /**
     * Always returns a non-null object. With null JSON or no "data", channelList stays null rather
     * than empty because parseFrom never runs. Exceptions are caught, so the result may be partly
     * filled.
     */
    public static ChannelList parseChannelList(@Nullable ChannelType channelType, JSONObject jsonObject, Map<String, String> params) {
        final ChannelList resultJsonObj = new ChannelList();
        if (jsonObject == null) {
            return resultJsonObj;
        }
        try {
            resultJsonObj.setMessage(jsonObject.optString("message"));
            resultJsonObj.setStatus(jsonObject.optInt("status"));
            final JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj == null) {
                return resultJsonObj;
            }
            resultJsonObj.parseFrom(dataObj);
            if (channelType != null) {
                // optLong gives 0 when "version" is missing, so such a response also resets the
                // stored version to 0.
                long version = dataObj.optLong("version");
                saveVersion(channelType, version);
                // A new map keeps the caller's params unchanged, and "version" overrides any entry
                // of the same name.
                Map<String, String> finalParams = new HashMap<>(2);
                if (!CollectionUtil.isEmpty(params)) {
                    finalParams.putAll(params);
                }
                finalParams.put("version", String.valueOf(version));
                FeedsModelEntry.getInstance().getFeedsStat().monitor(channelType, "requestChannelList", finalParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJsonObj;
    }

    public List<ChannelItem> getChannelList() {
        return channelList;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        // The list is replaced on every call, even when "channel" is absent.
        channelList = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("channel");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    ChannelItem item = new ChannelItem();
                    item.parseFrom(jsonObj);
                    // The order is the array index, so skipped entries leave gaps: with entries 0
                    // and 2 present and entry 1 null, the orders are 0 and 2.
                    item.setOrder(i);
                    channelList.add(item);
                }
            }
        }
    }

    @Override
    public JSONObject serializeTo() {
        return null;
    }

    public void setChannelList(List<ChannelItem> channelList) {
        this.channelList = channelList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
