/*
 * Shows a fixed promotional dialog layout whose only wired control is a close view that dismisses
 * the dialog; nothing else is set from code.
 */
package com.alibaba.android.user.widget;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar7;

import unnamed.ResourceIds4;

public class CreateOrgPromoteDialog extends DDDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.user_dialog_create_org_promote_layout);
        // The close view is looked up after setContentView, so its id must exist in that layout or
        // this call fails on a null view.
        findViewById(ResourceIds4.id.if_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateOrgPromoteDialog.this.dismiss();
            }
        });
    }

    protected CreateOrgPromoteDialog() {
        super(null);
    }
}
