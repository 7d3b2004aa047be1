/*
 * Applies the "mail" config topic: the JSON payload is parsed, and two on/off switches plus a
 * group-size threshold are written to preferences keyed by the current user's id. Missing or empty
 * payloads only produce a trace entry, and unparsable JSON only produces a log entry, so earlier
 * saved values stay in effect.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * 邮件模块的配置信息handler，主要用于所有的邮件和email相关的控制参数的下发。
 */
public class MailHandler implements ConfigTopicHandler {
    private static final String TAG = "MailHandler";
    private static final String MODULE = "CMail";
    public static  final String TOPIC = "mail";

    @Override
    public void start() {
        // do nothing
    }



    @Override
    public void handle(String json) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                TraceUtils.trace(MODULE, "mailCloudSetting", json);
                RimetLog.v(TAG, "update mail config =" + json);
                jsonObject = FastJsonProxy.parseObject(json);
            }

            // fastjson's getBooleanValue and getIntValue return false and 0 for absent keys, so a
            // payload lacking a switch stores that switch as off.
            if (jsonObject != null && !jsonObject.isEmpty()) {
                // 职聊本身的发日志开关
                boolean isIMSendMailOpen = jsonObject.getBooleanValue("conversation_send_mail");
                // 会话设置开关
                boolean isConversationMailSettingEnabled = jsonObject.getBooleanValue("conversaton_setting_send_mail");
                // 群分享阈值
                int maxMembers = jsonObject.getIntValue("max_members");

                // Keys are built as uid, underscore, setting name; for uid 1001 the threshold
                // lands under "1001_max_members", which keeps each account's settings apart.
                String uidString = Long.toString(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
                // 保存职聊发日志的开关
                PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(uidString, "_", "conversation_send_mail"), isIMSendMailOpen);
                // 保存会话的设置开关
                PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(uidString, "_", "conversaton_setting_send_mail"), isConversationMailSettingEnabled);

                // Zero or negative values, including a missing field, leave the previously stored
                // threshold unchanged.
                if (maxMembers > 0) {
                    PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(uidString,"_", "max_members"), maxMembers);
                }
            } else {
                //trace json void
                TraceUtils.trace(MODULE, "mailCloudSetting json is empty", json);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the handler never rethrows it to the caller.
            RimetLog.e(MailHandler.class.getName(), e.getMessage());
        }

    }

    @Override
    public boolean compile() {
        return true;
    }

}
