/*
 * Process-wide static registries, keyed by an int player context code, that carry data from one
 * immersive video page to the next. The three maps hold a seed Bundle-plus-card pair, a
 * recommended card list paired with an Integer, and a reused-player index. A caller puts an entry
 * under a code before opening the next window, and that window reads it back with the same code.
 * Entries stay until they are removed, because the maps are static. clearAllBindData drops all
 * three entries for one code, while each clear method empties one map for every code.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public class ImmersiveDataTransferHelper {
    /*因为players中的listener绑定的时候必须使用同一个playlistener的对象，
    所以播放器池子中下一个播放器也需要绑定此播放器对象。
    这个map主要是为了在下个沉浸式视频页面中，存储数据备用。*/
    private static SparseArray<Pair<Bundle, AbstractCardData>>        landscapeSeedCardDataMap;
    /*
    横屏沉浸式上个页面卡片对应的推荐结果的数据
     */
    private static SparseArray<Pair<Integer, List<AbstractCardData>>> landscapeResultCardListMap;

    static {
        landscapeSeedCardDataMap = new SparseArray<>();
        landscapeResultCardListMap = new SparseArray<>();
    }

    /**
     * Maps a context code to a player index for reuse; written by bindReusePlayerImmersive and
     * dropped by removeReusePlayerImmersive or clearAllBindData.
     */
    private static SparseArray<Integer> reusePlayerImmersiveMap = new SparseArray<>();

    public static int getReusePlayerImmersiveIndex(final int code) {
        // Returns 0 for an unbound code, so a missing binding cannot be told apart from an index
        // bound as 0.
        return reusePlayerImmersiveMap.get(code) != null ? reusePlayerImmersiveMap.get(code) : 0;
    }

    public static void removeReusePlayerImmersive(final int code) {
        reusePlayerImmersiveMap.remove(code);
    }

    public static void bindReusePlayerImmersive(final int code, final int index) {
        reusePlayerImmersiveMap.put(code, index);
    }

    /**
     * Removes one code's seed card, result list and reuse index together, leaving entries for
     * other codes untouched.
     */
    public static void clearAllBindData(final int code) {
        removeLandscapeSeedCardData(code);
        removeLandscapeResultCardList(code);
        removeReusePlayerImmersive(code);
    }

    public static void clearLandscapeResultCardList() {
        landscapeResultCardListMap.clear();
    }

    public static void clearLandscapeSeedCardData() {
        landscapeSeedCardDataMap.clear();
    }

    /**
     * Returns null when nothing was put under this code or it has been removed.
     */
    public static Pair<Integer, List<AbstractCardData>> getLandscapeResultCardList(final int code) {
        return landscapeResultCardListMap.get(code);
    }

    public static Pair<Bundle, AbstractCardData> getLandscapeSeedCardData(final int code) {
        return landscapeSeedCardDataMap.get(code);
    }

    public static void putLandscapeResultCardList(final int code, final Pair<Integer, List<AbstractCardData>> landscape) {
        landscapeResultCardListMap.put(code, landscape);
    }

    public static void putLandscapeSeedCardData(final int code, final Pair<Bundle, AbstractCardData> landscape) {
        landscapeSeedCardDataMap.put(code, landscape);
    }

    public static void removeLandscapeResultCardList(final int code) {
        landscapeResultCardListMap.remove(code);
    }

    public static void removeLandscapeSeedCardData(final int code) {
        landscapeSeedCardDataMap.remove(code);
    }
}
