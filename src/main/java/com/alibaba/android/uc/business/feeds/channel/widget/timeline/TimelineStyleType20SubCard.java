/*
 * Renders a timeline sub card as a vertical stack: a title above a video frame with ratio 0.5625
 * (9/16) that shows the bound article's cover, corner tag and op mark. The outer card turns each
 * ArticleItem into a new Article and passes it to the nested widget. Clicks are forwarded to the
 * widget's onCoverClick, and unbind releases the widget. Read state is stored per article in user
 * shared preferences under "timeline_sub_card_" plus the id, the same key prefix the type 4 and 44
 * sub cards use. bind reads the flag back and a cover click writes true.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.STVideoWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class TimelineStyleType20SubCard extends TimelineWrappedSubCard<TimelineStyleType20SubCard.TimelineVideo20Widget> {

    /**
     * Every method below first asks AndroidInstantRuntime whether its id is supported. If it is,
     * the call and its arguments go to ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * The fields below are only set in onCreate, so bind, unbind and onCoverClick depend on
     * onCreate having run first.
     */
    public static class TimelineVideo20Widget extends AbstractVideoPlayableWidget {

        private static transient IpChange $ipChange;
        private RatioImageView coverImageView;
        private OpMarkDescViewHelper opMarkHelper;
        private TitleTextView titleView;
        private UpperLeftCornerTagViewHelper upperLeftTagHelper;

        public TimelineVideo20Widget(Context context, IObserver observer) {
            super(context, observer);
        }

        /**
         * Loads the article's default thumbnail into the cover. When the URL is empty, resource 0
         * is set instead, which drops whatever cover an earlier article left behind.
         */
        private void bindVideoComponent(Article article) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85638")) {
                change.ipc$dispatch("85638", new Object[]{this, article});
                return;
            }
            if (StringUtil.isNotEmpty(article.getDefaultThumbnailUrl())) {
                this.coverImageView.loadImage(article.getDefaultThumbnailUrl());
            } else {
                this.coverImageView.setImageResource(0);
            }
        }

        /**
         * The cover fills the frame it is given, which is the video widget, and uses the same
         * 0.5625 ratio as the surrounding frame.
         */
        private void initCoverImage(Context context, FrameLayout frameLayout) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85640")) {
                change.ipc$dispatch("85640", new Object[]{this, context, frameLayout});
                return;
            }
            RatioImageView ratioImageView = new RatioImageView(context);
            this.coverImageView = ratioImageView;
            ratioImageView.setRatio(0.5625f);
            frameLayout.addView(this.coverImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        /**
         * Attaches to mVideoWidget, so it must run after initVideoLayout has created that widget;
         * otherwise the helper would attach to null.
         */
        private void initOpMark() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85641")) {
                change.ipc$dispatch("85641", new Object[]{this});
                return;
            }
            this.opMarkHelper = new OpMarkDescViewHelper();
            this.opMarkHelper.attach(this.mVideoWidget);
        }

        /**
         * Added first, so the title sits at the top of the vertical layout. Its line limit comes
         * from style 20 and long titles end in an ellipsis. The bottom margin separates it from
         * the video frame.
         */
        private void initTitleView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85642")) {
                change.ipc$dispatch("85642", new Object[]{this});
                return;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_three_image_padding_top);
            this.titleView = new TitleTextView(getContext());
            this.titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(20));
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            addView(this.titleView, layoutParams);
        }

        /**
         * Like initOpMark, this relies on mVideoWidget already existing.
         */
        private void initUpperLeftTag() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85643")) {
                change.ipc$dispatch("85643", new Object[]{this});
                return;
            }
            this.upperLeftTagHelper = new UpperLeftCornerTagViewHelper();
            this.upperLeftTagHelper.attach(this.mVideoWidget);
        }

        /**
         * This is where mVideoWidget is created, so it has to come before initUpperLeftTag and
         * initOpMark. The cover is put inside the video widget before the widget is added to the
         * frame.
         */
        private void initVideoLayout(Context context, RatioFrameLayout ratioFrameLayout) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85644")) {
                change.ipc$dispatch("85644", new Object[]{this, context, ratioFrameLayout});
                return;
            }
            ratioFrameLayout.setBaseLint(1);
            ratioFrameLayout.setRatio(0.5625f);
            addView(ratioFrameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.mVideoWidget = new STVideoWidget(context);
            initCoverImage(context, this.mVideoWidget);
            ratioFrameLayout.addView(this.mVideoWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void bind(Article article) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85637")) {
                change.ipc$dispatch("85637", new Object[]{this, article});
                return;
            }
            // super.bind runs before the widget's own views are filled.
            super.bind(article);
            bindVideoComponent(article);
            this.titleView.setText(article.getTitle());
            // The read flag defaults to false when nothing is stored. For example, article id 42
            // reads the key "timeline_sub_card_42".
            this.titleView.setRead(STSharedPreferences.getUserSP().getBoolean("timeline_sub_card_" + article.getId(), false));
            this.upperLeftTagHelper.bind(article);
            this.opMarkHelper.bind(article);
            // When the article can neither play here nor jump to the immersive view, the click
            // listener is removed and the video widget stops taking clicks, so tapping it does
            // nothing.
            if (!checkVideoWidgetPlayableOrJumpImmersiveEnable(article, this.mUiObserver)) {
                this.mVideoWidget.setOnClickListener(null);
                this.mVideoWidget.setClickable(false);
            }
        }

        @Override
        protected boolean ignorePlayable(@NonNull Article article) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85639")) {
                return (Boolean) change.ipc$dispatch("85639", new Object[]{this, article});
            }
            // Returns true for every article without looking at it.
            return true;
        }

        @Override
        protected void onCoverClick() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85645")) {
                change.ipc$dispatch("85645", new Object[]{this});
                return;
            }
            // The title is shown as read at once. The preference is written only when mArticle is
            // non-null, so a click before any article is set changes the view but stores nothing.
            this.titleView.setRead(true);
            if (this.mArticle != null) {
                STSharedPreferences.getUserSP().setBoolean("timeline_sub_card_" + this.mArticle.getId(), true);
            }
        }

        @Override
        protected void onCreate(Context context, RatioFrameLayout ratioFrameLayout) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85646")) {
                change.ipc$dispatch("85646", new Object[]{this, context, ratioFrameLayout});
                return;
            }
            // Orientation 1 is vertical, so views are stacked in the order they are added: the
            // title first, then the video frame. The tag and op-mark helpers come last because
            // they attach to the mVideoWidget made in initVideoLayout.
            setOrientation(1);
            initTitleView();
            initVideoLayout(context, ratioFrameLayout);
            initUpperLeftTag();
            initOpMark();
        }

        @Override
        public void unbind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85647")) {
                change.ipc$dispatch("85647", new Object[]{this});
                return;
            }
            // Title text and read state are not reset here, because the next bind overwrites both.
            super.unbind();
            this.upperLeftTagHelper.unbind();
            this.opMarkHelper.unbind();
        }
    }

    public TimelineStyleType20SubCard(Context context, IObserver observer) {
        super(context, observer);
        // 393216 == FOCUS_BLOCK_DESCENDANTS
        setDescendantFocusability(393216);
    }

    @Override
    protected void bind(int position, @NonNull Article article, @NonNull ArticleItem articleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85648")) {
            change.ipc$dispatch("85648", new Object[]{this, position, article, articleItem});
            return;
        }
        super.bind(position, article, articleItem);
        // The widget is bound to a new Article built from the sub item, not to the parent article
        // passed alongside it.
        this.cardView.bind(new Article(articleItem));
    }

    @Override
    protected void onClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85650")) {
            change.ipc$dispatch("85650", new Object[]{this});
            return;
        }
        // Delegates to the widget, which marks the title read and stores the flag under the
        // widget's current article id.
        this.cardView.onCoverClick();
    }

    @Override
    protected void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85651")) {
            change.ipc$dispatch("85651", new Object[]{this});
            return;
        }
        super.unbind();
        // Card-level unbind runs first, then the widget releases its tag and op-mark helpers.
        this.cardView.unbind();
    }

    @Override
    protected TimelineVideo20Widget initCardView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85649")) {
            return (TimelineVideo20Widget) change.ipc$dispatch("85649", new Object[]{this});
        }
        // Passes this card's observer on, so widget events reach the same observer as the card's.
        return new TimelineVideo20Widget(getContext(), this.observer);
    }
}
