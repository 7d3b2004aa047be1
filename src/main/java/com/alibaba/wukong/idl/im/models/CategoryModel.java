/*
 * Holds one category, made up of a Long id, a title and creation and modification times, filled by
 * decode from field ids 1 to 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 分类model
 */
public final class CategoryModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 分类ID
     */
    @FieldId(1)
    public Long id;

    /**
     * 分类名称
     */
    @FieldId(2)
    public String title;

    /**
     * 分类创建时间
     */
    @FieldId(3)
    public Long createdAt;

    /**
     * 修改时间
     */
    @FieldId(4)
    public Long modifyedAt;

    public CategoryModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1561")) {
            change.ipc$dispatch("1561", new Object[]{this, what, obj});
            return;
        }
        // An id outside 1 to 4 leaves the model unchanged.
        if(what == 1) {
            this.id = (Long) obj;
        } else if(what == 2) {
            this.title = (String) obj;
        } else if(what == 3) {
            // createdAt and modifyedAt are set independently; decode does not check that
            // modification comes after creation.
            this.createdAt = (Long) obj;
        } else if(what == 4) {
            this.modifyedAt = (Long) obj;
        }
    }
}
