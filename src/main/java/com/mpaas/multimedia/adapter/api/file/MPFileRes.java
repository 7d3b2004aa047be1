/*
 * Flattens the SDK's download and upload responses into one result holding a return code, message
 * and trace id. For uploads only, it also holds the cloud id read back from the request carried in
 * the upload response. Instances come only from the two package-private factories that
 * MPFileService uses. The public setters let callers change a result afterwards.
 */
package com.mpaas.multimedia.adapter.api.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

public class MPFileRes {

    private String cloudId;
    private int code;
    private String msg;
    private String traceId;

    /**
     * Private, so results are built only through the factories below.
     */
    private MPFileRes(){ }

    static MPFileRes fromDownloadRsp(APFileDownloadRsp rsp){
        MPFileRes res = new MPFileRes();
        res.code = rsp.getRetCode();
        res.msg = rsp.getMsg();
        res.traceId = rsp.getTraceId();
        return res;
    }

    static MPFileRes fromUploadRsp(APFileUploadRsp rsp){
        MPFileRes res = new MPFileRes();
        // Download results keep cloudId null. Here it is taken from the request that the upload
        // response carries.
        res.cloudId = rsp.getFileReq().getCloudId();
        res.code = rsp.getRetCode();
        res.msg = rsp.getMsg();
        res.traceId = rsp.getTraceId();
        return res;
    }

    public String getCloudId() {
        return cloudId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
