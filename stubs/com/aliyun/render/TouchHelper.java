/*
 * Stand-in for com.aliyun.render.TouchHelper (the maker's VR video render SDK; not served).
 * In touch mode a drag turns the view: horizontal moves change the sphere's deltaX, vertical
 * moves its deltaY.
 */
package com.aliyun.render;

import android.view.MotionEvent;

import com.aliyun.render.constant.AliyunVRMode;
import com.aliyun.render.utils.StatusHelper;

public class TouchHelper {
    /** Told of taps on the VR view. */
    public interface OnTapListener {
        void onTap(MotionEvent event);
    }

    private static final float DEGREES_PER_PIXEL = 0.2f;

    private final StatusHelper mStatusHelper;
    private final AliyunVRRender mRender;
    private final OnTapListener mTapListener;
    private boolean mTouchEnabled = true;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;

    public TouchHelper(StatusHelper statusHelper, AliyunVRRender render, OnTapListener tapListener) {
        mStatusHelper = statusHelper;
        mRender = render;
        mTapListener = tapListener;
    }

    public void setTouchTotalSwitch(boolean enable) {
        mTouchEnabled = enable;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || event == null || mRender == null) {
            return false;
        }
        AliyunVRMode mode = mStatusHelper == null ? null : mStatusHelper.getAliyunVRInteractiveMode();
        boolean touchMode = mode == AliyunVRMode.TOUCH || mode == AliyunVRMode.MOTION_WITH_TOUCH;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = event.getX();
                mLastY = mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode) {
                    AliyunVRRender.SpherePlugin sphere = mRender.getSpherePlugin();
                    sphere.setDeltaX(sphere.getDeltaX() + (event.getX() - mLastX) * DEGREES_PER_PIXEL);
                    sphere.setDeltaY(sphere.getDeltaY() + (event.getY() - mLastY) * DEGREES_PER_PIXEL);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mTapListener != null && Math.abs(event.getX() - mDownX) < 10 && Math.abs(event.getY() - mDownY) < 10) {
                    mTapListener.onTap(event);
                }
                return true;
            default:
                return false;
        }
    }
}
