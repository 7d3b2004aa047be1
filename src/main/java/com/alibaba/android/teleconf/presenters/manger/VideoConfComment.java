package com.alibaba.android.teleconf.presenters.manger;

import com.alibaba.android.teleconf.data.ConfCommentContentModel;

import java.util.List;

/**
 * Contract between the comment list view and its presenter.
 */
public class VideoConfComment {

  /**
   * Call initComment first; destroy releases the view and unregisters push listening.
   */
  public interface CommentPresenter {
    /**
     * 入口函数
     *
     * @param view 评论列表视图
     */
    void initComment(CommentView view);

    /**
     * 请求更多数据
     *
     * @param lastTime 翻页参数，时间戳
     */
    void getData(String lastTime);

    /**
     * 发送评论
     *
     * @param content 评论内容
     */
    void sendComment(String content);

    /**
     * 反注册 & 释放
     */
    void destroy();
  }

  /**
   * setAdapter hands over a list that the presenter later mutates in place before calling the
   * notify methods.
   */
  public interface CommentView {
    /**
     * 评论列表 通知更新
     */
    void notifyAdapter();

    /**
     * 评论列表 通知更新, 并滚动
     */
    void notifyAndScroll();

    /**
     * 评论拉取失败
     *
     * @param code    返回码
     * @param message 异常信息
     */
    void showCommentError(String code, String message);

    /**
     * 设置列表
     *
     * @param list 列表内容
     */
    void setAdapter(List<ConfCommentContentModel> list);
  }

}
