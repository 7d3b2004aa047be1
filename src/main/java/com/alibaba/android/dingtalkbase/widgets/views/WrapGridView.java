/*
 * Grid that measures itself tall enough for all rows, and hands a release on empty space to a
 * separate click listener.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView as tall as all its rows (for use inside scrolling containers). A tap on the empty
 * area (no item under it) goes to the invalid-position listener.
 */
public class WrapGridView extends GridView {

    private View.OnClickListener mOnClickInvalidPosListener;

    public WrapGridView(Context context) {
        super(context);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickInvalidPosListener(View.OnClickListener listener) {
        mOnClickInvalidPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets GridView measure every row. Shifting right by 2 keeps
        // the size within the bits a MeasureSpec leaves beside its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A release outside any item on an enabled grid goes to the listener and is consumed, so
        // the grid's own handling of that release is skipped.
        if (mOnClickInvalidPosListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) {
            mOnClickInvalidPosListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
