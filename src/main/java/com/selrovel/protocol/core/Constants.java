package com.selrovel.protocol.core;

/**
 * Constants of the long-connection protocol, shared by requests and responses.
 */
public interface Constants {

    String UTF_8 = "UTF-8";

    /**
     * Status line of a response. Codes follow HTTP where they exist; 600 marks a broken network
     * and 900 an error that fits none of the others.
     */
    enum Status {
        TRYING(100),
        OK(200),
        ACCEPTED(202),
        PARTIAL(206),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        FORBIDDEN(403),
        NOT_FOUND(404),
        REQUEST_TIMEOUT(408),
        REQUEST_CANCELLED(422),
        INTERNAL_SERVER_ERROR(500),
        SERVICE_UNAVAILABLE(505),
        NETWORK_BROKEN(600),
        UNKNOWN(900);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        /**
         * The status with that code; UNKNOWN for a code not listed.
         */
        public static Status valueOf(int code) {
            for (Status s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return UNKNOWN;
        }
    }
}
