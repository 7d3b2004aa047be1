/*
 * Maps a float-window type to its view holder; only FEEDS has one, so any other type yields null
 * and callers must check for it.
 */
package com.alibaba.android.dingtalkim.onebox.floatwindow.viewholder;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;

public class FloatWindowViewHolderFactory {

    public static AbsFloatWindowViewHolder createViewHolder(int type) {
        if (type == FloatWindowObject.FloatWindowType.FEEDS.type) {
            return new FeedsFloatWindowViewHolder();
        }
        return null;
    }
}
