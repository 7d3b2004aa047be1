/*
 * Exposes shake detection to the runtime as a plugin. watchShake configures and starts a
 * ShakeDetector created in onCreate, and the detector calls hearShake on each shake, which answers
 * the stored request with a kept-open OK callback. clearShake stops detection and returns a final
 * OK. Only one callback id is kept at a time, so a later watchShake redirects shakes to the new
 * request.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.sensor.ShakeDetector;

import org.json.JSONObject;

/**
 * Device acceleration sensors.
 */
public class Accelerometer extends Plugin implements ShakeDetector.Listener {

    private static final String FREQUENCY_KEY = "frequency";
    private static final String SHAKE_INTERVAL_KEY = "shakeInterval";
    private static final String SENSITIVITY_KEY = "sensitivity";
    private static final int DEFAULT_VALUE = 0;

    Handler handler = new Handler(Looper.getMainLooper());
    private ShakeDetector mShakeDetector;
    private String mCallbackId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mShakeDetector = new ShakeDetector(this, getContext());
    }

    @Override
    public void onDestroy() {
        // Assumes onCreate ran first, since the detector is only created there.
        mShakeDetector.stop();
        super.onDestroy();
    }

    /**
     * watch shake
     */
    @PluginAction(async = true)
    public ActionResponse watchShake(ActionRequest req) {
        mCallbackId = req.callbackId;
        JSONObject args = req.args;
        int sensitivity = args.optInt(SENSITIVITY_KEY, DEFAULT_VALUE); // send sensitivity
        args.optInt(FREQUENCY_KEY, DEFAULT_VALUE); // read but not applied
        // Missing keys fall back to 0 for both the threshold and the interval.
        int shakeInterval = args.optInt(SHAKE_INTERVAL_KEY, DEFAULT_VALUE); //minimum shake interval

        mShakeDetector.setShakeThreshold(sensitivity);
        mShakeDetector.setShakeInterval(shakeInterval);
        mShakeDetector.start();

        // No immediate result; replies arrive later through hearShake on the saved callback id.
        return ActionResponse.furtherResponse();
    }

    /**
     * clear shake
     */
    @PluginAction(async = true)
    public ActionResponse clearShake(ActionRequest req) {
        mShakeDetector.stop(); // stop the listener

        ActionResponse res = new ActionResponse(ActionResponse.Status.OK);
        res.setKeepCallback(false);
        return res;
    }

    @Override
    public void hearShake() {
        ActionResponse res = new ActionResponse(ActionResponse.Status.OK);
        // Keeping the callback open lets repeated shakes reuse the same id.
        res.setKeepCallback(true);
        callback(res, mCallbackId);
    }

}
