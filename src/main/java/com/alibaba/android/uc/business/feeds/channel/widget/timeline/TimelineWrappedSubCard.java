/*
 * Provides the frame for timeline sub-cards: a dotted-line timeline on the left, a source line
 * with the time and site, and a subclass-supplied card view to the right. The constructor builds
 * the card view through initCardView and then adds the card, the decoration and the source text in
 * that order. bind adjusts the lines and margins for the item's position in the parent article,
 * fills the source text and installs a throttled click listener. A click first runs onClick, which
 * subclasses extend and which stores a read flag in user preferences, and then posts an event with
 * the item, its parent and its position to the observer; unbind removes the listener.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

public abstract class TimelineWrappedSubCard<Widget extends View> extends ThemeFrameLayout {

    /**
     * Receives the click event posted from bind's listener.
     */
    protected IObserver observer;
    protected Widget cardView;

    /**
     * Set in bind; stays null until the first bind, which is why onClick checks it before writing
     * the read flag.
     */
    protected ArticleItem articleItem;

    public TimelineWrappedSubCard(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        // cardView must exist before addCardView adds it, and initCardView runs before any
        // subclass field is set.
        cardView = initCardView();
        addCardView();
        initTimelineDecor();
        initSourceText();
    }

    /**
     * Joins the show time and the site title with a space, skipping whichever is empty, so an item
     * with only a site title shows just that title.
     */
    private void updateSourceText(@NonNull ArticleItem articleItem) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(articleItem.formatShowTime)) {
            stringBuilder.append(articleItem.formatShowTime).append(" ");
        }
        if (!TextUtils.isEmpty(articleItem.site_logo.getSiteTitle())) {
            stringBuilder.append(articleItem.site_logo.getSiteTitle());
        }
        sourceTextView.setText(stringBuilder);
    }

    private void addCardView() {
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 26dp top margin leaves room for the 18dp source line above the card, and the 16dp
        // left margin clears the timeline column.
        lp.topMargin = ResHelper.dpToPxI(26f);
        lp.leftMargin = ResHelper.dpToPxI(16f);
        lp.bottomMargin = ResHelper.dpToPxI(20f);
        addView(cardView, lp);
    }

    private View topLineView;
    private View bottomLineView;

    /**
     * The top line (7dp), the icon (from 7dp to 11dp) and the bottom line (from 11dp to the
     * bottom) form one continuous 1dp column centred at 3.5dp within the 8dp icon width.
     */
    private void initTimelineDecor() {
        LayoutParams timelineLp = new LayoutParams(ResHelper.dpToPxI(1), ResHelper.dpToPxI(7));
        timelineLp.leftMargin = ResHelper.dpToPxI(3.5f);
        topLineView = new View(getContext());
        topLineView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        addView(topLineView, timelineLp);

        // The tinted icon is rebuilt on each theme change because it is set as a drawable rather
        // than derived from the theme.
        ThemeCompatImageView timelineIcon = new ThemeCompatImageView(getContext()) {
            @Override
            public void onThemeChanged() {
                super.onThemeChanged();
                setImageDrawable(DrawableUtils.deepTintDrawable(SkinThemeManager.getDrawables(getContext(), R.drawable.feeds_timeline),
                        SkinThemeManager.getColor(getContext(), R.color.skin_home_platform_vertical_line)));
            }
        };
        timelineIcon.setImageDrawable(DrawableUtils.deepTintDrawable(SkinThemeManager.getDrawables(getContext(), R.drawable.feeds_timeline),
                SkinThemeManager.getColor(getContext(), R.color.skin_home_platform_vertical_line)));
        timelineLp = new LayoutParams(ResHelper.dpToPxI(8), ResHelper.dpToPxI(4));
        timelineLp.topMargin = ResHelper.dpToPxI(7f);
        addView(timelineIcon, timelineLp);

        bottomLineView = new View(getContext());
        bottomLineView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        timelineLp = new LayoutParams(ResHelper.dpToPxI(1), LayoutParams.MATCH_PARENT);
        timelineLp.topMargin = ResHelper.dpToPxI(11f);
        timelineLp.leftMargin = ResHelper.dpToPxI(3.5f);
        addView(bottomLineView, timelineLp);
    }

    private TextView sourceTextView;

    private void initSourceText() {
        sourceTextView = new TextView(getContext());
        sourceTextView.setIncludeFontPadding(false);
        sourceTextView.setEnableChangeFontSize(false);
        sourceTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        sourceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(12f));
        sourceTextView.setSingleLine(true);
        sourceTextView.setEllipsize(TextUtils.TruncateAt.END);
        sourceTextView.setGravity(Gravity.CENTER_VERTICAL);
        sourceTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(18f));
        lp.leftMargin = ResHelper.dpToPxI(16f);
        addView(sourceTextView, lp);
    }

    /**
     * Restores the default visibility and margins first, because a recycled card may still carry
     * the last item's settings. For example, with three sub-items, position 0 hides the top line,
     * and position 2 gets a 16dp card margin; its bottom line stays with a 16dp margin when the
     * article has jump infos and is hidden otherwise. A single sub-item is both first and last.
     */
    private void updateItemLayout(int position, @NonNull Article article) {
        topLineView.setVisibility(VISIBLE);
        bottomLineView.setVisibility(VISIBLE);
        ((LayoutParams) cardView.getLayoutParams()).bottomMargin = ResHelper.dpToPxI(20f);
        ((LayoutParams) bottomLineView.getLayoutParams()).bottomMargin = 0;
        if (position == 0) {
            topLineView.setVisibility(GONE);
        }
        if (position == article.getBean().sub_items.size() - 1) {
            ((LayoutParams) cardView.getLayoutParams()).bottomMargin = ResHelper.dpToPxI(16f);
            if (CollectionUtil.isNotEmpty(article.getBean().jumpInfos)) {
                ((LayoutParams) bottomLineView.getLayoutParams()).bottomMargin = ResHelper.dpToPxI(16f);
            } else {
                bottomLineView.setVisibility(GONE);
            }
        }
    }

    protected void bind(final int position, @NonNull final Article article, @NonNull final ArticleItem item) {
        this.articleItem = item;
        updateItemLayout(position, article);
        updateSourceText(item);
        // The listener captures this bind's position, article and item, so each rebind replaces
        // it.
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Runs before the event is posted, so the read flag is stored even if the
                // observer's handling changes the view.
                TimelineWrappedSubCard.this.onClick();
                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.CardData, new Article(item))
                        .put(EventParamsKey.Parent, article)
                        .put(EventParamsKey.Position, position)
                        .put(EventParamsKey.NeedChangeCardStatus, false);
                observer.handleEvent(22, params, null);
                // The params are recycled as soon as handleEvent returns, so the observer must not
                // keep them.
                params.recycle();
            }
        });
    }

    protected void onClick() {
        if (articleItem != null) {
            // Writes the key that subclass binds read, for example prefix plus id "abc" gives
            // "timeline_sub_card_abc".
            STSharedPreferences.getUserSP().setBoolean(TIMELINE_SUB_CARD_KEY + articleItem.id, true);
        }
    }

    protected boolean processCommand(int command, EventParams params, EventParams cache) {
        // Returns true for every command and does nothing with the params.
        return true;
    }

    protected void unbind() {
        // Only the listener is removed; subclasses clear their own views after calling this.
        setOnClickListener(null);
    }

    /**
     * Invoked from the constructor, so implementations can rely only on the context and not on
     * their own fields.
     */
    protected abstract Widget initCardView();

    protected static final String TIMELINE_SUB_CARD_KEY = "timeline_sub_card_";

}
