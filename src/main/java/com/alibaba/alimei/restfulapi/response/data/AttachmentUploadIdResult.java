package com.alibaba.alimei.restfulapi.response.data;

/**
 * Answer to the request for an upload id: code 0 and the id on success, otherwise the error code
 * (3 or 18 not enough space, 15 file too large...).
 */
public class AttachmentUploadIdResult {

    private int code;

    private String uploadid;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUploadid() {
        return uploadid;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [code=" + code + ", uploadid=" + uploadid + ", msg=" + msg + "]";
    }
}
