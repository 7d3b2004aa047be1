/*
 * Action-menu dialog that, after the base dialog has run onCreate, finds the list view and sets
 * its maximum height to -1 when it is a ConstraintHeightListView.
 */
package com.alibaba.lightapp.runtime.fastcheckin.popwin;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.widgets.ConstraintHeightListView;

import unnamed.AppResource;

public class FCActionMenuDialog extends ActionMenuDialog {

    protected FCActionMenuDialog() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View listView = findViewById(AppResource.id.list_view);
        // The type check lets the call be skipped when the layout's list view is some other kind
        // of view.
        if (listView instanceof ConstraintHeightListView) {
            ((ConstraintHeightListView) listView).setMaxHeight(-1);
        }
    }
}
