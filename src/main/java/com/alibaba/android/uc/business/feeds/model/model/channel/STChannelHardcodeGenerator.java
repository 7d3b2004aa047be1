package com.alibaba.android.uc.business.feeds.model.model.channel;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.feeds.model.bean.channellist.STChannelIdConstants;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.service.channel.IChannelHardcodeGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built-in channel list used before the server has answered for a channel type. Only types whose
 * channel is fixed in the client get one (the radio tab has its own channel id); every other type
 * returns "" and waits for the server's list.
 */
public class STChannelHardcodeGenerator implements IChannelHardcodeGenerator {

    @Override
    public String generateHardcodeJsonStr(ChannelType channelType) {
        if (channelType == null) {
            return "";
        }
        JSONArray channels = new JSONArray();
        try {
            if (channelType == STFeedsChannelType.RADIO) {
                channels.put(channel(STChannelIdConstants.CHANNEL_RADIO_ID, channelType.name));
            }
            if (channels.length() == 0) {
                return "";
            }
            JSONObject data = new JSONObject();
            data.put("channel", channels);
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject channel(long id, String name) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("name", name);
        item.put("is_fixed", true);
        item.put("is_default", true);
        item.put("default_channel", true);
        return item;
    }
}
