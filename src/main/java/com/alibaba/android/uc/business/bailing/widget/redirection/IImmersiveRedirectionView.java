package com.alibaba.android.uc.business.bailing.widget.redirection;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.carddata.Article;

/**
 * Redirection card for the immersive view. Callers bind an article and its related article, then
 * use canShow and isVisible to decide whether to display it.
 */
public interface IImmersiveRedirectionView {

    /**
     * 绑定数据
     *
     * @param article       展示的文章
     * @param samePostCover 关联文章
     */
    void bindData(Article article, Article samePostCover);

    /**
     * 当前数据是否可展示
     *
     * @return true or false
     */
    boolean canShow();

    /**
     * 清除数据 *
     */
    void clear();

    /**
     * 根据文章获取跳转链接
     */
    String getRedirectionUrl(@NonNull Article article);

    /**
     * 按需刷新 UI
     */
    void refreshUIIfNeed(boolean fromClick);

    /**
     * @return 是否可见
     */
    boolean isVisible();

    /**
     * 执行跳转
     */
    void performRedirectionWholeClick(@NonNull Article article);

    void setVisible(boolean visible);
}
