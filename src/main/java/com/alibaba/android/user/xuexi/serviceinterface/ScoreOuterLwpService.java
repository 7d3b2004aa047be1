/*
 * Declares remote calls for a user's study score: the current total, scores per day, the user's
 * department and its ranking, and a paged list of score and income entries. Every call takes a
 * request model and answers through a RequestHandler with a generic LwpResponse rather than a
 * typed model.
 */
package com.alibaba.android.user.xuexi.serviceinterface;

import com.selrovel.idl.AppName;
import com.selrovel.idl.service.SClient;

/**
 * Extends SClient, while XueXiAppCSIService and AuthOrgIService extend SRemote.
 */
@AppName("DD")
public interface ScoreOuterLwpService extends SClient{
    /**
     * 获取用户当前学习积分：学习积分+收入积分+等级
     * @param lwpNoneParam
     * @param handler
     */
    public void getCurrentScore(com.alibaba.android.user.xuexi.model.LwpNoneParam lwpNoneParam, com.selrovel.idl.client.RequestHandler<com.alibaba
            .android.dingtalkbase.security.LwpResponse> handler);

    /**
     * 按天获取用户的学习积分
     * @param param
     * @param handler
     */
    public void getDaysScore(com.alibaba.android.user.xuexi.model.LwpQueryDaysScoreParam param, com.selrovel.idl.client.RequestHandler<com.alibaba
            .android.dingtalkbase.security.LwpResponse> handler);

    /**
     * 获取用户所在部门及部门排行榜信息
     * @param lwpNoneParam
     * @param handler
     */
    public void getUserInfo(com.alibaba.android.user.xuexi.model.LwpNoneParam lwpNoneParam, com.selrovel.idl.client.RequestHandler<com.alibaba.android
            .dingtalkbase.security.LwpResponse> handler);

    /**
     * 分页获取条获取用户的学习积分/收入列表
     * 页码
     * @param lwpNormalPageParam
     * @param handler
     */
    public void queryScoreDetailByPage(com.alibaba.android.user.xuexi.model.LwpNormalPageParam lwpNormalPageParam, com.selrovel.idl.client.RequestHandler<com.alibaba.android.dingtalkbase.security.LwpResponse> handler);

}
