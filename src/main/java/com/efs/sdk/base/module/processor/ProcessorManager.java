package com.efs.sdk.base.module.processor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The processors every log goes through, in the order they were added.
 */
public class ProcessorManager {

    public static final class Holder {
        private static final ProcessorManager INSTANCE = new ProcessorManager();

        public static ProcessorManager getInstance() {
            return INSTANCE;
        }
    }

    public final List<ILogProcessor> processors = new CopyOnWriteArrayList<>();

    public void addProcessor(ILogProcessor processor) {
        if (processor != null && !processors.contains(processor)) {
            processors.add(processor);
        }
    }
}
