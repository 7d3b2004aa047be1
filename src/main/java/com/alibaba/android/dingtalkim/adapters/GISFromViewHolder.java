/*
 * Location message holder that uses the chatting_item_from layout with the chatting_item_from_gis
 * stub, relying on GISViewHolder for the map image, location text and cover click. Its two child
 * hooks add nothing beyond the dispatch check.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GISFromViewHolder extends GISViewHolder {
    private static transient IpChange $ipChange;

    public GISFromViewHolder(boolean isOtoConv) {
        super(isOtoConv);
    }

    @Override
    protected void displayChildViews(Activity activity, Message msg, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57701")) {
            ipChange.ipc$dispatch("57701", new Object[]{this, activity, msg, Integer.valueOf(position)});
        }
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57711") ? ((Integer) ipChange.ipc$dispatch("57711", new Object[]{this})).intValue() : R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57717") ? ((Integer) ipChange.ipc$dispatch("57717", new Object[]{this})).intValue() : R.layout.chatting_item_from_gis;
    }

    @Override
    protected void initChildViews(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57719")) {
            ipChange.ipc$dispatch("57719", new Object[]{this, view});
        }
    }
}
