/*
 * Wire model for a custom organization form, filled one field at a time through decode with a
 * field number and an already decoded value. Numbers 1 to 4 map to orgId, formId, formName and
 * items, as the FieldId annotations declare; any other number is ignored.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgFormModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 组织id
     */
    @FieldId(1)
    public Long orgId;

    /**
     * 自定义表单 id
     */
    @FieldId(2)
    public String formId;

    /**
     * 自定义表单名称
     */
    @FieldId(3)
    public String formName;

    /**
     * 表单项
     */
    @FieldId(4)
    public List<OrgFormItemModel> items;


	@Override
	public void decode(int fieldNumber, Object value){
		IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33807")){
			ipChange.ipc$dispatch("33807",new Object[]{this, fieldNumber, value});
			return;
		}
		
		// The casts are not guarded, so a value of the wrong type for its number throws
		// ClassCastException; the List cast does not check the element type.
		switch(fieldNumber) {
			case 1:
				this.orgId = (Long)value;
				break;
			case 2:
				this.formId = (String)value;
				break;
			case 3:
				this.formName = (String)value;
				break;
			case 4:
                this.items = (List<OrgFormItemModel>)value;
                break;
		}
	}
}
