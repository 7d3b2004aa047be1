/*
 * Single matched chat message with its id, sender, conversation, time and content, filled by
 * decode from numbered fields.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;

/**
 * 聊天匹配消息
 */
public final class SearchMessageModel implements com.selrovel.idl.Marshal {
	/**
	 * @Field String messageId:消息Id
	 */
	@FieldId(1)
	public String messageId;
	
	/**
	 * @Field Long senderUid:发送人uid
	 */
	@FieldId(2)
	public Long senderUid;
	
	/**
	 * @Field String coversationId:群conversationId
	 */
	@FieldId(3)
	public String cid;
	
	/**
	 * @Field Long timeStamp:消息时间戳
	 */
	@FieldId(4)
	public Long timeStamp;
	
	/**
	 * @Field String content:消息内容
	 */
	@FieldId(5)
	public String content;
	
	/**
	 * @Field String senderAvatar:发送人头像
	 */
	@FieldId(6)
	public String senderAvatar;
	
	/**
	 * @Field String senderName:发送人昵称
	 */
	@FieldId(7)
	public String senderName;

	@Override
	public void decode(int index, Object value) {
		// Ids 1 to 7 map in declaration order. Any other index leaves the object unchanged, and a
		// value of the wrong type throws ClassCastException.
		if (index == 1) {
			messageId = (String) value;
		} else if (index == 2) {
			senderUid = (Long) value;
		} else if (index == 3) {
			cid = (String) value;
		} else if (index == 4) {
			timeStamp = (Long) value;
		} else if (index == 5) {
			content = (String) value;
		} else if (index == 6) {
			senderAvatar = (String) value;
		} else if (index == 7) {
			senderName = (String) value;
		}
	}
	 
}
