/*
 * Fetches teleconference settings from the server, keeps them in fields and writes most of them to
 * preferences, then answers feature questions through getters; it also resolves display names for
 * user profiles and caches the organisation's business number. getConfConfig sends one request
 * listing numbered config types, and its callback parses each returned string into a field or
 * falls back to a default. Getters such as getConfMemNum, getConfMinNum, getVideoMemNum and
 * isFixlineValid read the preference keys back rather than trusting the field, so they report the
 * last saved value. isInviteConfigOpen returns only the in-memory field, which stays false until a
 * successful response arrives.
 */
package com.alibaba.android.teleconf.operation;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.sdk.api.ConferenceCallAdminImpl;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.List;

public class TeleConfConfigCenter {
    private static volatile TeleConfConfigCenter instance = null;
    private static final String logTag = "TeleConfConfigCenter";
    /**
     * Kept only in memory: unlike the member counts it has no preference key, so it is false again
     * on a new instance until getConfConfig succeeds.
     */
    private boolean inviteConfigOpen = false;
    /**
     * Defaults here (34, 3, 50) match the fallbacks used by the parser and by the preference
     * getters, so an unset value reads the same from every path.
     */
    private int confMemNum = 34;
    private int confMinNum = 3;
    private int videoMemNum = 50;
    private boolean dualCallFlag = false;
    private boolean voipToVoipFlag = false;
    private boolean pendingFlag = false;
    private boolean fixlineFlag = false;
    private boolean bizCallAnimFlag = false;
    private int titleShowVersion = 1;
    /**
     * Fixed partner id that createCid pairs with the current uid.
     */
    public static final int CONF_CID = 164902;

    private TeleConfConfigCenter() {
    }

    /**
     * Stored under a fixed key with no uid suffix, so every account in the app shares this one
     * value.
     */
    private void setBizCallAnimFlag(boolean animFlag) {
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(),
                "conf_bizcall_anim_flag", animFlag);
    }

    /**
     * A count of zero or less is dropped and the previously stored count stays; for example a
     * server value "0" sets confMinNum to 0 in memory, but getConfMinNum then re-reads the old
     * stored number (or 3 if none).
     */
    private void saveMinMemberNum(int count) {
        if (count <= 0) {
            return;
        }
        PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(),
                "conf_member_number_min", count);
    }

    private void saveMaxMemberNum(int count) {
        if (count <= 0) {
            return;
        }
        PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(),
                "conf_member_number_max", count);
    }

    private void saveTitleVersion(int version) {
        PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(),
                "conf_title_show_version", version);
    }

    private void saveFixlineFlag(boolean flag) {
        // The key ends with the current uid, so each account keeps its own flag; isFixlineValid
        // builds the same key to read it back.
        String saveKey = "conf_call_fix_line_flag" + UserEngine.getInstance().getCurrentUid();
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), saveKey, flag);
    }

    private void saveVideoMemNum(int count) {
        if (count <= 0) {
            return;
        }
        PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(),
                "conf_member_video_number_max", count);
    }

    private void saveVoipToVoipFlag(boolean flag) {
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(),
                "conf_voip_to_voip_flag", flag);
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second null check stops two threads that both passed the first check from
     * creating two instances.
     */
    public static TeleConfConfigCenter getInstance() {
        if (null == instance) {
            synchronized (TeleConfConfigCenter.class) {
                if (null == instance) {
                    instance = new TeleConfConfigCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 由当前uid与CONF_CID组成cid，较小值在前，较大值在后
     *
     * @return cid
     */
    public String createCid() {
        long currentUid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        // Puts the smaller id first so the result does not depend on which side is the uid; uid
        // 100 gives "100:164902", uid 200000 gives "164902:200000", and a uid equal to 164902
        // gives "164902:164902".
        long maxId = currentUid <= CONF_CID ? CONF_CID : currentUid;
        long minId = currentUid > CONF_CID ? CONF_CID : currentUid;
        return String.format("%d:%d", minId, maxId);
    }

    /**
     * Returns at once; all fields change later inside the callback, so a getter called right after
     * may still return older values.
     */
    public void getConfConfig() {
        ConfigReqModel reqModel = new ConfigReqModel();
        reqModel.configTypes = new ArrayList<Integer>();
        reqModel.configTypes.add(1); //邀请配置开关
        reqModel.configTypes.add(2); //最大参会人数
        reqModel.configTypes.add(3); //多人时长预警
        reqModel.configTypes.add(4); //dual call
        reqModel.configTypes.add(8); //voip与voip对呼
        reqModel.configTypes.add(9); //default标题实验组
        reqModel.configTypes.add(10); //基础fix支持
        reqModel.configTypes.add(11); //tel会议最少人数
        reqModel.configTypes.add(12); //视频参会人数上限
        reqModel.configTypes.add(16); //业务电话动画显示
        reqModel.configTypes.add(15); //voip relay switch
        ConferenceCallAdminImpl.getInstance().getConfig(reqModel, new ConfObserverCenter.OperConfObserver<ConfigRspModel>() {
            @Override
            public void onOperFailed(String reason, String detail, Throwable throwable) {
                // Only in-memory fields and the alarm flag are reset here; no preference is
                // written, so the preference-backed getters keep the last saved values, and
                // confMinNum, voipToVoipFlag and fixlineFlag keep whatever they held.
                TraceUtils.trace("tele_conf", logTag, "Config fail " + reason + ", reason " + detail);
                inviteConfigOpen = false;
                dualCallFlag = false;
                confMemNum = 34; //default 34
                videoMemNum = 50; //default 50
                TeleConfAlarmHelper.instance().setAlarmFlag(false);
                titleShowVersion = 1;
            }

            @Override
            public void onOperSuccess(ConfigRspModel config) {
                // A null response or map changes nothing, neither fields nor preferences.
                if (config != null && config.configMap != null) {
                    // One try block covers every parse, so a non-numeric value stops processing at
                    // that entry: for example "abc" under type 4 leaves invite, member counts and
                    // alarm already applied, while dual call, VoIP, title, fix line, animation and
                    // relay values are not updated or saved and no trace is written.
                    try {
                        String invite_config_open = config.configMap.get(1);
                        if (!TextUtils.isEmpty(invite_config_open)) {
                            int value = Integer.parseInt(invite_config_open);
                            // Any positive integer turns the switch on; "0" or a negative value
                            // turns it off.
                            inviteConfigOpen = value > 0 ? true : false;
                        } else {
                            inviteConfigOpen = false;
                        }
                        String conf_mem_num = config.configMap.get(2);
                        if (!TextUtils.isEmpty(conf_mem_num)) {
                            confMemNum = Integer.parseInt(conf_mem_num);
                        } else {
                            confMemNum = 34; //default 34
                        }
                        // Saved even when the default was used, so a missing key writes 34 over an
                        // earlier stored count.
                        saveMaxMemberNum(confMemNum);
                        String min_mem_num = config.configMap.get(11);
                        if (!TextUtils.isEmpty(min_mem_num)) {
                            confMinNum = Integer.parseInt(min_mem_num);
                        } else {
                            confMinNum = 3; //default 3
                        }
                        saveMinMemberNum(confMinNum);
                        String video_mem_num = config.configMap.get(12);
                        if (!TextUtils.isEmpty(video_mem_num)) {
                            videoMemNum = Integer.parseInt(video_mem_num);
                        } else {
                            videoMemNum = 50; //default 50
                        }
                        saveVideoMemNum(videoMemNum);
                        String alarm = config.configMap.get(3);
                        // Unlike the other switches, a missing alarm key leaves the alarm flag as
                        // it was instead of turning it off.
                        if (!TextUtils.isEmpty(alarm)) {
                            int value = Integer.parseInt(alarm);
                            if (value > 0) {
                                TeleConfAlarmHelper.instance().setAlarmFlag(true);
                            } else {
                                TeleConfAlarmHelper.instance().setAlarmFlag(false);
                            }
                        }
                        String dual_call = config.configMap.get(4);
                        if (!TextUtils.isEmpty(dual_call)) {
                            int value = Integer.parseInt(dual_call);
                            dualCallFlag = value > 0 ? true : false;
                        } else {
                            dualCallFlag = false;
                        }
                        String voip2voip = config.configMap.get(8);
                        if (!TextUtils.isEmpty(voip2voip)) {
                            int value = Integer.parseInt(voip2voip);
                            voipToVoipFlag = value > 0 ? true : false;
                        } else {
                            voipToVoipFlag = false;
                        }
                        saveVoipToVoipFlag(voipToVoipFlag);
                        String titleShow = config.configMap.get(9);
                        // The title version is saved only when the key is present; a missing key
                        // sets the field to 1 but keeps the stored value.
                        if (!TextUtils.isEmpty(titleShow)) {
                            titleShowVersion = Integer.parseInt(titleShow);
                            saveTitleVersion(titleShowVersion);
                        } else {
                            titleShowVersion = 1;
                        }
                        String fixSupport = config.configMap.get(10);
                        if (!TextUtils.isEmpty(fixSupport)) {
                            int value = Integer.parseInt(fixSupport);
                            fixlineFlag = value > 0 ? true : false;
                        } else {
                            fixlineFlag = false;
                        }
                        saveFixlineFlag(fixlineFlag);
                        //add bizcall anim flag
                        String bizAnimFlag = config.configMap.get(16);
                        if (!TextUtils.isEmpty(bizAnimFlag)) {
                            int value = Integer.parseInt(bizAnimFlag);
                            bizCallAnimFlag = value > 0 ? true : false;
                        } else {
                            bizCallAnimFlag = false;
                        }
                        setBizCallAnimFlag(bizCallAnimFlag);
                        String voipRelaySwitchFlag = config.configMap.get(15);
                        // Never held in a field; it is only persisted, through a user-scoped
                        // preference call that takes no context.
                        boolean voipRelaySwitch = false;
                        if (!TextUtils.isEmpty(voipRelaySwitchFlag)) {
                            int value = Integer.parseInt(voipRelaySwitchFlag);
                            voipRelaySwitch = value > 0 ? true : false;
                        } else {
                            voipRelaySwitch = false;
                        }
                        saveVoipRelayAbTestFlag(voipRelaySwitch);

                        // Logs the raw strings in request order (minus nothing parsed away), so a
                        // missing key shows up as an empty or absent slot rather than the default
                        // that was applied.
                        DDStringBuilder builder = new DDStringBuilder();
                        builder.append("Config:");
                        builder.append(invite_config_open);
                        builder.append(",");
                        builder.append(conf_mem_num);
                        builder.append(",");
                        builder.append(min_mem_num);
                        builder.append(",");
                        builder.append(alarm);
                        builder.append(",");
                        builder.append(dual_call);
                        builder.append(",");
                        builder.append(voip2voip);
                        builder.append(",");
                        builder.append(titleShow);
                        builder.append(",");
                        builder.append(fixSupport);
                        builder.append(",");
                        builder.append(video_mem_num);
                        builder.append(",");
                        builder.append(bizAnimFlag);
                        builder.append(",");
                        builder.append(voipRelaySwitchFlag);
                        TraceUtils.trace("tele_conf", logTag, builder.toString());
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void saveVoipRelayAbTestFlag(boolean flag) {
        PreferenceUtils.setUserBoolean("conf_voip_relay_ab_test_flag", flag);
    }

    public int getConfMemNum() {
        // Overwrites the field from preferences, so the answer is the last saved count rather than
        // the last response, and 34 before anything was saved.
        confMemNum = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(),
                "conf_member_number_max", 34);
        return confMemNum;
    }

    public int getConfMinNum() {
        confMinNum = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(),
                "conf_member_number_min", 3);
        return confMinNum;
    }

    public String getConfTitle() {
        return DingtalkBase.getInstance().getApplication().getString(
                R.string.dt_conference_business_call);
    }

    /**
     * Picks the first non-empty name in this order: alias (skipped when noAlias is true), nick of
     * an active profile, local contact name, then nick even for an inactive profile; if none
     * exists it returns "", and a null profile gives null. For an inactive profile with nick "Li",
     * no alias and no local contact, the second and third steps find nothing and the last one
     * returns "Li".
     */
    public String getNickNameByProfile(UserProfileObject profile, boolean noAlias) {
        if (profile == null) {
            return null;
        }
        String nickName = "";
        boolean hasName = false;
        if (!noAlias && !TextUtils.isEmpty(profile.alias)) {
            hasName = true;
            nickName = profile.alias.trim();
        }
        // isActive is a boxed Boolean, so it is checked for null before unboxing.
        if (!hasName && (profile.isActive != null && profile.isActive && !TextUtils.isEmpty(profile.nick))) {
            hasName = true;
            nickName = profile.nick.trim();
        }
        if (!hasName) {
            // On the main thread this lookup always yields null, so there the result falls through
            // to the nick.
            String localContactName = queryLocalContactName(profile);
            if (!TextUtils.isEmpty(localContactName)) {
                hasName = true;
                nickName = localContactName;
            }
        }
        if (!hasName && !TextUtils.isEmpty(profile.nick)) {
            nickName = profile.nick.trim();
        }
        return nickName;
    }

    /**
     * Returns the name of the first contact matched by uid and mobile, or null when the list is
     * empty, the first entry is null, or the call is made on the main thread.
     */
    private String queryLocalContactName(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        String localContactName = null;
        Looper looper = Looper.myLooper();
        if (looper != Looper.getMainLooper()) { //不允许在主线程去查询DB
            List<LocalContactObject> contactObject= ContactInterface.getInterfaceImpl().queryLocalContact(profile.uid, profile.mobile);
            LocalContactObject object = null;
            if (contactObject != null && contactObject.size() > 0) {
                object = contactObject.get(0);
            }
            if (object != null) {
                localContactName = object.name;
            }
        }
        return localContactName;
    }

    public interface OnNickNameListener {
        void onNickNameReceived(String noAliasName, String name);
    }

    /**
     * Computes the name twice, without alias and with alias, off the main thread, and always
     * delivers both to the listener on the main thread. A null profile, or a null thread from
     * AndTools.createThread when called on the main thread, means the listener is never called.
     */
    public void getNickNameByProfileAsync(final UserProfileObject profile, final OnNickNameListener listener) {
        if (null == profile) {
            return;
        }
        // Already off the main thread, so the database lookup can run here directly and only the
        // delivery is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) { //不允许在主线程去查询DB
            String normalName = getNickNameByProfile(profile, true);
            String showName = getNickNameByProfile(profile, false);
            final String nickNameNoAlias = normalName;
            final String nickName = showName;
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNickNameReceived(nickNameNoAlias, nickName);
                    }
                }
            });
        } else {
            // On the main thread the lookup is moved to a worker so queryLocalContactName can
            // actually query contacts instead of returning null.
            com.alibaba.doraemon.threadpool.Thread thread = AndTools.createThread(logTag);
            if (null == thread) {
                return;
            }
            thread.start(new Runnable() {
                @Override
                public void run() {
                    String normalName = getNickNameByProfile(profile, true);
                    String showName = getNickNameByProfile(profile, false);
                    final String nickNameNoAlias = normalName;
                    final String nickName = showName;
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onNickNameReceived(nickNameNoAlias, nickName);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Same read-back pattern as getConfMemNum, with a default of 50.
     */
    public int getVideoMemNum() {
        videoMemNum = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(),
                "conf_member_video_number_max", 50);
        return videoMemNum;
    }

    public boolean isFixlineValid() {
        String saveKey = "conf_call_fix_line_flag" + UserEngine.getInstance().getCurrentUid();
        // Reads the per-uid key written by saveFixlineFlag; false when the current account has
        // never saved one.
        fixlineFlag = PreferenceUtils.getBoolean(
                DingtalkBase.getInstance().getApplication(), saveKey, false);
        return fixlineFlag;
    }

    public boolean isInviteConfigOpen() {
        return inviteConfigOpen;
    }

    public boolean isVideoNewEngineOverallOpen() {
        return TeleSwitchConfigManager.isVideoNewEngineAllOpen();
    }

    /**
     * Currently the same answer as isVideoNewEngineOverallOpen.
     */
    public boolean isVideoNewEngineValid() {
        return isVideoNewEngineOverallOpen();
    }

    /**
     * Only writes the flag; nothing in this class reads it back.
     */
    public void setConfAdShow(boolean adShow) {
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(),
                "conf_ad_item_show_flag", adShow);
    }

    public int getConfTitleVersion() {
        return 1;
    }

    public boolean isVoipConfValid() {
        return true;
    }

    /** Whether a VoIP call uses the phone-network audio profile (a switch of the user's). */
    public boolean isPstnProfileEnabled() {
        return ContactInterface.getInstance().getBooleanSwitch("voip_pstn_profile_enable", false);
    }

    /** The business number of the user's organisation, once asked (requestBizCall). */
    private volatile com.alibaba.dingtalk.telebase.models.TelBizNumInfo bizNumInfo;

    /**
     * True only after a fetch in requestBizCall returned info marked valid; false before any
     * fetch.
     */
    public boolean isBizCallEnabled() {
        return bizNumInfo != null && bizNumInfo.mBeValid;
    }

    /** The answer of requestBizCall: the number to dial for a business call, or why there is none. */
    public interface BizCallCallback {
        void onSuccess(long calleeUid, String label, String phone, String calleeMediaId);

        void onFailure(int errCode, String message);
    }

    /** Asks for the organisation's business number (again when {@code force} or unknown). */
    public void requestBizCall(boolean force, final BizCallCallback callback) {
        com.alibaba.dingtalk.telebase.models.TelBizNumInfo known = bizNumInfo;
        if (!force && known != null && known.mBeValid) {
            callback.onSuccess(0L, null, known.mNumber, null);
            return;
        }
        com.alibaba.dingtalk.telebase.TelConfInterface.getInterfaceImpl().getBizNumInfo(new unnamed.DataCallback<com.alibaba.dingtalk.telebase.models.TelBizNumInfo>() {
            @Override
            public void onDataReceived(com.alibaba.dingtalk.telebase.models.TelBizNumInfo info) {
                // The cache is replaced even by null or invalid info, so an answer without a
                // number clears an earlier valid one and isBizCallEnabled turns false.
                bizNumInfo = info;
                if (info != null && info.mBeValid) {
                    callback.onSuccess(0L, null, info.mNumber, null);
                } else {
                    callback.onFailure(-1, "no business number");
                }
            }

            @Override
            public void onException(String code, String reason) {
                // An exception leaves the cached info untouched and reports the reason with error
                // code -1.
                callback.onFailure(-1, reason);
            }
        });
    }
}
