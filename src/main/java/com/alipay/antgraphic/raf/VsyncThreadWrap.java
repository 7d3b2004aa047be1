/*
 * Runs work on one shared background thread with its own Looper and Choreographer, started on
 * demand. Users register with link and deregister with unlink; while refs is empty, post,
 * handleRunnable, postFrameCallback, postVsync and cancelVsync do nothing. The first postVsync or
 * cancelVsync fetches the thread's Choreographer on that thread, and later calls reuse it.
 * Unlinking the last user quits the thread and drops the handler and Choreographer, so a later
 * link and post start a fresh thread.
 */
package com.alipay.antgraphic.raf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.alipay.antgraphic.log.ALog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 对于一个Vsync线程包装，这里不妨称为VsyncThreadWrap，意义在于，可以让Java层能够灵活的调用VsyncThread的任务。
 */
public class VsyncThreadWrap {

    private static VsyncThreadWrap instance;

    private HandlerThread thread;
    private Handler handler;
    private Choreographer choreographer;
    /**
     * Counts started threads to give each a distinct name, such as CanvasVsyncThread-2.
     */
    private volatile int threadId=0;//for log
    /**
     * Weak references to linked users; checkIsActive looks only at the list size, so an entry
     * whose user has been collected still counts as active.
     */
    private List<WeakReference> refs = new ArrayList<>();

    private VsyncThreadWrap(){

    }

    private boolean checkIsActive(){
        return refs.size() > 0;
    }

    public static synchronized VsyncThreadWrap getInstance(){
        if(instance==null){
            instance = new VsyncThreadWrap();
        }
        return instance;
    }

    private void innerLog(String msg){
        ALog.i(String.format("VsyncThreadWrap(%s):%s", String.valueOf(hashCode()),msg));
    }

    @SuppressLint("NewApi")
    private void quitVsyncThread(){
        try{
            if(null!=thread) {
                innerLog("thread quit:"+thread);
                thread.quitSafely();
            }
        }catch (Exception e){
            ALog.w("AntGfx", e);
            thread.quit();
        }finally {
            // Cleared even if quitting threw, so the next startThreadIfNot builds a new thread and
            // handler and the Choreographer is fetched again.
            thread = null;
            handler = null;
            choreographer = null;
        }
    }

    private void startThreadIfNot() {
        if(thread != null){
            return;
        }
        threadId++;
        thread = new HandlerThread("CanvasVsyncThread-" + threadId);
        thread.start();
        // HandlerThread.getLooper waits until the new thread has prepared its Looper, so the
        // handler is usable as soon as this returns.
        handler = new Handler(thread.getLooper());
        innerLog("start thread:"+thread);
    }

    public synchronized void cancelVsync(final Choreographer.FrameCallback frameCallback) {
        if (!checkIsActive()) {
            innerLog("cancelVsync fail:not active");
            return;
        }
        startThreadIfNot();
        if(choreographer == null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same capture as in postVsync: fetched on the vsync thread and kept only if
                    // that thread is still the current one.
                    Choreographer current = Choreographer.getInstance();
                    synchronized (VsyncThreadWrap.this) {
                        if (handler != null && handler.getLooper() == Looper.myLooper()) {
                            choreographer = current;
                        }
                    }
                    current.removeFrameCallback(frameCallback);
                }
            });
        } else {
            choreographer.removeFrameCallback(frameCallback);
        }
    }

    public synchronized void handleRunnable(final Runnable runnable){
        if(!checkIsActive()){
            return;
        }
        startThreadIfNot();
        // On the vsync thread the task runs at once, ahead of anything already queued.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public synchronized void link(Object target) {
        if (null == target) {
            return;
        }
        innerLog("link:" + target);
        boolean find = false;
        // Compares by identity, so linking the same object twice adds one entry and one unlink
        // removes it.
        for (WeakReference ref : refs) {
            if (ref.get() == target) {
                find = true;
                break;
            }
        }
        if (!find) {
            refs.add(new WeakReference(target));
        }
    }

    public synchronized void post(Runnable runnable){
        if (!checkIsActive()) {
            innerLog("post fail:not active");
            return;
        }
        startThreadIfNot();
        handler.post(runnable);
    }

    public synchronized void postFrameCallback(Choreographer.FrameCallback frameCallback){
        if (!checkIsActive()) {
            innerLog("postVsync fail:not active");
            return;
        }
        startThreadIfNot();
        final Choreographer.FrameCallback finalFrameCallback = frameCallback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Does not wait for a vsync: doFrame runs as soon as the handler reaches the task,
                // with 0 as the frame time.
                finalFrameCallback.doFrame(0);
            }
        });
    }

    public synchronized void postVsync(final Choreographer.FrameCallback frameCallback) {
        if (!checkIsActive()) {
            innerLog("postVsync fail:not active");
            return;
        }
        startThreadIfNot();
        if(choreographer == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Choreographer.getInstance returns the instance for the current thread's
                    // Looper, so it is fetched here on the vsync thread. It is stored only if
                    // handler still belongs to this thread, so a task that runs after the thread
                    // was quit or replaced leaves no stale Choreographer.
                    Choreographer current = Choreographer.getInstance();
                    synchronized (VsyncThreadWrap.this) {
                        if (handler != null && handler.getLooper() == Looper.myLooper()) {
                            choreographer = current;
                        }
                    }
                    current.postFrameCallback(frameCallback);
                }
            });
        } else{
            choreographer.postFrameCallback(frameCallback);
        }
    }

    public synchronized void unlink(Object target){
        if(null==target){
            return;
        }
        innerLog("unlink:"+target);
        WeakReference tobeRemoveRef = null;
        for(WeakReference ref:refs){
            if(ref.get()==target){
                tobeRemoveRef = ref;
                break;
            }
        }
        if(tobeRemoveRef!=null)
            refs.remove(tobeRemoveRef);
        // Once the last entry is gone the thread is quit; a target that was never linked leaves
        // the list unchanged.
        if(refs.size()<=0){
            quitVsyncThread();
        }
    }
}
