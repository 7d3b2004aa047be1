package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.fastcheckin.core.FCDataManager;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlanObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCTopNotifyPushObject;
import com.alibaba.lightapp.runtime.idl.OAUploadIService;
import com.alibaba.lightapp.runtime.idl.object.OACheckInPushObject;

/**
 * Runs one fast check-in plan: while the plan is due and unfinished, and the device is on one of
 * the plan's Wi-Fi networks, it sends OAUploadIService.checkIn and marks the plan finished.
 * A plan without such a network fails; a finished, expired or cancelled one is cancelled.
 */
public class PlanExecutor {

    public interface ExecutorCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    public final FCPlanObject planObject;
    public final FCTopNotifyPushObject topNotifyObject;
    /** Whether dismissing the plan's result popup cancels a check-in still running. */
    public boolean cancelOnDismiss = true;
    /** Set while a check-in of this plan is under way. */
    public volatile boolean running;
    private volatile ExecutorCallback mCallback;

    public PlanExecutor(FCPlanObject planObject) {
        this.planObject = planObject;
        this.topNotifyObject = planObject == null ? null : planObject.mTopNotifyPushObject;
    }

    public OACheckInPushObject getCheckInPushObject() {
        return planObject == null ? null : planObject.mCheckinPushObject;
    }

    /** Due now: not finished, not expired and inside the plan's time window (0 is open). */
    public boolean isActive() {
        OACheckInPushObject push = getCheckInPushObject();
        if (push == null || push.isFinished() || push.isExpire()) {
            return false;
        }
        long now = TimeUtils.currentTimeMillis();
        return (push.mStartDate <= 0 || now >= push.mStartDate) && (push.mEndDate <= 0 || now <= push.mEndDate);
    }

    public void execute(Activity activity, ExecutorCallback callback) {
        final OACheckInPushObject push = getCheckInPushObject();
        if (running || !isActive()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        String wifi = matchedWifi(activity);
        if (wifi == null) {
            AppLogger2.log("fast_checkin", "PlanExecutor", "no wifi of the plan ", String.valueOf(push.mPlanId));
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        running = true;
        mCallback = callback;
        CheckInRequest request = new CheckInRequest();
        request.corpId = push.mCorpId;
        request.planId = push.mPlanId;
        request.workDate = planObject.mWorkDate;
        request.wifi = wifi;
        ServiceLocator2.getService(OAUploadIService.class).checkIn(request, new LoadCallback<LocResult>() {
            @Override
            public void onLoadSuccess(LocResult result) {
                boolean done = result != null && Boolean.TRUE.equals(result.success);
                if (done) {
                    FCDataManager.INSTANCE.finish(push.mCorpId, planObject.mWorkDate, push.mPlanId);
                }
                finish(done);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                finish(false);
            }
        });
    }

    public void cancel() {
        ExecutorCallback callback = mCallback;
        mCallback = null;
        running = false;
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void finish(boolean success) {
        ExecutorCallback callback = mCallback;
        mCallback = null;
        running = false;
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /** The connected network's BSSID or SSID when the plan lists it, else null. */
    private String matchedWifi(Context context) {
        OACheckInPushObject push = getCheckInPushObject();
        if (context == null || TextUtils.isEmpty(push.mWifiList)) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        for (String wifi : push.mWifiList.split(",")) {
            String name = wifi.trim();
            if (name.length() > 0 && (name.equalsIgnoreCase(info.getBSSID()) || name.equals(ssid))) {
                return name;
            }
        }
        return null;
    }
}
