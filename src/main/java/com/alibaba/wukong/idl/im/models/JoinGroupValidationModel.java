/*
 * Application to join a group, with conversation, inviter, description, origin, code and applicant
 * nickname held as public fields numbered 1 to 6. A decoder fills it by calling decode once per
 * received field. The switch maps each number to its field and casts the value to that field's
 * type, so a field absent from the input stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * application of joining group
 */
public final class JoinGroupValidationModel implements Marshal {

    private transient static IpChange $ipChange;

    /**
     * id of conversation
     */
    @FieldId(1)
    public String conversationId;

    /**
     * id of inviting user
     */
    @FieldId(2)
    public Long inviterId;

    /**
     * description of joining
     */
    @FieldId(3)
    public String joinDescription;

    /**
     * origin of joining
     */
    @FieldId(4)
    public Integer origin;

    /**
     * Numbered 5; decode stores it as a String with no format check.
     */
    @FieldId(5)
    public String code;

    /**
     * name of applyer
     */
    @FieldId(6)
    public String applyerNickName;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4820")) {
			ipChange.ipc$dispatch("4820", new Object[]{this,fieldId,value});
		} else {
			// Ids outside 1 to 6 reach no case and are dropped silently.
			switch (fieldId) {
				case 1:
					conversationId = (String)value;
					break;
				case 2:
					inviterId = (Long)value;
					break;
				case 3:
					joinDescription = (String)value;
					break;
				case 4:
					origin = (Integer)value;
					break;
				case 5:
					code = (String)value;
					break;
				case 6:
					applyerNickName = (String)value;
					break;
			}
		}
	}
}
