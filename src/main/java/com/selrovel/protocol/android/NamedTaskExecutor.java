package com.selrovel.protocol.android;

/**
 * A single-threaded executor whose thread carries the given name.
 */
public class NamedTaskExecutor extends TaskExecutor {

    public NamedTaskExecutor(String name) {
        super(name, 1);
    }
}
