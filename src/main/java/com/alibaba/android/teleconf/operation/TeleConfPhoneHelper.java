/*
 * Holds one process-wide set of auto-pickup settings for conference phone calls, backed by
 * preferences, and starts or stops the phone-listening service. init restores the fields from
 * preferences. getTeleConfSetting then asks two remote sources: the auto_pick setting and the
 * wk_phone/autolift cloud setting. Each non-empty reply is applied on a new worker thread by
 * updateAutoPickupStatusWith or updateAutoPickupConfigWithJson, which update the fields and write
 * them back to preferences. The two requests run independently and either may finish first, but
 * they write separate fields. Progress and failure callbacks from both requests do nothing.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.operation.impl.TeleConfSettingImpl;
import com.alibaba.android.teleconf.service.ListenPhoneService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeleConfPhoneHelper {

    /**
     * Patch hook used by every method here: when AndroidInstantRuntime.support accepts it for the
     * method's id, the call and its arguments go to ipc$dispatch and the method's own body is
     * skipped.
     */
    private static transient IpChange $ipChange;
    private static final String logTag;
    /**
     * Volatile so the double-checked locking in instance() never hands out a reference to a
     * half-built object.
     */
    private static volatile TeleConfPhoneHelper instance;
    private boolean autoPickEnabled = false;
    private String pendingNumbers = "";
    private int maxTryPickUp = 2; // 最大重试次数
    private boolean autoPickUp = false; // 是否自动接听
    private int methodPickUp = 1; // 接听模式
    private int delayPickUp = 0; // 接听延时
    private boolean canAutoPickUp = true; // 是否支持自动接听
    /**
     * Source of the auto_pick status read by loadAutoPickupStatus; the null check there only
     * matters if this field is cleared.
     */
    private TeleConfSettingImpl setting = new TeleConfSettingImpl();

    static {
        logTag = "TeleConfPhoneHelper";
    }

    private TeleConfPhoneHelper() {
    }

    /**
     * Requests the pickup mode, delay and retry settings from the cloud setting service; the reply
     * is applied later, off the calling thread.
     */
    private void loadAutoPickupConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56856")) {
            change.ipc$dispatch("56856", new Object[]{this});
            return;
        }
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        // With no cloud setting service available, no request is made and the current fields stay
        // as they are.
        if (service == null) {
            return;
        }
        service.getString("wk_phone", "autolift", new Callback<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(String message, int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "56772")) {
                    change.ipc$dispatch("56772", new Object[]{this, message, Integer.valueOf(progress)});
                }
            }

            @Override
            public void onSuccess(String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "56778")) {
                    change.ipc$dispatch("56778", new Object[]{this, str});
                    return;
                }
                // An empty reply leaves the current config untouched instead of going through JSON
                // parsing.
                if (!TextUtils.isEmpty(str)) {
                    // Parsing and preference writes run on a fresh worker thread named by logTag,
                    // not on the thread that delivered the callback.
                    AndTools.createThread(TeleConfPhoneHelper.logTag).start(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "56754")) {
                                change.ipc$dispatch("56754", new Object[]{this});
                                return;
                            }
                            TeleConfPhoneHelper.this.updateAutoPickupConfigWithJson(str);
                        }
                    });
                }
            }

            @Override
            public void onException(String code, String reason) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "56768")) {
                    change.ipc$dispatch("56768", new Object[]{this, code, reason});
                }
            }
        });
    }

    /**
     * Requests the auto_pick status string, which decides canAutoPickUp; an empty reply is
     * ignored, as in loadAutoPickupConfig.
     */
    private void loadAutoPickupStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56863")) {
            change.ipc$dispatch("56863", new Object[]{this});
            return;
        }
        TeleConfSettingImpl teleConfSettingImpl = this.setting;
        if (teleConfSettingImpl != null) {
            teleConfSettingImpl.asyncGetTeleConfSetting("auto_pick", new Callback<String>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(String message, int progress) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "56736")) {
                        change.ipc$dispatch("56736", new Object[]{this, message, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onSuccess(String jsonObject) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "56742")) {
                        change.ipc$dispatch("56742", new Object[]{this, jsonObject});
                        return;
                    }
                    if (!TextUtils.isEmpty(jsonObject)) {
                        AndTools.createThread(TeleConfPhoneHelper.logTag).start(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange change = $ipChange;
                                if (AndroidInstantRuntime.support(change, "56717")) {
                                    change.ipc$dispatch("56717", new Object[]{this});
                                    return;
                                }
                                TeleConfPhoneHelper.this.updateAutoPickupStatusWith(jsonObject);
                            }
                        });
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "56728")) {
                        change.ipc$dispatch("56728", new Object[]{this, code, reason});
                    }
                }
            });
        }
    }

    public static TeleConfPhoneHelper instance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56821")) {
            return (TeleConfPhoneHelper) change.ipc$dispatch("56821", new Object[0]);
        }
        // Double-checked locking: the first null check avoids taking the lock once the instance
        // exists, and the second stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (TeleConfPhoneHelper.class) {
                if (instance == null) {
                    instance = new TeleConfPhoneHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 在后台线程中通知号码清除监听器。
     */
    public void cleanPhoneNumbersAsync(List<Long> list, final OnPhoneNumberClearListener onPhoneNumberClearListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56804")) {
            change.ipc$dispatch("56804", new Object[]{this, list, onPhoneNumberClearListener});
            return;
        }
        // Each call starts its own thread, so repeated calls can notify the listener more than
        // once and in any order; a null listener makes the thread do nothing.
        AndTools.createThread(logTag).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "56790")) {
                    change.ipc$dispatch("56790", new Object[]{this});
                    return;
                }
                if (onPhoneNumberClearListener != null) {
                    onPhoneNumberClearListener.onPhoneNumberClear();
                }
            }
        });
    }

    public void getTeleConfSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56810")) {
            change.ipc$dispatch("56810", new Object[]{this});
            return;
        }
        // Both loads only start requests and return at once, so the new values are not in place
        // when this method returns.
        loadAutoPickupStatus();
        loadAutoPickupConfig();
    }

    public void init() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56815")) {
            change.ipc$dispatch("56815", new Object[]{this});
            return;
        }
        // The defaults here match the field initialisers, so a fresh install with nothing stored
        // keeps can-auto-pick true and auto-pick off.
        this.canAutoPickUp = PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "can_auto_pick_up", true);
        boolean storedAutoPickUp = PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "auto_pick_up", false);
        this.autoPickUp = storedAutoPickUp;
        // When auto-pick is off, method, delay and retry keep their current values instead of
        // being read back; the first time, those are 1, 0 and 2.
        if (storedAutoPickUp) {
            this.methodPickUp = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), "method_pick_up", 1);
            this.delayPickUp = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), "delay_pick_up", 0);
            this.maxTryPickUp = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), "max_try_pick_up", 2);
        }
        TraceUtils.trace("tele_conf", logTag, "init info " + this.canAutoPickUp + ", " + this.autoPickUp + ", " + this.methodPickUp + ", " + this.delayPickUp + ", " + this.maxTryPickUp);
    }

    public void resetConfStored() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56827")) {
            change.ipc$dispatch("56827", new Object[]{this});
            return;
        }
        // Removes both cached-conference flags from preferences; nothing else in this class reads
        // them.
        PreferenceUtils.removeData(DingtalkBase.getInstance().getApplication(), "conf_cached_flag");
        PreferenceUtils.removeData(DingtalkBase.getInstance().getApplication(), "conf_photo_cached_flag");
    }

    public void startPhoneService() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56830")) {
            change.ipc$dispatch("56830", new Object[]{this});
            return;
        }
        // Any exception from starting the service is traced and not rethrown, so callers get no
        // signal about whether it is running.
        try {
            Intent intent = new Intent(DingtalkBase.getInstance().getApplication(), ListenPhoneService.class);
            DingtalkBase.getInstance().getApplication().startService(intent);
        } catch (Exception e) {
            TraceUtils.trace("tele_conf", logTag, "start phone service failed: " + e);
            e.printStackTrace();
        }
    }

    public void stopPhoneService() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56835")) {
            change.ipc$dispatch("56835", new Object[]{this});
            return;
        }
        // Any failure to stop the service is dropped with no trace, unlike startPhoneService.
        try {
            Intent intent = new Intent(DingtalkBase.getInstance().getApplication(), ListenPhoneService.class);
            DingtalkBase.getInstance().getApplication().stopService(intent);
        } catch (Exception unused) {
        }
    }

    public void updateAutoPickupConfigWithJson(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56840")) {
            change.ipc$dispatch("56840", new Object[]{this, str});
            return;
        }
        // A null or empty string leaves every field and stored preference unchanged.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            TraceUtils.trace("tele_conf", logTag, "Update pick up config: " + str);
            JSONObject configJson = new JSONObject(str);
            // A reply without isAuto throws below, so nothing is changed; isAuto is the switch
            // that gates every other key.
            if (configJson.has("isAuto")) {
                // Any value above zero turns auto-pick on. For example, isAuto 0 or -1 gives
                // false, and isAuto 2 gives true.
                this.autoPickUp = configJson.getInt("isAuto") > 0;
                PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "auto_pick_up", this.autoPickUp);
                // With auto-pick off, the conf block is not read and the stored method, delay and
                // retry keep their old values for the next time it is turned on.
                if (this.autoPickUp) {
                    // getJSONObject throws when conf is missing or not an object. The catch below
                    // then stops the update after isAuto has already been saved.
                    JSONObject confJson = configJson.getJSONObject("conf");
                    if (confJson != null) {
                        // Each key is applied and saved on its own, so a partial block updates
                        // only what it contains. For example, {"isAuto":1,"conf":{"delay":3}} sets
                        // delay to 3 and keeps method and retry.
                        if (confJson.has("method")) {
                            this.methodPickUp = confJson.getInt("method");
                            PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), "method_pick_up", this.methodPickUp);
                        }
                        if (confJson.has("delay")) {
                            this.delayPickUp = confJson.getInt("delay");
                            PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), "delay_pick_up", this.delayPickUp);
                        }
                        if (confJson.has("retry")) {
                            this.maxTryPickUp = confJson.getInt("retry");
                            PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), "max_try_pick_up", this.maxTryPickUp);
                        }
                    }
                    return;
                }
                return;
            }
            // Routes a missing isAuto into the same catch as a parse error, so it is only printed.
            throw new JSONException("No value for isAuto");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAutoPickupStatusWith(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56849")) {
            change.ipc$dispatch("56849", new Object[]{this, str});
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            TraceUtils.trace("tele_conf", logTag, "Update pick up status: " + str);
            // The match is exact and case-sensitive: only FALSE and TRUE change the flag. Any
            // other non-empty text keeps the current value but still writes it to preferences
            // below.
            if (str.equals("FALSE")) {
                this.canAutoPickUp = false;
            } else if (str.equals("TRUE")) {
                this.canAutoPickUp = true;
            }
            PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "can_auto_pick_up", this.canAutoPickUp);
        }
    }

    public interface OnPhoneNumberClearListener {
        void onPhoneNumberClear();
    }
}
