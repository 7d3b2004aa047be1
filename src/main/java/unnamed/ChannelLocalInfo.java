/*
 * Keeps the per-device state of a channel item and round-trips it through JSON. serializeTo writes
 * every field except channelType under snake_case keys, and parseFrom reads the same keys back.
 * copy duplicates all fields, channelType included, so a copy survives in-memory edits to the
 * original but loses channelType once it is written out.
 */
package unnamed;

import com.alibaba.android.uc.business.feeds.model.bean.ChannelType;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Client-side state of a channel item, kept apart from the server fields: order, selection,
 * refresh time, the chosen sub-channel (-1 = none yet) and whether the op mark was shown.
 * channelType is runtime only and is not stored.
 */
public class ChannelLocalInfo implements JsonSerializable, Serializable {
    public int order;
    public long refreshTime;
    public boolean old;
    public boolean currentSelect;
    public boolean editByUser;
    public boolean opMarkShown;
    public boolean opMarkClicked;
    /**
     * -1 means no sub-channel is chosen, and parseFrom uses the same -1 as its fallback.
     */
    public long currentChannelId = -1;
    /**
     * Not written by serializeTo, so it is null after a parseFrom into a fresh instance.
     */
    public ChannelType channelType;

    @Override
    public JSONObject serializeTo() {
        JSONObject json = new JSONObject();
        try {
            json.put("order", order);
            json.put("refresh_time", refreshTime);
            json.put("old", old);
            json.put("current_select", currentSelect);
            json.put("edit_by_user", editByUser);
            json.put("op_mark_shown", opMarkShown);
            json.put("op_mark_clicked", opMarkClicked);
            json.put("current_channel_id", currentChannelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseFrom(JSONObject json) {
        // A null object leaves every field as it was rather than resetting it.
        if (json == null) {
            return;
        }
        // Missing keys give 0 or false, except current_channel_id, which falls back to -1.
        order = json.optInt("order");
        refreshTime = json.optLong("refresh_time");
        old = json.optBoolean("old");
        currentSelect = json.optBoolean("current_select");
        editByUser = json.optBoolean("edit_by_user");
        opMarkShown = json.optBoolean("op_mark_shown");
        opMarkClicked = json.optBoolean("op_mark_clicked");
        currentChannelId = json.optLong("current_channel_id", -1);
    }

    public ChannelLocalInfo copy() {
        ChannelLocalInfo info = new ChannelLocalInfo();
        info.order = order;
        info.refreshTime = refreshTime;
        info.old = old;
        info.currentSelect = currentSelect;
        info.editByUser = editByUser;
        info.opMarkShown = opMarkShown;
        info.opMarkClicked = opMarkClicked;
        info.currentChannelId = currentChannelId;
        // The same ChannelType reference is shared with the copy.
        info.channelType = channelType;
        return info;
    }
}
