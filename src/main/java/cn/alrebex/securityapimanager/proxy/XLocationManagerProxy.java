/*
 * Wraps the LocationManager.requestLocationUpdates overload that takes a Looper. It reports the
 * call via SecurityApiManager.invade, registers the listener on the real manager, and on any
 * Throwable traces it and passes it to AssertUtil.fail instead of letting it propagate from here
 * directly.
 */
package cn.alrebex.securityapimanager.proxy;

import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.Keep;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

/**
 * 定位对应的消息种类：
 * 1、在XLocationManagerProxy->requestLocationUpdates()方法中进行埋点，用于检测
 */
@Keep
public class XLocationManagerProxy {
    /** 定位API*/
    @SuppressLint("MissingPermission")
    public static void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        Logger.d("XLocationManagerProxy", "requestLocationUpdates()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/location/LocationManager");
        request.setMethodName("requestLocationUpdates");
        // No wrap layer count is set here, unlike most proxies in this package, so the request
        // carries whatever default SecurityApiRequest has.
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        try{
            locationManager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }catch (Throwable throwable){
            // Both the category and the event name are privacy_api; the trace is written before
            // AssertUtil.fail so it is recorded whatever fail then does with the throwable.
            ServiceHub.getService(ITraceService.class).trace(
                    "privacy_api",
                    "privacy_api",
                    "request location occurs exception:" + throwable.getMessage()
            );
            AssertUtil.fail(throwable);
        }
    }
}
