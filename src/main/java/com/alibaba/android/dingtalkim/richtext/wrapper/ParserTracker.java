/*
 * Times one parsing run against a limit; a timeout of zero or less falls back to 1000 ms.
 */
package com.alibaba.android.dingtalkim.richtext.wrapper;

public class ParserTracker {

    private final long defaultTimeout = 1000L;
    private long startTime;
    private final long timeout;

    /**
     *
     * @param timeout ms
     */
    public ParserTracker(long timeout){
        if(timeout>0){
            this.timeout = timeout;
        }else{
            this.timeout = defaultTimeout;
        }
    }

    /**
     *
     * @return 本次过程是否超时
     */
    public boolean isOverProcess(){
        // Call start first: while startTime is still 0, elapsed time counts from the epoch and
        // this returns true.
        return System.currentTimeMillis()-startTime>timeout;
    }

    /**
     * 启动记录
     */
    public void start(){
        startTime=System.currentTimeMillis();
    }
}
