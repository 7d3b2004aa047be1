/*
 * Keeps a shuffled copy of a playlist and walks it to pick the next or previous item in random
 * mode. refreshPlaylist takes new data: an empty list clears everything, a list with the same
 * items keeps the current shuffle, and any other list is copied and reshuffled with the cursor
 * placed on the current item. getNextRandom then moves the cursor one step through the shuffled
 * copy and maps the item it lands on back to its index in the original list. Every method first
 * offers the call to the IpChange dispatcher.
 */
package com.alibaba.android.uc.service.media.playlist;

import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RandomPlayListManager {

    private static transient /* synthetic */ IpChange $ipChange;


    //打乱后的播放列表
    private List<AbstractCardData> shuffledList = new ArrayList<>();
    //原始数据列表
    private List<AbstractCardData> playlist = new ArrayList<>();

    /**
     * currentIndex is the playlist position of the current item, recorded on refresh. cursor is
     * the position in shuffledList; getNextRandom steps it and reduces it modulo the list size
     * only when reading.
     */
    private volatile int currentIndex;
    private volatile int cursor;

    private void clearLists() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96648")) {
            ipChange.ipc$dispatch("96648", new Object[]{this});
            return;
        }

        if (playlist != null) {
            playlist.clear();
        }
        if (shuffledList != null) {
            shuffledList.clear();
        }
    }

    /**
     * Compares by content, ignoring order: the sizes must match, then the element sets, so [A,B,C]
     * and [C,A,B] count as the same list. If either list is empty, the result is false.
     */
    private boolean isSamePlaylist(List<AbstractCardData> playlistItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96649")) {
            return ((Boolean) ipChange.ipc$dispatch("96649", new Object[]{this, playlistItems}))
                    .booleanValue();
        }

        if (CollectionUtil.isEmpty(playlist) || CollectionUtil.isEmpty(playlistItems)) {
            return false;
        }

        if (playlist.size() != playlistItems.size()) {
            return false;
        }

        HashSet<AbstractCardData> listMode = new HashSet<>(playlist);
        HashSet<AbstractCardData> listPlay = new HashSet<>(playlistItems);

        return listMode.equals(listPlay);
    }

    private void createRandomPlayList(Article currentItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96650")) {
            ipChange.ipc$dispatch("96650", new Object[]{this, currentItem});
            return;
        }

        MediaTrackerHelper.reportLog("RandomPlayListManager.createRandomPlayList "
                                             + " currentItem= " + (currentItem == null));

        shuffledList.clear();
        shuffledList.addAll(playlist);
        Collections.shuffle(shuffledList);

        // Placing the cursor on the current item means the first forward step returns the item
        // after it in shuffled order. A null or absent item starts the cursor at 0.
        if (currentItem != null) {
            cursor = shuffledList.indexOf(currentItem);
            if (cursor == -1) {
                cursor = 0;
            }
        } else {
            cursor = 0;
        }
    }

    /**
     * 获取下一个索引
     *
     * @param backward 是否向后退
     * @return 返回下一个索引
     */
    public int getNextRandom(boolean backward) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96651")) {
            return ((Integer) ipChange.ipc$dispatch("96651", new Object[]{this, backward}))
                    .intValue();
        }

        // Returns -1 when either list is empty, meaning there is nothing to pick.
        if (CollectionUtil.isEmpty(playlist) || CollectionUtil.isEmpty(shuffledList)) {
            return -1;
        }

        if (CollectionUtil.isEmpty(shuffledList)) {
            if (currentIndex >= 0 && currentIndex < playlist.size()) {
                AbstractCardData cardData = playlist.get(currentIndex);
                if (cardData instanceof Article) {
                    createRandomPlayList((Article) cardData);
                }
            }
        }

        int size = shuffledList.size();
        if (!backward) {
            cursor++;
        } else {
            cursor--;
            // Backward steps wrap negative values back into range: with size 4, cursor 0 becomes
            // -1 and then 3.
            while (cursor < 0) {
                cursor += size;
            }
        }

        // Forward steps wrap through the modulo: with size 4, cursor 4 maps to shuffled position
        // 0.
        int cardIndex = cursor % size;
        // The result is an index into the original playlist, found with equals. An item that is
        // not found falls back to 0.
        int index = playlist.indexOf(shuffledList.get(cardIndex));
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * 刷新列表数据.
     *
     * @param playlistItems 数据
     * @param currentItem   当前项
     */
    public void refreshPlaylist(List<AbstractCardData> playlistItems, Article currentItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96652")) {
            ipChange.ipc$dispatch("96652", new Object[]{this, playlistItems, currentItem});
            return;
        }

        MediaTrackerHelper.reportLog("RandomPlayListManager.refreshPlaylist "
                                             + " playlistItems= " + CollectionUtil.isEmpty(playlistItems)
                                             + "  currentItem ==" + (currentItem == null));
        if (CollectionUtil.isEmpty(playlistItems)) {
            resetPlaylist();
            return;
        }

        // With the same items in any order, the new ordering replaces playlist but shuffledList
        // and cursor are kept, so the random sequence continues instead of restarting.
        if (isSamePlaylist(playlistItems)) {
            playlist = new ArrayList<>(playlistItems);
            return;
        }

        playlist = new ArrayList<>(playlistItems);
        currentIndex = playlistItems.indexOf(currentItem);
        createRandomPlayList(currentItem);

    }

    /**
     * 重置playlist列表.
     */
    public void resetPlaylist() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96653")) {
            ipChange.ipc$dispatch("96653", new Object[]{this});
            return;
        }

        // After the reset, playlist is empty, so isSamePlaylist returns false and the next
        // non-empty refresh builds a fresh shuffle.
        cursor = 0;
        clearLists();
    }
}
