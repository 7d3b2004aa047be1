/*
 * Wraps one HandlerThread and a native handle so canvas work from Java or native code runs on that
 * thread. The constructor builds both but does not start the thread; until start runs, post,
 * postAtFront, postDelayed and removeCallback drop their calls. run executes inline when already
 * on the thread and otherwise posts, optionally waiting on a latch. quit queues the shutdown and
 * native destruction behind pending tasks.
 */
package com.alipay.antgraphic.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.antgraphic.log.ALog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 包装另外一个线程，其实是对此线程的一个Handler封装
 */
public class JavaCanvasThreadWrap extends BaseCanvasThreadWrap{
    protected String name;
    private HandlerThread handlerThread;
    private Handler mHandler;
    private String sessionId;

    public JavaCanvasThreadWrap(){
        init("CRT_"+hashCode());
    }

    public JavaCanvasThreadWrap(String name){
        init(TextUtils.isEmpty(name)?"CRT_"+hashCode():name);
    }

    protected void init(String name){
        this.name  = name;
        handlerThread = new HandlerThread(name);
        long shipNativeHandle = nCreateJavaCanvasThreadWrap(this);
        setShipNativeHandle(shipNativeHandle);
    }

    /**
     * 方便子类调用，比如CanvasUIThreadWrap之类
     */
    protected long createJavaCanvasThreadWrapNativeHandle(Object ip){
        return nCreateJavaCanvasThreadWrap(ip);
    }

    public String getName() {
        return name;
    }

    /**
     * Ignored while the thread runs, so a second start creates no second Handler.
     */
    public void start(){
        if(handlerThread.isAlive())
            return;
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    public void quit(){
        try {
            // Posted rather than run directly so tasks already queued run first. If the thread is
            // not alive the post is dropped, and neither the quit nor nDestroyJavaCanvasThreadWrap
            // runs.
            post(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= 18) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                    nDestroyJavaCanvasThreadWrap(getShipNativeHandle());
                    ALog.i("AntGfx","JavaCanvasThreadWrap quit:"+this);
                }
            });
        }catch (Exception e){
            Log.w("AntGfx",e);
        }
    }

    public boolean isOnCanvasThread(){
        // HandlerThread.getLooper returns null while the thread is not alive, so this is false
        // then.
        Looper looper = handlerThread.getLooper();
        return looper!=null && Looper.myLooper()==looper;
    }

    /**
     * native call java 调用，注意，使用此方法的回调线程，一定要和handlerThread是同一个，也就是约定了两者是一个线程
     */
    public boolean isOnCanvasThreadFromNative(){
        return isOnCanvasThread();
    }

    public void postAtFront(Runnable r){
        if(!handlerThread.isAlive())
            return;
        if(null!=mHandler){
            mHandler.postAtFrontOfQueue(r);
        }
    }

    public void postDelayed(Runnable r, long delay){
        if(!handlerThread.isAlive())
            return;
        if(null!=mHandler){
            mHandler.postDelayed(r,delay);
        }
    }

    public void removeCallback(Runnable r){
        if(!handlerThread.isAlive())
            return;
        if(null!=mHandler){
            mHandler.removeCallbacks(r);
        }
    }

    /**
     * 此回调为Native给和此JavaCanvasThread相同的native thread 进行回调
     * @param callbackNativeHandle
     */
    public void postFromNative(long callbackNativeHandle){
        // Non-blocking: the native callback is queued and this returns at once.
        postFromNative(callbackNativeHandle,false,0);
    }

    /**
     * 此回调为Native给和此JavaCanvasThread相同的native thread 进行回调
     * @param callbackNativeHandle
     * @param blocked
     * @param timeout
     */
    public void postFromNative(final long callbackNativeHandle, boolean blocked, int timeout){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                nExecCallback(callbackNativeHandle);
            }
        };
        // With blocked set, the caller waits up to timeout milliseconds, or 2000 when timeout is
        // zero or less.
        if(blocked){
            postWithBlock(r,timeout);
        } else{
            post(r);
        }
    }

    public void post(Runnable r){
        if (!handlerThread.isAlive()){
            return;
        }
        mHandler.post(r);
    }

    public void runBlocked(Runnable r){
        run(r,true);
    }

    public void run(Runnable r){
        run(r,false);
    }

    private void run(Runnable r, boolean blocked){
        // Running inline on the canvas thread matters for the blocked case: waiting on a task
        // queued behind the current one would end only at the timeout.
        if(isOnCanvasThread()){
            //在base线程中直接执行，不需要进入到子线程执行
            r.run();
        } else {
            if(blocked){
                postWithBlock(r,getBlockTimeout());
            }else{
                post(r);
            }
        }
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    public String getSessionId(){
        return this.sessionId;
    }

    private void postWithBlock(final Runnable r, int timeout){
        // Counted down only after r returns normally, so the caller resumes when r completes or
        // the timeout passes. A dropped post or an exception in r means waiting the full timeout,
        // and the caller cannot tell these cases apart.
        final CountDownLatch latch = new CountDownLatch(1);
        post(new Runnable() {
            @Override
            public void run() {
                r.run();
                latch.countDown();
            }
        });
        try {
            latch.await(timeout<=0?getBlockTimeout():timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            ALog.i("AntGfx","JavaCanvasThreadWrap run block timeout!");
        }
    }

    private int getBlockTimeout(){
        return 2000;
    }

    private static native long nCreateJavaCanvasThreadWrap(Object thiz);

    private static native void nDestroyJavaCanvasThreadWrap(long jcanvasThreadShipHandle);

    private static native void nExecCallback(long callbackNativeHandle);
}
