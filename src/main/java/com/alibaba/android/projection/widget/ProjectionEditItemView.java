/*
 * A row view with an editable cast code field and a status area. updateDeviceState switches the
 * area's close button, progress spinner and running label to match a device's show type. The
 * constructor inflates the layout and sets up the field: input is capped at five characters,
 * limited to the characters listed in a string resource, and shown in upper case. Callers read and
 * write the code through getCastCode and setCastCode, attach their own text and editor-action
 * listeners, and call activate to focus the field and raise the keyboard.
 */
package com.alibaba.android.projection.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.projection.data.FocusDeviceObject;

import unnamed.ProjectionR;
import unnamed.MainHandler;

public class ProjectionEditItemView extends RelativeLayout{
    private static final String TAG = ProjectionEditItemView.class.getSimpleName();

    View deviceStatusView;
    View closeButton;
    ProgressBar loadingView;
    TextView runningText;
    EditText castCodeEdit;

    public ProjectionEditItemView(Context context) {
        this(context, null);
    }

    public ProjectionEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this layout, so
        // every findViewById call below depends on this line running first.
        LayoutInflater.from(context).inflate(ProjectionR.layout.layout_focus_running_device_edit_item, this, true);
        deviceStatusView = findViewById(ProjectionR.id.device_status);
        closeButton = findViewById(ProjectionR.id.device_close);
        // The close button empties the code and then hides itself; elsewhere only
        // updateDeviceState changes its visibility.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(castCodeEdit != null) {
                    castCodeEdit.setText("");
                }
                closeButton.setVisibility(GONE);
            }
        });
        loadingView = (ProgressBar)findViewById(ProjectionR.id.device_loading);
        runningText = (TextView)findViewById(ProjectionR.id.device_running);
        castCodeEdit = (EditText)findViewById(ProjectionR.id.device_cast_code);
        // Only the displayed text changes; the Editable keeps the characters as typed, so "ab12c"
        // is shown as "AB12C" but getCastCode returns "ab12c".
        castCodeEdit.setTransformationMethod(new UpperCaseTransformation());
        // 设置最大输入长度为5
        castCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        // Typed or pasted characters that are not in getAcceptedChars are dropped by this
        // listener's filter; the reported input type tells the soft keyboard which layout to
        // offer.
        castCodeEdit.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }

            @Override
            protected char[] getAcceptedChars() {
                // 设置可接收的字符
                String inputStr = getResources().getString(ProjectionR.string.cast_code_can_only_input);
                return inputStr.toCharArray();
            }
        });

    }

    /**
     * Returns the raw text, which may be lower case because upper-casing is only a display
     * transform; returns null when the field or its text is missing.
     */
    public String getCastCode() {
        if(castCodeEdit != null) {
            Editable editable = castCodeEdit.getText();
            if(editable != null) {
                return editable.toString();
            }
        }
        return null;
    }

    /**
     * Moves the cursor to the end of the new text so further typing appends to it.
     */
    public void setCastCode(String castCode) {
        if(castCodeEdit != null) {
            castCodeEdit.setText(castCode);
            castCodeEdit.setSelection(castCode.length());
        }
    }

    /** Makes the cast code field ready for typing. */
    public final void activate() {
        focusAndShowKeyboard();
    }

    /**
     * focus and show keyboard
     */
    public final void focusAndShowKeyboard() {
        if(castCodeEdit != null) {
            castCodeEdit.setFocusable(true);
            castCodeEdit.setFocusableInTouchMode(true);
            castCodeEdit.requestFocus();
            // The keyboard request runs 100 ms later on the main handler, after focus has already
            // been requested above.
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.showSoftInput(castCodeEdit, 0);
                    }
                }
            }, 100);
        }
    }

    /**
     * Adds rather than replaces, so each call stacks another watcher on the field.
     */
    public void setTextChangedListener(TextWatcher watcher) {
        if(castCodeEdit != null) {
            castCodeEdit.addTextChangedListener(watcher);
        }
    }

    /**
     * Despite its name, this sets the editor action listener (for example the keyboard's done key)
     * and replaces any earlier one.
     */
    public void setKeyListener(TextView.OnEditorActionListener keyListener) {
        if(castCodeEdit != null) {
            castCodeEdit.setOnEditorActionListener(keyListener);
        }
    }

    // 输入框小写字母转换为大写
    final class UpperCaseTransformation extends ReplacementTransformationMethod {
        @Override
        protected char[] getOriginal() {
            return new char[] {
                    'a' , 'b' , 'c' , 'd' , 'e' , 'f' , 'g' , 'h' , 'i' , 'j' , 'k' , 'l' , 'm' ,
                    'n' , 'o' , 'p' , 'q' , 'r' , 's' , 't' , 'u' , 'v' , 'w' , 'x' , 'y' , 'z' };
        }

        @Override
        protected char[] getReplacement() {
            return new char[] {
                    'A' , 'B' , 'C' , 'D' , 'E' , 'F' , 'G' , 'H' , 'I' , 'J' , 'K' , 'L' , 'M' ,
                    'N' , 'O' , 'P' , 'Q' , 'R' , 'S' , 'T' , 'U' , 'V' , 'W' , 'X' , 'Y' , 'Z'};
        }
    }

    /**
     * 更新设备状态
     */
    public final void updateDeviceState(FocusDeviceObject device) {
        // A null device leaves the view unchanged, and UNKNOWN hides the whole status area; any
        // other type shows the area before the branches below pick what goes in it.
        if(device != null) {
            if(device.showType != FocusDeviceObject.ShowType.UNKNOWN) {
                deviceStatusView.setVisibility(VISIBLE);
                // Only EDITABLE enables the field, and the close button then shows only if the
                // field already holds text; an empty field keeps it hidden.
                if(device.showType == FocusDeviceObject.ShowType.EDITABLE) {
                    loadingView.setVisibility(GONE);
                    runningText.setVisibility(GONE);
                    castCodeEdit.setEnabled(true);
                    castCodeEdit.setClickable(true);
                    if (!TextUtils.isEmpty(getCastCode())) {
                        closeButton.setVisibility(VISIBLE);
                    } else {
                        closeButton.setVisibility(GONE);
                    }
                } else if(device.showType == FocusDeviceObject.ShowType.LOADING) {
                    closeButton.setVisibility(GONE);
                    loadingView.setVisibility(VISIBLE);
                    runningText.setVisibility(GONE);
                    castCodeEdit.setEnabled(false);
                    castCodeEdit.setClickable(false);
                } else if(device.showType == FocusDeviceObject.ShowType.RUNNING) {
                    closeButton.setVisibility(GONE);
                    loadingView.setVisibility(GONE);
                    runningText.setVisibility(VISIBLE);
                    castCodeEdit.setEnabled(false);
                    castCodeEdit.setClickable(false);
                }
            } else {
                deviceStatusView.setVisibility(GONE);
            }
        }
    }
}
