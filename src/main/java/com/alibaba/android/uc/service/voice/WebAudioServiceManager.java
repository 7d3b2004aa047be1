/*
 * Answers web audio queries from whichever player AudioHelper reports as current. It starts
 * web-supplied items in a task posted to ThreadManager, which routes ARTICLE items to
 * IVoiceReaderService and all others to IMusicReaderService. initListener fetches the music reader
 * service on its first call only, and WebAudioServiceImpl calls it before every getPlayerId.
 */
package com.alibaba.android.uc.service.voice;

import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class WebAudioServiceManager implements IWebAudioServiceManager {
    private static final String TAG = "WebAudioServiceManager";

    /**
     * Set by the first initListener call so that later calls return at once.
     */
    private boolean initialized = false;

    @Override
    public String getPlayerId() {
        // Each missing link (player, inner playlist, current item) yields an empty string rather
        // than null.
        ISTAudioPlayer player = AudioHelper.getCurPlayer();
        if (player == null) {
            return "";
        }
        PlaylistManager playlistManager = player.getPlayerInnerPlaylistManager();
        if (playlistManager == null) {
            return "";
        }
        PlayItem playItem = playlistManager.getCurrentItem();
        if (playItem == null) {
            return "";
        }
        // A MUSIC item that fails the single-audio check reports no id, while items of other
        // businesses report their umsId.
        if (playItem.business == Business.MUSIC && !SingleAudioHelper.checkSingleAudioType(playItem)) {
            return "";
        }
        return playItem.umsId;
    }

    @Override
    public void initListener() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Only the lookup matters here; the returned service is discarded.
        Services.get(IMusicReaderService.class);
    }

    @Override
    public boolean isPlaying() {
        IAudioPlayer player = AudioHelper.getCurPlayer();
        if (player == null) {
            return false;
        }
        // Only state 3 counts as playing, the same value on which MusicReaderServiceImpl pauses a
        // repeated play.
        if (player.getState() != 3) {
            return false;
        }
        return true;
    }

    @Override
    public void playAudio(final PlayItem playItem) {
        // A null item is dropped silently before any task is posted.
        if (playItem == null) {
            return;
        }
        // 在后台线程中异步播放
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // Any business value other than ARTICLE takes the music path.
                if (playItem.business == Business.ARTICLE) {
                    //文章播放
                    playArticleAudio(playItem);
                } else {
                    //音乐播放
                    playMusic(playItem);
                }

            }
        });
    }

    //文章播放
    private void playArticleAudio(PlayItem playItem) {
        try {
            // Throwable is caught, so a null service lookup or a playback failure is logged
            // instead of escaping the posted task.
            IVoiceReaderService audioService = Services.get(IVoiceReaderService.class);
            STClientEventItem eventItem = new STClientEventItem();
            eventItem.setArticleId(playItem.itemId);
            // The original itemId is kept on the stat event as the article id, and then itemId is
            // overwritten with umsId on the caller's object, so the voice reader sees umsId for
            // both.
            playItem.itemId = playItem.umsId;
            // Stat data is attached under the same umsId before play is called; play gets an empty
            // page group and is not marked as coming from a playlist.
            audioService.setData(playItem.umsId, "stat_item", eventItem);
            audioService.play(playItem.umsId, playItem, "", false);
        } catch (Throwable t) {
            WebTracker.info(
                TOCTrackerMsgBean.builder()
                    .setInvokeInfo(TAG, "articleAudioPlay")
                    .addInvokeArgs("articleAudioPlay error, error info ", t.toString())
                    .build());
        }
    }

    //音乐播放
    private void playMusic(PlayItem playItem) {
        try {
            IMusicReaderService musicService = Services.get(IMusicReaderService.class);
            // Unlike the article path, this passes the item's own itemId unchanged;
            // MusicReaderServiceImpl compares that id with its current id to decide between pause
            // and resume.
            musicService.play(playItem.itemId, playItem, false);
        } catch (Throwable t) {
            WebTracker.info(
                TOCTrackerMsgBean.builder()
                    .setInvokeInfo(TAG, "musicPlay")
                    .addInvokeArgs("musicPlay error, error info ", t.toString())
                    .build());
        }
    }
}
