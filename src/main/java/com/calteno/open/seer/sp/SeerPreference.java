/*
 * Stores three string values (task id, channel and link) in one private SharedPreferences file
 * through SharedPreferencesProxy, under fixed keys. Getters return an empty string when a value is
 * absent. Savers delete the key instead of writing an empty value, so a cleared value and one
 * never set look the same to readers.
 */
package com.calteno.open.seer.sp;

import android.content.Context;
import android.text.TextUtils;

import com.calteno.open.seer.adapter.SeerEnvironment;

public class SeerPreference {
    // 任务 ID
    private static final String KEY_TASK_ID = "57746CC8160496AEFC9FB306B6BA24E3";
    // 渠道标
    private static final String KEY_DISTRIBUTION = "6D67F73778176FEF8D2CFC697E03D59E";
    // 链接
    private static final String KEY_URL = "572D4E421E5E6B9BC11D815E8A027112";
    private static final String SP_FILE_NAME = "5CD9C874ED9865E8731258B655E0244F";
    private SharedPreferencesProxy preferences;
    /**
     * Created eagerly when the class loads, so SeerEnvironment.sApplicationContext must already be
     * set the first time this class is touched.
     */
    private static SeerPreference instance = new SeerPreference();

    private SeerPreference() {
        this.preferences = new SharedPreferencesProxy(SeerEnvironment.sApplicationContext
                .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE));
    }

    public static SeerPreference getInstance() {
        return instance;
    }

    /**
     * 获取渠道信息
     *
     * @return 渠道
     */
    public String getDistribution() {
        return preferences.getString(KEY_DISTRIBUTION, "");
    }

    /**
     * 获取任务 id
     *
     * @return 任务 id
     */
    public String getTaskId() {
        return preferences.getString(KEY_TASK_ID, "");
    }

    /**
     * 获取链接
     *
     * @return 链接
     */
    public String getUrl() {
        return preferences.getString(KEY_URL, "");
    }

    /**
     * 保存渠道信息
     */
    public void saveDistribution(String distribution) {
        // Null or empty input removes the key, so getDistribution returns "" afterwards, just as
        // when nothing was saved. Writes go through apply in the proxy and are persisted in the
        // background.
        if (TextUtils.isEmpty(distribution)) {
            preferences.remove(KEY_DISTRIBUTION);
        } else {
            preferences.setString(KEY_DISTRIBUTION, distribution);
        }
    }

    /**
     * 保存任务 id
     */
    public void saveTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            preferences.remove(KEY_TASK_ID);
        } else {
            preferences.setString(KEY_TASK_ID, taskId);
        }
    }

    /**
     * 保存链接
     */
    public void saveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            preferences.remove(KEY_URL);
        } else {
            preferences.setString(KEY_URL, url);
        }
    }
}
