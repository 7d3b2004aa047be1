/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * result of an image upload: the task (with the cloud id the file got) and the outcome.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

public class APImageUploadRsp {

    private final APMultimediaTaskModel taskStatus;
    private final APImageRetMsg retmsg;

    public APImageUploadRsp(APMultimediaTaskModel taskStatus, APImageRetMsg retmsg) {
        this.taskStatus = taskStatus;
        this.retmsg = retmsg;
    }

    public APMultimediaTaskModel getTaskStatus() {
        return taskStatus;
    }

    public APImageRetMsg getRetmsg() {
        return retmsg;
    }
}
