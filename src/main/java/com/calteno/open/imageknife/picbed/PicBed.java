/*
 * Keeps image-host strategies in a SparseArray under ids taken from a counter that only grows. It
 * also resolves a url to the id of the first strategy that claims it. Every method synchronizes on
 * the instance.
 */
package com.calteno.open.imageknife.picbed;

import android.util.SparseArray;

import androidx.annotation.Nullable;

/**
 * 图床注册表：注册时分配递增的 id，按 id 取策略；开关由 {@link PicBedManager} 管理
 */
public class PicBed {

    private static final PicBed INSTANCE = new PicBed();

    private final SparseArray<IPicBed> strategies = new SparseArray<>();
    private int nextId = 0;

    public static PicBed getInstance() {
        return INSTANCE;
    }

    private PicBed() {
    }

    /**
     * 同一实例重复注册返回原 id；null 返回 -1
     */
    public synchronized int register(@Nullable IPicBed picBed) {
        if (picBed == null) {
            return -1;
        }
        // SparseArray.indexOfValue compares with ==, so only the very same instance counts as a
        // repeat; an equal but distinct object gets a new id.
        int index = strategies.indexOfValue(picBed);
        if (index >= 0) {
            return strategies.keyAt(index);
        }
        int id = nextId++;
        strategies.put(id, picBed);
        return id;
    }

    @Nullable
    public synchronized IPicBed getStrategy(int id) {
        return strategies.get(id);
    }

    /**
     * 第一个声明处理该地址的图床 id，没有时返回 -1
     */
    public synchronized int findBed(@Nullable String url) {
        // Keys stay sorted and ids rise with registration order, so the earliest registered match
        // wins; with ids 0 and 1 both handling a url, 0 is returned.
        for (int i = 0; i < strategies.size(); i++) {
            if (strategies.valueAt(i).handles(url)) {
                return strategies.keyAt(i);
            }
        }
        return -1;
    }
}
