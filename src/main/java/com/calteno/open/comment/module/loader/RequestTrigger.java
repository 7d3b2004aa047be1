/*
 * Tags each data request with its source, carrying a priority value and a frequency value.
 */
package com.calteno.open.comment.module.loader;

/**
 * 拉取数据的触发来源，每种带有优先级和频率
 */
public enum RequestTrigger {

    ENTER_ROOM(0,1000),
    PullDown(1,1000),
    HEADER(1,1000),
    PullUp(2,1000),
    SCROLL_END(2,1000),
    ScrollDown(3,1000),
    ScrollUp(3,1000),
    Push(10,1000),
    /**
     * Timer has the largest priority value, 11, and the only frequency of 2000; every other
     * trigger uses 1000.
     */
    Timer(11,2000);
    public int priority;
    public int frequency;


    RequestTrigger(int priority, int frequency) {
        this.priority = priority;
        this.frequency = frequency;
    }
}
