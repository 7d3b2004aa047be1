package com.alibaba.dingtalk.cspace.listbase;

import android.content.Context;

import java.util.List;

/**
 * List adapter of the drive's list pages (CSpaceListBaseFragment). Adds the list mode the page
 * switches between (1 browse, 2 edit/select) to {@link ArrayListAdapter}; subclasses draw their
 * rows for the current mode.
 */
public abstract class CSpaceListBaseAdapter<T> extends ArrayListAdapter<T> {

    protected int mListMode = 1;

    public CSpaceListBaseAdapter(Context context) {
        super(context);
    }

    public CSpaceListBaseAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public void setMode(int mode) {
        this.mListMode = mode;
    }

    public int getMode() {
        return mListMode;
    }
}
