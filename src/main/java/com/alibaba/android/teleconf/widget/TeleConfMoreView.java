/*
 * Builds a "more" label with a small red dot in its top-end corner, all in code. The dot starts
 * hidden, and showNewFlag and hideNewFlag only switch its visibility.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.teleconf.R;

/** The "more" menu of a conference page's title bar, with a dot while its entry is new to the user. */
public class TeleConfMoreView extends FrameLayout {

    private final View newFlag;

    public TeleConfMoreView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText(R.string.more);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        newFlag = new View(context);
        newFlag.setBackgroundResource(R.drawable.red_dot_icon);
        // 8dp turned to pixels by hand; at density 3 this is 24px, truncated toward zero.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(newFlag, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // Hidden at first, so the dot shows only after showNewFlag.
        newFlag.setVisibility(View.GONE);
    }

    public void showNewFlag() {
        newFlag.setVisibility(View.VISIBLE);
    }

    public void hideNewFlag() {
        newFlag.setVisibility(View.GONE);
    }
}
