/*
 * Single-channel feeds window opened through the window/single_channel_window navigation route.
 * The constructor lays out a light top bar (back button and title) above an empty content
 * container, and onCreateBundle turns the nested extra_bundle into a parameter tuple for the
 * presenter. Window states then drive the presenter: 0 reports the pre-push, 1 fetches channel
 * info while no content tab exists, and 9 destroys it. The presenter fills the view through
 * setTitle, setImmersiveModel and inflateContentView, after which window callbacks are forwarded
 * to the content tab. Loading, empty and error overlays are created in the content container on
 * first show and are only toggled after that.
 */
package com.alibaba.android.uc.business.singlechannel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.BaseMvpWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowImmersionHelper;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class STSingleChannelWindow extends BaseMvpWindow<ISTSingleChannelContract.ISTSingleChannelView,
    ISTSingleChannelContract.ISTSingleChannelPresenter> implements ISTSingleChannelContract.ISTSingleChannelView {

    /**
     * When set and supporting a method's key, this hook receives the call with its arguments and
     * the method body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Assigned once at class initialisation and shared by every instance. Each window looks it up
     * only in its own view tree, to find, hide or replace its current top bar.
     */
    private static final int topBarId = ViewUtils.generateViewId();

    /**
     * Reassigned each time createTopBar runs, so after setImmersiveModel it refers to the dark
     * bar's title.
     */
    private TextView titleView;
    /**
     * Null until inflateContentView runs. State 1 fetches channel info only while it is null, and
     * the visibility methods skip the tab while it is null.
     */
    private AbstractContentTab contentTab;
    private FrameLayout contentContainer;

    /**
     * The overlays below stay null until their first show call; hide calls before then change
     * nothing.
     */
    private STCommonLoadingLayout loadingLayout;
    private STCommonNoContentView noContentView;
    private STCommonNetErrorView netErrorView;

    public STSingleChannelWindow(Context context) {
        super(context);

        // Portrait is forced only when the config does not ask to leave full screen on trim
        // memory. The cast requires the window to be built with an Activity context.
        if (!STFeedsConfigHelper.instance().needsExitFullScreenOnTrimMemory()) {
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initStatusBar();
        // Runs in the constructor because titleView and contentContainer are used by every later
        // view call.
        initViews();
    }

    public void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90049")) {
            ipChange.ipc$dispatch("90049", new Object[]{this});
            return;
        }

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));

        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // false selects the light bar: black back arrow and gray title on the white layout.
        layout.addView(createTopBar(false));
        addContentContainer(layout);
    }

    private void initStatusBar() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90050")) {
            ipChange.ipc$dispatch("90050", new Object[]{this});
            return;
        }

        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);
    }

    /**
     * Each call builds a new bar and a new titleView. isDark selects a white arrow and title for
     * dark backgrounds; otherwise the arrow is black and the title gray.
     */
    private View createTopBar(boolean isDark) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90041")) {
            return (View)ipChange.ipc$dispatch("90041", new Object[]{this, Boolean.valueOf(isDark)});
        }

        FrameLayout layout = new FrameLayout(getContext());
        layout.setId(topBarId);
        ImageView back = new ImageView(getContext());

        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        back.setPadding(padding, padding, padding, padding);
        back.setImageDrawable(
                DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back,
                        ResHelper.getColor(isDark ? R.color.common_default_white_color : R.color.common_default_black_color)));
        // Clicks arrive through onSafeClick and go to this window's onBackPressed, so video
        // autoplay is interrupted before the back handling.
        back.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90038")) {
                    ipChange.ipc$dispatch("90038", new Object[]{this, view});
                    return;
                }

                STSingleChannelWindow.this.onBackPressed();
            }
        });
        // The parent is a FrameLayout. These margins place the 44-dimen square button 6 from the
        // left and 3 from the top.
        LinearLayout.LayoutParams overLp = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        overLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        overLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        layout.addView(back, overLp);

        int titleSize = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_my_subscribe_title_text_size);
        titleView = new TextView(getContext());
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(ResHelper.getColor(isDark ? R.color.common_default_white_color : R.color.common_default_gray_color));
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        FrameLayout.LayoutParams middleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 36 side margins keep the centred title clear of the back button and balanced on the
        // right; long titles end in an ellipsis on one line.
        middleLp.leftMargin = middleLp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36);
        layout.addView(titleView, middleLp);

        int topBarHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
        // These params serve both when the bar sits in the vertical layout and when
        // setImmersiveModel adds it directly onto the window, where TOP gravity pins it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        lp.gravity = Gravity.TOP;
        layout.setLayoutParams(lp);
        return layout;
    }

    private void addContentContainer(LinearLayout container) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90047")) {
            ipChange.ipc$dispatch("90047", new Object[]{this, container});
            return;
        }

        // Holds the content tab and the overlays, each stacked at full size in this FrameLayout,
        // later children drawing above earlier ones.
        contentContainer = new FrameLayout(getContext());
        container.addView(contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ISTSingleChannelContract.ISTSingleChannelPresenter bindPresenter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90040")) {
            return (ISTSingleChannelContract.ISTSingleChannelPresenter)ipChange.ipc$dispatch("90040", new Object[]{this});
        }

        return new STSingleChannelPresenter(this);
    }

    @Override
    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90056")) {
            ipChange.ipc$dispatch("90056", new Object[]{this, title});
            return;
        }

        // Writes to the title of the most recently created top bar.
        titleView.setText(title);
    }

    @Override
    public void setImmersiveModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90055")) {
            ipChange.ipc$dispatch("90055", new Object[]{this});
            return;
        }

        // 设置沉浸状态栏
        final int darkBgColor = ResHelper.getColor(R.color.common_default_black_color);
        // Dark status bar with light text. The navigation bar is recoloured to match only while
        // the activity is still active.
        setStatusBarColor(darkBgColor);
        setStatusBarFontColor(false);
        WindowImmersionHelper immersionHelper = new WindowImmersionHelper(getContext());
        immersionHelper.setWindowInfo(mWindowInfo);
        immersionHelper.updateAndroidStatusBarTextColor();
        if (ContextUtils.isActivityActive(getContext())) {
            ((Activity)getContext()).getWindow().setNavigationBarColor(darkBgColor);
        }

        // The light bar leaves the vertical layout, so the content container there grows to the
        // full height. A dark bar then goes on the window itself and overlays the top of the
        // content instead of sitting above it.
        ViewUtils.removeViewFromParent(findViewById(topBarId));
        View topBar = createTopBar(true);
        // NOTE: make sure topBar is above the contentTab
        topBar.setClickable(true);
        // Added as the last child, so it draws over the content; being clickable, it takes touches
        // that would otherwise reach the tab beneath.
        addView(topBar);
    }

    @Override
    public void inflateContentView(AbstractContentTab view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90048")) {
            ipChange.ipc$dispatch("90048", new Object[]{this, view});
            return;
        }

        // Stored before the callbacks are set, because every callback below reads this field.
        contentTab = view;
        // From here on, state changes reach both this window's onWindowStateChange and the tab,
        // while view-behind lookups, back presses and exit events are answered by the tab alone.
        setWindowCallBacks(new WindowCallback() {
            @Override
            public void onWindowStateChange(AbsWindow window, byte windowState) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90037")) {
                    ipChange.ipc$dispatch("90037", new Object[]{this, window, Byte.valueOf(windowState)});
                    return;
                }

                STSingleChannelWindow.this.onWindowStateChange(window, windowState);
                contentTab.onWindowStateChange(window, windowState);
            }

            @Override
            public View onGetViewBehind(View header) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90035")) {
                    return (View)ipChange.ipc$dispatch("90035", new Object[]{this, header});
                }

                return contentTab.onGetViewBehind(header);
            }

            @Override
            public boolean onBackPressed() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90034")) {
                    return ((Boolean)ipChange.ipc$dispatch("90034", new Object[]{this})).booleanValue();
                }

                return contentTab.onBackPressed();
            }

            @Override
            public void onWindowExitEvent(boolean isExitApp) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90036")) {
                    ipChange.ipc$dispatch("90036", new Object[]{this, Boolean.valueOf(isExitApp)});
                    return;
                }

                contentTab.onWindowExitEvent(isExitApp);
            }
        });

        LinearLayout.LayoutParams overLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Added to the container before any overlay created after this point, so those overlays
        // draw above the tab.
        contentContainer.addView(contentTab, overLp);
    }

    @Override
    public AbstractContentTab getContentView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90042")) {
            return (AbstractContentTab)ipChange.ipc$dispatch("90042", new Object[]{this});
        }

        return contentTab;
    }

    @Override
    public void onVisibleHint(boolean show) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90053")) {
            ipChange.ipc$dispatch("90053", new Object[]{this, Boolean.valueOf(show)});
            return;
        }

        // Hints that arrive before the tab exists are dropped.
        if (contentTab == null) {
            return;
        }

        // On show, event 46 carrying the tab's list view goes to the presenter, which observes
        // events, before the tab is entered. The params object is recycled right after sending.
        if (show) {
            EventParams.obtain().put(EventParamsKey.ListView, contentTab.getListView()).send(
                    46, getPresenter()).recycle();
            contentTab.onEnterTab();
        } else {
            contentTab.onExitTab();
        }
    }

    @Override
    public void showContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90057")) {
            ipChange.ipc$dispatch("90057", new Object[]{this});
            return;
        }

        // The base class updates its own state first; the tab, the only content view here, then
        // follows it.
        super.showContent();

        if (contentTab != null) {
            contentTab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90043")) {
            ipChange.ipc$dispatch("90043", new Object[]{this});
            return;
        }

        super.hideContent();

        if (contentTab != null) {
            contentTab.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90058")) {
            ipChange.ipc$dispatch("90058", new Object[]{this});
            return;
        }

        super.showEmptyView();

        // Created once and kept, so later calls only make it visible again.
        if (noContentView == null) {
            noContentView = new STCommonNoContentView(getContext());
            contentContainer.addView(noContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        noContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90044")) {
            ipChange.ipc$dispatch("90044", new Object[]{this});
            return;
        }

        super.hideEmptyView();

        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90059")) {
            ipChange.ipc$dispatch("90059", new Object[]{this, listener});
            return;
        }

        super.showErrorView(listener);

        // The click listener is bound when the view is first created; later calls reuse that view
        // and its first listener.
        if (netErrorView == null) {
            netErrorView = new STCommonNetErrorView(getContext());
            netErrorView.setGravity(Gravity.CENTER);
            netErrorView.setOnClickListener(listener);
            contentContainer.addView(netErrorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90045")) {
            ipChange.ipc$dispatch("90045", new Object[]{this});
            return;
        }

        super.hideErrorView();

        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90060")) {
            ipChange.ipc$dispatch("90060", new Object[]{this});
            return;
        }

        super.showLoading();

        // Created lazily like the other overlays, so the order of first shows decides which
        // overlay stacks on top.
        if (loadingLayout == null) {
            loadingLayout = new STCommonLoadingLayout(getContext());
            contentContainer.addView(loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90046")) {
            ipChange.ipc$dispatch("90046", new Object[]{this});
            return;
        }

        super.hideLoading();

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90051")) {
            return ((Boolean)ipChange.ipc$dispatch("90051", new Object[]{this})).booleanValue();
        }

        // Video autoplay is interrupted on every back press, before the base class decides whether
        // back is consumed.
        VideoAutoPlayManager.getInstance().setInterrupt();
        return super.onBackPressed();
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90054")) {
            ipChange.ipc$dispatch("90054", new Object[]{this, window, Byte.valueOf(windowState)});
            return;
        }

        // Only states 0, 1 and 9 act, and all others are ignored. State 1 fetches only while
        // contentTab is null, so re-entering after content exists does not fetch again.
        switch (windowState) {
            case 0:
                presenter.onWindowBeforePushIn(windowState);
                break;
            case 1:
                if (contentTab == null) {
                    presenter.fetchChannelInfo();
                }
                break;
            case 9:
                presenter.destroy();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateBundle(Bundle arguments) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90052")) {
            ipChange.ipc$dispatch("90052", new Object[]{this, arguments});
            return;
        }

        // The tuple comes from the nested "extra_bundle"; when there are no arguments, fromBundle
        // receives null.
        STSingleParamTuple paramTuple = STSingleParamTuple.fromBundle(arguments != null ? arguments.getBundle("extra_bundle") : null);
        if (!paramTuple.needTitle) {
            // Hidden, not removed, so setImmersiveModel can still find the bar by topBarId and
            // replace it.
            findViewById(topBarId).setVisibility(GONE);
        }
        presenter.setParamTuple(paramTuple);
    }

    /**
     * Registered under the navigation uri. Each create call builds a new window, and the
     * constructor casts the given context to Activity.
     */
    @Navi(uri = "window/single_channel_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        private static transient IpChange $ipChange;

        @Override
        public INaviView create(Context context) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90039")) {
                return (INaviView)ipChange.ipc$dispatch("90039", new Object[]{this, context});
            }

            return new STSingleChannelWindow(context);
        }
    }
}
