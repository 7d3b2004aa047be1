/*
 * Edits the org join form that the presenter holds and sends the whole form back. onCreate creates
 * the presenter with this activity as its view, reads the mode and the item, and fills the
 * question text and the open and required boxes. save rebuilds the item list from the presenter's
 * form, applies the one change the mode calls for and calls updateForm. The presenter answers
 * through the FormView methods, and setForm closes the page. A question is found by its order
 * among the plain-text entries, not by its list index.
 */
package com.alibaba.android.user.contact.orgapply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.OrgFormItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgFormObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.user.R;

import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.OrgApplyFormCustomizeContract;
import unnamed.OrgApplyFormCustomizePresenter;

/**
 * Edits one entry of the join form that OrgApplyFormCustomizeActivity shows, as its extras say:
 * "org_apply_form_edit_mode" 0 adds a question, 1 edits the question given in
 * "org_apply_form_item_object" (the "org_apply_form_item_position"-th question), 2 sets the image
 * item (open, required). Saving stores the whole form on the server and answers result code 1.
 */
public class OrgApplyFormCustomizeEditActivity extends DingtalkBaseActivity implements OrgApplyFormCustomizeContract.FormView {

    private OrgApplyFormCustomizeContract.Presenter presenter;
    /**
     * Any mode other than 1 or 2 takes the add branch in save.
     */
    private int mode;
    /**
     * Counts plain-text questions only; the default of -1 matches none.
     */
    private int position;
    private EditText questionView;
    private CheckBox openView;
    private CheckBox requiredView;

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (OrgApplyFormCustomizeContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_apply_form_customize_edit);
        setTitle(getString(R.string.dt_org_apply_form_editing));
        // presenter is assigned only through setPresenter; while it is null, save finishes without
        // saving.
        new OrgApplyFormCustomizePresenter(this);
        mode = getIntent().getIntExtra("org_apply_form_edit_mode", 0);
        position = getIntent().getIntExtra("org_apply_form_item_position", -1);
        OrgFormItemObject item = getIntent().getParcelableExtra("org_apply_form_item_object");
        questionView = (EditText) findViewById(R.id.et_question);
        openView = (CheckBox) findViewById(R.id.cb_open);
        requiredView = (CheckBox) findViewById(R.id.cb_required);
        if (mode == 2) {
            questionView.setVisibility(View.GONE);
            // A passed item means the image item exists, so the open box starts checked.
            openView.setChecked(item != null);
        } else {
            openView.setVisibility(View.GONE);
            if (item != null) {
                questionView.setText(item.fieldName);
            }
        }
        requiredView.setChecked(item != null && item.required);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        // With no presenter or no form, the page closes without saving.
        OrgFormObject form = presenter == null ? null : presenter.getForm();
        if (form == null) {
            finish();
            return;
        }
        // Changes go to results, which is built from form through its IDL model and back, rather
        // than to form itself.
        OrgFormObject results = OrgFormObject.fromIDLModel(OrgFormObject.toIDLModel(form));
        if (results.items == null) {
            results.items = new ArrayList<>();
        }
        String question = questionView.getText().toString().trim();
        // An empty question in modes 0 and 1 returns silently and keeps the page open; mode 2
        // needs no text.
        if (mode != 2 && TextUtils.isEmpty(question)) {
            return;
        }
        // The image item stays the last entry: questions go before it.
        int imageIndex = -1;
        int questionIndex = -1;
        OrgFormItemObject edited = null;
        // One pass finds the first image group and the position-th plain-text entry. Example: for
        // [question A, question B, image] with position 1, A counts as 0 and B as 1, so B is
        // edited and imageIndex is 2. Null entries are skipped but still advance i, and later
        // image groups and other types are not counted.
        for (int i = 0; i < results.items.size(); i++) {
            OrgFormItemObject entry = results.items.get(i);
            if (entry == null) {
                continue;
            }
            if (entry.type == OrgFormItemObject.TYPE_IMAGE_GROUP && imageIndex < 0) {
                imageIndex = i;
            } else if (entry.type == OrgFormItemObject.TYPE_PLAIN_TEXT && ++questionIndex == position) {
                edited = entry;
            }
        }
        // Mode 2 removes the first image item and, when open is checked, appends a new one at the
        // end with the required box's value.
        if (mode == 2) {
            if (imageIndex >= 0) {
                results.items.remove(imageIndex);
            }
            if (openView.isChecked()) {
                OrgFormItemObject image = new OrgFormItemObject();
                image.type = OrgFormItemObject.TYPE_IMAGE_GROUP;
                image.required = requiredView.isChecked();
                results.items.add(image);
            }
        } else if (mode == 1 && edited != null) {
            edited.fieldName = question;
            edited.required = requiredView.isChecked();
        } else {
            OrgFormItemObject added = new OrgFormItemObject();
            added.type = OrgFormItemObject.TYPE_PLAIN_TEXT;
            added.fieldName = question;
            added.required = requiredView.isChecked();
            // Inserts before the image item, so [A, image] becomes [A, new, image]; with no image
            // item the question is appended.
            results.items.add(imageIndex >= 0 ? imageIndex : results.items.size(), added);
        }
        // The form's own orgId names the organisation to update.
        presenter.updateForm(results.orgId, results);
    }

    @Override
    public void setForm(OrgFormObject form) {
        // The returned form is not read; result code 1 alone tells the caller that a save went
        // through.
        setResult(1);
        finish();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String errorCode, String errorMessage) {
        DisplayUtils.showError(errorCode, errorMessage);
    }

    @Override
    public boolean isValid() {
        return DisplayUtils.isActivityValid(this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is destroyed and cleared together with the activity.
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
