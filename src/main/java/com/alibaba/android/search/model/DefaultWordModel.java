/*
 * Holds a default search word with a flag marking it as local, and answers three questions about
 * it: can it be used as a hint, does it count as already shown for a given word and an empty real
 * query, and should it be treated as local. Each method first asks AndroidInstantRuntime whether a
 * replacement is registered under its string key. If one is, that result is returned instead of
 * running the method's own body.
 */
package com.alibaba.android.search.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 统一搜索的默认点击词模型
 */
public class DefaultWordModel {
    /**
     * Hook that every method consults before running its own body; while it is null, each method
     * runs its own code.
     */
    private transient static IpChange $ipChange;

    /**
     * 词
     */
    private String hotWords;

    /**
     * 是否为本地词
     */
    private boolean local;
    /**
     * 构造函数
     *
     * @param hotWords 默认点击词
     */
    public DefaultWordModel(String hotWords, boolean local) {
        this.hotWords = hotWords;
        this.local = local;
    }

    public String getHotWords() {
        if (AndroidInstantRuntime.support(DefaultWordModel.$ipChange, "46177")) {
            return (String) DefaultWordModel.$ipChange.ipc$dispatch("46177", new Object[]{this});
        }
        return hotWords;
    }

    /**
     * 是否能够使用热词
     *
     * @return true代表可用
     */
    public boolean isCanUseHint() {
        if (AndroidInstantRuntime.support(DefaultWordModel.$ipChange, "46189")) {
            return (Boolean) DefaultWordModel.$ipChange.ipc$dispatch("46189", new Object[]{this});
        }
        // Usable only when the word is non-empty and not local. For example, ("", false) gives
        // false, ("abc", true) gives false and ("abc", false) gives true. The result is always the
        // inverse of isLocal().
        return !TextUtils.isEmpty(hotWords) && !local;
    }

    /**
     * 判断默认词是否已展示：默认词与给定词相同且实际搜索词为空
     *
     * @param from           与默认词比较的词
     * @param realSearchWord 实际搜索词
     * @return true代表已展示
     */
    public boolean isDefaultWordShowed(String from, String realSearchWord) {
        if (AndroidInstantRuntime.support(DefaultWordModel.$ipChange, "46192")) {
            return (Boolean) DefaultWordModel.$ipChange.ipc$dispatch("46192", new Object[]{this, from, realSearchWord});
        }
        // The emptiness check runs first so that equals is never called on a null word. A null or
        // empty word never counts as shown, whatever from is.
        return !TextUtils.isEmpty(hotWords) && hotWords.equals(from)
                && TextUtils.isEmpty(realSearchWord);
    }

    /**
     * 返回默认词是否为本地词
     *
     * @return true代表是本地词或词为空
     */
    public boolean isLocal() {
        if (AndroidInstantRuntime.support(DefaultWordModel.$ipChange, "46200")) {
            return (Boolean) DefaultWordModel.$ipChange.ipc$dispatch("46200", new Object[]{this});
        }
        // An empty or null word also reports local, even when the flag is false.
        return local || TextUtils.isEmpty(hotWords);
    }

}
