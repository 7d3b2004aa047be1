/*
 * Player contract that combines the core controls with a business identity and plays or removes
 * PlayItemWrapper entries. It supports several state listeners through register and unregister, a
 * replaceable info wrapper, the internal PlaylistManager and scene changes.
 */
package com.calteno.open.audio.interfaces;

import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.listener.IBusiness;
import com.calteno.open.audio.outer.listener.IPlayStateListener;
import com.calteno.open.audio.playlist.PlaylistManager;

public interface ISTAudioPlayer extends IAudioPlayer, IBusiness {

    /**
     * 播放某个音频
     */
    void play(PlayItemWrapper item);

    /**
     * 删除播放列表某个音频
     */
    void removeFromPlayList(PlayItemWrapper item);

    void registerStateListener(IPlayStateListener listener);

    void unRegisterStateListener(IPlayStateListener listener);

    void setAudioInfoWrapper(IAudioInfoWrapper audioInfoWrapper);

    IAudioInfoWrapper getAudioInfoWrapper();

    PlaylistManager getPlayerInnerPlaylistManager();

    void changeScene(int sceneCode);

}
