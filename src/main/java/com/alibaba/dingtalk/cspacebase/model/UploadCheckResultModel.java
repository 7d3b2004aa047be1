package com.alibaba.dingtalk.cspacebase.model;

/**
 * Server answer to "may these files be uploaded here": status -1 when nothing stands in the way,
 * 1 when a file of the same name exists (the user chooses overwrite or keep both), 2 when the
 * upload is refused; tips holds the server's message.
 */
public class UploadCheckResultModel {

    private int status = -1;
    private String tips;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
