/*
 * Keeps the audio play history in memory, backed by storage through AudioServiceDataSource.
 * Construction starts a background load of every stored item. Until that load finishes,
 * addToHistory still updates the in-memory list and writes each item to storage, and the loaded
 * records are merged into that list afterwards. Reads go through whenSynced, which queues a
 * listener and starts a load when the history is not yet synced; the main-thread observer runs
 * every queued listener once the load completes. clearHistory removes items from storage and from
 * memory by business.
 */
package com.alibaba.android.uc.service.audio.data;

import com.alibaba.android.uc.service.audio.data.datasource.AudioServiceDataSource;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.calteno.open.audio.data.IDataCallback;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioHistoryDataServiceImpl extends BaseSTServiceWrapper implements
        IAudioHistoryDataService {

    public static final String TAG = AudioHistoryDataServiceImpl.class.getSimpleName();
    private Map<Business, List<PlayItem>> historyByBusiness = new HashMap<>();
    /**
     * After moveToFront the most recent item is first; after a merge the list follows PlayItem's
     * natural order. It is replaced wholesale by the loaded list when it is empty at load time.
     */
    private List<PlayItem> history = new ArrayList<>();
    /**
     * Written on the main thread when a load completes; volatile so a read from any thread sees
     * the latest value.
     */
    private volatile boolean synced;
    /**
     * Listeners waiting for a load to finish; notifySyncDone runs them and then empties the list,
     * so each queued listener runs once.
     */
    private List<SyncListener2> syncListeners = new ArrayList<>();
    private AudioServiceDataSource dataSource = new AudioServiceDataSource();

    public AudioHistoryDataServiceImpl() {
        startSync();
    }

    private void saveToDb(final PlayItem item) {
        // The write runs on the io scheduler and the subscriber is never signalled, so nothing
        // waits for it to finish.
        Observable.create(new Observable.OnSubscribe<PlayItem>() {
            @Override
            public void call(Subscriber<? super PlayItem> subscriber) {
                dataSource.insertPlayHistory(item);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void notifySyncDone() {
        for (SyncListener2 listener : syncListeners) {
            listener.syncDone();
        }
        // Clearing keeps these listeners from running again when a later load completes.
        syncListeners.clear();
    }

    /**
     * An equal item already in the list is removed and the new instance goes to index 0, so equal
     * items appear once. The item is written to storage in both cases.
     */
    private void moveToFront(PlayItem item) {
        if (history != null) {
            for (PlayItem playItem : history) {
                if (playItem.equals(item)) {
                    history.remove(playItem);
                    saveToDb(item);
                    history.add(0, item);
                    // Returning right after the removal stops the for-each over the changed list,
                    // which would otherwise throw ConcurrentModificationException.
                    return;
                }
            }
        } else {
            history = new ArrayList<>();
        }
        saveToDb(item);
        history.add(0, item);
    }

    private void startSync() {
        // Queues the listener and triggers the first load; the listener repeats what onCompleted
        // already does.
        whenSynced(new SyncListener2() {
            @Override
            public void syncDone() {
                synced = true;
            }
        });
    }

    /**
     * Runs the listener at once if synced, on the caller's thread. Otherwise it queues the
     * listener and starts a fresh load of all businesses. Each call made before sync finishes
     * starts its own load, and the first load to complete runs every listener queued so far on the
     * main thread.
     */
    private void whenSynced(SyncListener2 listener) {
        if (synced) {
            listener.syncDone();
        } else {
            syncListeners.add(listener);
            Observable.create(new Observable.OnSubscribe<List<PlayItem>>() {
                @Override
                public void call(Subscriber<? super List<PlayItem>> subscriber) {
                    subscriber.onNext(dataSource.getPlayHistoryList(Business.ALL));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Observer<List<PlayItem>>() {
                        @Override
                        public void onCompleted() {
                            synced = true;
                            notifySyncDone();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<PlayItem> audioPlayRecords) {
                            // A null result still reaches onCompleted, so the listeners run
                            // against whatever is already in memory.
                            if (audioPlayRecords == null) {
                                return;
                            }

                            // merge the synced and memory cached
                            if (history.size() > 0) {
                                // Example: memory holds A played just now, and storage returns an
                                // older A and B. A keeps its newer time, B is appended, and the
                                // list is then sorted.
                                for (PlayItem syncedOne : audioPlayRecords) {
                                    boolean newerThanItsSelf = true;
                                    for (PlayItem itsSelf : history) {
                                        // A cached equal item that is not newer takes the loaded
                                        // play time. A loaded record with no cached equal is appended.
                                        if (itsSelf.equals(syncedOne)) {
                                            if (!itsSelf.newerThan(syncedOne)) {
                                                itsSelf.lastPlayTime = syncedOne.lastPlayTime;
                                            }
                                            newerThanItsSelf = false;
                                            break;
                                        }
                                    }
                                    if (newerThanItsSelf) {
                                        // no cached item to update, add it.
                                        history.add(syncedOne);
                                    }
                                }
                                // The order comes from PlayItem's Comparable implementation, not
                                // from the order in which items were inserted.
                                Collections.sort(history);
                            } else {
                                // With nothing cached, the loaded list itself becomes the history,
                                // and later moveToFront calls change it in place.
                                history = audioPlayRecords;
                            }
                        }

                    });
        }
    }

    @Override
    public boolean addToHistory(PlayItem item) {
        Logger.d(TAG, "addToHistory:" + (item == null ? "null" : item.business + item.name));
        moveToFront(item);
        // True means the stored history was already merged. The item is kept in memory and written
        // to storage either way.
        return synced;
    }

    @Override
    public void clearHistory(Business business) {
        // Stored rows and the matching in-memory items are cleared.
        dataSource.clearHistoryList(business);
        // Iterator.remove lets items be dropped during the loop without a
        // ConcurrentModificationException.
        for (Iterator<PlayItem> it = history.iterator(); it.hasNext(); ) {
            PlayItem item = it.next();
            if (business == Business.ALL || item.business == business) {
                it.remove();
            }
        }
    }

    @Override
    public boolean getPLayHistory(final Business business, final IDataCallback<List<PlayItem>> callback) {
        // If the history is already synced, the callback runs before this method returns;
        // otherwise it runs later on the main thread, after the load.
        whenSynced(new SyncListener2() {
            @Override
            public void syncDone() {
                // The callback gets a new list, so it cannot reorder the history, but the list
                // holds the same PlayItem objects.
                List<PlayItem> historyByBusiness = new ArrayList<>();
                for (PlayItem item : history) {
                    // Business.ALL matches every item; otherwise matching uses ==.
                    if (business == Business.ALL || item.business == business) {
                        historyByBusiness.add(item);
                    }
                }
                callback.onCallback(historyByBusiness);
            }
        });
        return synced;
    }

    /**
     * Callback fired once when a load has completed.
     */
    interface SyncListener2 {

        void syncDone();

    }
}
