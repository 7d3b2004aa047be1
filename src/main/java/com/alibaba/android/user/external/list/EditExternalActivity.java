package com.alibaba.android.user.external.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;

/**
 * Edits one contact of a batch add (AddMutiExternalActivity opens it with "employee_info") before
 * the batch is saved: its name and company. The mobile, by which the batch finds the contact again,
 * is shown as it is. Save hands the contact back as "employee_info" (result OK); nothing goes to
 * the server here.
 */
public class EditExternalActivity extends UserBaseActivity {

    private OrgEmployeeExtensionObject employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_external);
        employee = (OrgEmployeeExtensionObject) getIntent().getSerializableExtra("employee_info");
        if (employee == null) {
            employee = new OrgEmployeeExtensionObject();
        }
        final EditText name = (EditText) findViewById(R.id.et_external_name);
        final EditText company = (EditText) findViewById(R.id.et_external_company);
        name.setText(employee.orgUserName);
        ((TextView) findViewById(R.id.tv_external_mobile)).setText(employee.orgUserMobile);
        company.setText(employee.companyName);
        findViewById(R.id.btn_external_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employee.orgUserName = name.getText().toString().trim();
                employee.companyName = company.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("employee_info", employee);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
