/*
 * Maps a seek bar type to a bar view, creating a SeekTouchBarWithText only for SEEK_BAR_TYPE,
 * after first deferring to ipc$dispatch when AndroidInstantRuntime.support accepts its key.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.view.bar;

import android.content.Context;

import com.alibaba.android.uc.framework.ui.widget.seekbar.SeekTouchBarWithText;
import com.alibaba.android.uc.framework.ui.widget.seekbar.view.SeekBarConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SeekBarBarFactory {
    private static transient IpChange $ipChange;

    public static BaseSeekBarView getBar(Context context, int i) {
        IpChange ipChange = $ipChange;
        // Any type other than 1 yields null, so callers must handle a missing bar; a default
        // SeekBarConfig has type 1 and so gets the text bar.
        return AndroidInstantRuntime.support(ipChange, "93733") ? (BaseSeekBarView) ipChange.ipc$dispatch("93733", new Object[]{context, Integer.valueOf(i)}) : SeekBarConfig.SEEK_BAR_TYPE != i ? null : new SeekTouchBarWithText(context);
    }
}
