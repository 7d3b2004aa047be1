package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChoiceItem;

/**
 * A row of actions (such as the footer of the mail list in edit mode): one item view per
 * {@link ChoiceItem}, made by the subclass, showing the item's icon and title; a tap reports the
 * item to the listener.
 */
public abstract class AbsHActionLayout extends LinearLayout {

    /** Told which action was tapped. */
    public interface OnMenuItemClickListener {

        void onMenuItemClick(ChoiceItem item);
    }

    private final List<ChoiceItem> items = new ArrayList<>();

    private OnMenuItemClickListener listener;

    public AbsHActionLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AbsHActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public AbsHActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** A new, empty view for one action. */
    protected abstract View createItemView(Context context);

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public List<ChoiceItem> getItems() {
        return new ArrayList<>(items);
    }

    /** Shows the actions in order, replacing the ones shown. */
    public void setItems(List<ChoiceItem> newItems) {
        removeAllViews();
        items.clear();
        if (newItems == null) {
            return;
        }
        for (final ChoiceItem item : newItems) {
            if (item == null) {
                continue;
            }
            items.add(item);
            View view = createItemView(getContext());
            bindItemView(view, item);
            view.setOnClickListener(new ItemClickListener(item));
            addView(view);
        }
    }

    /** Fills the view with the item's icon and title. */
    protected void bindItemView(View view, ChoiceItem item) {
        if (view instanceof TextView) {
            ((TextView) view).setText(item.title);
            return;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        if (group instanceof LinearLayout) {
            ((LinearLayout) group).setGravity(Gravity.CENTER);
        }
        if (item.iconRes != 0) {
            TextView icon = new TextView(getContext());
            icon.setText(item.iconRes);
            icon.setGravity(Gravity.CENTER);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            group.addView(icon);
        }
        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        group.addView(title);
    }

    final class ItemClickListener implements OnClickListener {
        private final ChoiceItem item;

        ItemClickListener(ChoiceItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMenuItemClick(item);
            }
        }
    }
}
