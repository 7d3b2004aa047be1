/*
 * Adds the entries of one shared header map to each log it processes.
 */
package com.efs.sdk.base.core.processor;

import com.efs.sdk.base.module.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds the common fields set through WPKReporter.addHeader to every log that lacks them.
 */
public class HeaderProcessor implements ILogProcessor {

    public static final class Holder {
        /**
         * The holder class creates the single instance the first time getInstance runs.
         */
        private static final HeaderProcessor INSTANCE = new HeaderProcessor();

        public static HeaderProcessor getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A ConcurrentHashMap accepts no null keys or values and can be changed while logs are
     * processed.
     */
    public final Map<String, String> headers = new ConcurrentHashMap<>();

    @Override
    public void process(ILogProtocol log) {
        // Each log is written while the map is being iterated, so one changed at the same time may
        // or may not be included.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            log.insertGlobal(e.getKey(), e.getValue());
        }
    }
}
