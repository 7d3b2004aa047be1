/*
 * Builds a horizontal channel title row for a feed: a scrollable tab bar of channels, an optional
 * edit icon, and a short gradient "fade" painted just left of that icon on top of the tabs.
 * setChannelItems creates the tab bar with the channel list, initial selection and colors, and
 * initAddContainer creates the icon and the fade drawer; each appends its child with addView, so
 * the order of those two calls decides the left-to-right order. Pager callbacks (drag, slide, tab
 * change, switch) are forwarded straight to the tab bar. refreshData reloads the tabs and then
 * tells the outer observer about the new list, and icon clicks also go to that observer. Skin
 * changes re-tint the icon and re-read the fade colors.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.title;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ScrollableTabBarWithCursor;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.IChannelTitleViewCallback;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar.STFeedsScrollableTabBar;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.ITabViewPagerListener;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.skinmanager.common.SkinDrawableUtils;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as an IObserver itself, so anything that reports events to this view has them relayed
 * unchanged to the observer passed to the constructor.
 */
@SuppressLint("ViewConstructor")
public class STChannelTitleView extends ThemeLinearLayout
        implements IObserver, IChannelTitleViewCallback {
    /**
     * Checked at the top of every method: when it is set and support(...) accepts the method's
     * key, the arguments go to ipc$dispatch and the method body is skipped; otherwise the body
     * runs. Being static, it is shared by all instances.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = STChannelTitleView.class.getSimpleName();

    /**
     * Receives the channel-list event, relayed events and edit-icon clicks; it is called without a
     * null check, so the constructor argument must be non-null for those paths.
     */
    private IObserver observer;

    /**
     * Stays null until initAddContainer runs; setChannelEditEnable and FadingEdgeDrawer.draw use
     * it without a null check.
     */
    private EditorChannelIcon channelIcon;

    /**
     * Stays null until setChannelItems runs; getShowList, onRefreshChannelTitleView and
     * setTabViewPager check for null, but most other methods assume it exists.
     */
    private STFeedsScrollableTabBar tabBar;

    /**
     * Created only by initAddContainer; while it is null, no fade is drawn and setExtViewAlpha and
     * onThemeChanged skip it.
     */
    private FadingEdgeDrawer fadingEdgeDrawer;

    /**
     * Lets a caller add extra views to this row; addChannelButton hands it this layout once per
     * call.
     */
    public interface IChannelButtonAddition {
        void doAdd(LinearLayout layout);
    }

    /**
     * Snapshot of the tab bar's horizontal scroll offset and selected index; getStatus fills it
     * and setStatus replays it through tryToOffset.
     */
    public static class Status {
        int listOffsetX;
        int selectedTab;
    }

    /**
     * Lays children out as a horizontal row, vertically centered; no children exist until
     * initAddContainer or setChannelItems runs.
     */
    public STChannelTitleView(Context context, IObserver observer) {
        super(context);

        this.observer = observer;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Sends event 1309 carrying the new list and a WeakReference to this view, so a receiver that
     * keeps the reference does not keep the view reachable.
     */
    private void postChannelListEvent(List<ChannelItem> channels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84136")) {
            change.ipc$dispatch(
                    "84136",
                    new Object[]{this,
                            channels});
            return;
        }

        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.CHANNEL_ITEM_LIST, channels);
        params.put(EventParamsKey.CHANNEL_TAB_BAR, new WeakReference<>(this));
        observer.handleEvent(1309, params, null);
        // The params are recycled as soon as handleEvent returns, so the observer must read them
        // during the call.
        params.recycle();
    }

    public void addChannelButton(IChannelButtonAddition addition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84135")) {
            change.ipc$dispatch(
                    "84135",
                    new Object[]{this,
                            addition});
            return;
        }

        // A null addition is ignored.
        if (addition != null) {
            addition.doAdd(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84137")) {
            change.ipc$dispatch(
                    "84137",
                    new Object[]{this,
                            canvas});
            return;
        }

        // Children are drawn first so the fade is painted over the tab bar's content rather than
        // under it.
        super.dispatchDraw(canvas);
        if (fadingEdgeDrawer != null) {
            fadingEdgeDrawer.draw(canvas);
        }
    }

    public int getCurrentTab() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84138")) {
            return ((Integer) change.ipc$dispatch(
                    "84138",
                    new Object[]{this}));
        }

        // Requires setChannelItems to have run first.
        return tabBar.getSelectedTabIndex();
    }

    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84139")) {
            return ((Integer) change.ipc$dispatch(
                    "84139",
                    new Object[]{this}));
        }

        // Counts the tab bar's direct child views, not the entries in its channel list.
        return tabBar.getChildCount();
    }

    public List<ChannelItem> getShowList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84140")) {
            return (List) change.ipc$dispatch(
                    "84140",
                    new Object[]{this});
        }

        // Returns null before the tab bar exists.
        return tabBar != null ? tabBar.getShowList() : null;
    }

    public Status getStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84141")) {
            return ((STChannelTitleView.Status) change.ipc$dispatch(
                    "84141",
                    new Object[]{this}));
        }

        // Builds a new object on each call, so later scrolling does not change a snapshot already
        // returned.
        Status status = new Status();
        status.listOffsetX = tabBar.getListOffsetX();
        status.selectedTab = tabBar.getSelectedTabIndex();
        return status;
    }

    public STFeedsScrollableTabBar getTabBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84142")) {
            return (STFeedsScrollableTabBar) change.ipc$dispatch(
                    "84142",
                    new Object[]{this});
        }

        return tabBar;
    }

    @Override
    public boolean handleEvent(int id, EventParams params, EventParams dispatch) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84143")) {
            return ((Boolean) change.ipc$dispatch(
                    "84143",
                    new Object[]{this,
                            Integer.valueOf(id),
                            params,
                            dispatch})).booleanValue();
        }

        // Returns whatever the outer observer returns.
        return observer.handleEvent(id, params, dispatch);
    }

    public void initAddContainer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84144")) {
            change.ipc$dispatch(
                    "84144",
                    new Object[]{this});
            return;
        }

        // Each call appends a new icon and replaces the field, so it is meant to run once; with
        // wrap_content width the icon keeps its own size while the tab bar takes the rest.
        channelIcon = new EditorChannelIcon(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(channelIcon, lp);

        // Created after the icon because draw positions the fade against channelIcon.getLeft().
        fadingEdgeDrawer = new FadingEdgeDrawer();
    }

    /**
     * Each call builds and appends a new tab bar without removing an earlier one, and points the
     * field at the new one.
     */
    protected void initChannelTabBar(
            Context context, List<ChannelItem> channelItem, int defaultCurrentTab,
            STFeedsScrollableTabBar.ColorConfig colorConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84145")) {
            change.ipc$dispatch(
                    "84145",
                    new Object[]{this,
                            context,
                            channelItem,
                            Integer.valueOf(defaultCurrentTab),
                            colorConfig});
            return;
        }

        new StringBuilder()
                .append("initChannelTabBar channelItem = ")
                .append(channelItem)
                .append(" defaultCurrentTab = ")
                .append(defaultCurrentTab);

        tabBar = new STFeedsScrollableTabBar(
                context, channelItem,
                colorConfig, this);

        tabBar.setCustomPadding(
                ResHelper.getDimenInt(R.dimen.infoflow_tab_bar_left_padding),
                0, 0, 0);
        // The selection is set before the bar is attached, so the first layout already shows the
        // chosen tab.
        tabBar.setSelectedTabIndex(defaultCurrentTab);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 beside the wrap_content icon gives the tab bar all leftover row width.
        lp.weight = 1.0f;
        addView(tabBar, lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84146")) {
            change.ipc$dispatch(
                    "84146",
                    new Object[]{this,
                            Boolean.valueOf(changed),
                            Integer.valueOf(l),
                            Integer.valueOf(t),
                            Integer.valueOf(r),
                            Integer.valueOf(b)});
            return;
        }

        super.onLayout(changed, l, t, r, b);

        // The page width is filled only while it is still 0, normally on the first layout: a row
        // measured at 1080 px sets it to 1080, and later size changes leave it as is.
        if (tabBar.getPageWidth() == 0) {
            tabBar.setPageWidth(getMeasuredWidth());
        }
    }

    public void onPageBeginDragged(int pageFrom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84147")) {
            change.ipc$dispatch(
                    "84147",
                    new Object[]{this,
                            Integer.valueOf(pageFrom)});
            return;
        }

        // Starts the tab bar's tracking of a drag from page pageFrom; onPageSliding,
        // onTabChangeStart and onTabChangeStop below pass the later steps of the same gesture
        // through unchanged.
        tabBar.onPageBeginDragged(pageFrom);
    }

    public ScrollableTabBarWithCursor.OnPageSlidingResult onPageSliding(
            int offsetX, int offsetY) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84148")) {
            return ((ScrollableTabBarWithCursor.OnPageSlidingResult) change.ipc$dispatch(
                    "84148",
                    new Object[]{this,
                            Integer.valueOf(offsetX),
                            Integer.valueOf(offsetY)}));
        }

        return tabBar.onPageSliding(offsetX, offsetY);
    }

    @Override
    public void onRefreshChannelTitleView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84149")) {
            change.ipc$dispatch(
                    "84149",
                    new Object[]{this});
            return;
        }

        // Re-feeds the tab bar its own current list and selection; nothing happens when there is
        // no tab bar or the list is null or empty.
        STFeedsScrollableTabBar tabBar = getTabBar();
        if (tabBar != null) {
            if (!CollectionUtil.isEmpty(getShowList())) {
                int selectedTabIndex = tabBar.getSelectedTabIndex();
                tabBar.refreshData(getShowList(), selectedTabIndex);
            }
        }
    }

    public void onTabChangeStart(int newTabIndex, int oldTabIndex) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84150")) {
            change.ipc$dispatch(
                    "84150",
                    new Object[]{this,
                            Integer.valueOf(newTabIndex),
                            Integer.valueOf(oldTabIndex)});
            return;
        }

        tabBar.onTabChangeStart(newTabIndex, oldTabIndex);
    }

    public void onTabChangeStop(int newTabIndex, int oldTabIndex) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84151")) {
            change.ipc$dispatch(
                    "84151",
                    new Object[]{this,
                            Integer.valueOf(newTabIndex),
                            Integer.valueOf(oldTabIndex)});
            return;
        }

        tabBar.onTabChangeStop(newTabIndex, oldTabIndex);
    }

    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84152")) {
            change.ipc$dispatch(
                    "84152",
                    new Object[]{this});
            return;
        }

        // super runs first so the base theme update is done before the fade colors are re-read.
        super.onThemeChanged();

        if (fadingEdgeDrawer != null) {
            fadingEdgeDrawer.refreshColors();
        }
    }

    public void refreshData(List<ChannelItem> channelItems, int nextTab) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84153")) {
            change.ipc$dispatch(
                    "84153",
                    new Object[]{this,
                            channelItems,
                            Integer.valueOf(nextTab)});
            return;
        }

        // The tabs are updated before the event is sent, so a listener that queries this view sees
        // the new list.
        tabBar.refreshData(channelItems, nextTab);
        postChannelListEvent(channelItems);
    }

    public void setChannelEditEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84154")) {
            change.ipc$dispatch(
                    "84154",
                    new Object[]{this,
                            Boolean.valueOf(enable)});
            return;
        }

        // GONE removes the icon from layout, so the weighted tab bar takes its width; INVISIBLE
        // would keep the space.
        channelIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setChannelItems(List<ChannelItem> channelItem, int defaultCurrentTab,
                                STFeedsScrollableTabBar.ColorConfig colorConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84155")) {
            change.ipc$dispatch(
                    "84155",
                    new Object[]{this,
                            channelItem,
                            Integer.valueOf(defaultCurrentTab),
                            colorConfig});
            return;
        }

        // Each call creates a fresh tab bar through initChannelTabBar.
        initChannelTabBar(getContext(), channelItem, defaultCurrentTab, colorConfig);
    }

    public void setCurrentTab(int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84156")) {
            change.ipc$dispatch(
                    "84156",
                    new Object[]{this,
                            Integer.valueOf(index)});
            return;
        }

        tabBar.setSelectedTabIndex(index);
    }

    public void setExtViewAlpha(float alpha) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84157")) {
            change.ipc$dispatch(
                    "84157",
                    new Object[]{this,
                            Float.valueOf(alpha)});
            return;
        }

        // Affects only the fade gradient, not the icon or tabs.
        if (fadingEdgeDrawer != null && fadingEdgeDrawer.gradient != null) {
            // Maps 0..1 to 0..255 by truncation: 0.5 gives 127 (from 127.5); values outside 0..1
            // are not clamped.
            fadingEdgeDrawer.gradient.setAlpha((int) (alpha * 255));
        }
    }

    public void setExtViewThemeOuter(float progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84158")) {
            change.ipc$dispatch(
                    "84158",
                    new Object[]{this,
                            Float.valueOf(progress)});
            return;
        }

        // Progress blends the icon tint between white and the skin color; the voice button is
        // themed too, but only if a view with that id found under this row is a ChannelButton.
        if (channelIcon != null && channelIcon.icon != null) {
            channelIcon.setIconWithProgress(channelIcon.icon, progress);
        }
        View button = findViewById(ChannelButtonManager.VOICE_BUTTON_ID);
        if (button instanceof ChannelButton) {
            ((ChannelButton) button).setThemeWithProgress(progress);
        }
    }

    public void setStatus(STChannelTitleView.Status status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84159")) {
            change.ipc$dispatch(
                    "84159",
                    new Object[]{this,
                            status});
            return;
        }

        // A null status leaves the tab bar unchanged.
        if (status != null) {
            tabBar.tryToOffset(status.listOffsetX, status.selectedTab);
        }
    }

    public void setTabViewPager(ITabViewPagerListener tabViewPager) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84160")) {
            change.ipc$dispatch(
                    "84160",
                    new Object[]{this,
                            tabViewPager});
            return;
        }

        // Ignored until the tab bar exists.
        if (tabBar != null) {
            tabBar.setTabViewPager(tabViewPager);
        }
    }

    public void switchTab(int index, boolean smooth) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84161")) {
            change.ipc$dispatch(
                    "84161",
                    new Object[]{this,
                            Integer.valueOf(index),
                            Boolean.valueOf(smooth)});
            return;
        }

        // Requires the tab bar; smooth is passed on to choose an animated switch.
        tabBar.switchToTab(index, smooth);
    }

    /**
     * Inner (non-static) class so its click handler can reach the outer observer; it shows a 44 dp
     * square image with 14 dp padding and a 2 dp right margin.
     */
    public class EditorChannelIcon extends FrameLayout {
        private static transient IpChange $ipChange;

        private ImageView icon;
        /**
         * Last progress applied by setIconWithProgress; the image's theme hook reuses it so a skin
         * change keeps the current blend.
         */
        private float iconProgress = 1.0f;

        /**
         * One listener is set on both the image and the frame, so a tap on either sends event 201
         * to the outer observer.
         */
        private ThrottleClickListener clickListener = new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "84129")) {
                    change.ipc$dispatch(
                            "84129",
                            new Object[]{this,
                                    view});
                    return;
                }

                observer.handleEvent(201, null, null);
            }
        };

        public EditorChannelIcon(@NonNull Context context) {
            super(context);

            // 44 dp minus 14 dp padding on each side leaves a 16 dp area for the drawable.
            final int size = ResHelper.dpToPxI(44);
            final int padding = ResHelper.dpToPxI(14);

            icon = new ThemeCompatImageView(getContext()) {
                private static transient IpChange $ipChange;

                @Override
                public void onThemeChanged() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "84130")) {
                        change.ipc$dispatch(
                                "84130",
                                new Object[]{this});
                        return;
                    }

                    super.onThemeChanged();

                    // Re-tints with the stored progress after the theme change, so both colors are
                    // read from the new skin.
                    setIconWithProgress(this, iconProgress);
                }
            };
            icon.setPadding(padding, padding, padding, padding);
            // Starts at progress 1.0, the same as the field's default.
            setIconWithProgress(icon, 1.0f);
            icon.setOnClickListener(clickListener);
            setOnClickListener(clickListener);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.rightMargin = ResHelper.dpToPxI(2);
            addView(icon, lp);
        }

        /**
         * Stores progress even when given another ImageView, then re-reads the plus drawable,
         * white and the skin color on every call and sets a tinted drawable blended by
         * getGradientColor.
         */
        void setIconWithProgress(ImageView icon, float progress) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "84131")) {
                change.ipc$dispatch(
                        "84131",
                        new Object[]{this,
                                icon,
                                Float.valueOf(progress)});
                return;
            }

            iconProgress = progress;
            int colorFrom = ResHelper.getColor(R.color.common_default_white_color);
            int colorTo = SkinColorUtils.getColor(getContext(), R.color.skin_home_channel_more);
            icon.setImageDrawable(DrawableUtils.deepTintDrawable(
                    SkinDrawableUtils.getDrawables(getContext(), R.drawable.skin_st_channel_edit_plus),
                    ColorUtils.getGradientColor(iconProgress, colorFrom, colorTo)));
        }
    }

    /**
     * Paints a 10 x 40 dp left-to-right gradient just left of the edit icon, centered vertically
     * in this row.
     */
    public class FadingEdgeDrawer {
        private static transient IpChange $ipChange;

        private final int edgeWidth;
        private final int edgeHeight;

        private GradientDrawable gradient;

        FadingEdgeDrawer() {
            edgeWidth = ResHelper.dpToPxI(10);
            edgeHeight = ResHelper.dpToPxI(40);
            gradient = new GradientDrawable();
            gradient.setShape(GradientDrawable.RECTANGLE);
            // Colors and orientation are set only on API 16 and above; draw checks the same level,
            // so on older devices the fade is not drawn.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                applyColors(R.color.skin_home_fading_edge_start, R.color.skin_home_fading_edge_end);
                gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            }
            // Bounds stay at the origin; draw moves the canvas instead of the drawable.
            gradient.setBounds(0, 0, edgeWidth, edgeHeight);
        }

        void draw(Canvas canvas) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "84132")) {
                change.ipc$dispatch(
                        "84132",
                        new Object[]{this,
                                canvas});
                return;
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // save and restore keep the translation from shifting whatever the row draws after
                // this.
                canvas.save();
                // Draw the fade just left of the edit icon, vertically centered
                canvas.translate(
                        channelIcon.getLeft() - edgeWidth,
                        (getHeight() - edgeHeight) / 2);
                gradient.draw(canvas);
                canvas.restore();
            }
        }

        void refreshColors() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "84133")) {
                change.ipc$dispatch(
                        "84133",
                        new Object[]{this});
                return;
            }

            // Called from onThemeChanged so the gradient picks up the new skin's colors.
            applyColors(R.color.skin_home_fading_edge_start, R.color.skin_home_fading_edge_end);
        }

        void applyColors(@ColorRes int startColor, @ColorRes int endColor) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "84134")) {
                change.ipc$dispatch(
                        "84134",
                        new Object[]{this,
                                Integer.valueOf(startColor),
                                Integer.valueOf(endColor)});
                return;
            }

            // Resolves both color resources through the current skin into a two-stop array; the
            // gradient runs from startColor to endColor.
            int startColorInt = SkinColorUtils.getColor(getContext(), startColor);
            int endColorInt = SkinColorUtils.getColor(getContext(), endColor);
            gradient.setColors(new int[]{
                    startColorInt, endColorInt
            });
        }
    }
}
