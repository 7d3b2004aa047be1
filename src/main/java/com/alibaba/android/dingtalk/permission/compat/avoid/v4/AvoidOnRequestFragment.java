/*
 * Headless androidx fragment that works through permission requests one at a time, in arrival
 * order. A request for a single permission in Constants.SENSITIVE_PERMISSIONS opens its settings
 * screen and is answered through onActivityResult. All other requests go through the runtime
 * dialog and onRequestPermissionsResult. After a result, the matching requests get their
 * callbacks, leave pendingRequests, and processNextRequest starts the next one. The instance is
 * retained, so queued requests survive configuration changes.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid.v4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.util.Log;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestCallback;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.RomUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * description 无界面fragment，按顺序逐个处理权限申请，敏感权限跳转到对应设置页
 **/
public class AvoidOnRequestFragment extends Fragment {
    /**
     * Checked first in every method: when AndroidInstantRuntime.support accepts the method's id,
     * ipc$dispatch receives the arguments and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    
    /**
     * Queue shared by all methods. Index 0 is the request currently shown to the user, and it is
     * removed only when a result arrives or it ends without one.
     */
    private List<PendingRequest> pendingRequests = new ArrayList<>();
    
    /**
     * One queued call: the code and permissions used to match results, and the callback that
     * receives them.
     */
    private static class PendingRequest {
        final int requestCode;
        final String[] permissions;
        final AvoidOnRequestCallback callback;
        
        private PendingRequest(int requestCode, String[] permissions, AvoidOnRequestCallback callback) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.callback = callback;
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange ipChange$ = AvoidOnRequestFragment.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7725")) {
            ipChange$.ipc$dispatch("7725", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so pendingRequests, across activity recreation such as
        // rotation, so late results still find their requests.
        this.setRetainInstance(true);
    }
    
    /**
     * Starts the request at index 0 but leaves it queued; the result handlers remove it. Paths
     * that finish here without a result remove it and recurse. Example: with queue [A, B], where A
     * is SYSTEM_ALERT_WINDOW on API 23+, the overlay settings screen opens and B waits until A's
     * result arrives.
     */
    private void processNextRequest() {
        IpChange ipChange$ = AvoidOnRequestFragment.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7884")) {
            ipChange$.ipc$dispatch("7884", new Object[]{this});
        } else if (!pendingRequests.isEmpty()) {
            PendingRequest pendingRequest = pendingRequests.get(0);
            // Only an array of exactly one sensitive permission takes this branch. Mixed or longer
            // arrays use the runtime dialog.
            if (pendingRequest.permissions.length == 1 && Constants.SENSITIVE_PERMISSIONS.contains(pendingRequest.permissions[0])) {
                // Below API 23 the request is answered with RESULT_CANCELED and null data. The
                // exception is the overlay permission on devices passing the PermissionUtils check
                // with 22, which opens that device's window-permission page.
                if (Build.VERSION.SDK_INT < 23) {
                    if (PermissionUtils.isOPPOSpecifySDKVersion(22) && "android.permission.SYSTEM_ALERT_WINDOW".equals(pendingRequest.permissions[0])) {
                        try {
                            startActivityForResult(PermissionUtils.getOPPOAlertWindowPermissionPageIntent(), pendingRequest.requestCode);
                        } catch (Throwable e) {
                            // A failed start still produces a cancelled callback, and the queue
                            // moves on.
                            pendingRequest.callback.onActivityResult(pendingRequest.requestCode, Activity.RESULT_CANCELED, null);
                            pendingRequests.remove(pendingRequest);
                            e.printStackTrace();
                            processNextRequest();
                        }
                    } else {
                        pendingRequest.callback.onActivityResult(pendingRequest.requestCode, Activity.RESULT_CANCELED, null);
                        pendingRequests.remove(pendingRequest);
                        processNextRequest();
                    }
                } else {
                    try {
                        // Each screen targets this app through a "package:" URI, and its outcome
                        // returns to onActivityResult under the request's code.
                        switch (pendingRequest.permissions[0]) {
                            case "android.permission.REQUEST_INSTALL_PACKAGES":
                                // The unknown-sources settings action exists from API 26, so on
                                // API 23 to 25 the request is answered as cancelled.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName())), pendingRequest.requestCode);
                                } else {
                                    pendingRequest.callback.onActivityResult(pendingRequest.requestCode, Activity.RESULT_CANCELED, null);
                                    pendingRequests.remove(pendingRequest);
                                    processNextRequest();
                                }
                                break;
                            case "android.permission.SYSTEM_ALERT_WINDOW":
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())), pendingRequest.requestCode);
                                break;
                            case "android.permission.WRITE_SETTINGS":
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getContext().getPackageName() + "")), pendingRequest.requestCode);
                                break;
                            // A sensitive permission without a screen here is removed from the
                            // queue and only traced; its callback is not called.
                            default:
                                pendingRequests.remove(pendingRequest);
                                TraceUtils.trace("requestPermissions with unknown permission=" + pendingRequest.permissions[0]);
                                break;
                        }
                    } catch (Throwable e) {
                        // Any throw while building or starting the intent, for example from a
                        // missing context, cancels this request and starts the next one.
                        pendingRequest.callback.onActivityResult(pendingRequest.requestCode, Activity.RESULT_CANCELED, null);
                        pendingRequests.remove(pendingRequest);
                        e.printStackTrace();
                        processNextRequest();
                    }
                }
            } else {
                // Before API 23 there is no runtime request, so the callback gets the permissions
                // and an empty grantResults array at once.
                if (Build.VERSION.SDK_INT < 23) {
                    pendingRequest.callback.onRequestPermissionsResult(pendingRequest.requestCode, pendingRequest.permissions, new int[0]);
                    pendingRequests.remove(pendingRequest);
                    processNextRequest();
                } else {
                    try {
                        // Shows the system dialog. The request stays at the head until
                        // onRequestPermissionsResult matches it.
                        requestPermissions(pendingRequest.permissions, pendingRequest.requestCode);
                    } catch (Throwable e) {
                        Log.e("permission", e.getMessage());
                        TraceUtils.trace("requestPermissions err: " + e.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * Entry point used by AvoidOnRequest. The request is queued only if the host activity is
     * active, the permissions pass isPermissionsValid and the callback is non-null; otherwise it
     * is ignored. Processing starts only when this is the sole queued request, because otherwise
     * an earlier one is still open and will trigger this one when it finishes.
     */
    public void requestPermissions(String[] permissions, int requestCode, AvoidOnRequestCallback callback) {
        IpChange ipChange$ = AvoidOnRequestFragment.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7921")) {
            ipChange$.ipc$dispatch("7921", new Object[]{this, permissions, Integer.valueOf(requestCode), callback});
        } else if (CommonUtils.isActivityActive(getActivity()) && CommonUtils.isPermissionsValid(permissions) && callback != null) {
            pendingRequests.add(new PendingRequest(requestCode, permissions, callback));
            if (pendingRequests.size() == 1) {
                processNextRequest();
            }
        }
    }
    
    /**
     * Builds a fresh list, which is empty when nothing matches.
     */
    private List<PendingRequest> findMatchingRequests(int requestCode, String[] permissions) {
        IpChange ipChange$ = AvoidOnRequestFragment.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7494")) {
            return (List) ipChange$.ipc$dispatch("7494", new Object[]{this, requestCode, permissions});
        }
        List<PendingRequest> result = new ArrayList<>();
        // Valid permissions are matched with CommonUtils.contains against each queued array, and
        // the code is ignored. Otherwise matching uses the exact request code, so requests sharing
        // a code all match together.
        if (CommonUtils.isPermissionsValid(permissions)) {
            for (PendingRequest request : pendingRequests) {
                if (CommonUtils.contains(permissions, request.permissions)) {
                    result.add(request);
                }
            }
        } else {
            for (PendingRequest request : pendingRequests) {
                if (requestCode == request.requestCode) {
                    result.add(request);
                }
            }
        }
        return result;
    }
    
    /**
     * Gives one settings-screen result to every request with that code, removes them and starts
     * the next. Called directly from onActivityResult, or from the overlay timer.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange$ = AvoidOnRequestFragment.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7280")) {
            ipChange$.ipc$dispatch("7280", new Object[]{this, requestCode, resultCode, data});
            return;
        }
        List<PendingRequest> requests = findMatchingRequests(requestCode, null);
        if (requests != null && !requests.isEmpty()) {
            for (PendingRequest request : requests) {
                request.callback.onActivityResult(requestCode, resultCode, data);
            }
            pendingRequests.removeAll(requests);
            processNextRequest();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange$ = AvoidOnRequestFragment.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7611")) {
            ipChange$.ipc$dispatch("7611", new Object[]{this, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results carry no permissions, so matching here is by request code alone.
        List<PendingRequest> requests = findMatchingRequests(requestCode, null);
        if (requests != null && !requests.isEmpty()) {
            // 华为 8.x 上悬浮窗权限结果生效有延迟，轮询一段时间后再回调
            if (RomUtils.isHuawei() && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT <= 27 && CommonUtils.isPermissionsValid(requests.get(0).permissions) && "android.permission.SYSTEM_ALERT_WINDOW".equals(requests.get(0).permissions[0])) {
                // Used for an overlay request on API 26 to 27 when the RomUtils vendor check
                // passes. The timer polls canDrawOverlays about every 200 ms for up to 1000 ms.
                // The first tick that sees true dispatches the result; otherwise onFinish
                // dispatches at the one-second mark. The original resultCode and data are passed
                // either way.
                new CountDownTimer(1000, 200) {
                    private static transient IpChange $ipChange;
                    
                    @Override
                    public void onTick(long millisUntilFinished) {
                        IpChange ipChange$ = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange$, "7162")) {
                            ipChange$.ipc$dispatch("7162", new Object[]{this, millisUntilFinished});
                        } else if (PermissionCompat.canDrawOverlays(AvoidOnRequestFragment.this.getContext())) {
                            dispatchActivityResult(requestCode, resultCode, data);
                            // Cancelling after the dispatch keeps onFinish from delivering the
                            // result again.
                            cancel();
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                        IpChange ipChange$ = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange$, "7110")) {
                            ipChange$.ipc$dispatch("7110", new Object[]{this});
                        } else {
                            // Reached when the overlay check stayed false for the whole second;
                            // the result is still sent so the queue advances.
                            dispatchActivityResult(requestCode, resultCode, data);
                        }
                    }
                }.start();
            } else {
                dispatchActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        IpChange ipChange$ = AvoidOnRequestFragment.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7815")) {
            ipChange$.ipc$dispatch("7815", new Object[]{this, Integer.valueOf(requestCode), permissions, grantResults});
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches by permission arrays, so the request code is not compared when the returned
        // permissions are valid. All matches receive the same grantResults.
        List<PendingRequest> requests = findMatchingRequests(requestCode, permissions);
        if (requests != null && !requests.isEmpty()) {
            for (PendingRequest request : requests) {
                request.callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            pendingRequests.removeAll(requests);
            processNextRequest();
        }
    }
}
