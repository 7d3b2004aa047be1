/*
 * Shows one org's group folder list. onCreate reads the org, public space and folder values from
 * the launching intent, builds a CSpaceGroupFolderFragment with them and puts it in the container.
 * The fragment is kept in currentFragment, which the options menu and getCategoryParam both check,
 * so they depend on onCreate having run. Mode changes, list count changes and save success have no
 * effect here beyond the dispatch check.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.constants.SpaceConstants;
import com.alibaba.dingtalk.cspace.fragment.CSpaceBaseFragment;
import com.alibaba.dingtalk.cspace.fragment.CSpaceGroupFolderFragment;
import com.alibaba.dingtalk.cspace.model.FileCategoryParamModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class SpaceFolderActivity extends SpaceBaseMainActivity {
    private static transient IpChange $ipChange = null;

    /**
     * Set once in onCreate; while null, getCategoryParam returns null and no search menu is added.
     */
    private CSpaceBaseFragment currentFragment;
    private int folderType;
    private String orgName;
    private long publicSpaceId;
    private boolean publicSpaceAdmin;
    private long publicCapacityUsed;
    private long modifiedTime;
    private long shareConversationId;
    /**
     * Starts as the normal flag, but onCreate overwrites it with the intent value, defaulting to
     * 0, whenever an intent is present.
     */
    private int spaceFromFlag = SpaceConstants.SPACE_FROM_FLAG_NORMAL;

    private void addGroupSearchMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "29198")) {
            $ipChange.ipc$dispatch("29198", new Object[]{this, menu});
        } else if ((this.currentFragment instanceof CSpaceGroupFolderFragment) && ((CSpaceGroupFolderFragment) this.currentFragment).isShowSearchInActionBar()) {
            addMenuSearch(menu, 1, mOrgId);
        }
    }

    @Override
    protected FileCategoryParamModel getCategoryParam() {
        if (AndroidInstantRuntime.support($ipChange, "29289")) {
            return (FileCategoryParamModel) $ipChange.ipc$dispatch("29289", new Object[]{this});
        } else if (this.currentFragment == null || !(this.currentFragment instanceof CSpaceGroupFolderFragment)) {
            return null;
        } else {
            return ((CSpaceGroupFolderFragment) this.currentFragment).getCategoryParam();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "29310")) {
            $ipChange.ipc$dispatch("29310", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_blank);
        Intent intent = getIntent();
        // Without an intent every field keeps its default: zero ids, null org name, non-admin and
        // the normal from-flag.
        if (intent != null) {
            // Missing extras fall back to the given defaults, e.g. folder type 100 and zero for
            // ids, capacity and time.
            this.folderType = intent.getIntExtra("space_folder_type_key", 100);
            this.mOrgId = intent.getLongExtra("space_org_id", 0);
            this.orgName = intent.getStringExtra("space_org_name");
            this.publicSpaceId = intent.getLongExtra("public_space_id", 0);
            this.publicCapacityUsed = intent.getLongExtra("space_capacity_used", 0);
            this.publicSpaceAdmin = intent.getBooleanExtra("is_space_admin", false);
            this.modifiedTime = intent.getLongExtra("space_folder_modified_time", 0);
            this.publicSpaceAdmin = intent.getBooleanExtra("is_space_admin", false);
            this.modifiedTime = intent.getLongExtra("space_folder_modified_time", 0);
            this.shareConversationId = intent.getLongExtra("intent_key_share_new_conversation_id", 0);
            this.spaceFromFlag = intent.getIntExtra("space_from_falg", 0);
        }
        updateTitle("");
        hideActionBarDivider();
        // The fragment is built for mOrgId with 1 and given the intent values through its setters
        // before it is attached.
        CSpaceGroupFolderFragment fragment = CSpaceGroupFolderFragment.newInstance(this.mOrgId, 1);
        this.currentFragment = fragment;
        fragment.setPublicSpaceId(this.publicSpaceId);
        fragment.setPublicCapacityUsed(this.publicCapacityUsed);
        fragment.setPublicSpaceAdmin(this.publicSpaceAdmin);
        fragment.setModifiedTime(this.modifiedTime);
        fragment.setOrgName(this.orgName);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, this.currentFragment);
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the risk of the change being lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "29334")) {
            return ((Boolean) $ipChange.ipc$dispatch("29334", new Object[]{this, menu})).booleanValue();
        }
        // Old more-menu items are cleared first; then the search entry and the more entry are
        // added, in that order, before the superclass builds its part.
        clearMoreMenuItems();
        addGroupSearchMenu(menu);
        addMenuMoreIfNecessary(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "29358")) {
            $ipChange.ipc$dispatch("29358", new Object[]{this});
            return;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "29388")) {
            $ipChange.ipc$dispatch("29388", new Object[]{this});
            return;
        }
        super.onResume();
    }

    @Override
    protected void changeMode(int mode) {
        if (AndroidInstantRuntime.support($ipChange, "29188")) {
            $ipChange.ipc$dispatch("29188", new Object[]{this, Integer.valueOf(mode)});
        }
    }

    @Override
    public void dentryListCountChanged(int foldersCount, String nextCursor) {
        if (AndroidInstantRuntime.support($ipChange, "29221")) {
            $ipChange.ipc$dispatch("29221", new Object[]{this, Integer.valueOf(foldersCount), nextCursor});
        }
    }

    @Override
    protected void saveFileSuccess(List<DentryModel> successDentries) {
        if (AndroidInstantRuntime.support($ipChange, "29437")) {
            $ipChange.ipc$dispatch("29437", new Object[]{this, successDentries});
        }
    }
}
