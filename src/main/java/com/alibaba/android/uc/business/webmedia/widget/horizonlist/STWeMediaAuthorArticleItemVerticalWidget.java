/*
 * Builds a fixed-width card for one article: a round thumbnail, a title, and a row holding an
 * operation tag icon and tag text. The constructor creates the container first, then adds the
 * icon, the title and the tag row into it, which is also their top-to-bottom order. bind(author,
 * article) keeps only the article and delegates to bind(), which fills the views from the stored
 * article and registers the click handler. unbind clears the text and the tag icon so the card can
 * be reused for another article.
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

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.webmedia.base.WeMediaEventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class STWeMediaAuthorArticleItemVerticalWidget extends AbsWeMediaItemWidget {

    private RatioImageView iconView;
    private TextView titleView;
    private TextView tagView;
    private LinearLayout container;
    private ListImageWrapper tagIcon;
    private IObserver observer;
    private ArticleItem article;

    /**
     * Read once when the class loads, so the resource helper must be usable by then; all instances
     * share it.
     */
    private static final int iconSize = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_icon_size);

    public STWeMediaAuthorArticleItemVerticalWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        // setupContainer has to run first, because the other setup methods add their views into
        // container and would throw on null.
        setupContainer();
        setupIcon();
        setupTitle();
        setupTagLayout();
    }

    private void setupIcon() {
        iconView = new RatioImageView(getContext());
        iconView.setRatio(1);
        // Half the side length gives a circle; for a 40 px icon the radius is 20 px.
        iconView.setRadius((int) (iconSize / 2f));
        LinearLayout.LayoutParams iconViewLP = new LinearLayout.LayoutParams(iconSize, iconSize);
        container.addView(iconView, iconViewLP);
    }

    private void setupTagLayout() {
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_padding);
        int tagIconSize = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_common_icon_size);
        int tagTextVerticalPadding = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_text_top_padding);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = padding;
        LinearLayout tagLayout = new LinearLayout(getContext());
        container.addView(tagLayout, lp);

        LinearLayout.LayoutParams ivRuleLp = new LinearLayout.LayoutParams(tagIconSize, tagIconSize);
        ivRuleLp.gravity = Gravity.CENTER_VERTICAL;
        tagIcon = new ListImageWrapper(getContext(), observer);
        // The icon gets the left padding and the text gets the right padding. The icon-and-text
        // pair is therefore padded on its outer edges only, with no gap between the two.
        tagIcon.setPadding(padding, tagTextVerticalPadding, 0, tagTextVerticalPadding);
        tagLayout.addView(tagIcon, ivRuleLp);

        LinearLayout.LayoutParams tvRuleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagView = new TextView(getContext());
        tagView.setSingleLine();
        tagView.setGravity(Gravity.CENTER);
        tagView.setEnableChangeFontSize(false);
        tagView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
        tagView.setPadding(0, tagTextVerticalPadding, padding, tagTextVerticalPadding);
        tagView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tagLayout.addView(tagView, tvRuleLp);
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
        // Horizontal padding copies this widget's own padding as it stands during construction,
        // while top and bottom use the dedicated container padding.
        container.setPadding(getPaddingLeft(), containerPadding, getPaddingRight(), containerPadding);

        // This is the same base width that getItemWidth starts from, so the reported slot width
        // matches the laid-out card.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_101_item_width),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(container, lp);
    }

    private void setupTitle() {
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = padding;
        titleView = new TextView(getContext());
        // Two lines are allowed here, but bind() switches the title to a single line each time it
        // runs.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_author_name_text_size));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        container.addView(titleView, lp);
    }


    /**
     * Shows the article's op_mark_v2 tag. An empty content or icon URL hides that view with
     * INVISIBLE, which keeps its space so the row height stays the same between cards. When the
     * article or its mark is null, the method returns early and the tag views keep whatever
     * visibility and icon the previous bind or unbind left.
     */
    private void bindOpMark() {
        if (article == null) {
            return;
        }
        OpMark opMark = article.op_mark_v2;
        if (opMark == null) {
            return;
        }
        String content = opMark.getContent();
        String iconUrl = article.op_mark_v2.getIconUrl();

        if (TextUtils.isEmpty(content)) {
            tagView.setVisibility(INVISIBLE);
        } else {
            tagView.setText(content);
            tagView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(iconUrl)) {
            tagIcon.setVisibility(INVISIBLE);
        } else {
            tagIcon.setImageUrl(iconUrl);
            tagIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void bind(WeMediaAuthor authorBean, ArticleItem articleItem) {
        this.article = articleItem;
        bind();
    }

    @Override
    public void unbind() {
        titleView.setText("");
        tagIcon.clear();
        tagView.setText("");
    }

    @Override
    public void bind() {
        // Uses the first thumbnail, or an empty URL when there is no article or the thumbnail list
        // is empty.
        String url = "";
        if (article != null && !CollectionUtil.isEmpty(article.thumbnails)) {
            url = article.thumbnails.get(0).url;
        }
        iconView.loadImage(url);
        titleView.setText(article == null ? "" : article.title);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // A new listener replaces the old one on each bind. It reads article at click time, so it
        // reports whatever article is bound at that moment. Event code 6 carries the article and
        // this view's tag as the position value.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventParams.obtain()
                        .put(WeMediaEventParamsKey.WEMEDIA_AUTHOR, article)
                        .put(WeMediaEventParamsKey.WEMEDIA_AUTHOR_POS, getTag())
                        .send(6, observer)
                        .recycle();
            }
        });
        bindOpMark();
    }
}
