/*
 * Customises a Material TabLayout so that each tab shows a single-line text view whose color
 * follows pressed, selected and normal states and whose typeface switches on selection. After
 * every measure pass, and after any change reported by the observed pager adapter, updateTabLayout
 * does the layout work. It hides the bar when there are no tabs, or only one tab and
 * needShowSingleTab is off; otherwise it recomputes a horizontal margin, attaches click listeners
 * that report tab positions to OnItemClickListener, and resets tab margins and padding.
 * dispatchTouchEvent returns false for horizontal drags past a scroll edge, so this view does not
 * handle those moves. The nested ColorConfig and TextConfig hold colors and typefaces, and
 * setTextConfig must be called before tabs are created to affect them.
 */
package com.alibaba.android.uc.business.liveroom.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeUtil;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.tabs.TabLayout;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class STLiveRoomTabLayout extends TabLayout {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, each method that
     * checks it forwards the receiver and arguments to $ipChange.ipc$dispatch and returns that
     * result instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Position of the last ACTION_DOWN; each ACTION_MOVE measures its offsets dx and dy from here.
     */
    private float downX;
    private float downY;
    /**
     * Set once a move is not at an edge, goes more than touchSlop vertically and is steeper than
     * it is wide; the edge checks are then skipped until ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean dragging;
    /**
     * Set when a horizontal move hits a scroll edge; while it is set, later moves can no longer
     * set dragging.
     */
    private boolean edgeReached;
    /**
     * These color defaults stay in use unless setColorConfig receives a non-null config.
     */
    private int indicatorColor = ResHelper.getColor(R.color.common_default_white_color);
    /**
     * When false, a layout with exactly one tab is hidden.
     */
    private boolean needShowSingleTab;
    private int normalTextColor = ResHelper.getColor(R.color.constant_white60);
    private OnItemClickListener onItemClickListener;
    private int pressedTextColor = ResHelper.getColor(R.color.common_default_white_color);
    private int selectTextColor = ResHelper.getColor(R.color.common_default_white_color);
    /**
     * Per-side margin used to estimate the roomy width of the tabs; updateTabLayout shrinks it or
     * resets it to a resource value.
     */
    private int tabMarginHorizontal;
    /**
     * Set once in initialize to a quarter of the initial margin, e.g. 40 px gives 10 px.
     */
    private int tabSpacing;
    /**
     * Read when each tab view is created; null makes CustomTextView fall back to a default
     * TextConfig.
     */
    private TextConfig textConfig;
    private int textSize = ResHelper.getDimenInt(R.dimen.st_tvb_tab_text_size);
    private int touchSlop;
    /**
     * The adapter that currently holds dataSetObserver, kept so that it can be unregistered when
     * the pager changes.
     */
    private PagerAdapter observedAdapter;
    /**
     * Applied to each tab text view after the TextConfig flag, so this value overrides that flag.
     */
    private boolean enableChangeFontSize = true;
    /**
     * Only onChanged is overridden; it defers the relayout through post instead of running it
     * inside the adapter's notify call.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        private static transient IpChange $ipChange;

        @Override
        public void onChanged() {
            if (AndroidInstantRuntime.support($ipChange, "88409")) {
                $ipChange.ipc$dispatch("88409", new Object[]{this});
                return;
            }
            STLiveRoomTabLayout.this.scheduleUpdateTabLayout();
        }
    };

    /**
     * Receives the zero-based index of the clicked tab view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public STLiveRoomTabLayout(Context context, @NonNull ColorConfig colorConfig) {
        this(context, colorConfig, true);
    }

    /**
     * Inflation constructor; it passes a null ColorConfig, so the default field colors are kept.
     */
    public STLiveRoomTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context, null);
    }

    /**
     * The strip (child 0) is INVISIBLE while margins are recalculated and is shown again at the
     * end. On the early return the whole bar becomes GONE, and the strip stays INVISIBLE until a
     * later pass reaches the end.
     */
    private void updateTabLayout() {
        if (!AndroidInstantRuntime.support($ipChange, "88424")) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(0);
            setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.INVISIBLE);
            int childCount = viewGroup.getChildCount();
            if (childCount == 0 || (childCount == 1 && !this.needShowSingleTab)) {
                setVisibility(View.GONE);
                return;
            }
            int measuredWidth = getMeasuredWidth();
            int spacedWidth = 0;
            int compactWidth = 0;
            boolean marginChanged = true;
            // Widths are summed, and listeners attached, only when the strip is at least as wide
            // as this view; otherwise spacedWidth stays 0, which makes the margin reset below.
            if (viewGroup.getMeasuredWidth() >= measuredWidth) {
                for (int index = 0; index < childCount; index++) {
                    View childAt = viewGroup.getChildAt(index);
                    int childWidth = childAt.getMeasuredWidth();
                    int paddingLeft = childAt.getPaddingLeft();
                    int paddingRight = childAt.getPaddingRight();
                    // End tabs get two thirds of tabSpacing and inner tabs get twice it; with
                    // tabSpacing 10 that is 6 and 20 px after integer division.
                    int spacing = (index == 0 || index == childCount - 1) ? (this.tabSpacing * 2) / 3 : this.tabSpacing * 2;
                    // The content width leaves out the tab's own padding.
                    int contentWidth = (childWidth - paddingLeft) - paddingRight;
                    compactWidth += spacing + contentWidth;
                    spacedWidth += contentWidth + (this.tabMarginHorizontal << 1);
                    final int position = index;
                    // The listener is replaced on every pass, and the final copy of the index is
                    // the position reported to onItemClickListener.
                    childAt.setOnClickListener(new ThrottleClickListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onSafeClick(View view) {
                            if (AndroidInstantRuntime.support($ipChange, "88411")) {
                                $ipChange.ipc$dispatch("88411", new Object[]{this, view});
                                return;
                            }
                            if (STLiveRoomTabLayout.this.onItemClickListener != null) {
                                STLiveRoomTabLayout.this.onItemClickListener.onItemClick(position);
                            }
                        }
                    });
                }
            }
            // Shrink the margin when the tabs only fit with reduced spacing, restore it when they fit anyway
            if (spacedWidth >= measuredWidth && compactWidth < measuredWidth) {
                // Example: three tabs with 100 px of content each, margin 40 and a view width of
                // 400 give spacedWidth = 300 + 3*80 = 540 and compactWidth = 300 + 6 + 20 + 6 =
                // 332. The margin then drops by 140 / 6 = 23, to 17.
                this.tabMarginHorizontal -= (spacedWidth - measuredWidth) / (childCount << 1);
            } else if (spacedWidth < measuredWidth) {
                this.tabMarginHorizontal = ResHelper.getDimenInt(R.dimen.st_tvb_tab_margin_horizontal);
            } else {
                marginChanged = false;
            }
            // Applies the fixed per-position margins to every tab view.
            updateItemMargins(marginChanged, viewGroup, childCount);
            viewGroup.setVisibility(View.VISIBLE);
            return;
        }
        $ipChange.ipc$dispatch("88424", new Object[]{this});
    }

    /**
     * TabLayout puts the tab text into a custom view's android.R.id.text1, so labels set on tabs
     * land in this view.
     */
    private TextView createTabTextView() {
        if (AndroidInstantRuntime.support($ipChange, "88425")) {
            return (TextView) $ipChange.ipc$dispatch("88425", new Object[]{this});
        }
        CustomTextView customTextView = new CustomTextView(getContext(), this.textConfig);
        customTextView.setId(android.R.id.text1);
        // This runs after the constructor has applied the TextConfig flag, so the layout's own
        // flag wins.
        customTextView.setEnableChangeFontSize(this.enableChangeFontSize);
        // The unit matches the pixel size from getDimenInt.
        customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        customTextView.setGravity(Gravity.CENTER);
        customTextView.setMaxLines(1);
        customTextView.setTextColor(createTextColorStateList());
        // The width wraps the label and the height fills the tab.
        customTextView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.MATCH_PARENT));
        return customTextView;
    }

    private ColorStateList createTextColorStateList() {
        if (AndroidInstantRuntime.support($ipChange, "88426")) {
            return (ColorStateList) $ipChange.ipc$dispatch("88426", new Object[]{this});
        }
        // ColorStateList uses the first state set that matches, so pressed beats selected, and the
        // empty set is the default. For example, a pressed selected tab shows pressedTextColor.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[0]}, new int[]{this.pressedTextColor, this.selectTextColor, this.normalTextColor});
    }

    /**
     * A null colorConfig keeps the field defaults but still applies indicatorColor.
     */
    private void initialize(Context context, ColorConfig colorConfig) {
        if (!AndroidInstantRuntime.support($ipChange, "88429")) {
            // Writes TabLayout's private tabBackgroundResId field so that tab views are created
            // with this background resource.
            ReflectionHelper.setSuperFieldValue(this, "tabBackgroundResId", R.color.common_default_translate);
            setColorConfig(colorConfig);
            setTabRippleColor(null);
            // Mode 0 is TabLayout.MODE_SCROLLABLE, so tabs keep their own widths and the strip can
            // scroll.
            setTabMode(0);
            setTabIndicatorFullWidth(false);
            // The system touch slop is the threshold dispatchTouchEvent uses for both axes.
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            this.tabMarginHorizontal = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40);
            this.tabSpacing = this.tabMarginHorizontal >> 2;
            return;
        }
        $ipChange.ipc$dispatch("88429", new Object[]{this, context, colorConfig});
    }

    /**
     * Clears each tab's background and padding, then sets margins by position. The first tab gets
     * dp18 left and dp12 right, inner tabs get dp12 on both sides, and the last tab gets dp12 left
     * and dp18 right; a single tab gets dp18 on both sides.
     */
    private void updateItemMargins(boolean marginChanged, ViewGroup viewGroup, int count) {
        if (!AndroidInstantRuntime.support($ipChange, "88432")) {
            for (int i = 0; i < count; i++) {
                View childAt = viewGroup.getChildAt(i);
                childAt.setBackgroundColor(0);
                childAt.setPadding(0, 0, 0, 0);
                // Tab views sit in the strip, a LinearLayout, which is why the cast holds; a view
                // without params is skipped.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                if (layoutParams != null) {
                    if (i != 0) {
                        int last = count - 1;
                        if (i == last) {
                            if (count == 1) {
                                layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp18);
                            } else {
                                layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp12);
                            }
                            layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp18);
                        } else {
                            layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp12);
                            layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp12);
                        }
                    } else {
                        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp18);
                        int rightMarginRes;
                        if (count != 1) {
                            rightMarginRes = R.dimen.dp12;
                        } else {
                            rightMarginRes = R.dimen.dp18;
                        }
                        layoutParams.rightMargin = ResHelper.getDimenInt(rightMarginRes);
                    }
                    // Setting the params again requests a new layout with the changed margins.
                    childAt.setLayoutParams(layoutParams);
                }
            }
            return;
        }
        $ipChange.ipc$dispatch("88432", new Object[]{this, marginChanged, viewGroup, count});
    }

    /**
     * Posting runs the update after the current adapter notification, on the view's message queue.
     */
    private void scheduleUpdateTabLayout() {
        if (!AndroidInstantRuntime.support($ipChange, "88433")) {
            post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (!AndroidInstantRuntime.support($ipChange, "88410")) {
                        STLiveRoomTabLayout.this.updateTabLayout();
                    } else {
                        $ipChange.ipc$dispatch("88410", new Object[]{this});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("88433", new Object[]{this});
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (AndroidInstantRuntime.support($ipChange, "88427")) {
            return (Boolean) $ipChange.ipc$dispatch("88427", new Object[]{this, motionEvent});
        }
        // Action codes are ACTION_DOWN 0, ACTION_UP 1, ACTION_MOVE 2 and ACTION_CANCEL 3.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    float x = motionEvent.getX() - this.downX;
                    float y = motionEvent.getY() - this.downY;
                    // The else branch runs when already dragging, or when not at an edge and the
                    // move is more than touchSlop vertically and steeper than it is wide. For
                    // example, slop 8, dx 3 and dy 20 set dragging.
                    if ((this.dragging || this.edgeReached || Math.abs(y) <= this.touchSlop || Math.abs(y) <= Math.abs(x)) && !this.dragging) {
                        int slop = this.touchSlop;
                        // Let the parent handle horizontal drags once the tabs cannot scroll further
                        if (x < (-slop)) {
                            // A leftward finger move past the slop is checked against scrolling
                            // right (direction 1). At the right end it returns false without
                            // calling super, so for example dx -20 with slop 8 is not dispatched
                            // here.
                            if (!canScrollHorizontally(1)) {
                                this.edgeReached = true;
                                return false;
                            }
                        } else if (x > slop && !canScrollHorizontally(-1)) {
                            this.edgeReached = true;
                            return false;
                        }
                    } else {
                        this.dragging = true;
                    }
                } else if (action == 3) {
                    // Both flags are reset so that the next gesture starts fresh.
                    this.dragging = false;
                    this.edgeReached = false;
                }
            } else {
                this.dragging = false;
                this.edgeReached = false;
            }
        } else {
            // Only the down position is recorded; the flags were cleared by the previous UP or
            // CANCEL.
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void ignoreSlidingIndicatorForceDark() {
        if (AndroidInstantRuntime.support($ipChange, "88428")) {
            $ipChange.ipc$dispatch("88428", new Object[]{this});
            return;
        }
        // Reads TabLayout's private slidingTabIndicator view by reflection; if this yields null,
        // nothing happens.
        View view = (View) ReflectionHelper.getSuperFieldValue(this, "slidingTabIndicator");
        if (view != null) {
            LiveRoomThemeUtil.ignoreItemViewForceDark(view);
        }
    }

    @Override
    @NonNull
    public TabLayout.Tab newTab() {
        if (AndroidInstantRuntime.support($ipChange, "88430")) {
            return (TabLayout.Tab) $ipChange.ipc$dispatch("88430", new Object[]{this});
        }
        TabLayout.Tab newTab = super.newTab();
        // Reads the Tab's private view field and lowers its minimum width to 10 px, so short
        // labels can be narrower than TabLayout's default minimum.
        View view = (View) ReflectionHelper.getFieldValue(newTab, "view");
        if (view != null) {
            view.setMinimumWidth(10);
        }
        // Every tab gets a fresh text view built from the current textConfig, colors and text
        // size.
        newTab.setCustomView(createTabTextView());
        return newTab;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!AndroidInstantRuntime.support($ipChange, "88431")) {
            // Runs after super.onMeasure so that the strip and tab measured widths used by
            // updateTabLayout are current.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            updateTabLayout();
            return;
        }
        $ipChange.ipc$dispatch("88431", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
    }

    public void setColorConfig(ColorConfig colorConfig) {
        if (!AndroidInstantRuntime.support($ipChange, "88434")) {
            // New text colors reach only tab views created afterwards, because the state list is
            // built in createTabTextView; the indicator color is applied at once.
            if (colorConfig != null) {
                this.normalTextColor = colorConfig.getNormalTextColor();
                this.pressedTextColor = colorConfig.getStatePressedTextColor();
                this.selectTextColor = colorConfig.getStateSelectTextColor();
                this.indicatorColor = colorConfig.getSelectedTabIndicatorColor();
            }
            setSelectedTabIndicatorColor(this.indicatorColor);
            return;
        }
        $ipChange.ipc$dispatch("88434", new Object[]{this, colorConfig});
    }

    public void setNeedShowSingleTab(boolean needShowSingleTab) {
        if (!AndroidInstantRuntime.support($ipChange, "88435")) {
            this.needShowSingleTab = needShowSingleTab;
        } else {
            $ipChange.ipc$dispatch("88435", new Object[]{this, needShowSingleTab});
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (!AndroidInstantRuntime.support($ipChange, "88436")) {
            this.onItemClickListener = onItemClickListener;
        } else {
            $ipChange.ipc$dispatch("88436", new Object[]{this, onItemClickListener});
        }
    }

    /**
     * Only tabs created after this call use the new typefaces.
     */
    public void setTextConfig(@NonNull TextConfig textConfig) {
        if (!AndroidInstantRuntime.support($ipChange, "88437")) {
            this.textConfig = textConfig;
        } else {
            $ipChange.ipc$dispatch("88437", new Object[]{this, textConfig});
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (!AndroidInstantRuntime.support($ipChange, "88438")) {
            // Called first so that the superclass binds the pager before this class swaps adapter
            // observers.
            super.setupWithViewPager(viewPager);
            // Unregisters the previous adapter, so at most one adapter is observed at a time.
            if (this.observedAdapter != null) {
                this.observedAdapter.unregisterDataSetObserver(this.dataSetObserver);
                this.observedAdapter = null;
            }
            if (viewPager != null) {
                PagerAdapter adapter = viewPager.getAdapter();
                // Only the adapter present at the time of this call is observed; a pager without
                // an adapter leaves nothing registered.
                if (adapter != null) {
                    adapter.registerDataSetObserver(this.dataSetObserver);
                    this.observedAdapter = adapter;
                    return;
                }
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("88438", new Object[]{this, viewPager});
    }

    /**
     * enableChangeFontSize is stored before initialize, so tab views created later see the passed
     * value.
     */
    public STLiveRoomTabLayout(Context context, @NonNull ColorConfig colorConfig, boolean enableChangeFontSize) {
        super(context);
        this.enableChangeFontSize = enableChangeFontSize;
        initialize(context, colorConfig);
    }

    /**
     * Holds the typefaces for unselected and selected labels plus a font-size flag; the setters
     * return this so calls can be chained.
     */
    public static class TextConfig {
        private static transient IpChange $ipChange;
        private boolean enableChangeFontSize = true;
        private Typeface normalTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        private Typeface selectedTypeface = TypeFaceUtil.getSysTypeface("DEFAULT_BOLD");

        public TextConfig setEnableChangeFontSize(boolean enableChangeFontSize) {
            if (AndroidInstantRuntime.support($ipChange, "88421")) {
                return (TextConfig) $ipChange.ipc$dispatch("88421", new Object[]{this, enableChangeFontSize});
            }
            this.enableChangeFontSize = enableChangeFontSize;
            return this;
        }

        public TextConfig setNormalTypeface(@NonNull Typeface typeface) {
            if (AndroidInstantRuntime.support($ipChange, "88422")) {
                return (TextConfig) $ipChange.ipc$dispatch("88422", new Object[]{this, typeface});
            }
            // A null typeface is ignored and the previous one kept, despite the @NonNull
            // annotation.
            if (typeface != null) {
                this.normalTypeface = typeface;
            }
            return this;
        }

        public TextConfig setSelectedTypeface(@NonNull Typeface typeface) {
            if (AndroidInstantRuntime.support($ipChange, "88423")) {
                return (TextConfig) $ipChange.ipc$dispatch("88423", new Object[]{this, typeface});
            }
            if (typeface != null) {
                this.selectedTypeface = typeface;
            }
            return this;
        }
    }

    public static class CustomTextView extends TextView {
        private static transient IpChange $ipChange;
        private TextConfig textConfig;

        /**
         * A null config is replaced by a default TextConfig, so setSelected can always read
         * typefaces.
         */
        CustomTextView(Context context, @Nullable TextConfig textConfig) {
            super(context);
            this.textConfig = textConfig;
            if (textConfig == null) {
                this.textConfig = new TextConfig();
            }
            setEnableChangeFontSize(this.textConfig.enableChangeFontSize);
        }

        @Override
        public void setSelected(boolean selected) {
            if (!AndroidInstantRuntime.support($ipChange, "88420")) {
                super.setSelected(selected);
                // The typeface switches together with the selection state that TabLayout passes
                // down to the custom view.
                setTypeface(selected ? this.textConfig.selectedTypeface : this.textConfig.normalTypeface);
                return;
            }
            $ipChange.ipc$dispatch("88420", new Object[]{this, selected});
        }
    }

    public static class ColorConfig {
        private static transient IpChange $ipChange;
        int normalTextColor;
        int selectedTabIndicatorColor;
        int statePressedTextColor;
        int stateSelectTextColor;

        /**
         * The arguments come in the order normal, pressed, selected, indicator, which differs from
         * the field declaration order.
         */
        public ColorConfig(int normalTextColor, int statePressedTextColor, int stateSelectTextColor, int selectedTabIndicatorColor) {
            this.normalTextColor = normalTextColor;
            this.statePressedTextColor = statePressedTextColor;
            this.stateSelectTextColor = stateSelectTextColor;
            this.selectedTabIndicatorColor = selectedTabIndicatorColor;
        }

        public int getNormalTextColor() {
            return AndroidInstantRuntime.support($ipChange, "88412") ? ((Integer) $ipChange.ipc$dispatch("88412", new Object[]{this})).intValue() : this.normalTextColor;
        }

        public int getSelectedTabIndicatorColor() {
            return AndroidInstantRuntime.support($ipChange, "88413") ? ((Integer) $ipChange.ipc$dispatch("88413", new Object[]{this})).intValue() : this.selectedTabIndicatorColor;
        }

        public int getStatePressedTextColor() {
            return AndroidInstantRuntime.support($ipChange, "88414") ? ((Integer) $ipChange.ipc$dispatch("88414", new Object[]{this})).intValue() : this.statePressedTextColor;
        }

        public int getStateSelectTextColor() {
            return AndroidInstantRuntime.support($ipChange, "88415") ? ((Integer) $ipChange.ipc$dispatch("88415", new Object[]{this})).intValue() : this.stateSelectTextColor;
        }

        public void setNormalTextColor(int normalTextColor) {
            if (!AndroidInstantRuntime.support($ipChange, "88416")) {
                this.normalTextColor = normalTextColor;
            } else {
                $ipChange.ipc$dispatch("88416", new Object[]{this, normalTextColor});
            }
        }

        public void setSelectedTabIndicatorColor(int selectedTabIndicatorColor) {
            if (!AndroidInstantRuntime.support($ipChange, "88417")) {
                this.selectedTabIndicatorColor = selectedTabIndicatorColor;
            } else {
                $ipChange.ipc$dispatch("88417", new Object[]{this, selectedTabIndicatorColor});
            }
        }

        public void setStatePressedTextColor(int statePressedTextColor) {
            if (!AndroidInstantRuntime.support($ipChange, "88418")) {
                this.statePressedTextColor = statePressedTextColor;
            } else {
                $ipChange.ipc$dispatch("88418", new Object[]{this, statePressedTextColor});
            }
        }

        public void setStateSelectTextColor(int stateSelectTextColor) {
            if (!AndroidInstantRuntime.support($ipChange, "88419")) {
                this.stateSelectTextColor = stateSelectTextColor;
            } else {
                $ipChange.ipc$dispatch("88419", new Object[]{this, stateSelectTextColor});
            }
        }
    }
}
