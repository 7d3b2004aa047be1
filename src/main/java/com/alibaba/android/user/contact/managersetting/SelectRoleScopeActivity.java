/*
 * Lets the user pick one of three scope types for a sub-manager role and returns it. The type
 * passed in is shown with a check mark. Tapping a different cell moves the check, returns the new
 * type with RESULT_OK and finishes. Tapping the cell that is already checked does nothing, and the
 * screen stays open.
 */
package com.alibaba.android.user.contact.managersetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.user.UserBaseActivity;

import unnamed.IntentUtils;
import unnamed.R;

public class SelectRoleScopeActivity extends UserBaseActivity implements View.OnClickListener {

    private C1T1TextCell allDeptCell;
    private C1T1TextCell currentDeptCell;
    private C1T1TextCell chooseDeptCell;

    /**
     * 类型
     * 1：全部部门
     * 2：当前部门
     * 3：选择部门
     */
    private int chosenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_role_scope);
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.dt_contact_subManager_scope));
        }
        // A missing extra gives -1, which falls to the default branch below, so no cell is
        // checked.
        chosenType = IntentUtils.getIntExtra(getIntent(), "intent_key_choosen_type", -1);

        int type = chosenType;

        allDeptCell = (C1T1TextCell) findViewById(R.id.cell_all_dept);
        currentDeptCell = (C1T1TextCell) findViewById(R.id.cell_current_dept);
        chooseDeptCell = (C1T1TextCell) findViewById(R.id.cell_choose_dept);
        allDeptCell.setOnClickListener(this);
        currentDeptCell.setOnClickListener(this);
        chooseDeptCell.setOnClickListener(this);

        updateSelection(type);
    }

    @Override
    public void onClick(View view) {
        // Stays -1 for a view that is none of the three cells.
        int type = -1;
        int id = view.getId();
        if (id == R.id.cell_all_dept) {
            type = 1;
        } else if (id == R.id.cell_current_dept) {
            type = 2;
        } else if (id == R.id.cell_choose_dept) {
            type = 3;
        }

        // Re-tapping the current choice is ignored.
        if (chosenType != type) {
            updateSelection(type);
            Intent data = new Intent();
            // updateSelection has already stored the new type in chosenType, so starting at 1 and
            // tapping the current-department cell returns 2.
            data.putExtra("intent_key_choosen_type", chosenType);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Also stores type in chosenType. A resource id of -1 passed to setRightImage is how a cell's
     * check mark is removed.
     */
    private void updateSelection(int type) {
        // 选中项显示勾选图标，其他项不显示
        chosenType = type;
        switch (type) {
            case 1:
                allDeptCell.setRightImage(R.drawable.ding_all_confirmed_icon, null, null);
                currentDeptCell.setRightImage(-1, null, null);
                chooseDeptCell.setRightImage(-1, null, null);
                break;
            case 2:
                allDeptCell.setRightImage(-1, null, null);
                currentDeptCell.setRightImage(R.drawable.ding_all_confirmed_icon, null, null);
                chooseDeptCell.setRightImage(-1, null, null);
                break;
            case 3:
                allDeptCell.setRightImage(-1, null, null);
                currentDeptCell.setRightImage(-1, null, null);
                chooseDeptCell.setRightImage(R.drawable.ding_all_confirmed_icon, null, null);
                break;

            // Any value outside 1 to 3 leaves every cell unchecked.
            default:
                allDeptCell.setRightImage(-1, null, null);
                currentDeptCell.setRightImage(-1, null, null);
                chooseDeptCell.setRightImage(-1, null, null);
                break;
        }
    }
}
