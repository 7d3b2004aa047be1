/*
 * Stand-in for the mPaaS multimedia file request (com.alipay.android.phone.mobilecommon.multimedia, the
 * maker's SDK; a host, not served): what to download (cloud id, save path) or upload (path or bytes, alias).
 */
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

import java.io.Serializable;

public class APFileReq implements Serializable {
    private String cloudId;
    private String savePath;
    private String uploadIdentifier;
    private byte[] uploadData;
    private String aliasFileName;

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUploadIdentifier() {
        return uploadIdentifier;
    }

    public void setUploadIdentifier(String uploadIdentifier) {
        this.uploadIdentifier = uploadIdentifier;
    }

    public byte[] getUploadData() {
        return uploadData;
    }

    public void setUploadData(byte[] uploadData) {
        this.uploadData = uploadData;
    }

    public String getAliasFileName() {
        return aliasFileName;
    }

    public void setAliasFileName(String aliasFileName) {
        this.aliasFileName = aliasFileName;
    }
}
