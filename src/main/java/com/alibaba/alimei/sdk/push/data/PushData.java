/*
 * Base for push payloads. It stores a type code string and, through parsePushData, maps a JSON
 * element onto the subclass chosen by that code. Null data and codes with no matching branch both
 * yield null.
 */
package com.alibaba.alimei.sdk.push.data;

import android.os.Parcelable;

import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import unnamed.ErrorLogger;

public abstract class PushData implements Parcelable {

	public static final String TYPE_INCREMENT = "800";

	public static final String TYPE_SENDSTATUS_INCREMENT = "700";
	
	public static final String TYPE_VOIP = "900";
	
	public static final String TYPE_SYSTEM = "910";
	
    private static SendStatusData sSendStatusData = null;
    
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public final int describeContents() {
		return 0;
	}
	
	/**
	 * For "800" the JSON is mapped onto ChangedFolders and for "900" onto VoipData. Both then get
	 * their type set from the argument.
	 */
	public static PushData parsePushData(String type, JsonElement data) {
		if(data == null) {
			return null;
		}

		PushData pushData = null;
		Gson gson = GsonTools.getGsonInstance();
		if(TYPE_INCREMENT.equals(type)) {
			pushData = gson.fromJson(data, ChangedFolders.class);
		} else if (TYPE_VOIP.equals(type)) {
			pushData = gson.fromJson(data, VoipData.class);
		} else if (TYPE_SYSTEM.equals(type)) {
			// system data keeps the type it was parsed with
			return gson.fromJson(data, SystemData.class);
		} else if (TYPE_SENDSTATUS_INCREMENT.equals(type)) {
		    ErrorLogger.e("SendStatusIncrementData---->>" + gson.toJson(data));
            // Send-status pushes carry no parsed fields. Every such push returns the same lazily
            // created static instance, and the JSON is only logged.
            if (sSendStatusData == null) {
                sSendStatusData = new SendStatusData();
            }
            pushData = sSendStatusData;
        }
		if (pushData != null) {
			pushData.setType(type);
		}
		
		return pushData;
	}
}
