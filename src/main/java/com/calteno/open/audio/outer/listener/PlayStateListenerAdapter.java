/*
 * Gives every IPlayStateListener and IBaseAudioStateListener method an empty body, so a subclass
 * overrides only the callbacks it needs. Each event has two forms, with and without a PlayItem.
 * AudioPlayInfoHandler calls only the PlayItem forms, so overriding just a no-argument method here
 * gets no callback from that handler.
 */
package com.calteno.open.audio.outer.listener;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;

public class PlayStateListenerAdapter implements IPlayStateListener {
    @Override
    public void onNewPlay(PlayItemWrapper wrapper) {

    }

    @Override
    public void onAuthUrlFinished(PlayItem item, String url) {

    }

    @Override
    public void onDataSource() {

    }

    @Override
    public void onDataSource(PlayItem item) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStart(PlayItem item) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPause(PlayItem item) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStop(PlayItem item) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onComplete(PlayItem item) {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onPreparing(PlayItem item) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPrepared(PlayItem item) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onSeekComplete(PlayItem item) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStart(PlayItem item) {

    }

    @Override
    public void onBufferingDone() {

    }

    @Override
    public void onBufferingDone(PlayItem item) {

    }

    @Override
    public void onBufferFinish() {

    }

    @Override
    public void onBufferFinish(PlayItem item) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRelease(PlayItem item) {

    }

    @Override
    public void onProgress() {

    }

    /**
     * progress and duration arrive as the player's current position and duration, fetched when the
     * event is dispatched rather than when it was raised.
     */
    @Override
    public void onProgress(PlayItem item, long progress, long duration) {

    }

    @Override
    public void onError(int what, String errorMsg) {

    }

    /**
     * what carries the "code" int from the error Bundle and errorMsg its "msg" string; an ERROR
     * event without a Bundle never reaches this method.
     */
    @Override
    public void onError(PlayItem item, int what, String errorMsg) {

    }

    /**
     * Receives the player's business read at dispatch time; the event's PlayItem is not passed.
     */
    @Override
    public void onBusinessSwitch(Business business) {

    }
}
