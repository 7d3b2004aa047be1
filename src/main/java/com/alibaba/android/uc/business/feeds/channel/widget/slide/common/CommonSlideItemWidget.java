/*
 * Builds one card of a horizontal slide feed: a shadowed frame holding a vertical container with a
 * cover image on top and a bottom bar below, with op-mark and corner-tag helpers laid over the
 * cover. The constructor builds the view tree once, in a fixed order, because the cover and the
 * bottom bar are added into the container. Callers bind an ArticleItem and a style config, then
 * call render to apply the width, cover ratio, title, bottom data, thumbnail and overlays. unbind
 * clears the bottom bar and the three helpers.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ArticleBottomData;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommonSlideItemWidget extends ShadowLayout {

    private RatioImageView coverImage;
    private LinearLayout containerLayout;
    private OpMarkDescViewHelper opMarkDesc;
    private UpperLeftCornerTagViewHelper cornerTagHelper;
    private OpMarkDescViewHelper topOpMarkDesc;
    private ArticleItem data;

    private CommonItemBottomBar bottomBar;
    private IObserver observer;

    private CommonSlideStyleConfig styleConfig;

    public CommonSlideItemWidget(Context context, IObserver observer, @NonNull CommonSlideStyleConfig config) {
        super(context);
        this.observer = observer;

        // initContainer must run before initCover and addBottomBar, since both add children to
        // containerLayout; the cover is added before the bottom bar so it sits above it in the
        // vertical layout.
        initShadow();
        initContainer(context, config);

        initCover(context, config);

        addBottomBar(context);
    }

    private void addBottomBar(Context context) {
        bottomBar = new CommonItemBottomBar(context, observer);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(bottomBar, params);
    }

    private void initContainer(Context context, @NonNull CommonSlideStyleConfig config) {
        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        int strokeWidth = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);
        // The background uses two theme colors, the stroke width and the same corner radius that
        // initShadow gives the shadow, so the outline and the shadow share a shape.
        GradientDrawable background = DrawableUtils.getGradientDrawable(
                ResHelper.getColor(R.color.common_default_gray10_color),
                ResHelper.getColor(R.color.common_default_white_color),
                strokeWidth ,ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius));
        containerLayout.setBackgroundDrawable(background);

        // The stroke is added on both sides so the area inside the stroke stays itemWidth wide;
        // for example, itemWidth 300 and stroke 1 give 302. updateContainerStyle repeats this
        // formula.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.getItemWidth() + strokeWidth * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(containerLayout, params);
    }

    private void initCover(Context context, @NonNull CommonSlideStyleConfig config) {
        coverImage = new RatioImageView(context);
        int radius = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_radius);
        coverImage.setRadius(radius,radius,0,0);
        coverImage.setBaseLint(1);
        coverImage.setRatio(config.getItemCoverRatio());
        // The border is only switched off here; when the config enables it, the image keeps its
        // own border settings.
        if (!config.isShowCoverBorderEnable()) {
            coverImage.showBorder(false);
            coverImage.setBorderWidth(0);
        }

        LinearLayout.LayoutParams coverImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int strokeWidth = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);
        // Insets the cover by the stroke width on the left, right and top so the image does not
        // paint over the container's stroke; there is no bottom margin because the bottom bar
        // follows directly.
        coverImgParams.leftMargin = strokeWidth;
        coverImgParams.rightMargin = strokeWidth;
        coverImgParams.topMargin = strokeWidth;

        containerLayout.addView(coverImage, coverImgParams);

        // The overlays attach to the cover image itself, so it must already exist before these
        // helpers are created.
        initOpMark(coverImage);

        initCornerTag(coverImage);

        initTopOpMark(context);
    }

    private void initTopOpMark(Context context) {
        topOpMarkDesc = new OpMarkDescViewHelper();
        topOpMarkDesc.attachTop(coverImage);
    }

    private void initOpMark(FrameLayout parent) {
        this.opMarkDesc = new OpMarkDescViewHelper();
        opMarkDesc.attach(parent,false);
    }

    private void initShadow() {
        setShadowInfo(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius), 0,
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy),
                ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));
        setCornerRadius(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius));

        // Only bottom padding is reserved, matching a shadow that setShadowInfo offsets vertically
        // only (dx is 0).
        setShadowPadding(0, 0, 0,ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_bottom_padding));
    }

    private void initCornerTag(FrameLayout parent) {
        // 左上角
        this.cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(parent);
    }

    /**
     * Only stores the values; nothing on screen changes until render is called.
     */
    public void bind(ArticleItem data,@NonNull CommonSlideStyleConfig styleConfig) {
        this.data = data;
        this.styleConfig = styleConfig;
    }

    public ArticleItem getData() {
        return data;
    }

    public void render() {
        // If bind was never called, or either value is null, render does nothing and the card
        // keeps its previous content.
        if (data!=null && styleConfig!=null) {
            updateContainerStyle(styleConfig);

            updateCoverImgStyle(styleConfig);

            bottomBar.setTitle(data.title);
            ArticleBottomData bottomData = ArticleBottomData.create(new Article(data));
            // The op mark is removed from the bottom bar's data; op marks are shown through
            // opMarkDesc and topOpMarkDesc over the cover instead.
            bottomData.opMark = null;
            // Picture-list items get comments disabled in the bottom bar.
            if (STFeedsUtils.isPictureListFromArticle(((AbstractItem) data).item_type)) {
                bottomData.commentEnabled = false;
            }
            bottomBar.setBottomData(bottomData);

            // Only the first thumbnail is used. With none, loadImage is not called, so the cover
            // keeps any image from an earlier render.
            if (!CollectionUtil.isEmpty(data.thumbnails)) {
                coverImage.loadImage(data.thumbnails.get(0).url);
            }

            // A separate Article is built from the same item for the three overlay helpers.
            Article article = new Article(data);
            opMarkDesc.bind(article);

            cornerTagHelper.bind(article);

            topOpMarkDesc.bindTop(article);
        }
    }

    public void unbind() {
        // All helpers are created in the constructor, so unbind can be called at any time after
        // construction, even without a prior render.
        bottomBar.unbind();
        if (cornerTagHelper != null) {
            cornerTagHelper.unbind();
        }

        opMarkDesc.unbind();
        topOpMarkDesc.unbind();
    }

    public void updateContainerStyle(@NonNull CommonSlideStyleConfig config) {
        int strokeWidth = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);
        int containerWidth = config.getItemWidth() + strokeWidth * 2;

        // The cast holds because initContainer added containerLayout to this FrameLayout-based
        // widget with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        layoutParams.width = containerWidth;
        containerLayout.setLayoutParams(layoutParams);
        containerLayout.requestLayout();
    }

    public void updateCoverImgStyle(@NonNull CommonSlideStyleConfig config) {
        coverImage.setRatio(config.getItemCoverRatio());
        // As in initCover, border settings change only when the config disables the border.
        if (!config.isShowCoverBorderEnable()) {
            coverImage.showBorder(false);
            coverImage.setBorderWidth(0);
        }
    }
}
