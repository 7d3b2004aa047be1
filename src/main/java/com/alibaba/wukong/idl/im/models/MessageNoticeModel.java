/*
 * Notice about one message: conversation and message ids, a string extension map and an integer
 * recall status, each set by decode from field numbers 1 to 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class MessageNoticeModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long messageId;

    @FieldId(3)
    public Map<String, String> extension;

    @FieldId(4)
    public Integer recallStatus;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5447")) {
			ipChange.ipc$dispatch("5447", new Object[]{this,fieldId,value});
		} else {
			// Unlike MessageChangeModel, here the extension is number 3 and the recall status
			// number 4. The same decoded id therefore means different fields in each class.
			switch (fieldId) {
				case 1:
					conversationId = (String)value;
					break;
				case 2:
					messageId = (Long)value;
					break;
				case 3:
					extension = (Map<String, String>)value;
					break;
				case 4:
					recallStatus = (Integer)value;
					break;
			}
		}
	}
}
