package com.alipay.antgraphic.thread;

/**
 * A task handed to the engine's native canvas thread; the native side calls run() there.
 */
public class NativeCanvasThreadRunnable implements Runnable {
    private final Runnable task;

    public NativeCanvasThreadRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }
}
