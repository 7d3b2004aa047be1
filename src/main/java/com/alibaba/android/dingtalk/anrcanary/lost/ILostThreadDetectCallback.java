package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.base.lost.IThreadFrameCompareCallback;

/**
 * Callback of a lost-thread detect behaviour: the frame comparison results, plus a request to
 * only look for dead locks when no thread used much CPU.
 */
public interface ILostThreadDetectCallback extends IThreadFrameCompareCallback {

    void detectDeadLockOnly(BaseLostThreadDetectBehavior behavior);
}
