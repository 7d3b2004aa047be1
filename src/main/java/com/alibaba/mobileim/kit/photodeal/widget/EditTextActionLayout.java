/*
 * Full-screen text input over the picture, hidden until onBeginAddText fills the field, applies
 * the current colour, shows it and asks for the soft keyboard. The edit ends on the keyboard's
 * Done action or on an outside call to notifyFinishEdit: the keyboard is hidden, the layer goes
 * away, and a trimmed, non-empty text is handed with the colour to the StopAddTextListener. The
 * colour comes from onColorPick and is kept between edits.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 文字输入层：开始添加文字时弹出输入框，结束时把文字交给贴纸层
 */
public class EditTextActionLayout extends FrameLayout implements BeginAddTextListener,
        ColorPickListener {


    private final EditText editText;
    private StopAddTextListener mStopAddTextListener;
    /**
     * Colour of the text being typed, also sent with the finished text.
     */
    private int color = Color.WHITE;

    public EditTextActionLayout(Context context) {
        this(context, null);
    }

    public EditTextActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(24);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine(false);
        // A raw text type without the multi-line flag lets the keyboard show Done while
        // setSingleLine(false) keeps the text wrapping.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                notifyFinishEdit();
                return true;
            }
            return false;
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setBackgroundColor(0xaa000000);
        setVisibility(View.GONE);
    }

    public void setmStopAddTextListener(StopAddTextListener listener) {
        this.mStopAddTextListener = listener;
    }

    @Override
    public void onBeginAddText(String initialText) {
        editText.setText(initialText == null ? "" : initialText);
        // The cursor goes to the end, so editing an existing text appends to it.
        editText.setSelection(editText.getText().length());
        editText.setTextColor(color);
        setVisibility(View.VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Ends the open edit, if any: hides the input and hands a non-empty text on. */
    public void notifyFinishEdit() {
        // Visibility is the "edit open" flag, so a second call, or Done after an outside finish,
        // delivers nothing twice.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        setVisibility(View.GONE);
        // Text that is only whitespace trims to empty and is dropped without calling the listener.
        String text = editText.getText().toString().trim();
        editText.setText("");
        if (!TextUtils.isEmpty(text) && mStopAddTextListener != null) {
            mStopAddTextListener.onStopAddText(text, color);
        }
    }

    @Override
    public void onColorPick(int color) {
        this.color = color;
        // Also recolours the field right away when a colour is picked during an edit.
        editText.setTextColor(color);
    }
}
