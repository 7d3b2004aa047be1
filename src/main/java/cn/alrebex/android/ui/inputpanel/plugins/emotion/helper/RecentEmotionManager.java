/*
 * Keeps a most-recent-first list of emotion keys, capped at 21, in one lazily created shared
 * instance. init fills the list once, from the registered RecentSaver or, when it returns nothing,
 * from EmotionHelper's defaults, and sets the version to 0. addKey reorders the list and raises
 * the version. save writes the list back through the saver only after a change. setRecentSaver
 * must run before init for stored keys to load.
 */
package cn.alrebex.android.ui.inputpanel.plugins.emotion.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RecentEmotionManager {
    private static volatile RecentEmotionManager instance;

    /*
     * 最近的keys列表
     */
    private final List<String> keys = new ArrayList<>(22);

    private RecentSaver recentSaver;
    private boolean dirty = false;

    /**
     * -1 means not yet loaded (see isInit); each reorder in addKey raises it so callers can detect
     * a changed list.
     */
    private int memoryVersion = -1;

    private RecentEmotionManager() {
    }

    public static RecentEmotionManager getInstance() {
        // Double-checked locking: the volatile field makes an instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (RecentEmotionManager.class) {
                if (instance == null) {
                    instance = new RecentEmotionManager();
                }
            }
        }
        return instance;
    }


    public void addKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Example with [a, b, c]: adding c (index 2) gives [c, a, b]; adding d gives [d, a, b, c];
        // adding a (index 0) changes nothing and leaves the version and dirty flag alone.
        int index = keys.indexOf(key);
        if (index < 0) {
            keys.add(0, key);
            dirty = true;
            // 最多保留21个
            if (keys.size() > 21) {
                // After the front insert the list holds at most 22 keys, so removing index 21
                // drops only the oldest one.
                keys.remove(21);
            }
        } else if (index > 0) {
            keys.remove(key);
            keys.add(0, key);
            dirty = true;
        }
        if (index != 0) {
            this.memoryVersion++;
        }
    }

    @NonNull
    public List<String> getMemoryList() {
        // Returns the live list, not a copy, so callers see later addKey changes.
        return keys;
    }

    public int getMemoryVersion() {
        return memoryVersion;
    }

    public void init() {
        if (isInit()) {
            return;
        }
        keys.clear();
        if (null != this.recentSaver) {
            List<String> keys = this.recentSaver.getKeys();
            if (null != keys && keys.size() > 0) {
                // Only the first 21 stored keys are kept, matching the cap in addKey.
                if (keys.size() > 21) {
                    this.keys.addAll(keys.subList(0, 21));
                } else {
                    this.keys.addAll(keys);
                }
                this.memoryVersion = 0;
                return;
            }
        }
        this.keys.addAll(EmotionHelper.defaultRecentKeyList);
        this.memoryVersion = 0;
    }

    public boolean isInit() {
        return memoryVersion >= 0;
    }


    public void save() {
        if (dirty && recentSaver != null) {
            recentSaver.saveKeys(keys);
            dirty = false;
        }
    }


    public void setRecentSaver(RecentSaver recentSaver) {
        // Only the first saver set is kept; later calls are ignored.
        if (this.recentSaver != null) {
            return;
        }
        this.recentSaver = recentSaver;
    }


    /**
     * 最近的表情保存
     */
    public interface RecentSaver {

        /**
         * 获取缓存的key列表
         */
        @Nullable
        List<String> getKeys();

        /**
         * 保存key列表
         */
        void saveKeys(@NonNull List<String> keys);
    }
}
