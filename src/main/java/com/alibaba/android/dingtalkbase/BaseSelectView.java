/*
 * Keeps the items and the row views in two lists, index for index. setData replaces the items and
 * rebuilds every row. A tap only moves selectIndex and restyles the rows through refreshChecks, so
 * no rows are recreated on selection. selectIndex is -1 when nothing is chosen, otherwise a valid
 * index.
 */
package com.alibaba.android.dingtalkbase;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical single-choice list: one row per item, the selected row marked with a check. An
 * Integer item naming a string resource shows that string; any other item shows its toString().
 * With checkable off the rows only display and taps change nothing.
 */
public class BaseSelectView extends LinearLayout {

    private final List<Object> items = new ArrayList<Object>();
    private final List<TextView> rows = new ArrayList<TextView>();
    private int selectIndex = -1;
    private boolean checkable = true;

    public BaseSelectView(Context context) {
        this(context, null);
    }

    public BaseSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the items with the one at selectIndex chosen (out of range chooses none).
     */
    public void setData(List<?> data, int selectIndex, boolean checkable) {
        // The row listeners read this field at tap time.
        this.checkable = checkable;
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // An out-of-range index becomes -1: with three items, 3 and -2 both give -1 and no row is
        // checked.
        this.selectIndex = selectIndex >= 0 && selectIndex < items.size() ? selectIndex : -1;
        rebuild();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Old rows are removed first so repeated setData calls never stack rows; each listener
     * captures its own final index.
     */
    private void rebuild() {
        removeAllViews();
        rows.clear();
        Context context = getContext();
        int padding = dp(16);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(textOf(items.get(i)));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(48));
            row.setPadding(padding, 0, padding, 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkable) {
                        selectIndex = index;
                        refreshChecks();
                    }
                }
            });
            rows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshChecks();
    }

    /**
     * Puts the platform checkbox drawable at the end of the selected row only and clears it on the
     * rest; with -1, every row is cleared.
     */
    private void refreshChecks() {
        for (int i = 0; i < rows.size(); i++) {
            TextView row = rows.get(i);
            boolean selected = i == selectIndex;
            row.setSelected(selected);
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? android.R.drawable.checkbox_on_background : 0, 0);
        }
    }

    /**
     * An Integer is read as a string resource only when its type name is string. Another resource
     * type, or an int that names no resource, shows as its number, so 5 shows "5". null shows as
     * empty text.
     */
    private CharSequence textOf(Object item) {
        if (item instanceof Integer) {
            int id = (Integer) item;
            try {
                Resources res = getResources();
                if ("string".equals(res.getResourceTypeName(id))) {
                    return res.getText(id);
                }
            } catch (Resources.NotFoundException e) {
                // not a resource id: shown as a number
            }
        }
        return item == null ? "" : String.valueOf(item);
    }

    /**
     * Same truncating dp-to-pixel conversion: 16 dp at density 3 gives 48 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
