/*
 * Shows one sub task as a padded text row that is struck through and grey once finished, and black
 * otherwise. setSubTask moves the row's observer from the previous sub task to the new one and
 * then binds. Each reported change posts bind to the main handler, so the text and style are read
 * again from the sub task. A tap opens the sub task's detail only when the view's context is an
 * Activity.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;

import unnamed.DingNavigator;
import unnamed.MainHandler;
import unnamed.ValueObservable;

/**
 * One sub task row under a task or meeting detail: its text, struck through once finished. It
 * follows changes of the sub task while shown ({@link #observer}); a tap opens the sub task.
 */
public class SubTaskDetailView extends TextView {
    private ObjectDing subTask;

    /**
     * The reported value is ignored, because bind reads everything from the sub task again;
     * posting it keeps all view updates on the main thread whichever thread reports the change.
     */
    public final ValueObservable.Observer<Integer> observer = new ValueObservable.Observer<Integer>() {
        @Override
        public void onChanged(Integer value) {
            MainHandler.getInstance().post(SubTaskDetailView.this::bind);
        }
    };

    public SubTaskDetailView(Context context) {
        super(context);
        // Converts 12dp to pixels for the current density; at density 2 this gives 24px left and
        // right and 12px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs an Activity, so a row built on a plain Context does nothing on
                // tap.
                if (subTask != null && getContext() instanceof Activity) {
                    DingNavigator.openDingDetail((Activity) getContext(), String.valueOf(subTask.getDingId()), subTask.bizType, null, true);
                }
            }
        });
    }

    public void setSubTask(ObjectDing ding) {
        // This must run before the field is reassigned, because unregisterObserver reads subTask;
        // otherwise the old sub task would keep updating this row.
        if (subTask != null) {
            unregisterObserver(observer);
        }
        subTask = ding;
        if (subTask != null) {
            subTask.addObserver(observer);
        }
        bind();
    }

    public void unregisterObserver(ValueObservable.Observer<Integer> observer) {
        if (subTask != null) {
            subTask.removeObserver(observer);
        }
    }

    void bind() {
        if (subTask == null) {
            setText("");
            return;
        }
        ObjectDingContent content = subTask.getContent();
        // Only text content is shown; any other content type, or missing text, leaves the row
        // empty.
        String text = content instanceof ObjectDingContent.ContentText ? ((ObjectDingContent.ContentText) content).getTextContent() : null;
        setText(text != null ? text : "");
        boolean done = subTask.getFinishStatus() == ObjectDing.FinishStatus.FINISHED;
        // Adds or clears only the strike-through bit, so the paint's other flags are kept.
        setPaintFlags(done ? getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        setTextColor(done ? Color.GRAY : Color.BLACK);
    }
}
