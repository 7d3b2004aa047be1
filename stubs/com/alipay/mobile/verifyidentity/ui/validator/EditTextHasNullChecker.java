// Stand-in for the verify-identity framework's form checker (identity/face-check host): the buttons
// it is given are enabled only while every checked field holds text.
package com.alipay.mobile.verifyidentity.ui.validator;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextHasNullChecker implements TextWatcher {

    private final List<Button> buttons = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();

    public void addNeedEnabledButton(Button button) {
        buttons.add(button);
        update();
    }

    public void addNeedCheckView(EditText field) {
        fields.add(field);
        update();
    }

    private void update() {
        boolean filled = true;
        for (EditText field : fields) {
            filled &= !TextUtils.isEmpty(field.getText());
        }
        for (Button button : buttons) {
            button.setEnabled(filled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
