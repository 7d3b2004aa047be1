/*
 * Gives index-based access to OrgInfoObject's fields through the NormalObjectAdapter interface:
 * newInstance makes an empty object, readField returns a field by index and fillField sets one.
 * Indices 0 to 21 follow the field names in alphabetical order, from alertMsg to uid, and the two
 * switches must use the same numbering. An index outside that range reads as null and is ignored
 * on write.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgInfoObject$$Adapter implements NormalObjectAdapter {
	private static transient IpChange $ipChange;

	@Override
	public Object newInstance(){
		IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33912")){
			return ipChange.ipc$dispatch("33912",new Object[]{this});
		}
	
		// Uses the public no-argument constructor, so every field starts at its Java default until
		// fillField sets it.
		return new OrgInfoObject();
	}
	
	@Override
	public Object readField(Object object,int index){
		IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33915")){
			return ipChange.ipc$dispatch("33915",new Object[]{this, object, index});
		}
	
		
		// The object must be an OrgInfoObject, or the cast throws ClassCastException.
		OrgInfoObject targetObject = (OrgInfoObject) object;
		switch(index){
			case 0:
				return targetObject.alertMsg;
			case 1:
				// Primitive fields come back autoboxed; for example, an authLevel of 2 is returned
				// as Integer 2.
				return targetObject.authLevel;
			case 2:
				return targetObject.brief;
			case 3:
				return targetObject.corpId;
			case 4:
				return targetObject.ext;
			case 5:
				return targetObject.from;
			case 6:
				return targetObject.industryCode;
			case 7:
				return targetObject.industryDesc;
			case 8:
				return targetObject.inviteCode;
			case 9:
				return targetObject.isTemp;
			case 10:
				return targetObject.leavePermission;
			case 11:
				return targetObject.logoMediaId;
			case 12:
				return targetObject.managePermission;
			case 13:
				return targetObject.orgId;
			case 14:
				return targetObject.orgName;
			case 15:
				return targetObject.orgOAObject;
			case 16:
				return targetObject.region;
			case 17:
				return targetObject.rightsLevel;
			case 18:
				return targetObject.settingsObject;
			case 19:
				return targetObject.showCrm;
			case 20:
				return targetObject.spaceId;
			case 21:
				return targetObject.uid;
		}
		// An unknown index returns null, the same as a null String field, so callers cannot tell
		// the two apart.
		return null;
	}
	
	@Override
	public void fillField(Object object,int index,Object value){
		IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33903")){
			ipChange.ipc$dispatch("33903",new Object[]{this, object, index, value});
			return;
		}

		
		OrgInfoObject targetObject = (OrgInfoObject) object;
		// For primitive fields (authLevel, from, industryCode, isTemp, leavePermission,
		// managePermission, orgId, rightsLevel, showCrm, spaceId, uid) the cast value is unboxed,
		// so passing null throws NullPointerException.
		switch(index){
			case 0:
				targetObject.alertMsg = (String) value;
				break;
			case 1:
				targetObject.authLevel = (Integer) value;
				break;
			case 2:
				targetObject.brief = (String) value;
				break;
			case 3:
				targetObject.corpId = (String) value;
				break;
			case 4:
				targetObject.ext = (String) value;
				break;
			case 5:
				targetObject.from = (Integer) value;
				break;
			case 6:
				targetObject.industryCode = (Integer) value;
				break;
			case 7:
				targetObject.industryDesc = (String) value;
				break;
			case 8:
				targetObject.inviteCode = (String) value;
				break;
			case 9:
				targetObject.isTemp = (Boolean) value;
				break;
			case 10:
				targetObject.leavePermission = (Boolean) value;
				break;
			case 11:
				targetObject.logoMediaId = (String) value;
				break;
			case 12:
				targetObject.managePermission = (Boolean) value;
				break;
			case 13:
				targetObject.orgId = (Long) value;
				break;
			case 14:
				targetObject.orgName = (String) value;
				break;
			case 15:
				// Nested objects are stored by reference, not copied.
				targetObject.orgOAObject = (OrgOAObject) value;
				break;
			case 16:
				targetObject.region = (String) value;
				break;
			case 17:
				targetObject.rightsLevel = (Integer) value;
				break;
			case 18:
				targetObject.settingsObject = (OrganizationSettingsObject) value;
				break;
			case 19:
				targetObject.showCrm = (Boolean) value;
				break;
			case 20:
				targetObject.spaceId = (Long) value;
				break;
			case 21:
				targetObject.uid = (Long) value;
				break;
		}
	}
}
