/*
 * Ranks every class.method found in a task's samples, first by how many samples contain it and on
 * a tie by its distance from the stack bottom. The winner is wrapped in a StackInfo with the
 * sample count and two scores between 0 and 1. extractKeyElement only unwraps that result.
 */
package com.alibaba.android.dingtalk.anrcanary.reason;

import com.alibaba.android.dingtalk.anrcanary.data.StackInfo;
import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the key method of a task from its stack samples: the method found in the most samples,
 * and among those the one nearest the top of the stack (the deepest call they share).
 */
public class StackKeyMethodGetter {

    private final List<StackTraceInfo> stackList;

    public StackKeyMethodGetter(List<StackTraceInfo> stackList) {
        this.stackList = stackList;
    }

    private static String keyOf(StackTraceElement e) {
        return e.getClassName() + "." + e.getMethodName();
    }

    /**
     * Null when there are no samples.
     */
    public StackInfo getMaxStackInfo(String message) {
        if (stackList == null || stackList.isEmpty()) {
            return null;
        }
        Map<String, Integer> counts = new HashMap<String, Integer>();
        Map<String, Integer> depths = new HashMap<String, Integer>();
        Map<String, StackTraceElement> elements = new HashMap<String, StackTraceElement>();
        int samples = 0;
        int maxDepth = 0;
        for (StackTraceInfo info : stackList) {
            if (info == null || info.getFrames().length == 0) {
                continue;
            }
            StackTraceElement[] stack = info.getFrames();
            samples++;
            maxDepth = Math.max(maxDepth, stack.length);
            // Each method counts once per sample, so no count exceeds the number of samples.
            // Because index 0 is the top frame, the first occurrence kept is a recursive method's
            // deepest call.
            Set<String> seen = new HashSet<String>();
            for (int i = 0; i < stack.length; i++) {
                StackTraceElement e = stack[i];
                if (e == null) {
                    continue;
                }
                String key = keyOf(e);
                if (!seen.add(key)) {
                    continue;
                }
                Integer count = counts.get(key);
                counts.put(key, count == null ? 1 : count + 1);
                // depth from the bottom of the stack; keep the largest seen
                int depth = stack.length - 1 - i;
                Integer old = depths.get(key);
                // The stored element comes from the sample where the method sits farthest from the
                // bottom, and it supplies the returned frame's details.
                if (old == null || depth > old) {
                    depths.put(key, depth);
                    elements.put(key, e);
                }
            }
        }
        // Reached when every sample is null or has no frames.
        if (samples == 0) {
            return null;
        }
        String best = null;
        int bestCount = -1;
        int bestDepth = -1;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            int count = entry.getValue();
            int depth = depths.get(entry.getKey());
            // If two methods tie on both count and depth, the one met first in HashMap iteration
            // wins, and that order is not defined.
            if (count > bestCount || (count == bestCount && depth > bestDepth)) {
                best = entry.getKey();
                bestCount = count;
                bestDepth = depth;
            }
        }
        // Depth is scaled by the longest stack. For example, bestDepth 5 with maxDepth 11 gives
        // 0.5, and stacks of a single frame give 1.
        float normalizeDeep = maxDepth <= 1 ? 1f : (float) bestDepth / (maxDepth - 1);
        // The share of samples holding the method; for example, 3 of 4 samples gives 0.75.
        float normalizeDuration = (float) bestCount / samples;
        return new StackInfo(elements.get(best), samples, normalizeDeep, normalizeDuration);
    }

    public StackTraceElement extractKeyElement(StackInfo stackInfo) {
        return stackInfo == null ? null : stackInfo.getElement();
    }
}
