/*
 * Holds a user profile record that is filled one field at a time through decode, where field
 * numbers 1 to 13 match the @FieldId annotations on the fields they set.
 */
package com.alibaba.wukong.idl.user.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 用户资料
 */
public final class ProfileModel implements Marshal {

	/**
	 * Static hook read at the start of decode; when present and supporting the method's key, it
	 * receives the whole call in place of the switch.
	 */
	private static transient IpChange $ipChange;

	/**
	 * 1, required ,Long,用户的openId
	 */
	@FieldId(1)
	public Long openId;

	/**
	 * 2, required ,String,用户昵称
	 */
	@FieldId(2)
	public String nick;

	/**
	 * 3, required ,String,拼音
	 */
	@FieldId(3)
	public String nickPinyin;

	/**
	 * 4, optional ,Integer,性别
	 */
	@FieldId(4)
	public Integer gender;

	/**
	 * 5, optional ,String,用户头像摘要
	 */
	@FieldId(5)
	public String avatar;

	/**
	 * 6, optional ,String,备注
	 */
	@FieldId(6)
	public String remark;

	/**
	 * 7, optional ,Long,出生日期
	 */
	@FieldId(7)
	public Long dob;

	/**
	 * 8, optional ,String,城市
	 */
	@FieldId(8)
	public String city;

	/**
	 * Field number 9, set by decode case 9 from a String value.
	 */
	@FieldId(9)
	public String stateCode;

	/**
	 * 10, optional ,String,手机号
	 */
	@FieldId(10)
	public String mobile;

	/**
	 * 11, optional ,Boolean,是否激活
	 */
	@FieldId(11)
	public Boolean isActive;

	/**
	 * 12, optional ,Long,版本号
	 */
	@FieldId(12)
	public Long ver;

	/**
	 * 13,optional,String,扩展字段
	 */
	@FieldId(13)
	public String extension;

	@Override
	public void decode(int sequenceId, Object value) {
		final IpChange ipChange = $ipChange;
		// If supported, the object, field number and value are passed on as one argument array and
		// decode returns without touching any field.
		if (AndroidInstantRuntime.support(ipChange, "9358")) {
			ipChange.ipc$dispatch("9358", new Object[] { this, sequenceId, value });
			return;
		}
		// An unknown field number leaves the object unchanged; a null value clears the matching
		// field, and a value of the wrong boxed type, such as an Integer for field 12, throws
		// ClassCastException.
		switch (sequenceId) {
			case 1:
				openId = (Long) value;
				break;
			case 2:
				nick = (String) value;
				break;
			case 3:
				nickPinyin = (String) value;
				break;
			case 4:
				gender = (Integer) value;
				break;
			case 5:
				avatar = (String) value;
				break;
			case 6:
				remark = (String) value;
				break;
			case 7:
				dob = (Long) value;
				break;
			case 8:
				city = (String) value;
				break;
			case 9:
				stateCode = (String) value;
				break;
			case 10:
				mobile = (String) value;
				break;
			case 11:
				isActive = (Boolean) value;
				break;
			case 12:
				ver = (Long) value;
				break;
			case 13:
				extension = (String) value;
				break;
		}
	}

}
