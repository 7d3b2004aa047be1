/*
 * Gives each caller a business-scoped view of one shared player. Most calls pass straight through,
 * but pause, start and getState first check whether this proxy's business is ALL or equals the
 * business the player is currently set to. Each proxy keeps its own playlist, refreshed on play
 * and whenever its listener proxy reports a data source of its business. That lets start rebuild a
 * play request when another business holds the player. Listeners are wrapped in the per-proxy
 * listener proxy before they reach the player.
 */
package com.calteno.open.audio.outer.player;

import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.IAudioInfoWrapper;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.interfaces.ISTAudioPlayerProxy;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.AudioInfoCode;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.IPlayStateListener;
import com.calteno.open.audio.outer.listener.PlayStateListenerProxy;
import com.calteno.open.audio.playlist.PlaylistManager;

/**
 * 采用代理模式
 * 内部使用 STAudioPlayer
 */
public class STAudioPlayerProxy implements ISTAudioPlayerProxy, AudioInfoCode {

    public static final String TAG = "STAudioPlayerProxy";
    /**
     * Shared with every other proxy from the same service, so setBusiness or play here changes
     * what other proxies observe.
     */
    private ISTAudioPlayer player;
    private Business business;
    private PlayStateListenerProxy stateListenerProxy;
    private PlaylistManager playlistManager = new PlaylistManager();

    STAudioPlayerProxy(Business business, ISTAudioPlayer player) {
        this.player = player;
        this.business = business;

        // After the base handling, only items that pass checkBusiness for this proxy's business
        // update the local playlist; other items leave it unchanged.
        stateListenerProxy = new PlayStateListenerProxy() {
            @Override
            public void onDataSource(PlayItem dataSource) {
                super.onDataSource(dataSource);

                if (!stateListenerProxy.checkBusiness(dataSource)) {
                    return;
                }
                //更新播放列表中的 PlayItem
                playlistManager.updatePlaylist(dataSource);
            }
        };
        stateListenerProxy.setBusiness(business);
    }

    /**
     * 当前的播放器是否匹配 Player Business
     *
     * @return True/False
     */
    private boolean matchesPlayerBusiness() {
        // ALL matches any player business; otherwise, for example, a MUSIC proxy matches only
        // while the player is set to MUSIC.
        return getBusiness() == Business.ALL || getBusiness() == player.getBusiness();
    }

    @Override
    public void changeScene(int scene) {
        player.changeScene(scene);
    }

    @Override
    public IAudioInfoWrapper getAudioInfoWrapper() {
        return player.getAudioInfoWrapper();
    }

    @Override
    public Business getBusiness() {
        return business;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public PlaylistManager getPlayerInnerPlaylistManager() {
        return player.getPlayerInnerPlaylistManager();
    }

    @Override
    public String getSdkName() {
        return player.getSdkName();
    }

    @Override
    public String getSdkVersion() {
        return player.getSdkVersion();
    }

    @Override
    public int getState() {
        if (matchesPlayerBusiness()) {
            return player.getState();
        } else {
            // While another business holds the player, the state comes from this proxy's listener
            // proxy instead of the player.
            return stateListenerProxy.getState();
        }
    }

    @Override
    public void pause() {
        // Pausing does nothing while another business holds the player.
        if (business == Business.ALL || business == player.getBusiness()) {
            player.pause();
        }
    }

    @Override
    public void play(PlayItemWrapper wrapper) {
        // Claims the player for this proxy's business first; if that differs from the player's,
        // the player emits 88888 for its current item.
        setBusiness(business);
        new StringBuilder().append("STAudioPlayerProxy play  =  hash =").append(playlistManager.hashCode())
                .append(" cycleMode =").append(wrapper.audioConfig.cycleMode);

        //播放列表更新
        playlistManager.setPlaylist(wrapper.playItemList);
        //更新当前播放项
        playlistManager.updatePlaylist(wrapper.playItem);
        //文章业务使用列表循环
        if (Business.ARTICLE.equals(business.name)) {
            AudioConfig audioConfig = playlistManager.getAudioConfig();
            audioConfig.cycleMode = CycleMode.AllCycle;
            playlistManager.setAudioConfig(audioConfig);
        }

        player.play(wrapper);
    }

    @Override
    public void registerStateListener(IPlayStateListener listener) {
        // One listener per proxy: a new registration replaces the previous listener inside the
        // listener proxy, and that same listener proxy is what the player holds.
        stateListenerProxy.setPlayStateListener(listener);
        player.registerStateListener(stateListenerProxy);
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void removeFromPlayList(PlayItemWrapper wrapper) {
        player.removeFromPlayList(wrapper);
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void seekTo(long position, boolean canFeedback) {
        player.seekTo(position, canFeedback);
    }

    @Override
    public void setAudioSpeed(float speed) {
        player.setAudioSpeed(speed);
    }

    @Override
    public float getAudioSpeed() {
        return player.getAudioSpeed();
    }

    @Override
    public void setAudioInfoWrapper(IAudioInfoWrapper wrapper) {
        player.setAudioInfoWrapper(wrapper);
    }

    @Override
    public void setBusiness(Business business) {
        player.setBusiness(business);
    }

    @Override
    public void start() {
        //主动播放
        if (business == Business.ALL || business == player.getBusiness()) {
            player.start();
        } else {
            // Another business holds the player, so the playlist's current item is replayed with
            // insert position 2 through play, which also claims the player; with no current item,
            // start does nothing.
            PlayItem item = playlistManager.getCurrentItem();
            if (item == null) {
                return;
            }
            play(new PlayItemWrapper.Builder()
                    .setAudioConfig(playlistManager.getAudioConfig())
                    .setInsertPosition(2)
                    .setPlayItemList(playlistManager.getPlaylistItems())
                    .setPlayItem(item)
                    .build());
        }
    }

    @Override
    public void unRegisterStateListener(IPlayStateListener listener) {
        // Clears the listener and detaches the listener proxy from the player whichever listener
        // is passed.
        stateListenerProxy.setPlayStateListener(null);
        player.unRegisterStateListener(stateListenerProxy);
    }
}
