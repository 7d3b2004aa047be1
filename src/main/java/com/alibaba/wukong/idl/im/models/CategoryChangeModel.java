/*
 * Carries a category change: an opType code, an updated CategoryModel, the reordered category ids
 * and a MoveConversationChangeModel for conversation moves. decode stores each one by field id, so
 * a single message may fill any subset of the four and leave the rest null, and readers must check
 * which ones are present.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 分类变更推送
 */
public final class CategoryChangeModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 分类变更类型
     */
    @FieldId(1)
    public Integer opType;

    /**
     * 分类更新信息
     */
    @FieldId(2)
    public com.alibaba.wukong.idl.im.models.CategoryModel categoryModel;

    /**
     * 排序后的CategoryIds
     */
    @FieldId(3)
    public List<Long> orderedCategoryIds;

    /**
     * 会话移动的信息
     */
    @FieldId(4)
    public com.alibaba.wukong.idl.im.models.MoveConversationChangeModel moveConversationChangeModel;

    public CategoryChangeModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1505")) {
            change.ipc$dispatch("1505", new Object[]{this, what, obj});
            return;
        }
        if(what == 1) {
            this.opType = (Integer) obj;
        } else if(what == 2) {
            this.categoryModel = (com.alibaba.wukong.idl.im.models.CategoryModel) obj;
        } else if(what == 3) {
            // The list order is kept exactly as decoded; nothing here sorts or deduplicates the
            // ids.
            this.orderedCategoryIds = (List<Long>) obj;
        } else if(what == 4) {
            this.moveConversationChangeModel = (com.alibaba.wukong.idl.im.models.MoveConversationChangeModel) obj;
        }
    }
}
