/*
 * Groups a list of QuotaModel entries with a highest organization level, set by decode from tags 1
 * and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * @Description 阿里云配额aggregate实体Model
 */
public final class QuotaAggregateModel implements Marshal {
    /**
     * The list reference is stored as passed; decode neither copies it nor decodes its entries.
     */
    @FieldId(1)
    public List<QuotaModel> quotaModelList;
    @FieldId(2)
    public Integer highestOrgLevel;

    @Override
    public void decode(int tag, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28862")) {
            change.ipc$dispatch("28862", new Object[]{QuotaAggregateModel.this, tag, obj});
            return;
        }
        switch (tag) {
            case 1:
                // The cast checks only the List type. Each element is checked as a QuotaModel only
                // when it is read.
                this.quotaModelList = (List<QuotaModel>) obj;
                break;
            case 2:
                this.highestOrgLevel = (Integer) obj;
                break;
        }
    }

    private static transient IpChange $ipChange;
}
