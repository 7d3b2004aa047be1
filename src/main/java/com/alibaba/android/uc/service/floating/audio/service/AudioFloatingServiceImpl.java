/*
 * Implements the audio floating service by pairing a controller with a presenter. The controller
 * keeps the playlist, player, business and saved progress, and the presenter drives the floating
 * view; the presenter's clicks are routed to the controller's listener. The service also acts as
 * the controller's observer and forwards every event to the external observer, returning false
 * when none is set. setPlayer registers the presenter's state listener on the player, and
 * onUnregister removes it, releases both parts and clears the static helper. Calls that change the
 * view assert the UI thread.
 */
package com.alibaba.android.uc.service.floating.audio.service;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.floating.audio.service.controller.AudioFloatingController;
import com.alibaba.android.uc.service.floating.audio.service.controller.AudioFloatingPresenter;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * The implementation of IAudioFloatingService.
 */
public class AudioFloatingServiceImpl extends BaseSTServiceWrapper implements IAudioFloatingService, IObserver {
    private static transient IpChange $ipChange;
    private AudioFloatingPresenter presenter;
    private AudioFloatingController controller;
    private IObserver observer;
    private ISTAudioPlayer player;
    /**
     * Last value from setBusiness; it is null before the first call, which show and updatePlaylist
     * treat as not ARTICLE.
     */
    private Business business;

    public AudioFloatingServiceImpl(Context context) {
        controller = new AudioFloatingController(context);
        presenter = new AudioFloatingPresenter(context);
        // Clicks on the floating view are handled by the controller, which holds the player and
        // playlist.
        presenter.setClickCallback(controller.getFloatingListener());
    }

    @Override
    public void close() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95957")) {
            change.ipc$dispatch("95957", new Object[]{this});
            return;
        }
        // close, collapse, hide and both show methods assert the UI thread before touching the
        // presenter; isShowing and updatePlaylist do not.
        AssertUtil.mustInUiThread();
        presenter.close();
    }

    @Override
    public void collapse() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95958")) {
            change.ipc$dispatch("95958", new Object[]{this});
            return;
        }
        AssertUtil.mustInUiThread();
        presenter.collapse();
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams response) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95959")) {
            return (Boolean) change.ipc$dispatch("95959", new Object[]{this, Integer.valueOf(eventId), params, response});
        }
        // Returns false when there is no observer, so events from the controller are reported as
        // unhandled after onUnregister clears it.
        return observer != null && observer.handleEvent(eventId, params, response);
    }

    @Override
    public void hide() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95960")) {
            change.ipc$dispatch("95960", new Object[]{this});
            return;
        }
        AssertUtil.mustInUiThread();
        AudioTracker.reportAudioFireEyeLogs("audio floating service hide");
        presenter.invisible();
    }

    @Override
    public boolean isShowing() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95961")) {
            return (Boolean) change.ipc$dispatch("95961", new Object[]{this});
        }
        return presenter.isShowing();
    }

    @Override
    public void onUnregister() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95962")) {
            change.ipc$dispatch("95962", new Object[]{this});
            return;
        }
        // Clearing the helper first makes its next onNewPlay fetch the service again and call
        // setPlayer anew.
        AudioFloatingServiceHelper.release();
        presenter.release();
        controller.unregisterBroadcast();
        controller.release();
        // player is null if setPlayer was never called; otherwise the listener added in setPlayer
        // is removed.
        if (player != null) {
            player.unRegisterStateListener(presenter.getPlayStateListener());
        }
        observer = null;
    }

    @Override
    public void saveBeforeRelease() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95963")) {
            change.ipc$dispatch("95963", new Object[]{this});
            return;
        }
        // Progress is saved by the controller, which holds the current playlist and player.
        if (controller != null) {
            controller.saveProgress();
        }
    }

    @Override
    public void setBusiness(Business business) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95964")) {
            change.ipc$dispatch("95964", new Object[]{this, business});
            return;
        }
        this.business = business;
        // Stored here for show and updatePlaylist, and also passed to the controller.
        controller.setBusiness(business);
    }

    @Override
    public void setObserver(IObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95965")) {
            change.ipc$dispatch("95965", new Object[]{this, observer});
            return;
        }
        this.observer = observer;
    }

    @Override
    public void setPlayer(ISTAudioPlayer targetPlayer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95966")) {
            change.ipc$dispatch("95966", new Object[]{this, targetPlayer});
            return;
        }
        controller.setPlayer(targetPlayer);
        this.player = targetPlayer;
        presenter.setPlayer(targetPlayer);
        // The presenter's listener is added here and removed only in onUnregister, so each
        // setPlayer call adds one registration.
        targetPlayer.registerStateListener(presenter.getPlayStateListener());
    }

    @Override
    public void show() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95967")) {
            change.ipc$dispatch("95967", new Object[]{this});
            return;
        }
        // Nothing is shown without a player. In state 10 or 0 the floating becomes visible only
        // for ARTICLE business, with the voice state on in memory and a non-empty voice playlist;
        // any other state shows it directly. For example, business null in state 0 returns at the
        // ARTICLE check.
        if (player != null) {
            if (player.getState() == 10 || player.getState() == 0) {
                AudioTracker.reportAudioFireEyeLogs("audio floating service show");
                if (business != Business.ARTICLE) {
                    return;
                }
                if (!VoiceAdditionHelper.getInstance().getVoiceStateFromMemory()) {
                    return;
                }
                if (CollectionUtil.isEmpty(
                    VoiceListManager.getInstance().getPlayList())) {
                    return;
                }
            } 
            
            AssertUtil.mustInUiThread();
            presenter.visible();
        }
    }

    @Override
    public void show(PlayItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95968")) {
            change.ipc$dispatch("95968", new Object[]{this, item});
            return;
        }
        AssertUtil.mustInUiThread();
        presenter.show(item);
    }

    @Override
    public void updatePlaylist(PlayItemWrapper wrapper) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95969")) {
            change.ipc$dispatch("95969", new Object[]{this, wrapper});
            return;
        }
        controller.updatePlaylist(wrapper);
        // The service registers itself so that controller events reach handleEvent, and from there
        // the external observer.
        controller.setObserver(this);
        // business is the value from the last setBusiness. The helper calls setBusiness before
        // updatePlaylist, so the new item's business applies here.
        if (business == Business.ARTICLE || SingleAudioHelper.checkSingleAudioType(wrapper.playItem)) {
            // For example, a single audio item with non-ARTICLE business still expands through the
            // second check.
            presenter.expand();
        }

        // This is the same condition the helper uses before showing; the elapsed time displayed
        // for the new item restarts at zero.
        if (wrapper.insertPosition == 3 && player != null && (
            player.getState() == 0 || player.getState() == 10)) {
            presenter.updateElapsedTime(0L, wrapper.playItem);
        }
    }
}
