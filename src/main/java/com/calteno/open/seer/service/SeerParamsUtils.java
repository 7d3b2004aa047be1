/*
 * Static helpers that supply values for the parameter maps, plus a session id that changes when
 * the app moves between foreground and background. init stores the Application, which
 * getResolution needs, and registers a lifecycle observer. Each transition replaces sessionId with
 * a side prefix, a random UUID and the IKnife server time. Until the first transition,
 * getSessionId returns the empty initial value.
 */
package com.calteno.open.seer.service;

import android.app.Application;

import com.calteno.open.foundation.utils.device.DeviceUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.liferecycle.observer.IAppLifecycleObserver;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.util.ThreadPool;

import java.util.UUID;

public class SeerParamsUtils {

    public static String getSdkVersion() {
        return "2.0.1.31";
    }

    /**
     * 状态切换会刷新
     */
    static void refreshSessionForBackground() {
        // Called by the observer's background callback on the UI thread, and from within this
        // package.
        createBackgroundSessionId();
    }

    /**
     * sessionId，区分前后台
     * 前台{ f_uuid_time }，后台{ b_uuid_time }
     */
    private static String sessionId = "";

    private static void createBackgroundSessionId() {
        // Gives, for example, "b_" followed by a 36-character UUID, "_" and the server millis,
        // such as b_<uuid>_1234567.
        sessionId = "b_" + generateUuid() + "_" + getServerTimeMillis();
    }

    private static void createForegroundSessionId() {
        sessionId = "f_" + generateUuid() + "_" + getServerTimeMillis();
    }

    static String getAccess2() {
        return ServiceManager.getService(IKnife.class).getAccess();
    }

    private static long getServerTimeMillis() {
        return ServiceManager.getService(IKnife.class).getServerTimeMillion();
    }

    static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getCarrier() {
        return NetworkUtil.getCarrier();
    }

    public static String getImei() {
        return DeviceUtil.getIMEI();
    }

    public static String getResolution() {
        // Depends on init having stored the Application. The result is formatted as width*height,
        // for example 1080*2340.
        return DisplayUtil.getScreenWidth(application) + "*" + DisplayUtil.getScreenHeight(application);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getTrackId() {
        // A new random UUID on each call, from the same generator used for track_id in the dynamic
        // params.
        return generateUuid();
    }

    private static void registerLifecycleObserver() {
        LifecycleManager.getInstance().registerObserver(new IAppLifecycleObserver() {
            @Override
            public void onEnterBackground() {
                // The background refresh is posted to the UI thread, while the foreground one runs
                // directly inside the callback.
                ThreadPool.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 状态切换
                        refreshSessionForBackground();
                    }
                });
            }

            @Override
            public void onEnterForeground() {
                createForegroundSessionId();
            }
        });
    }

    /**
     * Must run before getResolution is used and before any session id exists. Each call registers
     * another observer.
     */
    public static void init(Application app) {
        application = app;
        registerLifecycleObserver();
    }

    private static Application application;
}
