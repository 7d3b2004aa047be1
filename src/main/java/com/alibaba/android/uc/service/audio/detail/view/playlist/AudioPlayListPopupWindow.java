/*
 * A focusable bottom popup, full width and two thirds of the device height, that hosts an
 * AudioPlaylistView. The constructor builds that view and hands it the business type, click
 * listener and observer. After that, almost every method forwards to the hosted view, including
 * list data, current-item updates, dismissDialog and observer release. dismiss catches any
 * exception from the platform dismiss and reports it through AssertUtil.fail instead of throwing.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class AudioPlayListPopupWindow extends PopupWindow implements IAudioPlayList {

    private static transient IpChange $ipChange;

    /**
     * Assigned only in the constructor; every public method except dismiss delegates to it.
     */
    private AudioPlaylistView playlistView;

    /**
     * @param business 列表类型
     */
    public AudioPlayListPopupWindow(Context context, Business business,
                                    AudioPlaylistView.PlaylistViewClickListener playListViewClickListener, IObserver observer) {
        // Multiplying before dividing keeps integer precision, e.g. a 2340 px device height gives
        // 2340 * 2 / 3 = 1560 px.
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDeviceHeight() * 2 / 3);

        playlistView = new AudioPlaylistView(context, business);
        playlistView.setPlaylistViewClickListener(playListViewClickListener);
        playlistView.setBusiness(business);
        // The observer is handed over before the view becomes the popup content, so the view has
        // it from first display.
        playlistView.setObserver(observer);
        setContentView(playlistView);

        // Runs after the content view is set, so the window settings below apply to the finished
        // popup.
        initWindow();
    }

    private void initWindow() {
        IpChange change = $ipChange;
        // When a replacement is registered under this method's id, the call goes to it and the
        // body is skipped; the other methods use the same check.
        if (AndroidInstantRuntime.support(change, "94118")) {
            change.ipc$dispatch("94118", new Object[]{this});
            return;
        }
        // Focusable lets the popup take key input; outside touches are passed to the window, which
        // uses the background drawable set below.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupFromBottom);
        setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_top_round_corner_bg));
    }

    @Override
    public void dismiss() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94116")) {
            change.ipc$dispatch("94116", new Object[]{this});
            return;
        }

        // Any exception from the platform dismiss is caught and passed to AssertUtil.fail, so
        // callers never see it.
        try {
            super.dismiss();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void dismissDialog() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94117")) {
            change.ipc$dispatch("94117", new Object[]{this});
            return;
        }
        // This forwards to the hosted view and does not itself dismiss the popup window.
        if (playlistView != null) {
            playlistView.dismissDialog();
        }
    }

    public void releaseObserver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94119")) {
            change.ipc$dispatch("94119", new Object[]{this});
            return;
        }
        // Unlike the other forwards, this has no null check and relies on the constructor having
        // set playlistView.
        playlistView.releaseObserver();
    }

    /**
     * 设置列表类型
     *
     * @param business 列表类型
     */
    public void setBusiness(Business business) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94120")) {
            change.ipc$dispatch("94120", new Object[]{this, business});
            return;
        }
        playlistView.setBusiness(business);
    }

    /**
     * 设置观察者
     *
     * @param observer 观察者
     */
    public void setObserver(IObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94121")) {
            change.ipc$dispatch("94121", new Object[]{this, observer});
            return;
        }
        playlistView.setObserver(observer);
    }

    @Override
    public void setPlayList(List<PlayItem> itemList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94122")) {
            change.ipc$dispatch("94122", new Object[]{this, itemList});
            return;
        }
        // The one-argument form always uses forceFresh false.
        setPlayList(itemList, false);
    }

    @Override
    public void setPlayList(List<PlayItem> itemList, boolean forceFresh) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94123")) {
            change.ipc$dispatch("94123", new Object[]{this, itemList, forceFresh});
            return;
        }
        if (playlistView != null) {
            // forceFresh is passed through unchanged; how it changes the refresh is decided by
            // AudioPlaylistView.
            playlistView.setPlayList(itemList, forceFresh);
        }
    }

    @Override
    public void setPlaylistViewClickListener(AudioPlaylistView.PlaylistViewClickListener
                                                     playListViewClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94124")) {
            change.ipc$dispatch("94124", new Object[]{this, playListViewClickListener});
            return;
        }

        if (playlistView != null) {
            playlistView.setPlaylistViewClickListener(playListViewClickListener);
        }
    }

    @Override
    public void updateSelectedItem(PlayItem currentItem, boolean isPlaying) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94125")) {
            change.ipc$dispatch("94125", new Object[]{this, currentItem, isPlaying});
            return;
        }
        if (playlistView != null) {
            // Current item and playing flag are forwarded as is; no selection state is kept in the
            // popup.
            playlistView.updateSelectedItem(currentItem, isPlaying);
        }
    }

    @Override
    public void updateSelectedItem(PlayItem currentItem, int position, boolean isPlaying) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94126")) {
            change.ipc$dispatch("94126", new Object[]{this, currentItem, position, isPlaying});
            return;
        }
        if (playlistView != null) {
            // Same as above, with the caller's position also forwarded.
            playlistView.updateSelectedItem(currentItem, position, isPlaying);
        }
    }
}
