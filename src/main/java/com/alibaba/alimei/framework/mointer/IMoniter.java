/*
 * Contract for starting and ending a timed watch over a named task.
 */
package com.alibaba.alimei.framework.mointer;

public interface IMoniter {
    String THREAD = "thread";

    void mointer(String task, long timeout);
    void unmointer();
}
