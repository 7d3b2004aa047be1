/*
 * Defines string result codes, int error codes and EStatus objects that pair each int code with a
 * reason text. Each EStatus registers itself in a shared static map as it is built.
 * EStatus.valueOf can then turn a numeric code back into its object. Every constant at the bottom
 * is an anonymous subclass, because EStatus is abstract.
 */
package com.selrovel.protocol.upload;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface ErrorMsg {

    /**
     * These are strings and are kept apart from the int codes in Code below.
     */
    String NG_UPLOAD_INVALID = "4004";
    String NG_UPLOAD_RETRY = "5000";

    interface Code {
        int FILE_NOT_FOUND = 40001;
        int FILE_SIZE_ZERO = 40002;
        int UPLOAD_PARAMETER_EMPTY = 40003;
        int UPLOAD_TIMEOUT = 40005;
        int LWP_NETWORK_ERROR = 40006;
        int UPLOAD_SERVER_ERROR = 40007;
        int CHECKSUM_NOT_MATCH = 40008;
        int CLIENT_INTERRUPT = 40009;
        int FILE_READ_ERROR = 40010;
        int UNSUPPORT_FILE_FORMAT = 40011;
        int UPLOAD_CANCEL = 40012;
        int UPLOAD_RETRY = 40013;
        int UNKNOWN_ERROR = 40020;
    }

    abstract class EStatus {

        /**
         * One registry is shared by every EStatus instance, and each access locks on the map
         * itself. If a second instance is built with a code already present, put replaces the
         * earlier entry.
         */
        private static final Map<Integer, EStatus> ALL = new HashMap<Integer, EStatus>();
        private final int code;
        private final String reason;

        /**
         * Registration happens as a side effect of construction. The interface constants below
         * therefore appear in ALL only once ErrorMsg's own fields have been initialized.
         */
        public EStatus(int code, String reason) {
            synchronized (ALL) {
                this.code = code;
                this.reason = reason;
                ALL.put(code, this);
            }
        }

        /**
         * Looks up the registry by int code. valueOf(40013) returns UPLOAD_RETRY. valueOf(40004)
         * returns null, since no constant uses that code.
         */
        public static EStatus valueOf(int code) {
            synchronized (ALL) {
                return ALL.get(code);
            }
        }

        public int code() {
            return code;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Each constant below is its own anonymous class. The class check therefore keeps two
            // distinct constants from ever comparing equal, even if they share a code and a
            // reason.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            EStatus that = (EStatus) obj;

            return this.code == that.code && this.reason.equals(that.reason);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal objects hash alike.
            return Arrays.hashCode(new Object[]{code, reason});
        }

        public String reason() {
            return reason;
        }

        @Override
        public String toString() {
            // Only the number is returned, without the reason: CHECKSUM_NOT_MATCH prints as
            // "40008".
            return String.valueOf(code);
        }
    }

    /**
     * The empty braces create the anonymous subclass that the abstract EStatus requires before it
     * can be instantiated.
     */
    EStatus FILE_NOT_FOUND = new EStatus(Code.FILE_NOT_FOUND, "File not found") {
    };
    EStatus FILE_SIZE_ZERO = new EStatus(Code.FILE_SIZE_ZERO, "File size zero") {
    };
    EStatus UPLOAD_PARAMETER_EMPTY = new EStatus(Code.UPLOAD_PARAMETER_EMPTY, "Upload parameter empty") {
    };
    EStatus UPLOAD_TIMEOUT = new EStatus(Code.UPLOAD_TIMEOUT, "Upload timeout") {
    };
    EStatus LWP_NETWORK_ERROR = new EStatus(Code.LWP_NETWORK_ERROR, "LWP protocol network error") {
    };
    EStatus UPLOAD_SERVER_ERROR = new EStatus(Code.UPLOAD_SERVER_ERROR, "Upload server error") {
    };
    EStatus CHECKSUM_NOT_MATCH = new EStatus(Code.CHECKSUM_NOT_MATCH, "File checksum not match") {
    };
    EStatus CLIENT_INTERRUPT = new EStatus(Code.CLIENT_INTERRUPT, "Client interrupt upload") {
    };
    EStatus FILE_READ_ERROR = new EStatus(Code.FILE_READ_ERROR, "File read error") {
    };
    EStatus UNSUPPORT_FILE_FORMAT = new EStatus(Code.UNSUPPORT_FILE_FORMAT, "Unsupport file error") {
    };
    EStatus UPLOAD_CANCEL = new EStatus(Code.UPLOAD_CANCEL, "upload cancel") {
    };
    EStatus UPLOAD_RETRY = new EStatus(Code.UPLOAD_RETRY, "upload retry") {
    };
    EStatus UNKNOWN_ERROR = new EStatus(Code.UNKNOWN_ERROR, "Unknown error") {
    };

}
