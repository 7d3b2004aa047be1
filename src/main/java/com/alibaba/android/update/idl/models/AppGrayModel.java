/*
 * Holds the gray-release check result: whether the device matched, the upgrade type, target
 * version, dialog text, download address, size, checksum, status and the matched rule with its
 * version. The IDL runtime fills it one field at a time through decode, keyed by the FieldId
 * numbers. The newer path in LwpUpdateService builds it from JSON instead.
 */
package com.alibaba.android.update.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class AppGrayModel implements Marshal {
	@FieldId(1)
	public Boolean match;

	@FieldId(2)
	public String upgradeType;
	@FieldId(3)
	public String version;
	@FieldId(4)
	public String title;
	@FieldId(5)
	public String content;
	@FieldId(6)
	public String confirmText;
	@FieldId(7)
	public String url;
	@FieldId(8)
	public Integer notifyCount;
	@FieldId(9)
	public Boolean cancelable;
	@FieldId(10)
	public Long fileSize;
	@FieldId(11)
	public String md5;
	@FieldId(12)
	public String status;

	@FieldId(13)
	public String matchRule;

	@FieldId(14)
	public Long matchRuleVersion;

	@Override
	public void decode(int id, Object o) {
		// Each case number must equal the field's FieldId. A value whose type differs from the
		// declared wrapper throws ClassCastException, and unknown ids are ignored.
		switch (id) {
		case 1:
			this.match = (Boolean) o;
			break;

		case 2:
			this.upgradeType = (String) o;
			break;
		case 3:
			this.version = (String) o;
			break;
		case 4:
			this.title = (String) o;
			break;
		case 5:
			this.content = (String) o;
			break;
		case 6:
			this.confirmText = (String) o;
			break;
		case 7:
			this.url = (String) o;
			break;
		case 8:
			this.notifyCount = (Integer) o;
			break;
		case 9:
			this.cancelable = (Boolean) o;
			break;
		case 10:
			this.fileSize = (Long) o;
			break;
		case 11:
			this.md5 = (String) o;
			break;
		case 12:
			this.status = (String) o;
			break;
		case 13:
			this.matchRule = (String) o;
			break;
		case 14:
			this.matchRuleVersion = (Long) o;
			break;
		}

	}
}
