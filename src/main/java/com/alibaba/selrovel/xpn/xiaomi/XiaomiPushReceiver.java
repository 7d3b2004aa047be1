/*
 * Handles Xiaomi push callbacks: command results, notification arrival and click, and pass-through
 * messages. Successful command results are recorded on this instance, and a successful
 * registration also hands the id to XiaomiPushChannel. A clicked notification becomes a
 * PushMessage with platform 1 for AliveManager. Pass-through content goes to XiaomiPushChannel as
 * bytes, while an arriving notification is only read, not forwarded. Every callback first offers
 * itself to the runtime dispatch hook.
 */
package com.alibaba.selrovel.xpn.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.alive.Logger2;
import com.alibaba.selrovel.alive.XiaomiPushChannel;
import com.alibaba.selrovel.xpn.PushMessage;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {
    private static transient IpChange $ipChange;
    public static final String TAG = "XiaomiPushReceiver";
    /**
     * Holds the argument of the last successful set-alias or unset-alias result, so after an unset
     * it still holds that alias.
     */
    public String mAlias;
    /**
     * Second argument of a successful accept-time result, or null when that result carried only
     * one argument.
     */
    public String mEndTime;
    /**
     * Set only by a successful register result; the same id is passed to
     * XiaomiPushChannel.regDevice.
     */
    public String mRegId;
    public String mStartTime;
    /**
     * Argument of the last successful subscribe-topic or unsubscibe-topic result.
     */
    public String mTopic;

    @Override // com.xiaomi.mipush.sdk.PushMessageReceiver
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        List<String> commandArguments;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11995")) {
            ipChange.ipc$dispatch("11995", new Object[]{this, context, miPushCommandMessage});
            return;
        }
        String command = miPushCommandMessage.getCommand();
        long resultCode = miPushCommandMessage.getResultCode();
        Logger2.log("XiaomiPushReceiver", "[onCommandResult] cmd=" + command + " code=" + resultCode);
        // Only result code 0 with a non-null argument list is recorded; any other code is just
        // logged above. The argument list is fetched only when the code is 0.
        if (resultCode == 0 && (commandArguments = miPushCommandMessage.getCommandArguments()) != null) {
            // An empty list gives null, and the TextUtils check below then skips every command, so
            // no field is overwritten with an empty value.
            String str = commandArguments.size() > 0 ? commandArguments.get(0) : null;
            if (!TextUtils.isEmpty(str)) {
                if ("register".equals(command)) {
                    this.mRegId = str;
                    TraceUtils.infoOnce("[TAG] XPN", "[XPN] reg mi push succ", "base");
                    XiaomiPushChannel.getInstance().regDevice(str);
                } else if ("set-alias".equals(command)) {
                    this.mAlias = str;
                } else if ("unset-alias".equals(command)) {
                    this.mAlias = str;
                } else if ("subscribe-topic".equals(command)) {
                    this.mTopic = str;
                } else if ("unsubscibe-topic".equals(command)) {
                    this.mTopic = str;
                } else if ("accept-time".equals(command)) {
                    this.mStartTime = str;
                    // For example, arguments ["08:00","22:00"] set start to "08:00" and end to
                    // "22:00", while a single argument leaves end null.
                    this.mEndTime = commandArguments.size() > 1 ? commandArguments.get(1) : null;
                }
            }
        }
    }

    @Override // com.xiaomi.mipush.sdk.PushMessageReceiver
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12008")) {
            ipChange.ipc$dispatch("12008", new Object[]{this, context, miPushMessage});
            return;
        }
        // Arrival reads the alias only for debug output; unlike a click, nothing is forwarded to
        // AliveManager.
        String alias = miPushMessage.getAlias();
        if (XpnUtils.isDebug()) {
            new StringBuilder("[onNotificationMessageArrived] alias: ").append(alias);
            new StringBuilder("[onNotificationMessageArrived] msg:").append(miPushMessage.toString());
        }
    }

    @Override // com.xiaomi.mipush.sdk.PushMessageReceiver
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12082")) {
            ipChange.ipc$dispatch("12082", new Object[]{this, context, miPushMessage});
            return;
        }
        String alias = miPushMessage.getAlias();
        if (XpnUtils.isDebug()) {
            new StringBuilder("[onNotificationMessageClicked] alias: ").append(alias);
            new StringBuilder("[onNotificationMessageClicked] msg:").append(miPushMessage.toString());
        }
        PushMessage pushMessage = new PushMessage();
        // Platform 1 tags the message as coming from this receiver's click path; the vivo receiver
        // uses 32.
        pushMessage.platform = 1;
        pushMessage.title = miPushMessage.getTitle();
        pushMessage.description = miPushMessage.getDescription();
        pushMessage.content = miPushMessage.getContent();
        AliveManager.getInstance().onNotificationMessageClick(context, pushMessage);
    }

    @Override // com.xiaomi.mipush.sdk.PushMessageReceiver
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12137")) {
            ipChange.ipc$dispatch("12137", new Object[]{this, context, miPushMessage});
            return;
        }
        String content = miPushMessage.getContent();
        if (XpnUtils.isDebug()) {
            new StringBuilder("[onReceivePassThroughMessage] msg: ").append(content);
        }
        // Null content is dropped; otherwise getBytes encodes the string with the platform default
        // charset before XiaomiPushChannel receives it.
        if (content != null) {
            XiaomiPushChannel.getInstance().onReceived(content.getBytes());
        }
    }
}
