package com.selrovel.protocol.android;

import java.util.List;

/**
 * Supplies the login token that authenticates the connection and hears about its fate.
 */
public interface TokenListener {

    /**
     * Path of the register request sent after connecting, e.g. "/reg".
     */
    String authUri();

    /**
     * Request paths allowed before the connection is authenticated.
     */
    List<String> noAuthUris();

    String token();

    void tokenInvalid();

    void tokenRequired();

    void tokenAuthResult(AuthResult result);

    class AuthResult {
        public boolean success;
        public int code;
        public String reason;

        public AuthResult() {
        }

        public AuthResult(boolean success, int code, String reason) {
            this.success = success;
            this.code = code;
            this.reason = reason;
        }
    }
}
