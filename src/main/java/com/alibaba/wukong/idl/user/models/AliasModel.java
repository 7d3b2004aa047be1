/*
 * Holds one alias record that is filled one field at a time through decode, where each field
 * number matches the @FieldId annotation on the field it sets.
 */
package com.alibaba.wukong.idl.user.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AliasModel implements Marshal {

	private static transient IpChange $ipChange;

	/**
	 * 用户的openid
	 */
	@FieldId(1)
	public Long openId;

	/**
	 * 别名
	 */
	@FieldId(2)
	public String alias;

	/**
	 * 别名拼音
	 */
	@FieldId(3)
	public String pinyin;

	/**
	 * 录音数据
	 */
	@FieldId(4)
	public String audio;

	/**
	 * 扩展字段
	 */
	@FieldId(5)
	public Map<String, String> extension;

	/**
	 * 更新时间
	 */
	@FieldId(6)
	public Long lastModify;

	@Override
	public void decode(int seqId, Object value) {
		final IpChange ipChange$$ = $ipChange;
		// When the runtime reports support for this key, the call is forwarded to the installed
		// IpChange with this object and both arguments, and the switch below is skipped.
		if (AndroidInstantRuntime.support(ipChange$$, "9234")) {
			ipChange$$.ipc$dispatch("9234", new Object[] { this, seqId, value });
			return;
		}
		// Field numbers outside 1 to 6 are ignored; a null value clears the field, and a value of
		// another type throws ClassCastException.
		switch (seqId) {
			case 1:
				openId = (java.lang.Long) value;
				break;
			case 2:
				alias = (java.lang.String) value;
				break;
			case 3:
				pinyin = (java.lang.String) value;
				break;
			case 4:
				audio = (java.lang.String) value;
				break;
			case 5:
				extension = (java.util.Map) value;
				break;
			case 6:
				lastModify = (java.lang.Long) value;
				break;
		}
	}

}
