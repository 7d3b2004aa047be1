/*
 * Shows a centred dialog built from an inflated layout holding a message and three tappable text
 * views: left, middle and right. Callers fill in the text, colours and click listeners through the
 * setters, and none of the setters dismisses the dialog. The first back-key press is swallowed,
 * and a touch outside the dialog does not cancel it.
 */
package cn.alrebex.android.videorecorder.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.alrebex.android.videorecorder.R;

public class NewDialog extends Dialog {

    private TextView messageView;
    private TextView leftView;
    private TextView rightView;
    private TextView middleView;

    public NewDialog(Activity context) {
        super(context, R.style.customDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.taorecorder_dialog_layout, null);
        // The views are looked up before setContentView, so the setters work as soon as the
        // constructor returns.
        messageView = (TextView) layout.findViewById(R.id.tv_msg);
        leftView = (TextView) layout.findViewById(R.id.tv_left);
        rightView = (TextView) layout.findViewById(R.id.tv_right);
        middleView = (TextView) layout.findViewById(R.id.tv_middle);
        setContentView(layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back-key down event; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLeftMsg(String msg) {
        leftView.setText(msg);
    }

    public void setLeftMsgColor(int color) {
        leftView.setTextColor(color);
    }

    public void setLeftMsgListener(android.view.View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE, not a boolean.
     */
    public void setLeftMsgVisible(int isVisible) {
        leftView.setVisibility(isVisible);
    }

    public void setMiddleMsg(String msg) {
        middleView.setText(msg);
    }

    public void setMiddleMsgListener(android.view.View.OnClickListener listener) {
        middleView.setOnClickListener(listener);
    }

    public void setMsg(String msg) {
        messageView.setText(msg);
    }

    public void setRightMsg(String msg) {
        rightView.setText(msg);
    }

    public void setRightMsgColor(int color) {
        rightView.setTextColor(color);
    }

    public void setRightMsgListener(android.view.View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

}
