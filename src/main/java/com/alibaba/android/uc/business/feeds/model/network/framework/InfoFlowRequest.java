/*
 * Declares only a three-value state enum for feed requests: initial, started and complete.
 */
package com.alibaba.android.uc.business.feeds.model.network.framework;

public interface InfoFlowRequest {

    enum State {
        INIT, STARTED, COMPLETE;
    }

}
