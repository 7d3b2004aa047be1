/*
 * Notice that a message's per-member tag changed. It gives the conversation and message ids, a
 * Long memberTag and a string map memberExtension, each stored by decode under its field number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class MessageTagNoticeModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long messageId;

    /**
     * A Long, so decoded values must arrive boxed as Long; an Integer fails the cast.
     */
    @FieldId(3)
    public Long memberTag;

    @FieldId(4)
    public Map<String, String> memberExtension;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5681")) {
			ipChange.ipc$dispatch("5681", new Object[]{this,fieldId,value});
		} else {
			// Ids other than 1 to 4 leave all fields untouched.
			switch (fieldId) {
				case 1:
					conversationId = (String)value;
					break;
				case 2:
					messageId = (Long)value;
					break;
				case 3:
					memberTag = (Long)value;
					break;
				case 4:
					memberExtension = (Map<String, String>)value;
					break;
			}
		}
	}
}
