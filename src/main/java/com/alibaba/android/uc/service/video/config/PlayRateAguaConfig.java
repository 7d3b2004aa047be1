/*
 * Derives video playback-speed settings from the "video_play_speed" config entry, which is looked
 * up through AguaEntry again on every public call and replaced by PlayRateAguaBean's default when
 * the lookup yields null. getLongPressPlayRate returns the bean's long-press rate.
 * getPlayRateArray parses the bean's speedArray string as a JSON array, filters it and inserts
 * 1.0. cachedBean is overwritten on each call and never read back between calls.
 */
package com.alibaba.android.uc.service.video.config;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.service.video.config.bean.PlayRateAguaBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayRateAguaConfig {

    private final String configKey = "video_play_speed";
    private PlayRateAguaBean cachedBean;


    private List<Float> withDefaultRate(List<Float> list) {
        if(list == null){
            return null;
        }
        // Sorting happens only when 1.0 is added, e.g. [2.0, 0.5] becomes [0.5, 1.0, 2.0], while
        // [2.0, 1.0, 0.5] is returned in its configured order.
        if (!list.contains(1.0f)) {
            list.add(1.0f);
            Collections.sort(list);
        }
        return list;
    }

    private PlayRateAguaBean loadBean(){
        return defaultIfNull(AguaEntry.getInstance().getValue(configKey, PlayRateAguaBean.class));
    }

    private PlayRateAguaBean defaultIfNull(PlayRateAguaBean bean){
        return bean == null ? PlayRateAguaBean.getDefault() : bean;
    }


    private PlayRateAguaConfig() {
    }

    private static class InstanceHolder{
        private final static PlayRateAguaConfig INSTANCE = new PlayRateAguaConfig();
    }

    public static PlayRateAguaConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取长按播放速度，默认2.0f
     */
    public float getLongPressPlayRate(){
        cachedBean = loadBean();
        return cachedBean != null ? (float)cachedBean.longPressPlayRate : 2.0f;
    }

    /**
     * 获取视频底部播放速度控制数组，只保留 (0, 5] 内的值，并保证包含 1.0
     */
    public List<Float> getPlayRateArray(){
        cachedBean = loadBean();
        List<Float> rateList = new ArrayList<>();
        // An empty or missing speedArray returns an empty list, without the 1.0 entry.
        if(cachedBean != null && !TextUtils.isEmpty(cachedBean.speedArray)){
            try {
                JSONArray jsonArray = new JSONArray(cachedBean.speedArray);
                for(int i = 0;i < jsonArray.length();i++){
                    float speed = (float)jsonArray.getDouble(i);
                    // Example: [0, 1.5, 6, 3] keeps 1.5 and 3, and withDefaultRate then gives
                    // [1.0, 1.5, 3.0].
                    if (speed > 0 && speed <= 5.0f) {
                        rateList.add(speed);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is ignored because withDefaultRate changes rateList in place.
            withDefaultRate(rateList);
        }
        return rateList;
    }
}
