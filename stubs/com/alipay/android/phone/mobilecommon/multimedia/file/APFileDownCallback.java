/*
 * Stand-in for the mPaaS multimedia download callback (the maker's SDK; a host, not served).
 */
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;

/**
 * Gets the events of one download task: start, progress, then finished or error with the response.
 */
public interface APFileDownCallback {
    void onDownloadStart(APMultimediaTaskModel taskModel);

    void onDownloadProgress(APMultimediaTaskModel taskModel, int progress, long loadedSize, long totalSize);

    void onDownloadBatchProgress(APMultimediaTaskModel taskModel, int index, int count, long loadedSize, long totalSize);

    void onDownloadFinished(APMultimediaTaskModel taskModel, APFileDownloadRsp rsp);

    void onDownloadError(APMultimediaTaskModel taskModel, APFileDownloadRsp rsp);
}
