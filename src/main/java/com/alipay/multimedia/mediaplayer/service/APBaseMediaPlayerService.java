/*
 * Exposes the APMediaPlayerService API by forwarding each call to one IPlayerService, a
 * CachedPlayerService that the constructor creates and starts. Listener registration, playback
 * control, data-source setup and state queries all pass straight through, so playback state lives
 * in the wrapped service and not here. The one method with its own logic is release, which
 * forwards only when the service reports player mode 2. releasePlayer forwards whatever the mode.
 */
package com.alipay.multimedia.mediaplayer.service;

import android.os.Bundle;

import com.alipay.multimedia.apxmmusic.PlayError;
import com.alipay.multimedia.apxmmusic.PlayOptions;
import com.alipay.multimedia.mediaplayer.service.player.IMediaPlayer;
import com.alipay.multimedia.mediaplayer.service.service.CachedPlayerService;
import com.alipay.multimedia.mediaplayer.service.service.IPlayerService;

import java.io.FileDescriptor;
import java.io.InputStream;

public class APBaseMediaPlayerService implements APMediaPlayerService {

    /**
     * Protected so subclasses can reach or replace the delegate. Every method below dereferences
     * it, so it must be non-null whenever any of them is called.
     */
    protected IPlayerService mPlayerService;

    public APBaseMediaPlayerService() {
        // The service gets a reference to this wrapper, and onCreateService runs before the
        // constructor returns. So it has always run before any other method here can be called on
        // the instance.
        mPlayerService = new CachedPlayerService(this);
        mPlayerService.onCreateService();
    }

    @Override
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        // Each add method here has a matching remove method further down that forwards the same
        // listener in the same way.
        mPlayerService.addOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener onCompletionListener) {
        mPlayerService.addOnCompletionListener(onCompletionListener);
    }

    @Override
    public void addOnErrorListener(OnErrorListener onErrorListener) {
        mPlayerService.addOnErrorListener(onErrorListener);
    }

    @Override
    public void addOnInfoListener(OnInfoListener onInfoListener) {
        mPlayerService.addOnInfoListener(onInfoListener);
    }

    @Override
    public void addOnPausedListener(OnPausedListener onPausedListener) {
        mPlayerService.addOnPausedListener(onPausedListener);
    }

    @Override
    public void addOnPlayProgressUpdateListener(OnPlayProgressUpdateListener onPlayProgressUpdateListener) {
        mPlayerService.addOnPlayProgressUpdateListener(onPlayProgressUpdateListener);
    }

    @Override
    public void addOnPreparedListener(OnPreparedListener onPreparedListener) {
        mPlayerService.addOnPreparedListener(onPreparedListener);
    }

    @Override
    public void addOnPreparingListener(OnPreparingListener onPreparingListener) {
        mPlayerService.addOnPreparingListener(onPreparingListener);
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mPlayerService.addOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void addOnSeekingListener(OnSeekingListener onSeekingListener) {
        mPlayerService.addOnSeekingListener(onSeekingListener);
    }

    @Override
    public void addOnStartListener(OnStartListener onStartListener) {
        mPlayerService.addOnStartListener(onStartListener);
    }

    @Override
    public void addOnStopListener(OnStopListener onStopListener) {
        mPlayerService.addOnStopListener(onStopListener);
    }

    public boolean cannotReplace() {
        return mPlayerService.cannotReplace();
    }

    public void clearInsContext() {
        mPlayerService.clearInsContext();
    }

    @Override
    public void closeSpeakerPhone() {
        mPlayerService.closeSpeakerPhone();
    }

    @Override
    public int getBufferedPercent() {
        return mPlayerService.getBufferedPercent();
    }

    @Override
    public long getCurrentPosition() {
        // Returned as a long, whereas seekTo and setStartPosition take int values.
        return mPlayerService.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return mPlayerService.getDataSource();
    }

    @Override
    public long getDuration() {
        return mPlayerService.getDuration();
    }

    @Override
    public PlayError getError() {
        return mPlayerService.getError();
    }

    public IMediaPlayer getMediaPlayer() {
        return mPlayerService.getMediaPlayer();
    }

    @Override
    public int getMediaPlayerState() {
        return mPlayerService.getMediaPlayerState();
    }

    @Override
    public float getSpeed() {
        return mPlayerService.getSpeed();
    }

    @Override
    public int getStartPosition() {
        return mPlayerService.getStartPosition();
    }

    @Override
    public float getVolume() {
        return mPlayerService.getVolume();
    }

    public void invalidate() {
        mPlayerService.invalidate();
    }

    @Override
    public boolean isHls() {
        return mPlayerService.isHls();
    }

    public boolean isLooping() {
        return mPlayerService.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mPlayerService.isPlaying();
    }

    @Override
    public void openSpeakerPhone(int i) {
        mPlayerService.openSpeakerPhone(i);
    }

    @Override
    public void pause() {
        mPlayerService.pause();
    }

    public boolean pauseStatus() {
        return mPlayerService.pauseStatus();
    }

    @Override
    public void release() {
        // Outside plug-and-play mode (2) this returns without touching the service, leaving the
        // wrapped player as it is. releasePlayer is the path that forwards in every mode.
        if(!isPlugAndPlayMode()){
            return ;
        }
        mPlayerService.release();
    }

    public void releasePlayer() {
        // Unlike release, this forwards regardless of player mode.
        mPlayerService.releasePlayer();
    }

    @Override
    public void removeOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mPlayerService.removeOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    @Override
    public void removeOnCompletionListener(OnCompletionListener onCompletionListener) {
        mPlayerService.removeOnCompletionListener(onCompletionListener);
    }

    @Override
    public void removeOnErrorListener(OnErrorListener onErrorListener) {
        mPlayerService.removeOnErrorListener(onErrorListener);
    }

    @Override
    public void removeOnInfoListener(OnInfoListener onInfoListener) {
        mPlayerService.removeOnInfoListener(onInfoListener);
    }

    @Override
    public void removeOnPausedListener(OnPausedListener onPausedListener) {
        mPlayerService.removeOnPausedListener(onPausedListener);
    }

    @Override
    public void removeOnPlayProgressUpdateListener(OnPlayProgressUpdateListener onPlayProgressUpdateListener) {
        mPlayerService.removeOnPlayProgressUpdateListener(onPlayProgressUpdateListener);
    }

    @Override
    public void removeOnPreparedListener(OnPreparedListener onPreparedListener) {
        mPlayerService.removeOnPreparedListener(onPreparedListener);
    }

    @Override
    public void removeOnPreparingListener(OnPreparingListener onPreparingListener) {
        mPlayerService.removeOnPreparingListener(onPreparingListener);
    }

    @Override
    public void removeOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mPlayerService.removeOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void removeOnSeekingListener(OnSeekingListener onSeekingListener) {
        mPlayerService.removeOnSeekingListener(onSeekingListener);
    }

    @Override
    public void removeOnStartListener(OnStartListener onStartListener) {
        mPlayerService.removeOnStartListener(onStartListener);
    }

    @Override
    public void removeOnStopListener(OnStopListener onStopListener) {
        mPlayerService.removeOnStopListener(onStopListener);
    }

    @Override
    public void reset() {
        mPlayerService.reset();
    }

    @Override
    public void seekTo(int msec) {
        // msec is passed on as is; this layer does no range check.
        mPlayerService.seekTo(msec);
    }

    @Override
    public void setDataSource(String url) {
        // The setDataSource overloads cover URL, bytes, stream, file descriptor and
        // DataSourceBuilder inputs. None converts between forms here; each goes to the service
        // overload with the same parameters.
        mPlayerService.setDataSource(url);
    }

    @Override
    public void setHls(boolean isHls) {
        // Pairs with isHls, which reads the flag back from the same service.
        mPlayerService.setHls(isHls);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mPlayerService.setLooping(isLooping);
    }

    public void setMediaPlayerInsCountListener(IMediaPlayerInsCounter mediaPlayerInsCountListener) {
        mPlayerService.setMediaPlayerInsCountListener(mediaPlayerInsCountListener);
    }

    /**
     * isPlugAndPlayMode reads this mode back through getPlayerMode, so it decides whether release
     * takes effect.
     */
    public void setPlayerMode(@PlayerMode int playerMode) {
        mPlayerService.setPlayerMode(playerMode);
    }

    public void setPlayerType(IPlayerService.PlayerType type) {
        mPlayerService.setPlayerType(type);
    }

    @Override
    public void setSpeed(float speed) {
        mPlayerService.setSpeed(speed);
    }

    @Override
    public void setStartPosition(int start) {
        mPlayerService.setStartPosition(start);
    }

    @Override
    public void setSystemVolume(float volume) {
        // A separate service call from setVolume; the two are not routed through each other here.
        mPlayerService.setSystemVolume(volume);
    }

    @Override
    public void setVolume(float volume) {
        mPlayerService.setVolume(volume);
    }

    public boolean shouldNotifyBusiness() {
        return mPlayerService.shouldNotifyBusiness();
    }

    @Override
    public void start() {
        mPlayerService.start();
    }

    @Override
    public void stop() {
        mPlayerService.stop();
    }

    public void stopByReuse() {
        // Forwards to a service method distinct from stop, so the two calls can behave
        // differently.
        mPlayerService.stopByReuse();
    }

    @Override
    public void supportMixedPlay(boolean mix) {
        mPlayerService.supportMixedPlay(mix);
    }

    @Override
    public void pause(PlayOptions options) {
        // Hands the options object to the service; the no-argument pause is a separate service
        // call.
        mPlayerService.pause(options);
    }

    @Override
    public void setDataSource(String url, Bundle params) {
        mPlayerService.setDataSource(url, params);
    }


    public boolean supportMixedPlay() {
        return mPlayerService.supportMixedPlay();
    }

    @Override
    public void setDataSource(byte[] data) {
        mPlayerService.setDataSource(data);
    }

    @Override
    public void setDataSource(byte[] data, Bundle params) {
        mPlayerService.setDataSource(data, params);
    }

    @Override
    public void setDataSource(InputStream is) {
        mPlayerService.setDataSource(is);
    }

    @Override
    public void setDataSource(InputStream is, Bundle params) {
        mPlayerService.setDataSource(is, params);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        mPlayerService.setDataSource(fd, offset, length);
    }

    @Override
    public void setDataSource(String url, Bundle params, String jsonStr) {
        // jsonStr travels with url and params to the three-argument service overload.
        mPlayerService.setDataSource(url, params, jsonStr);
    }

    @Override
    public void setDataSource(DataSourceBuilder builder) {
        // A DataSourceBuilder carries every source option in one object, including surface,
        // preload and stream type.
        mPlayerService.setDataSource(builder);
    }

    // 播放器模式 2 为即插即用模式
    private boolean isPlugAndPlayMode(){
        // Reads the mode from the service on each call, so a later setPlayerMode changes what
        // release does right away.
        return mPlayerService.getPlayerMode() == 2;
    }

    /**
     * Callback whose onInsCount returns an int count. It is passed to the service through
     * setMediaPlayerInsCountListener.
     */
    public interface IMediaPlayerInsCounter {
        int onInsCount();
    }
}
