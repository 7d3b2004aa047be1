/*
 * Hosts the name-editing fragment in a blank container layout and forwards back presses and
 * option-menu events to it. The fragment comes from the launch intent; if none can be built, the
 * activity shows a failure toast, logs a trace and finishes.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;

public class SpaceEditNameActivity extends DingtalkBaseActivity {
    private SpaceEditNameFragment fragment;

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; the default back handling runs only when there
        // is no fragment or the fragment returns false.
        if (null == fragment || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_blank);

        // createFromIntent picks the fragment from the intent's arguments, so an intent with
        // missing or unknown arguments leads to the finish branch below.
        fragment = SpaceEditNameFragment.createFromIntent(getIntent());
        if (null == fragment) {
            AndTools.showToast(R.string.dt_cspace_fail_tip);
            TraceUtils.trace("CSpace", "SpaceEditNameActivity", "onCreate: can not create mFragment");
            finish();
            return;
        }
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.fragment_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (null != fragment) {
            // The fragment builds its menu items directly on this menu and is handed a null
            // inflater.
            fragment.onCreateOptionsMenu(menu, null);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (null == fragment) {
            return super.onOptionsItemSelected(item);
        }
        // Short-circuit order means the activity's own handling runs only when the fragment does
        // not consume the item.
        return fragment.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
