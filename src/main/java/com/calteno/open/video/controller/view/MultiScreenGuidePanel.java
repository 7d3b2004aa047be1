/*
 * Builds a vertical panel with a header row (title and close button) above a frame that holds a
 * web page and a loading overlay on top of it. The constructor must run initView first, because it
 * creates the views and the web view that bindWebView and attachLoadingContainer then wire
 * together. Whether the panel is shown is driven by the state table in initPlayerStateData, whose
 * listener switches rootLayout between VISIBLE and GONE. loadWebPage shows the overlay and starts
 * the load, and the web client callbacks hide the overlay again. The close button reports its
 * click to the observer as event 10092.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData.MulDimensionDataChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData.DisplayStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.ExtendStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.HoverStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.LockStatus;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.AbstractViewController.ManipulatorData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IWebAdapter.WebClient;
import com.calteno.open.video.multiscreen.MultiScreenLoadingContainer;
import com.calteno.open.video.multiscreen.MultiScreenWebView;
import com.calteno.open.video.widget.TextView;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

/**
 * 多路能力引导页
 */
public class MultiScreenGuidePanel extends AbstractViewController<ManipulatorData> {

    /**
     * Log tag used by the page start and finish callbacks.
     */
    private static final String TAG = MultiScreenGuidePanel.class.getSimpleName();

    /**
     * Returned by getView and shown or hidden by the state listener, so it must exist before any
     * state change arrives.
     */
    private LinearLayout rootLayout;
    private LinearLayout headerLayout;
    /**
     * Its children are the web view container first and the loading overlay second, so the overlay
     * draws above the page.
     */
    private FrameLayout webContainer;

    /**
     * Stays null when no web adapter is available, which is why every use checks it.
     */
    private MultiScreenWebView webView;
    private MultiScreenLoadingContainer loadingContainer;

    /**
     * The call order matters: bindWebView and attachLoadingContainer only act on views that
     * initView has already created.
     */
    public MultiScreenGuidePanel(Context context, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
        // loadWebPage dereferences the dependent context without its own check, so the check is
        // made here once.
        AssertUtil.mustNotNull(playerEnv.getDependentContext());
        initView();
        bindWebView(webView);
        attachLoadingContainer();
    }


    /**
     * Added after the web view container so that, as the later child of the FrameLayout, the
     * overlay covers the page.
     */
    private void attachLoadingContainer() {
        if (null != webContainer && null != loadingContainer) {
            webContainer.addView(loadingContainer);
        }
    }

    /**
     * Does nothing when the web view could not be created, leaving the panel with only its header
     * and overlay.
     */
    private void bindWebView(MultiScreenWebView webView) {
        if (null != webView) {
            webView.getWebViewContainer().setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (null != webContainer) {
                // A view can have only one parent, so it is detached first; addView would throw if
                // it were still attached elsewhere.
                ViewUtils.removeViewFromParent(webView.getWebViewContainer());
                webContainer.addView(webView.getWebViewContainer());
            }
            // 网页的状态接口
            webView.setWebClient(new WebClient() {
                @Override
                public void onPageStart(String url) {
                    Logger.d(TAG, "onPageStarted: " + url);
                    // Hides the overlay 1500 ms after loading starts, so it goes away even if
                    // onPageFinished is late or never called.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            // The overlay may already be GONE from onPageFinished, in which case
                            // nothing is changed.
                            if (null != loadingContainer && loadingContainer.getVisibility() != View.GONE) {
                                loadingContainer.setVisibility(View.GONE);
                            }
                        }
                    }, 1500);
                }

                @Override
                public void onPageFinished(String url) {
                    Logger.d(TAG, "onPageFinished: " + url);
                    // 隐藏loading效果
                    if (null != loadingContainer) {
                        // Whichever of this callback and the delayed task runs first hides the
                        // overlay; the other then has no effect.
                        loadingContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Creates all views but does not link the web view or overlay into the frame; the constructor
     * does that next.
     */
    private void initView() {
        rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));

        // title view
        {
            headerLayout = new LinearLayout(mContext);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            int infoflow_common_dimen_18 = R.dimen.infoflow_common_dimen_18;
            // Header height and both side margins come from dimension resources, so the row stays
            // a fixed size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
            layoutParams.leftMargin = ResHelper.getDimenInt(infoflow_common_dimen_18);
            layoutParams.rightMargin = ResHelper.getDimenInt(infoflow_common_dimen_18);
            headerLayout.setLayoutParams(layoutParams);

            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With a weight of 1 the title takes all width left over after the close button, which
            // pushes the button to the right edge.
            tvLP.weight = 1;
            textView.setLayoutParams(tvLP);
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // COMPLEX_UNIT_PX makes the resource value count as raw pixels, not scaled units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
            int common_default_gray_color = R.color.common_default_gray_color;
            textView.setTextColor(ResHelper.getColor(common_default_gray_color));
            textView.setText(ResHelper.getString(R.string.st_multi_screen_guide_title));

            IconFontTextView closeBtn = new IconFontTextView(mContext);
            // This id is what onSafeClick compares against to recognise the button.
            closeBtn.setId(PlayerViewId.MULTI_SCREEN_PANEL_GUIDE_CLOSE_BTN);
            closeBtn.setOnClickListener(this);
            LinearLayout.LayoutParams famLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            closeBtn.setLayoutParams(famLP);
            closeBtn.setGravity(Gravity.CENTER_VERTICAL);
            closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
            closeBtn.setTextColor(ResHelper.getColor(common_default_gray_color));
            closeBtn.setText(ResHelper.getString(R.string.icon_Y_close));

            headerLayout.addView(textView);
            headerLayout.addView(closeBtn);
        }

        webContainer = new FrameLayout(mContext);
        // MATCH_PARENT height inside the vertical root lets the frame fill everything below the
        // header.
        LinearLayout.LayoutParams fullScreenLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.setLayoutParams(fullScreenLP);

        loadingContainer = new MultiScreenLoadingContainer(mContext);

        rootLayout.addView(headerLayout);
        rootLayout.addView(webContainer);

        // Both the dependent context and its web adapter must be present, or webView stays null.
        if(null != mPlayerEnv.getDependentContext() && mPlayerEnv.getDependentContext().getWebAdapter() != null){
            webView = new MultiScreenWebView(mPlayerEnv.getDependentContext().getWebAdapter());
        }
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStateList) {
        // These five state kinds match, in this order, the five arguments of each condition in
        // initPlayerStateData.
        concernedStateList.add(PlayerExtendStateData.DisplayStatus.class);
        concernedStateList.add(PlayerExtendStateData.HoverStatus.class);
        concernedStateList.add(PlayerExtendStateData.LockStatus.class);
        concernedStateList.add(PlayerExtendStateData.ExtendStatus.class);
        concernedStateList.add(PlayerStateData.PlayStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<ManipulatorData> playerStateData) {
        // Every listed combination binds the same data. For example, full screen, unlocked and no
        // extend status matches for any play status, while mini screen with the multi-screen
        // extend matches for any hover, lock or play status.
        playerStateData
                .attachView(PlayerViewId.MULTI_SCREEN_GUIDE_PANEL)
                .condition(DisplayStatus.MiniScreen.value(),
                        HoverStatus.ALL, LockStatus.ALL, ExtendStatus.MultiScreen.value(), PlayerStateData.PlayStatus.ALL)
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(),
                        HoverStatus.ALL, LockStatus.ALL, ExtendStatus.MultiScreen.value(), PlayerStateData.PlayStatus.Completed.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(),
                        HoverStatus.ALL, LockStatus.ALL, ExtendStatus.MultiScreen.value(),PlayerStateData.PlayStatus.Error.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(),
                        HoverStatus.ALL, LockStatus.UnLock.value(), ExtendStatus.None.value(), PlayerStateData.PlayStatus.ALL)
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(),
                        HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.MultiScreen.value(), PlayerStateData.PlayStatus.Playing.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(),
                        HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.MultiScreen.value(), PlayerStateData.PlayStatus.Paused.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(),
                        HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.MultiScreen.value(), PlayerStateData.PlayStatus.Stopped.value())
                .bindStateInfo(new ManipulatorData(false, null));

        playerStateData.setDataChangedListener(new MulDimensionDataChangedListener<ManipulatorData>() {
            @Override
            public void notifyStateChanged(int viewId, ManipulatorData manipulatorData) {
                // Null data is ignored, so the panel keeps its current visibility.
                if (null == manipulatorData) {
                    return;
                }
                // The listener may be called for other view ids, which are skipped.
                if (viewId == PlayerViewId.MULTI_SCREEN_GUIDE_PANEL) {
                    if (rootLayout == null) {
                        return;
                    }
                    // The whole panel, header included, is hidden with GONE so it takes no layout
                    // space.
                    rootLayout.setVisibility(manipulatorData.mShouldShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    /**
     * Must be called explicitly after construction, because nothing in the constructor starts a
     * load.
     */
    public void loadWebPage() {
        // 启动loading加载
        if (loadingContainer != null) {
            // The overlay is shown before the load starts, so it is visible by the time
            // onPageStart schedules its removal.
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            // The URL is taken fresh from the dependent context on each call.
            webView.loadUrl(mPlayerEnv.getDependentContext().getFagUrl());
        }
    }


    @Override
    public void onSafeClick(View v) {
        // The id is generated at run time, so it is compared with if rather than a switch case.
        if (v.getId() == PlayerViewId.MULTI_SCREEN_PANEL_GUIDE_CLOSE_BTN) {
                mObserver.handleEvent(10092, null, null);
        }
    }

    @Override
    public boolean handleEvent(int eventID, EventParams eventParam, EventParams notifyParam) {
        // No event is handled here, so the method always reports false.
        boolean ret = false;
        return ret;
    }

    @Override
    public boolean processCommand(int cmd, EventParams param, EventParams rsp) {
        // No command is processed here either, so the method always returns false.
        boolean ret = false;
        return ret;
    }

}
