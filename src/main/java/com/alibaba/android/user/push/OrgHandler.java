/*
 * Receives organization push notices, waits a few seconds on the main looper, then walks the
 * notices and routes each by its numeric type to a private handler. Most handlers decode the
 * notice's msgpack-lite bytes into the matching IDL model with decodeContent and convert it to a
 * model object, using an empty object when decoding fails. They then update per-user preferences,
 * such as auth counts, verify flags or push timestamps, and either post an event code to
 * OrgMessageCenter or send a local broadcast. The push is acknowledged as soon as the delayed work
 * is scheduled, before any notice is handled.
 */
package com.alibaba.android.user.push;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.event.OrgMessageCenter;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.MokeyResetPushModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgAuthChangeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgInfoChangeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationChangeModel;
import com.alibaba.android.dingtalk.userbase.model.MokeyResetPushObject;
import com.alibaba.android.dingtalk.userbase.model.OrgAuthChangeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoChangeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgManageInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationChangeObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.utils.MokeySeerUtil;
import com.alibaba.android.user.utils.QuotaCenter;
import com.alibaba.android.user.xuexi.model.PartyAuthPushMsgModel;
import com.alibaba.android.user.xuexi.model.PartyAuthPushMsgModelObject;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Listens on the topic given to the constructor; ORG_TOPIC holds the organization topic string.
 */
public class OrgHandler extends ReceiverMessageHandler<NoticeListModel> {
    /**
     * For each method key that AndroidInstantRuntime reports as supported, the call and its
     * arguments go to $ipChange instead, and that method's own body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public static final String ORG_TOPIC = "biz/organization";

    public OrgHandler(String topic) {
        super(topic);
    }

    /**
     * Reads one value from a MessageReader sized to the whole array and casts it to clazz with
     * Converter. Every exception is printed and swallowed, so malformed content yields null, and
     * callers still check the result's type. content must be non-null because the stream is built
     * before the try. The stream is closed in finally on every path.
     */
    private Object decodeContent(Class<?> clazz, byte[] content) {
        if (AndroidInstantRuntime.support($ipChange, "74618")) {
            return $ipChange.ipc$dispatch("74618", new Object[]{this, clazz, content});
        }
        Object result = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(content);
        try {
            MessageReader reader = new MessageReader(new StreamInput(bais, content.length));
            result = Converter.castByType(clazz, reader.getNextValue());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Stores the org's authorized-member count under a per-org preference key, then posts the
     * object with the given event code.
     */
    private void handleAuthOrgNumberChange(NoticeModel model, int code) {
        if (AndroidInstantRuntime.support($ipChange, "74624")) {
            $ipChange.ipc$dispatch("74624", new Object[]{this, model, code});
            return;
        }
        Object o = null;
        if (model != null) {
            o = decodeContent(OrgAuthChangeModel.class, model.content);
        }
        OrgAuthChangeObject object;
        if (o != null && o instanceof OrgAuthChangeModel) {
            OrgAuthChangeModel idlObject = (OrgAuthChangeModel)o;
            // A decoded model missing time, count or orgId ends the method with nothing stored or
            // posted.
            if (idlObject.time == null || idlObject.count == null || idlObject.orgId == null) {
                return;
            }
            object = OrgAuthChangeObject.fromIdl(idlObject);
        } else {
            object = new OrgAuthChangeObject();
        }
        OrganizationSettingsObject settingsObject = UserEngine.getInstance().getOrganizationSetting(object.orgId);
        // The count is only shown for orgs whose cached settings have both isCcp and isCcpAuth
        // set; missing settings count as not shown.
        boolean isShowAuthOrgNumber = settingsObject != null && settingsObject.isCcp && settingsObject.isCcpAuth;
        // Example: orgId 42 and count 7 in an org with both flags set stores 7. If either flag is
        // false, or count is 0, 0 is stored instead, which clears any earlier count for that org.
        if (object.orgId != 0 && object.count > 0 && isShowAuthOrgNumber) {
            PreferenceUtils.setUserInt(ContactUtils.getOrgAuthNumberKey(object.orgId), object.count);
        } else {
            PreferenceUtils.setUserInt(ContactUtils.getOrgAuthNumberKey(object.orgId), 0);
        }
        OrgMessageCenter.getInstance().sendMessageEvent(code, object, 0, null);
    }

    /**
     * A null model, as the member-left case passes, skips decoding. Undecodable content also ends
     * in an empty change object stamped with the current time, which is posted under the given
     * code.
     */
    private void handleOrgChange(NoticeModel model, int code) {
        if (AndroidInstantRuntime.support($ipChange, "74626")) {
            $ipChange.ipc$dispatch("74626", new Object[]{this, model, code});
            return;
        }
        Object o = null;
        if (model != null) {
            o = decodeContent(OrganizationChangeModel.class, model.content);
        }
        OrganizationChangeObject object;
        if (o != null && o instanceof OrganizationChangeModel) {
            OrganizationChangeModel idlModel = (OrganizationChangeModel)o;
            object = OrganizationChangeObject.fromIDLModel(idlModel);
        } else {
            object = new OrganizationChangeObject();
            object.time = System.currentTimeMillis();
        }
        OrgMessageCenter.getInstance().sendMessageEvent(code, object, 0, null);
    }

    /**
     * Decodes an org management update, adjusts the org's verify-failed flag and posts the object
     * under the given code.
     */
    private void handleAuthStatusChange(NoticeModel model, int code) {
        if (AndroidInstantRuntime.support($ipChange, "74628")) {
            $ipChange.ipc$dispatch("74628", new Object[]{this, model, code});
            return;
        }
        Object o = null;
        if (model != null) {
            o = decodeContent(OrgManageInfoModel.class, model.content);
        }
        OrgManageInfoObject object;
        if (o != null && o instanceof OrgManageInfoModel) {
            object = OrgManageInfoObject.fromIDLModel((OrgManageInfoModel)o);
        } else {
            object = new OrgManageInfoObject();
        }
        // authStatus 4 sets the per-org verify-failed flag to true and 5 resets it to false. Any
        // other status leaves the flag as it was, but the event is still posted.
        if (object.authStatus == 4) {
            PreferenceUtils.setUserBoolean(ContactUtils.getVerifyFailedKey(object.orgId), true);
        } else if (object.authStatus == 5) {
            PreferenceUtils.setUserBoolean(ContactUtils.getVerifyFailedKey(object.orgId), false);
        }
        OrgMessageCenter.getInstance().sendMessageEvent(code, object, 0, null);
    }

    /**
     * 党群组织
     */
    private void handlePartyOrgAuth(NoticeModel model, int code) {
        if (AndroidInstantRuntime.support($ipChange, "74633")) {
            $ipChange.ipc$dispatch("74633", new Object[]{this, model, code});
            return;
        }
        Object o = null;
        if (model != null) {
            o = decodeContent(PartyAuthPushMsgModel.class, model.content);
        }
        PartyAuthPushMsgModelObject object;
        if (o != null && o instanceof PartyAuthPushMsgModel){
            object = PartyAuthPushMsgModelObject.fromIDLModel((PartyAuthPushMsgModel)o);
        } else {
            object = new PartyAuthPushMsgModelObject();
        }
        // Stores the decoded authFlag under the org's party-verify key before posting, so
        // listeners reading the preference see the new value.
        PreferenceUtils.setUserBoolean(ContactUtils.getPartyOrgVerifydKey(object.orgId),object.authFlag);
        OrgMessageCenter.getInstance().sendMessageEvent(code, object, 0, null);
    }

    /**
     * 合并申请码
     */
    private void mergeApplyCode(OrgInfoObject orgObject, String str) {
        if (AndroidInstantRuntime.support($ipChange, "74637")) {
            $ipChange.ipc$dispatch("74637", new Object[]{this, orgObject, str});
            return;
        }
        // Copies only the applyCode field from the extension JSON in str into orgObject.ext and
        // keeps every other key already in ext. Example: ext {"a":1} and str
        // {"applyCode":"X","b":2} give ext {"a":1,"applyCode":"X"}.
        if (orgObject != null && !TextUtils.isEmpty(str)) {
            JSONObject jSONObject = TextUtils.isEmpty(orgObject.ext) ? new JSONObject() : FastJsonProxy.parseObject(orgObject.ext);
            // If parsing ext yields null, a fresh object is used, so the old ext text is replaced
            // once an applyCode is written.
            if (jSONObject == null) {
                jSONObject = new JSONObject();
            }
            JSONObject parseObject = FastJsonProxy.parseObject(str);
            // ext stays untouched when str does not parse or has no non-empty applyCode.
            if (parseObject == null) {
                return;
            }
            String string = parseObject.getString("applyCode");
            if (TextUtils.isEmpty(string)) {
                return;
            }
            jSONObject.put("applyCode", (Object) string);
            orgObject.ext = FastJsonProxy.toJSONString(jSONObject);
        }
    }

    /**
     * 处理钥匙找回后，随时待审核人数
     */
    private void handleMokeyResetApproveChange(NoticeModel model) {
        if (AndroidInstantRuntime.support($ipChange, "74641")) {
            $ipChange.ipc$dispatch("74641", new Object[]{this, model});
            return;
        }
        TraceUtils.trace(UserConstants.TRACE_MODULE_ORG_INVITE, UserConstants.TRACE_MODULE_ORG_INVITE, "get the push mokey approve change");
        Object o = null;
        if (model != null) {
            o = decodeContent(MokeyResetPushModel.class, model.content);
        }
        // Stays null unless decoding produced a MokeyResetPushModel; in that case nothing is
        // stored or broadcast.
        MokeyResetPushObject mokeyResetPushObject = null;
        if (o != null && o instanceof MokeyResetPushModel) {
            mokeyResetPushObject = MokeyResetPushObject.fromIDLModel((MokeyResetPushModel)o);
        }
        if (mokeyResetPushObject != null) {
            //持久化
            int pendingCount = mokeyResetPushObject.pendingCount;
            // When MokeySeerUtil reports degrade, the count is forced to 0, so both the stored
            // value and the broadcast carry 0.
            if (MokeySeerUtil.isNeedDegrade()) {
                pendingCount = 0;
            }
            // The same key names both the preference and the intent extra, so readers of either
            // see the same count.
            PreferenceUtils.setUserInt("sp_mokey_reset_approve_change",pendingCount);
            //发送广播
            Intent intent = new Intent();
            intent.setAction("mokey_reset_approve_change");
            intent.putExtra("sp_mokey_reset_approve_change",pendingCount);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
        }
    }

    /**
     * 广播组织信息变化
     */
    private void broadcastOrgInfoChanged() {
        if (AndroidInstantRuntime.support($ipChange, "74647")) {
            $ipChange.ipc$dispatch("74647", new Object[]{this});
            return;
        }
        // Sends the bare action with no extras; receivers only learn that something changed and
        // must reload what they need.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                .sendBroadcast(new Intent("user_center_org_info_changed"));
    }

    /**
     * 处理组织信息变更推送
     */
    private void handleOrgInfoChange(NoticeModel model) {
        if (AndroidInstantRuntime.support($ipChange, "74651")) {
            $ipChange.ipc$dispatch("74651", new Object[]{this, model});
            return;
        }

        Object o = null;
        if (model != null) {
            o = decodeContent(OrgInfoChangeModel.class, model.content);
        }
        // Unlike the other handlers, there is no empty-object fallback: undecodable content
        // returns before any timestamp or profile change.
        OrgInfoChangeObject object = null;
        if (o != null && o instanceof OrgInfoChangeModel) {
            object = OrgInfoChangeObject.fromIdlModel((OrgInfoChangeModel)o);
        } else {
            return;
        }
        //校验时间戳,以最后一次推送的时间戳为基准，防止先收到的消息覆盖后收到的消息
        long prefTime = PreferenceUtils.getUserLong(StringUtils.getAppendString(String.valueOf(object.orgId), "pref_key_org_push_timestamp"));
        // The key is the orgId followed by a fixed suffix, so each org keeps its own last
        // timestamp. Equal times pass and are stored again. Example: stored 100, then pushes at
        // 120 and 110 apply 120 and drop 110.
        if (object.time < prefTime) {
            return;
        } else {
            PreferenceUtils.setUserLong(StringUtils.getAppendString(String.valueOf(object.orgId), "pref_key_org_push_timestamp"), object.time);
        }
        //获取当前登陆用户组织列表
        UserProfileExtensionObject currentProfile = com.alibaba.android.dingtalk.userbase.UserEngine.getInstance().
                getCurrentUserProfileExtentionObject();

        if ((currentProfile != null) && (null != currentProfile.orgEmployees) && !currentProfile.orgEmployees.isEmpty()) {
            boolean hadUpdated = false;
            // Stops at the first entry for the org that has an orgDetail; entries for that org
            // without details are passed over.
            for (OrgEmployeeExtensionObject employeeObject : currentProfile.orgEmployees) {
                if (null != employeeObject && employeeObject.orgId == object.orgId) {
                    OrgInfoObject orgObject = employeeObject.orgDetail;
                    if (null != orgObject) {
                        orgObject.logoMediaId = object.logoMediaId;
                        // The new name is written to both the employee entry and its detail so
                        // either view shows it.
                        orgObject.orgName = employeeObject.orgName = object.orgName;
                        if (orgObject.orgOAObject != null) {
                            orgObject.orgOAObject.iconMediaId = object.logoMediaId;
                            orgObject.orgOAObject.title = object.oaTitle;
                        }
                        mergeApplyCode(orgObject, object.extension);
                        hadUpdated = true;
                        break;
                    }
                }
            }
            // Only when an entry changed is the profile set back in memory, saved under its uid
            // and announced with the employee-change broadcast.
            if (hadUpdated) {
                UserEngine.getInstance().setCurrentUserProfileExtensionObject(currentProfile);
                UserEngine.getInstance().saveUserProfileExtentionObject(currentProfile, currentProfile.uid);
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                        .sendBroadcast(new Intent("com.workapp.org_employee_change"));
            }
        }
    }

    /**
     * 处理组织邀请的推送
     */
    private void handleOrgInvite(NoticeModel model) {
        if (AndroidInstantRuntime.support($ipChange, "74653")) {
            $ipChange.ipc$dispatch("74653", new Object[]{this, model});
            return;
        }
        TraceUtils.trace(UserConstants.TRACE_MODULE_ORG_INVITE, UserConstants.TRACE_MODULE_ORG_INVITE, "get the push org invite change");
        Object o = null;
        if (model != null) {
            o = decodeContent(OrganizationChangeModel.class, model.content);
        }

        // The time set on the fallback object is not read by this method; only orgId matters.
        OrganizationChangeObject object;
        if (o != null && o instanceof OrganizationChangeModel) {
            OrganizationChangeModel idlModel = (OrganizationChangeModel)o;
            object = OrganizationChangeObject.fromIDLModel(idlModel);
        } else {
            object = new OrganizationChangeObject();
            object.time = System.currentTimeMillis();
        }
        // Only a nonzero orgId sets the per-org invited flag and sends JOIN_ORG_INVITED_CHANGE.
        if (object.orgId != 0) {//过滤没有组织id的推送
            PreferenceUtils.setUserBoolean(ContactUtils.getOrgInvitedNumberKey(object.orgId), true);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .sendBroadcast(new Intent(UserConstants.JOIN_ORG_INVITED_CHANGE));
        }
    }

    @Override
    public void onReceived(final NoticeListModel noticeList, AckCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "74638")) {
            $ipChange.ipc$dispatch("74638", new Object[]{this, noticeList, callback});
            return;
        }
        // A null list, or a list without notices, is reported as failed, and nothing is scheduled.
        if(noticeList == null || noticeList.noticeModels == null) {
            callback.failed("");
            return;
        }

        // Handling is deferred 10000 ms, or 3000 ms once the quota data source exists. All notices
        // in the list are then processed in order on the main looper in one run.
        int delayTime = 10000;
        UserDataSourceFactory dataSourceFactory = UserDataSourceFactory.getInstance();
        if(dataSourceFactory != null && dataSourceFactory.getQuotaDataSource() != null) {
            delayTime = 3000;
        }
        MainLooperHandler.instance().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "74606")) {
                    $ipChange.ipc$dispatch("74606", new Object[]{this});
                    return;
                }
                // Notices lacking a type or content are skipped, so handlers never receive null
                // content from this loop.
                for(NoticeModel model : noticeList.noticeModels) {
                    if(model == null || model.type == null || model.content == null) {
                        continue;
                    }
                    switch(model.type) {
                        // Passes null, so the posted 1001 event is an empty change object with the
                        // current time, whatever the notice carried.
                        case 1: // member left
                            RimetLog.i("OrgHandler", "success  PushOrgLeaved");
                            QuotaCenter.getInstance().setTimeInvalid();
                            handleOrgChange(null, 1001);
                            break;
                        case 3: // org change
                            // Case 3 is handled here only when number_change_enable is off, with
                            // true as the default. The same switch gates OrgSyncChannelHandler,
                            // which posts 1001 only when it is on.
                            Boolean isEnable = AguaEntry.getInstance().getDictValue("st_org_change_sync_push", "number_change_enable", true);
                            TraceUtils.trace("org_sync", "OrgHandler", "st_org_change_sync_push.number_change_enable is " + isEnable);
                            if (!isEnable) {
                                broadcastOrgInfoChanged();
                                RimetLog.i("OrgHandler", "success  PushOrgChange");
                                QuotaCenter.getInstance().setTimeInvalid();
                                handleOrgChange(model, 1001);
                            }
                            break;
                        case 4:
                            RimetLog.i("OrgHandler", "success  PushOrgChange");
                            QuotaCenter.getInstance().setTimeInvalid();
                            // Same path as the other org-change cases but posts event code 1002
                            // instead of 1001.
                            handleOrgChange(model, 1002);
                            break;
                        case 5: // auth status change
                            RimetLog.i("OrgHandler", "success  PushAuthStatusChange");
                            QuotaCenter.getInstance().setTimeInvalid();
                            handleAuthStatusChange(model, 1006);
                            break;
                        case 9: // auth org number change
                            RimetLog.i("OrgHandler", "success  PushAuthOrgNumberChange");
                            handleAuthOrgNumberChange(model, 1008);
                            break;
                        case 15: // mokey reset approve change
                            handleMokeyResetApproveChange(model);
                            break;
                        case 10:
                        case 11:
                            broadcastOrgInfoChanged();
                            RimetLog.i("OrgHandler", "success  PushOrgChange");
                            QuotaCenter.getInstance().setTimeInvalid();
                            handleOrgChange(model, 1001);
                            break;
                        case 6: // org info change
                            // The broadcast runs after the handler even when the notice was stale
                            // or undecodable and the handler returned early.
                            handleOrgInfoChange(model);
                            broadcastOrgInfoChanged();
                            break;
                        case 12: // org invite
                            handleOrgInvite(model);
                            break;
                        case 7: // party org auth
                            handlePartyOrgAuth(model, 1009);
                            break;
                        default:
                            break;
                    }
                }
            }

        }, delayTime);
        // Success is acknowledged here, before the delayed handling runs, so a handler that throws
        // later does not change the acknowledgement.
        callback.success();
    }
}
