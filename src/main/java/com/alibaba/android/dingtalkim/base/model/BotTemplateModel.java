/*
 * Holds a bot template as decoded through the com.selrovel.idl Marshal contract: decode(int,
 * Object) stores one value per call into the public field whose @FieldId equals the given number,
 * so a full template is built by one decode call per field id. Fields never passed to decode stay
 * null, since every field is a boxed or reference type. The order of the field declarations does
 * not matter; only the id numbers tie each case to its field.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class BotTemplateModel implements com.selrovel.idl.Marshal {
	/**
	 * Patch hook checked at the start of decode: while AndroidInstantRuntime.support returns true
	 * for the key, the arguments are handed to ipc$dispatch and no field is set here.
	 */
	private static transient IpChange $ipChange;

	public void decode(int i, Object value) {
		if (AndroidInstantRuntime.support($ipChange, "14915")) {
			$ipChange.ipc$dispatch("14915", new Object[]{this, Integer.valueOf(i), value});
		} else {
			// Each case casts value to the type of its field, so an id paired with a value of
			// another type throws ClassCastException, and a null value sets the field to null. Ids
			// outside 1 to 27 reach default and are ignored.
			switch (i) {
				case 1:
					this.templateId = (Long) value;
					return;
				case 2:
					this.name = (String) value;
					return;
				case 3:
					this.icon = (String) value;
					return;
				case 4:
					this.brief = (String) value;
					return;
				case 5:
					this.addURL = (String) value;
					return;
				case 6:
					this.previewMediaId = (String) value;
					return;
				case 7:
					this.dev = (String) value;
					return;
				case 8:
					this.sourceURL = (String) value;
					return;
				case 9:
					this.moreURL = (String) value;
					return;
				case 10:
					this.guideURL = (String) value;
					return;
				case 11:
					this.desc = (String) value;
					return;
				case 12:
					this.mobileGuideURL = (String) value;
					return;
				case 13:
					this.targetURL = (String) value;
					return;
				case 14:
					this.mobileSwitch = (Integer) value;
					return;
				case 15:
					this.function = (Integer) value;
					return;
				case 16:
					this.addBotURL = (String) value;
					return;
				case 17:
					this.templateType = (Integer) value;
					return;
				case 18:
					// Ids 18 and 24 carry nested BotOrgModel and BotExtraModel instances; the
					// reference is stored as given, not converted.
					this.botOrgModel = (BotOrgModel) value;
					return;
				case 19:
					this.settingBotURL = (String) value;
					return;
				case 20:
					this.globalBotUid = (Long) value;
					return;
				case 21:
					this.nameModify = (Integer) value;
					return;
				case 22:
					this.iconModify = (Integer) value;
					return;
				case 23:
					this.extraType = (Integer) value;
					return;
				case 24:
					this.botExtraModel = (BotExtraModel) value;
					return;
				case 25:
					this.type = (String) value;
					return;
				case 26:
					this.directSettingBotURL = (String) value;
					return;
				case 27:
					this.showWebhook = (Integer) value;
					return;
				default:
					return;
			}
		}
	}

	@com.selrovel.idl.FieldId(4)
	public String brief;
	@com.selrovel.idl.FieldId(10)
	public String guideURL;
	@com.selrovel.idl.FieldId(27)
	public Integer showWebhook;
	@com.selrovel.idl.FieldId(6)
	public String previewMediaId;
	@com.selrovel.idl.FieldId(12)
	public String mobileGuideURL;
	@com.selrovel.idl.FieldId(23)
	public Integer extraType;
	@com.selrovel.idl.FieldId(17)
	public Integer templateType;
	@com.selrovel.idl.FieldId(7)
	public String dev;
	@com.selrovel.idl.FieldId(3)
	public String icon;
	@com.selrovel.idl.FieldId(14)
	public Integer mobileSwitch;
	@com.selrovel.idl.FieldId(21)
	public Integer nameModify;
	@com.selrovel.idl.FieldId(22)
	public Integer iconModify;
	@com.selrovel.idl.FieldId(9)
	public String moreURL;
	@com.selrovel.idl.FieldId(13)
	public String targetURL;
	@com.selrovel.idl.FieldId(1)
	public Long templateId;
	@com.selrovel.idl.FieldId(2)
	public String name;
	@com.selrovel.idl.FieldId(15)
	public Integer function;
	@com.selrovel.idl.FieldId(8)
	public String sourceURL;
	@com.selrovel.idl.FieldId(24)
	public BotExtraModel botExtraModel;
	@com.selrovel.idl.FieldId(5)
	public String addURL;
	@com.selrovel.idl.FieldId(20)
	public Long globalBotUid;
	@com.selrovel.idl.FieldId(19)
	public String settingBotURL;
	@com.selrovel.idl.FieldId(16)
	public String addBotURL;
	@com.selrovel.idl.FieldId(18)
	public BotOrgModel botOrgModel;
	@com.selrovel.idl.FieldId(26)
	public String directSettingBotURL;
	@com.selrovel.idl.FieldId(11)
	public String desc;
	@com.selrovel.idl.FieldId(25)
	public String type;
}
