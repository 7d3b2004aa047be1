/*
 * Gesture listener whose only effect is in onScroll, which calls setKeyboardHidden(false) on the
 * activity. Every callback that returns a value returns false, so none consumes the gesture. Down,
 * fling, long-press, show-press and single-tap events have no other effect.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pnf.dex2jar6;

final class ChatMsgV2Activity$47 implements GestureDetector.OnGestureListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$47(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final boolean onDown(final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(final MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float distanceX, final float distanceY) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        // This runs on each scroll callback, not once per gesture, so one drag can call it many
        // times.
        this.this$0.setKeyboardHidden(false);
        return false;
    }

    @Override
    public final void onShowPress(final MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent motionEvent) {
        return false;
    }
}
