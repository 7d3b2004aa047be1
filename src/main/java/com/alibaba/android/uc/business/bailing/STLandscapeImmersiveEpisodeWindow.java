/*
 * Builds a landscape, immersive episode window and swaps the overlay shown while it loads or
 * fails. The nested navigation factory creates the window and an episode presenter, binds each to
 * the other, and only then hooks scroll and child-attach listeners onto the window's recycler
 * view. Those listeners receive both the presenter and the window. While loading, a full-size
 * cover image replaces the alert proxy's spinner and a back button is added. Empty, offline and
 * error states also add the back button but hide the cover. The cover is built lazily and
 * forgotten when the alert proxy is hidden.
 */
package com.alibaba.android.uc.business.bailing;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveAttachStateListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveScrollListener;
import com.alibaba.android.uc.business.bailing.strategy.EpisodeWindowStrategy;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveEpisodeChangeBgLayout;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.TrackerHelper;

public class STLandscapeImmersiveEpisodeWindow extends STLandscapeImmersiveWindow {
    private static transient IpChange $ipChange;

    @Navi(uri = "window/episode_landscape_immersive_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        private static transient IpChange $ipChange;

        @Override
        public INaviView create(Context context) {
            IpChange ipChange = $ipChange;
            // When the runtime reports support for this id, the call goes to ipc$dispatch and the
            // body below is skipped; every method here follows the same pattern.
            if (AndroidInstantRuntime.support(ipChange, "55984")) {
                return (INaviView) ipChange.ipc$dispatch("55984", new Object[]{this, context});
            }
            STLandscapeImmersiveEpisodeWindow window = new STLandscapeImmersiveEpisodeWindow(context);
            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            ImmersiveWindowContract.IImersiveWindowPresenter presenter = new ImmersiveEpisodeWindowPresenter(activityContext);
            // Binding runs both ways before any listener exists, so the scroll and attach
            // callbacks never see a presenter without its view.
            presenter.bindView(window);
            window.setPresenter(presenter);
            // The recycler view is already available right after the constructor returns, because
            // these listeners are attached before create hands the window back.
            window.getCurRecyclerView().addOnScrollListener(new ImmersiveScrollListener(presenter, window));
            window.getCurRecyclerView().addOnChildAttachStateChangeListener(new ImmersiveAttachStateListener(presenter, window));
            return window;
        }
    }

    /**
     * Created on the first loading call, hidden by resetLayout, and set to null by
     * hideAlertViewProxy, so the next loading call builds and adds a fresh one.
     */
    private ImmersiveEpisodeChangeBgLayout bgLayout;
    /**
     * Starts true, so the window reports new data until the presenter clears the flag.
     */
    private boolean newData = true;

    public STLandscapeImmersiveEpisodeWindow(Context context) {
        super(context);
        TrackerHelper.putBizPage(this, "video_aggregation_page");
        TrackerHelper.putPageArgs(this, "play_direction", "horizontal");
    }

    @Override
    public int getPageType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "56045") ? ((Integer) ipChange.ipc$dispatch("56045", new Object[]{this})).intValue() : 4;
    }

    @Override
    protected void initStrategy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56058")) {
            ipChange.ipc$dispatch("56058", new Object[]{this});
            return;
        }
        // Must run after the superclass fills the collection, so the episode strategy is added to
        // it and the entry keyed 1325 that the superclass may have put there is removed.
        super.initStrategy();
        this.mStrategyCollection.put(30031, new EpisodeWindowStrategy<>());
        this.mStrategyCollection.remove(1325);
    }

    @Override
    public void setHasNewData(boolean hasNewData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56062")) {
            ipChange.ipc$dispatch("56062", new Object[]{this, Boolean.valueOf(hasNewData)});
            return;
        }
        this.newData = hasNewData;
    }

    @Override
    public boolean getHasNewData() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "56038") ? ((Boolean) ipChange.ipc$dispatch("56038", new Object[]{this})).booleanValue() : this.newData;
    }

    private void showBackgroundLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56067")) {
            ipChange.ipc$dispatch("56067", new Object[]{this});
            return;
        }
        // The cover is shown only when the proxy exists and exposes a background layout; otherwise
        // the call does nothing and the superclass loading view stays.
        FrameLayout layout = null;
        if (this.mImmersiveAlertViewProxy != null && (layout = this.mImmersiveAlertViewProxy.getBackgroundLayout()) != null) {
            // Construction happens once per bgLayout lifetime; later calls only hide the spinner
            // and make the existing cover visible again.
            if (this.bgLayout == null) {
                ImmersiveEpisodeChangeBgLayout bgLayout2 = new ImmersiveEpisodeChangeBgLayout(getContext());
                this.bgLayout = bgLayout2;
                bgLayout2.setBackgroundImage(ResHelper.getDrawable(R.drawable.st_videoplayer_loading_cover));
                // The negative offset moves the tips up by 14dp converted to pixels.
                this.bgLayout.setTipsLayoutOffset(-ResHelper.dpToPxI(14.0f));
                layout.addView(this.bgLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The proxy itself is stretched to match its parent so the full-size cover fills
                // the window.
                this.mImmersiveAlertViewProxy.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // The spinner is hidden so the cover image stands in for the loading indicator.
            this.mImmersiveAlertViewProxy.hideLoadingView();
            this.bgLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addCloseButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56031")) {
            ipChange.ipc$dispatch("56031", new Object[]{this});
        } else if (this.mImmersiveAlertViewProxy != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_web_container_back, ResHelper.getColor(R.color.common_default_white_color)));
            imageView.setPadding(ResHelper.dpToPxI(12.0f), ResHelper.dpToPxI(12.0f), ResHelper.dpToPxI(12.0f), ResHelper.dpToPxI(12.0f));
            // A 48dp square with 12dp padding on each side leaves 24dp for the icon, and the top
            // margin of the status-bar height keeps it below the status bar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResHelper.dpToPxI(48.0f), ResHelper.dpToPxI(48.0f));
            params.topMargin = SystemUIUtil.getStatusBarHeight();
            params.leftMargin = ResHelper.dpToPxI(5.0f);
            params.gravity = 8388659;
            imageView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "55972")) {
                        ipChange.ipc$dispatch("55972", new Object[]{this, v});
                        return;
                    }
                    // A tap goes through the same back handling as the system back key; the
                    // throttled listener filters rapid repeat taps.
                    STLandscapeImmersiveEpisodeWindow.this.onBackPressed();
                }
            });
            this.mImmersiveAlertViewProxy.addView(imageView, params);
        }
    }

    private void resetLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56054")) {
            ipChange.ipc$dispatch("56054", new Object[]{this});
            return;
        }
        // Only hides the cover and keeps the instance, so a later loading call can show it again
        // without rebuilding it.
        ImmersiveEpisodeChangeBgLayout immersiveEpisodeChangeBgLayout = this.bgLayout;
        if (immersiveEpisodeChangeBgLayout != null) {
            immersiveEpisodeChangeBgLayout.setVisibility(View.GONE);
        }
        if (this.mImmersiveAlertViewProxy != null) {
            // Puts the proxy back to match-parent size for the empty, offline or error content
            // that the superclass shows.
            this.mImmersiveAlertViewProxy.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void showLoadingView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56087")) {
            ipChange.ipc$dispatch("56087", new Object[]{this});
            return;
        }
        // The superclass runs first so that its loading view exists before the cover hides its
        // spinner.
        super.showLoadingView();
        addCloseButton();
        showBackgroundLoading();
    }

    @Override
    public void showEmptyContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56076")) {
            ipChange.ipc$dispatch("56076", new Object[]{this});
            return;
        }
        // The cover is hidden after the superclass draws the empty content, otherwise it would
        // stay on top of that content.
        super.showEmptyContent();
        addCloseButton();
        resetLayout();
    }

    @Override
    public void showContentOffLine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56071")) {
            ipChange.ipc$dispatch("56071", new Object[]{this});
            return;
        }
        super.showContentOffLine();
        addCloseButton();
        resetLayout();
    }

    @Override
    public void showErrorContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56081")) {
            ipChange.ipc$dispatch("56081", new Object[]{this});
            return;
        }
        super.showErrorContent();
        addCloseButton();
        resetLayout();
    }

    @Override
    public void hideAlertViewProxy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56050")) {
            ipChange.ipc$dispatch("56050", new Object[]{this});
            return;
        }
        super.hideAlertViewProxy();
        // Dropping the reference makes the next showBackgroundLoading create a new cover and
        // attach it to whatever background layout the proxy then returns.
        this.bgLayout = null;
    }
}
