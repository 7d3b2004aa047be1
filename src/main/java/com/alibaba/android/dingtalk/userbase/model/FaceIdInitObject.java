/*
 * Serializable holder of a face-ID initialisation status and zimId, with static conversions to and
 * from FaceIdInitIdl that return null for null input.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.FaceIdInitIdl;
import unnamed.ValueUtils;

public final class FaceIdInitObject implements Serializable {

	private static final long serialVersionUID = -6908426587547990000L;

    @Expose
    public int status;
    
    @Expose
    public String zimId;
    
    public static FaceIdInitObject fromIdl(FaceIdInitIdl orgModel){
		if (orgModel == null) {
			return null;
		} else {
			FaceIdInitObject targetModel = new FaceIdInitObject();
			
			// status falls back to 0 through ValueUtils, while zimId is copied as the same String
			// reference.
			targetModel.status = ValueUtils.intValue(orgModel.status, 0);
			targetModel.zimId = orgModel.zimId;

			return targetModel;
		}
	}
	
	public static FaceIdInitIdl toIdl(FaceIdInitObject orgModel) {
		if (orgModel == null) {
			return null;
		} else {
			FaceIdInitIdl targetModel = new FaceIdInitIdl();
			
			// The primitive status is boxed into the IDL field, so a converted object always
			// carries a non-null status.
			targetModel.status = orgModel.status;
			targetModel.zimId = orgModel.zimId;
			
			return targetModel;
		}
	}

}
