/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served): asks the system for device permissions from a container screen; the screen passes
 * the answer to RVNativePermissionRequestProxy, which hands it to the request's callback.
 */
package com.alibaba.ariver.app.api;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.alibaba.ariver.app.api.permission.IPermissionRequestCallback;
import com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtil {

    private static final AtomicInteger NEXT_CODE = new AtomicInteger(0x4a00);
    private static final Map<Integer, IPermissionRequestCallback> PENDING = new ConcurrentHashMap<>();

    private static final RVNativePermissionRequestProxy DISPATCHER = new RVNativePermissionRequestProxy() {
        @Override
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            IPermissionRequestCallback callback = PENDING.remove(requestCode);
            if (callback != null) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    };

    public static void requestPermissions(Activity activity, String[] permissions, IPermissionRequestCallback callback) {
        if (RVProxy.get(RVNativePermissionRequestProxy.class) == null) {
            RVProxy.set(RVNativePermissionRequestProxy.class, DISPATCHER);
        }
        int requestCode = NEXT_CODE.getAndIncrement() & 0xffff;
        if (callback != null) {
            PENDING.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
