/*
 * Attaches an integer priority to each feed page kind; IGNORE is negative.
 */
package com.alibaba.android.uc.business.tracker;

public enum FeedsPagePriority {
    IGNORE(-100),
    ACTIVITY(1),
    WINDOW(2),
    CHANNEL(3),
    POPUP(4);
    
    public int priority;

    FeedsPagePriority(int priority) {
        this.priority = priority;
    }
}
