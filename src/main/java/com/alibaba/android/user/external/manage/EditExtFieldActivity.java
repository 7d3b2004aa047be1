/*
 * Loads the field from the intent, or a new empty one when none is given, and fills a name box and
 * a required check box from it. Save writes both, plus the org id, back into that same object. It
 * then sends the object as an IDL model with the external-contact form type: to updateOrgExtField
 * when the field has an id, otherwise to addOrgExtField. On success the page returns the server's
 * copy, or the local one when the server sends none, and closes.
 */
package com.alibaba.android.user.external.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.idl.services.OrgExtFieldIService;
import com.alibaba.android.user.model.OrgExtFieldObject;
import com.selrovel.idl.client.ServiceFactory;

import unnamed.DisplayUtils;
import unnamed.LoadCallback;
import unnamed.OrgExtFieldModel;

/**
 * Adds a field to an organisation's external-contact form, or edits one (its name and whether it
 * is required), on the server (OrgExtFieldI/addOrgExtField, updateOrgExtField); the saved field
 * goes back to FieldSettingActivity in "intent_key_org_ext_field_object".
 */
public class EditExtFieldActivity extends UserBaseActivity {
    /** The form the fields belong to: the org's external contacts. */
    private static final int TYPE_EXTERNAL_CONTACT = 1;

    /**
     * Read from org_id in the intent, 0 when absent, and copied into the field on every save.
     */
    private long orgId;
    /**
     * Edited in place by save, so after a failed save it still holds the typed values.
     */
    private OrgExtFieldObject field;
    private EditText nameView;
    private CheckBox requiredView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ext_field);
        orgId = getIntent().getLongExtra("org_id", 0L);
        field = (OrgExtFieldObject) getIntent().getSerializableExtra("intent_key_org_ext_field_object");
        if (field == null) {
            field = new OrgExtFieldObject();
        }
        setTitle(getString(R.string.dt_external_contact_property_setting));
        nameView = (EditText) findViewById(R.id.et_field_name);
        requiredView = (CheckBox) findViewById(R.id.cb_field_required);
        nameView.setText(field.name);
        requiredView.setChecked(field.required);
        findViewById(R.id.btn_field_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        String name = nameView.getText().toString().trim();
        // A blank or whitespace-only name is refused with a toast before the field is changed at
        // all.
        if (TextUtils.isEmpty(name)) {
            DisplayUtils.showToast(R.string.input_required);
            return;
        }
        field.name = name;
        field.required = requiredView.isChecked();
        field.orgId = orgId;
        // The loading dialog opens before the call and is dismissed in both callback paths.
        showLoadingDialog();
        LoadCallback<OrgExtFieldModel> callback = new LoadCallback<OrgExtFieldModel>() {
            @Override
            public void onLoadSuccess(OrgExtFieldModel saved) {
                dismissLoadingDialog();
                // Result OK carries the saved field under the same key it arrived with. A null
                // server answer falls back to the local field as edited.
                setResult(RESULT_OK, new Intent().putExtra("intent_key_org_ext_field_object",
                        saved == null ? field : OrgExtFieldObject.fromIdlModel(saved)));
                finish();
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                dismissLoadingDialog();
                DisplayUtils.showToast(reason);
            }
        };
        // An id other than 0 marks a field that already exists and is updated; an id of 0 is
        // added.
        if (field.id != 0) {
            ServiceFactory.get(OrgExtFieldIService.class).updateOrgExtField(TYPE_EXTERNAL_CONTACT, field.toIdlModel(), callback);
        } else {
            ServiceFactory.get(OrgExtFieldIService.class).addOrgExtField(TYPE_EXTERNAL_CONTACT, field.toIdlModel(), callback);
        }
    }
}
