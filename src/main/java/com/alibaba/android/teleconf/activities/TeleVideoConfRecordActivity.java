/*
 * Hosts the video-conference record list in a single fragment. onCreate sets the window
 * background, title and layout, then hides the toolbar and puts a new record fragment into the
 * container. The fragment reference is kept so that a relaunch delivered through onNewIntent can
 * be passed to it. getPageName supplies the fixed name for this page.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.fragment.TeleVideoConfRecordV2Fragment;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

public class TeleVideoConfRecordActivity extends DingtalkBaseActivity {
    private static transient IpChange $ipChange;

    /**
     * Null until setupFragment runs, which is why onNewIntent checks it.
     */
    private TeleVideoConfRecordV2Fragment recordFragment;


    private void initView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25078")) {
            change.ipc$dispatch("25078", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoConfRecordActivity", "initView useNewUi = " + true);
        TrackerHelper.putPageArgs(this, "page_version", "v2");
        getWindow().setBackgroundDrawableResource(R.color.ui_common_content_bg_color);
        setTitle(getString(R.string.and_conference_video_call));
        setContentView(R.layout.activity_teleconf_video_record_list);

        // setContentView has to run first, because the transaction targets fl_fragment_container
        // inside that layout.
        setupFragment();
    }

    private void setupFragment() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25169")) {
            change.ipc$dispatch("25169", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoConfRecordActivity", "useV2Fragment");
        setImmersiveStatusBarBackgroundColor(SkinColorUtils.getColor(this, R.color.conf_color_conf_record_bg));
        hideToolbar();

        recordFragment = new TeleVideoConfRecordV2Fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so a recreated activity ends up
        // with one fragment, the one recordFragment points to.
        fragmentTransaction.replace(R.id.fl_fragment_container, recordFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25095")) {
            change.ipc$dispatch("25095", new Object[]{this, savedInstanceState});
            return;
        }
        // super.onCreate must run before initView, since setting the content view and using the
        // fragment manager both depend on the created activity.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25156")) {
            change.ipc$dispatch("25156", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);
        LogUtil.logD("TeleVideoConfRecordActivity", "onNewIntent");
        // Passes the new launch on to the existing list instead of rebuilding the screen.
        if (recordFragment != null) {
            recordFragment.onNewIntent();
        }
    }

    @Override
    protected String getPageName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24887")) {
            return (String) change.ipc$dispatch("24887", new Object[]{this});
        }
        return "conference_video_home_page";
    }
}
