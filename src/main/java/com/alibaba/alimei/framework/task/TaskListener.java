/*
 * Callbacks that AbsTask sends before execution, on progress, on cancel and on success or failure.
 */
package com.alibaba.alimei.framework.task;

public interface TaskListener {

    /**
     * 取消任务
     */
    void onCancel(AbsTask paramAbsTask);

    void onExecuteProgress(AbsTask paramAbsTask, int paramInt);

    void onExecuteSuccess(AbsTask paramAbsTask);

    void onFailure(AbsTask paramAbsTask);

    /**
     * 执行之前
     */
    void onPreExecute(AbsTask paramAbsTask);
}
