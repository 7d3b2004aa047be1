/*
 * Pairs a span object with the start and end offsets it had in a builder, so BaseNodeHandler can
 * recreate a span over the same range later. The fields are unchecked and default to 0 and null.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

public class SpanSpecific<T> {

    private int start;

    private int end;

    private T data;

    public T getData() {
        return data;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
