/*
 * An EditText that shows a clear icon at its right edge while it is focused and holds text, and
 * empties the field when that icon is tapped. init puts this object into the view's own touch and
 * focus slots and registers it for text changes. The public touch and focus setters are overridden
 * to store the caller's listeners, which run after the widget's own handling. The icon is drawn as
 * the right compound drawable, index 2 of getCompoundDrawables(), and onTouch tests that slot to
 * see whether the icon is showing.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearableEditText extends EditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcherAdapter.TextWatcherListener {

    /**
     * Icon shown in the right drawable slot; kept here so it can be removed and put back without
     * losing it.
     */
    private Drawable clearDrawable;
    private boolean clearable = true;
    private Listener listener;
    /**
     * Listener passed to setOnFocusChangeListener, called after the icon is updated, because the
     * real focus slot holds this object.
     */
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Listener passed to setOnTouchListener; it only receives touches outside the icon zone, or
     * all touches while the icon is hidden.
     */
    private View.OnTouchListener touchListener;


    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right drawable from XML becomes the clear icon; the system icon is only the fallback.
        clearDrawable = getCompoundDrawables()[2];

        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.presence_offline);
        }

        // Bounds add 4 px to each intrinsic size, so a 40x40 icon occupies 44x44.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() + 4, clearDrawable.getIntrinsicHeight() + 4);

        // Starts hidden, which also removes any right drawable from XML until the icon is needed.
        setClearIconVisible(false);

        // super is used because the overridden setters would only store this object and never
        // register it.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcherAdapter(this, this));
    }

    public boolean isClearAble() {
        return clearable;
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(EditText editText, String s) {
        // Unfocused fields keep the icon hidden, which matches onFocusChange hiding it on focus
        // loss.
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(s));
        }
    }

    /**
     * 当按下的位置在 EditText的宽度 - 右边距 - 图标的宽度 - 20 的右侧时，就算点击了清除图标，竖直方向没有考虑
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final Drawable x = getCompoundDrawables()[2];
        if (x != null) {
            int padding = 20;
            // The zone starts at width minus right padding minus icon width minus 20, e.g. 600 -
            // 16 - 40 - 20 = 524, so a touch at x = 530 hits it.
            float xPosition = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth() - padding;
            boolean onWidgetZone = event.getX() > xPosition;
            if (onWidgetZone) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.setText("");
                    if (listener != null) {
                        listener.didClearText();
                    }

                }
                // Every event in the zone is consumed, DOWN and MOVE included, while the text is
                // cleared only on UP.
                return true;
            }

        }

        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        }

        return false;

    }

    public void setClearAble(boolean clearable) {
        this.clearable = clearable;

        // Only a focused field is refreshed; when disabled, setClearIconVisible hides the icon
        // whatever the text.
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(getText().toString()));
        }
    }

    /**
     * A null drawable is ignored; a new one shows only at the next visibility update.
     */
    public void setClearDrawable(Drawable drawable) {
        if (drawable != null) {
            clearDrawable = drawable;
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() + 4, clearDrawable.getIntrinsicHeight() + 4);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {

        visible = (clearable && visible);

        Drawable right = visible ? clearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusChangeListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    public interface Listener {
        void didClearText();
    }
}
