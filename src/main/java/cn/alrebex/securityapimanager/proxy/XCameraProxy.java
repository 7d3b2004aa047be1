/*
 * Static replacements for both Camera.open overloads. Each reports a SecurityApiRequest for
 * android/hardware/Camera open to SecurityApiManager.invade before opening. Any Throwable from the
 * real open becomes a trace event through the ITraceService found via ServiceHub, and the method
 * returns null instead of throwing.
 */
package cn.alrebex.securityapimanager.proxy;

import android.hardware.Camera;

import androidx.annotation.Keep;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

@Keep
public class XCameraProxy {

    public static Camera open() {

        Logger.d("XCameraProxy", "open()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/hardware/Camera");
        request.setMethodName("open");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        Camera result = null;
        // Catching Throwable means no failure of Camera.open escapes, so callers get null and must
        // check for it; the report to invade has already happened by then.
        try {
            result = Camera.open();
        } catch (Throwable throwable) {
            ServiceHub.getService(ITraceService.class).trace(
                    "privacy_api",
                    "exception",
                    "open camera occurs exception:" + throwable.getMessage()
            );
        }
        return result;
    }

    public static Camera open(int cameraId) {

        Logger.d("XCameraProxy", "open(int cameraId)插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/hardware/Camera");
        request.setMethodName("open");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        Camera result = null;
        try {
            // Same flow as open(); the request holds only the class and method names, so the two
            // overloads produce identical requests and only the trace text tells them apart.
            result = Camera.open(cameraId);

        } catch (Throwable throwable) {
            ServiceHub.getService(ITraceService.class).trace(
                    "privacy_api",
                    "exception",
                    "open camera with id occurs exception:" + throwable.getMessage()
            );
        }
        return result;
    }

}
