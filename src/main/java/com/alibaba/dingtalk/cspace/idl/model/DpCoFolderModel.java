/*
 * Holds fourteen decoded attributes of a folder record, including quota numbers, creation and
 * modification dates, a creator, a nested DpOrgModel, a role and a role-count map. decode is the
 * only behavior: the Marshal decoder passes each field id with a value already converted to its
 * Java type, and the switch stores it. Ids 1 to 14 are covered without gaps, and any other id
 * falls to default and is dropped.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;
import java.util.Map;

public final class DpCoFolderModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(4)
    public Long capacity;
    @FieldId(2)
    public String cid;
    @FieldId(8)
    public Long creatorId;
    @FieldId(9)
    public String creatorName;
    @FieldId(6)
    public Date gmtCreate;
    @FieldId(7)
    public Date gmtModified;
    @FieldId(14)
    public Boolean isEam;
    @FieldId(3)
    public String name;
    @FieldId(10)
    public DpOrgModel orgInfo;
    @FieldId(11)
    public Integer role;
    /**
     * Keys and values are declared Integer, but the raw Map cast in decode checks neither. The
     * decoder must supply Integer entries, or reads fail later with ClassCastException.
     */
    @FieldId(12)
    public Map<Integer, Integer> roleCount;
    @FieldId(13)
    public String shareUrl;
    @FieldId(1)
    public Long spaceId;
    @FieldId(5)
    public Long usedQuota;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57081");
        if (!patched) {
            // The cases run 1 to 14 in @FieldId order, which differs from the declaration order
            // above. gmtCreate and gmtModified arrive as java.util.Date objects, so the decoder
            // has already converted them before this call.
            switch (i) {
                case 1:
                    this.spaceId = (Long) obj;
                    return;
                case 2:
                    this.cid = (String) obj;
                    return;
                case 3:
                    this.name = (String) obj;
                    return;
                case 4:
                    this.capacity = (Long) obj;
                    return;
                case 5:
                    this.usedQuota = (Long) obj;
                    return;
                case 6:
                    this.gmtCreate = (Date) obj;
                    return;
                case 7:
                    this.gmtModified = (Date) obj;
                    return;
                case 8:
                    this.creatorId = (Long) obj;
                    return;
                case 9:
                    this.creatorName = (String) obj;
                    return;
                case 10:
                    // The nested DpOrgModel arrives already built, and this line only stores the
                    // reference.
                    this.orgInfo = (DpOrgModel) obj;
                    return;
                case 11:
                    this.role = (Integer) obj;
                    return;
                case 12:
                    this.roleCount = (Map) obj;
                    return;
                case 13:
                    this.shareUrl = (String) obj;
                    return;
                case 14:
                    this.isEam = (Boolean) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("57081", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
