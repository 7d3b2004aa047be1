/*
 * A transparent RelativeLayout that passes every touch to an optional gesture detector before
 * normal dispatch. This lets a preview wrapper react to taps anywhere inside it, even on children
 * that handle the touch themselves.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.dingtalk.cspace.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FilePreviewRootView extends RelativeLayout {
    private static transient /* synthetic */ IpChange $ipChange;

private GestureDetector gestureDetector;

    public FilePreviewRootView(Context context) {
        // Every constructor chains to the three-argument one, which sets the transparent
        // background.
        this(context, null);
    }

    public FilePreviewRootView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilePreviewRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.uidic_global_color_transparent));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55502")) {
            return ((Boolean)ipChange.ipc$dispatch("55502", new Object[]{this, ev})).booleanValue();
        }
        // 监听手势，主要是为了监听点击事件，以方便对转为全屏等操作
        if (gestureDetector != null) {
            // The detector's result is ignored and the event always continues to super, so
            // children still receive it.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any earlier detector; passing null stops touch forwarding.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55508")) {
            ipChange.ipc$dispatch("55508", new Object[]{this, gestureDetector});
            return;
        }
        this.gestureDetector = gestureDetector;
    }
}
