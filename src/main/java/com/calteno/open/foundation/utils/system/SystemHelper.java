/*
 * Reports a name for the current network connection and asks the media scanner to scan a file
 * path, both through one lazily created shared instance. The network name comes from cached
 * network arguments when they hold one, otherwise from the active connection's type.
 */
package com.calteno.open.foundation.utils.system;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.io.File;

/**
 * 系统帮助类
 */
public class SystemHelper {
	private static SystemHelper instance;
	
	
	public static SystemHelper getInstance(){
		if(instance==null){
			instance=new SystemHelper();
		}
		return instance;
	}
	
	/**
	 * Falls back from the cached name to "wifi" for Wi-Fi, to the connection's extra info for
	 * mobile, and to an empty string for other types or no connection, so the result is never
	 * null.
	 */
	public String getCurrentIAPName() {
		NetworkUtil.NetworkArgs args=NetworkUtil.getNetworkArgs();
		if (args!=null && args.mCurrentIAPName!=null) {
			return args.mCurrentIAPName;
		}
		
		NetworkInfo info=NetworkUtil.getActiveNetworkInfo();
		
		if (info!=null) {
			if(info.getType()==ConnectivityManager.TYPE_WIFI){
				return "wifi";
			}else if(info.getType()==ConnectivityManager.TYPE_MOBILE){
				final String _tmp = info.getExtraInfo();
				return _tmp!=null?_tmp:"";
			}	
		}
			
		return "";
	}
	
	public void sendBroadcast(Context context,String uriString) {
		if(context!=null){
			Logger.v("sendBroadcast","uriString:"+uriString);
			try{
				// Tries the path under /mnt first, then the path as given, then parses it as a URI
				// string; for example "sdcard/a.jpg" is first checked as /mnt/sdcard/a.jpg.
				File file = new File("/mnt/" + uriString);
				Uri uri = null;
				if (!file.exists()) {
					File filetmp=new File(uriString);
					if(!filetmp.exists()){
						uri=Uri.parse(uriString);
					}else{
						uri = Uri.fromFile(filetmp);
					}
				}else{
					uri = Uri.fromFile(file);
				}
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
			
	}
	
}
