/*
 * Flattens the SDK's image download and upload responses into one result that callbacks receive.
 * Both factories read the code and message from the response's ret message, turning the code enum
 * into its int value. Downloads also carry the image bytes and loadFrom, and uploads carry the
 * cloud id from the task status. Fields that a direction doesn't fill stay null or zero.
 */
package com.mpaas.multimedia.adapter.api.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;

public class MPImageRes {

    private String cloudId;
    private int loadFrom;
    private String msg;
    private int code;
    private byte[] data;

    private MPImageRes(){}

    /**
     * Reads imageData and loadFrom as public fields of the response; cloudId stays null.
     */
    static  MPImageRes fromDownloadRsp(APImageDownloadRsp rsp){
        MPImageRes res = new MPImageRes();
        res.data = rsp.imageData;
        res.loadFrom = rsp.loadFrom;
        res.code = rsp.getRetmsg().getCode().value();
        res.msg = rsp.getRetmsg().getMsg();
        return res;
    }

    static MPImageRes fromUploadRsp(APImageUploadRsp rsp){
        MPImageRes res = new MPImageRes();
        // The cloud id comes from the task status, the same model MPImageService wraps as the
        // MPMediaTask for upload callbacks.
        res.cloudId = rsp.getTaskStatus().getCloudId();
        res.code = rsp.getRetmsg().getCode().value();
        res.msg = rsp.getRetmsg().getMsg();
        return res;
    }

    public String getCloudId() {
        return cloudId;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public int getLoadFrom() {
        return loadFrom;
    }

    public String getMsg() {
        return msg;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLoadFrom(int loadFrom) {
        this.loadFrom = loadFrom;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
