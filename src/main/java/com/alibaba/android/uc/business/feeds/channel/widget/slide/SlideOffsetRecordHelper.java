/*
 * Keeps one shared instance that maps string keys to the last recorded item position and offset.
 * `recordOffset` writes an entry, `queryOffset` reads one back, and `clear` removes every entry at
 * once. Empty or null keys are never stored.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 保存列表的 item position 和 item 的 offset，
 * 未记录或 key 为空时查询返回 (0, 0)
 *
 */
public final class SlideOffsetRecordHelper {
    private static transient IpChange $ipChange;

    /**
     * Starts with a capacity of 2 and grows as keys are added. Entries are removed only by
     * `clear`.
     */
    private Map<String, OffsetTuple> offsetMap = new HashMap<>(2);

    private SlideOffsetRecordHelper() {
    }

    /**
     * The JVM creates INSTANCE when `getInstance` first touches this holder class, and it does so
     * exactly once.
     */
    private static class SingletonHolder {
        private static final SlideOffsetRecordHelper INSTANCE = new SlideOffsetRecordHelper();
    }

    public static SlideOffsetRecordHelper getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77471")) {
            return (SlideOffsetRecordHelper) change.ipc$dispatch("77471", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77468")) {
            change.ipc$dispatch("77468", new Object[]{this});
            return;
        }
        offsetMap.clear();
    }

    public OffsetTuple queryOffset(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77474")) {
            return (OffsetTuple) change.ipc$dispatch("77474", new Object[]{this, key});
        }
        OffsetTuple result = null;

        if (!StringUtil.isEmpty(key)) {
            // On a hit, the stored tuple itself is returned, so changing its fields changes the
            // record.
            result = offsetMap.get(key);
        }

        if (result == null) {
            // On a miss, a new zero tuple is returned and nothing is written to the map.
            result = new OffsetTuple(0, 0);
        }

        return result;
    }

    public void recordOffset(String key, int itemPosition, int itemOffset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77476")) {
            change.ipc$dispatch("77476", new Object[]{this, key, itemPosition, itemOffset});
            return;
        }
        if (!StringUtil.isEmpty(key)) {
            // Recording under an existing key replaces the earlier tuple.
            offsetMap.put(key, new OffsetTuple(itemPosition, itemOffset));
        }
    }

    public static class OffsetTuple {
        public int mItemPosition;
        public int mItemOffset;

        public OffsetTuple(int itemPosition, int itemOffset) {
            mItemPosition = itemPosition;
            mItemOffset = itemOffset;
        }
    }
}
