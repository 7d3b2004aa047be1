/*
 * An unbound service that relays commands to DDEudemonService through the integer extra
 * resume_service_command, sending it code 2 or 3. onCreate must run before onStartCommand, because
 * command 2 posts its work to the handler that onCreate creates. Every start of the other service
 * goes through startEudemonService, which absorbs any failure.
 */
package com.alibaba.android.dingtalkbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DDBabysitterService extends Service {
    private static transient IpChange $ipChange;
    private Handler handler;

    private void startEudemonService(Intent i) {
        if(AndroidInstantRuntime.support($ipChange,"45725")){
            $ipChange.ipc$dispatch("45725",new Object[]{this,i});
            return;
        }
        // Any Throwable from startService is caught and traced with its stack trace, so a failed
        // start never propagates to the caller.
        try {
            startService(i);
        } catch (Throwable t) {
            TraceUtils.trace("dingtalkbase", "", StringUtils.getAppendString("startEudemonService failed:",StringUtils.getStackTraceAsString(t)));
        }
    }

    @Override
    public void onCreate() {
        if(AndroidInstantRuntime.support($ipChange,"45718")){
            $ipChange.ipc$dispatch("45718",new Object[]{this});
            return;
        }
        // The handler is bound to the main looper, so the delayed restart posted by command 2 runs
        // on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    // command 3 stops this service, 2 restarts the eudemon service after a delay, 1 tells the eudemon service to stop
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(AndroidInstantRuntime.support($ipChange,"45721")){
            return (int)$ipChange.ipc$dispatch("45721",new Object[]{this,intent,flags,startId});
        }
        if (intent != null) {
            // A missing extra reads as 0, which matches no command and falls through to the
            // superclass result.
            int commandCode = intent.getIntExtra("resume_service_command", 0);
            if (3 == commandCode) {
                stopSelf();
            } else if (2 == commandCode) {
                // With the 1000 ms delay, the intent carrying code 2 reaches DDEudemonService
                // about one second after this command arrives.
                handler.postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if(AndroidInstantRuntime.support($ipChange,"45712")){
                            $ipChange.ipc$dispatch("45712",new Object[]{this});
                            return;
                        }
                        Intent i = new Intent(DDBabysitterService.this, DDEudemonService.class);
                        i.putExtra("resume_service_command", 2);
                        startEudemonService(i);
                    }
                }, 1000);
                // Commands 1 and 2 return START_STICKY; command 3, unknown codes and a null intent
                // return whatever Service.onStartCommand returns.
                return START_STICKY;
            } else if (1 == commandCode) {
                Intent i = new Intent(this, DDEudemonService.class);
                i.putExtra("resume_service_command", 3);
                startEudemonService(i);
                return START_STICKY;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if(AndroidInstantRuntime.support($ipChange,"45715")){
            return (IBinder)$ipChange.ipc$dispatch("45715",new Object[]{this,intent});
        }
        // Returning null means clients cannot bind; the service is driven only through start
        // commands.
        return null;
    }
}
