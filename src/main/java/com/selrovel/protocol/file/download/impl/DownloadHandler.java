/*
 * Default handler that accepts every segment, completion and error by returning true; subclasses
 * override these hooks to store data, and a false return from progress or success makes the task
 * report FILE_HANDLE_ERROR.
 */
package com.selrovel.protocol.file.download.impl;

import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;

public class DownloadHandler {

    protected FileItem mFileItem;

    public DownloadHandler(FileItem fileItem) {
        mFileItem = fileItem;
    }

    public boolean handleProgress(FileSegment segment) {
        return true;
    }

    public boolean handleSuccess(FileSegment segment) {
        return true;
    }

    public boolean handleException(String exceptionCode, String exceptionReason) {
        return true;
    }
}
