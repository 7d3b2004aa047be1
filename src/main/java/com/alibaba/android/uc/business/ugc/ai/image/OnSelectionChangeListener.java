package com.alibaba.android.uc.business.ugc.ai.image;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Receives the whole current set of selected ids on each change.
 */
public interface OnSelectionChangeListener {

    /**
     * Called when thumbnail selection changes.
     *
     * @param selectedIds the current selection
     */
    void onSelectionChanged(@NonNull Set<Integer> selectedIds);
}
