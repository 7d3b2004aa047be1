/*
 * Shows the files of a group or single chat as a read-only space list. The conversation name from
 * the intent becomes the bar title, or else a name derived from the current path or the cached
 * space name. One list fragment, built from the inherited space fields, fills the container, and
 * an upload item is added to the options menu.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.fragment.CSpaceListFragment;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.AppResources4;

/**
 * 公聊/单聊文件
 */
@Deprecated
public class SpaceTimelineActivity extends SpaceBaseActivity {

    private CSpaceListFragment listFragment;
    private String title;

    @Override
    protected final void handleIntent() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.handleIntent();

        Intent intent = getIntent();
        // Read here and used by onCreate for the bar title; it is null when the extra is absent.
        this.title = intent.getStringExtra("conv_name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources4.layout.activity_space_blank);

        String temp = null;
        if (!TextUtils.isEmpty(title)) {
            temp = title;
            mActionBar.setTitle(temp);
        } else {
            // The fallback title is the last path segment: "/docs/reports/" loses its trailing
            // slash and becomes "reports", while "/" becomes an empty string with no slash and
            // goes to the mode branch.
            if (!TextUtils.isEmpty(mCurrentPath)) {
                temp = mCurrentPath;
                if (temp.endsWith("/")) {
                    temp = temp.substring(0, temp.length() - 1);
                }

                int idx = temp.lastIndexOf("/");
                if (idx != -1) {
                    temp = temp.substring(idx + 1);
                    mActionBar.setTitle(temp);
                } else {
                    // A title without a path segment is taken from the cached space name only in
                    // mode 4; otherwise the bar title is left as it was.
                    if (mMode == 4) {
                        temp = SpaceOrgCache.getInstance().getSpaceName(mCurrentSpaceId);
                        if (!TextUtils.isEmpty(temp)) {
                            mActionBar.setTitle(temp);
                        }
                    }
                }
            }
        }

        listFragment = CSpaceListFragment.newInstance(String.valueOf(mCurrentSpaceId), SpaceNavigator.getClientId(), mCurrentPath,
                mCurrentFolderId, mIsSpaceAdmin, mIsPublic, mMode, mSaveFilePath, mRePathList, mBatchSaveFileList);
        listFragment.setEditable(false);
        mCurrentFragment = listFragment;
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.replace(AppResources4.id.fragment_container, listFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        fts.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // The upload item uses Menu.FIRST as its id and appears in the bar only if there is room.
        menu.add(Menu.NONE, Menu.FIRST, 0, AppResources4.string.space_upload)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This screen ignores mode changes, list counts and saved-file notifications.
     */
    @Override
    protected final void changeMode(int mode) {
    }

    @Override
    public final void dentryListCountChanged(int count, String permission) {
    }

    @Override
    protected final void saveFileSuccess(List<DentryModel> dentrys) {
    }
    
}
