/*
 * Static wrappers for three TelephonyManager calls: reading the device id, reading the IMEI for a
 * slot and registering a PhoneStateListener. Each reports a SecurityApiRequest naming
 * TelephonyManager and the method to SecurityApiManager.invade before the real call, and none sets
 * a wrap layer count. They differ in failure handling: only getDeviceId catches, logging the
 * Throwable and returning null.
 */
package cn.alrebex.securityapimanager.proxy;

import android.annotation.SuppressLint;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.foundation.utils.log.Logger;

/**
 * 电信对应的消息种类：
 * 1、在XTelephonyManagerProxy->getDeviceId()方法中进行埋点，用于检测
 * 2、在XTelephonyManagerProxy->getImei()方法中进行埋点，用于检测
 * 3、在XTelephonyManagerProxy->listen()方法中进行埋点，用于检测
 */
public class XTelephonyManagerProxy {

    /** DeviceId的API监测*/
    @SuppressLint("MissingPermission")
    public static String getDeviceId(TelephonyManager manager) {
        Logger.d("XTelephonyManagerProxy", "getDeviceId()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/telephony/TelephonyManager");
        request.setMethodName("getDeviceId");
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/

        String deviceId = null;
        // Any Throwable is logged and swallowed, so callers see null both when the platform
        // returns no id and when the call fails.
        try{
            deviceId = manager.getDeviceId();
        }catch(Throwable t){
            Logger.e("XTelephoneManagerProxy", "getDeviceId() throwable=" + t.getMessage());
        }
        return deviceId;
    }


    /** getImei API*/
    @SuppressLint("MissingPermission")
    @RequiresApi(api = 26)
    public static String getImei(TelephonyManager telMgr, int slotIndex) {
        Logger.d("XTelephonyManagerProxy", "getImei()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/telephony/TelephonyManager");
        request.setMethodName("getImei");
        // Unlike getDeviceId, nothing is caught here, so a failure of getImei propagates to the
        // caller after the report has been made; the slot index is not part of the request.
        SecurityApiManager.invade(request);

        /**#################实际作用#######################*/
        return telMgr.getImei(slotIndex);
    }

    /** listen API*/
    public static void listen(TelephonyManager telephonyManager, PhoneStateListener listener, int events) {
        Logger.d("XTelephonyManagerProxy", "listen()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/telephony/TelephonyManager");
        request.setMethodName("listen");
        // The events mask is passed to the real listen unchanged and is not recorded in the
        // request.
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        telephonyManager.listen(listener, events);
    }


}
