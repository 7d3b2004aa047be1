package com.alibaba.android.dingtalkbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.foundation.utils.service.Services;

/**
 * Keep-alive companion service of the main process. Started at launch (and re-started through
 * DDBabysitterService with "resume_service_command": 2 resume, 3 stop); it stays sticky so the
 * system brings it back after killing the process, unless the app's EudemonListener reports that
 * auto recovery is closed.
 */
public class DDEudemonService extends Service {

    public static final String KEY_COMMAND = "resume_service_command";
    public static final int COMMAND_RESUME = 2;
    public static final int COMMAND_STOP = 3;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int command = intent == null ? 0 : intent.getIntExtra(KEY_COMMAND, 0);
        TraceUtils.trace("eudemon", "DDEudemonService", "onStartCommand cmd=" + command);
        if (command == COMMAND_STOP) {
            stopSelf();
            return START_NOT_STICKY;
        }
        EudemonListener listener = Services.get(EudemonListener.class);
        if (listener != null && listener.abResultClose()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }
}
