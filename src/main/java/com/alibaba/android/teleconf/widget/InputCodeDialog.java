/*
 * Dialog that asks for a code. The call button is enabled and recolored only while the code field
 * holds 3 or 4 characters. Each button tap, each tap on the code field and each emptying of the
 * field is reported as a statistics event. show() clears both fields, focuses the code field and,
 * 100 ms later on the main handler, requests the soft keyboard.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.MainHandler;
import unnamed.R;
import unnamed.StringUtils2;

public class InputCodeDialog extends DDDialog {

    EditText codeInput;
    TextView rightButton;
    private EditText numberInput;
    private TextView leftButton;


    /**
     * Passes a null context to the superclass. The constructor is protected, so instances can come
     * only from subclasses or this package.
     */
    protected InputCodeDialog() {
        super(null);
    }

    public interface ClickCallback {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conf_input_code_dialog);

        codeInput = (EditText) findViewById(R.id.conf_code);
        numberInput = (EditText) findViewById(R.id.conf_number);
        leftButton = (TextView) findViewById(R.id.btn_left_text);
        // Uses cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        // The call button below closes with dismiss() instead.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                CallbackFactory.getStatistics().ctrlClicked(null, "call_records_keypad_match_city_code_alert_cancel_click", null);
                cancel();
            }
        });

        rightButton = (TextView) findViewById(R.id.btn_right_text);
        // Logs the call-click event, then closes with dismiss(), which does not fire a cancel
        // listener.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                if (null != null) {
                    String inputCode = codeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(inputCode)) {
                        inputCode = "";
                    }
                    final String s = inputCode;
                    final String p = null;
                    StringUtils2.concat(new String[]{s, p});
                }
                CallbackFactory.getStatistics().ctrlClicked(null, "call_records_keypad_match_city_code_alert_call_click", null);
                dismiss();
            }
        });

        // Runs after every edit, including the setText(null) calls in show(). Each show()
        // therefore resets the button to disabled and also logs the empty event.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // Counts characters, not digits. Example: "021" (3) or "0755" (4) enables the
                // button with color c2, while "02" or "05512" disables it with color c11_9.
                if (s.length() >= 3 && s.length() <= 4) {
                    rightButton.setEnabled(true);
                    rightButton.setTextColor(rightButton.getContext().getResources().getColor(R.color.uidic_global_color_c2));
                } else {
                    rightButton.setEnabled(false);
                    rightButton.setTextColor(rightButton.getContext().getResources().getColor(R.color.uidic_global_color_c11_9));
                }
                // Only the empty case is reported. Non-empty edits log nothing.
                if (s.length() > 0) {

                } else {
                    CallbackFactory.getStatistics().ctrlClicked(null, "call_records_keypad_match_city_code_alert_empty", null);
                }
            }
        });

        // Because show() makes the field focusable in touch mode, Android delivers a click here
        // only once the field already has focus. The tap that gives it focus does not count.
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                CallbackFactory.getStatistics().ctrlClicked(null, "call_records_keypad_match_city_code_alert_modify", null);
            }
        });
    }



    @Override
    public void show() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Comes first because on the first show Dialog.show() runs onCreate, which is where the
        // fields used below are looked up.
        super.show();
        // Clears both fields on each show, so a reused dialog starts empty.
        numberInput.setText(null);

        codeInput.setText(null);
        if (!TextUtils.isEmpty(null)) {
            codeInput.setSelection( ((String) null).length());
        }
        // Focusable-in-touch-mode lets requestFocus succeed while the user is interacting by
        // touch.
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        // The delay gives the dialog window time to gain focus; the system can ignore
        // showSoftInput for a view whose window is not yet focused.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && codeInput != null) {
                    imm.showSoftInput(codeInput, 0);
                }
            }
        }, 100);
    }

}
