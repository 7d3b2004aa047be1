/*
 * Global layout listener that removes itself after the first layout pass and clears the activity
 * field. onDestroy removes the listener only while that field is non-null, so the listener is not
 * removed a second time.
 */
package com.alibaba.android.oa.activity;

import android.view.ViewTreeObserver;

import com.pnf.dex2jar6;

final class AttendanceHomeActivity$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$5(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (this.activity.layoutListener != null) {
            this.activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this.activity.layoutListener);
            this.activity.layoutListener = null;
        }
    }
}
