/*
 * Holds one phonebook entry (user id, mobile, tag, deletion flag) converted from the server model.
 * The @Expose marks select these fields for Gson when it is set to require the annotation. fromIdl
 * reads its argument at once, so the model must be non-null.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.PhonebookModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PhonebookObject implements Serializable {
    private static final long serialVersionUID = -6766990296913079117L;
	@Expose
	public long uid;
	@Expose
	public String mobile;
	@Expose
	public int tag;
	@Expose
	public boolean isDelete;
	
	public static PhonebookObject fromIdl(PhonebookModel phonebook) {
		PhonebookObject ret = new PhonebookObject();
		ret.uid = ConvertVoUtil.convertLong(phonebook.uid);
		ret.mobile = phonebook.mobile;
		ret.tag = ConvertVoUtil.convertInteger(phonebook.tag);
		ret.isDelete = ConvertVoUtil.convertBoolean(phonebook.isDelete);
		
		return ret;
	}
}
