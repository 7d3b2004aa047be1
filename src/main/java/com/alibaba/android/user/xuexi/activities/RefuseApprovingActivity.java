/*
 * Collects a text reason for refusing an approval and hands it back to the caller. The submit
 * button checks that the input is not empty, then sets RESULT_OK with the text under
 * "reject_reason" and finishes. Leaving without submitting sets no result in this code.
 */
package com.alibaba.android.user.xuexi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class RefuseApprovingActivity extends UserBaseActivity {

    private EditText reasonEdit;
    private Button submitButton;

    /**
     * Must run after setContentView because it looks views up; the hint string is formatted with
     * "100" as its argument.
     */
    private void initView(){
        reasonEdit = (EditText)findViewById(R.id.edt_reason);
        submitButton = (Button)findViewById(R.id.btn_submit);
        submitButton.setTypeface(TypeFaceUtil.createFZTEYS(this));

        String hintString = String.format(getString(R.string.dt_study_apply_reject_reason_hint), "100");
        reasonEdit.setHint(hintString);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getEditableText().toString();
                // An empty input shows a toast and keeps the screen open, so the caller never
                // receives an empty reason.
                if(TextUtils.isEmpty(reason)){
                    AndTools.showToast(R.string.dt_study_apply_auth_org_reject_reason);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("reject_reason", reason);
                setResult(Activity.RESULT_OK, intent);
                RefuseApprovingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refuse_approving);

        // The title is set only when the action bar exists.
        if(mActionBar != null){
            mActionBar.setTitle(R.string.dt_study_apply_auth_reject_reason_no_colon);
        }

        initView();
    }

}
