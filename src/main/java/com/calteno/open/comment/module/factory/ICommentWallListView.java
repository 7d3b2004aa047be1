/*
 * Defines the contract a comment list must meet to sit inside CommentWall: it exposes its View,
 * reports scroll positions through TorchOnScrollListener, and reports pull gestures through its
 * own PullListenerProxy.
 */
package com.calteno.open.comment.module.factory;

import android.view.View;

import com.calteno.open.comment.protocal.CommentEntity;

import java.util.List;

public interface ICommentWallListView {
    //设置刷新模式，取值见 RefreshModel
    void setRefreshModel(int model);

    //点击新评论提示框时调用
    void clickNewComment();

    //获取列表 View
    View getListView();

    //设置滚动监听
    void setOnScrollListener(TorchOnScrollListener onScrollListener);

    //滚动到最后
    void scrollToEnd();

    //底部是否可见
    boolean isBottomVisible();

    //更新内容
    void updateData(List<CommentEntity> mUnfoldComments);

    //获取下拉监听代理
    PullListenerProxy getPullListenerProxy();

    void smoothScrollToEnd();

    /**
     * The values are plain distinct codes, not combinable bits, since 0x03 equals 0x01 | 0x02.
     */
    public interface RefreshModel {

        int NONE =0;

        int HEADER_AUTO_LOAD = 0x01;

        int HEADER_PULL_DOWN = 0x02;

        int FOOTER_AUTO_LOAD = 0x03;

        int FOOTER_PULL_DOWN = 0x04;
    }
}
