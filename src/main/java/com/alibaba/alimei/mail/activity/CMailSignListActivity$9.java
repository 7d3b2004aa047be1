package com.alibaba.alimei.mail.activity;

import android.view.View;
import android.widget.ExpandableListView;

/** A tap on the signature already open keeps it open: one signature is always in use. */
final class CMailSignListActivity$9 implements ExpandableListView.OnGroupClickListener {

    final CMailSignListActivity this$0;

    CMailSignListActivity$9(CMailSignListActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        return parent.isGroupExpanded(groupPosition);
    }
}
