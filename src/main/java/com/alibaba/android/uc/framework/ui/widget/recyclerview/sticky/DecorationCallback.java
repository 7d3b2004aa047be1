package com.alibaba.android.uc.framework.ui.widget.recyclerview.sticky;

/**
 * Tells the sticky decoration, for each adapter position, the title of the group it belongs to and
 * whether it starts or ends a group.
 */
public interface DecorationCallback {
    String getGroupTitle(int i);

    boolean isGroupEnd(int i);

    boolean isGroupStart(int i);
}
