/*
 * Pairs a homepage contact item with a concern flag so a list can be ordered with flagged entries
 * ahead of the others.
 */
package com.alibaba.android.user.contact.homepage;

/**
 * 常用联系人、特别关注数据model
 */

public class CommonContactModel implements Comparable<CommonContactModel>{

    private CommonContactItem commonContactItem;
    private boolean concern;//是否是特别关注（true 特别关注）

    public CommonContactItem getCommonContactItem() {
        return commonContactItem;
    }

    public boolean isConcern() {
        return concern;
    }

    public void setCommonContactItem(CommonContactItem commonContactItem) {
        this.commonContactItem = commonContactItem;
    }

    public void setConcern(boolean concern) {
        this.concern = concern;
    }

    //常用联系人、特别关注排序，concern参数高，所以顶部优先特别关注
    @Override
    public int compareTo(CommonContactModel model) {
        // A null argument returns -1, so this entry goes first. Entries with the same flag compare
        // equal, so a stable sort such as Collections.sort keeps their order.
        if (model == null) {
            return -1;
        }
        if (this == model) {
            return 0;
        }
        if (this.concern && !model.concern) {
            return -1;
        }
        if (!this.concern && model.concern) {
            return 1;
        }
        return 0;
    }
}
