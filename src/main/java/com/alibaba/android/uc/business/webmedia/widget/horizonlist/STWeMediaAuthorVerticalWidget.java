/*
 * Builds a fixed-width card for one we-media author: a round avatar, the author's name, and a
 * follow button whose label and colours show whether the author is followed. The constructor
 * creates the container, then adds the avatar, the name and the button in that top-to-bottom
 * order. bind(author, article) stores both and calls bind(), which fills the avatar and name
 * through two protected hooks, registers click handlers, and sets the follow state last. Clicks
 * only send events to the observer, so the button's look changes only when the card is bound
 * again.
 */
package com.alibaba.android.uc.business.webmedia.widget.horizonlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.webmedia.base.WeMediaEventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class STWeMediaAuthorVerticalWidget extends AbsWeMediaItemWidget {
    /**
     * Protected so that subclasses overriding the load hooks can reach the avatar and name views.
     */
    protected RatioImageView mWemediaIcon;
    protected TextView mWemediaName;
    private LinearLayout container;
    private TextView followButton;

    private WeMediaAuthor author;
    private ArticleItem article;

    private IObserver observer;

    private static final int iconSize = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_icon_size);
    /**
     * Follow state from the last bind, read by the follow button's click handler to request the
     * opposite state.
     */
    private boolean followed;

    public STWeMediaAuthorVerticalWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        // Must come first, because the other setup methods add their views into container.
        setupContainer();
        setupIcon();
        setupNameView();
        setupFollowButton();
    }

    private void setupIcon() {
        mWemediaIcon = new RatioImageView(getContext());
        mWemediaIcon.setRatio(1);
        // Half the side length gives a circular avatar; for a 40 px icon the radius is 20 px.
        mWemediaIcon.setRadius((int) (iconSize / 2f));
        LinearLayout.LayoutParams iconViewLP = new LinearLayout.LayoutParams(iconSize, iconSize);
        container.addView(mWemediaIcon, iconViewLP);
    }

    private void setupContainer() {
        container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gd = DrawableUtils.getGradientDrawable(
                ResHelper.getColor(R.color.common_default_gray10_color)
                , ResHelper.getColor(R.color.common_default_white_color)
                , ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width)
                , ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius)
        );
        container.setBackgroundDrawable(gd);

        int containerPadding = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_container_padding);
        // Horizontal padding copies this widget's own padding during construction; top and bottom
        // use the container padding resource.
        container.setPadding(getPaddingLeft(), containerPadding, getPaddingRight(), containerPadding);

        // Same base width that getItemWidth starts from, so the reported slot width matches this
        // card.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_101_item_width),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(container, lp);
    }

    private void setupFollowButton() {
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = padding;
        followButton = new TextView(getContext());
        STFeedsUtils.fixFeedCardTextBlink(followButton);
        followButton.setCompoundDrawablePadding(ResHelper.dpToPxI(1));
        followButton.setEnableChangeFontSize(false);
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
        int verticalPadding = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_text_top_padding);
        followButton.setPadding(padding, verticalPadding, padding, verticalPadding);
        followButton.setGravity(Gravity.CENTER);
        followButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        container.addView(followButton, lp);
    }

    private void setupNameView() {
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = padding;
        mWemediaName = new TextView(getContext());
        STFeedsUtils.fixFeedCardTextBlink(mWemediaName);
        mWemediaName.setMaxLines(2);
        mWemediaName.setEllipsize(TextUtils.TruncateAt.END);
        mWemediaName.setGravity(Gravity.CENTER);
        mWemediaName.setEnableChangeFontSize(true);
        mWemediaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_author_name_text_size));
        mWemediaName.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        container.addView(mWemediaName, lp);
    }

    /**
     * Styles the button for the given state and records that state in followed. Only the followed
     * branch resets the text size and removes compound drawables. The follow branch keeps whatever
     * size and drawables the button already has.
     */
    private void setFollowState(boolean isFollow) {
        followed = isFollow;
        if (isFollow) {
            followButton.setText(ResHelper.getString(R.string.st_feeds_wemedia_subscribe_btn_followed));
            followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
            followButton.setBackgroundDrawable(DrawableUtils.getCornerDrawable(0, ResHelper.dpToPxI(3),
                    ResHelper.getColor(R.color.common_default_gray10_color)));
            followButton.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            followButton.setCompoundDrawables(null, null, null, null);
        } else {
            followButton.setText(ResHelper.getString(R.string.st_feeds_wemedia_subscribe_btn_follow));
            followButton.setBackgroundDrawable(DrawableUtils.getCornerDrawable(0, ResHelper.dpToPxI(3),
                    ResHelper.getColor(R.color.common_default_lightgold_color)));
            followButton.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));

        }
    }

    @Override
    public void bind(WeMediaAuthor authorBean, ArticleItem articleItem) {
        this.author = authorBean;
        this.article = articleItem;
        bind();
    }

    /**
     * Uses the author's icon URL, or an empty URL when the author or its icon is null. articleItem
     * is not read here, but an override receives it as well.
     */
    protected void onLoadIcon(WeMediaAuthor authorBean, ArticleItem articleItem) {
        String url = "";
        if (authorBean != null && authorBean.authorIcon != null) {
            url = authorBean.authorIcon.authorIconUrl;
        }
        mWemediaIcon.loadImage(url);
    }

    /**
     * Shows the author's name, or an empty string when the author is null.
     */
    protected void onInflateTitleContent(WeMediaAuthor authorBean, ArticleItem articleItem) {
        mWemediaName.setText(authorBean == null ? "" : authorBean.name);
    }

    @Override
    public void unbind() {
        mWemediaName.setText("");
    }

    @Override
    public void bind() {
        onLoadIcon(author, article);
        onInflateTitleContent(author, article);
        // Overrides the two-line limit from setupNameView on every bind.
        mWemediaName.setSingleLine();
        mWemediaName.setEllipsize(TextUtils.TruncateAt.END);
        // Sends event code 3 with the author and the negated current state, so for a followed
        // author it asks for false. followed is read at click time, so it reflects the latest
        // bind.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventParams.obtain()
                        .put(WeMediaEventParamsKey.WEMEDIA_AUTHOR, author)
                        .put(WeMediaEventParamsKey.FOLLOW_STATE, Boolean.valueOf(!followed))
                        .send(3, observer)
                        .recycle();
            }
        });
        // A click on the whole card sends event code 4, carrying the author and this view's tag as
        // the position value.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventParams.obtain()
                        .put(WeMediaEventParamsKey.WEMEDIA_AUTHOR, author)
                        .put(WeMediaEventParamsKey.WEMEDIA_AUTHOR_POS, getTag())
                        .send(4, observer)
                        .recycle();
            }
        });
        // Unlike the two hooks, this line reads from author directly, so bind() needs a non-null
        // author.
        setFollowState(author.isFollowed);
    }
}
