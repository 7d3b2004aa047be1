/*
 * Customizes a scrollable tab strip from its base class. Each tab is a padded, centered TextView
 * whose tag holds its index, and selection switches its color and makes its typeface bold. The
 * indicator is limited to a fixed width. The base class calls these hooks, and paintSelected and
 * paintUnSelect rely on the container's children being the TextViews built here, in index order.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkui.navigate.tab.DtScrollableTabView;
import com.alibaba.android.user.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class UserScrollableTabView extends DtScrollableTabView {

    /**
     * Fixed indicator width and horizontal tab padding, converted from dp to pixels for this
     * context.
     */
    private final int indicatorWidth = AndTools.dp2px(getContext(), 32f);
    private final int itemPadding = AndTools.dp2px(getContext(), 12f);

    public UserScrollableTabView(Context context) {
        super(context);
    }

    public UserScrollableTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserScrollableTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createTabItemView(String title, int index) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParam);
        textView.setText(title);
        // The index is stored as a boxed Integer tag and read back in the click handler, so the
        // same listener code serves every tab.
        textView.setTag(index);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem((Integer) v.getTag());
            }
        });
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setTextColor(ResHelper.getColor(R.color.user_common_color_88191F25));
        textView.setPadding(itemPadding, 0, itemPadding, 0);
        //设置文字大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    protected void paintSelected(int index) {
        // Casts the child at index to TextView, which holds because createTabItemView returns a
        // TextView for each tab.
        TextView textView = (TextView) mContainer.getChildAt(index);
        textView.setTextColor(ResHelper.getColor(R.color.color_E32416));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
    }

    @Override
    protected void paintUnSelect(int index) {
        TextView textView = (TextView) mContainer.getChildAt(index);
        textView.setTextColor(ResHelper.getColor(R.color.user_common_color_88191F25));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    @Override
    protected void setIndicator(float left, float scrollX) {
        // When the first value exceeds indicatorWidth, it is replaced by indicatorWidth and the
        // second value is shifted by half the difference, which centers the shorter bar; for
        // example, 100 and 64 give 64 and scrollX + 18.
        if (left < indicatorWidth) {
            super.setIndicator(left, scrollX);
        } else {
            super.setIndicator(indicatorWidth, scrollX + (left - indicatorWidth) / 2f);
        }
    }

    @Override
    protected void setItemViews() {
        super.setItemViews();
        // The indicator uses the same color resource as the selected tab text.
        mIndicator.setBackgroundResource(R.color.color_E32416);
    }
}
