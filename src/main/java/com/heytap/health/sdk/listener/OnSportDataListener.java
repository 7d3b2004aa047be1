/*
 * Turns a raw provider reply into SportData objects for a subclass. A reply with code 1 and a
 * bundle holding a list of JSON strings is parsed and handed to onReadSportData, while any other
 * code goes straight to onResultFailed with the given code and description.
 */
package com.heytap.health.sdk.listener;

import android.os.Bundle;

import com.heytap.health.sdk.bean.SportData;
import com.heytap.health.sdk.exception.HealthSdkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class OnSportDataListener extends OnResultListener {

    /**
     * 读取到的日常活动数据
     *
     * @param sportDataList 数据集合
     */
    public abstract void onReadSportData(List<SportData> sportDataList);

    /**
     * 结果回调
     *
     * @param code   状态码
     * @param bundle 数据结果
     * @param desc   描述
     */
    @Override
    public void onResult(int code, Bundle bundle, String desc) {
        if (code == 1) {
            // With code 1 but a null bundle, neither callback is invoked.
            if (bundle != null) {
                ArrayList<String> sportDataList = bundle.getStringArrayList("sportDataList");
                // A missing or empty list is reported as null, not as an empty list.
                if (sportDataList == null || sportDataList.size() == 0) {
                    onReadSportData(null);
                    return;
                }

                ArrayList<SportData> list = new ArrayList<>();
                try {
                    for (String string : sportDataList) {
                        // Keys missing from a record fall back to org.json defaults: 0 for date,
                        // step and distance, and NaN for calorie.
                        JSONObject object = new JSONObject(string);
                        SportData data = new SportData(object.optInt("date"), object.optLong("step"),
                                object.optLong("distance"), object.optDouble("calorie"));
                        list.add(data);
                    }
                    onReadSportData(list);
                } catch (Exception e) {
                    onResultFailed(0, e.getMessage());
                    throw new HealthSdkException("OnSportDataListener---onResult---Exception: " + e.getMessage(), e);
                }
            }
        } else {
            onResultFailed(code, desc);
        }
    }

    /**
     * 结果失败回调
     *
     * @param code 错误码
     * @param desc 描述
     */
    public abstract void onResultFailed(int code, String desc);
}
