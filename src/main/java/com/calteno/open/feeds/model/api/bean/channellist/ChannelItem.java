/*
 * Models one feed channel that is read from and written to JSON. Server-sent fields sit directly
 * on the item, while client-side state such as selection, order, refresh time and edit flags lives
 * in a nested ChannelItemEx stored under the local_info key. Sub-channels are ChannelItem lists,
 * and ChannelItemUtil handles their parsing and serializing and finding the current or contained
 * channel id. update merges a fresh server copy into this item and leaves most local state alone,
 * while copyFrom makes a copy with its own local info and its own sub-channel list. Equality and
 * hashing use only id, so two items with the same id are equal whatever their other fields hold.
 */
package com.calteno.open.feeds.model.api.bean.channellist;

import android.text.TextUtils;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Desc: <code>ChannelItem</code>代表频道
 */
public class ChannelItem implements IJSONSerializable, InfoFlowJsonConstDef, Cloneable, Serializable {
    public int channelDataType;
    public int channelType;
    public boolean default_channel;
    public boolean force_insert;
    public long force_insert_time;
    public long id;
    public boolean is_default;
    public boolean is_fixed;
    public String name;
    public String op_mark;
    public long op_mark_etm;
    public long op_mark_stm;
    public int op_mark_type;
    public String op_showmark;
    /**
     * Stays null unless parseFrom finds a non-empty channel_params_map, and serializeTo writes it
     * back only when it has entries.
     */
    public Map<String, String> paramMap;
    public int platform;
    public int publish_stategy;
    public int scene_type;
    public String selector_url;
    public String style_type;
    public List<ChannelItem> sub_channels;
    /**
     * Neither serialized nor parsed by this class, so its value is lost on a JSON round trip.
     */
    public ChannelType parentChannelType = null;
    public int reco_channel = 0;
    public boolean show_sub_channel_all;
    public String localAdcode = "";
    /**
     * Created eagerly so the delegating setters and getters work on a brand-new item; parseFrom
     * fills this object in place rather than replacing it.
     */
    public ChannelItemEx localInfo = new ChannelItemEx();

    /**
     * The selection, order, refresh-time, edit and old accessors read and write localInfo, not
     * fields of this class.
     */
    public void setEditByUser(boolean isEditByUser) {
        this.localInfo.isEditByUser = isEditByUser;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public void setRefresh_time(long refresh_time) {
        this.localInfo.refresh_time = refresh_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCurrentSelect(boolean currentSelect) {
        this.localInfo.currentSelect = currentSelect;
    }

    public void setSub_channels(List<ChannelItem> sub_channels) {
        this.sub_channels = sub_channels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.localInfo.order = order;
    }

    public void setOld(boolean old) {
        this.localInfo.old = old;
    }

    public boolean is_default() {
        return this.is_default;
    }

    public boolean isOld() {
        return this.localInfo.old;
    }

    public void setIgnoreRefreshTime(boolean ignoreRefreshTime) {
        // The flag is stored only when this id, as a string, is found in the whitelist from
        // ChannelItemUtil; for any other channel the call is ignored.
        if (ArrayUtil.indexOf(ChannelItemUtil.getIgnoreRefreshTimeCidWl(), String.valueOf(this.id)) >= 0) {
            this.localInfo.ignoreRefreshTime = ignoreRefreshTime;
        }
    }

    /**
     * 仅对白名单中的频道生效，返回true后会重置标记，只生效一次
     */
    public boolean ignoreRefreshTime() {
        if (ArrayUtil.indexOf(ChannelItemUtil.getIgnoreRefreshTimeCidWl(), String.valueOf(this.id)) < 0) {
            return false;
        }
        // The flag is a boxed Boolean: null (never set) counts as ignore, just like true, and only
        // an explicit false returns false here.
        Boolean ignore = this.localInfo.ignoreRefreshTime;
        if (ignore != null && !ignore.booleanValue()) {
            return false;
        }
        // Clearing the flag makes it one-shot. For a whitelisted item with the flag unset, the
        // first call returns true and stores false, and the second returns false until
        // setIgnoreRefreshTime(true) runs again.
        this.localInfo.ignoreRefreshTime = false;
        return true;
    }

    public long getForce_insert_time() {
        return this.force_insert_time;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOp_mark() {
        return this.op_mark;
    }

    public long getOp_markEtm() {
        return this.op_mark_etm;
    }

    public long getOp_markStm() {
        return this.op_mark_stm;
    }

    public int getOrder() {
        return this.localInfo.order;
    }

    public long getRefresh_time() {
        return this.localInfo.refresh_time;
    }

    public List<ChannelItem> getSub_channels() {
        return this.sub_channels;
    }

    public boolean isCurrentSelect() {
        return this.localInfo.currentSelect;
    }

    public void update(ChannelItem channelItem) {
        // Only name is guarded: an empty or null incoming name keeps the current one, while every
        // other copied field takes the incoming value as it is, nulls included.
        this.name = TextUtils.isEmpty(channelItem.name) ? this.name : channelItem.name;
        this.is_fixed = channelItem.is_fixed;
        this.publish_stategy = channelItem.publish_stategy;
        this.reco_channel = channelItem.reco_channel;
        this.op_mark = channelItem.op_mark;
        this.op_showmark = channelItem.op_showmark;
        this.op_mark_type = channelItem.op_mark_type;
        // The window comparison must run before op_mark_stm and op_mark_etm are overwritten below;
        // if either bound differs, the stored clicked state is reset to false.
        if (this.op_mark_stm != channelItem.op_mark_stm || this.op_mark_etm != channelItem.op_mark_etm) {
            this.localInfo.opMarkClicked = false;
        }
        this.op_mark_stm = channelItem.op_mark_stm;
        this.op_mark_etm = channelItem.op_mark_etm;
        this.force_insert = channelItem.force_insert;
        this.force_insert_time = channelItem.force_insert_time;
        this.show_sub_channel_all = channelItem.show_sub_channel_all;
        // The incoming list is shared by reference. Id, localInfo (apart from opMarkClicked),
        // channelType, paramMap, localAdcode, selector_url and style_type are left untouched.
        this.sub_channels = channelItem.sub_channels;
    }

    public long getCurrentChannelId() {
        return ChannelItemUtil.getCurrentChannelId(this);
    }

    public ChannelItem getCurrentChannelItem() {
        return ChannelItemUtil.getCurrentChannelItem(this);
    }

    public boolean isIdInChannelItem(long channelId) {
        return ChannelItemUtil.isIdInChannelItem(channelId, this);
    }

    public ChannelType getChannelType() {
        // Returns the ChannelType held in localInfo, not the int channelType that
        // getChannelItemType returns; ChannelItemEx neither writes nor reads this value in JSON.
        return this.localInfo.channelType;
    }

    public int getChannelItemType() {
        return this.channelType;
    }

    public boolean isLocalChannel() {
        // True only when channelType equals the LOCAL_CHANNEL code, 3.
        return this.channelType == ChannelItemType.LOCAL_CHANNEL.type;
    }

    public void setCurrentChannelId(long currentChannelId) {
        this.localInfo.currentChannelId = currentChannelId;
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public JSONObject serializeTo() {
        JSONObject json = new JSONObject();
        // An exception from any put is printed and the partly filled object is returned, so a
        // failure drops the later keys instead of throwing.
        try {
            json.put("id", this.id);
            // org.json leaves out a key whose value is null, and parseFrom reads a missing string
            // back as an empty string, so a null name returns as an empty one.
            json.put("name", this.name);
            json.put("is_fixed", this.is_fixed);
            json.put("is_default", this.is_default);
            json.put("default_channel", this.default_channel);
            json.put("publish_stategy", this.publish_stategy);
            json.put("reco_channel", this.reco_channel);
            json.put("op_mark", this.op_mark);
            json.put("op_mark_type", this.op_mark_type);
            json.put("op_showmark", this.op_showmark);
            json.put("op_mark_stm", this.op_mark_stm);
            json.put("op_mark_etm", this.op_mark_etm);
            json.put("force_insert", this.force_insert);
            json.put("force_insert_time", this.force_insert_time);
            json.put("show_sub_channel_all", this.show_sub_channel_all);
            json.put("channel_type", this.channelType);
            json.put("channel_data_type", this.channelDataType);
            json.put("sub_channels", ChannelItemUtil.serializeSubChannel(this.sub_channels));
            json.put("local_info", this.localInfo.serializeTo());
            json.put("local_adcode", this.localAdcode);
            // channel_params_map is written only when the map has entries, which matches parseFrom
            // leaving paramMap unset when the key is absent or empty.
            if (!CollectionUtil.isEmpty(this.paramMap)) {
                json.put("channel_params_map", new JSONObject(this.paramMap));
            }
            json.put("selector_url", this.selector_url);
            json.put("style_type", this.style_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject parseExt() {
        // Always returns a new, empty object; nothing from this item is added.
        return new JSONObject();
    }

    public boolean isSubChannelId(long channelId) {
        return ChannelItemUtil.isSubChannelId(channelId, this);
    }

    public boolean hasSubChannel() {
        List<ChannelItem> list = this.sub_channels;
        if (list != null) {
            // More than one entry is required, so a list with a single sub-channel counts as
            // having none.
            return list.size() > 1;
        }
        return false;
    }

    public ChannelItem copyFrom() {
        ChannelItem channelItem = null;
        try {
            // super.clone copies fields shallowly, so localInfo and the sub-channel list are
            // replaced next; the ChannelItem objects inside the list are still shared with this
            // item.
            channelItem = (ChannelItem) super.clone();
            channelItem.localInfo = this.localInfo.copyFrom();
            channelItem.setSub_channels(cloneList(this.sub_channels));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // If cloning failed, a blank item is returned instead of null.
        return channelItem != null ? channelItem : new ChannelItem();
    }

    private List<ChannelItem> cloneList(List<ChannelItem> list) {
        if (list == null) {
            return null;
        }
        // Copies only the list container; null stays null.
        return new ArrayList<>(list);
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public void parseFrom(JSONObject json) {
        // A null object leaves every field as it was.
        if (json == null) {
            return;
        }
        // Each key that is absent falls back to the opt default (0, false or an empty string) and
        // overwrites any earlier value.
        this.id = json.optLong("id");
        this.name = json.optString("name");
        this.is_fixed = json.optBoolean("is_fixed");
        this.is_default = json.optBoolean("is_default");
        this.default_channel = json.optBoolean("default_channel");
        this.publish_stategy = json.optInt("publish_stategy");
        this.reco_channel = json.optInt("reco_channel");
        this.op_mark = json.optString("op_mark");
        this.op_showmark = json.optString("op_showmark");
        this.op_mark_type = json.optInt("op_mark_type");
        this.op_mark_stm = json.optLong("op_mark_stm");
        this.op_mark_etm = json.optLong("op_mark_etm");
        this.force_insert = json.optBoolean("force_insert");
        this.force_insert_time = json.optLong("force_insert_time");
        this.show_sub_channel_all = json.optBoolean("show_sub_channel_all");
        this.channelType = json.optInt("channel_type");
        this.channelDataType = json.optInt("channel_data_type");
        // localInfo is filled in place, and if local_info is absent its fields keep their current
        // values.
        this.localInfo.parseFrom(json.optJSONObject(ChannelItemEx.LOCAL_INFO));
        this.localAdcode = json.optString("local_adcode");
        JSONObject paramsJson = json.optJSONObject("channel_params_map");
        // paramMap is replaced only when the object has entries; otherwise any earlier map is
        // kept.
        if (paramsJson != null && paramsJson.length() > 0) {
            this.paramMap = new HashMap<>();
            Iterator<String> keys = paramsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                this.paramMap.put(key, paramsJson.optString(key));
            }
        }
        this.selector_url = json.optString("selector_url");
        this.style_type = json.optString("style_type");
        // ChannelItemUtil receives the whole JSON and this item, whose other fields are already
        // set by this point.
        this.sub_channels = ChannelItemUtil.parse(json, this);
    }

    public static ChannelItem parse(JSONObject json) {
        ChannelItem channelItem = new ChannelItem();
        channelItem.parseFrom(json);
        return channelItem;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ChannelItem) {
            // Only ids are compared; name, type and local state play no part.
            return this.id == ((ChannelItem) obj).id;
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so the hash agrees with
        // equals by id; for example, id 5 gives 5.
        return (int) (this.id ^ (this.id >>> 32));
    }

    @Override // java.lang.Object
    protected Object clone() throws CloneNotSupportedException {
        // Plain shallow copy; copyFrom is the variant that also separates localInfo and the
        // sub-channel list.
        return super.clone();
    }
}
