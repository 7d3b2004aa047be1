/*
 * Base for the forward queues: subclasses drain a pending list in execPendingList(), and
 * mIsExecuting, set while one entry is in flight, is cleared by execNextPendingList() before the
 * next is tried.
 */
package com.alibaba.android.dingtalkim.imtools.forward;

import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardParams;

public abstract class ForwardController {
    protected boolean mIsExecuting;

    /**
     * 执行待转发列表
     */
    abstract void execPendingList();

    /**
     * 执行下一条转发数据
     */
    protected void execNextPendingList() {
        mIsExecuting = false;
        execPendingList();
    }

    /**
     * 当转发消息参数出错时回调
     *
     * @param params
     */
    protected void onParamsError(ForwardParams params) {
        // Null params or callback are tolerated; the error carries an empty code.
        if (params != null && params.callback != null) {
            params.callback.onException("", "params is incorrect");
        }
    }

    public void release() {
        mIsExecuting = false;
    }
}
