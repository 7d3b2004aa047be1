/*
 * Renders one single-image timeline item: a title on the left and a fixed-size image pinned to the
 * top-right of a ConstraintLayout. Three overlays sit on the image: a bottom mask strip, an
 * op-mark label and an upper-left corner tag. The constructor creates the image first because the
 * title, mask, tag and label are all constrained to the image's id. bind fills the title, reads a
 * per-item read flag from user preferences, loads the first thumbnail, and binds the label and
 * tag. unbind clears them again. On folding-screen devices the image size is recomputed on every
 * bind and whenever a size change is reported.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeConstraintLayout;

@SuppressLint("ViewConstructor")
public class TimelineStyleType1SubCard extends TimelineWrappedSubCard<ThemeConstraintLayout> {
    private static transient IpChange $ipChange;

    /**
     * Fixed view ids that let each ConstraintSet link children to one another, most of all to the
     * image.
     */
    private interface ViewIds {
        int imageId = R.id.general_card_image_id;
        int titleId = R.id.general_card_title_id;
        int vrTagId = R.id.general_card_vr_tag_id;
        int maskId = R.id.st_feeds_card_mask;
        int bottomMarkId = R.id.st_feeds_card_bottom_mark;
    }

    /**
     * 文本图片卡片标题
     */
    private TitleTextView title;
    /**
     * 图片布局
     */
    private RatioImageView image;
    /**
     * opMarkDesc 遮罩层
     */
    private View mask;
    /**
     * 底部的摘要标识
     */
    private OpMarkDescView opMarkDesc;
    /**
     * 左上角标签
     */
    private UpperLeftCornerTagViewHelper cornerTagHelper;

    /**
     * The init order matters. Each ConstraintSet clones the layout's current children, and every
     * later view refers to imageId, so the image must already exist when the others are added.
     */
    public TimelineStyleType1SubCard(Context context, IObserver observer) {
        super(context, observer);
        initImage();
        initSourceText();
        initMask();
        initCornerTag();
    }

    private void initImage() {
        if (AndroidInstantRuntime.support($ipChange, "85630")) {
            $ipChange.ipc$dispatch("85630", new Object[]{this});
            return;
        }
        // Width comes from the three-image item width, and height is derived from that width. Both
        // are also written into the constraint set below.
        int width = getImageWidth();
        int height = getImageHeight();
        image = new RatioImageView(getContext());
        image.setRatio(0.6666667F);
        image.setId(ViewIds.imageId);
        // On folding-screen devices the image gets explicit width/height layout params. Otherwise
        // it is added with default params, and its size comes from the constraint set only.
        if (FoldScreenUtil.isFoldingScreenDevice()) {//折叠屏卡片宽度策略WIDTH_FIXED
            ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(width, height);
            cardView.addView(image,imageParams);
        } else {
            cardView.addView(image);
        }
        // Whenever a size update is reported for the image, its width and height are recomputed
        // and applied. Nothing changes if the image has no layout params yet.
        FoldScreenUtil.registerReceiver(getContext(), image, new UpdateViewSizeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void updateViewSize(@NonNull Context context, @NonNull View view, @NonNull ViewGroup.LayoutParams oldLayoutParams) {
                if (AndroidInstantRuntime.support($ipChange, "85625")) {
                    $ipChange.ipc$dispatch("85625", new Object[]{this, context, view, oldLayoutParams});
                    return;
                }
                int width = getImageWidth();
                int height = getImageHeight();
                ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                if (imageParams != null) {
                    imageParams.width = width;
                    imageParams.height = height;
                    image.setLayoutParams(imageParams);
                }
            }
        });
        // Pins the image to the parent's top and right edges with a fixed size. applyTo writes the
        // result back onto the card view.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cardView);
        constraintSet.connect(ViewIds.imageId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(ViewIds.imageId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.constrainWidth(ViewIds.imageId, width);
        constraintSet.constrainHeight(ViewIds.imageId, height);
        constraintSet.applyTo(cardView);
    }

    private void initSourceText() {
        if (AndroidInstantRuntime.support($ipChange, "85632")) {
            $ipChange.ipc$dispatch("85632", new Object[]{this});
            return;
        }
        title = new TitleTextView(getContext());

        title.setIncludeFontPadding(false);
        // The maximum line count is taken from the style helper for style 1, and longer text is
        // ellipsized at the end.
        title.setMaxLines(STCardStyleHelper.getTitleMaxLine(1));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setId(ViewIds.titleId);
        cardView.addView(title);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cardView);
        constraintSet.connect(ViewIds.titleId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        // The title fills the space from the parent's start to 16dp before the image. Its top is
        // aligned with the image top and its bottom with the parent bottom.
        constraintSet.connect(ViewIds.titleId, ConstraintSet.END, ViewIds.imageId, ConstraintSet.START, ResHelper.dpToPxI(16F));
        constraintSet.connect(ViewIds.titleId, ConstraintSet.TOP, ViewIds.imageId, ConstraintSet.TOP);
        constraintSet.connect(ViewIds.titleId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // 0 即 LayoutParams.MATCH_CONSTRAINT
        constraintSet.constrainWidth(ViewIds.titleId, 0);
        constraintSet.applyTo(cardView);
    }

    private void initMask() {
        if (AndroidInstantRuntime.support($ipChange, "85631")) {
            $ipChange.ipc$dispatch("85631", new Object[]{this});
            return;
        }
        mask = ImageTextMaskView.build().create(getContext());
        //默认隐藏
        mask.setVisibility(View.GONE);
        mask.setId(ViewIds.maskId);
        cardView.addView(mask);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cardView);
        // The strip spans the image's width along its bottom edge, with a height from the 30
        // dimension. bindOpMarkDesc later makes its visibility match the label's.
        constraintSet.connect(ViewIds.maskId, ConstraintSet.END, ViewIds.imageId, ConstraintSet.END);
        constraintSet.connect(ViewIds.maskId, ConstraintSet.START, ViewIds.imageId, ConstraintSet.START);
        constraintSet.connect(ViewIds.maskId, ConstraintSet.BOTTOM, ViewIds.imageId, ConstraintSet.BOTTOM);
        constraintSet.constrainWidth(ViewIds.maskId, 0);
        constraintSet.constrainHeight(ViewIds.maskId, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30));
        constraintSet.applyTo(cardView);
    }

    private void initCornerTag() {
        if (AndroidInstantRuntime.support($ipChange, "85633")) {
            $ipChange.ipc$dispatch("85633", new Object[]{this});
            return;
        }
        // The corner tag sits in its own FrameLayout container anchored to the image's top-left
        // corner. The helper attached to that container does the binding.
        FrameLayout vr_container = new FrameLayout(getContext());
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(vr_container);
        vr_container.setId(ViewIds.vrTagId);
        cardView.addView(vr_container);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cardView);
        constraintSet.connect(ViewIds.vrTagId, ConstraintSet.START, ViewIds.imageId, ConstraintSet.START);
        constraintSet.connect(ViewIds.vrTagId, ConstraintSet.TOP, ViewIds.imageId, ConstraintSet.TOP);
        constraintSet.applyTo(cardView);
        constraintSet.constrainWidth(ViewIds.vrTagId, 0);
    }

    private void bindOpMarkDesc(ArticleItem item) {
        if (AndroidInstantRuntime.support($ipChange, "85635")) {
            $ipChange.ipc$dispatch("85635", new Object[]{this, item});
            return;
        }
        // The label is created on the first bind only and reused after that. It is inset from the
        // image's bottom-right corner by the 8 and 7 dimensions.
        if (opMarkDesc == null) {
            opMarkDesc = new OpMarkDescView(getContext());
            opMarkDesc.setId(ViewIds.bottomMarkId);
            cardView.addView(opMarkDesc);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(cardView);
            constraintSet.connect(ViewIds.bottomMarkId, ConstraintSet.RIGHT, ViewIds.imageId, ConstraintSet.RIGHT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));
            constraintSet.connect(ViewIds.bottomMarkId, ConstraintSet.BOTTOM, ViewIds.imageId, ConstraintSet.BOTTOM, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7));
            constraintSet.applyTo(cardView);
        }
        // If the item's extension has no desc mark, a new one is built from item.desc. If it has
        // one with empty content, that same object is filled with item.desc in place. In either
        // case the mark's type is set to 1 before binding.
        OpMark descOpMark = item.extension != null ? item.extension.descOpMark : null;
        if (descOpMark == null) {
            descOpMark = new OpMark();
            descOpMark.setContent(item.desc);
        } else {
            if (StringUtil.isEmpty(descOpMark.getContent())) {
                descOpMark.setContent(item.desc);
            }
        }
        descOpMark.setType(1);
        opMarkDesc.bind(descOpMark);
        // The mask copies the label's visibility after binding, so the dark strip shows only when
        // the label does.
        mask.setVisibility(opMarkDesc.getVisibility());
    }


    @Override
    protected void bind(int index, @NonNull Article columnInfo, @NonNull ArticleItem cardData) {
        if (AndroidInstantRuntime.support($ipChange, "85626")) {
            $ipChange.ipc$dispatch("85626", new Object[]{this, index, columnInfo, cardData});
            return;
        }
        // Base binding runs first, then this card's views are filled.
        super.bind(index, columnInfo, cardData);
        title.setText(cardData.getTitle());
        // The read state is stored per item under "timeline_sub_card_" plus the item id, for
        // example id "a1" gives "timeline_sub_card_a1". It defaults to unread.
        boolean isRead = STSharedPreferences.getUserSP().getBoolean("timeline_sub_card_" + cardData.id, false);
        title.setRead(isRead);

        int size = CollectionUtil.isNotEmpty(cardData.thumbnails) ? cardData.thumbnails.size() : 0;

        // On folding-screen devices the current width and height are applied again on each bind,
        // because the card can be rebound after a size change.
        if (FoldScreenUtil.isFoldingScreenDevice()) {//折叠屏卡片宽度策略WIDTH_FIXED
            int width = getImageWidth();
            int height = getImageHeight();
            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            if (imageParams != null) {
                imageParams.width = width;
                imageParams.height = height;
                image.setLayoutParams(imageParams);
            }
        }

        // When there are no thumbnails, or the first URL is null, loadImage receives "" rather
        // than null.
        String imgUrl = null;
        if (size > 0) {
            imgUrl = cardData.thumbnails.get(0).getUrl();
        }
        image.loadImage(imgUrl != null ? imgUrl : "");
        bindOpMarkDesc(cardData);
        cornerTagHelper.bind(cardData);

    }

    public int getImageHeight() {
        if (AndroidInstantRuntime.support($ipChange, "85627")) {
            return (int) $ipChange.ipc$dispatch("85627", new Object[]{this});
        }
        // Height is always derived from the current width, so the two stay in proportion whenever
        // the width changes.
        return STFeedsUtils.getThreeImageItemHeight(getImageWidth());
    }

    public int getImageWidth() {
        if (AndroidInstantRuntime.support($ipChange, "85628")) {
            return (int) $ipChange.ipc$dispatch("85628", new Object[]{this});
        }
        return STFeedsUtils.getThreeImageItemWidth(getContext());
    }

    @Override
    protected void onClick() {
        if (AndroidInstantRuntime.support($ipChange, "85634")) {
            $ipChange.ipc$dispatch("85634", new Object[]{this});
            return;
        }
        // After the base click handling runs, the title is shown as read right away instead of
        // waiting for the next bind.
        super.onClick();
        title.setRead(true);
    }

    @Override
    protected void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "85636")) {
            $ipChange.ipc$dispatch("85636", new Object[]{this});
            return;
        }
        // Clears the title, the label if it was ever created, and the corner tag. The mask is
        // hidden again, matching its initial state.
        super.unbind();
        title.setText("");
        if (opMarkDesc != null) {
            opMarkDesc.unbind();
        }
        mask.setVisibility(View.GONE);
        cornerTagHelper.unbind();
    }

    @Override
    protected ThemeConstraintLayout initCardView() {
        // Supplies the ConstraintLayout that each init method adds its view to and that every
        // ConstraintSet is cloned from and applied to.
        if (AndroidInstantRuntime.support($ipChange, "85629")) {
            return (ThemeConstraintLayout) $ipChange.ipc$dispatch("85629", new Object[]{this});
        }
        return new ThemeConstraintLayout(getContext());
    }
}
