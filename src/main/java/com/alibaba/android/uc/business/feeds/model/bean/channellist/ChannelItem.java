/*
 * Holds one feed channel, with its optional sub-channels, and converts it to and from JSON through
 * serializeTo and parseFrom. Server fields sit in public fields, and device-only state (order,
 * refresh time, selection, chosen sub-channel, whether the op mark was shown) lives in localInfo.
 * update merges a fresh server copy into an existing item while keeping that local state.
 * getCurrentChannelId and getCurrentChannelItem resolve which sub-channel is active. Equality and
 * hashing use only id, so items with the same id match in lists and sets whatever their other
 * fields hold.
 */
package com.alibaba.android.uc.business.feeds.model.bean.channellist;

import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.localchannel.ChannelItemType;
import com.alibaba.android.uc.business.feeds.model.bean.ChannelType;
import com.pnf.dex2jar6;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ChannelItemUtils;
import unnamed.ChannelLocalInfo;
import unnamed.JsonSerializable;
import unnamed.ListUtils2;

public class ChannelItem implements JsonSerializable , Serializable, Cloneable{
	public long id;
	public String name;

    //表示是固定频道
	public boolean is_fixed;
	public boolean force_insert;
	public long force_insert_time;
	public boolean show_sub_channel_all;
	public int channelType;
	//是否是网络默认选中频道
	public boolean is_default;
	/**
	 * Set by parseFrom to a list that is never null, even when the JSON has no sub_channels, but
	 * it can be null for items built directly; update and setSub_channels store the caller's list
	 * by reference.
	 */
	public List<ChannelItem> sub_channels;
	public int publish_stategy;
	public int reco_channel;
	public String op_mark;
	public String op_showmark;
	public long op_mark_stm;
	public long op_mark_etm;
	public int op_mark_type;
	public boolean default_channel;
	
	public String localAdcode = "";
	
	public int platform;
	
    /**
     * Device-local state, written under the key local_info; copyFrom gives the copy its own
     * instance through copy(), while update never touches it except to reset opMarkShown.
     */
    public ChannelLocalInfo localInfo = new ChannelLocalInfo();

	@Override
	public JSONObject serializeTo() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("is_fixed", is_fixed);
			jsonObject.put("is_default", is_default);
			jsonObject.put("default_channel", default_channel);
			jsonObject.put("publish_stategy", publish_stategy);
			jsonObject.put("reco_channel", reco_channel);
			jsonObject.put("op_mark", op_mark);
			jsonObject.put("op_mark_type", op_mark_type);
			jsonObject.put("op_showmark", op_showmark);
			jsonObject.put("op_mark_stm", op_mark_stm);
			jsonObject.put("op_mark_etm", op_mark_etm);
			jsonObject.put("force_insert", force_insert);
			jsonObject.put("force_insert_time", force_insert_time);
			jsonObject.put("show_sub_channel_all", show_sub_channel_all);
			jsonObject.put("channel_type", channelType);
			jsonObject.put("sub_channels", ChannelItemUtils.serializeList(sub_channels));
			jsonObject.put("local_info",localInfo.serializeTo());
			jsonObject.put("local_adcode",localAdcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void parseFrom(JSONObject jsonObj) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		if (jsonObj!=null) {
			this.id = jsonObj.optLong("id");
			this.name = jsonObj.optString("name");
			this.is_fixed = jsonObj.optBoolean("is_fixed");
			this.is_default = jsonObj.optBoolean("is_default");
			this.default_channel = jsonObj.optBoolean("default_channel");
			this.publish_stategy = jsonObj.optInt("publish_stategy");
			this.reco_channel = jsonObj.optInt("reco_channel");
			this.op_mark = jsonObj.optString("op_mark");
			this.op_showmark = jsonObj.optString("op_showmark");
			this.op_mark_type = jsonObj.optInt("op_mark_type");
			this.op_mark_stm = jsonObj.optLong("op_mark_stm");
			this.op_mark_etm = jsonObj.optLong("op_mark_etm");
			this.force_insert = jsonObj.optBoolean("force_insert");
			this.force_insert_time = jsonObj.optLong("force_insert_time");
			this.show_sub_channel_all = jsonObj.optBoolean("show_sub_channel_all");
			this.channelType = jsonObj.optInt("channel_type");
			List<ChannelItem> list = new ArrayList<ChannelItem>();
		    ChannelItemUtils.parseList(jsonObj.optJSONArray("sub_channels"),list);
		    // The all-channels entry is added only while parsing, and only when the flag is set,
		    // before the list is stored.
		    if (this.show_sub_channel_all) {
				ChannelItemUtils.addAllChannelEntry(list,this);
		    }
		    this.sub_channels = list;
		    localInfo.parseFrom(jsonObj.optJSONObject("local_info"));
		    this.localAdcode = jsonObj.optString("local_adcode");
		}
	}

	public JSONObject parseExt() {
		return new JSONObject();
	}

	/**
	 * id, is_default, default_channel, channelType, localAdcode and localInfo are kept; every
	 * other server field is copied over, except that an empty incoming name keeps the old one.
	 */
	public void update(ChannelItem item){
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		this.name = TextUtils.isEmpty(item.name) ? this.name : item.name;
		this.is_fixed = item.is_fixed;
		this.publish_stategy = item.publish_stategy;
		this.reco_channel = item.reco_channel;
		this.op_mark = item.op_mark;
		this.op_showmark = item.op_showmark;
		this.op_mark_type = item.op_mark_type;
		// This must run before the two assignments below, or the times would always be equal and
		// opMarkShown would never be reset. A changed start or end time, for example 100 to 200,
		// makes the mark count as not yet shown.
		if (this.op_mark_stm != item.op_mark_stm || this.op_mark_etm != item.op_mark_etm) {
			this.localInfo.opMarkShown = false;
		}
		this.op_mark_stm = item.op_mark_stm;
		this.op_mark_etm = item.op_mark_etm;
		this.force_insert = item.force_insert;
		this.force_insert_time = item.force_insert_time;
		this.show_sub_channel_all = item.show_sub_channel_all;
		this.sub_channels = item.sub_channels;
	}
	
	/**
	 * 获得当前的二级频道ID
	 * @return 
	 */
	public long getCurrentChannelId(){
		dex2jar6.b(dex2jar6.a() ? 1 : 0);

		long currentChannelId = localInfo.currentChannelId;
		
	    if (ListUtils2.isEmpty(sub_channels)) {
	        //没有二级频道
	        currentChannelId = id; 
	    }else {
	        if (currentChannelId == -1) {
	        	//currentChannelId为-1 默认取二级频道的第一个
	            ChannelItem _channelItem = sub_channels.get(0);
	            currentChannelId = _channelItem.getId();
	        }else {
	            //currentChannelId存在
	            if (ChannelItemUtils.containsChannelId(currentChannelId, this)) {
	                
	            }else{
	                //对应的二级频道不存在,拿自身的id.不合法的情况处理
	                currentChannelId = id;
	            }
	        }
	    }
		return currentChannelId;
	}
	
	/**
	 * Unlike getCurrentChannelId, this has no special case for -1: if no sub-channel has the
	 * stored id, it returns this item itself.
	 */
	public ChannelItem getCurrentChannelItem(){
		ChannelItem channelItem = null;
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		long currentChannelId = localInfo.currentChannelId;
		channelItem = this;
		if(sub_channels != null && !sub_channels.isEmpty()){
			for(ChannelItem _channelItem : sub_channels){
				if(_channelItem.getId() == currentChannelId){
					return  _channelItem;
				}
			}
		}
		return channelItem;
	}
	
	/**
	 * 判断对应的频道item中是否包含这个频道ID{包括主频道ID和2级频道ID}
	 * @param channelId
	 * @return
	 */
	public boolean isIdInChannelItem(long channelId){
	    return ChannelItemUtils.containsChannelId(channelId, this);
	}
	
	public boolean hasSubChannel(){
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		// More than one entry is needed, so a list with exactly one sub-channel counts as having
		// none.
		return sub_channels != null && sub_channels.size() > 1;
	}
	
	/**
	 * 判断是否是子频道
	 * @param subChannelId
	 * @return
	 */
	public boolean isSubChannelId(long subChannelId){
		// The item's own id never counts as a sub-channel, even if the list holds an entry with
		// that id.
		if (subChannelId == id) {
			return false;
		}
		if(sub_channels == null || sub_channels.isEmpty()){
			return false;
		}
		for(ChannelItem channel : sub_channels){
			if(channel.getId() == subChannelId){
				return true;
			}
		}
		return false;
	}
	
	public boolean isLocalChannel(){
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		return channelType == ChannelItemType.LOCAL_CHANNEL.type;
	}
	
	public int getChannelItemType(){
		return channelType;
	}

	/**
	 * super.clone copies fields shallowly. localInfo is then replaced with its own copy and
	 * sub_channels with a new list of the same element objects, so changing a child's fields is
	 * seen by both items. If cloning throws, a blank new ChannelItem is returned instead of null.
	 */
	public ChannelItem copyFrom() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		ChannelItem channelItem = null;
		try {
			channelItem = (ChannelItem) super.clone();
			channelItem.localInfo = this.localInfo.copy();
			channelItem.setSub_channels(cloneList(this.sub_channels));
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (channelItem == null) {
			channelItem = new ChannelItem();
		}
		return channelItem;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	private List<ChannelItem> cloneList(List<ChannelItem> list) {
		// Only the list is new; a null list stays null.
		return list == null ? null : new ArrayList<ChannelItem>(list);
	}

	public static ChannelItem parse(JSONObject jo) {
		ChannelItem channelItem = new ChannelItem();
		channelItem.parseFrom(jo);
		return channelItem;
	}

	public void setEditByUser(boolean editByUser) {
		this.localInfo.editByUser = editByUser;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		return this.id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public String getOp_mark() {
		return op_mark;
	}
	
	public long getOp_markStm() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		return op_mark_stm;
	}

	public long getOp_markEtm() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		return op_mark_etm;
	}

	/**
	 * 这里order代表频道的排序方式,等于api里面的orders 从1开始计数
	 * @param order
	 */
	public void setOrder(int order) {
		this.localInfo.order = order;
	}

	public int getOrder() {
		return this.localInfo.order;
	}

	public void setRefresh_time(long refresh_time) {
		this.localInfo.refreshTime = refresh_time;
	}

	public long getRefresh_time() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		return this.localInfo.refreshTime;
	}
	
	public boolean is_default() {
		return is_default;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}
	
	public boolean isOld(){
		return this.localInfo.old;
	}
	public void setOld(boolean old){
		this.localInfo.old = old;
	}
	
	public List<ChannelItem> getSub_channels() {
		return sub_channels;
	}
	public void setSub_channels(List<ChannelItem> sub_channels) {
		this.sub_channels = sub_channels;
	}
	
	public boolean isCurrentSelect() {
		return this.localInfo.currentSelect;
	}
	public void setCurrentSelect(boolean isSelected) {
		this.localInfo.currentSelect = isSelected;
	}

	public ChannelType getChannelType(){
		return this.localInfo.channelType;
	}

	public long getForce_insert_time() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		return this.force_insert_time;
	}
	public void setCurrentChannelId(long currentChannelId){
		this.localInfo.currentChannelId = currentChannelId;
	}

	@Override
	public boolean equals(Object o) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		if (o == this) {
			return true;
		} else if (!(o instanceof ChannelItem)) {
			return false;
		}
		ChannelItem other = (ChannelItem) o;
		return this.id == other.id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int like Long.hashCode; for example id 0x100000002 gives
		// 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
		return (int) (id ^ (id >>> 32));
	}
}
