/*
 * Java front end for a native media-graph engine. The constructor asks native code for an engine
 * key, starts a worker HandlerThread named with it, parses the graph JSON, and registers every
 * node and pipe with native code before building the graph. Lifecycle, action, message and
 * parameter calls are posted to the worker, so their native calls run one at a time in posting
 * order on that thread rather than the caller's. Native code calls back through the onNative
 * methods, which forward straight to the registered listeners on the calling thread. release()
 * clears the worker queue, posts the native release and ends the worker looper.
 */
package com.alipay.mediaflow.framework;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mediaflow.framework.base.InvokedByNative;
import com.alipay.mediaflow.framework.base.NativeParam;
import com.alipay.mediaflow.framework.graph.MFGraph;
import com.alipay.mediaflow.framework.graph.MFJsonAnalysis;
import com.alipay.mediaflow.framework.graph.MFNode;
import com.alipay.mediaflow.framework.graph.MFPipe;
import com.alipay.mediaflow.utils.LogProxy;
import com.alipay.mediaflow.utils.SysLoadLib;

public class MFCommonEngine {

    /**
     * Receives what native code reports through onNativeError, unchanged.
     */
    public interface IErrorListener {

        void onError(int errType, int arg1, int arg2, String extraInfo);
    }

    public interface IEventListener {

        void onEvent(int eventCode, int arg1, int arg2, String extraInfo);

    }

    /**
     * Receives only native byte data of type 110.
     */
    public interface IDataListener {

        void onVideoRawData(byte[] rawData, int width, int height);

    }

    static {
        // Runs once when the class is loaded, so the libraries are in place before the
        // constructor's first native call.
        SysLoadLib.loadLibraries();
    }

    private static final String TAG = "MFCommonEngine";

    /**
     * Null when the JSON fails to parse; initGraph then returns at once, so no nodes are created
     * and nativeBuildGraph is never called.
     */
    protected MFGraph mGraph;

    protected IErrorListener mErrorListener;

    protected IEventListener mEventListener;

    protected IDataListener mDataListener;

    /**
     * Passed to every native call. pause, resume, start, stop and release return without posting
     * when it is empty; doAction, sendMsg and setParams post without checking it.
     */
    protected String mKey;

    protected Handler mMainLoopHandler;

    /**
     * Every task is posted here, and the single looper thread runs them in posting order.
     */
    protected Handler mWorkerHandler;

    private HandlerThread mHandlerThread;

    /**
     * The key must exist before the thread is named and before initGraph, whose native calls all
     * take it. The graph is built on the constructing thread, not on the worker.
     */
    public MFCommonEngine(String graphJson) {
        mMainLoopHandler = new Handler(Looper.getMainLooper());
        mKey = nativeCreateEngine();
        mHandlerThread = new HandlerThread("MFCommonEngine" + "-" + mKey);
        mHandlerThread.start();
        mWorkerHandler = new Handler(mHandlerThread.getLooper());
        mGraph = MFJsonAnalysis.parse(graphJson);
        // A parse failure is only logged; the engine and worker thread are still created.
        if (mGraph == null) {
            LogProxy.e(TAG, "Error in createEngine, graphJson=" + graphJson);
        }
        initGraph(mGraph);
    }

    private void initGraph(MFGraph graph) {
        if (graph == null) {
            return;
        }
        // Each node is created before its own pipes, in the order getAllNodes returns, and the
        // graph is built once after all nodes and pipes.
        for (MFNode node : graph.getAllNodes()) {
            nativeCreateNode(mKey, node.getDesc(),
                    node.getInPipeNames(), node.getOutPipeNames(), node.getExtra());
            for (MFPipe pipe : node.getAllPipes()) {
                nativeCreatePipe(mKey, pipe.getDesc(), pipe.getInNodeName(),
                        pipe.getOutNodeName(), pipe.getExtra());
            }
        }
        nativeBuildGraph(mKey);
    }

    private void runOnUIThread(Runnable runnable) {
        // Runs inline when already on the main thread, otherwise later, so the caller cannot rely
        // on it having run when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainLoopHandler.post(runnable);
        }
    }

    private void sendMsgToNative(final NativeParam nativeParam) {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The NativeParam fields are read when the task runs on the worker, not when
                // sendMsg was called.
                nativeSendMsg(mKey, nativeParam.nodeName, nativeParam.what,
                        nativeParam.arg1, nativeParam.arg2, nativeParam.extParam, nativeParam.object);
            }
        });
    }

    public void doAction(final int actionType, final String arg1, final String arg2,
                         final Object object) {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeDoAction(mKey, actionType, arg1, arg2, object);
            }
        });
    }

    public MFGraph getGraph() {
        return mGraph;
    }

    @InvokedByNative
    public void onNativeByteData(final int nativeType, final byte[] data, int size,
                                 final int width, final int height, int stride,
                                 final int format, final int rotate, long pts) {
        LogProxy.e(TAG, "onNativeByteData, type=" + nativeType +
                ", size=" + size + ", width=" + width + ", height=" + height);
        // Any other type, or a missing listener, is only logged. The listener runs on the thread
        // native code used for the call.
        if (nativeType == 110 && mDataListener != null) {
            mDataListener.onVideoRawData(data, width, height);
        }
    }

    @InvokedByNative
    public void onNativeError(final int errorType, final int arg1, final int arg2,
                              final String extraInfo) {
        LogProxy.e(TAG, "onNativeError, what=" + errorType + ", arg1=" + arg1
                + ", arg2=" + arg2 + ", desc=" + extraInfo);
        if (mErrorListener != null) {
            // Called directly on the thread native code used, not posted to the main or worker
            // thread.
            mErrorListener.onError(errorType, arg1, arg2, extraInfo);
        }
    }

    @InvokedByNative
    public void onNativeEvent(final int eventCode, final int arg1, final int arg2, final String extraInfo) {
        LogProxy.e(TAG, "onNativeEvent, what=" + eventCode + ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + extraInfo);
        if (mEventListener != null) {
            mEventListener.onEvent(eventCode, arg1, arg2, extraInfo);
        }
    }

    public void pause() {
        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        // Queued behind earlier posts, so a preceding start() reaches native code first.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativePauseEngine(mKey);
            }
        });
    }

    /**
     * Any start, stop or setParams still queued is discarded, the native release is posted to the
     * worker, and the looper ends once it has run. mKey is kept, so later calls pass the empty-key
     * check, but their posts no longer run.
     */
    public void release() {
        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        mWorkerHandler.removeCallbacksAndMessages(null);
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeReleaseEngine(mKey);
            }
        });
        mHandlerThread.quitSafely();
    }

    public void resume() {
        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeResumeEngine(mKey);
            }
        });
    }

    public void sendMsg(String nodeName, int what, long arg1, long arg2, Object object) {
        // Messages always carry an empty extParam string.
        sendMsgToNative(new NativeParam(nodeName, what, arg1, arg2, "", object));
    }

    public void setOnDataListener(IDataListener dataListener) {
        mDataListener = dataListener;
    }

    public void setOnErrorListener(IErrorListener errorListener) {
        this.mErrorListener = errorListener;
    }

    public void setOnEventListener(IEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public void setParams(String nodeName, int what, long arg1, long arg2) {
        this.setParams(new NativeParam(nodeName, what, arg1, arg2));
    }

    public void start() {
        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeStartEngine(mKey);
            }
        });
    }

    public void stop() {
        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeStopEngine(mKey);
            }
        });
    }

    /**
     * All public setParams overloads build a NativeParam and go through the private setParams, so
     * every variant is posted to the worker.
     */
    public void setParams(String nodeName, int what, String extParam) {
        setParams(new NativeParam(nodeName, what, extParam));
    }

    public void setParams(String nodeName, int what, Object object) {
        setParams(new NativeParam(nodeName, what, object));
    }

    public void setParams(String nodeName, int what, long arg1, long arg2, String extParam) {
        setParams(new NativeParam(nodeName, what, arg1, arg2, extParam));
    }

    public void setParams(String nodeName, int what, long arg1, long arg2, Object object) {
        // Same as the six-argument form with an empty extParam.
        setParams(new NativeParam(nodeName, what, arg1, arg2, "", object));
    }

    public void setParams(String nodeName, int what, long arg1, long arg2,
                          String extParam, Object object) {
        setParams(new NativeParam(nodeName, what, arg1, arg2, extParam, object));
    }

    private void setParams(final NativeParam nativeParam) {
        // Queued in order with start, stop and the other posts; release() discards it if it has
        // not run yet.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeSetParams(mKey, nativeParam.nodeName,
                        nativeParam.what, nativeParam.arg1, nativeParam.arg2,
                        nativeParam.extParam, nativeParam.object);
            }
        });
    }

    /**
     * In every native method the engine argument is the key from nativeCreateEngine.
     */
    private native int nativeBuildGraph(String engine);

    private native int nativeClearGraph(String engine);

    private native String nativeCreateEngine();

    private native int nativeCreateNode(String engine, String nodeName, String inPipeName,
                                        String outPipeName, Object object);

    private native int nativeCreatePipe(String engine, String pipeName, String inNodeName,
                                        String outNodeName, Object object);

    private native int nativeDoAction(String engine, int actionType, String arg1, String arg2,
                                      Object object);

    private native int nativePauseEngine(String engine);

    private native int nativeReleaseEngine(String engine);

    private native int nativeResumeEngine(String engine);

    private native int nativeSendMsg(String engine, String nodeName, int what, long arg1, long arg2,
                                     String extParam, Object object);

    private native int nativeSetParams(String engine, String nodeName, int what,
                                       long arg1, long arg2, String extParam, Object object);

    private native int nativeStartEngine(String engine);

    private native int nativeStopEngine(String engine);

}
