/*
 * Keeps a bounded, newest-first list of search keywords in memory and mirrors it in a private
 * SharedPreferences file, keyed by keyword with the timestamp as a long value. loadHistory reads
 * that file on a Doraemon thread and reports the list to the observer; putKeyword and clearHistory
 * change both the list and the file and report the change. The list and keyword map are guarded by
 * this object's lock, and the observer receives the live list itself rather than a copy.
 */
package com.alibaba.dingtalk.cspace.functions.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.threadpool.Thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess", "ConstantConditions"})
public class SearchHistorySource {
    private final String                                   prefsName;
    @SuppressWarnings("FieldCanBeLocal")
    private final SharedPreferences                        prefs;
    private final int                                      maxSize;
    private final HashMap<String, SearchHistoryItem>       itemsByKeyword;
    private final ArrayList<SearchHistoryItem>             items;
    private final SearchHistorySourceObserver              observer;
    private final Comparator<SearchHistoryItem>         comparator;

    public SearchHistorySource(Context context, long searchIdentity, String searchModule, int maxSize, SearchHistorySourceObserver observer) {
        if (TextUtils.isEmpty(searchModule)) {
            throw new IllegalArgumentException("searchModule cannot be empty!");
        }
        // Sizes outside 1 to 20 fall back to 5; e.g. 0 or 30 gives 5, while 12 stays 12.
        if (maxSize > 0 && maxSize <= 20) {
            this.maxSize = maxSize;
        } else {
            this.maxSize = 5;
        }
        // Each module and identity gets its own preferences file, so separate searches keep
        // separate histories.
        prefsName = new DDStringBuilder().append("com.alibaba.android.almsearch")
                .append(".").append(searchModule)
                .append(".").append(searchIdentity).toString();
        this.observer = observer;
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.itemsByKeyword = new HashMap<String, SearchHistoryItem>(this.maxSize);
        this.items = new ArrayList<SearchHistoryItem>(this.maxSize);

        this.comparator = new Comparator<SearchHistoryItem>() {
            @Override
            public int compare(SearchHistoryItem lhs, SearchHistoryItem rhs) {
                // Larger timestamps sort first, so index 0 is the newest entry and the last one
                // the oldest.
                return lhs.timestamp > rhs.timestamp ? -1 : (lhs.timestamp < rhs.timestamp) ? 1 : 0;
            }
        };
    }

    private synchronized void readPreferences() {
        Map<String, ?> all = prefs.getAll();
        if (all != null && !all.isEmpty()) {
            SearchHistoryItem item;
            Object value;
            for (String key : all.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                item = new SearchHistoryItem();
                value = all.get(key);
                // Every value this class stores is written with putLong, so each one is read back
                // as a Long timestamp.
                item.timestamp = (Long)value;
                item.keyword = key;
                itemsByKeyword.put(key, item);
                items.add(item);
            }
        }
        if (items.size() > 1) {
            Collections.sort(items, comparator);
        }
    }

    public synchronized void clearHistory() {
        itemsByKeyword.clear();
        items.clear();
        if (observer != null) {
            observer.onHistoryDataChanged(items);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // apply writes asynchronously where available; commit is the blocking fallback on older
        // API levels.
        if (AndTools.isCompatibleApiLevel(9)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void loadHistory() {
        // Reading runs off the calling thread, so onHistoryLoaded is invoked on that worker
        // thread.
        Thread thread = (Thread)Doraemon.getArtifact("THREAD");
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                readPreferences();
                if (observer != null) {
                    observer.onHistoryLoaded(items);
                }
            }
        });
    }

    // Trims the keyword and ignores it when null or blank. A known keyword only updates when the
    // new timestamp is later; an unknown one is inserted first while the list is below maxSize,
    // otherwise the oldest last entry is recycled, e.g. with maxSize 5 and five entries the fifth
    // takes the new keyword and timestamp and the list is resorted.
    public synchronized void putKeyword(String keyword, long updateTimeStamp) {
        if (keyword == null) {
            return;
        }
        keyword = keyword.trim();
        int len = keyword.length();
        if (len == 0) {
            return;
        }
        int size = items.size();
        SearchHistoryItem item = itemsByKeyword.get(keyword);
        boolean orderChanged = false, dataSetChanged = false;
        String removedKey = null, addedKey = null;
        if (item != null) {
            if (item.timestamp < updateTimeStamp) {
                dataSetChanged = orderChanged = true;
                item.timestamp = updateTimeStamp;
                removedKey = item.keyword;
                addedKey = item.keyword;
            } else {
                // An older or equal timestamp leaves every flag and key unset, so nothing is
                // reported or written.
                item = null;
            }
        } else {
            dataSetChanged = true;
            if (size <= 0 || size < maxSize) {
                item = new SearchHistoryItem();
                item.keyword = keyword;
                item.timestamp = updateTimeStamp;
                items.add(0, item);
            } else {
                orderChanged = true;
                item = items.get(size - 1);
                removedKey = item.keyword;
                // the oldest entry is reused, so its old keyword must no longer map to it
                itemsByKeyword.remove(removedKey);
                item.keyword = keyword;
                item.timestamp = updateTimeStamp;
            }
            itemsByKeyword.put(keyword, item);
            addedKey = keyword;
        }
        if (orderChanged && items.size() > 1) {
            Collections.sort(items, comparator);
        }
        if (dataSetChanged && observer != null) {
            observer.onHistoryDataChanged(items);
        }
        // Only the changed keys are written: an updated keyword is removed and put back with its
        // new time, and a recycled entry drops its old keyword.
        if (removedKey != null || addedKey != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (removedKey != null) {
                editor.remove(removedKey);
            }
            if (addedKey != null) {
                editor.putLong(addedKey, updateTimeStamp);
            }
            if (AndTools.isCompatibleApiLevel(9)) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

}
