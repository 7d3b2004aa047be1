package com.alibaba.android.uc.business.ugc.service.local;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.annotation.TaskStatus;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

/**
 * Access to rows of table_ugc_task. In UgcTaskDao every callback runs on the calling thread before
 * the method returns. A missing row or an empty result is passed as null, and a failed count as
 * -1. A null platform or pubChannel means that column is not filtered.
 */
public interface IUgcTaskDao {

    /**
     * 删除ugc任务表中的一行
     *
     * @param taskId   任务编号
     * @param callback 被删除的一行
     */
    void delete(@NonNull String taskId, @NonNull DataCallback<UgcTaskEntry> callback);

    /**
     * 插入一行ugc任务数据
     *
     * @param entry 任务数据
     */
    void insert(@NonNull UgcTaskEntry entry);

    /**
     * 查询一行ugc任务
     *
     * @param taskId   任务编号
     * @param callback 获取任务数据
     */
    void query(@NonNull String taskId, @NonNull DataCallback<UgcTaskEntry> callback);

    /**
     * 查询所有的行
     *
     * @param platform   主频、自媒体
     * @param pubChannel 发布渠道、圈子、评论
     * @param callback   所有的行
     */
    void queryAll(Integer platform, Integer pubChannel, @NonNull DataCallback<List<UgcTaskEntry>> callback);

    /**
     * 查询所有的行的数量
     *
     * @param platform   主频、自媒体
     * @param pubChannel 发布渠道、圈子、评论
     * @param callback   总的行数
     */
    void queryCount(Integer platform, Integer pubChannel, @NonNull DataCallback<Integer> callback);

    /**
     * 更新一行的进度
     *
     * @param taskId   任务编号
     * @param progress 进度
     * @param callback 无意义
     */
    void updateProgress(@NonNull String taskId, int progress, @NonNull DataCallback<Void> callback);

    /**
     * 更新一行的资源编号
     *
     * @param taskId     任务编号
     * @param resourceId 资源编号
     */
    void updateResourceId(@NonNull String taskId, @NonNull String resourceId);

    /**
     * 更新某一行或者所有行的状态
     *
     * @param taskId 任务编号，可空，为null时更新全部
     * @param status 状态
     */
    void updateStatus(String taskId, @TaskStatus int status);
}
