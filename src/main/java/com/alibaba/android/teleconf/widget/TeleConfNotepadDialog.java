/*
 * Notepad dialog with a title, a text field, save and cancel buttons, and left/right navigation
 * buttons. Callers set the public texts, enabled flags and listeners, and call setContent, before
 * the dialog is created. onCreate copies these values onto the views once, so changing the fields
 * afterwards does not reach views already built. After creation, getInputText, clearInput and
 * setInputText work on the live text field.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar6;

import unnamed.R;

public class TeleConfNotepadDialog extends DDDialog {

    private static final String TAG = TeleConfNotepadDialog.class.getSimpleName();
    private View cancelButton, saveButton;
    private TextView titleView, leftButton, rightButton;
    public View.OnClickListener saveListener;
    public View.OnClickListener cancelListener;
    public View.OnClickListener gotoRightListener;
    public View.OnClickListener gotoLeftListener;
    public String title, leftText, rightText;
    private String inputText;
    public boolean saveVisible = true, leftEnabled = true, rightEnabled = true;
    private boolean editable = true;

    private EditText inputEdit;

    public TeleConfNotepadDialog(Context context) {
        // Uses the CustomDialog style. The themed constructor is private, so this constructor is
        // the only way to create the dialog.
        this(context, R.style.CustomDialog);
    }

    private TeleConfNotepadDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // requestWindowFeature has to come before setContentView, so it runs ahead of the content
        // setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conf_notepad_dialog);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        cancelButton = findViewById(R.id.notepad_cancel);
        saveButton = findViewById(R.id.notepad_save);
        titleView = (TextView) findViewById(R.id.notepad_title);
        inputEdit = (EditText) findViewById(R.id.notepad_input_edit);
        leftButton = (TextView) findViewById(R.id.notepad_goto_left);
        rightButton = (TextView) findViewById(R.id.notepad_goto_right);

        // A listener field left null is allowed; that view then does nothing on click.
        cancelButton.setOnClickListener(cancelListener);
        saveButton.setOnClickListener(saveListener);
        rightButton.setOnClickListener(gotoRightListener);
        leftButton.setOnClickListener(gotoLeftListener);

        // An empty or null text keeps whatever the layout defines for that view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(inputText)) {
            inputEdit.setText(inputText);
        }
        // editable comes from setContent and defaults to true.
        inputEdit.setEnabled(editable);

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        leftButton.setEnabled(leftEnabled);

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        rightButton.setEnabled(rightEnabled);

        // A false saveVisible uses GONE, so the save button takes no space.
        if(saveVisible){
            saveButton.setVisibility(View.VISIBLE);
        } else{
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the values. They take effect when onCreate runs, so call this before the dialog
     * is first shown.
     */
    public final void setContent(String content, boolean editable) {
        this.inputText = content;
        this.editable = editable;
    }

    /**
     * Returns null before onCreate has found the field; otherwise returns the current text, which
     * can be empty.
     */
    public final String getInputText() {
        if (inputEdit == null || inputEdit.getText() == null) {
            return null;
        }
        return inputEdit.getText().toString();
    }

    public final void clearInput() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    public final void setInputText(String inputData) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // An empty or null argument leaves the field unchanged, so clearing goes through
        // clearInput instead. The cursor is moved to the end of the new text.
        if (!TextUtils.isEmpty(inputData) && inputEdit != null) {
            inputEdit.setText(inputData);
            inputEdit.setSelection(inputData.length());
        }
    }

}
