/*
 * A Material TabLayout that lays out its own tabs after each measure. When the tabs fit the width,
 * it stretches them with equal margins. Otherwise the strip scrolls with fixed spacing between
 * tabs. Text colors and the indicator color are kept as color resource IDs and resolved through
 * the skin utilities, so the theme observer can apply them again. Each tab gets a single-line
 * custom text view whose typeface follows selection. An observer on the linked pager's adapter
 * posts a new layout pass after data changes.
 */
package com.alibaba.android.uc.business.tvstation.tvb.pager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.tabs.TabLayout;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.inflate.IThemeObserver;

/**
 * Tabs created before setTextConfig, setTextSizePx or setColorConfig keep the settings they were
 * built with, because each tab view copies them only at creation.
 */
public class STTvbTabLayout extends TabLayout implements IThemeObserver {

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * This is the margin on each side of a tab in full-width mode. layoutTabs either resets it to
     * the dimension or shrinks it from its previous value, so the value carries over from one pass
     * to the next.
     */
    private int tabMargin;
    /**
     * When this is false, a single tab hides the whole view, just as zero tabs do.
     */
    private boolean needShowSingleTab;
    /**
     * These are color resource IDs, not color values. They are resolved against the current skin
     * each time a color list or the indicator color is built.
     */
    private int normalTextColor = R.color.common_default_gray25_color;
    private int pressedTextColor = R.color.common_default_red_color;
    private int selectedTextColor = R.color.common_default_red_color;
    private int indicatorColor = R.color.common_default_red_color;
    /**
     * When this is null, each CustomTextView falls back to a default TextConfig.
     */
    private TextConfig textConfig;
    /**
     * Click listeners that report to this field are attached only in layoutTabs, and only when the
     * strip is at least as wide as this view.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * This is a quarter of the base dimension. In scroll mode, neighbouring tabs end up 2 ×
     * tabSpacing apart, and each outer edge gets 2 × tabSpacing.
     */
    private int tabSpacing;

    private int textSizePx = ResHelper.getDimenInt(R.dimen.st_tvb_tab_text_size);

    /**
     * This flag is passed to every new tab view and overrides the flag held in TextConfig for
     * those views.
     */
    private boolean enableChangeFontSize = true;

    /**
     * This is the position of the last ACTION_DOWN; move deltas are measured from it.
     */
    private float downX;
    private float downY;
    private boolean dragging;              // 当前手势已判定为垂直滚动
    private boolean blockedAtEdge;         // 横滑已判定在边界，避免重复判定
    /**
     * This is the system touch slop in pixels. Movement within it counts as no direction.
     */
    private int touchSlop;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public STTvbTabLayout(Context context, @NonNull ColorConfig colorConfig) {
        this(context, colorConfig, true);
    }

    public STTvbTabLayout(Context context, @NonNull ColorConfig colorConfig, boolean enableChangeFontSize) {
        super(context);
        this.enableChangeFontSize = enableChangeFontSize;
        initLayout(context, colorConfig);
    }

    public STTvbTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout(context, null);
    }

    /**
     * Recomputes tab margins from measured widths. It runs after every onMeasure and after adapter
     * changes, and needs the strip's children already measured.
     */
    private void layoutTabs() {
        if (AndroidInstantRuntime.support($ipChange, "90653")) {
            $ipChange.ipc$dispatch("90653", new Object[] {this});
            return;
        }
        // The scroll container's single child is the strip that holds the tab views. It stays
        // invisible while margins change, so a half-adjusted row is never drawn.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        setVisibility(VISIBLE);
        tabs.setVisibility(INVISIBLE);
        int tabCount = tabs.getChildCount();
        // The strip is left invisible here until a later pass gets past this check.
        if (tabCount == 0 || (tabCount == 1 && !needShowSingleTab)) {
            setVisibility(GONE);
            return;
        }

        int tabMaxWidth = getMeasuredWidth();
        int fullTabWidth = 0;
        int minTabWidth = 0;
        // The sums are gathered only when the strip already fills or overflows this view.
        // Otherwise both sums stay 0, and the else-if branch below resets tabMargin.
        if (tabs.getMeasuredWidth() >= tabMaxWidth) {
            for (int i = 0; i < tabCount; i++) {
                View child = tabs.getChildAt(i);
                int childMeasuredWidth = child.getMeasuredWidth();
                int pLeft = child.getPaddingLeft();
                int pRight = child.getPaddingRight();
                // End tabs count 2 × tabSpacing / 3 and inner tabs count 2 × tabSpacing, with
                // integer division. For example, tabSpacing 12 gives 8 for an end tab and 24 for
                // an inner one.
                int spacingOut = i == 0 || i == tabCount - 1 ? (tabSpacing << 1) / 3 : tabSpacing << 1;
                // Padding is subtracted so the sums use content width. applyTabMargins zeroes
                // padding, so later passes subtract nothing.
                fullTabWidth = fullTabWidth + spacingOut + childMeasuredWidth - pLeft - pRight;
                // minTabWidth is the row width with the current tabMargin on both sides of every
                // tab.
                minTabWidth = minTabWidth + childMeasuredWidth - pLeft - pRight + (tabMargin << 1);

                // try to add click listener
                final int position = i;
                // onItemClickListener is read when the click happens, so a listener set after this
                // pass still receives the captured position.
                child.setOnClickListener(new ThrottleClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onSafeClick(View view) {
                        if (AndroidInstantRuntime.support($ipChange, "90640")) {
                            $ipChange.ipc$dispatch("90640", new Object[] {this, view});
                            return;
                        }
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        }
        boolean fullWidth = true;
        // The row with current margins overflows, but the row with only spacing fits. The overflow
        // is shared evenly across all 2 × tabCount margins. For example, width 1000, minTabWidth
        // 1060 and 3 tabs lower tabMargin by 60 / 6 = 10.
        if (minTabWidth >= tabMaxWidth && fullTabWidth < tabMaxWidth) { // 能压满，少许的误差就调 margin
            tabMargin -= (minTabWidth - tabMaxWidth) / (tabCount << 1);
        } else if (minTabWidth < tabMaxWidth) { // 类似三个 tab 总宽度都没有屏幕宽，会往两侧补间距
            tabMargin = ResHelper.getDimenInt(R.dimen.st_tvb_tab_margin_horizontal);
        } else {
            // Neither row fits, so tabs keep their natural widths and the view scrolls.
            fullWidth = false; // 类似超级多个 tab 时，总宽度超过屏幕，让他 scroll
        }
        applyTabMargins(fullWidth, tabs, tabCount);
        tabs.setVisibility(VISIBLE);
    }

    /**
     * Builds the custom view for one tab, using the text config, font-size flag and text size
     * current at this moment.
     */
    private TextView createTabView() {
        if (AndroidInstantRuntime.support($ipChange, "90654")) {
            return (TextView) $ipChange.ipc$dispatch("90654", new Object[] {this});
        }
        TextView tabText = new CustomTextView(getContext(), textConfig);
        // TabLayout looks up android.R.id.text1 inside a custom view and writes the tab's text
        // into it.
        tabText.setId(android.R.id.text1);
        tabText.setEnableChangeFontSize(enableChangeFontSize);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tabText.setGravity(Gravity.CENTER);
        tabText.setMaxLines(1);
        // Each tab gets its own color list, which onThemeChanged later replaces.
        tabText.setTextColor(createTextColorList());
        // The width wraps the text, and the height fills the tab.
        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        tabText.setLayoutParams(lp);
        return tabText;
    }

    /**
     * Resolves the three color resources through the skin utilities at call time, so the result
     * reflects the current skin.
     */
    private ColorStateList createTextColorList() {
        if (AndroidInstantRuntime.support($ipChange, "90655")) {
            return (ColorStateList) $ipChange.ipc$dispatch("90655", new Object[] {this});
        }
        // State sets are matched in order and the first match wins. A tab that is pressed while
        // selected shows the pressed color, and the empty set is the fallback.
        int[][] states = new int[][]{
            new int[] { android.R.attr.state_pressed},
            new int[] { android.R.attr.state_selected},
            new int[] { }
        };
        int[] colors = new int[] {
            SkinColorUtils.getColor(getContext(), pressedTextColor),
            SkinColorUtils.getColor(getContext(), selectedTextColor),
            SkinColorUtils.getColor(getContext(), normalTextColor)
        };
        return new ColorStateList(states, colors);
    }

    /**
     * This is the setup shared by every constructor. The XML constructor passes null and so keeps
     * the default color IDs.
     */
    private void initLayout(Context context, ColorConfig colorConfig) {
        if (AndroidInstantRuntime.support($ipChange, "90657")) {
            $ipChange.ipc$dispatch("90657", new Object[] {this, context, colorConfig});
            return;
        }

        // Sets TabLayout's private background resource field by reflection, so tab views get a
        // transparent background instead of the library default.
        ReflectionHelper.setSuperFieldValue(this, "tabBackgroundResId", R.color.common_default_translate);
        setColorConfig(colorConfig);
        setTabRippleColor(null);
        // Registers this view for skin changes, so onThemeChanged can resolve the colors again.
        SkinThemeManager.instance().addThemeObserver(this);
        // Scrollable mode lets the overflow case in layoutTabs scroll. The fit cases stretch tabs
        // through weights instead.
        setTabMode(TabLayout.MODE_SCROLLABLE);
        setTabIndicatorFullWidth(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // tabMargin and tabSpacing start from the same dimension, and tabSpacing then becomes a
        // quarter of it. For example, 48 px gives 12.
        tabSpacing = tabMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40);
        tabSpacing = tabSpacing >> 2; //除以4
    }

    /**
     * Only LinearLayout params are handled, and tabs whose params are null are skipped.
     */
    private void applyTabMargins(boolean fullWidth, ViewGroup tabs, int tabCount) {
        if (AndroidInstantRuntime.support($ipChange, "90661")) {
            $ipChange.ipc$dispatch("90661", new Object[] {this, fullWidth, tabs, tabCount});
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            View child = tabs.getChildAt(i);
            // Zeroing the padding makes a tab's measured width equal its content, which the width
            // sums in layoutTabs rely on.
            child.setBackgroundColor(Color.TRANSPARENT);
            child.setPadding(0, 0, 0, 0);
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (lp != null) {
                if (fullWidth) {
                    // Weight 1 shares the spare width evenly, and the margins are equal on both
                    // sides.
                    lp.weight = 1;
                    lp.leftMargin = tabMargin;
                    lp.rightMargin = tabMargin;
                } else {
                    // The outer edges get 2 × tabSpacing and inner sides get tabSpacing, so each
                    // gap between tabs is 2 × tabSpacing. A single tab takes the first-tab branch.
                    if (i == 0) {
                        lp.leftMargin = tabSpacing << 1;
                        lp.rightMargin = tabSpacing;
                    } else if (i == tabCount - 1) {
                        lp.leftMargin = tabSpacing;
                        lp.rightMargin = tabSpacing << 1;
                    } else {
                        lp.leftMargin = tabSpacing;
                        lp.rightMargin = tabSpacing;
                    }
                }
                // Setting the params again asks for a new layout.
                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Defers layoutTabs to the view's message queue, so it runs after the work that reported the
     * adapter change has finished.
     */
    private void scheduleTabLayout() {
        if (AndroidInstantRuntime.support($ipChange, "90662")) {
            $ipChange.ipc$dispatch("90662", new Object[] {this});
            return;
        }
        // post 一个任务，等待上屏后更新
        post(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "90639")) {
                    $ipChange.ipc$dispatch("90639", new Object[] {this});
                    return;
                }
                layoutTabs();
            }
        });
    }

    /**
     * A horizontal move toward an edge that cannot scroll further is not passed to super, so the
     * tabs stay still. All other events go to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "90656")) {
            return (Boolean) $ipChange.ipc$dispatch("90656", new Object[] {this, ev});
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The flags are cleared on up or cancel, not here.
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;

                // The first move past the slop that is mainly vertical marks the gesture as
                // vertical. From then on, every move goes straight to super.
                if (!dragging && !blockedAtEdge
                    && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // 粗判：明显是上下滚
                    dragging = true;
                    break;
                }

                if (!dragging) {
                    // 细判：更像是左右手势 -> 看看当前方向能否滚动
                    if (dx < -touchSlop) {
                        // dx below -touchSlop means the finger moved left, which scrolls content
                        // toward its end; direction 1 checks whether that is still possible.
                        if (!canScrollHorizontally(1)) {
                            // 正在向右滑，但已经在最右边，不允许拦截手势
                            blockedAtEdge = true;
                            // Returning here skips super for this move. blockedAtEdge keeps the
                            // vertical check from firing for the rest of the gesture.
                            return false;
                        }
                    } else if (dx > touchSlop) {
                        // The finger moved right, which needs content before the current start;
                        // direction -1 checks that.
                        if (!canScrollHorizontally(-1)) {
                            // 正在向左滑，但已经在最左边，不允许拦截手势
                            blockedAtEdge = true;
                            return false;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // End of the gesture, so both flags reset for the next one.
                dragging = false;
                blockedAtEdge = false;
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every tab TabLayout creates, including those built from a pager adapter, goes through here
     * and receives the custom text view.
     */
    @NonNull
    @Override
    public Tab newTab() {
        if (AndroidInstantRuntime.support($ipChange, "90658")) {
            return (Tab) $ipChange.ipc$dispatch("90658", new Object[] {this});
        }
        Tab tab = super.newTab();
        // Reads the tab's internal view by reflection and lowers its minimum width, so its width
        // follows the custom view and margins. If the lookup returns null, this step is skipped.
        View view = (View) ReflectionHelper.getFieldValue(tab, "view");
        if (view != null) {
            view.setMinimumWidth(10);
        }
        return tab.setCustomView(createTabView());

    }

    /**
     * layoutTabs needs the widths measured by super, so it runs right after. The params it changes
     * then request another layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "90659")) {
            $ipChange.ipc$dispatch("90659", new Object[] {this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutTabs();
    }

    /**
     * Colors resolved earlier do not follow a new skin, so the indicator color and each
     * CustomTextView's color list are rebuilt here. Tabs with any other custom view are skipped.
     */
    @Override
    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "90660")) {
            $ipChange.ipc$dispatch("90660", new Object[] {this});
            return;
        }
        setSelectedTabIndicatorColor(SkinColorUtils.getColor(getContext(), indicatorColor));
        for (int i = 0, tabCount = getTabCount(); i < tabCount; i++) {
            Tab tab;
            if (((tab = getTabAt(i)) != null) && (tab.getCustomView() instanceof CustomTextView)) {
                ((CustomTextView) tab.getCustomView()).setTextColor(createTextColorList());
            }
        }
    }

    /**
     * A null config keeps the current color IDs, but the indicator color is refreshed either way.
     * Existing tab views keep their text colors until onThemeChanged runs.
     */
    public void setColorConfig(ColorConfig colorConfig) {
        if (AndroidInstantRuntime.support($ipChange, "90663")) {
            $ipChange.ipc$dispatch("90663", new Object[] {this, colorConfig});
            return;
        }
        if (colorConfig != null) {
            normalTextColor = colorConfig.getNormalTextColor();
            pressedTextColor = colorConfig.getStatePressedTextColor();
            selectedTextColor = colorConfig.getStateSelectTextColor();
            indicatorColor = colorConfig.getSelectedTabIndicatorColor();
        }
        setSelectedTabIndicatorColor(SkinColorUtils.getColor(getContext(), indicatorColor));
    }

    /**
     * This flag is read on the next layoutTabs pass; this method does not start one.
     */
    public void setNeedShowSingleTab(boolean need) {
        if (AndroidInstantRuntime.support($ipChange, "90664")) {
            $ipChange.ipc$dispatch("90664", new Object[] {this, Boolean.valueOf(need)});
            return;
        }
        this.needShowSingleTab = need;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "90665")) {
            $ipChange.ipc$dispatch("90665", new Object[] {this, onItemClickListener});
            return;
        }
        this.onItemClickListener = onItemClickListener;
    }

    public void setTextConfig(@NonNull TextConfig textConfig) {
        if (AndroidInstantRuntime.support($ipChange, "90666")) {
            $ipChange.ipc$dispatch("90666", new Object[] {this, textConfig});
            return;
        }
        this.textConfig = textConfig;
    }

    public void setTextSizePx(int textSize) {
        if (AndroidInstantRuntime.support($ipChange, "90667")) {
            $ipChange.ipc$dispatch("90667", new Object[] {this, Integer.valueOf(textSize)});
            return;
        }
        this.textSizePx = textSize;
    }

    /**
     * observerRegistered tracks whether dataSetObserver is registered on observedAdapter. The
     * Android observable throws on a duplicate registration or on unregistering an unknown
     * observer, so the flag prevents both.
     */
    private PagerAdapter observedAdapter;
    private boolean observerRegistered;

    /**
     * When the adapter reports a change, this posts a new tab layout pass.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onChanged() {
            if (AndroidInstantRuntime.support($ipChange, "90638")) {
                $ipChange.ipc$dispatch("90638", new Object[] {this});
                return;
            }

            scheduleTabLayout();
        }
    };

    /**
     * Moves the observer from the old adapter to the pager's current one. Only the adapter present
     * at this call is watched, and a null pager or adapter just drops the old registration.
     */
    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (AndroidInstantRuntime.support($ipChange, "90668")) {
            $ipChange.ipc$dispatch("90668", new Object[] {this, viewPager});
            return;
        }

        super.setupWithViewPager(viewPager);
        if (observedAdapter != null && observerRegistered) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observerRegistered = false;
        observedAdapter = null;
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                adapter.registerDataSetObserver(dataSetObserver);
                observedAdapter = adapter;
                observerRegistered = true;
            }
        }
    }

    /**
     * Restores a registration that was dropped on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (observedAdapter != null && !observerRegistered) {
            observedAdapter.registerDataSetObserver(dataSetObserver);
            observerRegistered = true;
        }
    }

    /**
     * Unregistering while detached stops layout passes from being posted for a view that is off
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (observedAdapter != null && observerRegistered) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * These resource IDs are resolved only when used, so a skin change can recolor them.
     */
    public static class ColorConfig {
        private static transient /* synthetic */ IpChange $ipChange;
        @ColorRes int normalTextColor;
        @ColorRes int statePressedTextColor;
        @ColorRes int stateSelectTextColor;
        @ColorRes int selectedTabIndicatorColor;

        public ColorConfig(int normalTextColor, int statePressedTextColor, int stateSelectTextColor,
                           int selectedTabIndicatorColor) {
            this.normalTextColor = normalTextColor;
            this.statePressedTextColor = statePressedTextColor;
            this.stateSelectTextColor = stateSelectTextColor;
            this.selectedTabIndicatorColor = selectedTabIndicatorColor;
        }

        public int getNormalTextColor() {
            if (AndroidInstantRuntime.support($ipChange, "90641")) {
                return (Integer) $ipChange.ipc$dispatch("90641", new Object[] {this});
            }
            return normalTextColor;
        }

        public int getSelectedTabIndicatorColor() {
            if (AndroidInstantRuntime.support($ipChange, "90642")) {
                return (Integer) $ipChange.ipc$dispatch("90642", new Object[] {this});
            }
            return selectedTabIndicatorColor;
        }

        public int getStatePressedTextColor() {
            if (AndroidInstantRuntime.support($ipChange, "90643")) {
                return (Integer) $ipChange.ipc$dispatch("90643", new Object[] {this});
            }
            return statePressedTextColor;
        }

        public int getStateSelectTextColor() {
            if (AndroidInstantRuntime.support($ipChange, "90644")) {
                return (Integer) $ipChange.ipc$dispatch("90644", new Object[] {this});
            }
            return stateSelectTextColor;
        }

        public void setNormalTextColor(int normalTextColor) {
            if (AndroidInstantRuntime.support($ipChange, "90645")) {
                $ipChange.ipc$dispatch("90645", new Object[] {this, Integer.valueOf(normalTextColor)});
                return;
            }
            this.normalTextColor = normalTextColor;
        }

        public void setSelectedTabIndicatorColor(int selectedTabIndicatorColor) {
            if (AndroidInstantRuntime.support($ipChange, "90646")) {
                $ipChange.ipc$dispatch("90646", new Object[] {this, Integer.valueOf(selectedTabIndicatorColor)});
                return;
            }
            this.selectedTabIndicatorColor = selectedTabIndicatorColor;
        }

        public void setStatePressedTextColor(int statePressedTextColor) {
            if (AndroidInstantRuntime.support($ipChange, "90647")) {
                $ipChange.ipc$dispatch("90647", new Object[] {this, Integer.valueOf(statePressedTextColor)});
                return;
            }
            this.statePressedTextColor = statePressedTextColor;
        }

        public void setStateSelectTextColor(int stateSelectTextColor) {
            if (AndroidInstantRuntime.support($ipChange, "90648")) {
                $ipChange.ipc$dispatch("90648", new Object[] {this, Integer.valueOf(stateSelectTextColor)});
                return;
            }
            this.stateSelectTextColor = stateSelectTextColor;
        }
    }

    /**
     * Holds the typefaces for normal and selected tabs and a font-size flag. The setters ignore
     * null and return this for chaining.
     */
    public static class TextConfig {
        private static transient /* synthetic */ IpChange $ipChange;
        private Typeface normalTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        private Typeface selectedTypeface = TypeFaceUtil.getSysTypeface("DEFAULT_BOLD");
        /**
         * CustomTextView's constructor applies this flag, but createTabView then applies the
         * layout's own flag, which wins for tabs built there.
         */
        private boolean enableChangeFontSize = true;

        public TextConfig() {
        }

        public TextConfig setEnableChangeFontSize(boolean enableChangeFontSize) {
            if (AndroidInstantRuntime.support($ipChange, "90650")) {
                return (TextConfig) $ipChange.ipc$dispatch("90650", new Object[] {this, Boolean.valueOf(enableChangeFontSize)});
            }
            this.enableChangeFontSize = enableChangeFontSize;
            return this;
        }

        public TextConfig setNormalTypeface(@NonNull Typeface normalTypeface) {
            if (AndroidInstantRuntime.support($ipChange, "90651")) {
                return (TextConfig) $ipChange.ipc$dispatch("90651", new Object[] {this, normalTypeface});
            }
            if (normalTypeface != null) {
                this.normalTypeface = normalTypeface;
            }
            return this;
        }

        public TextConfig setSelectedTypeface(@NonNull Typeface selectedTypeface) {
            if (AndroidInstantRuntime.support($ipChange, "90652")) {
                return (TextConfig) $ipChange.ipc$dispatch("90652", new Object[] {this, selectedTypeface});
            }
            if (selectedTypeface != null) {
                this.selectedTypeface = selectedTypeface;
            }
            return this;
        }
    }

    public static class CustomTextView extends com.alibaba.android.uc.framework.ui.widget.TextView {
        private static transient /* synthetic */ IpChange $ipChange;


        CustomTextView(Context context, @Nullable TextConfig textConfig) {
            super(context);
            this.textConfig = textConfig;
            // A null config falls back to default typefaces, so setSelected has typefaces to use
            // once construction is done.
            if (this.textConfig == null) {
                this.textConfig = new TextConfig();
            }
            setEnableChangeFontSize(this.textConfig.enableChangeFontSize);
        }

        private TextConfig textConfig;

        /**
         * On every selection change, the bold or normal typeface is swapped in step with the
         * selected color state.
         */
        @Override
        public void setSelected(boolean selected) {
            if (AndroidInstantRuntime.support($ipChange, "90649")) {
                $ipChange.ipc$dispatch("90649", new Object[] {this, Boolean.valueOf(selected)});
                return;
            }
            super.setSelected(selected);
            setTypeface(selected ? textConfig.selectedTypeface : textConfig.normalTypeface);
        }
    }
}
