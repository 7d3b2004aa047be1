package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * The method that appears in most stack samples of a task: how many samples hold it, and its
 * normalised depth and duration (0..1, relative to the deepest stack and the whole task).
 */
public class StackInfo {

    private final StackTraceElement element;
    private final int stackCount;
    private final float normalizeDeep;
    private final float normalizeDuration;

    public StackInfo(StackTraceElement element, int stackCount, float normalizeDeep, float normalizeDuration) {
        this.element = element;
        this.stackCount = stackCount;
        this.normalizeDeep = normalizeDeep;
        this.normalizeDuration = normalizeDuration;
    }

    public StackTraceElement getElement() {
        return element;
    }

    public int getStackCount() {
        return stackCount;
    }

    public float getNormalizeDeep() {
        return normalizeDeep;
    }

    public float getNormalizeDuration() {
        return normalizeDuration;
    }

    @Override
    public String toString() {
        return "StackInfo{element=" + element + ", stackCount=" + stackCount + ", normalizeDeep=" + normalizeDeep
                + ", normalizeDuration=" + normalizeDuration + '}';
    }
}
