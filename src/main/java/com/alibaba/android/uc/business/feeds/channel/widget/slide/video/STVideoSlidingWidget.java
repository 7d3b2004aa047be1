/*
 * Builds a fixed-width video card for a slide list. A shadow wrapper holds a stroked, rounded
 * vertical column, and that column holds a rounded-top image area, a title and a subtitle. The
 * constructor builds this view tree once, and the corner-tag and op-mark helpers attach to the
 * image container. bind pushes an ArticleItem into the image, the helpers and the texts, and
 * chooses a one- or two-line title. unbind clears the texts and the helpers, while getData returns
 * whatever bind last stored.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STVideoSlidingWidget extends FrameLayout {
    private static final String TAG = STVideoSlidingWidget.class.getSimpleName();
    private TextView titleText;
    private TextView subTitleText;

    /**
     * 圆角图片容器
     */
    private RoundedFrameLayout imageContainer;
    /**
     * 卡片图片
     */
    private RatioImageView cardImage;
    private ArticleItem articleItem;
    private UpperLeftCornerTagViewHelper cornerTagHelper;
    private ShadowLayout shadowLayout;
    private OpMarkDescViewHelper opMarkHelper;
    private OpMarkDescViewHelper topOpMarkHelper;

    /**
     * The order is required: createCardLayout adds its content into shadowLayout, so
     * createShadowLayout must run first or shadowLayout would still be null.
     */
    public STVideoSlidingWidget(Context context, IObserver mDispatcher) {
        super(context);

        createShadowLayout();
        createCardLayout();
    }

    /**
     * attachTop needs imageContainer, so this must be called only after createCardLayout has
     * created it.
     */
    private void attachTopOpMark(Context context) {
        topOpMarkHelper = new OpMarkDescViewHelper();
        topOpMarkHelper.attachTop(imageContainer);
    }

    private void createShadowLayout() {
        //卡片阴影
        shadowLayout = new ShadowLayout(getContext());
        int mapRadius = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        int dy = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy);
        shadowLayout.setShadowInfo(mapRadius, 0, dy,
                ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));
        // 圆角
        int cornerRadius = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius);
        int shadowBottomPadding = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_bottom_padding);
        shadowLayout.setCornerRadius(cornerRadius);
        // The top padding is the negative of blur radius plus downward offset, while the bottom
        // uses its own dimen; for example, radius 6 and dy 2 give a top padding of -8.
        shadowLayout.setShadowPadding(0, -mapRadius - dy, 0, shadowBottomPadding);

        FrameLayout.LayoutParams shadowContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(shadowLayout, shadowContainer);
    }

    /**
     * 加入左上角角标
     */
    private void attachCornerTagView(FrameLayout mapContainer) {
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(mapContainer);
    }

    //创建卡片
    private void createCardLayout() {
        LinearLayout contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        int stroke_width = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);// 描边

        int radius = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius);
        Drawable strokeDrawable = DrawableUtils.getGradientDrawable(ResHelper.getColor(R.color.common_default_gray10_color),
                ResHelper.getColor(R.color.common_default_white_color), stroke_width, radius);
        contentContainer.setBackgroundDrawable(strokeDrawable);

        // The width adds the stroke twice so the stroke on both sides does not narrow the content;
        // for example, an item width of 150 with stroke 1 gives 152.
        FrameLayout.LayoutParams contentContainerLP = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_width) + stroke_width * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        shadowLayout.addView(contentContainer, contentContainerLP);

        int imageContainerRadius = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        imageContainer = new RoundedFrameLayout(getContext());
        // Only the top two corners are rounded, to fit the card's rounded top; the bottom edge
        // meets the title and stays square.
        imageContainer.setRadius(imageContainerRadius, imageContainerRadius, 0, 0);
        LinearLayout.LayoutParams imageContainerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_video_height));
        // Insetting the image by the stroke width on the left, right and top keeps the drawn
        // border visible around it; the bottom needs no inset because the title follows.
        imageContainerLP.rightMargin = imageContainerLP.leftMargin = imageContainerLP.topMargin = stroke_width;
        contentContainer.addView(imageContainer, imageContainerLP);

        cardImage = new RatioImageView(getContext());
        cardImage.setId(R.id.st_video_sliding_card_image_id);
        imageContainer.addView(cardImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 角标
        attachCornerTagView(imageContainer);
        // OpMark
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(imageContainer, false);
        // Top OpMark
        attachTopOpMark(getContext());

        //标题
        titleText = new TextView(getContext());
        STFeedsUtils.fixFeedCardTextBlink(titleText);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setEnableChangeFontSize(true);
        titleText.setLineSpacing(ResHelper.dpToPxF(2), 1f);
        titleText.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_name_size));
        LinearLayout.LayoutParams titleTextLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLP.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        titleTextLP.leftMargin = titleTextLP.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        contentContainer.addView(titleText, titleTextLP);

        //副标题
        subTitleText = new TextView(getContext());
        STFeedsUtils.fixFeedCardTextBlink(subTitleText);
        //字体固定为DEFAULT
        subTitleText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subTitleText.setGravity(Gravity.CENTER_VERTICAL);
        // The subtitle is always one line ending in an ellipsis; only the title's line count
        // changes per bind.
        subTitleText.setSingleLine();
        subTitleText.setEllipsize(TextUtils.TruncateAt.END);
        subTitleText.setEnableChangeFontSize(true);
        subTitleText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        LinearLayout.LayoutParams subTitleTextLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleTextLP.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        subTitleTextLP.leftMargin = subTitleTextLP.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        contentContainer.addView(subTitleText, subTitleTextLP);
    }

    /**
     * @description bind新数据
     */
    public void bind(ArticleItem articleItem) {
        // The item is stored before any checks, so getData returns it even when it is null.
        this.articleItem = articleItem;
        // Only the first thumbnail is loaded, and only when the list is non-empty and that entry
        // is non-null; otherwise no load call is made.
        if (articleItem != null
                && articleItem.thumbnails != null
                && articleItem.thumbnails.size() > 0
                && articleItem.thumbnails.get(0) != null
        ) {
            cardImage.loadImage(articleItem.thumbnails.get(0).url);
        }

        // One Article wrapper is built per bind and shared by all three helpers.
        Article article = new Article(articleItem);
        cornerTagHelper.bind(article);
        opMarkHelper.bind(article);
        topOpMarkHelper.bindTop(article);

        // When a subtitle exists, the title is forced to a single line so both texts fit. The
        // subtitle gets a bottom padding scaled through FontSizeUtil.
        if (!StringUtil.isEmpty(articleItem.sub_title)) {
            //有副标题
            titleText.setLines(1);
            titleText.setMaxLines(1);
            titleText.setText(articleItem.title);

            subTitleText.setText(articleItem.sub_title);
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setPadding(0, 0, 0, (int) FontSizeUtil.scaleDime(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));
        } else {
            //常规数据
            titleText.setText(articleItem.title);
            // The title's rendered pixel width, measured with the title's own paint, is compared
            // against the card width minus the 24 dimen. For example, with a card width of 300 and
            // 24 for the dimen, the limit is 276: a title measuring 310 gets two lines and the
            // subtitle is hidden, while one measuring 200 keeps one line and shows the subtitle.
            if (titleText.getPaint().measureText(articleItem.title) > (
                    ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_card_width)
                            - ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24))) {
                titleText.setLines(2);
                titleText.setMaxLines(2);
                // The padding is reset while the view is GONE, so a later one-line bind sets it
                // again explicitly.
                subTitleText.setPadding(0, 0, 0, 0);
                subTitleText.setVisibility(View.GONE);
            } else {
                titleText.setLines(1);
                titleText.setMaxLines(1);
                subTitleText.setVisibility(View.VISIBLE);
                subTitleText.setPadding(0, 0, 0,
                        (int) FontSizeUtil.scaleDime(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));
            }
        }

    }

    /**
     * @return articleItem
     */
    public ArticleItem getData() {
        // Returns the item from the most recent bind; unbind does not clear it.
        return articleItem;
    }

    /**
     * Clears only the texts and the helper state; the field articleItem and the loaded image are
     * left as they are.
     */
    public void unbind() {
        titleText.setText("");
        subTitleText.setText("");
        cornerTagHelper.unbind();
        opMarkHelper.unbind();
        topOpMarkHelper.unbind();
    }
}
