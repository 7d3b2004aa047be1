/*
 * Holds an ordered play queue plus a shuffled copy of it and answers which item comes after or
 * before the current one. Items enter through setPlaylist, addToPlaylist or updatePlayList;
 * updatePlaylist then fixes currentIndex on the chosen item and, unless suppressed, rebuilds the
 * shuffle around it. getNext and getPrevious branch on audioConfig.cycleMode: Random walks
 * randomPlayItems through randomIndex, AllCycle wraps at both ends, SingleCycle repeats the
 * current item on automatic advance, and other modes stop at the ends. Each instance joins the
 * BusinessManager registry when constructed, which can change its cycle mode, and leaves it
 * through removeObserver.
 */
package com.calteno.open.audio.playlist;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于生成播放列表
 */
public class PlaylistManager {
    /**
     * Each method first asks AndroidInstantRuntime whether its key is supported and, if so, hands
     * the call and its arguments to this object instead of running the body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "PlaylistManager";

    /**
     * 播放列表.
     */
    private List<PlayItem> playItems = new ArrayList<>();

    /**
     * 当前播放列表中current的索引
     */
    private volatile int currentIndex;

    /**
     * 当前随机播放列表
     */
    private List<PlayItem> randomPlayItems = new ArrayList<>();

    /**
     * 当前随机播放列表的索引
     */
    private volatile int randomIndex;

    /**
     * Consulted by getNext and getPrevious on every call; BusinessManager.changeMode edits this
     * same object's cycleMode and then passes it back through setAudioConfig.
     */
    private AudioConfig audioConfig = AudioConfig.getDefault();

    /**
     * 随机播放列表可以使用上一次的播放
     */
    private boolean noNeedRandom = false;

    /**
     * 是否禁用播放下一个
     */
    private boolean needPlayNextDisabled = false;

    public PlaylistManager() {
        // Joining the registry here means the global BusinessManager keeps a reference to this
        // manager until removeObserver is called.
        registerObserver();
    }

    private void registerObserver() {
        if (AndroidInstantRuntime.support($ipChange, "19894")) {
            $ipChange.ipc$dispatch("19894", new Object[]{this});
            return;
        }
        BusinessManager.getInstance().add(this);
    }

    private synchronized void appendItems(List<PlayItem> playItemList) {
        if (AndroidInstantRuntime.support($ipChange, "19949")) {
            $ipChange.ipc$dispatch("19949", new Object[]{this, playItemList});
            return;
        }
        playItems.addAll(playItemList);
    }

    /**
     * Check if two lists are consisted by the same elements and size.
     */
    private <T> boolean isSameList(List<T> a, List<T> b) {
        if(AndroidInstantRuntime.support($ipChange, "19988")) {
            return (Boolean) $ipChange.ipc$dispatch("19988", new Object[]{this, a, b});
        }
        if(a == null || b == null) {
            return false;
        }
        // Equal size plus containsAll compares membership and ignores order, so [a, b] and [b, a]
        // count as the same list.
        if(a.size() != b.size()) {
            return false;
        }
        return a.containsAll(b);
    }

    private synchronized int indexOfItem(List<PlayItem> itemList, PlayItem item) {
        if (AndroidInstantRuntime.support($ipChange, "20103")) {
            return ((Integer) $ipChange.ipc$dispatch("20103", new Object[]{this, itemList, item})).intValue();
        }
        // Linear scan by equals that skips null entries in the list, returning the first matching
        // position or -1.
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            PlayItem temp = itemList.get(i);
            if ((temp != null) && temp.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    private synchronized void prependItems(List<PlayItem> playItemList) {
        if (AndroidInstantRuntime.support($ipChange, "20714")) {
            $ipChange.ipc$dispatch("20714", new Object[]{this, playItemList});
            return;
        }
        playItems.addAll(0, playItemList);
    }

    private synchronized boolean isFirst() {
        if (AndroidInstantRuntime.support($ipChange, "20762")) {
            return ((Boolean) $ipChange.ipc$dispatch("20762", new Object[]{this})).booleanValue();
        }
        return currentIndex == 0;
    }

    private synchronized boolean isLast() {
        if (AndroidInstantRuntime.support($ipChange, "20782")) {
            return ((Boolean) $ipChange.ipc$dispatch("20782", new Object[]{this})).booleanValue();
        }
        // Also true for an empty list, since 0 <= currentIndex + 1 whenever currentIndex is -1 or
        // more; e.g. size 3 with currentIndex 2 gives 3 <= 3.
        return playItems.size() <= currentIndex + 1;
    }

    private synchronized void replaceItems(List<PlayItem> playItemList) {
        if (AndroidInstantRuntime.support($ipChange, "20795")) {
            $ipChange.ipc$dispatch("20795", new Object[]{this, playItemList});
            return;
        }
        playItems.clear();
        playItems.addAll(playItemList);
    }

    public synchronized void addToPlaylist(PlayItemWrapper playItemWrapper) {
        if (AndroidInstantRuntime.support($ipChange, "19905")) {
            $ipChange.ipc$dispatch("19905", new Object[]{this, playItemWrapper});
            return;
        }
        if(playItemWrapper == null) {
            return;
        }

        // Taken before the list changes: if the incoming items have the same members as the
        // current queue, updatePlaylist later keeps the existing shuffle instead of rebuilding it.
        noNeedRandom = isSameList(playItemWrapper.playItemList, playItems);
        new StringBuilder().append("addToPlaylist noNeedRandom = ").append(this.noNeedRandom);
        int insertPosition = playItemWrapper.insertPosition;
        List<PlayItem> playItemList = playItemWrapper.playItemList;
        // An insertPosition other than 0, 1 or 2 changes nothing, and currentIndex is never
        // adjusted here, so after a prepend it points at whichever item now sits at that position
        // until updatePlaylist runs.
        switch (insertPosition) {
            case 0: // 插入到列表头部
                prependItems(playItemList);
                break;
            case 1: // 追加到列表尾部
                appendItems(playItemList);
                break;
            case 2: // 替换整个列表
                replaceItems(playItemList);
                break;
        }
    }

    public void clearPlayListItems() {
        if (AndroidInstantRuntime.support($ipChange, "19958")) {
            $ipChange.ipc$dispatch("19958", new Object[]{this});
            return;
        }
        // Both indices are left as they were; the bounds check in getCurrentItem makes it return
        // null on the emptied queue.
        if(playItems != null) {
            playItems.clear();
        }
        if(randomPlayItems != null) {
            randomPlayItems.clear();
        }
    }

    /**
     * 生成随机播放列表，并在其中定位当前播放项
     */
    public void createRandomPlayList(PlayItem current) {
        if (AndroidInstantRuntime.support($ipChange, "19999")) {
            $ipChange.ipc$dispatch("19999", new Object[]{this, current});
            return;
        }
        // Nothing to shuffle on an empty queue, and randomPlayItems keeps its previous contents.
        if(CollectionUtil.isEmpty(playItems)) {
            return;
        }
        // The shuffle is a full copy of playItems reordered by Collections.shuffle, and
        // randomIndex is then placed on current so the next forward step moves away from it.
        if(playItems.contains(current)) {
            randomPlayItems.clear();
            randomPlayItems.addAll(playItems);
            Collections.shuffle(randomPlayItems);
            if(null != current) {
                // 在随机列表中, 找到正在播放的
                randomIndex = randomPlayItems.indexOf(current);
                // A miss falls back to the first shuffled slot.
                if(randomIndex == -1) {
                    randomIndex = 0;
                }
            } else {
                // Reached only when current is null and playItems itself holds a null entry, since
                // contains matched it.
                randomIndex = 0;
            }
            new StringBuilder().append("createRandomPlayList mCurrentRandomIndex = ").append(randomIndex);
        } else {
            // When current is not in the queue, the queue, the shuffle and randomIndex are all
            // reset rather than shuffling without it.
            randomPlayItems.clear();
            randomIndex = 0;
            playItems.clear();
        }
    }

    public synchronized AudioConfig getAudioConfig() {
        if (AndroidInstantRuntime.support($ipChange, "20092")) {
            return (AudioConfig) $ipChange.ipc$dispatch("20092", new Object[]{this});
        }
        // Returns the live object, not a copy, so a caller's change to it affects the next getNext
        // or getPrevious directly.
        return audioConfig;
    }

    public PlayItem getCurrentItem() {
        if (AndroidInstantRuntime.support($ipChange, "20098")) {
            return (PlayItem) $ipChange.ipc$dispatch("20098", new Object[]{this});
        }
        // The checks cover a currentIndex of -1 left by updatePlayList and an index past the end
        // of a list that has shrunk.
        if ((playItems != null) &&
                (currentIndex >= 0) &&
                (playItems.size() > currentIndex)) {
            return playItems.get(currentIndex);
        }
        return null;
    }

    public synchronized PlayItem getItem(int i) {
        if (AndroidInstantRuntime.support($ipChange, "20339")) {
            return (PlayItem) $ipChange.ipc$dispatch("20339", new Object[]{this, Integer.valueOf(i)});
        }
        if (!CollectionUtil.isEmpty(playItems) && i >= 0 && i < playItems.size()) {
            return playItems.get(i);
        }
        return null;
    }

    public PlayItem getLastItem() {
        if (AndroidInstantRuntime.support($ipChange, "20381")) {
            return (PlayItem) $ipChange.ipc$dispatch("20381", new Object[]{this});
        }
        if (!CollectionUtil.isEmpty(playItems)) {
            return playItems.get(playItems.size() - 1);
        }
        return null;
    }

    /**
     * 获取下一个播放项
     *
     * @param isUserAction 是用户主动操作还是非用户操作
     * @return 下一个播放资源
     */
    public synchronized PlayItem getNext(boolean isUserAction) {
        if (AndroidInstantRuntime.support($ipChange, "20392")) {
            return (PlayItem) $ipChange.ipc$dispatch("20392", new Object[]{this, Boolean.valueOf(isUserAction)});
        }
        // Random ignores isUserAction and always steps forward through the shuffle.
        if (audioConfig.cycleMode == CycleMode.Random) {
            return getNextRandom(false);
        }
        // Automatic advance in SingleCycle hands back the item at currentIndex again; e.g.
        // currentIndex 2 returns item 2.
        if (audioConfig.cycleMode == CycleMode.SingleCycle && !isUserAction) {
            // 非用户点击下一个操作时，直接返回当前资源
            return playItems.get(currentIndex);
        }
        int nextIndex = currentIndex;
        if (isLast()) {
            if (audioConfig.cycleMode == CycleMode.SingleCycle && isUserAction) {
                // 若是单曲循环，且为用户行为，则返回null
                return null;
            }
            // By this point SingleCycle has already returned in both cases, so only AllCycle wraps
            // to the start; every other mode ends with null.
            boolean needAutoPlay = (audioConfig.cycleMode == CycleMode.AllCycle
                    || audioConfig.cycleMode == CycleMode.SingleCycle);
            if (!needAutoPlay) {
                return null;
            }
            // -1 makes the +1 below read index 0; e.g. size 4 with currentIndex 3 returns item 0.
            nextIndex = -1; // Update next index to the first one.
        }
        // isLast is true for an empty queue, so AllCycle on an empty queue reaches here and
        // returns null instead of reading index 0.
        if (playItems.size() == 0) {
            return null;
        }
        return playItems.get(nextIndex + 1);
    }

    /**
     * 获取下一个播放项
     *
     * @return 下一个播放资源
     */
    public PlayItem getNextRandom(boolean reverse) {
        if (AndroidInstantRuntime.support($ipChange, "20408")) {
            return (PlayItem) $ipChange.ipc$dispatch("20408", new Object[]{this, Boolean.valueOf(reverse)});
        }
        if(CollectionUtil.isEmpty(playItems)) {
            return null;
        }
        // The shuffle is built on demand around the item at currentIndex when none exists yet.
        if (CollectionUtil.isEmpty(randomPlayItems)) {
            createRandomPlayList(playItems.get(currentIndex));
        }

        int size = randomPlayItems.size();

        if(!reverse) {
            // Forward only increments and never folds back, so randomIndex can grow past size and
            // is brought into range by the modulo below; e.g. size 5, randomIndex 4 becomes 5 and
            // reads index 0.
            randomIndex ++;
        } else {
            randomIndex --;
            // Backward adds size until the value is non-negative so the modulo never sees a
            // negative number; e.g. size 5, randomIndex 0 becomes -1 and then 4.
            while(randomIndex < 0) {
                randomIndex += size;
            }
        }

        int index = randomIndex % size;
        PlayItem current = randomPlayItems.get(index);
        Logger.d(TAG, "getNextRandom index = " + index + " current = " + current);
        return current;
    }

    public List<PlayItem> getPlaylistItems() {
        if (AndroidInstantRuntime.support($ipChange, "20565")) {
            return (List) $ipChange.ipc$dispatch("20565", new Object[]{this});
        }
        // Returns a fresh copy, so callers can change the returned list without touching the
        // queue.
        List<PlayItem> result = new ArrayList<>(playItems.size());
        result.addAll(playItems);
        return result;
    }

    /**
     * 获取上一个播放项
     * @return 上一个播放资源
     */
    @Nullable
    public synchronized PlayItem getPrevious() {
        if (AndroidInstantRuntime.support($ipChange, "20569")) {
            return (PlayItem) $ipChange.ipc$dispatch("20569", new Object[]{this});
        }
        // Random steps backward through the shuffle instead of the queue.
        if(audioConfig.cycleMode == CycleMode.Random) {
            return getNextRandom(true);
        }
        int nextIndex = currentIndex;
        // At index 0, SingleCycle and every mode other than AllCycle return null; AllCycle sets
        // nextIndex to size so the decrement below reads the last item, e.g. size 4 reads index 3.
        if (isFirst()) {
            boolean needAutoPlay = (audioConfig.cycleMode == CycleMode.AllCycle
                    || audioConfig.cycleMode == CycleMode.SingleCycle);
            if (audioConfig.cycleMode == CycleMode.SingleCycle) {
                return null;
            }
            if (!needAutoPlay) { // 顺序播放列表
                return null;
            }
            nextIndex = playItems.size(); // Update next index to the last one.
        }
        if (playItems.size() == 0) {
            return null;
        }
        nextIndex--;
        // Guards a currentIndex outside the list; e.g. currentIndex -1 is not first, becomes -2
        // and yields null.
        if (nextIndex >= 0 && nextIndex < playItems.size()) {
            return playItems.get(nextIndex);
        } else {
            return null;
        }
    }

    /**
     * 获取顺序下一个播放项（无视循环模式配置）
     * @return 下一个播放资源
     */
    public synchronized PlayItem getSequenceNext() {
        if (AndroidInstantRuntime.support($ipChange, "20628")) {
            return (PlayItem) $ipChange.ipc$dispatch("20628", new Object[]{this});
        }
        int nextIndex = currentIndex;
        // Wraps regardless of mode; e.g. size 3 with currentIndex 2 sets nextIndex to -1 and
        // returns item 0.
        if (isLast()) {
            nextIndex = -1; // Update next index to the first one.
        }
        return playItems.isEmpty() ? null : playItems.get((nextIndex + 1) % playItems.size());
    }

    /**
     * 获取上一个播放项（无视循环模式配置）
     * @return 上一个播放项
     */
    public synchronized PlayItem getSequencePrevious() {
        if (AndroidInstantRuntime.support($ipChange, "20676")) {
            return (PlayItem) $ipChange.ipc$dispatch("20676", new Object[]{this});
        }
        int nextIndex = currentIndex;
        // From index 0, nextIndex becomes size so the item at size - 1 is read; e.g. size 3
        // returns item 2.
        if (isFirst()) { // 当前播放为顺序播放列表的第一项
            nextIndex = playItems.size(); // Update next index to the last one.
        }
        return playItems.isEmpty() ? null : playItems.get((nextIndex - 1) % playItems.size());
    }

    /**
     * @return 是否禁用播放下一个
     */
    public boolean isNeedPlayNextDisable() {
        if (AndroidInstantRuntime.support($ipChange, "20776")) {
            return ((Boolean) $ipChange.ipc$dispatch("20776", new Object[]{this})).booleanValue();
        }
        // The flag is only stored and reported here; no method in this class acts on it.
        return needPlayNextDisabled;
    }

    public void removeObserver() {
        if (AndroidInstantRuntime.support($ipChange, "20821")) {
            $ipChange.ipc$dispatch("20821", new Object[]{this});
            return;
        }
        // Takes this manager out of the BusinessManager registry so later changeMode calls no
        // longer touch its config.
        BusinessManager.getInstance().clear(this);
    }

    public synchronized void setAudioConfig(AudioConfig audioConfig) {
        if (AndroidInstantRuntime.support($ipChange, "20880")) {
            $ipChange.ipc$dispatch("20880", new Object[]{this, audioConfig});
            return;
        }
        new StringBuilder().append("setAudioConfig audioConfig = ").append(audioConfig);
        this.audioConfig = audioConfig;
    }

    public void setPlaylist(List<PlayItem> playList) {
        if (AndroidInstantRuntime.support($ipChange, "20884")) {
            $ipChange.ipc$dispatch("20884", new Object[]{this, playList});
            return;
        }
        new StringBuilder().append("setPlaylist playList hashCode = ").append(hashCode());
        // A null or empty list is ignored and the old queue stays; currentIndex and the shuffle
        // are not updated either way.
        if ((playList != null) && (playList.size() > 0)) {
            playItems.clear();
            playItems.addAll(playList);
        }
    }

    /**
     * 更新需要播放下一个标识
     *
     * @param disable 是否禁用播放下一个
     */
    public void updateNeedPlayNextDisable(boolean disable) {
        if (AndroidInstantRuntime.support($ipChange, "20980")) {
            $ipChange.ipc$dispatch("20980", new Object[]{this, Boolean.valueOf(disable)});
            return;
        }
        needPlayNextDisabled = disable;
    }

    /**
     * 根据参数，更新当前播放列表，并重新定位当前播放项的索引
     *
     * @param playItemWrapper 播放列表
     * @param current 当前所需播放的视频源
     */
    public synchronized void updatePlayList(PlayItemWrapper playItemWrapper, PlayItem current) {
        if (AndroidInstantRuntime.support($ipChange, "20993")) {
            $ipChange.ipc$dispatch("20993", new Object[]{this, playItemWrapper, current});
            return;
        }
        if(playItemWrapper == null) {
            return;
        }
        int insertPosition = playItemWrapper.insertPosition;
        List<PlayItem> playItemList = playItemWrapper.playItemList;
        // Case 2 replaces the queue and locates current by equals, giving -1 if it is absent; case
        // 3 replaces it and keeps currentIndex as a bare number; case 4 is handled below; any
        // other value changes nothing.
        switch (insertPosition) {
            case 2:
                replaceItems(playItemList);
                currentIndex = playItems.indexOf(current);
                break;
            case 3:
                replaceItems(playItemList);
                break;
            case 4:
                // The old current item and its position are read first because replaceItems
                // empties the queue.
                PlayItem oldCurrent = getCurrentItem();
                int oldCurrentIndex = playItems.indexOf(oldCurrent);
                replaceItems(playItemList);
                if(oldCurrent != null && oldCurrent.equals(current)) {
                    // If the new queue is shorter than the old position, clamp to its last index,
                    // or 0 when empty; e.g. old index 5 in a new queue of 3 gives 2.
                    if(oldCurrentIndex < playItems.size()) {
                        currentIndex = oldCurrentIndex;
                    } else {
                        currentIndex = playItems.size() - 1;
                        if(currentIndex < 0) {
                            currentIndex = 0;
                        }
                    }
                } else {
                    currentIndex = playItems.indexOf(current);
                }
                break;
        }
    }

    public void updatePlaylist(PlayItem current) {
        if (AndroidInstantRuntime.support($ipChange, "21006")) {
            $ipChange.ipc$dispatch("21006", new Object[]{this, current});
            return;
        }
        // Defaults to rebuilding the shuffle unless the last addToPlaylist brought the same
        // members.
        updatePlaylist(current, false);
    }

    /**
     * 更新当前播放项的索引，若不在播放列表中则将其插入到播放列表的第一个位置
     *
     * @param item 当前所需播放的视频源
     */
    public synchronized void updatePlaylist(PlayItem item, boolean isDisableRandom) {
        if (AndroidInstantRuntime.support($ipChange, "21084")) {
            $ipChange.ipc$dispatch("21084", new Object[]{this, item, Boolean.valueOf(isDisableRandom)});
            return;
        }
        if(item == null) {
            return;
        }
        new StringBuilder().append("updatePlaylist item = ").append(item.name).append(" mRandomPlaylistItems = ").append(randomPlayItems).append(" mNoNeedRandom = ").append(this.noNeedRandom).append(" hashCode = ").append(hashCode());
        // A found item becomes current; an unknown item is inserted at the front as index 0,
        // shifting every other item up by one.
        int index = indexOfItem(playItems, item);
        if(index > -1) {
            currentIndex = index;
        } else {
            playItems.add(0, item);
            currentIndex = 0;
        }
        // The shuffle is rebuilt around the item unless the last addToPlaylist brought the same
        // members or the caller disabled it.
        if(!noNeedRandom && !isDisableRandom) {
            createRandomPlayList(item);
        }
        // When the shuffle is kept, randomIndex moves to the item's slot in it so random stepping
        // continues from there; if absent it becomes -1, and the next forward step reads index 0.
        if(randomPlayItems != null && noNeedRandom) {
            randomIndex = randomPlayItems.indexOf(item);
        }
    }
}
