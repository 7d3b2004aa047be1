/*
 * Carries one forward request: a uuid, a message id, a target conversation id, a nickname and a
 * nested XpnPushModel, each set through decode by its field number. Calling decode twice with the
 * same id keeps the later value.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 转发内容
 */
public final class ForwardMessageModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public String uuid;

    /**
     * 消息id
     */
    @FieldId(2)
    public Long messageId;

    @FieldId(3)
    public String toConversationId;

    /**
     * 昵称
     */
    @FieldId(4)
    public String nickName;

    /**
     * 离线推送扩展
     */
    @FieldId(5)
    public XpnPushModel xpnModel;

    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		// If support accepts ipChange, the arguments are packed as this, fieldId and value and
		// handed to ipc$dispatch; on that path no field is written here.
		if (AndroidInstantRuntime.support(ipChange,"4288")) {
			ipChange.ipc$dispatch("4288", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					uuid = (String)value;
					break;
				case 2:
					messageId = (Long)value;
					break;
				case 3:
					toConversationId = (String)value;
					break;
				case 4:
					nickName = (String)value;
					break;
				case 5:
					// The nested model comes in as an object; this case only casts it and stores
					// the reference.
					xpnModel = (XpnPushModel)value;
					break;
			}
		}
	}
}
