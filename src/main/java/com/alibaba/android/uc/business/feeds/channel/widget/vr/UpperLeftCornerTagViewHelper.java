/*
 * Puts a row of text tags in the upper-left corner of a card and fills it from an article's marks.
 * attach must run first: it creates the tag container inside the given FrameLayout and sets its
 * height and margins from the style type. Until then bind and unbind do nothing, because the
 * container field is still null. bind then rebuilds one OpMarkDescView per mark. It reads the
 * height that attach chose to decide whether each tag wraps its content or fills the row. unbind
 * releases the children that the last bind created.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.vr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Desc: 左上角顶部标签 Helper类
 */
public class UpperLeftCornerTagViewHelper {
    
    /**
     * With flag set to false, lint treats these as exclusive values rather than bit flags, so
     * callers should pass exactly one of the three constants.
     */
    @IntDef(flag = false, value = {
            TagViewStyleType.STYLE_TYPE_COMMON, TagViewStyleType.STYLE_TYPE_LIVE_LARGE, TagViewStyleType.STYLE_TYPE_LIVE_SMALL
    })
    public @interface TagViewStyleType {
        /**
         * 普通标签
         */
        int STYLE_TYPE_COMMON = 1;

        /**
         * 直播标签 顶部大板式 放大显示
         */
        int STYLE_TYPE_LIVE_LARGE = 2;

        /**
         * 直播标签 顶部窄板式 小格式显示
         */
        int STYLE_TYPE_LIVE_SMALL = 3;
    }

    /**
     * 标签容器
     */
    private AdaptiveTagContainerView tagContainer;

    /**
     * 在容器中添加 合适的左上角顶部标签 UI
     *
     * @param rootContainer 添加标签视图的容器
     */
    public void attach(@NonNull FrameLayout rootContainer) {
        // The common style gives a WRAP_CONTENT height and a dimen_4 margin on the left and top.
        attach(rootContainer, TagViewStyleType.STYLE_TYPE_COMMON);
    }

    /**
     * 将文字标签容器 添加到上层容器
     *
     * @param rootContainer 添加标签视图的容器
     * @param styleType 标签实际样式的枚举类型
     */
    public void attach(@NonNull FrameLayout rootContainer, @TagViewStyleType int styleType) {
        // If there is no context, no container is created, so the field keeps its earlier value
        // and a first-time caller's later bind and unbind stay no-ops.
        final Context context = rootContainer.getContext();
        if (context == null) {
            return;
        }

        // Each attach replaces the field. A container added by an earlier attach stays in its old
        // parent, but this helper no longer binds or unbinds it.
        tagContainer = new AdaptiveTagContainerView(context);

        // 获取不同类型左上角标签的高度
        int height = getOpMakHeight(styleType);

        // 标签容器控件总是像 FILL_PARENT宽度 自适应高度 或 像素宽高
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        // START rather than LEFT puts the tags on the leading edge in right-to-left layouts.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // 不同样式的标签 距离父控件左侧和顶部的px值不同
        layoutParams.leftMargin = layoutParams.topMargin = getStyleLeftMargin(styleType);

        // 将标签容器添加到父容器中
        rootContainer.addView(tagContainer, layoutParams);
    }

    /**
     * 获取不同类型左上角标签的高度
     * @param styleType 标签实际样式的枚举类型
     * @return int
     */
    public static int getOpMakHeight(@TagViewStyleType int styleType) {
        // The live styles get a fixed pixel height from dimen resources. The common style, and any
        // value outside the three constants, falls through to WRAP_CONTENT, which bindMarkViews
        // compares against later.
        switch (styleType) {
            case TagViewStyleType.STYLE_TYPE_LIVE_LARGE:
                return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22);
            case TagViewStyleType.STYLE_TYPE_LIVE_SMALL:
                return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
            default:
                return LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 左上角标签距离父控件左侧和顶部的px值
     * 默认0 若是普通标签样式 margin为 infoflow_common_dimen_4
     *
     * @param styleType 标签实际样式的枚举类型
     */
    private int getStyleLeftMargin(@TagViewStyleType int styleType) {
        // Only the common style is inset; the live styles sit flush in the corner with a margin of
        // 0 on both left and top.
        int leftMargin = 0;
        if (styleType == TagViewStyleType.STYLE_TYPE_COMMON) {
            leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        }
        return leftMargin;
    }

    /**
     * 绑定实体数据
     *
     * @param article 包含提供给标签容器的实体数据
     */
    public void bind(Article article) {
        // A null article becomes a null item, which hides the container rather than leaving stale
        // tags visible.
        bind(article == null ? null : article.getBean());
    }

    /**
     * 绑定实体数据
     *
     * @param articleItem 提供给标签容器的实体数据
     */
    public void bind(ArticleItem articleItem) {
        // bind called before a successful attach has no container to fill and does nothing.
        if (tagContainer == null) {
            return;
        }

        // Hiding the container when there are no marks matters for reused card views, where the
        // previous article's tags would otherwise stay visible.
        if (articleItem == null || CollectionUtil.isEmpty(articleItem.marks)) {
            tagContainer.setVisibility(View.GONE);
            return;
        }

        // 根据数据 显示所有文字标签
        bindMarkViews(articleItem);
    }

    /**
     * 绑定并显示所有标签
     */
    private void bindMarkViews(ArticleItem articleItem) {
        // 先置为显示
        tagContainer.setVisibility(View.VISIBLE);
        // 清除所有标签信息，防止脏数据
        tagContainer.removeAllViews();
        // 添加并绑定数据到各个标签控件
        int size = articleItem.marks.size();
        // Tags are added in list order, and each one gets a right margin that spaces it from the
        // next.
        for (int i = 0; i < size; i++) {
            OpMark mark = articleItem.marks.get(i);
            // A fresh view is built for each mark because removeAllViews just discarded the
            // previous set.
            OpMarkDescView opMarkDescView = new OpMarkDescView(tagContainer.getContext());
            opMarkDescView.bind(mark);
            // 更新添加视图的 布局模式 和 视图间距
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, tagContainer.getLayoutParams().height == LayoutParams.WRAP_CONTENT
                    ? LayoutParams.WRAP_CONTENT
                    // 填满父容器的高度
                    : LayoutParams.MATCH_PARENT);
            // The child height follows the container. With a live style the container has a fixed
            // height, so each tag uses MATCH_PARENT and fills it. With the common style the
            // container wraps, so each tag wraps too.
            layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            tagContainer.addView(opMarkDescView, layoutParams);
        }
    }

    /**
     * 解绑所有标签控件
     */
    public void unbind() {
        if (tagContainer == null) {
            return;
        }
        // Only unbinds the child views; they stay in the container until the next bind removes
        // them.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            ((OpMarkDescView)tagContainer.getChildAt(i)).unbind();
        }
    }
}
