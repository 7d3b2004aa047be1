/*
 * Describes a blacklist entry by open id, status and last-modify time, with an enum that maps
 * numeric status codes to named states.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public interface Blacklist extends Serializable {
    public static enum BlacklistStatus {
        NORMAL(-1l), BLACKLISTING(0l), BLACKLISTED(1l), BOTH(2l);

        private long status;

        BlacklistStatus(long status) {
            this.status = status;
        }

        /**
         * Scans all values in order; an unmatched code such as 5 falls back to NORMAL, the same
         * result as -1.
         */
        public static BlacklistStatus fromValue(long status) {
            for (BlacklistStatus this_status : BlacklistStatus.values()) {
                if (this_status.status == status) {
                    return this_status;
                }
            }
            return NORMAL;
        }

        public long getStatus() {
            return status;
        }
    }
    public long getOpenId();

    public BlacklistStatus getStatus();

    public long getLastModify();
}
