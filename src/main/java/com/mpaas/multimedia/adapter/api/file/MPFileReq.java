/*
 * Carries the caller's file transfer parameters and converts them into the SDK's APFileReq, using
 * a different subset of fields for each direction. A download sends cloudId, with path as the save
 * location. An upload sends path as the upload identifier, together with data and alias. Callers
 * fill it through the setters before MPFileService reads it.
 */
package com.mpaas.multimedia.adapter.api.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;

public class MPFileReq {

    private String cloudId;
    private byte[] data;
    private String path;
    private String alias;

    APFileReq toDownloadReq(){
        APFileReq req = new APFileReq();
        req.setCloudId(this.cloudId);
        req.setSavePath(this.path);
        return req;
    }

    APFileReq toUploadReq(){
        APFileReq req = new APFileReq();
        // For uploads, path is not a save location but the identifier handed to the SDK.
        req.setUploadIdentifier(this.path);
        req.setUploadData(this.data);
        req.setAliasFileName(this.alias);
        return req;
    }

    public String getAlias() {
        return alias;
    }

    public String getCloudId() {
        return cloudId;
    }

    public byte[] getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
