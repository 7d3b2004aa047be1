/*
 * Returns count times step, capped at limit; incrementAndGet raises count by one and minus lowers
 * it, so with step 10 the first result is -140.
 */
package com.alibaba.android.uc.business.feeds.channel.util;

public class ProgressiveLoader {

    private final int limit; // 最大数
    private final int step; // 增大步长
    private int count = -15;

    public ProgressiveLoader(int step, int limit) {
        this.step = step;
        this.limit = limit;
    }

    public int incrementAndGet() {
        return Math.min(++count * step, limit);
    }

    public void minus() {
        --count;
    }
}
