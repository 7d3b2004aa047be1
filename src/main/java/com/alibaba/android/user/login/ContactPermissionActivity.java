/*
 * Shows a screen asking for access to contacts and then hands control to ContactInterface. The
 * request button asks for READ_CONTACTS through PermissionUtils with request code 1. Whether the
 * user grants, denies or blocks future prompts, the callback calls startNextStep with this
 * activity. The skip text calls startNextStep directly, without asking.
 */
package com.alibaba.android.user.login;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.user.UserBaseActivity;

import unnamed.PermissionResultCallback;
import unnamed.PermissionUtils;

public class ContactPermissionActivity extends UserBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(unnamed.ResourceIds4.layout.activity_contact_permission);

        Button btn = (Button) findViewById(unnamed.ResourceIds4.id.btn_request_contact_permission);
        TextView jump = (TextView) findViewById(unnamed.ResourceIds4.id.tvJump);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permis = new String[]{Manifest.permission.READ_CONTACTS};
                // the next step follows whatever the user answers
                PermissionUtils.requestPermissions(ContactPermissionActivity.this, 1, permis, new PermissionResultCallback() {
                    @Override
                    public void grant() {
                        ContactInterface.getInstance().startNextStep(ContactPermissionActivity.this);
                    }

                    @Override
                    public void onDenied() {
                        ContactInterface.getInstance().startNextStep(ContactPermissionActivity.this);
                    }

                    @Override
                    public void onNeverAsk() {
                        ContactInterface.getInstance().startNextStep(ContactPermissionActivity.this);
                    }
                });

            }
        });
        // Skipping reaches the same next step as any permission answer, so the flow continues with
        // or without the permission.
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactInterface.getInstance().startNextStep(ContactPermissionActivity.this);
            }
        });
    }
}
