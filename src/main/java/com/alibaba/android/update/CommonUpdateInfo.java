/*
 * Extends UpdateInfo with five public string fields for an update's type, prompt texts, rule and
 * program; the constructor sets none, so each starts null.
 */
package com.alibaba.android.update;

import com.selrovel.update.base.UpdateInfo;

public class CommonUpdateInfo extends UpdateInfo{
	
	static public final String LWP = "lwp";
	
	public CommonUpdateInfo(){
		
	}
	
	public String mUpdateType;
	
	public String mConfirmText;
	
	public String mTitle;
	
	public String mRuleId;
	
	public String mUpdateProgram;
	
}
