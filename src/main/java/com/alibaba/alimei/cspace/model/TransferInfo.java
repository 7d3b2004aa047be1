/*
 * Holds the result of a file transfer request as returned by the REST layer's DentryTransfer,
 * copying its fields once in the constructor and exposing them through plain getters and setters.
 * The server's text status becomes one of two int codes, and statusId is kept for fetching the
 * asynchronous state later.
 */
package com.alibaba.alimei.cspace.model;

import com.alibaba.alimei.restfulapi.v2.data.Dentry;
import com.alibaba.alimei.restfulapi.v2.data.DentryTransfer;

import java.util.List;
import java.util.Map;

public class TransferInfo {

    /**
     * 处理成功
     */
    public static final int STATUS_COMPLETE = 1;

    /**
     * 处理中
     */
    public static final int STATUS_PROCESSING = 2;

    /**
     * 元文件信息数组
     */
    private List<Dentry> dentries;

    /**
     * 失败文件的id信息
     */
    private Map<String, Long> failed;

    /**
     * 异步状态说明
     */
    private String msg;

    /**
     * 处理状态
     */
    private int status;

    /**
     * 异步状态id. 取异步状态时传
     */
    private String statusId;

    /**
     * 要处理的总数
     */
    private long total;

    /**
     * Throws NullPointerException if dentryTransfer is null, since every field is read from it.
     */
    public TransferInfo(DentryTransfer dentryTransfer) {
        this.dentries = dentryTransfer.getDentries();
        this.failed = dentryTransfer.getFailed();
        this.msg = dentryTransfer.getMsg();
        // Only the exact string "ok" yields STATUS_COMPLETE (1); any other value, including null,
        // yields STATUS_PROCESSING (2).
        this.status = ("ok".equals(dentryTransfer.getStatus())) ? 1 : 2;
        this.statusId = dentryTransfer.getStatusId();
        this.total = dentryTransfer.getTotal();
    }

    public List<Dentry> getDentries() {
        return dentries;
    }

    public Map<String, Long> getFailed() {
        return failed;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusId() {
        return statusId;
    }

    public long getTotal() {
        return total;
    }

    public void setDentries(List<Dentry> dentries) {
        this.dentries = dentries;
    }

    public void setFailed(Map<String, Long> failed) {
        this.failed = failed;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Accepts any int; it is not checked against the two STATUS_ constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
