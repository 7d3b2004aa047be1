/*
 * Stand-in for the UT tracker: keeps the last hits sent (in memory, oldest dropped first).
 */
package com.ut.mini;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UTTracker {

    private static final int MAX_HITS = 200;

    private final LinkedList<Map<String, String>> hits = new LinkedList<>();

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        hits.addLast(new HashMap<>(hit));
        while (hits.size() > MAX_HITS) {
            hits.removeFirst();
        }
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }
}
