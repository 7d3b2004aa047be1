/*
 * Reads and writes per-scene notification preferences stored in the IM cloud settings service,
 * with small in-memory caches. Each scene's preference is a JSON string in the
 * "notification_settings" group; loadSettingModel parses it and caches the parsed model by its raw
 * string, and saveSettingModel serializes a model, caches it and uploads it. When nothing usable
 * is stored, the getters build fallback models, partly from the older "push_options" entry read
 * once by loadPushOptions; initNewSetting writes those same fallbacks to the server. Scene numbers
 * 1 to 4 are routed to the IM, Ding, special and at-me getters and setters, and sound ids resolve
 * to Sound constants and then to android.resource Uris.
 */
package com.alibaba.android.user.settings.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.userbase.NotificationsSettingManagerInterface;
import com.alibaba.android.dingtalk.userbase.model.NotificationsSettingModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.R;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationsSettingManager extends NotificationsSettingManagerInterface {
    /**
     * Every method first checks this hook and, when AndroidInstantRuntime.support reports a
     * replacement for its id, returns the result of change.ipc$dispatch instead of running its own
     * body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Created lazily by the synchronized getInstance, so one manager and its caches serve the
     * whole process.
     */
    private static NotificationsSettingManager instance;
    /**
     * Filled by the first loadPushOptions call and never reloaded, so later server changes to
     * "push_options" are not seen by this instance.
     */
    private PushOptions pushOptions;
    /**
     * Maps a raw sound file path to its built Uri; created lazily in getSoundUri.
     */
    private Map<String, Uri> soundUriCache;
    private SparseArray<Sound[]> soundListByScene;
    /**
     * Keyed by the stored JSON string, not by the setting key: a changed server value misses the
     * cache and is parsed again, old entries are never removed, and two keys holding identical
     * JSON share one model object.
     */
    private HashMap<String, NotificationsSettingModel> settingModelCache = new HashMap<>();

    /**
     * Legacy push flags; any flag missing from the stored JSON counts as true.
     */
    private static class PushOptions {
        public boolean notificationEnabled;
        public boolean soundEnabled;
        public boolean vibrateEnabled;
    }

    /**
     * Returns null for an empty key, an absent or empty stored value, or a parse failure; every
     * caller treats null as "use the scene default".
     */
    private NotificationsSettingModel loadSettingModel(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77735")) {
            return (NotificationsSettingModel) change.ipc$dispatch("77735", new Object[]{this, key});
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", key);
        if (setting == null || TextUtils.isEmpty(setting.getValue())) {
            return null;
        }
        // A hit returns the same model instance each time, so callers that modify it also change
        // what later reads return for that value.
        if (this.settingModelCache.containsKey(setting.getValue())) {
            return this.settingModelCache.get(setting.getValue());
        }
        try {
            NotificationsSettingModel model = GsonProxy.fromJson(DingtalkBase.getInstance().getBaseDDContext().getGson(), setting.getValue(), NotificationsSettingModel.class);
            // A null parse result is not cached, so the same value is parsed again on the next
            // call.
            if (model == null) {
                return model;
            }
            this.settingModelCache.put(setting.getValue(), model);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private PushOptions loadPushOptions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77739")) {
            return (PushOptions) change.ipc$dispatch("77739", new Object[]{this});
        }
        // Memoized; the first successful or fallback result is reused for the life of the
        // instance.
        if (this.pushOptions != null) {
            return this.pushOptions;
        }
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("user_settings", "push_options");
        if (setting != null && !TextUtils.isEmpty(setting.getValue())) {
            try {
                JSONObject jsonObj = new JSONObject(setting.getValue());
                this.pushOptions = new PushOptions();
                // optBoolean supplies true for absent keys: stored {"sound":false} yields
                // notification true, sound false, vibrate true.
                this.pushOptions.notificationEnabled = jsonObj.optBoolean("notification", true);
                this.pushOptions.soundEnabled = jsonObj.optBoolean("sound", true);
                this.pushOptions.vibrateEnabled = jsonObj.optBoolean("vibrate", true);
            } catch (Exception e) {
                e.printStackTrace();
                this.pushOptions = new PushOptions();
                this.pushOptions.notificationEnabled = true;
                this.pushOptions.soundEnabled = true;
                this.pushOptions.vibrateEnabled = true;
            }
        } else {
            this.pushOptions = new PushOptions();
            this.pushOptions.notificationEnabled = true;
            this.pushOptions.soundEnabled = true;
            this.pushOptions.vibrateEnabled = true;
        }
        return this.pushOptions;
    }

    /**
     * With an empty key, a null model or an empty serialization nothing is uploaded and a non-null
     * callback gets onException(null, null); callback may be null, as initNewSetting passes.
     */
    private void saveSettingModel(String key, NotificationsSettingModel model, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77798")) {
            change.ipc$dispatch("77798", new Object[]{this, key, model, callback});
        } else if (TextUtils.isEmpty(key) || model == null) {
            if (callback != null) {
                callback.onException(null, null);
            }
        } else {
            String modelStr = GsonProxy.toJson(DingtalkBase.getInstance().getBaseDDContext().getGson(), model);
            if (TextUtils.isEmpty(modelStr)) {
                if (callback != null) {
                    callback.onException(null, null);
                }
                return;
            }
            // Caching before the upload means the next loadSettingModel that sees this exact
            // string reuses this object without parsing; the entry stays even if the upload later
            // fails.
            this.settingModelCache.put(modelStr, model);
            IMEngine.getIMService(CloudSettingService.class).updateString("notification_settings", key, modelStr, CloudSetting.EffectScopeType.ALL, callback);
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized NotificationsSettingManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77717")) {
            return (NotificationsSettingManager) change.ipc$dispatch("77717", new Object[0]);
        }
        if (instance == null) {
            instance = new NotificationsSettingManager();
        }
        return instance;
    }

    @Override
    public NotificationsSettingModel getAtNotificationsSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77706")) {
            return (NotificationsSettingModel) change.ipc$dispatch("77706", new Object[]{this});
        }
        NotificationsSettingModel model = loadSettingModel("im_at_me");
        if (model == null) {
            // At-me fallback: the at-me default sound with the flag true, the same model
            // initNewSetting uploads for "im_at_me".
            return new NotificationsSettingModel(Sound.Sound_AT_DEFAULT.getValue(), true);
        }
        return model;
    }

    /**
     * Scene 1 and every unlisted scene, including 2, fall back to the IM default; 3 gives the
     * special default and 4 the at-me default. Never returns null.
     */
    public Sound getDefaultSoundByScene(int scene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77709")) {
            return (Sound) change.ipc$dispatch("77709", new Object[]{this, Integer.valueOf(scene)});
        }
        if (scene == 1) {
            return Sound.Sound_IM_DEFAULT;
        }
        if (scene == 3) {
            return Sound.Sound_SPECIAL_DEFAULT;
        }
        if (scene == 4) {
            return Sound.Sound_AT_DEFAULT;
        }
        return Sound.Sound_IM_DEFAULT;
    }

    @Override
    public NotificationsSettingModel getDingNotificationsSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77712")) {
            return (NotificationsSettingModel) change.ipc$dispatch("77712", new Object[]{this});
        }
        NotificationsSettingModel model = loadSettingModel("ding_settings");
        if (model == null) {
            // Ding fallback: no sound, with the flag taken from the legacy vibrate option.
            return new NotificationsSettingModel(Sound.Sound_NONE.getValue(), loadPushOptions().vibrateEnabled);
        }
        return model;
    }

    @Override
    public NotificationsSettingModel getImNotificationsSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77714")) {
            return (NotificationsSettingModel) change.ipc$dispatch("77714", new Object[]{this});
        }
        NotificationsSettingModel model = loadSettingModel("im_settings");
        // IM fallback follows the legacy flags: soundEnabled false gives Sound_NONE, otherwise the
        // IM default, and vibrateEnabled becomes the model's flag.
        if (model == null) {
            Sound sound;
            if (loadPushOptions().soundEnabled) {
                sound = Sound.Sound_IM_DEFAULT;
            } else {
                sound = Sound.Sound_NONE;
            }
            return new NotificationsSettingModel(sound.getValue(), loadPushOptions().vibrateEnabled);
        }
        return model;
    }

    @Override
    public Uri getMusicByType(int scene, int soundId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77719")) {
            return (Uri) change.ipc$dispatch("77719", new Object[]{this, Integer.valueOf(scene), Integer.valueOf(soundId)});
        }
        Sound sound = getSoundByType(scene, soundId);
        if (sound == null || TextUtils.isEmpty(sound.getRawFilePath())) {
            return null;
        }
        return getSoundUri(sound.getRawFilePath());
    }

    @Override
    public boolean getNewNotificationSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77723")) {
            return ((Boolean) change.ipc$dispatch("77723", new Object[]{this})).booleanValue();
        }
        // Stored as "1" or "0" by setNewNotificationSetting; any non-empty value other than "0"
        // means enabled, and an absent or empty value falls back to the legacy notification flag.
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", "notification_enabled");
        if (setting == null || TextUtils.isEmpty(setting.getValue())) {
            return loadPushOptions().notificationEnabled;
        }
        return !"0".equals(setting.getValue());
    }

    @Override
    public boolean getNotificationDetailSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77726")) {
            return ((Boolean) change.ipc$dispatch("77726", new Object[]{this})).booleanValue();
        }
        // Unlike getNewNotificationSetting there is no empty-value check: a present setting whose
        // value is empty or null still yields true, as does an absent one; only "0" yields false.
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("wk_xpn", "show_detail");
        if (setting != null) {
            return !"0".equals(setting.getValue());
        } else {
            return true;
        }
    }

    /**
     * Returns null for any scene outside 1 to 4.
     */
    public NotificationsSettingModel getNotificationSettingByScene(int scene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77730")) {
            return (NotificationsSettingModel) change.ipc$dispatch("77730", new Object[]{this, Integer.valueOf(scene)});
        }
        switch (scene) {
            case 1:
                return getImNotificationsSetting();
            case 2:
                return getDingNotificationsSetting();
            case 3:
                return getSpecialNotificationsSetting();
            case 4:
                return getAtNotificationsSetting();
            default:
                return null;
        }
    }

    /**
     * Chains scene to stored or fallback model, model's sound id to a Sound, and Sound to a
     * display name; null when ctx is null or the scene is unknown.
     */
    public String getSceneCurrentSoundName(Context ctx, int scene, boolean needDefaultSuffix) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77742")) {
            return (String) change.ipc$dispatch("77742", new Object[]{this, ctx, Integer.valueOf(scene), Boolean.valueOf(needDefaultSuffix)});
        }
        if (ctx == null) {
            return null;
        }
        NotificationsSettingModel model = getNotificationSettingByScene(scene);
        if (model == null) {
            return null;
        }
        Sound sound = getSoundByType(scene, model.getSound());
        if (sound == null) {
            return null;
        }
        return getSoundNameByScene(ctx, scene, sound, needDefaultSuffix);
    }

    public String getSceneName(int scene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77750")) {
            return (String) change.ipc$dispatch("77750", new Object[]{this, Integer.valueOf(scene)});
        }
        // Scene 2 and unknown scenes have no name and return null.
        String sceneName = null;
        switch (scene) {
            case 1:
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_setting_notification_normal_msg);
            case 3:
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_setting_notification_special_msg);
            case 4:
                return DingtalkBase.getInstance().getApplication().getString(R.string.and_setting_notification_atme_msg);
            default:
                return sceneName;
        }
    }

    @Override
    public Sound getSoundByType(int scene, int soundId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77754")) {
            return (Sound) change.ipc$dispatch("77754", new Object[]{this, Integer.valueOf(scene), Integer.valueOf(soundId)});
        }
        // An unrecognized id never yields null here: it becomes the scene default, e.g. an unknown
        // id in scene 4 gives the at-me default.
        Sound sound = Sound.fromValue(soundId);
        return sound == null ? getDefaultSoundByScene(scene) : sound;
    }

    /**
     * Built once on first call; scene 2 and unknown scenes are not in the array, so
     * SparseArray.get returns null for them.
     */
    public Sound[] getSoundListByScene(int scene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77760")) {
            return (Sound[]) change.ipc$dispatch("77760", new Object[]{this, Integer.valueOf(scene)});
        }
        if (this.soundListByScene == null) {
            this.soundListByScene = new SparseArray<>();
            this.soundListByScene.put(1, new Sound[]{Sound.Sound_IM_DEFAULT});
            this.soundListByScene.put(4, new Sound[]{Sound.Sound_IM_DEFAULT, Sound.Sound_AT_DEFAULT});
            this.soundListByScene.put(3, new Sound[]{Sound.Sound_IM_DEFAULT, Sound.Sound_SPECIAL_DEFAULT});
        }
        return this.soundListByScene.get(scene);
    }

    /**
     * The "default" label is appended only when needDefaultSuffix is true and the sound's value
     * equals the scene default's: scene 3 with the special default gives name plus label, while
     * the IM default in scene 3 gives the plain name.
     */
    public String getSoundNameByScene(Context ctx, int scene, Sound sound, boolean needDefaultSuffix) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77764")) {
            return (String) change.ipc$dispatch("77764", new Object[]{this, ctx, Integer.valueOf(scene), sound, Boolean.valueOf(needDefaultSuffix)});
        }
        if (ctx == null || sound == null) {
            return null;
        }
        Sound defSound = getDefaultSoundByScene(scene);
        if (!needDefaultSuffix || defSound == null || defSound.getValue() != sound.getValue()) {
            return ctx.getString(sound.getNameId());
        }
        return ctx.getString(sound.getNameId()) + ctx.getString(R.string.dt_setting_notification_default);
    }

    @Override
    public NotificationsSettingModel getSpecialNotificationsSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77769")) {
            return (NotificationsSettingModel) change.ipc$dispatch("77769", new Object[]{this});
        }
        NotificationsSettingModel model = loadSettingModel("im_special_attentation");
        if (model == null) {
            return new NotificationsSettingModel(Sound.Sound_SPECIAL_DEFAULT.getValue(), true);
        }
        return model;
    }

    @Override
    public boolean getSystemNotificationStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77773")) {
            return ((Boolean) change.ipc$dispatch("77773", new Object[]{this})).booleanValue();
        }
        // Returns true unconditionally.
        return true;
    }

    private Uri getSoundUri(String path) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77775")) {
            return (Uri) change.ipc$dispatch("77775", new Object[]{this, path});
        }
        // The cache map is created before the empty-path check, so even a call with an empty path
        // allocates it.
        if (this.soundUriCache == null) {
            this.soundUriCache = new HashMap<>();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = this.soundUriCache.get(path);
        if (uri != null) {
            return uri;
        }
        String pkg = DingtalkBase.getInstance().getApplication().getPackageName();
        Uri sound = Uri.parse(StringUtils.getAppendString("android.resource://", pkg, File.separator, path));
        this.soundUriCache.put(path, sound);
        return sound;
    }

    @Override
    public void initNewSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77779")) {
            change.ipc$dispatch("77779", new Object[]{this});
            return;
        }
        Sound sound;
        if (loadSettingModel("im_settings") == null) {
            if (loadPushOptions().soundEnabled) {
                sound = Sound.Sound_IM_DEFAULT;
            } else {
                sound = Sound.Sound_NONE;
            }
            // loadPushOptions is memoized, so both calls read the same flags.
            saveSettingModel("im_settings", new NotificationsSettingModel(sound.getValue(), loadPushOptions().vibrateEnabled), null);
        }
        if (loadSettingModel("ding_settings") == null) {
            saveSettingModel("ding_settings", new NotificationsSettingModel(Sound.Sound_NONE.getValue(), loadPushOptions().vibrateEnabled), null);
        }
        if (loadSettingModel("im_special_attentation") == null) {
            saveSettingModel("im_special_attentation", new NotificationsSettingModel(Sound.Sound_SPECIAL_DEFAULT.getValue(), true), null);
        }
        if (loadSettingModel("im_at_me") == null) {
            saveSettingModel("im_at_me", new NotificationsSettingModel(Sound.Sound_AT_DEFAULT.getValue(), true), null);
        }
    }

    @Override
    public void setAtNotificationsSetting(NotificationsSettingModel setting, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77783")) {
            change.ipc$dispatch("77783", new Object[]{this, setting, callback});
            return;
        }
        saveSettingModel("im_at_me", setting, callback);
    }

    @Override
    public void setDingNotificationsSetting(NotificationsSettingModel setting, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77787")) {
            change.ipc$dispatch("77787", new Object[]{this, setting, callback});
            return;
        }
        saveSettingModel("ding_settings", setting, callback);
    }

    @Override
    public void setImNotificationsSetting(NotificationsSettingModel setting, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77791")) {
            change.ipc$dispatch("77791", new Object[]{this, setting, callback});
            return;
        }
        saveSettingModel("im_settings", setting, callback);
    }

    @Override
    public void setNewNotificationSetting(boolean allowPush, Callback<CloudSetting> cb) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77792")) {
            change.ipc$dispatch("77792", new Object[]{this, Boolean.valueOf(allowPush), cb});
            return;
        }
        IMEngine.getIMService(CloudSettingService.class).updateString("notification_settings", "notification_enabled", allowPush ? "1" : "0", CloudSetting.EffectScopeType.ALL, cb);
    }

    @Override
    public void setNotificationDetailSetting(boolean showDetail, Callback<CloudSetting> cb) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77795")) {
            change.ipc$dispatch("77795", new Object[]{this, Boolean.valueOf(showDetail), cb});
            return;
        }
        // Writes "1" or "0" under the "wk_xpn"/"show_detail" key getNotificationDetailSetting
        // reads.
        IMEngine.getIMService(CloudSettingService.class).updateString("wk_xpn", "show_detail", showDetail ? "1" : "0", CloudSetting.EffectScopeType.ALL, cb);
    }

    @Override
    public void setSpeicalNotificationsSetting(NotificationsSettingModel setting, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77800")) {
            change.ipc$dispatch("77800", new Object[]{this, setting, callback});
            return;
        }
        // The key must stay identical to the one loaded by getSpecialNotificationsSetting and
        // initNewSetting, or saved values would never be read back.
        saveSettingModel("im_special_attentation", setting, callback);
    }

    /**
     * Mirrors getNotificationSettingByScene's mapping; an unknown scene saves nothing and a
     * non-null callback gets onException(null, null).
     */
    public void updateNotificationSettingByScene(int scene, NotificationsSettingModel setting, Callback<CloudSetting> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77802")) {
            change.ipc$dispatch("77802", new Object[]{this, Integer.valueOf(scene), setting, callback});
            return;
        }
        switch (scene) {
            case 1:
                setImNotificationsSetting(setting, callback);
                return;
            case 2:
                setDingNotificationsSetting(setting, callback);
                return;
            case 3:
                setSpeicalNotificationsSetting(setting, callback);
                return;
            case 4:
                setAtNotificationsSetting(setting, callback);
                return;
            default:
                if (callback != null) {
                    callback.onException(null, null);
                    return;
                }
                return;
        }
    }
}
