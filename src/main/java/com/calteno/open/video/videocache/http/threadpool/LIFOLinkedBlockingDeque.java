/*
 * Makes a blocking deque act as a stack: tasks are added and removed at the head.
 */
package com.calteno.open.video.videocache.http.threadpool;

import java.util.concurrent.LinkedBlockingDeque;

public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

    @Override
    public boolean offer(T e) {
        return super.offerFirst(e);
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }
}
