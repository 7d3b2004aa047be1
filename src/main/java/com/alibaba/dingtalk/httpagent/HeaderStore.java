/*
 * Keeps headers as two parallel lists so repeated names and their order survive. Every method is
 * synchronized on the instance, so adds and reads from different threads don't interleave. keyAt
 * and valueAt give index access, and toMap gives a grouped, read-only snapshot.
 */
package com.alibaba.dingtalk.httpagent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Response headers in arrival order; a name may occur several times. Lookups by name ignore case.
 */
public class HeaderStore {
    /**
     * mKeys and mValues always have the same size, and index i of one pairs with index i of the
     * other.
     */
    private final List<String> mKeys = new ArrayList<String>();
    private final List<String> mValues = new ArrayList<String>();

    public synchronized void add(String key, String value) {
        mKeys.add(key);
        mValues.add(value);
    }

    public synchronized void clear() {
        mKeys.clear();
        mValues.clear();
    }

    /**
     * Last value of the header (as HttpURLConnection does), or null.
     */
    public synchronized String get(String key) {
        if (key == null) {
            return null;
        }
        // Scanning from the end makes the latest occurrence win: after Set-Cookie a and then b,
        // this returns b.
        for (int i = mKeys.size() - 1; i >= 0; i--) {
            if (key.equalsIgnoreCase(mKeys.get(i))) {
                return mValues.get(i);
            }
        }
        return null;
    }

    public synchronized String keyAt(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < mKeys.size() ? mKeys.get(index) : null;
    }

    public synchronized String valueAt(int index) {
        return index >= 0 && index < mValues.size() ? mValues.get(index) : null;
    }

    public synchronized Map<String, List<String>> toMap() {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        // Grouping here is case-sensitive, unlike get: "Accept" and "accept" become separate
        // entries, each with its own list.
        for (int i = 0; i < mKeys.size(); i++) {
            String key = mKeys.get(i);
            List<String> values = map.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                map.put(key, values);
            }
            values.add(mValues.get(i));
        }
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            e.setValue(Collections.unmodifiableList(e.getValue()));
        }
        return Collections.unmodifiableMap(map);
    }
}
