/*
 * Edit-name fragment for file creation that records a cancel click when back is pressed.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;

public class SpaceCreateFileFragment extends SpaceEditNameFragment {

    @Override
    public boolean onBackPressed() {
        DoraemonTools.getStatistics().ctrlClicked("space_files_new_cancel");
        // Returning false leaves the back press unconsumed, so the activity still runs its default
        // back handling.
        return false;
    }
}
