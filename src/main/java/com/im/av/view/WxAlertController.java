package com.im.av.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pnf.dex2jar9;

import unnamed.R;

/**
 * 重载AlertController，
 * 设置各种导致CanceledOnTouchOutside失效的flag，
 * 以及其他子View isFocusable都置为false 只保留父View[edittext]是focus
 * android 点击外部取消dialog
 */
public final class WxAlertController {
    Window window;
    CharSequence title;
    CharSequence message;
    protected boolean forceInverseBackground;
    View customTitleView;
    View customView;
    boolean viewSpacingSpecified = false;
    int viewSpacingLeft;
    int viewSpacingTop;
    int viewSpacingRight;
    int viewSpacingBottom;
    Button buttonPositive;
    CharSequence positiveText;
    private Message positiveMessage;
    Button buttonNegative;
    CharSequence negativeText;
    private Message negativeMessage;
    Button buttonNeutral;
    CharSequence neutralText;
    private Message neutralMessage;
    ScrollView scrollView;
    int iconId;
    Drawable iconDrawable;
    ImageView iconView;
    TextView titleView;
    TextView messageView;

    View parentPanel;
    View centerPanel;

    /**
     * Returns whether the view or any of its descendants is a text editor.
     */
    static boolean hasTextEditor(View v) {
        boolean onCheckIsTextEditor = v.onCheckIsTextEditor();
        if (!onCheckIsTextEditor) {
            if (v instanceof ViewGroup) {
                ViewGroup viewgroup = (ViewGroup)v;
                for (int i = viewgroup.getChildCount() - 1; i >= 0; i--) {
                    if (hasTextEditor(viewgroup.getChildAt(i))) return true;
                }

            }
            return false;
        } else {
            return onCheckIsTextEditor;
        }
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     * 
     * @param whichButton Which button, can be one of
     *            {@link DialogInterface.BUTTON_POSITIVE}, {@link DialogInterface.BUTTON_NEUTRAL},
     *            or {@link DialogInterface.BUTTON_NEGATIVE}
     * @param text The text to display in positive button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @param msg The {@link Message} to be sent when clicked.
     */
    public final void setButtonInternal(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);

        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    public final void setForceInverseBackground(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    void centerButton(Button button) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
        View leftSpacer = window.findViewById(R.id.leftSpacer);
        leftSpacer.setVisibility(View.VISIBLE);
        View rightSpacer = window.findViewById(R.id.rightSpacer);
        rightSpacer.setVisibility(View.VISIBLE);
    }

    private Handler mHandler;

    public static class RecycleListView extends ListView {
        boolean recycleOnMeasure = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
