package com.alibaba.android.agua.strategy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A filter expression is checked against this device (the default environment reports the
 * system "Android").
 */
public class FilterStrategyManagerTest {

    // "||" joins alternatives: one matching alternative is enough, none matching fails
    @Test
    public void orExpressionPassesWhenOneAlternativeMatches() {
        FilterStrategyManager manager = new FilterStrategyManager();
        assertTrue(manager.filter("os = ios || os = Android"));
        assertFalse(manager.filter("os = ios || os = windows"));
    }
}
