/*
 * Fans out player events to registered IPlayStateListener instances. The player reports an event
 * through onInfo with a numeric code from AudioInfoCode and an optional Bundle. onInfo posts a
 * task through ThreadManager, and that task maps the code to one listener method and calls it on
 * every registered listener. onNewPlay and onRemoveFromPlayList post their own loops the same way.
 * The player passed to the constructor is also queried at dispatch time for business, position and
 * duration.
 */
package com.calteno.open.audio.outer.listener;

import android.os.Bundle;

import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.AudioInfoCode;
import com.calteno.open.audio.outer.player.STAudioPlayer;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioPlayInfoHandler implements AudioInfoCode {
    private ISTAudioPlayer player;

    /**
     * Copy-on-write list: each dispatch iterates over a snapshot, so a callback may register or
     * unregister listeners without a ConcurrentModificationException, and such changes take effect
     * from the next event.
     */
    private List<IPlayStateListener> listeners = new CopyOnWriteArrayList<>();

    public AudioPlayInfoHandler(STAudioPlayer player) {
        this.player = player;
    }

    /**
     * Runs inside the posted task. For each non-null listener the switch picks one callback, and a
     * code absent from the switch, such as AUTH_INFO_FINISHED, calls nothing. The item is passed
     * through unchanged, except for BUSINESS_SWITCH, which ignores it.
     */
    private void dispatchInfo(final PlayItem item, int info, Bundle extras) {
        if (CollectionUtil.isEmpty(listeners)) {
            return;
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            IPlayStateListener listener = (IPlayStateListener) it.next();
            if (listener != null) {
                switch (info) {
                    case DATA_SOURCE:
                        listener.onDataSource(item);
                        break;
                    case STOP:
                        listener.onStop(item);
                        break;
                    case BUSINESS_SWITCH:
                        // The business is read from the player when the task runs, not when the
                        // switch event was raised.
                        listener.onBusinessSwitch(player.getBusiness());
                        break;
                    case PREPARING:
                        listener.onPreparing(item);
                        break;
                    case PREPARED:
                        listener.onPrepared(item);
                        break;
                    case START:
                        listener.onStart(item);
                        break;
                    case PAUSE:
                        listener.onPause(item);
                        break;
                    case SEEK_COMPLETE:
                        listener.onSeekComplete(item);
                        break;
                    case COMPLETE:
                        listener.onComplete(item);
                        break;
                    case BUF_START:
                        listener.onBufferingStart(item);
                        break;
                    case BUF_DONE:
                        listener.onBufferingDone(item);
                        break;
                    case BUF_FINISH:
                        listener.onBufferFinish(item);
                        break;
                    case RELEASE:
                        listener.onRelease(item);
                        break;
                    case PROGRESS:
                        // Position and duration are likewise fetched from the player at dispatch,
                        // so a delayed task reports the later values.
                        listener.onProgress(item, player.getCurrentPosition(), player.getDuration());
                        break;
                    case ERROR:
                        // Without extras an ERROR event is dropped. With extras, a missing "code"
                        // or "msg" entry yields 0 or null by Bundle's defaults.
                        if (extras != null) {
                            listener.onError(item, extras.getInt("code"), extras.getString("msg"));
                        }
                        break;
                }
            }
        }
    }

    public void clearStateListeners() {
        listeners.clear();
    }

    /**
     * The long code is narrowed to int for the switch. Every AudioInfoCode value fits, e.g.
     * 1000071 stays 1000071, but a value outside int range would wrap before matching. The Bundle
     * reference is captured as is and read only when the task runs.
     */
    public void onInfo(final PlayItem item, final long info, final Bundle extras) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                dispatchInfo(item, (int) info, extras);
            }
        });
    }

    public void onNewPlay(final PlayItemWrapper wrapper) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (CollectionUtil.isEmpty(listeners)) {
                    return;
                }
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    IPlayStateListener listener = (IPlayStateListener) it.next();
                    listener.onNewPlay(wrapper);
                }
            }
        });
    }

    public void onRemoveFromPlayList(final PlayItemWrapper wrapper) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (CollectionUtil.isEmpty(listeners)) {
                    return;
                }
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    IPlayStateListener listener = (IPlayStateListener) it.next();
                    listener.onNewPlay(wrapper);
                }
            }
        });
    }

    /**
     * Duplicates, judged by equals, are skipped, so registering the same listener twice still
     * gives one callback per event.
     */
    public void registerStateListener(IPlayStateListener stateListener) {
        if (!listeners.contains(stateListener)) {
            listeners.add(stateListener);
        }
    }

    /**
     * Same effect as clearStateListeners: drops every listener while keeping the player reference.
     */
    public void releaseAll() {
        listeners.clear();
    }

    public void unRegisterStateListener(IPlayStateListener stateListener) {
        listeners.remove(stateListener);
    }

}
