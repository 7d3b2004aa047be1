/*
 * Keeps two lists of group models, the complex search result groups and the recommended groups,
 * and answers whether a searched group's cid is already present in either, so results can be
 * deduplicated against them. The setters replace the lists' contents in place and the two lookups
 * do linear scans comparing cid values.
 */
package com.alibaba.android.search.utils;

import android.text.TextUtils;

import com.alibaba.android.search.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于群组搜索过滤去重
 * 要按如下顺序过滤：
 * 1. 设置过滤列表-{@link #setComplexGroups(java.util.List)}。
 * 2. 然后返回的数据根据{@link #isContainInComplexGroups(java.lang.String)}判断去重过滤。
 * 3. 然后再对返回的数据根据{@link #isContainInRecommendGroups(java.lang.String)}判断去重过滤。
 * 4. 最后返回处理过的数据。
 */
public class GroupDuplicateRemovalFilter {
    private static transient IpChange $ipChange;

    /**
     * Both lists are created once and afterwards only cleared and refilled, never reassigned.
     */
    private List<BaseModel> recommendGroups = new ArrayList<>();
    private List<BaseModel> complexGroups = new ArrayList<>();

    /**
     * 根据cid判断综合结果群中是否包含此群组
     *
     * @param cid 搜索到的群
     */
    public boolean isContainInComplexGroups(String cid) {
        if (AndroidInstantRuntime.support($ipChange, "55163")) {
            return (boolean) $ipChange.ipc$dispatch("55163", new Object[]{this, cid});
        }
        // An empty cid or an empty list never counts as a match; null entries in the list are
        // skipped during the scan.
        if (complexGroups == null || complexGroups.size() <= 0 || TextUtils.isEmpty(cid)) {
            return false;
        }

        boolean isContain = false;
        for (BaseModel baseModel : complexGroups) {
            if (baseModel != null) {
                if (cid.equals(baseModel.getCid())) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    /**
     * 根据cid判断推荐群中是否包含此群组
     *
     * @param cid 搜索到的群
     */
    public boolean isContainInRecommendGroups(String cid) {
        if (AndroidInstantRuntime.support($ipChange, "55174")) {
            return (boolean) $ipChange.ipc$dispatch("55174", new Object[]{this, cid});
        }
        if (recommendGroups == null || recommendGroups.size() <= 0 || TextUtils.isEmpty(cid)) {
            return false;
        }

        boolean isContain = false;
        for (BaseModel baseModel : recommendGroups) {
            if (baseModel != null) {
                if (cid.equals(baseModel.getCid())) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    /**
     * 设置推荐群，每次调用替换之前的内容
     */
    public void setRecommendGroups(List<BaseModel> baseModels) {
        // Copies the element references, so later changes to the caller's list do not affect this
        // filter, though changes to the models themselves do.
        recommendGroups.clear();
        if (baseModels != null) {
            recommendGroups.addAll(baseModels);
        }
    }

    /**
     * 设置综合结果
     */
    public void setComplexGroups(List<BaseModel> baseModels) {
        if (AndroidInstantRuntime.support($ipChange, "55180")) {
            $ipChange.ipc$dispatch("55180", new Object[]{this, baseModels});
            return;
        }
        complexGroups.clear();
        // At most three groups are kept: four or five inputs keep only the first three, while
        // exactly three inputs are all kept, so lookups match only the leading groups.
        if (baseModels != null && baseModels.size() > 0) {
            if (baseModels.size() >= 4) {
                complexGroups.addAll(baseModels.subList(0, 3));
            } else {
                complexGroups.addAll(baseModels);
            }
        }
    }

}
