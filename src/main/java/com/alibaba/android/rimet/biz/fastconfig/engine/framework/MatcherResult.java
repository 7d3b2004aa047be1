package com.alibaba.android.rimet.biz.fastconfig.engine.framework;

/**
 * Outcome of matching one fast-config rule group against the local value. UNKNOWN means the group
 * could not be judged (bad rule or value); KNOWN marks a parsed model not yet matched.
 */
public enum MatcherResult {
    MATCHED,
    NOT_MATCHED,
    UNKNOWN,
    KNOWN;

    public static MatcherResult valueOf(boolean matched) {
        return matched ? MATCHED : NOT_MATCHED;
    }

    public boolean isMatched() {
        return this == MATCHED;
    }

    /**
     * Null-safe form of {@link #isMatched()}.
     */
    public static boolean isMatched(MatcherResult result) {
        return result != null && result.isMatched();
    }
}
