/*
 * An adapter with no rows: getCount returns 0, getItem and getView return null, and getItemId
 * returns 0. The exception is when the $ipChange hook handles the call, in which case the hook's
 * result is returned instead. A list given this adapter stays empty.
 */
package com.calteno.open.comment.module.widget.listview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BaseCommentWallViewAdapter extends BaseAdapter {
    private static transient IpChange $ipChange;

    @Override // android.widget.Adapter
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "11427")) {
            return ((Integer) $ipChange.ipc$dispatch("11427", new Object[]{this})).intValue();
        }
        // With zero rows, ListView never asks for views, so the null returns below are not reached
        // through a list.
        return 0;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "11472")) {
            return $ipChange.ipc$dispatch("11472", new Object[]{this, Integer.valueOf(position)});
        }
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        if (AndroidInstantRuntime.support($ipChange, "11534")) {
            return ((Long) $ipChange.ipc$dispatch("11534", new Object[]{this, Integer.valueOf(position)})).longValue();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "11623")) {
            return (View) $ipChange.ipc$dispatch("11623", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        return null;
    }
}
