/*
 * Carries one page of organization-contact search results: the contact models, the total hit
 * count, a cursor and a more-results flag for the next page, a log string and the queries the
 * search actually ran. Like the contact model, it is filled field by field through decode and then
 * read by OrgContactObjectList.fromIdl.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class OrgContactModelList implements Marshal {
    private static transient IpChange $ipChange;

    public OrgContactModelList() {
    }

    @FieldId(1)
    public List<OrgContactModel> orgContactModelList;

    @FieldId(2)
    public Integer totalCount;

    @FieldId(3)
    public String nextCursor;

    @FieldId(4)
    public Boolean hasMore;

    @FieldId(5)
    public String logMap;

    @FieldId(6)
    public List<String> realQuerys;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6758")) {
            ipChange.ipc$dispatch("6758", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Ids 1 to 6 match the FieldId annotations and any other id is ignored; both List casts
        // are unchecked, so element types are not verified here.
        switch (i) {
            case 1:
                this.orgContactModelList = (List) obj;
                return;
            case 2:
                this.totalCount = (Integer) obj;
                return;
            case 3:
                this.nextCursor = (String) obj;
                return;
            case 4:
                this.hasMore = (Boolean) obj;
                return;
            case 5:
                this.logMap = (String) obj;
                return;
            case 6:
                this.realQuerys = (List) obj;
                return;
            default:
                return;
        }
    }
}
