/*
 * Intercepts touches on a scrolled parent view and forwards those that begin inside a container
 * view's hit rectangle to a WebEventProducer, with the container's offset within the visible area.
 * Pointer ids that go down inside the rectangle are kept in mHackedEventSet, and each later event
 * whose action pointer is in that set is forwarded and consumed until that pointer lifts or the
 * gesture is cancelled. update must run first to set the container and producer; until then, or
 * once the producer is collected, events are left unhandled.
 */
package com.alipay.mobile.tinycanvas.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class HackedScrollTouchListener implements View.OnTouchListener{
    /**
     * Held weakly so this listener does not keep the producer alive; empty until update, so
     * onTouch returns false.
     */
    private WeakReference<WebEventProducer> mEventProducer = new WeakReference<>(null);
    private View mContainerView;
    private Rect tempViewHitRect = new Rect();
    /**
     * The container's top-left within v's visible area, computed again on each event and passed
     * with every dispatch.
     */
    private float curOffsetX,curOffsetY;
    private Set<Integer> mHackedEventSet = new HashSet<>();
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mContainerView==null||mEventProducer==null||mEventProducer.get()==null) {
            return false;
        }
        // getHitRect reports bounds in the parent's content coordinates, so the touch point is
        // shifted by v's scroll before the test. Example: scrollY 300 and touch y 50 give realY
        // 350, inside a rect spanning 320 to 600, and curOffsetY is 320 - 300 = 20.
        mContainerView.getHitRect(tempViewHitRect);
        int offX = v.getScrollX();
        int offY = v.getScrollY();
        curOffsetX =  tempViewHitRect.left - offX;
        curOffsetY  =  tempViewHitRect.top - offY;
        int realX = (int) event.getX() + offX;
        int realY = (int) event.getY() + offY;
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            if (tempViewHitRect.contains(realX, realY)) {
                // On ACTION_DOWN the first pointer is always at index 0.
                mHackedEventSet.add(event.getPointerId(0));
                mEventProducer.get().dispatchEvent(event,curOffsetX,curOffsetY);
                return true;
            }
        } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            int idx = event.getActionIndex();
            realX = (int) event.getX(idx) + offX;
            realY = (int) event.getY(idx) + offY;
            if (tempViewHitRect.contains(realX, realY)) {
                mEventProducer.get().dispatchEvent(event,curOffsetX,curOffsetY);
                mHackedEventSet.add(event.getPointerId(idx));
                return true;
            }
        } else {
            // For ACTION_MOVE the action index is 0, so the first pointer's id alone decides
            // whether a multi-pointer move is forwarded.
            int idx = event.getActionIndex();
            int pointId = event.getPointerId(idx);
            //不在Hack出来的Set里面，不Hack
            if (!mHackedEventSet.contains(pointId)) {
                // A cancel for an untracked pointer still empties the set, so no id outlives a
                // cancelled gesture.
                if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    mHackedEventSet.clear();
                }
                return false;
            }
            mEventProducer.get().dispatchEvent(event,curOffsetX,curOffsetY);
            //手指抬起或取消，从Hack出来的Set里面去除
            if (actionMasked == MotionEvent.ACTION_CANCEL) {
                mHackedEventSet.clear();
            } else if ((actionMasked == MotionEvent.ACTION_POINTER_UP)
                    || (actionMasked == MotionEvent.ACTION_UP)) {
                mHackedEventSet.remove(pointId);
            }

            return true;
        }
        return false;
    }

    /**
     * Package-private, so only code in this package creates instances.
     */
    HackedScrollTouchListener(){}
    public void update(View containerView, WebEventProducer eventDispatcher){
        mContainerView = containerView;
        mEventProducer = new WeakReference<>(eventDispatcher);
    }

}
