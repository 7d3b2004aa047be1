/*
 * Checks the ACTIVITY_RECOGNITION permission before the step rank page is opened. If the
 * permission is already held, the rank page opens at once. Otherwise the permission is requested:
 * a grant opens the rank page, and a denial opens it only when openWithoutSensor() is true, else
 * the page finishes. A never-ask answer only sets a flag, and a fragment lifecycle callback later
 * finishes the page when a fragment is destroyed. Each outcome is sent to SportTracker and to
 * SportMonitor under code "1", "0" or "2".
 */
package com.alibaba.android.qgsport;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.sportmoduleinterface.SportInterfaceImpl;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 计步权限页面
 */
public class SportPermissionActivity extends DingtalkBaseActivity {
    private static transient IpChange $ipChange;

    /**
     * Stays false until onNeverAsk sets it, so fragment destruction before that answer does not
     * close the page.
     */
    private boolean isShowNeverAskDialog;
    /**
     * Request code handed to PermissionCompat for the single ACTIVITY_RECOGNITION request.
     */
    private static final int PERMISSION_ACTIVITY_RECOGNITION_REQUEST_CODE = 100;

    /**
     * 打开排行榜
     */
    private void openRankActivity() {
        if (AndroidInstantRuntime.support($ipChange, "9432")) {
            $ipChange.ipc$dispatch("9432", new Object[]{this});
            return;
        }

        // The "createdAt" extra is passed on as it is and is null when the starting intent lacks
        // it.
        String createdAt = getIntent().getStringExtra("createdAt");
        SportInterfaceImpl.openRankActivity(this, createdAt);
        // Finishing here leaves the rank page in place of this one, so leaving the rank page does
        // not return to this permission page.
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "9334")) {
            $ipChange.ipc$dispatch("9334", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        //锁定竖屏（8.0 除外）
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_sport_permission_layout);

        //设置沉浸状态栏：设置状态栏透明
        setImmersiveStatusBarBackgroundColor(Color.TRANSPARENT);

        boolean hasPermission = PermissionCompat.hasSelfPermissions(this,
                Manifest.permission.ACTIVITY_RECOGNITION);
        if (hasPermission) {
            SportTrace.process("has ACTIVITY_RECOGNITION permission and open SportRankActivity");
            openRankActivity();
            // Returning skips registering the fragment lifecycle callback, which this path does
            // not need.
            return;
        } else {
            PermissionCompat.checkRequestPermissions(this, PERMISSION_ACTIVITY_RECOGNITION_REQUEST_CODE, new String[]{
                            Manifest.permission.ACTIVITY_RECOGNITION},
                    new PermissionCallbackAdapter() {
                        @Override
                        public void grant() {
                            if (AndroidInstantRuntime.support($ipChange, "9002")) {
                                $ipChange.ipc$dispatch("9002", new Object[]{this});
                                return;
                            }
                            // openRankActivity calls finish(), which does not stop this method, so
                            // the tracking calls below still run.
                            openRankActivity();
                            SportTracker.trackPermissionRecognitionOp(true);
                            SportTrace.process("ACTIVITY_RECOGNITION grant");
                            SportMonitor.monitorPermission("sensor", "1");
                        }

                        @Override
                        public void onDenied() {
                            if (AndroidInstantRuntime.support($ipChange, "9091")) {
                                $ipChange.ipc$dispatch("9091", new Object[]{this});
                                return;
                            }

                            // The config switch decides whether a denied permission still leads to
                            // the rank page or just closes this page.
                            if (ConfigManager.getInstance().openWithoutSensor()) {
                                openRankActivity();
                            } else {
                                finish();
                            }

                            SportTracker.trackPermissionRecognitionOp(false);
                            SportTrace.process("ACTIVITY_RECOGNITION onDenied");
                            // Monitor codes used in this class: "1" for a grant, "0" for a denial,
                            // "2" for never-ask.
                            SportMonitor.monitorPermission("sensor", "0");
                        }

                        @Override
                        public void onNeverAsk() {
                            if (AndroidInstantRuntime.support($ipChange, "9103")) {
                                $ipChange.ipc$dispatch("9103", new Object[]{this});
                                return;
                            }
                            super.onNeverAsk();
                            // The page does not finish here; it waits for the fragment callback
                            // below so that it closes only after a fragment is destroyed.
                            isShowNeverAskDialog = true;
                            SportTrace.process("ACTIVITY_RECOGNITION onNeverAsk");
                            SportMonitor.monitorPermission("sensor", "2");
                        }
                    });
        }

        //监听 Fragment 销毁，弹过"不再询问"对话框后关闭页面
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                        if (AndroidInstantRuntime.support($ipChange, "9160")) {
                            $ipChange.ipc$dispatch("9160", new Object[]{this, manager, fragment});
                            return;
                        }
                        // The callback was registered with recursive set to false, so only
                        // fragments held directly by this activity's manager reach this check.
                        if (isShowNeverAskDialog) {
                            finish();
                        }
                    }
                }, false);
    }
}
