/*
 * Carries the device's CPU architecture, bit width and supported ABIs, plus optional extra
 * parameters, for the gray-release check. decode maps FieldId numbers back to fields and ignores
 * unknown ids.
 */
package com.alibaba.android.update.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class AppGrayRequestModel implements Marshal {

	@FieldId(1)
	public String cpuArch;

	@FieldId(2)
	public String cpuBit;

	@FieldId(3)
	public String supportAbis;

	@FieldId(4)
	public Map<String, String> paramMap;

	@Override
	public void decode(int id, Object o) {
		switch (id) {
		case 1:
			this.cpuArch = (String) o;
			break;

		case 2:
			this.cpuBit = (String) o;
			break;
		case 3:
			this.supportAbis = (String) o;
			break;
		case 4:
			this.paramMap = (Map<String, String>) o;
			break;
		}

	}
}
