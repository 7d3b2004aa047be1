/*
 * Holds the in-memory voice playlist with a current-play index and tells registered listeners when
 * items are added or removed. addToList either appends or inserts right after the playing item,
 * first removing an equal entry so each item appears once; removeFromList deletes an item and
 * re-derives the index from the playing item. The convert methods rewrite a PlayItem's url,
 * duration, current language and umsId in place to a chosen language version, falling back to the
 * first one. addToList, removeFromList, checkAddingAvailable and updateCurrentPosition lock the
 * instance, while the other methods touch the list without that lock. The singleton is created
 * lazily and onLogout clears and drops it.
 */
package com.alibaba.android.uc.service.voice.helper;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class VoiceListManager {

    /**
     * Mode values for addToList: ADD_TO_LIST appends at the end and ADD_TO_PLAY inserts after the
     * playing item and makes the new item current.
     */
    public static int ADD_TO_LIST = 1;
    public static int ADD_TO_PLAY = 2;
    private static VoiceListManager instance;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
     */
    private static long ONE_DAY_MILLIS = 86400000;
    private static transient IpChange $ipChange;
    private List<VoiceListChangeListener> changeListeners = new ArrayList();
    /**
     * Index of the playing item in playList; -1 when that item is null or not in the list.
     */
    private int currentPosition = -1;
    private volatile List<PlayItem> playList = new ArrayList();

    public interface VoiceListChangeListener {
        void onPlayItemAdded(String str, PlayItem playItem);

        void onPlayItemRemoved(String str, PlayItem playItem);

        void onPlayItemsAllRemoved(List<PlayItem> list);
    }

    private VoiceListManager() {
        getPlayListFromDb((DataCallback<List<PlayItem>>) null);
    }

    /**
     * indexOf compares with equals, so the result is -1 for an item that is absent or null.
     */
    private synchronized void updateCurrentPosition(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98697")) {
            ipChange.ipc$dispatch("98697", new Object[]{this, playItem});
        } else if (this.playList != null) {
            this.currentPosition = this.playList.indexOf(playItem);
            StringBuilder sb = new StringBuilder();
            sb.append("findCurrentPosition mCurrentPosition = ");
            sb.append(this.currentPosition);
        }
    }

    /**
     * The static synchronized method and the inner block take the same class monitor, which is
     * reentrant; after onLogout sets instance to null, the next call builds a fresh manager.
     */
    public static synchronized VoiceListManager getInstance() {
        VoiceListManager voiceListManager;
        synchronized (VoiceListManager.class) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "98698")) {
                voiceListManager = (VoiceListManager) ipChange.ipc$dispatch("98698", new Object[0]);
            } else {
                if (instance == null) {
                    instance = new VoiceListManager();
                }
                voiceListManager = instance;
            }
        }
        return voiceListManager;
    }

    public synchronized void addToList(int i, PlayItem playItem, PlayItem playItem2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98690")) {
            ipChange.ipc$dispatch("98690", new Object[]{this, Integer.valueOf(i), playItem,
                    playItem2});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("addToList item = ");
        sb.append(playItem);
        sb.append(" \n currentItem = ");
        sb.append(playItem2);
        if (this.playList == null) {
            return;
        }
        // Removing first keeps one copy and lets a re-add move an item: with [A, B, C] playing A,
        // ADD_TO_PLAY of C gives [A, B], inserts at index 1 for [A, C, B], and C becomes current
        // at 1.
        if (this.playList.contains(playItem)) {
            this.playList.remove(this.playList.indexOf(playItem));
        }
        if (i == ADD_TO_LIST) {
            this.playList.add(playItem);
            updateCurrentPosition(playItem2);
            // If the playing item is not in the list, the index defaults to the first element.
            if (this.currentPosition == -1) {
                this.currentPosition = 0;
            }
        } else if (i == ADD_TO_PLAY) {
            // If playItem2 is absent, currentPosition is -1, so the insert lands at index 0.
            updateCurrentPosition(playItem2);
            this.playList.add(this.currentPosition + 1, playItem);
            updateCurrentPosition(playItem);
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("addToList mCurrentPosition = ");
        sb2.append(this.currentPosition);
        // Listeners run inside the lock after the list and index have changed, and receive the
        // item's id and the item.
        if (this.changeListeners != null) {
            for (VoiceListChangeListener onPlayItemAdded : this.changeListeners) {
                onPlayItemAdded.onPlayItemAdded(playItem.itemId, playItem);
            }
        }
    }

    /**
     * Matches by itemId rather than equals; TextUtils.equals treats two null ids as equal.
     */
    public boolean checkAddedStatus(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98691")) {
            return ((Boolean) ipChange.ipc$dispatch("98691", new Object[]{this, str}))
                    .booleanValue();
        }
        if (this.playList != null && this.playList.size() > 0) {
            for (int i = 0; i < this.playList.size(); i++) {
                if (TextUtils.equals(this.playList.get(i).itemId, str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adding is allowed while the size is below the limit from VoiceAguaHelper; with a limit of
     * 50, 49 items still allows one more.
     */
    public synchronized boolean checkAddingAvailable() {
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "98692")) {
            return ((Boolean) ipChange.ipc$dispatch("98692", new Object[]{this}))
                    .booleanValue();
        }
        if (this.playList != null &&
                this.playList.size() < VoiceAguaHelper.getVoiceListCountLimit()) {
            z = true;
        }
        return z;
    }

    /**
     * Reads last_clear_expired_data_time, which is 0 when never stored, and compares the elapsed
     * time with ONE_DAY_MILLIS; with no stored time the difference is the whole current epoch
     * time, so the comparison is true.
     */
    public void checkToRemoveExpiredVoiceData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98693")) {
            ipChange.ipc$dispatch("98693", new Object[]{this});
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long j = STSharedPreferences.getUserSP().getLong("last_clear_expired_data_time", 0);
        StringBuilder sb = new StringBuilder();
        sb.append("time - lastClearTime = ");
        sb.append(currentTimeMillis - j);
        sb.append(" \n to clear = ");
        sb.append(currentTimeMillis - j > ONE_DAY_MILLIS);
    }

    /**
     * An empty language returns the live playList itself; otherwise each item is rewritten in
     * place and collected into a new list, so both lists share the same objects.
     */
    public List<PlayItem> convertSelfListToLangPlayItemList(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98694")) {
            return (List) ipChange
                    .ipc$dispatch("98694", new Object[]{this, str});
        } else if (TextUtils.isEmpty(str)) {
            return this.playList;
        } else {
            ArrayList arrayList = new ArrayList();
            for (PlayItem convertToLangPlayItem : this.playList) {
                arrayList.add(convertToLangPlayItem(convertToLangPlayItem, str));
            }
            return arrayList;
        }
    }

    /**
     * Mutates and returns the same PlayItem; an item with no language versions comes back
     * untouched.
     */
    public PlayItem convertToLangPlayItem(PlayItem playItem, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98695")) {
            return (PlayItem) ipChange.ipc$dispatch("98695",
                    new Object[]{this, playItem, str});
        }
        List<PlayItem.LangType> list = playItem.mLangTypeList;
        if (CollectionUtil.isEmpty(list)) {
            return playItem;
        }
        if (!StringUtil.isEmpty(str)) {
            // With versions [a, b] and str b, b's url, duration and umsId are copied and the
            // current language becomes b.
            for (PlayItem.LangType next : list) {
                if (str.equals(next.langType)) {
                    playItem.url = next.url;
                    playItem.duration = next.duration;
                    playItem.mCurrentLangType = str;
                    playItem.umsId = next.umsId;
                    return playItem;
                }
            }
        }
        // No match or an empty str falls back to the first version, and mCurrentLangType takes
        // that entry's name instead of str.
        playItem.url = list.get(0).url;
        playItem.duration = list.get(0).duration;
        playItem.mCurrentLangType = list.get(0).langType;
        playItem.umsId = list.get(0).umsId;
        return playItem;
    }

    /**
     * The input list is not null-checked; each element is converted in place and gathered into a
     * new list.
     */
    public List<PlayItem> convertToLangPlayItemList(List<PlayItem> list, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98696")) {
            return (List) ipChange
                    .ipc$dispatch("98696", new Object[]{this, list, str});
        }
        ArrayList arrayList = new ArrayList();
        for (PlayItem convertToLangPlayItem : list) {
            arrayList.add(convertToLangPlayItem(convertToLangPlayItem, str));
        }
        return arrayList;
    }

    /**
     * Returns the live list, so callers see and affect the manager's own contents.
     */
    public List<PlayItem> getPlayList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98699")) {
            return (List) ipChange.ipc$dispatch("98699", new Object[]{this});
        }
        return this.playList;
    }

    /**
     * The constructor calls this with a null callback; here the callback is only formatted into a
     * message string.
     */
    public void getPlayListFromDb(DataCallback<List<PlayItem>> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98700")) {
            ipChange.ipc$dispatch("98700", new Object[]{this, dataCallback});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getPlayList callback = ");
        sb.append(dataCallback);
    }

    /**
     * Clears the list and drops the singleton, so the next getInstance builds a new manager with
     * no listeners from the old one.
     */
    public void onLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98701")) {
            ipChange.ipc$dispatch("98701", new Object[]{this});
            return;
        }
        if (this.playList != null) {
            this.playList.clear();
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * A listener already registered is not added twice, so it is notified once per event.
     */
    public void registerVoiceListChangeListener(VoiceListChangeListener voiceListChangeListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98702")) {
            ipChange
                    .ipc$dispatch("98702", new Object[]{this, voiceListChangeListener});
        } else if (!this.changeListeners.contains(voiceListChangeListener)) {
            this.changeListeners.add(voiceListChangeListener);
        }
    }

    /**
     * Listeners get the still-filled list before it is cleared; because it is the same object, a
     * listener that keeps the reference will later see it empty.
     */
    public void removeAllFromList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98703")) {
            ipChange.ipc$dispatch("98703", new Object[]{this});
            return;
        }
        if (this.changeListeners != null) {
            for (VoiceListChangeListener onPlayItemsAllRemoved : this.changeListeners) {
                onPlayItemsAllRemoved.onPlayItemsAllRemoved(this.playList);
            }
        }
        if (this.playList != null) {
            this.playList.clear();
        }
    }

    /**
     * playItem2 is the playing item; the index is taken before removal and corrected afterwards.
     */
    public synchronized void removeFromList(PlayItem playItem, PlayItem playItem2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98704")) {
            ipChange.ipc$dispatch("98704", new Object[]{this, playItem, playItem2});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("removeFromList remove item = ");
        sb.append(playItem);
        if (playItem == null) {
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("removeFromList currentItem = ");
        sb2.append(playItem2);
        updateCurrentPosition(playItem2);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("removeFromList mCurrentPosition = ");
        sb3.append(this.currentPosition);
        if (this.playList != null) {
            if (this.playList.contains(playItem)) {
                this.playList.remove(this.playList.indexOf(playItem));
            }
            // Removing the playing item keeps its index, which now points to the next item,
            // clamped to the last one: with [A, B, C] playing C at 2, removing C gives [A, B] and
            // index 1, and removing the only item gives -1.
            if (playItem.equals(playItem2)) {
                if (this.currentPosition > this.playList.size() - 1) {
                    this.currentPosition = this.playList.size() - 1;
                }
            } else if (playItem2 != null) {
                this.currentPosition = this.playList.indexOf(playItem2);
            }
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append("removeFromList mCurrentPosition = ");
        sb4.append(this.currentPosition);
        if (this.changeListeners != null) {
            for (VoiceListChangeListener onPlayItemRemoved : this.changeListeners) {
                onPlayItemRemoved.onPlayItemRemoved(playItem.itemId, playItem);
            }
        }
    }

    /**
     * Uses the application context, so it can be called without an activity.
     */
    public void showToast() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98705")) {
            ipChange.ipc$dispatch("98705", new Object[]{this});
            return;
        }
        // The message shows the list count limit.
        Toast.makeText(STAppContext.getAppContext(), ResHelper.getString(R.string.st_feeds_audio_toast, Integer.valueOf(VoiceAguaHelper.getVoiceListCountLimit())), Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the listener only if it is registered; an unknown listener is ignored.
     */
    public void unRegisterVoiceListChangeListener(VoiceListChangeListener voiceListChangeListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98706")) {
            ipChange
                    .ipc$dispatch("98706", new Object[]{this, voiceListChangeListener});
        } else if (this.changeListeners != null && this.changeListeners.contains(voiceListChangeListener)) {
            this.changeListeners.remove(voiceListChangeListener);
        }
    }
}
