package com.selrovel.protocol.media;

/**
 * A media id could not be packed into or unpacked from its text form.
 */
public class MediaIdEncodingException extends Exception {

    private static final long serialVersionUID = 1L;

    public MediaIdEncodingException(String message) {
        super(message);
    }

    public MediaIdEncodingException(Throwable cause) {
        super(cause);
    }

    public MediaIdEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
