/*
 * A page in the page stack, holding its name and an int priority. The nested Priority enum mirrors
 * the PagePriority constants, so a caller can pass a typed value's priority field.
 */
package com.calteno.open.seer.adapter.page;

import androidx.annotation.NonNull;

import com.calteno.open.seer.annotation.PagePriority;

/**
 * 页面栈中的一个页面：名称与层级优先级
 */
public class PageNode {

    public enum Priority {
        IGNORE(PagePriority.IGNORE),
        ROOT(PagePriority.ROOT),
        PAGE1(PagePriority.PAGE1),
        PAGE2(PagePriority.PAGE2),
        PAGE3(PagePriority.PAGE3),
        PAGE4(PagePriority.PAGE4),
        PAGE5(PagePriority.PAGE5);

        public final int priority;

        Priority(int priority) {
            this.priority = priority;
        }
    }

    public final String pageName;
    /**
     * A plain int rather than the enum, so any PagePriority value can be stored; IGNORE is the
     * only value this class checks.
     */
    public final int priority;

    public PageNode(@NonNull String pageName, int priority) {
        this.pageName = pageName;
        this.priority = priority;
    }

    /**
     * 被标记为忽略的页面不进入页面栈
     */
    public boolean isIgnored() {
        return priority == PagePriority.IGNORE;
    }

    @NonNull
    @Override
    public String toString() {
        // A page named Home with priority 1 prints as Home(1).
        return pageName + "(" + priority + ")";
    }
}
