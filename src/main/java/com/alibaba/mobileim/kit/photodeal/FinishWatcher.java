/*
 * Blocks one thread until another signals that finishing has ended: startFinish arms a one-count
 * latch, endFinish releases and clears it, and waitFinish waits at most five seconds.
 */
package com.alibaba.mobileim.kit.photodeal;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 用于等待图片编辑结束的阻塞辅助类
 */
public class FinishWatcher {
    private volatile CountDownLatch latch;

    public void endFinish(){
        latch.countDown();
        latch = null;
    }

    /**
     * 当前状态
     */
    public boolean isFinish(){
        // True only while armed, that is, after startFinish and before endFinish.
        return latch != null;
    }

    /**
     * 开始finish之后的阻塞状态
     */
    public void startFinish(){
        latch  = new CountDownLatch(1);
    }

    public void waitFinish(){
        try {
            CountDownLatch current = latch;
            if (current != null) {
                current.await(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
