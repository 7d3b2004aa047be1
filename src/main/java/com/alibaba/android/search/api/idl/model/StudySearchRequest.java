/*
 * Request body for the study contact and conversation searches, with eight fields numbered 1 to 8
 * by @FieldId. decode writes one field per call, chosen by the id it is given. orgId, depId and
 * size are boxed, so each stays null until it is set.
 */
package com.alibaba.android.search.api.idl.model;

import com.alibaba.android.dingtalk.userbase.idl.FilterModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * LWP协议请求属性，请务必保证类型与服务端完全一致
 */
public final class StudySearchRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String uuid;

    @FieldId(2)
    public String keyWord;

    @FieldId(3)
    public Long orgId;

    @FieldId(4)
    public Long depId;

    @FieldId(5)
    public String offset;

    @FieldId(6)
    public Integer size;

    /**
     * Filter carried on the wire, typed as the userbase idl FilterModel rather than the
     * FilterObject taken by the API layer.
     */
    @FieldId(7)
    public FilterModel model;

    @FieldId(8)
    public Map<String, String> paramMap;


    @Override
    public void decode(int i, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "18167")) {
            $ipChange.ipc$dispatch("18167", new Object[] { this, i, o });
            return;
        }
        // Each id casts the value to its field's type, so a mismatch throws ClassCastException:
        // decode(3, 5L) sets orgId to 5, while decode(3, 5) with an Integer fails. Ids outside 1
        // to 8 leave the object unchanged.
        switch (i) {
            case 1:
                this.uuid = (String)o;
                break;
            case 2:
                this.keyWord = (String)o;
                break;
            case 3:
                this.orgId = (Long)o;
                break;
            case 4:
                this.depId = (Long)o;
                break;
            case 5:
                this.offset = (String)o;
                break;
            case 6:
                this.size = (Integer)o;
                break;
            case 7:
                this.model = (FilterModel)o;
                break;
            case 8:
                this.paramMap = (Map<String, String>) o;
                break;
        }
    }
}
