/*
 * Stand-in for com.alibaba.fastjson.JSONException (fastjson, the maker's JSON library; not fetched).
 * Thrown for malformed JSON or values that cannot be converted.
 */
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
        super();
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
