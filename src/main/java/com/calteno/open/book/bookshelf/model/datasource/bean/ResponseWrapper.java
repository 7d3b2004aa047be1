/*
 * Carries either a success payload or a failure code and message. The two static factories are the
 * only way to create one, and each fills just its own fields, leaving the others null.
 */
package com.calteno.open.book.bookshelf.model.datasource.bean;

public final class ResponseWrapper<T> {

    private boolean success;

    private String code;

    private String message;

    private T payload;

    private ResponseWrapper() {
    }

    public static <T> ResponseWrapper<T> failed(String code, String message) {
        // Built with the raw type, then returned as ResponseWrapper<T> through unchecked
        // conversion.
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.success = false;
        wrapper.code = code;
        wrapper.message = message;
        return wrapper;
    }

    public static <T> ResponseWrapper<T> success(T payload) {
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.success = true;
        wrapper.payload = payload;
        return wrapper;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getPayload() {
        return payload;
    }

    public boolean isSuccess() {
        return success;
    }
}
