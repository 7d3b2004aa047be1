/*
 * Builds a no-title dialog that cancels on an outside touch, showing a drawn white triangle above
 * a 180dp-wide white rounded list filled by the subclass's adapter. onCreate builds the views and
 * pins the window to the top end corner, with a transparent background and no dimming. onStart
 * runs on each show and moves the window below the anchor given to show(View). Tapping a row
 * forwards the tap to the listener set by setOnItemClickListener and then dismisses the dialog. A
 * plain show() reuses the last stored anchor; with no anchor, the window stays in the top end
 * corner.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Drop-down menu dialog: a small up-pointing arrow over a rounded list, placed under an anchor
 * view (or at the top right without one). Subclasses supply the list adapter.
 */
public abstract class ListViewWithArrowDialog extends Dialog {

    /**
     * Anchor from the latest show(View); later plain show() calls reuse it, and null skips the
     * positioning in onStart.
     */
    private View mAnchor;
    private AdapterView.OnItemClickListener mItemClickListener;

    public ListViewWithArrowDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Called from onCreate, so the returned adapter is bound when the content is first built.
     */
    protected abstract BaseAdapter getAdapter();

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Shows the menu under the anchor.
     */
    public void show(View anchor) {
        // Stored before show() because show runs onStart, which reads it.
        mAnchor = anchor;
        show();
    }

    /**
     * Converts dp to px by screen density, truncating the result; e.g. 14dp at density 3 gives
     * 42px.
     */
    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null && mAnchor != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            int[] location = new int[2];
            mAnchor.getLocationOnScreen(location);
            // Top of the dialog sits at the anchor's bottom edge on screen; e.g. anchor top 100
            // and height 48 give y 148.
            lp.y = location[1] + mAnchor.getHeight();
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // With END gravity, x counts from the right screen edge, so this aligns the dialog's
            // right edge with the anchor's right edge; e.g. screen 1080, anchor left 980, width 80
            // gives x 20, and it is clamped to 0 if the anchor runs past the edge.
            lp.x = Math.max(0, screenWidth - (location[0] + mAnchor.getWidth()));
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // END gravity right-aligns the arrow over the right part of the list.
        root.setGravity(Gravity.END);

        View arrow = new View(context) {
            private final android.graphics.Paint mPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(android.graphics.Canvas canvas) {
                mPaint.setColor(Color.WHITE);
                android.graphics.Path path = new android.graphics.Path();
                // Apex at top centre and base along the bottom, so the triangle points up toward
                // the anchor.
                path.moveTo(getWidth() / 2f, 0);
                path.lineTo(getWidth(), getHeight());
                path.lineTo(0, getHeight());
                path.close();
                canvas.drawPath(path, mPaint);
            }
        };
        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(dp(14), dp(7));
        // The arrow is 14dp wide, so its tip sits 16 + 7 = 23dp from the list's right edge.
        arrowLp.rightMargin = dp(16);
        root.addView(arrow, arrowLp);

        ListView list = new ListView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(4));
        list.setBackground(bg);
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
                // Dismisses after every tap, whether or not a listener is set.
                dismiss();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(dp(180), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Transparent so only the arrow and the rounded list are visible, not the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // No dimming of the screen behind the menu.
            lp.dimAmount = 0f;
            // The position under the anchor is set in onStart, which runs on every show.
            window.setAttributes(lp);
        }
    }
}
