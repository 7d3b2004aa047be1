/*
 * Holds client-side state for one channel, such as selection, order, refresh time and edit, old,
 * subscribed and mark-clicked flags. It converts this state to and from the JSON object that
 * ChannelItem stores under local_info.
 */
package com.calteno.open.feeds.model.api.bean.channellist;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItemEx implements IJSONSerializable, Cloneable {
    private static final String CURRENT_SELECT = "currentSelect";
    private static final String IS_EDIT_BY_USER = "isEditByUser";
    private static final String IS_SUBSCRIBED = "is_subscribed";
    public static final String LOCAL_INFO = "local_info";
    private static final String OLD = "old";
    private static final String OP_MARK_CLICKED = "opMarkClicked";
    private static final String ORDER = "order";
    private static final String REFRESH_TIME = "refresh_time";
    /**
     * channelType and ignoreRefreshTime are skipped by serializeTo and parseFrom, so after a round
     * trip they are back to null.
     */
    public ChannelType channelType;
    public boolean currentSelect;
    /**
     * Boxed so that null can mean never set; ChannelItem.ignoreRefreshTime treats null like true.
     */
    public Boolean ignoreRefreshTime;
    public boolean isEditByUser;
    public boolean is_subscribed;
    public boolean old;
    public boolean opMarkClicked;
    public int order;
    public long refresh_time;
    public static final String CURRENT_CHANNEL_ID = "currentChannelId";
    /**
     * Starts at -1, but parseFrom reads a missing currentChannelId as 0, not -1.
     */
    public long currentChannelId = -1;

    public ChannelItemEx copyFrom() {
        try {
            // Shallow copy of every field; the ChannelType and Boolean references are shared, and
            // null is returned only if cloning throws.
            return (ChannelItemEx) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public JSONObject serializeTo() {
        JSONObject json = new JSONObject();
        try {
            json.put(CURRENT_SELECT, this.currentSelect);
            json.put(OP_MARK_CLICKED, this.opMarkClicked);
            json.put(IS_EDIT_BY_USER, this.isEditByUser);
            json.put("old", this.old);
            json.put(ORDER, this.order);
            json.put(IS_SUBSCRIBED, this.is_subscribed);
            json.put(CURRENT_CHANNEL_ID, this.currentChannelId);
            json.put(REFRESH_TIME, this.refresh_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public void parseFrom(JSONObject json) {
        // A null object leaves all fields unchanged.
        if (json == null) {
            return;
        }
        this.currentSelect = json.optBoolean(CURRENT_SELECT);
        this.opMarkClicked = json.optBoolean(OP_MARK_CLICKED);
        this.isEditByUser = json.optBoolean(IS_EDIT_BY_USER);
        this.old = json.optBoolean("old");
        this.order = json.optInt(ORDER);
        this.is_subscribed = json.optBoolean(IS_SUBSCRIBED);
        this.currentChannelId = json.optLong(CURRENT_CHANNEL_ID);
        this.refresh_time = json.optLong(REFRESH_TIME);
    }
}
