package com.alibaba.android.ding.data.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.SingleChatTaskStatModel;
import unnamed.ConversationBoardModel;
import unnamed.RemoveTaskExecutorModel;
import unnamed.TransferTaskModel;
import unnamed.ExecutorFinishStatusModel;
import unnamed.CreateTaskResultModel;
import unnamed.CreateTaskModel;
import unnamed.SubTaskModel;
import unnamed.ApiCallback;
import unnamed.Callback2;
import unnamed.IdlService;

/**
 * Name:IDLDingTaskService
 * Description:钉钉任务服务
 */
@AppName(value = "DD")
public interface IDLDingTaskService extends IdlService {

    /**
     * 改变执行人完成状态
     */
    void changeExecutorFinishStatus(ExecutorFinishStatusModel request, ApiCallback<Void> callback);


    /**
     * 创建任务
     */
    void createTask(CreateTaskModel request, ApiCallback<CreateTaskResultModel> callback);


    /**
     * 转交任务
     */
    void transferTask(TransferTaskModel request, Callback2<Void> callback);

    /**
     * 移除任务执行人
     */
    void removeTaskExecutor(RemoveTaskExecutorModel request, Callback2<Void> callback);


    /**
     * 获取单聊任务统计
     */
    void getSingleChatTaskStat(long taskId, Callback2<SingleChatTaskStatModel> callback);

    /**
     * 获取子任务列表
     */
    void getSubTaskModels(long offset, long length, int role, Callback2<List<SubTaskModel>> callback);


    /**
     * 列出会话的看板
     */
    void listBoardsByCid(String cid, Callback2<List<ConversationBoardModel>> callback);
}
