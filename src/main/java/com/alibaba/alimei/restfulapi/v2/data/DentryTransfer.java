package com.alibaba.alimei.restfulapi.v2.data;

import java.util.List;
import java.util.Map;

/**
 * Server state of a drive move or copy: the entries created so far, the failed ones (path to
 * error code), a message, the status ("ok" when done), the id to poll the status with, and the
 * total number of entries to handle.
 */
public class DentryTransfer {

    private List<Dentry> dentries;
    private Map<String, Long> failed;
    private String msg;
    private String status;
    private String statusId;
    private long total;

    public List<Dentry> getDentries() {
        return dentries;
    }

    public void setDentries(List<Dentry> dentries) {
        this.dentries = dentries;
    }

    public Map<String, Long> getFailed() {
        return failed;
    }

    public void setFailed(Map<String, Long> failed) {
        this.failed = failed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
