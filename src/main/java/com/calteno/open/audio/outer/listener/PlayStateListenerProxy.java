/*
 * Wraps one IPlayStateListener and forwards player events to it only when the event's item passes
 * a business check against the proxy's own business, recording a numeric state code for most
 * forwarded events. Each item-based callback first calls the wrapped listener's item form and then
 * its no-argument form, while the proxy's own no-argument forms do nothing. A business and a
 * listener must both be set before events arrive, because with no listener nothing is forwarded
 * and the state stays unchanged. The business-switch and new-play events skip the business check
 * and only reset the state.
 */
package com.calteno.open.audio.outer.listener;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;

public class PlayStateListenerProxy implements IPlayStateListener, IBusiness {

    private Business business;
    /**
     * Last state code written by a forwarded event; it stays as it was when an event is filtered
     * out or no listener is set.
     */
    private int state;
    private IPlayStateListener listener;

    /**
     * Passes a null item, an item whose business equals this proxy's, or any item when this
     * proxy's business is ALL. For example, with proxy business X and item business Y the event is
     * dropped, but with proxy business ALL it passes. With a null proxy business, an item carrying
     * a non-null business is dropped.
     */
    public boolean checkBusiness(PlayItem playItem) {
        if(playItem != null && playItem.business != business && (business != Business.ALL)) {
            return false;
        }
        return true;
    }

    @Override
    public Business getBusiness() {
        return business;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onAuthUrlFinished(PlayItem playItem, String playUrl) {
        // Not business-filtered and not passed to the wrapped listener: nothing runs.
    }

    @Override
    public void onBufferFinish(PlayItem playItem) {
        // When there is no listener, filtered and unfiltered events alike are ignored without
        // touching the state.
        if(checkBusiness(playItem)) {
            if(listener != null) {
                listener.onBufferFinish(playItem);
                // Both forms are delivered, so a listener sees the event through either overload.
                listener.onBufferFinish();
            }
        }
    }

    @Override
    public void onBufferFinish() {
    }

    @Override
    public void onBufferingDone(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                listener.onBufferingDone(playItem);
                listener.onBufferingDone();
            }
        }
    }

    @Override
    public void onBufferingDone() {

    }

    @Override
    public void onBufferingStart(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                listener.onBufferingStart(playItem);
                listener.onBufferingStart();
            }
        }
    }

    @Override
    public void onBufferingStart() {

    }

    /**
     * No business check: this event has no item, so the state resets to 0 whenever a listener is
     * present.
     */
    @Override
    public void onBusinessSwitch(Business business) {
        if(listener != null) {
            // The state is reset before the listener runs, so a listener reading getState during
            // the callback sees 0.
            state = 0;
            listener.onBusinessSwitch(business);
        }
    }

    @Override
    public void onComplete(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 8;
                listener.onComplete(playItem);
                listener.onComplete();
            }
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onDataSource(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 0;
                listener.onDataSource(playItem);
                listener.onDataSource();
            }
        }
    }

    @Override
    public void onDataSource() {
    }

    @Override
    public void onError(PlayItem playItem, int i, String s) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                // Error is the only case here that writes a negative state.
                state = -1;
                listener.onError(playItem, i, s);
                listener.onError(i, s);
            }
        }
    }

    @Override
    public void onError(int i, String s) {
    }

    /**
     * Like the business switch, a new play is forwarded without the business check and resets the
     * state to 0.
     */
    @Override
    public void onNewPlay(PlayItemWrapper playItemWrapper) {
        if(listener != null) {
            state = 0;
            listener.onNewPlay(playItemWrapper);
        }
    }

    @Override
    public void onPause(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 6;
                listener.onPause(playItem);
                listener.onPause();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPrepared(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 2;
                listener.onPrepared(playItem);
                listener.onPrepared();
            }
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPreparing(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 1;
                listener.onPreparing(playItem);
                listener.onPreparing();
            }
        }
    }

    @Override
    public void onPreparing() {
    }

    /**
     * Progress is forwarded without changing the state, so getState keeps the code from the last
     * state-changing event.
     */
    @Override
    public void onProgress(PlayItem playItem, long position, long duration) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                listener.onProgress(playItem, position, duration);
                listener.onProgress();
            }
        }
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void onRelease(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 10;
                listener.onRelease(playItem);
                listener.onRelease();
            }
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onSeekComplete(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 9;
                listener.onSeekComplete(playItem);
                listener.onSeekComplete();
            }
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onStart(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 3;
                listener.onStart(playItem);
                listener.onStart();
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop(PlayItem playItem) {
        if(checkBusiness(playItem)) {
            if(listener != null) {
                state = 7;
                listener.onStop(playItem);
                listener.onStop();
            }
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void setBusiness(Business business) {
        this.business = business;
    }


    /**
     * Replacing or clearing the listener does not reset the state or the business.
     */
    public void setPlayStateListener(IPlayStateListener listener) {
        this.listener = listener;
    }

}
