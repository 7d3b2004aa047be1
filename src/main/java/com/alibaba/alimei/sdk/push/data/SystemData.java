/*
 * System push payload holding code constants for version update, log upload, system tips and
 * remote logout, plus the web update type. Its Parcel form is just the type string.
 */
package com.alibaba.alimei.sdk.push.data;

import android.os.Parcel;

public class SystemData extends PushData{
	
	public static final String VERSION_UPDATE ="200";//版本升级推送
	public static final String LOG_UPLOAD ="100";//日志上传推送
	public static final String SYSTEM_TIP ="300";//系统提示消息
	public static final String REMOTE_LOGOUT ="400";//远程退出
	public static final String UPDATE_TYPE ="web";//更新类型是网页
	
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getType());
    }
    public static Creator<SystemData> CREATOR = new Creator<SystemData>() {
        public SystemData createFromParcel(Parcel in) {
            return new SystemData(in);
        }


        public SystemData[] newArray(int size) {
            return new SystemData[size];
        }
    };

    /**
     * Restores only the type string that writeToParcel wrote, since no other state is kept.
     */
    private SystemData(Parcel in) {
    	super();
        setType(in.readString());
       
    }
}
