/*
 * Scan screen base that creates a CaptureNewFragmentV2, receives its scan callbacks and decides
 * whether to finish or keep scanning. onCreate reads the intent extras into mKeepScan and
 * mJumpActivity and hands the same extras to the fragment. It also registers two local broadcast
 * receivers, which onDestroy removes. Result counts go to monitoring, and the album view is hidden
 * when codes are found and shown again when a scan starts. A selected result goes to
 * DingMaHandlerV2, and its completion callback, like a call broadcast, ends in scanComplete. Each
 * method first checks the IpChange hook and forwards the whole call there when the runtime
 * supports its key.
 */
package com.taobao.ma.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.rimet.huoyan.scan.R;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.selrovel.photokit.utils.Constant;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.scanner.OnScanStatusChangeListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseScanActivity extends DingtalkBaseActivity implements OnScanStatusChangeListener{

    private static transient IpChange $ipChange;
    /**
     * Created in onCreate; the keep-scan dialog's positive button relies on it being set.
     */
    protected CaptureNewFragmentV2 mCaptureNewFragment;
    private BroadcastReceiver finishReceiver;
    private BroadcastReceiver scanCompleteReceiver;
    /**
     * When true, a completed scan asks whether to continue instead of finishing; set from the
     * "keep_scan_key" extra.
     */
    protected boolean mKeepScan = false;
    /**
     * Defaults to true when the "qrcode_jump_activity_key" extra is absent; passed on to
     * DingMaHandlerV2.
     */
    protected boolean mJumpActivity = true;

    /**
     * Subclasses return the album view id; a value of 0 or less means there is none, and the
     * visibility changes are then skipped.
     */
    protected abstract int getRightAlbumViewId();

    private void registerReceivers() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2677")) {
            change.ipc$dispatch("2677", new Object[]{this});
            return;
        }
        finishReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "2138")) {
                    change.ipc$dispatch("2138", new Object[]{this, context, intent});
                    return;
                }
                // Checks the action again even though the filter already limits it, so only the
                // scan-done action finishes the activity.
                if (intent != null && Constant.ACTION_DOCS_SCAN_DONE.equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter finishfilter = new IntentFilter(Constant.ACTION_DOCS_SCAN_DONE);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, finishfilter);

        // Either call-related action ends the scan the same way as a handled result: a dialog when
        // keep-scan is on, otherwise finish.
        scanCompleteReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "2232")) {
                    change.ipc$dispatch("2232", new Object[]{this, context, intent});
                    return;
                }
                scanComplete();
            }
        };
        IntentFilter scanCompleteFilter = new IntentFilter();
        scanCompleteFilter.addAction("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
        scanCompleteFilter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(scanCompleteReceiver, scanCompleteFilter);
    }
    
    private void readIntentExtras() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "2788")) {
            change.ipc$dispatch("2788", new Object[]{this});
            return;
        }
        // Without extras, both flags keep their field defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            mKeepScan = data.getBoolean("keep_scan_key", false);
            mJumpActivity = data.getBoolean("qrcode_jump_activity_key", true);
        }
        
    }

    private void unregisterReceivers() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3524")) {
            change.ipc$dispatch("3524", new Object[]{this});
            return;
        }
        // Setting the fields to null turns a second call into a no-op.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        if (scanCompleteReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(scanCompleteReceiver);
            scanCompleteReceiver = null;
        }
    }

    /**
     * Example: a length of 3 records is_success "1" and ma_count 3.0, while a length of 0 records
     * "0" and 0.0.
     */
    private void reportScanResult(int resultLength) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3977")) {
            change.ipc$dispatch("3977", new Object[]{this, resultLength});
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("scan");
        monitorTarget.setPoint("result");
        HashMap<String, String> isSuccess = new HashMap<String, String>(1);
        isSuccess.put("is_success", resultLength > 0 ? "1" : "0");
        DimensionSet dimensionSet = DimensionSet.create(isSuccess);
        monitorTarget.setDimensionSet(dimensionSet);

        Map<String, Double> metrics = new HashMap<String, Double>();
        metrics.put("ma_count", (double) resultLength);
        MeasureSet measureSet = MeasureSet.create(metrics);
        monitorTarget.setMeasureSet(measureSet);

        Seer.getMonitorTracker().monitor(monitorTarget);
    }
    
    private void showKeepScanDialog() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4297")) {
            change.ipc$dispatch("4297", new Object[]{this});
            return;
        }
        // Positive resumes scanning on the same fragment; negative closes the screen.
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(getString(R.string.keep_scan_tips));
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "2309")) {
                    change.ipc$dispatch("2309", new Object[]{this, dialog, which});
                    return;
                }
                mCaptureNewFragment.resumeScan();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "2387")) {
                    change.ipc$dispatch("2387", new Object[]{this, dialog, which});
                    return;
                }
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3025")) {
            change.ipc$dispatch("3025", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Extras are read before the fragment is built, so the flags are set before any scan
        // callback can arrive.
        readIntentExtras();
        mCaptureNewFragment = new CaptureNewFragmentV2();
        // Routes the fragment's scan callbacks to this activity's OnScanStatusChangeListener
        // methods.
        mCaptureNewFragment.setOnScanStatusChangeListener(this);
        if (getIntent() != null) {
            mCaptureNewFragment.setArguments(getIntent().getExtras());
        }
        // Paired with unregisterReceivers in onDestroy; without that call, the receivers would
        // outlive the activity.
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3145")) {
            change.ipc$dispatch("3145", new Object[]{this});
            return;
        }
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public void onScanResult(@Nullable MaScanResult[] maScanResults) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3203")) {
            change.ipc$dispatch("3203", new Object[]{this, maScanResults});
            return;
        }
        // Null or empty results are reported as 0, and the album view is left as it is.
        if (CollectionUtil.isEmpty(maScanResults)) {
            reportScanResult(0);
            return;
        }
        reportScanResult(maScanResults.length);
        // Hides the album entry while codes are shown; onScanStart makes it visible again.
        if (getRightAlbumViewId() > 0) {
            findViewById(getRightAlbumViewId()).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScanResultSelect(@NonNull MaScanResult maScanResult) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3393")) {
            change.ipc$dispatch("3393", new Object[]{this, maScanResult});
            return;
        }
        // Ignores a selection that arrives after the activity is no longer active.
        if (!AndTools.isActivityActive(this)) {
            return;
        }
        DingMaHandlerV2.onQRCodeResultArrived(this,maScanResult,mJumpActivity,new QRCodeInterface.OnQRResultHandlerCompleted() {
            private static transient IpChange $ipChange;

            @Override
            public void onCompleted() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "2283")) {
                    change.ipc$dispatch("2283", new Object[]{this});
                    return;
                }
                // Handling the chosen code leads to the same end as the call broadcasts: a
                // keep-scan prompt or finish.
                scanComplete();
            }
        },true);
    }

    @Override
    public void onScanStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3480")) {
            change.ipc$dispatch("3480", new Object[]{this});
            return;
        }
        // Changes the visibility only when the album view is not already visible.
        if (getRightAlbumViewId() > 0 && findViewById(getRightAlbumViewId()).getVisibility() != View.VISIBLE) {
            findViewById(getRightAlbumViewId()).setVisibility(View.VISIBLE);
        }
    }
    
    public void scanComplete() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3702")) {
            change.ipc$dispatch("3702", new Object[]{this});
            return;
        }
        // With keep-scan on, the user chooses in the dialog; otherwise the activity finishes, but
        // only while it is still active.
        if (mKeepScan) {
            showKeepScanDialog();
        } else if(CommonUtils.isActivityActive(this)){
            finish();
        }
    }
}
