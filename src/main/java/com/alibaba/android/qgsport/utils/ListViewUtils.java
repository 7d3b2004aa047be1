/*
 * Estimates the blank space left below the visible rows of a RecyclerView that uses a
 * LinearLayoutManager, never returning less than 300.
 */
package com.alibaba.android.qgsport.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListViewUtils {
    private static final int MIN_HEIGHT = 300; //最小高度300

    private static int[] findRangeLinear(LinearLayoutManager lm) {
        int start = lm.findFirstVisibleItemPosition();
        int end = lm.findLastVisibleItemPosition();
        return new int[]{start, end};
    }

    public static int getEmptyHeight(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return 0;
        }
        // The cast assumes a LinearLayoutManager; any other manager throws ClassCastException.
        int[] ran = findRangeLinear((LinearLayoutManager) recyclerView.getLayoutManager());
        int h = recyclerView.getHeight();
        int totalHeight = 0;
        // The loop stops before the last visible position, so with rows 0 to 3 visible only rows
        // 0, 1 and 2 are summed; with no visible rows both positions are -1 and nothing is summed.
        for (int index = ran[0]; index < ran[1]; index++) {
            View view = recyclerView.getLayoutManager().findViewByPosition(index);
            if (view != null) {
                totalHeight += view.getHeight();
            }
        }
        //recyclerview高度 - rv内view的高度 ：剩余空白的高度
        return Math.max(h - totalHeight, MIN_HEIGHT);
    }
}
