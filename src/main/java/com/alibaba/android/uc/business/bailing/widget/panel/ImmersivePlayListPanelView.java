/*
 * Shows the media play list in a panel. Every visibility change clears the title, subtitle and
 * list, and becoming visible runs loadPlayList, which reads the items and the current index from
 * MediaPlayListManager. Loading, loaded and error states go through switchPanelState, which moves
 * one lazily created alert view into the tips layout or takes it out. Tapping the error view
 * reloads the list. dismiss hides the panel and then notifies the dismiss listener with a null
 * dialog.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.widget.ImmersiveAlertViewProxy;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.bean.VideoEpisode;

import java.util.List;

public class ImmersivePlayListPanelView extends FrameLayout {

    @Nullable
    private FrameLayout tipsLayout;

    @Nullable
    private TextView titleView;
    @Nullable
    private TextView subtitleView;
    @Nullable
    private FrameLayout panelList;

    @Nullable
    private ImmersivePlayListRecycleView<VideoEpisode> playListView;

    private DialogInterface.OnDismissListener dismissListener;

    private ImmersiveAlertViewProxy alertViewProxy;
    private String articleId;

    public ImmersivePlayListPanelView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The shared alert view is moved into container only if it is not already there. The tips
     * layout gets the plain error view, and any other container gets a refresh icon with retry
     * text. The click listener set here replaces the one set in getAlertViewProxy, and both reload
     * the list.
     */
    private void showErrorState(ViewGroup container) {
        ImmersiveAlertViewProxy alertViewProxy = getAlertViewProxy();
        if (alertViewProxy.getParent() != container) {
            ViewUtils.removeViewFromParent(alertViewProxy);
            container.addView(alertViewProxy);
        }
        if (container == tipsLayout) {
            alertViewProxy.showError();
        } else {
            alertViewProxy.showErrorTextWithCompoundDrawables(R.drawable.icon_c_24_refresh, R.string.st_feeds_wemedia_loading_error_tips_retry);
        }
        alertViewProxy.setOnErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               loadPlayList();
            }
        });
    }

    /**
     * Uses the same move-if-elsewhere step as the error state, so the single alert view is
     * attached to at most one container at a time.
     */
    private void showLoadingState(ViewGroup container) {
        ImmersiveAlertViewProxy alertViewProxy = getAlertViewProxy();
        if (alertViewProxy.getParent() != container) {
            ViewUtils.removeViewFromParent(alertViewProxy);
            container.addView(alertViewProxy);
        }
        alertViewProxy.showLoading();

    }

    /**
     * The list view is built in code and added to panelList at full size. Nested scrolling is
     * turned off so its scrolls are not passed to nested-scrolling parents. The fields are
     * assigned here, which is why later code can rely on them after construction.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.immersive_play_list_panel, this);
        int padding = ResHelper.getDimenInt(R.dimen.dp12);
        tipsLayout = findViewById(R.id.tips_layout);
        panelList = findViewById(R.id.common_panel_list);
        panelList.setPadding(padding, 0, padding, 0);
        titleView = findViewById(R.id.immersive_dialog_title);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        subtitleView = findViewById(R.id.immersive_dialog_subtitle);
        subtitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        playListView = new ImmersivePlayListRecycleView<>(getContext());
        playListView.setNestedScrollingEnabled(false);
        panelList.addView(playListView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    private void onErrorRetryClick(View view){
        loadPlayList();
    }

    /**
     * The loading state is shown first, but the manager is read synchronously, so the loading
     * state is replaced within this same call. An empty list leaves the error view, with retry, in
     * the tips layout. Otherwise the title is set, the alert view is removed, and the list is
     * filled with the current index passed along.
     */
    private void loadPlayList(){

        switchPanelState(tipsLayout, PanelLoadingState.PAGE_LOADING);

        List<AbstractCardData> dataList = MediaPlayListManager.getInstance().getPlaylistItems();
        int currentIndex = MediaPlayListManager.getInstance().getCurrentIndex();
        if (CollectionUtil.isEmpty(dataList)) {
            switchPanelState(tipsLayout, PanelLoadingState.PAGE_ERROR);

        } else {
            if(titleView != null){
                titleView.setText(ResHelper.getText(R.string.st_feeds_audio_playlist_panel_title));
            }

            switchPanelState(tipsLayout, PanelLoadingState.PAGE_LOADED);
            playListView.updateData(dataList, currentIndex, true);
            playListView.setVisibility(View.VISIBLE);

        }

    }



    /**
     * Runs on every visibility change, so hiding the panel also drops the list data.
     */
    private void clearContent() {
        if (titleView != null) {
            titleView.setText("");
        }
        if (subtitleView != null) {
            subtitleView.setText("");
        }
        if (playListView != null) {
            playListView.clearData();
        }
    }

    /**
     * Creates the alert view once, filling its parent, and reuses it for every container. Its
     * default error click retries the load.
     */
    private ImmersiveAlertViewProxy getAlertViewProxy() {
        if (alertViewProxy != null) {
            return alertViewProxy;
        }
        alertViewProxy = new ImmersiveAlertViewProxy(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        alertViewProxy.setLayoutParams(layoutParams);
        alertViewProxy.setOnErrorViewClickListener(this::onErrorRetryClick);
        return alertViewProxy;
    }

    /**
     * Removes the alert view only when it sits in parent. A call for a container it is not in
     * leaves it where it is.
     */
    private void hideAlertView(ViewGroup parent) {
        FrameLayout alertView = getAlertViewProxy();
        if (alertView.getParent() == parent) {
            ViewUtils.removeViewFromParent(alertView);
        }
    }

    /**
     * Any state other than loading or loaded, PAGE_ERROR included, shows the error view.
     */
    private void switchPanelState(ViewGroup container, @PanelLoadingState int state) {
        switch (state) {
            case PanelLoadingState.PAGE_LOADING -> showLoadingState(container);
            case PanelLoadingState.PAGE_LOADED -> hideAlertView(container);
            default -> showErrorState(container);
        }
    }

    /**
     * setVisibility(GONE) also clears the content before the listener runs. The listener gets null
     * because there is no dialog behind this panel.
     */
    public void dismiss() {
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    public void setArticleId(String tinyId) {
        this.articleId = tinyId;
    }

    public void setOnPanelDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPlayListItemClickListener(ImmersivePlayListRecycleView.IImmersivePlayListItemClickListener itemClickListener) {
        if (playListView != null) {
            playListView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Clearing happens for every visibility value. Only VISIBLE reloads, so each show rebuilds the
     * list from the manager's current state. For example, show() sets VISIBLE, which clears the
     * content and then calls loadPlayList.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        clearContent();
        if (visibility == View.VISIBLE) {
           loadPlayList();
        }
    }

    /**
     * playListView is set in initView during construction, so this guard only returns early if
     * that step left it null.
     */
    public void show() {
        if (playListView == null) {
            return;
        }
        setVisibility(View.VISIBLE);
    }

}
