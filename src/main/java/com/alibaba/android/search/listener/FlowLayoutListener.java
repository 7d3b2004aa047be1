/*
 * Single callback that receives an int height when a layout finishes.
 */
package com.alibaba.android.search.listener;

public interface FlowLayoutListener {
    void onLayoutDone(int height);
}
