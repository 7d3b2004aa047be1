/*
 * Process-wide singleton that configures the audio SDK with this package's HLS key, URL auth and
 * notification delegates. It also maps a Business value to the numeric resource type that the key
 * and auth delegates send with their requests.
 */
package com.alibaba.android.uc.service.audio;

import android.content.Context;

import com.alibaba.android.uc.service.audio.notification.NotificationStateCallback;
import com.alibaba.android.uc.service.audio.notification.view.AudioNotificationView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.AudioSdkConfig;
import com.calteno.open.audio.outer.constant.Business;

public class AudioSdk {
    private static transient IpChange $ipChange;

    public static AudioSdk getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "93801")) {
            return (AudioSdk) $ipChange.ipc$dispatch("93801", new Object[0]);
        }

        return InstanceHolder.instance;
    }

    /**
     * 授权类型
     */
    public int getAuthResType(Business business) {
        if (AndroidInstantRuntime.support($ipChange, "93800")) {
            return (Integer) $ipChange.ipc$dispatch("93800", new Object[]{this, business});
        }

        // RADIO gives 2, ARTICLE gives 103, and any other value falls to 102, so a newly added
        // Business constant gets 102; a null business throws NullPointerException from the switch.
        switch (business) {
            case RADIO:
                return 2;
            case ARTICLE:
                return 103;
            default:
                return 102;
        }
    }

    public void init(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "93802")) {
            $ipChange.ipc$dispatch("93802", new Object[]{this, context});
            return;
        }

        // TT player support is switched on here, and the value returned by build is not kept.
        new AudioSdkConfig.Builder()
                .setHlsKeyDelegate(new HlsKeyDelegateImpl())
                .setUrlAuthDelegate(new UrlAuthDelegateImpl())
                .setNotificationStateCallback(new NotificationStateCallback())
                .setAudioNotificationView(new AudioNotificationView())
                .setSupportTTPlayer(true)
                .build(context);
    }

    /**
     * Interface fields are implicitly static final, so the instance is created when getInstance
     * first touches the holder, and class initialization makes that creation happen once.
     */
    private interface InstanceHolder {
        AudioSdk instance = new AudioSdk();
    }
}
