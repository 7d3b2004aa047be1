/*
 * Base class for startup tasks. It wraps BaseTask execution so that a task body runs at most once
 * at a time, is timed into a TaskMonitor, and announces completion on the shared StartupDataFlow.
 * execute picks the thread, and executeInternal checks the running and finished flags. It then
 * calls the BaseTask body, records the times and broadcasts command 5 with the task id. The class
 * also observes StartupDataFlow messages and forwards them to handleMessage only when setProcess
 * has supplied a process that includes the current one, so a subclass that subscribes needs its
 * process set first.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.monitor.TaskMonitor;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.initbase.BaseTask;
import com.calteno.open.launch.annotation.InitProcess;

/**
 * @Description 基础Task
 */
public abstract class STInitTask extends BaseTask implements Observer<InitMessage> {
    /**
     * Set through setProcess; while it is null, onChanged rejects every incoming message.
     */
    private InitProcess process;
    /**
     * Volatile because these flags are read and written on whichever thread execute ends up
     * running on, including the UI thread.
     */
    private volatile boolean running;
    private volatile boolean finished;
    private TaskMonitor taskMonitor = new TaskMonitor();

    /**
     * Leaves the id empty; it can be assigned later through setId, which also renames the monitor.
     */
    public STInitTask() {
        this("");
    }


    public STInitTask(String id) {
        this(id, false);
    }

    public STInitTask(String id, boolean mainThread) {
        super(id, mainThread);
        taskMonitor.name = id;
        taskMonitor.isMainThread = mainThread;
    }

    @Override
    public final Boolean execute() {
        // Off the main thread, a task that must run immediately is posted to the UI thread, so
        // execute returns true before the body has run; it also returns true when the body fails.
        if(Looper.myLooper() != Looper.getMainLooper() && shouldRunImmediately()) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeInternal();
                }
            });
        }else{
            executeInternal();
        }
        return true;
    }

    private void executeInternal(){
        try {
            if (finished || running) {
                LaunchLog.log("execute", "task:" + getId() + " has finished:" + finished + " or isRunning:" + running);
                return;
            }
            running = true;
            taskMonitor.start = SystemClock.uptimeMillis();
            super.execute();
            taskMonitor.end = SystemClock.uptimeMillis();
            sendMessage(InitMessage.init(5).setContent(getId()));
            LaunchLog.log("execute", "execute:" + getId());
            running = false;
            finished = true;
        } catch (Throwable e) {
            e.printStackTrace();
            LaunchService.error(getId() + "error,process:" + LaunchService.getProcessName() +
                    " \n" + "stack:" + Log.getStackTraceString(e));
            // Both flags are cleared on failure, so a later execute call will try the task again;
            // the end time is not recorded in this case.
            finished = false;
            running = false;
        }
    }


    public InitProcess getProcess() {
        return process;
    }

    public TaskMonitor getTaskMonitor() {
        return taskMonitor;
    }

    public boolean isFinished() {
        return finished;
    }

    protected void observer(Observer<InitMessage> observer) {
        StartupDataFlow.instance().observer(observer);
    }

    protected void sendMessage(InitMessage msg){
        StartupDataFlow.instance().sendMessage(msg);
    }

    public void setProcess(InitProcess process) {
        this.process = process;
    }


    @Override
    public void shouldRunImmediately(boolean immediately) {
        // The null check covers calls made before the field initializer has run, as when a
        // superclass constructor invokes this override.
        if (taskMonitor != null){
            taskMonitor.isMainThread = immediately;
        }
        super.shouldRunImmediately(immediately);

    }

    @Override
    public final void onChanged(@Nullable final InitMessage initMessage) {
        if (initMessage != null) {
            if (process == null || !process.inProcess(LaunchService.getProcessName())) {
                LaunchService.error(String.format("message %s is not send on support process !%s",
                        initMessage.command(), "task:" + getId() + " curProcess:" + LaunchService.getProcessName()));
            } else {
                handleMessage(initMessage);
            }
        }
    }

    protected void handleMessage(@NonNull InitMessage initMessage){
    }


    protected void sendMessage(int command){
        sendMessage(InitMessage.init(command));
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        if (taskMonitor != null){
            taskMonitor.name = id;
        }
    }




}
