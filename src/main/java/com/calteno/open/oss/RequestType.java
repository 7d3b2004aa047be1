/*
 * Names the transfer kinds; isUpload is true for the four upload kinds and false for DOWNLOAD or
 * null.
 */
package com.calteno.open.oss;

public enum RequestType {
    UPLOAD,
    UPLOAD_WITH_CALLBACK,
    MULTIPART_UPLOAD,
    RESUMABLE_UPLOAD,
    DOWNLOAD,;

    public static boolean isUpload(RequestType type) {
        return type != null && (type == UPLOAD || type == UPLOAD_WITH_CALLBACK || type == MULTIPART_UPLOAD || type == RESUMABLE_UPLOAD);
    }
}
