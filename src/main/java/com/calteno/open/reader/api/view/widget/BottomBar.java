package com.calteno.open.reader.api.view.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calteno.open.reader.R;

@Deprecated
public class BottomBar extends FrameLayout {
    private TextView mReadProgressView;

    /**
     * Create a new bottom bar with the given context.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public BottomBar(@NonNull Context context) {
        super(context);

        // Inflating with this as root attaches the layout's children to the bar, so the
        // read_progress lookup below finds its view.
        inflate(context, R.layout.bottom_bar, this);

        mReadProgressView = findViewById(R.id.read_progress);
    }

    public void setReadProgress(String progressDesc) {
        mReadProgressView.setText(progressDesc);
    }
}
