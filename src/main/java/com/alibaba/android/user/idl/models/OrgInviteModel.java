/*
 * Holds organization invitation data: a url, several title, content and notice strings, two
 * Boolean switches, an integer auth level and audit type, and a nested UserProfileH5Model. decode
 * is called once per numbered field and casts the value into the field whose @FieldId equals the
 * id. Ids 15 to 18 have no field, so such values are dropped, as is any other unknown id. Fields
 * never sent stay null.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgInviteModel implements Marshal {
    /**
     * Static, so one slot is shared by every instance of the class; decode reads it on each call.
     */
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String	url;	//string
    @FieldId(2)
    public Boolean inviteSwitch;
    @FieldId(3)
    public String	title;	//string
    @FieldId(4)
    public String	content;	//string
    @FieldId(5)
    public String	orgName;	//string
    @FieldId(6)
    public Integer orgAuthLevel;
    @FieldId(7)
    public String	conversationId;	//string
    @FieldId(8)
    public String	notice;	//string
    @FieldId(9)
    public Boolean canManageSwitch;
    @FieldId(10)
    public UserProfileH5Model h5Model;	//UserProfileH5Model
    @FieldId(11)
    public Integer auditType;	//int32
    @FieldId(12)
    public String redPacketTitle;	//string
    @FieldId(13)
    public String redPacketContent;	//string
    @FieldId(14)
    public String redPacketInviteUrl;	//string
    @FieldId(19)
    public String smsTitle;    //string
    @FieldId(20)
    public String qrcodeTitle;    //string
    @FieldId(21)
    public String expireNotice;
    @FieldId(22)
    public String titleV2;
    @FieldId(23)
    public String qrcodeTitleV2;

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		// When the runtime reports a replacement for this method, the call is forwarded with this
		// object, id and value, and none of the fields below are set.
		if (AndroidInstantRuntime.support(change, "65455")) {
			change.ipc$dispatch("65455", new Object[]{this, id, value});
			return;
		}
		// A value whose runtime type does not match the target field throws ClassCastException; a
		// null value simply clears the field.
		switch (id) {
		case 1:
			url = (String)value;
			break;
		case 2:
			inviteSwitch = (Boolean)value;
			break;
		case 3:
			title = (String)value;
			break;
		case 4:
			content = (String)value;
			break;
		case 5:
			orgName = (String)value;
			break;
		case 6:
			orgAuthLevel = (Integer)value;
			break;
		case 7:
			conversationId = (String)value;
			break;
		case 8:
			notice = (String)value;
			break;
		case 9:
			canManageSwitch = (Boolean)value;
			break;
		case 10:
			h5Model = (UserProfileH5Model)value;
			break;
		case 11:
			auditType = (Integer)value;
			break;
		case 12:
			redPacketTitle = (String)value;
			break;
		case 13:
			redPacketContent = (String)value;
			break;
		case 14:
			redPacketInviteUrl = (String)value;
			break;
        // Jumps from 14 to 19, matching the @FieldId numbering above.
        case 19:
            smsTitle = (String)value;
            break;
        case 20:
            qrcodeTitle = (String)value;
            break;
        case 21:
            expireNotice = (String)value;
            break;
            case 22:
            titleV2 = (String)value;
            break;
            case 23:
            qrcodeTitleV2 = (String)value;
            break;
		}
    }
}
