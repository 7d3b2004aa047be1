/*
 * Plays single music items on the music-business player and turns that player's callbacks into
 * global IDLE, PLAYING and PAUSED notifications sent through IWebAudioService. The constructor
 * fetches the player and registers one listener adapter. Every callback first records its item
 * through saveCurrentItem. It then either dispatches a state for that item or, for stop, release,
 * error and completion, dispatches IDLE and clears the current item. play toggles pause and resume
 * when the same single audio is requested again, and otherwise builds a one-item wrapper and
 * starts it. currentItemId is written by both play and the callbacks, while currentItem is written
 * only by the callbacks.
 */
package com.alibaba.android.uc.service.voice;

import android.text.TextUtils;

import com.alibaba.android.uc.business.audio.tracker.MusicEventTracker;
import com.alibaba.android.uc.business.audio.util.AudioUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.AudioDataCovertHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.base.model.VoicePlayState;
import com.calteno.open.base.service.IWebAudioService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicReaderServiceImpl extends BaseSTServiceWrapper implements IMusicReaderService {

  /**
   * Music-business player fetched once in the constructor; play returns early when it is null.
   */
  private ISTAudioPlayer                player             = null;
  private PlayStateListenerAdapter      playStateListener = null;

  /**
   * Volatile; play compares it with the requested id to detect a repeat request, it is set by play
   * and saveCurrentItem, and resetPlayState clears it.
   */
  private volatile String               currentItemId;
  /**
   * Item whose umsId is sent with every dispatched state; only saveCurrentItem sets it and
   * resetPlayState clears it.
   */
  private PlayItem                      currentItem;
  /**
   * Reused while pause toggles, and replaced on each fresh play; see getEventTracker.
   */
  private MusicEventTracker             eventTracker;

  public MusicReaderServiceImpl() {
    player = Services.get(ISTAudioService.class).getPlayer(Business.MUSIC);
    //注册监听器
    playStateListener = new PlayStateListenerAdapter() {
      @Override
      public void onNewPlay(PlayItemWrapper playItemWrapper) {
        saveCurrentItem(playItemWrapper.playItem);
      }

      @Override
      public void onStop(PlayItem playItem) {
        saveCurrentItem(playItem);
        resetPlayState();
      }

      @Override
      public void onStart(PlayItem playItem) {
        saveCurrentItem(playItem);
        // A start with an empty or missing inner playlist is reported as IDLE rather than PLAYING.
        updatePlayState(hasPlaylistItems() ? VoiceState.PLAYING : VoiceState.IDLE);
      }

      @Override
      public void onPause(PlayItem playItem) {
        saveCurrentItem(playItem);
        updatePlayState(VoiceState.PAUSED);
      }

      @Override
      public void onRelease(PlayItem playItem) {
        saveCurrentItem(playItem);
        resetPlayState();
      }

      @Override
      public void onError(PlayItem playItem, int errorType, String errorMsg) {
        saveCurrentItem(playItem);
        resetPlayState();
      }

      @Override
      public void onComplete(PlayItem playItem) {
        saveCurrentItem(playItem);
        resetPlayState();
      }

      @Override
      public void onDataSource(PlayItem playItem) {
        saveCurrentItem(playItem);
        updatePlayState(VoiceState.PLAYING);
      }
    };

    player.registerStateListener(playStateListener);
  }

  /**
   * The field is read once so the null check and the umsId read see the same item; with no saved
   * item nothing is dispatched.
   */
  private void updatePlayState(VoiceState state) {
    PlayItem item = currentItem;
    if (item != null) {
      dispatchState(item.umsId, state);
    }
  }

  /**
   * Shares the instance lock with saveCurrentItem, so a dispatch never overlaps a save.
   */
  private synchronized void dispatchState(String itemId, VoiceState state) {
    sendGlobalState(itemId, state);
  }

  /**
   * A new tracker with a fresh STClientEventItem is built when none exists, the old one is
   * released, or needNewTracker is true; otherwise the existing one is returned, so a pause keeps
   * updating the tracker of the running play.
   */
  private MusicEventTracker getEventTracker(boolean needNewTracker) {
    if (eventTracker == null || eventTracker.isReleased() || needNewTracker) {
      eventTracker = new MusicEventTracker();
      eventTracker.setBizData(new STClientEventItem());
    }
    return eventTracker;
  }

  @Override
  public void play(String itemId, PlayItem playItem, boolean isFromPlayList) {
    if (player == null) {
      AudioTracker.reportAudioFireEyeLogsByFixBug("MusicReaderServiceImpl 调用play方法，播放器为空");
      return;
    }
    // A repeat of the current id that passes the single-audio check toggles: state 3 pauses and
    // state 6 starts; any other state falls through to a full replay.
    if (TextUtils.equals(itemId, currentItemId) && SingleAudioHelper.checkSingleAudioTypeByPlayer()) {
      //同一音频再次播放时，在暂停与继续之间切换
      if (player.getState() == 3) {
        player.pause();
        AudioUtil.updateEventTrackerExtendBizArgs(getEventTracker(false), playItem);
        return;
      } else if (player.getState() == 6) {
        player.start();
        return;
      }
    }
    // Before a new play, either the player is released outright or, when progress saving is on and
    // the player has a current item, that item's progress is saved.
    if (AguaUtils.enableForceReleasePlayer()) {
      player.release();
    } else {
      if (AguaUtils.enableSaveVoiceProgress() && AudioHelper.getCurPlayItemFromPlayer() != null) {
        //保存当前音频的播放进度
        AudioMemoryHelper.saveProgress(AudioHelper.getCurPlayItemFromPlayer());
      }
    }
    // The id is recorded before the null check, so a call with a null playItem still leaves this
    // id as current.
    currentItemId = itemId;
    if (playItem == null) {
      AudioTracker.reportAudioFireEyeLogsByFixBug("MusicReaderServiceImpl playItem为空");
      AssertUtil.fail("playItem is null");
      return;
    }

    // Each fresh play gets a new tracker.
    player.setAudioInfoWrapper(getEventTracker(true));
    if (playItem.audioExtraInfo == null) {
      playItem.audioExtraInfo = new HashMap<>();
    }
    List<PlayItem> itemList = new ArrayList<>();
    itemList.add(playItem);
    // This put replaces any earlier scene value in the caller's map.
    playItem.audioExtraInfo.put("play_scene_from", "play_scene_search");
    // The single item serves both as the whole list and as the item to play.
    PlayItemWrapper playItemWrapper = new PlayItemWrapper.Builder()
        .setAudioConfig(AudioDataCovertHelper.getSingleAudioConfig())
        .setForceReStart(AguaUtils.enableForcePlayAudio())
        .setInsertPosition(2)
        .setPlayItemList(itemList)
        .setPlayItem(playItem)
        .build();
    player.play(playItemWrapper);
    // After play, the inner playlist is updated with the same item when the player has one.
    if (player.getPlayerInnerPlaylistManager() != null) {
      player.getPlayerInnerPlaylistManager().updatePlaylist(playItem);
    }
  }

  /**
   * Maps the three local states onto VoicePlayState; any other VoiceState would be passed on as
   * null, though this class only dispatches these three. Nothing is sent when no IWebAudioService
   * is registered.
   */
  private void sendGlobalState(String itemId, VoiceState state) {
    IWebAudioService handler = ServiceHub.getService(IWebAudioService.class);
    if (handler != null) {
      VoicePlayState playState = null;
      if (state == VoiceState.IDLE) {
        playState = VoicePlayState.IDLE;
      } else if (state == VoiceState.PLAYING) {
        playState = VoicePlayState.PLAYING;
      } else if (state == VoiceState.PAUSED) {
        playState = VoicePlayState.PAUSED;
      }
      handler.notifyGlobalStateChanged(itemId, playState);
    }
  }

  private boolean hasPlaylistItems() {
    PlaylistManager playlistManager = player == null ? null : player.getPlayerInnerPlaylistManager();
    return playlistManager != null && !CollectionUtil.isEmpty(playlistManager.getPlaylistItems());
  }

  /**
   * IDLE must be dispatched before the fields are cleared, because updatePlayState reads
   * currentItem and would send nothing afterwards.
   */
  private void resetPlayState() {
    updatePlayState(VoiceState.IDLE);
    currentItemId = null;
    currentItem = null;
  }

  private synchronized void saveCurrentItem(PlayItem playItem) {
    // Only non-null MUSIC items that pass the single-audio check are kept; for any other item the
    // earlier item stays current, so that callback's state is dispatched for the earlier item.
    if(playItem != null &&  playItem.business == Business.MUSIC && SingleAudioHelper.checkSingleAudioType(playItem)){
      currentItemId = playItem.itemId;
      currentItem = playItem;
    }
  }
}
