/*
 * Base list adapter whose items live in mList for subclasses to read; notifyChanged replaces the
 * contents and refreshes attached views.
 */
package com.alibaba.android.rimet.tools.autoadapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseAdapter<T> extends BaseAdapter {
    protected List<T> mList = null;

    public AbsBaseAdapter() {
        this.mList = new ArrayList();
    }

    /**
     * Copies the caller's items into the adapter's own list, so later edits to that list do not
     * show; null just empties it.
     */
    public void notifyChanged(List<T> list) {
        if(this.mList == null) {
            this.mList = new ArrayList();
        }

        this.mList.clear();
        if(list != null) {
            this.mList.addAll(list);
        }

        this.notifyDataSetChanged();
    }
}
