package com.alibaba.dingtalk.cspace.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.dingtalk.cspace.fragment.CSpaceListFragment;
import com.pnf.dex2jar7;

import unnamed.ActivityUtils2;
import unnamed.AppResources4;
import unnamed.CallbackFactory;
import unnamed.SpaceOperations;

/**
 * 团队相册
 */
public class SpaceTeamAlbumActivity extends SpaceListActivity {

    /**
     * Inflated only in setupList; onInitView and onRefreshView hide it once content is ready.
     */
    protected View loadingView;

    @Override
    protected int getEmptyLayoutId() {
        return AppResources4.layout.layout_team_album_empty;
    }

    @Override
    protected boolean isAlbumMode() {
        return true;
    }

    @Override
    protected final void setupList() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        initLayout();

        // A ViewStub can be inflated only once, so setupList must run at most once per activity.
        loadingView = ((ViewStub)findViewById(AppResources4.id.loading_container)).inflate();
        // Loading stays visible and content hidden until onInitView or onRefreshView hides the
        // loading view.
        ActivityUtils2.setVisibility(loadingView, View.VISIBLE);
        ActivityUtils2.setVisibility(contentView, View.GONE);

        listFragment = CSpaceListFragment.newInstance(String.valueOf(spaceId), SpaceOperations.getDefault(), path,
                sortType, showAll, filterMode, mode, sortField, extra, extraFlag);
        listFragment.sortOrder = listType;
        listFragment.setEditable(false);
        listFragment.loading = loadingFlag;
        currentFragment = listFragment;
        FragmentTransaction fts = getSupportFragmentManager().a();
        fts.b(AppResources4.id.fragment_container, listFragment);
        fts.c();
    }

    @Override
    public final void onInitView() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onInitView();
        // Hidden after super.onInitView so the loading view stays up until the base views are
        // built.
        ActivityUtils2.setVisibility(loadingView, View.GONE);
        rootView.findViewById(AppResources4.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                CallbackFactory.getInstance().ctrlClicked("cspace_photo_upload");
                openUpload();
            }
        });
    }

    @Override
    public final void onRefreshView() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onRefreshView();
        ActivityUtils2.setVisibility(loadingView, View.GONE);
    }
}
