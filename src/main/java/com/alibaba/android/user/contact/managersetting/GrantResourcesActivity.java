/*
 * Lets the user choose which resources a sub-manager is granted within one organization. onCreate
 * finishes at once unless the intent carries a positive org_id. A resource group passed back from
 * an earlier edit is shown directly. Otherwise the presenter loads the organization's resources
 * and hands them to showResourceGroup. Resource ids from the launching intent seed the adapter's
 * selection only when no earlier group was passed. Leaving by Back or by the Up button returns the
 * current resourceGroup with RESULT_OK through saveResult.
 */
package com.alibaba.android.user.contact.managersetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.OrgManagerResourceGroupObject;

import java.io.Serializable;
import java.util.HashSet;

import unnamed.BasePresenter;
import unnamed.GrantResourcesAdapter;
import unnamed.GrantResourcesContract;
import unnamed.GrantResourcesPresenter;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.R;
import unnamed.ToastUtil;

/**
 * 子管理设置 - 选择授权资源
 */
public class GrantResourcesActivity extends UserBaseActivity implements GrantResourcesContract.View {
    /**
     * 资源列表
     */
    private ListView listView;
    /**
     * Holds both the displayed resource group and the set of selected resource ids.
     */
    private GrantResourcesAdapter adapter;

    /**
     * Assigned only through setPresenter, so it must be set by the time onCreate calls
     * loadResources; it is cleared in onDestroy.
     */
    private GrantResourcesContract.Presenter presenter;

    /**
     * The group being edited, either passed in or delivered by the presenter; it becomes the
     * activity's result and is null until one arrives.
     */
    private OrgManagerResourceGroupObject resourceGroup;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        presenter = (GrantResourcesContract.Presenter) basePresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant_resources);

        // Created before the org_id check, so a presenter exists even when onCreate finishes
        // early, and onDestroy can still destroy it.
        new GrantResourcesPresenter(this, this);

        // A missing extra reads as 0, which fails the positivity check below.
        long orgId = IntentUtils.getLongExtra(getIntent(), "org_id", 0L);
        if (orgId <= 0) {
            Logger2.log("GrantResourcesActivity", "onCreate() orgId illegal!", new Object[0]);
            finish();
            return;
        }

        Serializable serializable = IntentUtils.getSerializableExtra(getIntent(), "intent_key_grant_resource");
        //如果上次编辑过，优先用上次的
        if (serializable != null) {
            resourceGroup = (OrgManagerResourceGroupObject) serializable;
        }

        // Preset ids are read only when no earlier group exists, because that group already
        // reflects the user's last choices.
        long[] grantResourceIds = null;
        if (serializable == null) {
            grantResourceIds = getIntent().getLongArrayExtra("intent_key_grant_resource_ids");
        }

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.dt_contact_subManager_assignPermission));
        }

        listView = (ListView) findViewById(R.id.lv_grant_resources);
        adapter = new GrantResourcesAdapter(this);

        // Non-positive ids are dropped: {5, 0, -1, 7} becomes {5, 7}; a null or empty array leaves
        // the adapter's own selection untouched.
        if (grantResourceIds != null && grantResourceIds.length > 0) {
            // 只保留有效的资源id
            GrantResourcesAdapter ga = adapter;
            if (grantResourceIds != null && grantResourceIds.length != 0) {
                ga.selectedResourceIds = new HashSet<>();
                for (long grantResourceId : grantResourceIds) {
                    if (grantResourceId > 0) {
                        ga.selectedResourceIds.add(grantResourceId);
                    }
                }
            } else {
                ga.selectedResourceIds = null;
            }
        }

        listView.setAdapter(adapter);

        // Exactly one source fills the list: a fresh load for orgId, or the group passed in.
        if (resourceGroup == null) {
            presenter.loadResources(orgId);
        } else {
            showResourceGroup(resourceGroup);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            // The result must be set before finish so the caller receives it.
            saveResult();

            finish();

            handled = true;
        }
        return handled ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Nulling the field means a second onDestroy cannot call destroy again.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    public final void showResourceGroup(OrgManagerResourceGroupObject group) {
        resourceGroup = group;
        // A null group clears the field, which saveResult then returns, but the adapter keeps
        // showing its previous data.
        if (resourceGroup == null) {
            return;
        }
        GrantResourcesAdapter ga = adapter;
        ga.setResourceGroup(resourceGroup);
        ga.notifyDataSetChanged();
    }

    @Override
    public final void showLoading() {
        showLoadingDialog();
    }

    @Override
    public final void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public final void showToast(String toastText, String logTag) {
        ToastUtil.showToast(toastText, logTag);
    }

    @Override
    public final boolean isAlive() {
        return ToastUtil.isActivityAlive(this);
    }

    @Override
    public void onBackPressed() {
        saveResult();

        finish();
    }

    /**
     * Sends RESULT_OK even when resourceGroup is still null, in which case the caller gets a null
     * group extra.
     */
    private void saveResult() {
        Intent data = new Intent();
        data.putExtra("intent_key_grant_resource", resourceGroup);
        setResult(RESULT_OK, data);
    }

    /**
     * Pairs an int type with an arbitrary payload object.
     */
    public static final class GrantResult {

        public int type;

        public Object data;

        public GrantResult(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

}
