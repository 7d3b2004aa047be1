package com.alibaba.android.uc.framework.ui.widget.comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;

import java.util.Map;

/**
 * @Description: 评论输入框交互事件
 */
public interface InputCommentContext {

    //初始config
    @NonNull
    InputCommentConfig initConfig();

    //初始化已保留的输入
    @Nullable
    CommentInputBean initContent();

    //发送
    void sendMessage(CommentInputBean bean);

    //切换样式
    void onSwitchStyle(CommentInputBean bean);

    //切换位置
    void onLocationChanged(CommentInputBean bean);

    //输入框消失
    void onDismiss(CommentInputBean bean, boolean isSendOut);

    //埋点统计参数
    @NonNull
    Map<String, Object> getStatExt();
}
