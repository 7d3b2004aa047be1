/*
 * Shows a bottom-sheet dialog that holds either a play-list panel or an episode panel in one empty
 * frame, chosen by a boolean argument. When the dialog is created, initDataOnDialogCreated reads
 * that flag and takes the current article from the navigation bridge. initViewOnViewCreated then
 * attaches the chosen panel and fills it from that article. Picking an item in either panel asks
 * the media control service to play it and closes the dialog. The dialog listens for media state
 * only while its view exists and forwards every media event to PlayerEventDispatcher.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.BottomSheetDialog;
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
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;

import unnamed.PlayerEventDispatcher;

public class RecommendListPanelDialog extends BottomSheetDialog implements IMediaStateChangeListener {

    /**
     * Replaced by a new view on each episode-mode attachPanel call and left null in play-list
     * mode; refreshEpisodePanel dereferences it, so it may only run after the episode branch has
     * set it.
     */
    private EpisodePanelView episodePanel;
    /**
     * Built lazily by getPlayListPanel and then reused, so its listeners are set only once.
     */
    private ImmersivePlayListPanelView playListPanel;
    /**
     * True selects the play-list panel; stays false (episode panel) when the dialog has no
     * arguments.
     */
    private boolean playListShown = false;
    private final boolean transparentBackground;
    /**
     * Starts as the article from the navigation bridge and is switched to the playing item when
     * the episode panel follows playback within the same part.
     */
    private Article currentArticle;

    public RecommendListPanelDialog() {
        this(false);
    }

    public RecommendListPanelDialog(boolean isBackgroundTransparent) {
        this.transparentBackground = isBackgroundTransparent;
    }


    private void onPlayListDismissed(DialogInterface dialogInterface) {
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }


    /**
     * Leaves the panel unfilled when the article has no part id. Otherwise it passes the article
     * id, part id and the bean extension's subsetIndex to the panel and shows it.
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
     * With no article or no bean the panel is added but never given an id or shown.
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
     * Adds the title dimen, a 398dp list and a spacing dimen, then caps the sum at 70% of the
     * device height; for example, a 2000px-tall screen caps at 1400px, so a 1500px sum is cut to
     * 1400.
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
     * Clears the frame first so repeated calls never stack two panels. Each branch fills its panel
     * only after adding it to the frame.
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
        EpisodePanelView episodePanelView = new EpisodePanelView(getContext(), currentArticle, true, true);
        episodePanelView.setPanelStyleFactory(new EpisodePanelDialog.CommonEpisodePanelStyleConfig() {
            // Follows playback: if the player is now on a different article that has the same part
            // id, that article becomes current and the panel is refilled. For example, with the
            // panel built for A in part P, playback moving to B in P refills for B, while B in
            // part Q changes nothing.
            @Override
            public void refreshAttachAnchorItem(String articleId, String partId) {
                // focusMediaDataChange below returns true, so this check always passes here.
                if (!focusMediaDataChange()) {
                    return;
                }
                Article current = MediaPlayListManager.getInstance().getCurrentPlayItem();
                if (!playListShown && current != null && !TextUtils.isEmpty(current.getId()) && !TextUtils.isEmpty(ArticleHelper.getPartId(current))) {
                    if (!TextUtils.equals(current.getId(), articleId) && TextUtils.equals(partId, ArticleHelper.getPartId((current)))) {
                        currentArticle = current;
                        // Hidden before refreshEpisodePanel, which writes the new data into
                        // episodePanel (this same view once attachPanel has stored it) and calls
                        // show() again.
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

    private ImmersivePlayListPanelView getPlayListPanel() {
        if (playListPanel == null) {
            playListPanel = new ImmersivePlayListPanelView(getContext());
            playListPanel.setPlayListItemClickListener(this::onPlayListItemClicked);
            playListPanel.setOnPanelDismissListener(this::onPlayListDismissed);
        }
        return playListPanel;
    }

    /**
     * Offline, it only shows a toast and keeps the dialog open. Online, it wraps the item in an
     * Article, plays it, and dismisses the dialog even when the item is null.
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
     * Data that is not an Article is not played, but the dialog still closes.
     */
    private void onPlayListItemClicked(AbstractCardData abstractCardData) {
        if (abstractCardData instanceof Article) {
            Services.get(IMediaControlService.class).checkAndPlayAppointItem((Article) abstractCardData);
        }
        dismiss();
    }

    @Override
    public boolean extendMoveUpCondition() {
        return true;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        return computeDialogHeight();
    }

    /**
     * Reads the panel choice, then takes the article from the bridge and removes the bridge from
     * the arguments.
     */
    @Override
    public void initDataOnDialogCreated() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            playListShown = arguments.getBoolean("listen_video_play_list_show");
        }
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(arguments);
        if (bridge != null && bridge.data() instanceof Article) {
            currentArticle = (Article) bridge.data();
            STSchemaBridgeHelper.removeBridge(arguments);
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.immersive_episode_pannel_empty;
    }

    /**
     * Without a view, nothing is attached. Otherwise it sets the close label to the system default
     * typeface, wires it to dismiss, and attaches the panel.
     */
    @Override
    public void initViewOnViewCreated() {
        if (getView() == null) {
            return;
        }
        FrameLayout frameLayout = getView().findViewById(R.id.empty_episode_panel_layout);
        TextView textView = getView().findViewById(R.id.immersive_dialog_close);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setOnClickListener(this::onCloseClicked);
        attachPanel(frameLayout);
    }

    @Override
    public boolean isBackgroundTransparent() {
        return transparentBackground;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregistration in onDestroyView, so media callbacks arrive only while
        // the view exists.
        registerMediaListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterMediaListener();
    }

    @Override
    public void onRelease() {
        // Allows state loss, so a release can still close the dialog after its host has saved
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onNewPlay(Article article) {
        // Each media callback is handed to PlayerEventDispatcher with this dialog as the source.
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
