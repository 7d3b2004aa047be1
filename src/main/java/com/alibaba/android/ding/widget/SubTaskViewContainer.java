/*
 * Builds the sub task block lazily: init creates a hidden summary line above a vertical row
 * container once, guarded by initialized. setSubTasks and setMeetingSummary both call init first,
 * so they work in either order and on a view that was never set up. Replacing the list detaches
 * every old row's observer before the rows are dropped, then adds one SubTaskDetailView for each
 * non-null sub task.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;

/**
 * The sub task block of a task or meeting detail: the meeting summary line (meetings only) and a
 * {@link SubTaskDetailView} row for each sub task, in {@link #container}.
 */
public class SubTaskViewContainer extends LinearLayout {
    public boolean initialized;
    public ObjectDing ding;
    public LinearLayout container;
    private TextView summaryText;

    public SubTaskViewContainer(Context context) {
        super(context);
    }

    public SubTaskViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Repeated calls return here, so the summary and container are added only once.
        if (initialized) {
            return;
        }
        setOrientation(VERTICAL);
        summaryText = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        summaryText.setPadding(padding, padding / 2, padding, padding / 2);
        summaryText.setTextColor(Color.DKGRAY);
        summaryText.setVisibility(View.GONE);
        addView(summaryText);
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        addView(container);
        initialized = true;
    }

    public void setSubTasks(List<ObjectDing> subTasks) {
        init();
        // Detaches each old row from its sub task first; without this, removed rows would keep
        // receiving change callbacks.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SubTaskDetailView) {
                ((SubTaskDetailView) child).unregisterObserver(((SubTaskDetailView) child).observer);
            }
        }
        container.removeAllViews();
        // A null list leaves the block empty after the old rows are cleared.
        if (subTasks == null) {
            return;
        }
        for (ObjectDing subTask : subTasks) {
            // Null entries are skipped, so the row count can be lower than the list size.
            if (subTask != null) {
                SubTaskDetailView row = new SubTaskDetailView(getContext());
                row.setSubTask(subTask);
                container.addView(row);
            }
        }
    }

    public void setMeetingSummary(String summary) {
        init();
        // Null is shown as empty text, and an empty or null summary hides the line.
        summaryText.setText(summary == null ? "" : summary);
        summaryText.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }
}
