/*
 * Reports an upload's result: file path map, or error code and message.
 */
package com.calteno.open.tracker;

import java.util.Map;

public interface ITOCTraceUploadCallback {

    void onSuccess(Map<String, String> filePaths);

    void onFail(int errorCode, String errorMessage);
}
