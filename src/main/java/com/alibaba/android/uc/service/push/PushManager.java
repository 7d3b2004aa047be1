/*
 * Keeps one process-wide table of push receivers keyed by topic, filled either all at once by
 * registerPushReceiver or one at a time when getXpnPushReceiver is asked for a known topic that is
 * not yet stored. Both paths go through registerReceiver, which keys each receiver by its own
 * getTopic(), so a lookup finds a receiver only under that topic string. The single instance comes
 * from a holder interface whose field is built on first use. Each method first checks
 * AndroidInstantRuntime and, when it supports the key, hands the call to ipChange instead of
 * running the body.
 */
package com.alibaba.android.uc.service.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.push.reveiver.AbsPushReceiver;
import com.alibaba.android.uc.service.push.reveiver.NoticePushReceiver;
import com.alibaba.android.uc.service.push.reveiver.RichTextPushReceiver;
import com.alibaba.android.uc.service.push.reveiver.TemplatePushReceiver;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.ucfeeds.base.IFeedsXpnPushReceiver;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushManager {
    private static transient IpChange $ipChange;
    /**
     * ConcurrentHashMap allows gets and puts from several threads without outside locking; it
     * rejects null keys, so a receiver whose getTopic() returns null makes put throw.
     */
    private Map<String, IFeedsXpnPushReceiver> receivers;

    public static PushManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96868")) {
            return (PushManager) ipChange.ipc$dispatch("96868", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    private PushManager() {
        this.receivers = new ConcurrentHashMap<>();
    }

    public IFeedsXpnPushReceiver getXpnPushReceiver(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96869")) {
            return (IFeedsXpnPushReceiver) ipChange.ipc$dispatch("96869", new Object[]{this, str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            IFeedsXpnPushReceiver iFeedsXpnPushReceiver = this.receivers.get(str);
            if (iFeedsXpnPushReceiver != null) {
                return iFeedsXpnPushReceiver;
            }
            // The first switch maps the topic string to an index, with 65535 left meaning no known
            // topic; the second builds the matching receiver. For example "biz/template_notify"
            // gives 1 and a new TemplatePushReceiver.
            char c = 65535;
            switch (str) {
                case "biz/xuexi_live_sub":
                    c = 0;
                    break;
                case "biz/template_notify":
                    c = 1;
                    break;
                case "biz/xuexi_notify":
                    c = 2;
                    break;
                default:
                    break;
            }
            switch (c) {
                case 0:
                    return registerReceiver(new RichTextPushReceiver());
                case 1:
                    return registerReceiver(new TemplatePushReceiver());
                case 2:
                    return registerReceiver(new NoticePushReceiver());
                default:
                    // Unknown topic: the cached value is null here, so the caller gets null and
                    // nothing is registered.
                    return iFeedsXpnPushReceiver;
            }
        }
    }

    private AbsPushReceiver registerReceiver(@NonNull AbsPushReceiver absPushReceiver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96871")) {
            return (AbsPushReceiver) ipChange.ipc$dispatch("96871", new Object[]{this, absPushReceiver});
        }
        // Stored under the receiver's own topic, not the string the caller looked up; a second
        // receiver with the same topic replaces the first.
        this.receivers.put(absPushReceiver.getTopic(), absPushReceiver);
        return absPushReceiver;
    }

    /**
     * Registers fresh instances of all three receivers, replacing any stored under the same
     * topics, then records notification-config statistics; a second call swaps in new objects.
     */
    public void registerPushReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96870")) {
            ipChange.ipc$dispatch("96870", new Object[]{this});
            return;
        }
        registerReceiver(new NoticePushReceiver());
        registerReceiver(new TemplatePushReceiver());
        registerReceiver(new RichTextPushReceiver());
        PushStatHelper.statNotificationConfig();
    }

    /**
     * Interface fields are implicitly static final, so the instance is built when the holder is
     * first initialized by getInstance, and class initialization runs only once.
     */
    private interface InstanceHolder {
        public static final PushManager instance = new PushManager();
    }
}
