/*
 * Lists bookshelf error kinds, each pairing a string code with a readable message; only
 * TOO_MANY_REQUEST exists.
 */
package com.calteno.open.book.bookshelf.model.utils.monitor;

public enum  BookshelfError {

    TOO_MANY_REQUEST("10429","Too Many Requests");

    public final String code;

    public final  String message;

    BookshelfError(String errorCode, String errorMessage) {
        this.code = errorCode;
        this.message = errorMessage;
    }

}
