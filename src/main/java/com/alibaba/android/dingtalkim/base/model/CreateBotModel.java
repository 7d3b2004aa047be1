/*
 * Holds a template id, name, icon, cid and string extension map for creating a bot. It is filled
 * either from a CreateBotObject by fromCreateBotObject, or one field at a time by decode, where
 * each case number matches a field's @FieldId. CreateBotObject.fromIDLModel performs the reverse
 * copy.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class CreateBotModel implements com.selrovel.idl.Marshal {
	private static transient IpChange $ipChange;

	/**
	 * Null input returns null. The long mTemplateId is boxed into templateId, so the result never
	 * has a null templateId. The extension map is shared by reference with the source object.
	 */
	public static CreateBotModel fromCreateBotObject(CreateBotObject object) {
		if (AndroidInstantRuntime.support($ipChange, "16286")) {
			return (CreateBotModel) $ipChange.ipc$dispatch("16286", new Object[]{object});
		} else if (object == null) {
			return null;
		} else {
			CreateBotModel model = new CreateBotModel();
			model.templateId = object.mTemplateId;
			model.name = object.mName;
			model.icon = object.mIcon;
			model.cid = object.mCid;
			model.extension = object.mExtension;
			return model;
		}
	}

	public void decode(int i, Object value) {
		if (AndroidInstantRuntime.support($ipChange, "16228")) {
			$ipChange.ipc$dispatch("16228", new Object[]{this, Integer.valueOf(i), value});
		} else if (i != 1) {
			if (i != 2) {
				if (i != 3) {
					if (i != 4) {
						if (i == 5) {
							// The cast to the raw Map type does not check key or value types; a
							// value that is not a Map throws ClassCastException.
							this.extension = (Map) value;
						}
					} else {
						this.cid = (String) value;
					}
				} else {
					this.icon = (String) value;
				}
			} else {
				this.name = (String) value;
			}
		} else {
			this.templateId = (Long) value;
		}
	}

	@com.selrovel.idl.FieldId(4)
	public String cid;
	@com.selrovel.idl.FieldId(3)
	public String icon;
	@com.selrovel.idl.FieldId(5)
	public Map<String, String> extension;
	@com.selrovel.idl.FieldId(1)
	public Long templateId;
	@com.selrovel.idl.FieldId(2)
	public String name;
}
