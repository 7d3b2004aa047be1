package com.alibaba.android.dingtalkim.onebox.floatwindow;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;

import java.util.List;

/**
 * JSON kept in a conversation's "floatingWindow" extension: the floating windows (live, meeting,
 * ...) shown over the chat.
 */
public class FloatWindows {
    public List<FloatWindowObject> windows;
}
