/*
 * Runs submitted runnables on its own HandlerThread, buffering posts made before the looper is
 * ready and replaying them once onLooperPrepared creates the Handler. Delayed posts are wrapped in
 * DelayTask, which records a wall-clock execute time and sits in a priority queue ordered by that
 * time. Each is also posted to the Handler with the original command as its token, so remove and
 * correctTaskDelay can cancel it by that token. The handler, runnableBuffer and isQuite fields are
 * guarded by synchronizing on the executor.
 */
package com.alibaba.doraemon.impl.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class HandlerExecutor {
    /**
     * Created lazily by the first doPostDelay; its head is the pending delayed task with the
     * earliest executeTime, and a task leaves it when it runs, is removed, or is found overdue in
     * correctTaskDelay.
     */
    private PriorityBlockingQueue<DelayTask> messageQueue;
    HandlerThread thread;
    Handler handler;
    /**
     * Posts made while handler is still null, replayed in insertion order by onLooperPrepared.
     */
    private List<Runnable> runnableBuffer;
    /**
     * Set by doExit when it is called before the looper is prepared, so the thread quits its
     * looper as soon as it starts.
     */
    private boolean isQuite=false;

    public class DelayTask implements Runnable {
        public DelayTask(Runnable task,long delayTime,String name) {
             // Wall-clock target, e.g. a 500 ms delay requested at time 1000 gives 1500.
             this.executeTime = System.currentTimeMillis() + delayTime;
             this.task = task;
             this.name = name;
        }
        protected long executeTime;
        private String name;
        private boolean isExecuted = false;

       public String name(){
          return name;
       }
        private Runnable task;
        @Override
        public void run() {
            try {
                // Dropping it from the queue stops correctTaskDelay from re-posting a task that
                // has already run.
                messageQueue.remove(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Guards against a second run of the same DelayTask if more than one posted copy
            // fires.
            if (isExecuted)
                return;
            isExecuted = true;
            if(task != null)
            {
                task.run();
            }
        }
    }
    public HandlerExecutor(String name)
    {
        thread = new HandlerThread(name){
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                // Shares the executor lock with doPost, doPostDelay and doExit, so a post cannot
                // land in the buffer after it has been drained.
                synchronized(HandlerExecutor.this) {

                    if (isQuite) {
                        getLooper().quit();
                        return;
                    }
                    handler = new Handler(getLooper());
                    if (runnableBuffer == null) return;
                    Iterator iterator = runnableBuffer.iterator();
                    while (iterator.hasNext()) {
                        Runnable command = (Runnable) iterator.next();
                        if (command instanceof DelayTask)
                            handler.postAtTime(command, ((DelayTask) command).task, SystemClock.uptimeMillis() + (((DelayTask) command).executeTime - System.currentTimeMillis()));
                         else
                            handler.post(command);
                    }
                }
            }
        };
        thread.start();
    }
    // Re-posts pending delayed tasks according to their wall-clock execute time.
    public void correctTaskDelay(){

        while(true)
        {
            // No-op until some delayed task exists and the looper has created the handler.
            if(messageQueue==null || handler==null)
                return;
            // Overdue tasks are taken from the head one at a time, cancelled, and re-posted to run
            // immediately; the loop stops at the first task still in the future.
            DelayTask task = messageQueue.peek();
            if(task == null)
                return;
            if( task.executeTime  <=  System.currentTimeMillis()){

                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append(task.name()).append(" task has correct to run ").append(task.executeTime ).append(" now ").append(System.currentTimeMillis());
                DoraemonLog.outLogError("HandlerExecutor",ddStringBuilder.toString());

                messageQueue.poll();
                handler.removeCallbacksAndMessages(task.task);
                handler.postAtTime(task,task.task, SystemClock.uptimeMillis());
            }else{
                break;
            }
        }
        // Works from a snapshot of the queue; each remaining task is cancelled by its token and
        // re-posted with a delay recomputed from wall-clock time.
        DelayTask[] array = messageQueue.toArray(new DelayTask[messageQueue.size()]);
        for(DelayTask task:array)
        {
            if(task!=null) {
                handler.removeCallbacksAndMessages(task.task);
                handler.postAtTime(task, task.task, SystemClock.uptimeMillis() + (task.executeTime - System.currentTimeMillis()));
            }
        }

    }
    public void doExit() {
        // Locks with onLooperPrepared so an exit request before the looper exists is recorded in
        // isQuite rather than lost.
        synchronized(this) {
            if (handler != null) {
                handler.getLooper().quit();
            } else {
                isQuite  = true;
            }
        }
    }
    public void doPost(Runnable command) {
        // Unsynchronized fast path; handler is checked again under the lock before falling back to
        // the buffer.
        if(handler != null)
        {
            handler.post(command);
        }else{
            synchronized (this) {
                if (handler != null) {
                    handler.post(command);
                } else {
                    if (runnableBuffer == null)
                        runnableBuffer = new ArrayList<Runnable>();
                    runnableBuffer.add(command);
                }
            }
        }
    }

    public void doPostDelay(Runnable command, long delayes) {
        if (messageQueue == null) {
            synchronized (this) {
                if(messageQueue == null)
                    messageQueue = new PriorityBlockingQueue(10, new Comparator<DelayTask>() {
                        public int compare(DelayTask delayTask, DelayTask delayTask1) {
                            // Ascending executeTime, so the queue head is the next task due.
                            return (int) (delayTask.executeTime - delayTask1.executeTime);
                        }
                    });
            }
        }
        // The command's class name is used only in correctTaskDelay's log line.
        DelayTask task = new DelayTask(command, delayes,command.getClass().getName());
        // Queued before posting so correctTaskDelay and remove can find the task.
        messageQueue.add(task);

        if(handler != null)
        {
            handler.postAtTime(task, command, SystemClock.uptimeMillis() + delayes);
        }else{
            synchronized (this) {
                if (handler != null) {
                    handler.postAtTime(task, command, SystemClock.uptimeMillis() + delayes);
                } else {
                    if (runnableBuffer == null)
                        runnableBuffer = new ArrayList<Runnable>();
                    runnableBuffer.add(task);
                }
            }
        }

    }

    public void doShutdown() {
        doExit();
    }
    Handler getHandler() {
        return handler;
    }
    HandlerThread getHandlerThread() {
        return thread;
    }

    /**
     * Drops every queued DelayTask wrapping this exact command instance, then cancels handler
     * messages posted with the command as token, or removes the command from the buffer if no
     * handler exists yet.
     */
    public void remove(Runnable command) {
        if (messageQueue == null)
            return;
        try {
            Iterator iterator = messageQueue.iterator();
            while (iterator.hasNext()) {
                DelayTask task = (DelayTask) iterator.next();
                if (task != null && task.task == command) {

                    iterator.remove();
                    if (handler == null) {
                        if (runnableBuffer != null) {
                            synchronized (this) {
                                runnableBuffer.remove(task);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Outside release mode the failure is rethrown; in release mode it is only printed.
            if(Doraemon.MODE_RELEASE != Doraemon.getRunningMode())
            {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(command);
        }
        else{
            synchronized (this) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(command);
                }
                if (runnableBuffer == null)
                    runnableBuffer = new ArrayList<Runnable>();
                runnableBuffer.remove(command);
            }
        }

    }

}
