package com.alibaba.alimei.restfulapi.response.data;

/**
 * Answer to a revoke request: the id of the server task that takes the mail back. An empty task id
 * means nothing was started.
 */
public class RevokeResult {

    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "RevokeResult [taskId=" + taskId + "]";
    }
}
