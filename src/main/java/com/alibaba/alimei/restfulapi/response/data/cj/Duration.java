/*
 * A DURATION split into a sign and unit counts, convertible to signed milliseconds.
 */
package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * A DURATION value (e.g. P1DT2H).
 */
public class Duration extends CjProperty {

    public boolean negative;

    public int weeks;

    public int days;

    public int hours;

    public int minutes;

    public int seconds;

    public long toMillis() {
        // Long factors keep large counts from overflowing int; P1DT2H gives 26 hours, which is
        // 93,600,000 ms.
        long millis = ((((weeks * 7L + days) * 24L + hours) * 60L + minutes) * 60L + seconds) * 1000L;
        return negative ? -millis : millis;
    }
}
