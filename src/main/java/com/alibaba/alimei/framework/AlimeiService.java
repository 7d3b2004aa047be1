package com.alibaba.alimei.framework;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.alibaba.alimei.framework.task.TaskExecutor;
import com.alibaba.alimei.framework.task.TaskListener;
import com.alibaba.alimei.framework.utils.CMailLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the SDK's task commands. A command is turned into its AbsTask and started on the shared
 * TaskExecutor; running tasks are kept by the command's business id (genBizUUID), so a command
 * sent twice is not run twice and a running command can be cancelled by that id.
 * The static helpers run in the caller's process; the service also accepts a command sent to it
 * in an intent (extra EXTRA_COMMAND) or a cancel request (extra EXTRA_CANCEL_UUID).
 */
public class AlimeiService extends Service {

    private static final String TAG = "AlimeiService";

    public static final String EXTRA_COMMAND = "alimei_task_command";
    public static final String EXTRA_CANCEL_UUID = "alimei_cancel_uuid";

    private static final Map<String, AbsTask> sRunningTasks = new HashMap<String, AbsTask>();

    public static void sendTaskCommand(Context context, AbstractTaskCommand command) {
        if (command == null) {
            return;
        }
        Context ctx = context != null ? context : AlimeiFramework.getAppContext();
        final String uuid = command.genBizUUID(ctx);
        AbsTask task;
        synchronized (sRunningTasks) {
            if (uuid != null) {
                AbsTask running = sRunningTasks.get(uuid);
                if (running != null && !running.isFinished() && !running.isCancel()) {
                    CMailLogger.i(TAG, "command already running: " + uuid);
                    return;
                }
            }
            task = command.buildCommandTask(ctx);
            if (task == null) {
                return;
            }
            if (uuid != null) {
                sRunningTasks.put(uuid, task);
            }
        }
        TaskExecutor.getSyncTaskExecutor().startSyncTask(task, new TaskListener() {
            @Override
            public void onPreExecute(AbsTask t) {
            }

            @Override
            public void onExecuteProgress(AbsTask t, int progress) {
            }

            @Override
            public void onExecuteSuccess(AbsTask t) {
                remove(uuid, t);
            }

            @Override
            public void onFailure(AbsTask t) {
                remove(uuid, t);
            }

            @Override
            public void onCancel(AbsTask t) {
                remove(uuid, t);
            }
        });
    }

    public static void cancelCommandByBizUUID(Context context, String uuid) {
        if (uuid == null) {
            return;
        }
        AbsTask task;
        synchronized (sRunningTasks) {
            task = sRunningTasks.remove(uuid);
        }
        if (task != null) {
            TaskExecutor.getSyncTaskExecutor().cancelSyncTask(task, true);
            if (!task.isCancel() && !task.isFinished()) {
                // not started on a thread yet: mark it cancelled so run() skips execute()
                task.cancel();
            }
        }
    }

    private static void remove(String uuid, AbsTask task) {
        if (uuid == null) {
            return;
        }
        synchronized (sRunningTasks) {
            if (sRunningTasks.get(uuid) == task) {
                sRunningTasks.remove(uuid);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                String cancelUuid = intent.getStringExtra(EXTRA_CANCEL_UUID);
                if (cancelUuid != null) {
                    cancelCommandByBizUUID(this, cancelUuid);
                } else {
                    Object command = intent.getParcelableExtra(EXTRA_COMMAND);
                    if (command instanceof AbstractTaskCommand) {
                        sendTaskCommand(this, (AbstractTaskCommand) command);
                    }
                }
            } catch (Throwable e) {
                CMailLogger.e(TAG, e);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
