/*
 * Shows the same play-list or episode panel choice as a bottom-sheet popup window, built from an
 * activity and an argument bundle given at construction. initDataPopupCreated registers the media
 * listener, reads the panel flag and takes the article from the navigation bridge.
 * initViewOnViewCreated then attaches and fills the chosen panel. Item picks play through the
 * media control service and close the window. The overridden dismiss unregisters the listener, and
 * the close button, panel callbacks, item picks and onRelease all call it.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.BottomSheetPopupWindow;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;

import unnamed.PlayerEventDispatcher;

public class RecommendListPanelPopupWindow extends BottomSheetPopupWindow implements IMediaStateChangeListener {

    /**
     * Activity passed in at construction; it supplies the Context for both panels.
     */
    private final Context context;
    /**
     * Read once in initDataPopupCreated, which also removes the navigation bridge from it.
     */
    private final Bundle arguments;
    private final boolean transparentBackground;

    private EpisodePanelView episodePanel;
    private ImmersivePlayListPanelView playListPanel;
    /**
     * True selects the play-list panel; it can come from the bundle or from the article's local
     * extras.
     */
    private boolean playListShown = false;
    /**
     * Set from the bridge and switched to the playing item when the episode panel follows playback
     * within the same part.
     */
    private Article currentArticle;

    public RecommendListPanelPopupWindow(@NonNull Activity context, @NonNull Bundle arguments, boolean transparentBackground) {
        super(context);
        this.context = context;
        this.arguments = arguments;
        this.transparentBackground = transparentBackground;
    }


    private void onPlayListDismissed(DialogInterface dialogInterface) {
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }


    /**
     * Leaves the panel unfilled when the article has no part id. Otherwise it passes id, part id
     * and subsetIndex and shows the panel.
     */
    private void refreshEpisodePanel() {
        String partId = ArticleHelper.getPartId(currentArticle);
        if (TextUtils.isEmpty(partId)) {
            return;
        }
        int episodeIndex = currentArticle.getBean().extension.subsetIndex;
        episodePanel.setEpisodeData(currentArticle.getId(), partId, episodeIndex);
        episodePanel.show();
    }

    /**
     * The panel stays empty and hidden without an article and its bean.
     */
    private void refreshPlayListPanel() {
        if (currentArticle != null && currentArticle.getBean() != null) {
            playListPanel.setArticleId(currentArticle.getId());
            playListPanel.show();
        }
    }

    private void unregisterMediaListener() {
        Services.get(IMediaControlService.class).unRegisterMediaStateChangeListener(this);
    }

    private void registerMediaListener() {
        Services.get(IMediaControlService.class).registerMediaStateChangeListener(this);
    }

    /**
     * Sums the title dimen, a 398dp list and spacing, capped at 70% of screen height; for example,
     * a 1200px sum on a 1600px screen is cut to 1120.
     */
    private int computeDialogHeight() {
        return Math.min(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_52)//标题
                        + ResHelper.dpToPxI(398f)// 列表面板
                        + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56),// 空间
                (int) (DisplayUtil.getDeviceHeight() * 0.7f)
        );
    }

    /**
     * Removes old children first so only one panel is ever in the frame, then adds the chosen
     * panel and fills it.
     */
    private void attachPanel(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        frameLayout.removeAllViews();
        // 播放列表
        if (playListShown) {
            playListPanel = getPlayListPanel();
            frameLayout.addView(playListPanel, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            refreshPlayListPanel();
            // 分集
        } else {
            episodePanel = createEpisodePanel();
            frameLayout.addView(episodePanel, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            refreshEpisodePanel();
        }
    }

    private EpisodePanelView createEpisodePanel() {
        EpisodePanelView episodePanelView = new EpisodePanelView(context, currentArticle, true, true);
        episodePanelView.setPanelStyleFactory(new EpisodePanelDialog.CommonEpisodePanelStyleConfig() {
            // For example, if the panel was built for article A in part P and playback moves to B,
            // also in P, the panel is hidden and refilled for B. A different part leaves it alone.
            @Override
            public void refreshAttachAnchorItem(String articleId, String partId) {
                if (!focusMediaDataChange()) {
                    return;
                }
                Article current = MediaPlayListManager.getInstance().getCurrentPlayItem();
                if (!playListShown && current != null && !TextUtils.isEmpty(current.getId()) && !TextUtils.isEmpty(ArticleHelper.getPartId(current))) {
                    if (!TextUtils.equals(current.getId(), articleId) && TextUtils.equals(partId, ArticleHelper.getPartId((current)))) {
                        currentArticle = current;
                        episodePanelView.setVisibility(View.GONE);
                        refreshEpisodePanel();
                    }
                }
            }

            @Override
            public boolean focusMediaDataChange() {
                return true;
            }
        });
        episodePanelView.setOnEpisodeChangeListener(this::onEpisodeSelected);
        episodePanelView.setOnPanelDismissListener(this::dismiss);
        return episodePanelView;
    }

    /**
     * Created once, with item-click and dismiss listeners bound at creation.
     */
    private ImmersivePlayListPanelView getPlayListPanel() {
        if (playListPanel == null) {
            playListPanel = new ImmersivePlayListPanelView(context);
            playListPanel.setPlayListItemClickListener(this::onPlayListItemClicked);
            playListPanel.setOnPanelDismissListener(this::onPlayListDismissed);
        }
        return playListPanel;
    }

    /**
     * Keeps the window open and shows a toast when offline. Otherwise it plays the item when it is
     * non-null, then dismisses.
     */
    private void onEpisodeSelected(ArticleItem articleItem) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getNetworkErrorTips(), Toast.LENGTH_SHORT);
            return;
        }
        if (articleItem != null) {
            Services.get(IMediaControlService.class).checkAndPlayAppointItem(new Article(articleItem));
        }
        dismiss();
    }

    /**
     * Only Article data is played, but any click closes the window.
     */
    private void onPlayListItemClicked(AbstractCardData abstractCardData) {
        if (abstractCardData instanceof Article) {
            Services.get(IMediaControlService.class).checkAndPlayAppointItem((Article) abstractCardData);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        unregisterMediaListener();
        super.dismiss();
    }

    @Override
    public boolean extendMoveUpCondition() {
        return true;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        return computeDialogHeight();
    }

    @Override
    public void initDataPopupCreated() {
        // Registered here rather than at view creation; the matching unregistration is in dismiss.
        registerMediaListener();
        Bundle arguments = this.arguments;
        if (arguments != null) {
            playListShown = arguments.getBoolean("listen_video_play_list_show");
        }
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(arguments);
        if (bridge != null && bridge.data() instanceof Article) {
            currentArticle = (Article) bridge.data();
            // parseBoolean gives false for a missing entry, so the bundle's choice stands. For
            // example, a bundle value of false and an extra of "true" gives true.
            if (currentArticle != null) {
                // the article's local extras may also ask for the play list; the flag is consumed here
                playListShown |= currentArticle.getLocalExt() != null
                        && Boolean.parseBoolean(currentArticle.getLocalExt().remove("listen_video_play_list_show"));
            }
            STSchemaBridgeHelper.removeBridge(arguments);
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.immersive_episode_pannel_empty;
    }

    @Override
    public void initViewOnViewCreated() {
        // Unlike the dialog, there is no null-view guard; the close view is bound to dismiss.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.empty_episode_panel_layout);
        findViewById(R.id.immersive_dialog_close).setOnClickListener(this::onCloseClicked);
        attachPanel(frameLayout);
    }

    @Override
    public boolean isBackgroundTransparent() {
        return transparentBackground;
    }

    @Override
    public void onRelease() {
        // Release closes through dismiss, which also unregisters the media listener.
        dismiss();
    }

    @Override
    public void onNewPlay(Article article) {
        // Each media callback is forwarded to PlayerEventDispatcher with this window as the
        // source.
        PlayerEventDispatcher.onNewPlay(this, article);
    }

    @Override
    public void onPlayStateChange(IState previousState, IState currentState) {
        PlayerEventDispatcher.onPlayStateChange(this, previousState, currentState);
    }

    @Override
    public void onPlayerPositionListener(int position, int duration) {
        PlayerEventDispatcher.onPlayerPositionListener(this, position, duration);
    }

    @Override
    public void onRealPlayPositionListener(long position, long duration) {
        PlayerEventDispatcher.onRealPlayPositionListener(this, position, duration);
    }
}
