/*
 * Renders a timeline sub-card as a title above a row of three equal-width images, with an op-mark
 * helper attached to the right image. The base class builds the timeline decoration, the source
 * line and the vertical card container, and this class then fills that container. On each bind,
 * the title's read state is looked up from user preferences under the shared key prefix, and the
 * thumbnails are spread over the three slots. On a click, the base class stores the read flag and
 * this class greys the title at once; unbind resets the title, read state and op mark.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TimelineStyleType5SubCard extends TimelineWrappedSubCard<ThemeLinearLayout> {

    /**
     * The super constructor has already created cardView through initCardView, so the children
     * added below go into it; initOpMark must run after initImageRow because it attaches to
     * rightImage.
     */
    public TimelineStyleType5SubCard(Context context, IObserver observer) {
        super(context, observer);

        initSourceText();
        initImageRow();
        initOpMark();
    }

    /**
     * Adds the title first, so it sits at the top of the vertical card; its line limit comes from
     * the card style helper for style 5.
     */
    private void initSourceText() {
        titleView = new TitleTextView(getContext());
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(5));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.addView(titleView, lp);
    }

    private void initOpMark() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(rightImage);
    }

    private TitleTextView titleView;
    private OpMarkDescViewHelper opMarkHelper;


    private RatioImageView leftImage;
    private RatioImageView middleImage;
    private RatioImageView rightImage;

    /**
     * Each image has width 0 and weight 1, so the row's width is split three ways, while the
     * height is computed from the three-image item width.
     */
    private void initImageRow() {
        LinearLayout imageRow = new LinearLayout(getContext());
        imageRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) ResHelper.getDimen(R.dimen.infoflow_three_image_padding_top);
        cardView.addView(imageRow, lp);
        int width = STFeedsUtils.getThreeImageItemWidth(getContext());
        int height = STFeedsUtils.getThreeImageItemHeight(width);
        leftImage = new RatioImageView(getContext());
        leftImage.setBaseLint(1);
        leftImage.setRatio(2f / 3f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, height, 1);
        // Only the left and middle images get a right margin, so the gaps fall between images and
        // none trails the right one.
        layoutParams.rightMargin = (int) ResHelper.getDimen(R.dimen.infoflow_three_image_item_margin);
        imageRow.addView(leftImage, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(0, height, 1);
        layoutParams.rightMargin = (int) ResHelper.getDimen(R.dimen.infoflow_three_image_item_margin);
        middleImage = new RatioImageView(getContext());
        middleImage.setBaseLint(1);
        middleImage.setRatio(2f / 3f);
        imageRow.addView(middleImage, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(0, height, 1);
        rightImage = new RatioImageView(getContext());
        rightImage.setBaseLint(1);
        rightImage.setRatio(2f / 3f);
        imageRow.addView(rightImage, layoutParams);
    }

    @Override
    protected void bind(int position, @NonNull final Article article, @NonNull final ArticleItem item) {
        super.bind(position, article, item);
        titleView.setText(item.getTitle());

        // Reads the same key that the base onClick writes, for example "timeline_sub_card_" plus
        // the item id, and defaults to unread when the key is absent.
        boolean isRead =
                STSharedPreferences.getUserSP().getBoolean(TIMELINE_SUB_CARD_KEY + item.id, false);
        titleView.setRead(isRead);

        // Stays 0 for a null or empty list, so the get calls below run only when at least one
        // thumbnail exists.
        int thumbnailsCount = 0;
        if (CollectionUtil.isNotEmpty(item.thumbnails)) {
            thumbnailsCount = item.thumbnails.size();
        }
        List<Thumbnail> thumbnails = item.thumbnails;
        // With three or more thumbnails, the first three fill the slots in order. With one or two,
        // the first fills all three slots. With none, all three slots are cleared.
        if (thumbnailsCount > 2) {
            setImageUrl(thumbnails.get(0).getUrl(),
                    thumbnails.get(1).getUrl(),
                    thumbnails.get(2).getUrl());
        } else if (thumbnailsCount > 0) {
            setImageUrl(thumbnails.get(0).getUrl(),
                    thumbnails.get(0).getUrl(),
                    thumbnails.get(0).getUrl());
        } else {
            setImageUrl(null, null, null);
        }

        // Bound after the images so the op-mark on rightImage reflects this item.
        opMarkHelper.bind(item);
    }

    @Override
    protected void onClick() {
        super.onClick();
        // super.onClick only persists the flag, so the title is marked read here to update it
        // without a rebind.
        titleView.setRead(true);
    }

    /**
     * Each slot gets the URL at its position, so callers pass the same URL three times to repeat
     * one image.
     */
    public void setImageUrl(String leftUrl, String middleUrl, String rightUrl) {
        leftImage.loadImage(leftUrl);
        middleImage.loadImage(middleUrl);
        rightImage.loadImage(rightUrl);
    }

    @Override
    protected void unbind() {
        super.unbind();
        // Clears the text and read state so a recycled card shows nothing stale before its next
        // bind.
        titleView.setText("");
        titleView.setRead(false);
        opMarkHelper.unbind();
    }

    @Override
    protected ThemeLinearLayout initCardView() {
        ThemeLinearLayout linearLayout = new ThemeLinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }
}
