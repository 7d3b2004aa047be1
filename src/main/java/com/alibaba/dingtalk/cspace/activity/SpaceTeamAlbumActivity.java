/*
 * Team album screen built on the space list activity: it supplies the album's own empty-page
 * layout, makes the list fragment read-only once the base view is built, and turns the empty page
 * into an upload prompt whose button opens the upload menu.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.view.View;
import android.view.ViewStub;

import com.pnf.dex2jar7;

import unnamed.ActivityUtils2;
import unnamed.AppResources4;
import unnamed.CallbackFactory;

/**
 * 团队相册
 */
public class SpaceTeamAlbumActivity extends SpaceListActivity {

    /**
     * The album's empty page holds a loading view; showEmptyView and hideEmptyView hide it once
     * the list has answered.
     */
    protected View loadingView;

    @Override
    protected int getEmptyViewLayoutId() {
        return AppResources4.layout.layout_team_album_empty;
    }

    protected boolean isAlbumMode() {
        return true;
    }

    @Override
    protected final void initView() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.initView();
        // Album entries are read-only here; this runs only after the base view setup has finished.
        mFragment.setEditable(false);
    }

    @Override
    public final void showEmptyView() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.showEmptyView();
        // The base call may leave no empty view, and then there is nothing to wire up.
        if (mEmptyView == null) {
            return;
        }
        // A ViewStub can be inflated only once; the empty page is inflated once too.
        if (loadingView == null) {
            loadingView = ((ViewStub) mEmptyView.findViewById(AppResources4.id.loading_container)).inflate();
        }
        ActivityUtils2.setVisibility(loadingView, View.GONE);
        // The listener is set again on each call, replacing the previous one; a tap logs the
        // upload click and then opens the upload menu.
        mEmptyView.findViewById(AppResources4.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                CallbackFactory.getInstance().ctrlClicked("cspace_photo_upload");
                showUploadMenuDialog();
            }
        });
    }

    @Override
    public final void hideEmptyView() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.hideEmptyView();
        ActivityUtils2.setVisibility(loadingView, View.GONE);
    }
}
