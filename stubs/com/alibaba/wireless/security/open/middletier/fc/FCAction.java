/*
 * Stand-in for the security guard SDK (the maker's native security library; not served): the
 * actions the traffic-control component can choose for a blocked request.
 */
package com.alibaba.wireless.security.open.middletier.fc;

public class FCAction {

    public enum FCMainAction {
        SUCCESS,
        FAIL,
        CANCEL,
        RETRY,
        TIMEOUT
    }

    public enum FCSubAction {
        NONE(0L),
        LOGIN(1L),
        WUA(2L);

        private final long value;

        FCSubAction(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }
}
