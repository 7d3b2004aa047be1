/*
 * About screen: it shows the version and build id, styles the check-update, service protocol and
 * privacy policy entries, and shows ICP info when remote config enables it. onClick dispatches
 * taps by view id. The update entry forces an Agua config check and starts an app update through a
 * DownloadManager field that is kept until onDestroy. The policy and ICP entries navigate
 * elsewhere. Repeated taps or a long press on the logo lead to debugging aids: a package id toast,
 * thread and service dumps, and a log upload dialog that only appears when Foundation.isDebug() is
 * true.
 */
package com.alibaba.android.rimet.biz;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.SingleItemView;
import com.alibaba.android.rimet.tools.ThreadDumpUtil;
import com.alibaba.android.rimet.utils.IcpAguaUtil;
import com.alibaba.android.update.DownloadManager;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class AboutActivity extends DingtalkBaseActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();

    private SingleItemView checkUpdateItem;
    TextView versionText;
    TextView buildText;
    DDProgressDialog progressDialog;
    /**
     * Uptime in ms of the last forced Agua check; starting at 0 lets the first check pass once
     * device uptime exceeds ten seconds.
     */
    private long lastCheckTime = 0;
    /**
     * Created on the first update tap, dropped when update() returns false, and released in
     * onDestroy.
     */
    private DownloadManager downloadManager;

    /**
     * Counts taps on the logo, and is reset to 0 whenever the threshold in onClick is crossed.
     */
    AtomicInteger clickCount = new AtomicInteger(0);
    private void checkAguaUpdate() {
        // Runs only when the remote switch agua_config/check_update is on (default true) and more
        // than 10 000 ms of uptime have passed since the last run. For example, a call 5 000 ms
        // after the previous one is ignored and does not move lastCheckTime.
        if(AguaEntry.getInstance().getDictValue("agua_config", "check_update", true)
                && SystemClock.uptimeMillis() - lastCheckTime > 1000 * 10) {
            // uptimeMillis is monotonic, so changing the wall clock cannot bypass or block the
            // ten-second limit.
            lastCheckTime = SystemClock.uptimeMillis();
            AguaEntry.getInstance().checkUpdate(true, AguaUpdateType.FULL.updateType, "check_update");
            TraceUtils.trace("AbortActivity", "click", "click force update agua");
        }
    }
    private void refreshIcpInfo() {
        TextView icpTextView = (TextView) findViewById(R.id.icp_tv);
        View icpLayoutView = findViewById(R.id.icp_ll);
        // Both views are null-checked, so a layout without the ICP block still works.
        if (icpLayoutView != null) {
            icpLayoutView.setVisibility(IcpAguaUtil.getICPEnableShow() ? View.VISIBLE: View.GONE);
        }
        if (icpTextView != null) {
            icpTextView.setText(IcpAguaUtil.getICPTitle());
            icpTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
    }

    /**
     * Null-safe. It gives each settings entry the same level-1 text color, the same padding and a
     * 16 dp about-arrow.
     */
    private void styleItem(SingleItemView item) {
        if(item == null) {
            return;
        }

        item.setItemContentTextColor(ResHelper.getColor(R.color.ui_common_level1_base_color));
        item.setItemContentPadding(AndTools.dp2px(getContext(), 18),
                AndTools.dp2px(getContext(), 16),
                AndTools.dp2px(getContext(), 12),
                AndTools.dp2px(getContext(), 16));
        item.setArrowImageSize(AndTools.dp2px(getContext(), 16));
        item.setArrowImageResourceWithOutSizeChange(R.drawable.ic_arrow_about);
    }

    private void setTitleTypeface() {
        TextView titleTextView = (TextView) findViewById(R.id.setting_title);
        if (titleTextView != null) {
            titleTextView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up after setContentView, and showVersionInfo needs versionText
        // and buildText already assigned.
        setContentView(R.layout.activity_about);
        mActionBar.setTitle("");
        versionText = (TextView) findViewById(R.id.tv_app_ver);
        buildText = (TextView) findViewById(R.id.tv_app_build_id);
        showVersionInfo();
        ImageView imageView = (ImageView) findViewById(R.id.setting_about);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.launcher_icon, imageView);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Outside debug running mode, the synchronous dump calls run on a separate named
                // thread so the UI thread is not held. The upload dialog is also requested, but it
                // only shows when Foundation.isDebug() is true.
                if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ThreadDumpUtil.dumpThreadSync(AboutActivity.this);
                            ThreadDumpUtil.dumpServicesSync(AboutActivity.this);
                        }
                    }, "dump_thread_about").start();
                    showUploadLogDialog();
                }
                // The Agua check runs on every long press regardless of mode, subject to its own
                // ten-second limit.
                checkAguaUpdate();
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });

        checkUpdateItem = (SingleItemView) findViewById(R.id.setting_check_new_version);
        styleItem(checkUpdateItem);

        styleItem((SingleItemView) findViewById(R.id.service_protocol));
        styleItem((SingleItemView) findViewById(R.id.privacy_policy));
        // Forces both entries visible whatever the layout's default is.
        findViewById(R.id.service_protocol).setVisibility(View.VISIBLE);
        findViewById(R.id.privacy_policy).setVisibility(View.VISIBLE);

        setTitleTypeface();

        refreshIcpInfo();
    } //onCreate

    @Override
    protected void onDestroy() {
        // Notifies the manager only if an update tap created one, then drops the reference before
        // the activity is torn down.
        if(downloadManager != null) {
            downloadManager.onActivityDestroy();
            downloadManager = null;
        }
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    private void showVersionInfo() {
        final String verName = AndTools.getVerName(AboutActivity.this);
        versionText.setText(verName);
        // The build id is a fixed literal, not read at runtime.
        buildText.setText("(54400877)");
        versionText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        buildText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    } //showVersionInfo

    private void showUpdateProgress() {
        // Dismisses any earlier dialog first, so a repeated update tap does not leave an
        // unreachable dialog on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new DDProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.checking_update));
        // The user cannot cancel it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Requires downloadManager to be non-null; onClick creates it just before calling this
        // method.
        downloadManager.setOutsideProgressDialog(progressDialog);
    } //showUpdateProgress

    /**
     * 上传日志
     */
    private void showUploadLogDialog() {
        // The dialog appears only when Foundation.isDebug() is true; otherwise calls from onClick
        // and the long press have no visible effect.
        if (!Foundation.isDebug()) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(R.string.upload_log);
        // Confirming is wired to the negative button and cancelling to the positive one.
        builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The upload runs on a low-priority pool thread rather than the UI thread.
                com.alibaba.doraemon.threadpool.Thread thread = AndTools.createThread(TAG);
                thread.setPriority(Priority.LOW);
                thread.start(new Runnable() {
                    @Override
                    public void run() {
                        Date curDate;
                        if(AndTools.isWifi(AboutActivity.this)) {
                            //wifi传今天和昨天的日志
                            curDate = new Date(System.currentTimeMillis());
                            // Each upload is keyed by the current user's uid, converted to a
                            // string.
                            com.alibaba.wukong.analytics.TraceUtils.upload(curDate, 0, String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), null);
                            // 24 * 60 * 60 * 1000 = 86 400 000 ms, so this date falls exactly one
                            // day before now and selects yesterday's log.
                            curDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                            com.alibaba.wukong.analytics.TraceUtils.upload(curDate, 0, String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), null);
                        } else {
                            //非wifi传一天日志
                            curDate = new Date(System.currentTimeMillis());
                            com.alibaba.wukong.analytics.TraceUtils.upload(curDate, 0, String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()), null);
                        }

                    }
                });
            }
        });
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    } //showUploadLogDialog

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.setting_check_new_version) {  //检测新版本
            checkAguaUpdate();
            // Reuses a manager left from an earlier tap. If update() returns true, the progress
            // dialog is shown and the manager is kept. If it returns false, the manager is dropped
            // and the "updating" toast is shown.
            if(downloadManager == null) {
                downloadManager = new DownloadManager(this, 0);
            }
            if (UpdateManager.getInstance().update(this, 0, downloadManager)) {
                showUpdateProgress();
            } else {
                downloadManager = null;
                AndTools.showToast(R.string.updating);
            }

            // The click is tracked whether or not the update started.
            ClickEvent clickEvent = new ClickEvent();
            clickEvent.setModule("update_home_mdl");
            clickEvent.setElement("update_check_newversion_btn");
            Seer.getTracker().click(clickEvent);
        } else if (viewId == R.id.privacy_policy) { // 隐私政策
            // Both policy entries use the same navigation call and differ only in the int argument
            // (2 here, 1 in the next branch).
            ContactInterface.getInterfaceImpl().navToPrivacyPage(this, 2);
        } else if (viewId == R.id.service_protocol) { // 服务协议
            ContactInterface.getInterfaceImpl().navToPrivacyPage(this, 1);
        } else if (viewId == R.id.icp_ll) { // ICP备案信息
            // The URL comes from IcpAguaUtil, the same helper that decides whether the ICP block
            // is visible.
            WebViewInterface.getInterfaceImpl().nav2WebView(this, IcpAguaUtil.getICPUrl(), "", false, false);
        } else if (viewId == R.id.setting_about){
            // The counter must exceed 3. Taps 1 to 3 do nothing, tap 4 triggers and resets to 0,
            // so every fourth tap acts. In debug running mode it toasts the package TTID;
            // otherwise it requests the upload dialog.
            if (clickCount.incrementAndGet() > 3) {
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    AndTools.showToast(UserTrackTools.getPackageTTID(this));
                    clickCount.set(0);
                } else {
                    clickCount.set(0);
                    showUploadLogDialog();
                }
            }
        }
    }

}
