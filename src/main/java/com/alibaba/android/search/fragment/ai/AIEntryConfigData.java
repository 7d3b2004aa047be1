/*
 * Holds the AI entry settings read from the resource directory; canShow folds them into the single
 * display decision made before a dialog is built.
 */
package com.alibaba.android.search.fragment.ai;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AIEntryConfigData {
    private static transient IpChange $ipChange;

    public int height;

    public int width;

    /**
     * 是否展示AI搜索入口（config.json 中的开关）
     */
    public boolean isShowSearchAI = false;

    /**
     * 搜索的schema
     */
    public String searchSchema = "";

    /**
     * Absolute path of search_lottie.json, which AutoPlayLottieView opens as a file.
     */
    public String lottiePath = "";

    public boolean isInternal = false;

    public boolean canShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42788")) {
            return (Boolean) ipChange.ipc$dispatch("42788", new Object[]{this});
        }
        // All three must hold: the switch on, a schema to open, and an animation file. Example:
        // switch true and schema set but lottiePath empty gives false.
        return isShowSearchAI && !TextUtils.isEmpty(searchSchema) && !TextUtils.isEmpty(lottiePath);
    }

    @NonNull
    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42798")) {
            return (String) ipChange.ipc$dispatch("42798", new Object[]{this});
        }
        return "AIEntryConfigData{" +
                "isShowSearchAI=" + isShowSearchAI +
                ", schema='" + searchSchema + '\'' +
                ", lottiePath='" + lottiePath + '\'' +
                ", isInternal=" + isInternal +
                '}';
    }
}
