package com.alibaba.alimei.restfulapi.response.data;

/**
 * Answer to one uploaded chunk: code 0 on success (an error code otherwise), the HTTP status, and
 * once the last chunk is in, the path of the stored file.
 */
public class AttachmentChunkedUploadResult {

    private int code;

    private int statusCode;

    private String filePath;

    private long size;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AttachmentChunkedUploadResult [code=" + code + ", statusCode=" + statusCode
                + ", filePath=" + filePath + ", size=" + size + ", msg=" + msg + "]";
    }
}
