package com.alibaba.android.dingtalk.userbase;

import android.net.Uri;

import com.alibaba.android.dingtalk.userbase.model.NotificationsSettingModel;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

/**
 * about notification manager
 *
 *
 */
public class NotificationsSettingManagerInterface {

    /** 正常打扰 */
    public final static int SCENE_NORMAL_MSG = 1;
    /** @消息打扰 */
    public final static int SCENE_AT_ME_MSG = 4;
    /** 【钉】消息打扰 */
    public final static int SCENE_DING_MSG = 2;
    /** 【特殊】消息 打扰-新 */
    public final static int SCENE_SPECIAL_MSG = 3;

    /**
     * gets notifications setting of at-message
     *
     * @return the setting
     */
    public NotificationsSettingModel getAtNotificationsSetting() {
        // All model and sound getters in this class return null by default, so callers must
        // null-check.
        return null;
    }

    /**
     * gets notifications setting of ding-message
     *
     * @return the setting
     */
    public NotificationsSettingModel getDingNotificationsSetting() {
        return null;
    }

    /**
     * gets notifications setting of im
     *
     * @return the setting
     */
    public NotificationsSettingModel getImNotificationsSetting() {
        return null;
    }

    /**
     * get notificaiton music by type
     *
     * @param notificationType
     * @return
     */
    public Uri getMusicByType(int notificationType, int scene) {
        return null;
    }

    /**
     * get sound by type
     *
     * @param notificationType
     * @param scene
     * @return
     */
    public Sound getSoundByType(int notificationType, int scene) {
        return null;
    }

    /**
     * 获取新打扰模型
     *
     * @return
     */
    public NotificationsSettingModel getSpecialNotificationsSetting() {
        return null;
    }

    /**
     * get system notification setting
     *
     * @return
     */
    public boolean getSystemNotificationStatus() {
        // Defaults to enabled when nothing overrides it.
        return true;
    }

    /**
     * init new setting
     */
    public void initNewSetting(){

    }

    /**
     * sets the at-message notifications setting
     *
     * @param model
     *            the setting
     * @param callback
     */
    public void setAtNotificationsSetting(NotificationsSettingModel model, Callback<CloudSetting> callback) {

    }

    /**
     * sets the ding-message notifications setting
     *
     * @param model
     *            the setting
     * @param callback
     */
    public void setDingNotificationsSetting(NotificationsSettingModel model, Callback<CloudSetting> callback) {

    }

    /**
     * sets the im-message notifications setting
     *
     * @param model
     *            the setting
     * @param callback
     */
    public void setImNotificationsSetting(NotificationsSettingModel model, Callback<CloudSetting> callback) {

    }

    /**
     * set new cloudsetting notification enabled setting
     *
     * @param isShowDetail
     * @param callback
     */
    public void setNewNotificationSetting(boolean isShowDetail, Callback<CloudSetting> callback) {
        // Despite the parameter name, this writes the enabled flag: true stores "1", false stores
        // "0", under notification_settings/notification_enabled for every scope.
        IMEngine.getIMService(CloudSettingService.class).updateString("notification_settings", "notification_enabled", isShowDetail ? "1" : "0",
            CloudSetting.EffectScopeType.ALL, callback);
    }

    /**
     * set new cloudsetting notify detail setting
     *
     * @param isShowDetail
     * @param callback
     */
    public void setNotificationDetailSetting(boolean isShowDetail, Callback<CloudSetting> callback) {
        // Stores "1" or "0" under wk_xpn/show_detail; the matching getter reads the same pair, so
        // both must change together.
        IMEngine.getIMService(CloudSettingService.class).updateString("wk_xpn", "show_detail", isShowDetail ? "1" : "0",
            CloudSetting.EffectScopeType.ALL, callback);
    }

    /**
     * sets the special-message notifications setting
     *
     * @param model
     *            the setting
     * @param callback
     */
    public void setSpeicalNotificationsSetting(NotificationsSettingModel model, Callback<CloudSetting> callback) {

    }

    /**
     * Missing setting reads as enabled, and any stored value other than "1" reads as disabled. For
     * example, null gives true, "1" gives true, and "0" or "true" gives false.
     */
    public boolean getNewNotificationSetting(){
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("notification_settings", "notification_enabled");
        return setting != null ? "1".equals(setting.getValue()) : true;
    }

    /**
     * Same rule as getNewNotificationSetting: absent means true, and only "1" means true once the
     * setting is stored.
     */
    public boolean getNotificationDetailSetting(){
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("wk_xpn", "show_detail");
        return setting != null ? "1".equals(setting.getValue()) : true;
    }

}
