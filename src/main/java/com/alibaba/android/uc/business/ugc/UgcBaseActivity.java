/*
 * Base activity for UGC pages that runs a fixed startup sequence: set the content view, then run
 * the subclass's initData, initView and initViewModel, then clear other UGC tasks. It hides the
 * floating audio player while paused and shows it again on resume and on destroy. On each resume
 * it rechecks the short-video SDK registration, and it clears the current task when the user goes
 * back.
 */
package com.alibaba.android.uc.business.ugc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.DiskCheckHelper;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.base.navi.BaseFeedsActivity;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.aliyun.svideosdk.AlivcSdkCore;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

// UGC 页面的基类，提供部分公共逻辑和框架
public abstract class UgcBaseActivity<T extends UgcBaseViewModel> extends BaseFeedsActivity {
    /**
     * Expected to be set by the subclass in initViewModel; onBackPressed reads its task data.
     */
    protected T mViewModel;

    // 获取布局资源
    @LayoutRes
    protected abstract int getContentViewId();

    // 初始化数据，返回 false 时结束页面
    protected abstract boolean initData(Intent intent);

    // 初始化 UI 布局
    protected abstract void initView();

    // 初始化 ViewModel 操作
    protected abstract void initViewModel();

    // 按配置预先注册短视频 SDK
    private void preInitRecord() {
        // The config flag defaults to false, so the SDK is registered only when the flag is turned
        // on.
        if (!AguaEntry.getInstance().getDictValue("ugc_ext", "need_pre_init_record", Boolean.FALSE)) {
            return;
        }

        try {
            // Registers only while either SDK directory is still empty, so once both are set,
            // later resumes skip the call.
            if (StringUtil.isEmpty(AlivcSdkCore.APP_PRIVATE_DIR) ||
                    StringUtil.isEmpty(AlivcSdkCore.APP_PUBLIC_DIR)) {
                AlivcSdkCore.register(this);
            }
        } catch (Exception e) {
            // Failures are reported and traced rather than rethrown, so the page continues
            // resuming.
            AssertUtil.fail(e);
            TraceUtilsV2.traceError("SnapVideoInit", TOCTrackerMsgBean.builder().setMsg("when ugc edit :" + e.getMessage()).build());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        DiskCheckHelper.check(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clears the task named by the first value of the current task data pair.
        UgcTaskHelper.clearTask(mViewModel.getTaskData().getValue().first);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setImmersiveStatusBarBackgroundColor(Color.WHITE);

        setContentView(getContentViewId());
        // When initData rejects the intent, the page finishes, and initView, initViewModel and the
        // task cleanup are skipped.
        if (!initData(getIntent())) {
            AssertUtil.fail("initData invalid");
            finish();
            return;
        }

        initView();
        initViewModel();

        // Runs only after the subclass setup has succeeded.
        UgcTaskHelper.checkAndClearOtherTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Services.get(IAudioFloatingService.class).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Services.get(IAudioFloatingService.class).hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        preInitRecord();
        Services.get(IAudioFloatingService.class).show();
    }
}
