/*
 * Receives the ids of a log batch after its upload succeeds or fails.
 */
package com.calteno.open.seer.upload.service;

import java.util.List;

public interface IUploadCallback {
    void onUploadSuccess(List<Long> logIds);

    void onUploadFailed(List<Long> logIds);

}
