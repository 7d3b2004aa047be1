/*
 * Caches, per push topic, a list of RecordData loaded from the user SharedPreferences entry whose
 * key is the topic string, and persists changes back as JSON. getRecordData loads and sorts a
 * topic's list once, then hands out that same mutable list; saveRecordData appends a record with
 * the next index, trims the oldest entries beyond the configured recordSize and rewrites the whole
 * list. Both methods synchronize on the single instance, and saveRecordData re-enters
 * getRecordData under the same lock.
 */
package com.alibaba.android.uc.service.push.record;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.service.push.config.PushConfigManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class RecordManager {

    private HashMap<String, List<RecordData>> recordDataMap;
    private static transient /* synthetic */ IpChange $ipChange;

    private RecordManager() {
    }

    public static final RecordManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "96899")) {
            return (RecordManager) $ipChange.ipc$dispatch("96899", new Object[0]);
        }

        return RecordManagerHolder.instance;
    }

    @NonNull
    public synchronized List<RecordData> getRecordData(@NonNull String pushTopic) {
        if (AndroidInstantRuntime.support($ipChange, "96900")) {
            return (List<RecordData>) $ipChange.ipc$dispatch("96900", new Object[]{this, pushTopic});
        }

        List<RecordData> records;
        if (recordDataMap == null) {
            recordDataMap = new HashMap<>();
        }

        if (!recordDataMap.containsKey(pushTopic)) {
            String recordDataStr = STSharedPreferences.getUserSP().getString(pushTopic, "");
            // A null parse result becomes an empty list below, so callers always receive a list.
            records = (List<RecordData>) GsonUtil.parse(recordDataStr, new TypeToken<List<RecordData>>() {
            }.getType());
            if (records == null) {
                records = new ArrayList<>();
            }

            if (!records.isEmpty()) {
                // Sorting by index ascending puts the newest record last, which saveRecordData
                // relies on when it reads the last element.
                Collections.sort(records, new SortComparator());
            }
            recordDataMap.put(pushTopic, records);
        } else {
            records = recordDataMap.get(pushTopic);
        }
        return records;
    }

    public synchronized void saveRecordData(@NonNull String pushTopic, @NonNull RecordData data) {
        if (AndroidInstantRuntime.support($ipChange, "96901")) {
            $ipChange.ipc$dispatch("96901", new Object[]{this, pushTopic, data});
            return;
        }

        List<RecordData> records = getRecordData(pushTopic);
        // The first record keeps the index it came with, 0 when built by create, and skips
        // trimming.
        if (records.isEmpty()) {
            records.add(data);
        } else {
            // Example: stored indices 0..49 with recordSize 50, the new record gets 50, size
            // becomes 51, diff is 1 and removing position 0 leaves 1..50.
            long index = records.get(records.size() - 1).index + 1;
            data.index = index;
            records.add(data);

            int size = records.size();
            int maxSize = PushConfigManager.getInstance().getPushConfig().recordSize;
            if (size > maxSize) {
                int diff = size - maxSize;
                for (int i = 0; i < diff; i++) {
                    records.remove(0);
                }
            }
        }

        recordDataMap.put(pushTopic, records);
        String dataStr = GsonUtil.toJson(records);
        STSharedPreferences.getUserSP().setString(pushTopic, dataStr);
    }

    public static class SortComparator implements Comparator<RecordData> {

        private static transient /* synthetic */ IpChange $ipChange;

        private SortComparator() {
        }

        @Override
        public int compare(RecordData l, RecordData r) {
            if (AndroidInstantRuntime.support($ipChange, "96898")) {
                return (int) $ipChange.ipc$dispatch("96898", new Object[]{this, l, r});
            }

            return (int) (l.index - r.index);
        }
    }

    /**
     * Interface fields are implicitly static final, so the instance is built when getInstance
     * first touches the holder.
     */
    private interface RecordManagerHolder {
        RecordManager instance = new RecordManager();
    }
}
