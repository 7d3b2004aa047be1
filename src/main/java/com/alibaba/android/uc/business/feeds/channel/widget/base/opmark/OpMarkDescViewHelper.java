/*
 * Adds an operation-mark label to a card's FrameLayout, either at the bottom right over a
 * full-width gradient-like mask strip or at the top right without a mask, and fills it from
 * article data. An attach call must come first: attach or attachTop builds the views through
 * layoutViews and stores them in the two fields, and until then every bind, unbind and mask call
 * does nothing. Bottom binding builds the mark from the item description and forces the
 * icon-plus-text type, while bindTop passes the item's label through unchanged.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base.opmark;

import static com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 底部角标辅助类
 * <p>
 */
public class OpMarkDescViewHelper {

    /**
     * Created anew on every attach; null until the first attach, which makes the bind methods
     * return early.
     */
    private OpMarkDescView descView;

    /**
     * Only created for the bottom position; the top position never assigns it.
     */
    private View maskView;

    public void attach(@NonNull FrameLayout parent) {
        attach(parent, true);
    }


    public void attachTop(@NonNull FrameLayout parent) {
        attachTop(parent, 1);
    }

    public void bind(Article article) {
        bind(article == null ? null : article.getBean());
    }

    public void bindTop(Article article) {
        if (descView == null) {
            return;
        }

        OpMark opMark = null;
        // Both the article and its bean are checked, so a missing article or bean binds a null
        // mark, which the label view treats as nothing to show.
        if (article != null && article.getBean() != null) {
            opMark = article.getBean().label;
        }
        descView.bind(opMark);
    }

    public void hideMaskView() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    public void showMaskView() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void unbind() {
        if (descView != null) {
            descView.unbind();
        }
    }


    public void attach(@NonNull FrameLayout parent, boolean paddingAdaptPicture) {
        layoutViews(parent, RightPosition.BOTTOM, paddingAdaptPicture);
    }

    /**
     * 从右上角展示角标
     */
    public void attachTop(@NonNull FrameLayout parent, @UpperLeftCornerTagViewHelper.TagViewStyleType int tagType) {
        layoutViews(parent, RightPosition.TOP, false);
        // Non-null here because layoutViews has just added descView with FrameLayout params; only
        // the height is overridden to match the corner tag style, the width stays wrap-content.
        ViewGroup.LayoutParams layoutParams = descView.getLayoutParams();
        layoutParams.height = UpperLeftCornerTagViewHelper.getOpMakHeight(tagType);

        descView.setLayoutParams(layoutParams);
    }

    private void layoutViews(@NonNull FrameLayout parent, RightPosition position, boolean paddingAdaptPicture) {
        // Views from an earlier attach are detached first so re-attaching to a parent does not
        // stack a second label and mask.
        ViewUtils.removeViewFromParent(maskView);
        ViewUtils.removeViewFromParent(descView);

        Context context = parent.getContext();

        if (position == RightPosition.BOTTOM) {
            maskView = ImageTextMaskView.build().create(
                    context,
                    paddingAdaptPicture ? getDimenInt(R.dimen.infoflow_item_image_radius) : 0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getDimenInt(R.dimen.infoflow_common_dimen_30));
            layoutParams.gravity = Gravity.BOTTOM;
            parent.addView(maskView, layoutParams);
        }

        descView = new OpMarkDescView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == RightPosition.BOTTOM) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.bottomMargin = getDimenInt(R.dimen.infoflow_common_dimen_7);
            layoutParams.rightMargin = getDimenInt(R.dimen.infoflow_common_dimen_8);
        } else {
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // Top placement uses the same small inset for both the top and right edges.
            layoutParams.topMargin = layoutParams.rightMargin = getDimenInt(R.dimen.infoflow_common_dimen_4);
        }

        parent.addView(descView, layoutParams);
    }

    public void bind(ArticleItem bean) {
        if (descView == null) {
            return;
        }

        OpMark opMark = null;
        if (bean != null && bean.extension != null) {
            // The mark object taken from the bean is changed in place below, so its content and
            // type stay modified on the bean afterwards.
            opMark = bean.extension.descOpMark;
        }

        if (opMark == null) {
            opMark = new OpMark();
            // With no mark in the extension a fresh one is built from the description; a null bean
            // gives null content.
            opMark.setContent(bean == null ? null : bean.desc);
        } else if (StringUtil.isEmpty(opMark.getContent())) {
            // Reaching here means opMark came from bean.extension, so bean is non-null.
            opMark.setContent(bean.desc);
        }
        // Type 1 is forced whatever the server sent, so the label always uses the icon-plus-text
        // mode.
        opMark.setType(1);
        descView.bind(opMark);

        if (maskView != null) {
            // The mask follows the label's visibility, so it disappears whenever the label view
            // hides itself.
            maskView.setVisibility(descView.getVisibility());
        }
    }


    private enum RightPosition {
        TOP,
        BOTTOM,
    }

}
