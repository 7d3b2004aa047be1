/*
 * Base for one-shot SDK callbacks whose outcome is delivered on the main thread. An instance
 * starts IDLE; runImp registers it with its DlnaCbs and arms an optional timeout, and SDK results
 * are posted through threadSwithCall to a Handler. The Handler delivers at most one outcome: the
 * first result or timeout that arrives while the instance is RUNNING and still registered closes
 * it. Anything that arrives later is dropped.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import android.os.Handler;
import android.os.Message;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

abstract class DlnaCb {

    /**
     * Shared counter, read and incremented only in the constructor, which asserts the main thread.
     */
    private static int s_mReqIdx = 0;

    private DlnaCbStat mStat;
    private int mReqIdx;

    /**
     * Created during construction, which asserts the main thread, so the no-argument Handler binds
     * to the main looper.
     */
    private MyHandler mHandler = new MyHandler(this);
    private DlnaCbs mCbs;

    private int mTimeout;

    protected void onTimeout() {
    }

    private static enum DlnaCbStat {
        IDLE, RUNNING, DONE

    }

    private static class MyHandler extends Handler {

        static enum MethodType {
            DLNA_CB, TIMEOUT
        }

        private DlnaCb cb;

        MyHandler(DlnaCb cb) {
            AssertEx.logic(null != cb);
            this.cb = cb;
        }

        void cancelAll() {
            for (MethodType m : MethodType.values()) {
                removeMessages(m.ordinal());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Maps the message what back to the enum by ordinal; only messages built by this
            // class, with what 0 or 1, are expected.
            MethodType m = MethodType.values()[msg.what];

            if (cb.mStat != DlnaCb.DlnaCbStat.RUNNING) {
                LogEx.i(cb.tag(), m + ", invalid stat: " + cb.mStat + ", cb: " + cb.getClass().getName());
                return;
            }

            AssertEx.logic(cb.getClass().getName(), null != cb.mCbs); // got in late

            if (!cb.mCbs.hasCb(cb)) {
                LogEx.i(cb.tag(), m + ", unexpected cb: " + cb.getClass().getName());
                return; // got in late
            }

            // Closing before dispatch unregisters the callback and removes the pending timeout, so
            // a result and a timeout can never both reach the subclass.
            cb.closeObj();

            if (MethodType.DLNA_CB == m) {
                cb.onMsg(msg.arg1, (Object[]) msg.obj);
            } else if (MethodType.TIMEOUT == m) {
                cb.onTimeout();
            }
        }
    }

    DlnaCb(DlnaCbs cbs) {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic(null != cbs);

        mStat = DlnaCbStat.IDLE;
        mReqIdx = s_mReqIdx++;

        mCbs = cbs;
    }

    int getReqIdx() {
        AssertEx.logic(mReqIdx >= 0);
        return mReqIdx;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    abstract void onMsg(int what, Object[] args);

    public void setTimeout(int ms) {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic("invalid stat: " + mStat, DlnaCbStat.IDLE == mStat);
        mTimeout = ms;
    }

    void runImp() {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic("invalid stat: " + mStat, DlnaCbStat.IDLE == mStat);
        mStat = DlnaCbStat.RUNNING;
        mCbs.addCb(this);

        // A zero or negative timeout, including the default when setTimeout was never called, arms
        // no timer.
        if (mTimeout > 0) {
            mHandler.sendEmptyMessageDelayed(MyHandler.MethodType.TIMEOUT.ordinal(), mTimeout);
        }
    }

    public void cancel() {
        closeObj();
    }

    void closeObj() {
        AssertEx.logic(ThreadUtil.isMainThread());
        mHandler.cancelAll();
        if (null != mCbs) {
            mCbs.removeCb(this);
            mCbs = null;
        }
        // -1 marks a closed callback; getReqIdx asserts against it.
        mReqIdx = -1;
        mStat = DlnaCbStat.DONE;
    }

    void threadSwithCall(int what, Object... args) {
        mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MethodType.DLNA_CB.ordinal(),
                what, 0, args));
    }

    void cancelCall(int what) {
        mHandler.removeMessages(what);
    }

}
