/*
 * Sends a text alarm to a robot webhook through the IM module's native robot sender, with optional
 * random sampling. The two-argument overload forwards with a sample of 1. The three-argument
 * overload returns quietly on an empty URL or a null map, and only traces when the network is
 * down. Otherwise it decides by sampling whether to send. If so, it builds a message from the user
 * agent, the current uid and the map as JSON, and passes it to sendMessage.
 */
package com.alibaba.android.rimet.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.NativeRobotMessageSender;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.WKManager;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotAlarmUtils {
    public static transient volatile IpChange $ipChange;

    public static void robotAlarm(String webHookUrl, Map<String,String> info){
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("robotAlarm.(Ljava/lang/String;Ljava/util/Map;)V", new Object[]{webHookUrl, info});
        } else {
            robotAlarm(webHookUrl, info, 1);
        }
    }

    public static void robotAlarm(String webHookUrl, Map<String,String> info,int sample){
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("robotAlarm.(Ljava/lang/String;Ljava/util/Map;I)V", new Object[]{webHookUrl, info, new Integer(sample)});
        } else if(TextUtils.isEmpty(webHookUrl) || info == null){
        } else {
            if(AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())){
                boolean needAlert = false;
                // Sampling: a sample below 1 never sends, 1 always sends, and n > 1 sends only
                // when nextInt(n) equals n/2, about once in n calls. Example: sample 10 sends only
                // when the draw is 5.
                if (sample < 1) {
                    needAlert = false;
                } else if (sample == 1) {
                    needAlert = true;
                } else {
                    Random random = new Random();
                    int result = random.nextInt(sample);
                    if (result == sample/2) {
                        needAlert = true;
                    }
                }

                if (needAlert) {
                    // The message has three lines tagged [ua], [uid] and [data]; the last holds
                    // the JSON object.
                    DDStringBuilder sbAlarmMsg = DDStringBuilderProxy.getDDStringBuilder();
                    sbAlarmMsg
                        .append("[ua] ")
                        .append(WKManager.getUserAgent(DingtalkBase.getInstance().getApplication()))
                        .append("\n");
                    sbAlarmMsg
                        .append("[uid] ")
                        .append(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid())
                        .append("\n");
                    sbAlarmMsg.append("[data] ");
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<String, String> entry : info.entrySet()) {
                        String mapKey = entry.getKey();
                        String mapValue = entry.getValue();
                        // Entries with an empty or null key or value are left out, so a map of
                        // only empty entries still sends "[data] {}".
                        if (TextUtils.isEmpty(mapKey) || TextUtils.isEmpty(mapValue)) {
                            continue;
                        }
                        // A failing entry is printed and skipped; the remaining entries are still
                        // added.
                        try {
                            jsonObject.put(mapKey, mapValue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    sbAlarmMsg.append(jsonObject.toString());

                    // 构建请求类
                    NativeRobotMessageSender.RobotTextInfo senderInfo = new NativeRobotMessageSender.RobotTextInfo();
                    senderInfo.textContent = sbAlarmMsg.toString();

                    // No completion callback is given, so the result of the send is not reported
                    // back.
                    IMInterface.getInterfaceImpl().getNativeRobotMessgeSender().sendMessage(webHookUrl, senderInfo, null);
                }
            } else {
                // Without network the alarm is dropped, not queued; only a trace records it.
                TraceUtils.trace("alarm", null, "alarm network unAvailable");
            }
        }
    }
}
