/*
 * Serializable face-ID setting made of an enabled flag and a type, with static conversions to and
 * from FaceIdIdl that return null for null input.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.FaceIdIdl;
import unnamed.ValueUtils;

public final class FaceIdObject implements Serializable {
	
	private static final long serialVersionUID = -6908426587547990001L;

	@Expose
	public boolean enabled;
	
	@Expose
	public int type;
	
	public static FaceIdObject fromIdl(FaceIdIdl orgModel){
		if (orgModel == null) {
			return null;
		} else {
			FaceIdObject targetModel = new FaceIdObject();
			
			// enabled falls back to false and type to 0 through ValueUtils, so the object always
			// ends up with plain primitive values.
			targetModel.enabled = ValueUtils.booleanValue(orgModel.enabled, false);
			targetModel.type = ValueUtils.intValue(orgModel.type, 0);

			return targetModel;
		}
	}
	
	public static FaceIdIdl toIdl(FaceIdObject orgModel) {
		if (orgModel == null) {
			return null;
		} else {
			FaceIdIdl targetModel = new FaceIdIdl();
			
			targetModel.enabled = orgModel.enabled;
			targetModel.type = orgModel.type;
			
			return targetModel;
		}
	}
}
