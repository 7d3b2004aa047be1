/*
 * Maps a DebugWidgetType to a newly built CommonEntryWidget whose title names the action and whose
 * tap goes to the caller's listener. Every call makes a new view, and nothing is cached.
 */
package com.alibaba.android.uc.business.debug.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.business.debug.event.WindowDebugger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DebugWidgetFactory {

    private static transient /* synthetic */ IpChange $ipChange;

    public static View create(Context context,
                              DebugWidgetType type, View.OnClickListener onClickListener) {
        if (AndroidInstantRuntime.support(
                $ipChange, "80392")) {
            return (View) $ipChange
                    .ipc$dispatch("80392", new Object[]{context, type, onClickListener});
        }
        CommonEntryWidget t = null;
        // A type with no case here leaves t null, and null is returned, so callers must check
        // before adding the view.
        switch (type) {
            case UPDATE_CHANNELS:
                t = new CommonEntryWidget.Builder(context)
                        .setTitle("更新频道")
                        .setClickListener(onClickListener)
                        .build();
                break;
            case SWITCH_WINDOW_TYPE:
                t = new CommonEntryWidget.Builder(context)
                        .setTitle(WindowDebugger.getWindowTypeString())
                        .setClickListener(onClickListener)
                        .build();
                break;
            case CLEAR_CHANNEL_ARTICLES:
                t = new CommonEntryWidget.Builder(context)
                        .setTitle("清空频道所有数据")
                        .setClickListener(onClickListener)
                        .build();
                break;
            default:
                break;
        }
        return t;
    }
}
