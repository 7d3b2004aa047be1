/*
 * Wraps CameraManager.openCamera as a static call that receives the manager first: it reports the
 * call through a SecurityApiRequest to SecurityApiManager.invade, then forwards the camera id,
 * state callback and handler unchanged.
 */
package cn.alrebex.securityapimanager.proxy;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.foundation.utils.log.Logger;

public class XCameraManagerProxy {

    /**
     * Lint's missing-permission warning is suppressed, and the method itself checks no permission;
     * a CameraAccessException from the real openCamera propagates to the caller untouched, after
     * the report has already been made.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = 21)
    public static void openCamera(CameraManager cameraManager, @NonNull String cameraId, @NonNull CameraDevice.StateCallback callback, @Nullable Handler handler) throws CameraAccessException {

        Logger.d("XCameraManagerProxy", "openCamera(flags)插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/hardware/camera2/CameraManager");
        request.setMethodName("openCamera");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        cameraManager.openCamera(cameraId, callback, handler);
    }
}
