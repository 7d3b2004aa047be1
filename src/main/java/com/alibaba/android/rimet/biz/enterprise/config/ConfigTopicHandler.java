package com.alibaba.android.rimet.biz.enterprise.config;

/**
 * Handler of one config topic of the config engine (registered with ConfigEngine.reg). When the
 * topic's data arrives, the engine (on a worker thread) starts the handler, hands it the data
 * (JSON text) and then asks compile whether it took the data; only then is the topic's version
 * kept.
 */
public interface ConfigTopicHandler {

    /**
     * @return true when the data handed in was applied
     */
    boolean compile();

    void start();

    void handle(String data);
}
