/*
 * The constructor builds every child in code, stacked as title bar, guide row, tag strip and a
 * ScrollView holding contentListContainer and contentListLayout. isExpanded drives the content's
 * visibility and the arrow icon; expand and collapse do nothing when already in the target state
 * and otherwise notify the pull-view listener, then the status listener. showOneBox gates the
 * guide row, tags and expansion but never the title bar. applyContentHeight sizes the content from
 * defaultContainHeight, maxContentHeight and extraHeight, and scroll requests made before layout
 * are kept in pendingScrollY or posted.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.OneBoxTagModel;

import java.util.List;

/**
 * Top box of a page: a title bar (back arrow, avatar, title and subtitle, right menus) over a
 * content area that expands and collapses. A guide row with an arrow under the title opens and
 * closes the content; tags can be shown above the content.
 */
public class OneBoxView extends LinearLayout {

    /** Called when the guide row is tapped. */
    public interface GuideClickListener {
        /**
         * Called before toggle, so the listener sees the state from before the tap.
         */
        void onGuideClick();
    }

    /** Called when the content area opens or closes. */
    public interface ViewStatusListener {
        /**
         * Both callbacks come after the pull-view listener and after the content is shown or
         * hidden.
         */
        void onExpand();

        void onCollapse();
    }

    /** Called when the content area (the pull view) turns visible or hidden. */
    public interface OnOneBoxPullViewVisibleChangedListener {
        void onVisibleChanged(boolean visible);
    }

    /** Text of the subtitle with its own colour and tap handler. */
    public static class SubTextInfo {
        private String text;
        /**
         * 0 means keep the subtitle's current colour.
         */
        private int color = 0;
        private View.OnClickListener onClickListener;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Set only by expand and collapse; writing it directly does not show or hide the content.
     */
    public boolean isExpanded;
    /** Largest height the content may take when open, extraHeight included. */
    public int maxContentHeight;
    /** Height of the content layout. */
    public int contentHeight;
    /** Height of the guide and tag rows added to the content when open. */
    public int extraHeight;
    /** Scroll offset to apply to the content once it has been laid out. */
    public int pendingScrollY;
    /**
     * Holds contentListLayout inside the content ScrollView.
     */
    public FrameLayout contentListContainer;
    /**
     * Parent of the view inflated by setContentResId.
     */
    public FrameLayout contentListLayout;

    private final LinearLayout titleBar;
    private final ImageView backView;
    private final AvatarImageView avatarView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView statusView;
    private final ImageView titleRightImage;
    private final LinearLayout titleRightContainer;
    private final LinearLayout rightMenuContainer;
    private final LinearLayout guideRow;
    private final TextView guideNameView;
    private final ImageView arrowView;
    private final HorizontalScrollView tagScroll;
    private final LinearLayout tagContainer;
    private final ScrollView contentScroll;
    /**
     * Null until setContentResId gets a non-zero id.
     */
    private View contentListView;

    /**
     * Kept so setTypingTitle can put it back.
     */
    private String title;
    private boolean showOneBox = true;
    /**
     * Only turns the content's vertical scrollbar on or off in applyContentHeight.
     */
    private boolean scrollEnabled = true;
    /**
     * Only stored and returned here.
     */
    private int dragCloseLimit;
    /**
     * 0 means the content wraps its height.
     */
    private int defaultContainHeight;
    private GuideClickListener guideClickListener;
    private ViewStatusListener viewStatusListener;
    private OnOneBoxPullViewVisibleChangedListener pullViewVisibleChangedListener;

    public OneBoxView(Context context) {
        this(context, null);
    }

    public OneBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        int pad = dp(12);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(dp(4), 0, dp(4), 0);
        titleBar.setMinimumHeight(dp(48));

        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        backView.setPadding(pad, pad, pad, pad);
        // Hidden until a back listener is set.
        backView.setVisibility(GONE);
        titleBar.addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        avatarView = new AvatarImageView(context);
        avatarView.setVisibility(GONE);
        LayoutParams avatarLp = new LayoutParams(dp(32), dp(32));
        avatarLp.rightMargin = dp(8);
        titleBar.addView(avatarView, avatarLp);

        LinearLayout titleColumn = new LinearLayout(context);
        titleColumn.setOrientation(VERTICAL);
        LinearLayout titleLine = new LinearLayout(context);
        titleLine.setOrientation(HORIZONTAL);
        titleLine.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleLine.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        statusView.setVisibility(GONE);
        LayoutParams statusLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusLp.leftMargin = dp(4);
        titleLine.addView(statusView, statusLp);
        titleRightImage = new ImageView(context);
        titleRightImage.setVisibility(GONE);
        titleLine.addView(titleRightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleRightContainer = new LinearLayout(context);
        titleRightContainer.setOrientation(HORIZONTAL);
        titleLine.addView(titleRightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleColumn.addView(titleLine);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setVisibility(GONE);
        titleColumn.addView(subTitleView);
        // Zero width with weight 1 gives the title column the space left, so the right menus keep
        // their size and long titles ellipsize.
        titleBar.addView(titleColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightMenuContainer = new LinearLayout(context);
        rightMenuContainer.setOrientation(HORIZONTAL);
        rightMenuContainer.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.addView(rightMenuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        guideRow = new LinearLayout(context);
        guideRow.setOrientation(HORIZONTAL);
        guideRow.setGravity(Gravity.CENTER);
        guideRow.setPadding(pad, dp(6), pad, dp(6));
        guideNameView = new TextView(context);
        guideNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        guideRow.addView(guideNameView);
        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        guideRow.addView(arrowView);
        guideRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideClickListener != null) {
                    guideClickListener.onGuideClick();
                }
                // The listener runs first, then the content opens or closes.
                toggle();
            }
        });
        addView(guideRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tagScroll = new HorizontalScrollView(context);
        tagScroll.setHorizontalScrollBarEnabled(false);
        // Hidden until addTagHeader adds tags.
        tagScroll.setVisibility(GONE);
        tagContainer = new LinearLayout(context);
        tagContainer.setOrientation(HORIZONTAL);
        tagContainer.setPadding(pad, 0, pad, 0);
        tagScroll.addView(tagContainer);
        addView(tagScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentScroll = new ScrollView(context);
        contentListContainer = new FrameLayout(context);
        contentListLayout = new FrameLayout(context);
        contentListContainer.addView(contentListLayout,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        contentScroll.addView(contentListContainer);
        // Hidden until expand.
        contentScroll.setVisibility(GONE);
        addView(contentScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Subtracted from maxContentHeight so guide and tag rows fit.
        extraHeight = dp(36);
        // Sets the guide row and tag strip visibility from the starting flags.
        applyShowOneBox();
    }

    private int dp(float value) {
        // Rounds to nearest, e.g. 4dp at density 2.625 is 10.5 + 0.5 = 11px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- title bar ----

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /** Shows a "typing" title in place of the title; an empty one restores the title. */
    public void setTypingTitle(String typingTitle) {
        // Null or empty brings back the stored title.
        titleView.setText(TextUtils.isEmpty(typingTitle) ? title : typingTitle);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubTitleText(String text) {
        subTitleView.setText(text);
        // Any earlier tap handler is cleared; the colour is left as it was.
        subTitleView.setOnClickListener(null);
        subTitleView.setClickable(false);
        subTitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSubTitleText(String text, int color) {
        setSubTitleText(text);
        subTitleView.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    public void setSubTitleInfo(SubTextInfo info) {
        // Null clears and hides the subtitle.
        if (info == null) {
            setSubTitleText(null);
            return;
        }
        setSubTitleText(info.getText());
        if (info.getColor() != 0) {
            subTitleView.setTextColor(info.getColor());
        }
        if (info.getOnClickListener() != null) {
            // Setting a listener makes the view clickable again.
            subTitleView.setOnClickListener(info.getOnClickListener());
        }
    }

    public void setStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
    }

    public void setTitleRightImage(Drawable drawable) {
        titleRightImage.setImageDrawable(drawable);
        titleRightImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setTitleRightImage(int resId) {
        // 0 hides the image.
        if (resId == 0) {
            setTitleRightImage((Drawable) null);
            return;
        }
        titleRightImage.setImageResource(resId);
        titleRightImage.setVisibility(VISIBLE);
    }

    public void addTitleRightView(View view) {
        if (view != null) {
            // A view with a parent cannot be added again, so it is removed from its old parent
            // first.
            detach(view);
            titleRightContainer.addView(view);
        }
    }

    public void removeTitleRightAllViews() {
        titleRightContainer.removeAllViews();
    }

    public void setAvatar(String mediaId, String name) {
        avatarView.setAvatar(name, mediaId);
        // Parameters come mediaId first, the reverse of AvatarImageView; the avatar hides only
        // when both are empty.
        avatarView.setVisibility(TextUtils.isEmpty(mediaId) && TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }

    public View getAvatarView() {
        return avatarView;
    }

    public void setBackOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        // The back arrow shows only while it has a listener.
        backView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setBackViewColor(int color) {
        backView.setColorFilter(color);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    // ---- right menus ----

    public ImageView getMenuImageView(Drawable drawable, int menuId) {
        // Only builds the view; the caller adds it, e.g. with addRightMenu, and the id identifies
        // the menu.
        ImageView image = new ImageView(getContext());
        image.setId(menuId);
        image.setImageDrawable(drawable);
        int pad = dp(10);
        image.setPadding(pad, pad, pad, pad);
        image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return image;
    }

    public void addRightMenu(View view) {
        if (view != null) {
            detach(view);
            rightMenuContainer.addView(view);
        }
    }

    public void addRightMenu(View view, int index) {
        if (view != null) {
            detach(view);
            // Index is clamped, e.g. -1 gives 0 and 10 with 3 children gives 3.
            int i = Math.max(0, Math.min(index, rightMenuContainer.getChildCount()));
            rightMenuContainer.addView(view, i);
        }
    }

    public void removeAllRightMenu() {
        rightMenuContainer.removeAllViews();
    }

    public void addMenuView(View view) {
        addRightMenu(view);
    }

    public void removeMenuViews() {
        removeAllRightMenu();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---- guide ----

    public void setGuideName(String name) {
        guideNameView.setText(name);
    }

    public void setGuideListener(GuideClickListener listener) {
        this.guideClickListener = listener;
    }

    public void setGuideVisibility(int visibility) {
        guideNameView.setVisibility(visibility);
        updateGuideRow();
    }

    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
        updateGuideRow();
    }

    public void showBoxGuide(boolean show) {
        setGuideVisibility(show ? VISIBLE : GONE);
        setArrowVisibility(show ? VISIBLE : GONE);
    }

    private void updateGuideRow() {
        // INVISIBLE counts as hidden here; the row shows only with showOneBox and a visible child.
        boolean any = guideNameView.getVisibility() == VISIBLE || arrowView.getVisibility() == VISIBLE;
        guideRow.setVisibility(showOneBox && any ? VISIBLE : GONE);
    }

    // ---- tags ----

    public void addTagHeader(List<OneBoxTagModel> tags) {
        // Old tags go first; null or empty hides the strip.
        tagContainer.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            tagScroll.setVisibility(GONE);
            return;
        }
        for (OneBoxTagModel tag : tags) {
            TextView text = new TextView(getContext());
            text.setText(tag.text);
            // Colour 0 falls back to dark gray.
            text.setTextColor(tag.color != 0 ? tag.color : Color.DKGRAY);
            text.setPadding(dp(8), dp(4), dp(8), dp(4));
            tagContainer.addView(text);
        }
        tagScroll.setVisibility(showOneBox ? VISIBLE : GONE);
    }

    /** Marks the tag at the position as selected and scrolls it into view. */
    public void showTagView(int position) {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            // An out-of-range position deselects every tag and does not scroll.
            tagContainer.getChildAt(i).setSelected(i == position);
        }
        if (position >= 0 && position < tagContainer.getChildCount()) {
            final View child = tagContainer.getChildAt(position);
            // Posted so the tag's left edge is read after layout.
            tagScroll.post(new Runnable() {
                @Override
                public void run() {
                    tagScroll.smoothScrollTo(child.getLeft(), 0);
                }
            });
        }
    }

    // ---- content ----

    public void setContentResId(int resId) {
        contentListLayout.removeAllViews();
        contentListView = null;
        if (resId != 0) {
            // Inflated against contentListLayout without attaching, then added, so its layout
            // params fit that parent.
            contentListView = LayoutInflater.from(getContext()).inflate(resId, contentListLayout, false);
            contentListLayout.addView(contentListView);
        }
    }

    public View getContentListView() {
        return contentListView;
    }

    public View getPullToRefreshView() {
        return contentScroll;
    }

    public int getChildHeight() {
        // Before layout the height is 0, so the stored contentHeight is returned.
        return contentListLayout.getHeight() > 0 ? contentListLayout.getHeight() : contentHeight;
    }

    public void scrollContentTo(int y) {
        // Not laid out yet: if expanded, scroll after the next layout; if collapsed, keep the
        // value for expand.
        if (contentScroll.getHeight() == 0) {
            if (isExpanded) {
                final int target = y;
                contentScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        contentScroll.scrollTo(0, target);
                    }
                });
                return;
            }
            // The last call wins; expand replays only values above 0.
            pendingScrollY = y;
            return;
        }
        contentScroll.scrollTo(0, y);
    }

    /** Whether the box (guide, tags, content) may show at all; the title bar always shows. */
    public void setShowOneBox(boolean show) {
        this.showOneBox = show;
        applyShowOneBox();
    }

    private void applyShowOneBox() {
        updateGuideRow();
        tagScroll.setVisibility(showOneBox && tagContainer.getChildCount() > 0 ? VISIBLE : GONE);
        // Hiding the box also closes open content.
        if (!showOneBox && isExpanded) {
            collapse();
        }
    }

    public void showOrHideOneBox(boolean show) {
        if (show) {
            expand();
        } else {
            collapse();
        }
    }

    public void firstOpenOneBox(boolean open) {
        // false does nothing.
        if (open) {
            expand();
        }
    }

    public void closeOneBox() {
        collapse();
    }

    public void setMaxScrollHeight(int height, boolean enabled, boolean animate) {
        this.maxContentHeight = height;
        this.scrollEnabled = enabled;
        // Heights apply even while collapsed, since the layout params are set either way.
        applyContentHeight();
    }

    /** Opens the content at the given height (capped by maxContentHeight when set). */
    public void showDefaultContainHeight(int height, boolean animate) {
        this.defaultContainHeight = height;
        // expand returns early when already open, so an open box gets the new height here; a
        // closed one gets it through expand.
        if (isExpanded) {
            applyContentHeight();
        }
        expand();
    }

    public void setDragCloseLimit(int limit) {
        this.dragCloseLimit = limit;
    }

    public int getDragCloseLimit() {
        return dragCloseLimit;
    }

    public void expand() {
        // No opening while the box is hidden.
        if (isExpanded || !showOneBox) {
            return;
        }
        isExpanded = true;
        contentScroll.setVisibility(VISIBLE);
        applyContentHeight();
        arrowView.setImageResource(android.R.drawable.arrow_up_float);
        // Replayed after layout via post, then cleared so it runs once.
        if (pendingScrollY > 0) {
            final int y = pendingScrollY;
            pendingScrollY = 0;
            contentScroll.post(new Runnable() {
                @Override
                public void run() {
                    contentScroll.scrollTo(0, y);
                }
            });
        }
        if (pullViewVisibleChangedListener != null) {
            pullViewVisibleChangedListener.onVisibleChanged(true);
        }
        if (viewStatusListener != null) {
            viewStatusListener.onExpand();
        }
    }

    public void collapse() {
        if (!isExpanded) {
            return;
        }
        isExpanded = false;
        contentScroll.setVisibility(GONE);
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        if (pullViewVisibleChangedListener != null) {
            pullViewVisibleChangedListener.onVisibleChanged(false);
        }
        if (viewStatusListener != null) {
            viewStatusListener.onCollapse();
        }
    }

    public void toggle() {
        if (isExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void applyContentHeight() {
        ViewGroup.LayoutParams lp = contentScroll.getLayoutParams();
        // Without layout params there is nothing to size.
        if (lp == null) {
            return;
        }
        int height = defaultContainHeight > 0 ? defaultContainHeight : LayoutParams.WRAP_CONTENT;
        if (maxContentHeight > 0) {
            int max = Math.max(0, maxContentHeight - extraHeight);
            // E.g. max 400 and extra 36 give 364: wrap becomes 364, 500 becomes 364, 200 stays
            // 200; a max below extra gives 0.
            height = height == LayoutParams.WRAP_CONTENT ? max : Math.min(height, max);
        }
        lp.height = height;
        contentScroll.setLayoutParams(lp);
        contentScroll.setVerticalScrollBarEnabled(scrollEnabled);
    }

    public void setViewStatusListener(ViewStatusListener listener) {
        this.viewStatusListener = listener;
    }

    public void setOnOneBoxPullViewVisibleChangedListener(OnOneBoxPullViewVisibleChangedListener listener) {
        this.pullViewVisibleChangedListener = listener;
    }
}
