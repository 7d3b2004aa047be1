/*
 * Derives environment strings from the device for requests: a language tag from the default
 * locale, a coarse network label from the active connection, and a carrier code from the SIM
 * subscriber id. The static methods share no state. The network and carrier lookups need a Context
 * to reach system services.
 */
package com.alibaba.alimei.restfulapi.request.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.alimei.restfulapi.support.ARFLogger;

import java.util.Locale;

abstract class RequestTools {
	
	
	/**
	 * 获得语言支持
	 */
	public static String getLanguage() {
		
		// Only exact matches with Locale.CHINA (zh_CN) and Locale.TAIWAN (zh_TW) give Chinese
		// tags; zh_HK, for example, falls through to "en".
		if (Locale.getDefault().equals(Locale.CHINA)) {
			return "zh-Hans";
		} else if (Locale.getDefault().equals(Locale.TAIWAN)) {
			return "zh-Hant";
		} else {
			return "en";
		}
	}
	
	/**
	 * 获取网络类型（wifi,2g,3g）
	 */
	public static String getNetworkType(Context ctx) {
		
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null) {
                // Only TYPE_MOBILE and TYPE_MOBILE_DUN are told apart. Any other type, no active
                // network, or a null ConnectivityManager all report "wifi".
                int type = info.getType();
                if(type == ConnectivityManager.TYPE_MOBILE)
                    return "3G";
                else if(type == ConnectivityManager.TYPE_MOBILE_DUN)
                    return "2G";
            }
        }

        return "wifi";
    }

	/**
	 * 获得网络运营商（CMCC,CUCC,CTCC）
	 */
    public static String getProvidersName(Context context) {
        // The string "null", not a null reference, is returned when the subscriber id is missing,
        // the prefix is unknown, or any Throwable occurs, such as a SecurityException without
        // phone-state permission.
        String ProvidersName = "null";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI == null)
                return "null";

            // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "CMCC";//中国移动
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "CUCC";//中国联通
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "CTCC";//中国电信
            }
        }catch (Throwable t){
            if(ARFLogger.isLogI()){
                ARFLogger.i(" get ProvidersName error->",t);
            }
        }

        return ProvidersName;

    }
    
}
