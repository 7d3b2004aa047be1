/*
 * A RecyclerView that never takes focus, in touch mode or otherwise; both constructors end in the
 * two-argument one, which turns both focus flags off.
 */
package com.alibaba.android.uc.base.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class UnFocusableRecyclerView extends RecyclerView {
    public UnFocusableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public UnFocusableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setFocusable(false);
        setFocusableInTouchMode(false);
    }
}
