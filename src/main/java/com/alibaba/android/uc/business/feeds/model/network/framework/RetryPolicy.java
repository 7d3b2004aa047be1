/*
 * Holds only a checked exception type that carries no message or cause.
 */
package com.alibaba.android.uc.business.feeds.model.network.framework;

final class RetryPolicy {

    static class ShouldRetryException extends Exception {

        private static final long serialVersionUID = 1L;

        public ShouldRetryException(){
            super();
        }

    }

}
