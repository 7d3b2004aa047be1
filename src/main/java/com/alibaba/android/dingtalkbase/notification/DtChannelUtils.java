/*
 * Helpers for channel setup. They pick a DtChannel for a notification scene and sound, and load
 * the sound and vibration stored in cloud settings for a channel, parsed into SettingModel, which
 * DtChannelManager.getChannel uses when it first creates a channel. They also hold small checks
 * and a trace wrapper used across the package.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtChannelUtils {
    private static transient IpChange $ipChange;

    /**
     * Holds one cloud setting as parsed from the JSON fields "sound" and "vibrate".
     */
    public static class SettingModel implements Serializable {
        private static transient IpChange $ipChange;
        @Expose
        @SerializedName("sound")
        private int mSound;

        @Expose
        @SerializedName("vibrate")
        private int mVibrate;

        /**
         * The defaults are overwritten at once, so a constructed object always holds the given
         * sound and 1 or 0 for vibrate.
         */
        public SettingModel(int sound, boolean vibrate){
            mSound = 0;
            mVibrate = 1;
            mSound = sound;
            mVibrate = vibrate ? 1 : 0;
        }

        public int getSound(){
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "39381")) {
                return ((Integer)ipChange.ipc$dispatch("39381", new Object[]{this})).intValue();
            }else{
                return mSound;
            }
        }

        public boolean hasSound(){
            IpChange ipChange = $ipChange;
            boolean bool = AndroidInstantRuntime.support(ipChange, "39388");
            boolean bool1 = false;
            if (bool) {
                return ((Boolean)ipChange.ipc$dispatch("39388", new Object[]{this})).booleanValue();
            }

            // Value 1 is Sound_NONE's value, so hasSound is false only for that value and true for
            // 0, 505 or any other number.
            if(mSound != 1){
                bool1 = true;
            }
            return bool1;
        }

        public boolean hasVibrate(){
            IpChange ipChange = $ipChange;
            boolean bool = AndroidInstantRuntime.support(ipChange, "39391");
            boolean bool1 = false;
            if (bool) {
                return ((Boolean)ipChange.ipc$dispatch("39391", new Object[]{this})).booleanValue();
            }

            // Any non-zero vibrate counts as on, so a JSON value of 2 reads as true.
            if (mVibrate != 0){
                bool1 = true;
            }
            return bool1;
        }
    }

    private static SettingModel loadSettingModel(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39435")) {
            return (SettingModel)ipChange.ipc$dispatch("39435", new Object[]{key});
        }
        // A null or empty key, a missing or empty cloud value, and a JSON parse failure all give
        // null; a parse failure also prints its stack trace.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Each key, such as "im_settings", holds one JSON string in the "notification_settings"
        // group.
        String setting = CloudSettingMemCache.getInstance()
                .getValue("notification_settings", key);
        if (setting == null || TextUtils.isEmpty(setting)) {
            return null;
        }
        try {
            return GsonProxy.fromJson(DingtalkBase.getInstance()
                    .getBaseDDContext()
                    .getGson(), setting, SettingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DtChannel getChannelByScene(int scene, Sound sound) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39405")) {
            return (DtChannel)ipChange.ipc$dispatch("39405", new Object[]{scene, sound});
        }

        // SCENE_NORMAL, SCENE_REDPACKET and any unlisted scene map to Message. The @me and
        // special-attention scenes split by sound: scene 4 with Sound_IM_DEFAULT gives
        // Message_At_Me_IM, while scene 4 with any other sound or null gives Message_At_Me.
        switch (scene){
            case DtNotificationScene.SCENE_NORMAL:
                return DtChannel.Message;
            case DtNotificationScene.SCENE_REDPACKET:
            default:
                return DtChannel.Message;
            case DtNotificationScene.SCENE_AT_ME:
                return (sound == Sound.Sound_IM_DEFAULT) ?
                        DtChannel.Message_At_Me_IM // @我 的默认声音
                        : DtChannel.Message_At_Me; // @我 的自定义声音
            case DtNotificationScene.SCENE_SPECIAL:
                return (sound == Sound.Sound_IM_DEFAULT) ?
                        DtChannel.Message_Vip_IM // 特别关注的默认声音
                        : DtChannel.Message_Vip; // 特别关注的自定义声音
        }
    }

    public static SettingModel getNotificationSetting(DtChannel channel){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39426")) {
            return (SettingModel)ipChange.ipc$dispatch("39426", new Object[]{channel});
        }
        // channel must not be null, since switching on a null enum throws NullPointerException.
        // The Vip pair and the At_Me pair each share one setting key, and any other channel has no
        // old setting.
        switch (channel){
            case Message:
                return loadSettingModel("im_settings");
            case Message_Vip:
            case Message_Vip_IM:
                return loadSettingModel("im_special_attentation");
            case Message_At_Me:
            case Message_At_Me_IM:
                return loadSettingModel("im_at_me");
            default:
                return null;
        }
    }

    /**
     * 是否需要兼容之前版本的声音和震动
     */
    public static boolean isRomShouldCompatSoundSetting() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39446")) {
            return ((Boolean)ipChange.ipc$dispatch("39446", new Object[0])).booleanValue();
        }
        // True only on API 26 and above with the config switch on, which defaults to true.
        return (Build.VERSION.SDK_INT >= 26) && AppConfigUtils.getBoolean("study_notification_rom_compat_old_sound_enable", true);
    }

    public static boolean isUriEqual(Uri uri1, Uri uri2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39455")) {
            return ((Boolean)ipChange.ipc$dispatch("39455", new Object[]{uri1, uri2})).booleanValue();
        }

        // Two nulls or the same reference are equal, exactly one null is unequal, and otherwise
        // Uri.equals decides.
        if (uri1 == uri2) {
            return true;
        } else {
            if (uri1 != null && uri2 != null) {
                return uri1.equals(uri2);
            } else {
                return false;
            }
        }
    }

    public static void trace(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39471")) {
            ipChange.ipc$dispatch("39471", new Object[]{msg});
            return;
        }

        // Sends msg to TraceUtils with the fixed "notification" and "channel" arguments.
        TraceUtils.trace("notification", "channel", msg);
    }

}
