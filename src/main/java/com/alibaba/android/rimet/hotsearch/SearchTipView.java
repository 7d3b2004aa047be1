/*
 * Builds its whole row in code, from left to right: the search label, the hot-word marquee taking
 * all the leftover width, the AI entry frame (hidden until showAIEntry) and the scan frame. The
 * click listeners for each area come from outside. The presenter pushes words through
 * showSearchWord or showSearchWordWithAnimation, and both record the word, so getShowWord returns
 * the last one given, null included. changeColor recolors the texts and the shared background
 * drawable in place.
 */
package com.alibaba.android.rimet.hotsearch;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.rimet.biz.ai.AIEntryConfigData;
import com.alibaba.android.rimet.biz.ai.LoadLottieListener;
import com.alibaba.android.rimet.biz.ai.widget.STHomeSearchLottieAIView;

/**
 * The search bar of the home header: a search icon and the rotating hot word (both open the
 * search page), an optional AI entry (animated), and the scan button on the right. The words are
 * chosen by the presenter (SearchHotPresenter) and shown here.
 */
public class SearchTipView extends LinearLayout implements BaseSearchTitleContract.BaseView<BaseSearchTitleContract.Presenter> {

    private final TextView mSearchIcon;
    private final HotWordMarqueeView mMarquee;
    private final FrameLayout mAiLayout;
    private final STHomeSearchLottieAIView mAiView;
    private final FrameLayout mRightLayout;
    private final TextView mRightIcon;
    /**
     * Kept as a field so changeColor can recolor the background without creating a new drawable.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    private HotWordBean mShowWord;

    public SearchTipView(Context context) {
        this(context, null);
    }

    public SearchTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackground.setCornerRadius(dp(18));
        // The bar is translucent black until changeColor sets its real color.
        mBackground.setColor(0x1A000000);
        setBackground(mBackground);
        setPadding(dp(10), 0, dp(4), 0);

        mSearchIcon = new TextView(context);
        mSearchIcon.setId(R.id.img_search_left);
        mSearchIcon.setText("搜索");
        mSearchIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSearchIcon.setGravity(Gravity.CENTER);
        addView(mSearchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mMarquee = new HotWordMarqueeView(context);
        mMarquee.setId(R.id.tv_search_marquee);
        // A width of 0 with weight 1 lets the marquee take whatever space the fixed-size children
        // leave.
        LayoutParams marqueeParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        marqueeParams.leftMargin = dp(6);
        addView(mMarquee, marqueeParams);

        mAiLayout = new FrameLayout(context);
        mAiLayout.setId(R.id.layout_ai_entry);
        mAiView = new STHomeSearchLottieAIView(context);
        mAiView.setId(R.id.img_ai_entry);
        mAiLayout.addView(mAiView, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.CENTER));
        // While the AI frame is GONE, its 36dp goes to the marquee.
        mAiLayout.setVisibility(GONE);
        addView(mAiLayout, new LayoutParams(dp(36), LayoutParams.MATCH_PARENT));

        mRightLayout = new FrameLayout(context);
        mRightLayout.setId(R.id.layout_search_right);
        mRightIcon = new TextView(context);
        mRightIcon.setId(R.id.img_search_right);
        mRightIcon.setText("扫一扫");
        mRightIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mRightIcon.setGravity(Gravity.CENTER);
        mRightLayout.addView(mRightIcon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Scan entry (right) clicks.
     */
    public void setRightOnClickListener(OnClickListener listener) {
        // Both the frame and the icon get the listener: a clickable child takes the taps inside
        // its own bounds, so each needs it for the whole frame to respond.
        mRightLayout.setOnClickListener(listener);
        mRightIcon.setOnClickListener(listener);
    }

    /**
     * Search icon (left) clicks.
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        mSearchIcon.setOnClickListener(listener);
    }

    /**
     * Hot word clicks.
     */
    public void setSearchViewOnClickListener(OnClickListener listener) {
        mMarquee.setOnClickListener(listener);
    }

    public void setAIViewOnClickListener(OnClickListener listener) {
        mAiLayout.setOnClickListener(listener);
        // As with the scan entry, the frame and the animation view both get the listener.
        mAiView.setOnClickListener(listener);
    }

    public void showAIEntry() {
        mAiLayout.setVisibility(VISIBLE);
    }

    public void hideAIEntry() {
        mAiLayout.setVisibility(GONE);
    }

    /**
     * Loads the AI entry's animation from the config (its lottie path); the listener hears the
     * outcome.
     */
    public void loadAIEntryAnim(AIEntryConfigData data, LoadLottieListener listener) {
        // With no config or no lottie path, it reports ERROR_LOAD_EXCEPTION at once and loads
        // nothing. It never changes the entry's visibility, so showAIEntry has to be called
        // separately.
        if (data == null || TextUtils.isEmpty(data.lottiePath)) {
            if (listener != null) {
                listener.onFailed(LoadLottieListener.ERROR_LOAD_EXCEPTION);
            }
            return;
        }
        mAiView.startLoading(data.lottiePath, listener);
    }

    @Override
    public void showSearchWord(HotWordBean hotWord) {
        mShowWord = hotWord;
        mMarquee.showWords(hotWord);
    }

    @Override
    public void showSearchWordWithAnimation(HotWordBean hotWord) {
        mShowWord = hotWord;
        // Keeps the same record as showSearchWord; only the marquee call differs.
        mMarquee.showNextWithCache(hotWord);
    }

    @Override
    public HotWordBean getShowWord() {
        return mShowWord;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Hides the words (small screens keep just the icons).
     */
    @Override
    public void hideTextView(boolean hidden) {
        // INVISIBLE, unlike GONE, keeps the marquee's weighted space, so the icons beside it do
        // not shift.
        mMarquee.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    /**
     * @param color      word color
     * @param hintColor  hint (icon text) color
     * @param foreground icon color
     * @param background bar background color
     */
    @Override
    public void changeColor(int color, int hintColor, int foreground, int background) {
        mMarquee.changeColor(color, hintColor);
        mSearchIcon.setTextColor(foreground);
        mRightIcon.setTextColor(foreground);
        // Recolors the drawable that is already the background, so the rounded corners stay.
        mBackground.setColor(background);
    }

    private int dp(int value) {
        // Truncates toward zero, e.g. 18dp at density 2.75 is 49.5 and becomes 49.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
