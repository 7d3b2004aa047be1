/*
 * Holds nineteen decoded attributes of an entry record: ids, name and path, space id, type,
 * length, timestamps as Long values, counters, encryption flags and a nested
 * CSpaceDentryEncryptDetail. decode stores one value per call by field id. It splits the dispatch
 * into an if/else for ids 10 and 15 and three chained switch statements for the rest. Every id
 * from 1 to 19 reaches exactly one assignment, and other ids change nothing.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DpDentryModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(18)
    public Long commentCount;
    @FieldId(12)
    public String contentType;
    @FieldId(8)
    public Long createTime;
    @FieldId(13)
    public Long downloadCount;
    @FieldId(19)
    public Integer eSafeNetEncrypt;
    @FieldId(16)
    public Integer encrypt;
    @FieldId(17)
    public CSpaceDentryEncryptDetail encryptDetail;
    @FieldId(2)
    public String fileId;
    @FieldId(1)
    public Long id;
    @FieldId(7)
    public Long length;
    @FieldId(9)
    public Long modifyTime;
    @FieldId(3)
    public String name;
    @FieldId(10)
    public Long operateTime;
    @FieldId(11)
    public Long operationId;
    @FieldId(4)
    public String path;
    @FieldId(14)
    public Long previewCount;
    @FieldId(5)
    public Long spaceId;
    @FieldId(15)
    public Long transferCount;
    @FieldId(6)
    public Integer type;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57094");
        if (!patched) {
            // Ids 10 and 15 are tested before the switches because the switch ranges skip them: 1
            // to 9, then 11 to 14, then 16 to 19. A new id such as 20 has to go into the innermost
            // switch, or it is silently ignored.
            if (i == 10) {
                this.operateTime = (Long) obj;
            } else if (i != 15) {
                switch (i) {
                    case 1:
                        this.id = (Long) obj;
                        return;
                    case 2:
                        this.fileId = (String) obj;
                        return;
                    case 3:
                        this.name = (String) obj;
                        return;
                    case 4:
                        this.path = (String) obj;
                        return;
                    case 5:
                        this.spaceId = (Long) obj;
                        return;
                    case 6:
                        this.type = (Integer) obj;
                        return;
                    case 7:
                        this.length = (Long) obj;
                        return;
                    case 8:
                        this.createTime = (Long) obj;
                        return;
                    case 9:
                        this.modifyTime = (Long) obj;
                        return;
                    // The nested default blocks form a chain. An id not matched here, such as 13,
                    // falls into the second switch, and 17 falls through both defaults into the
                    // third switch, where it sets encryptDetail.
                    default:
                        switch (i) {
                            case 11:
                                this.operationId = (Long) obj;
                                return;
                            case 12:
                                this.contentType = (String) obj;
                                return;
                            case 13:
                                this.downloadCount = (Long) obj;
                                return;
                            case 14:
                                this.previewCount = (Long) obj;
                                return;
                            default:
                                switch (i) {
                                    case 16:
                                        this.encrypt = (Integer) obj;
                                        return;
                                    case 17:
                                        this.encryptDetail = (CSpaceDentryEncryptDetail) obj;
                                        return;
                                    case 18:
                                        this.commentCount = (Long) obj;
                                        return;
                                    case 19:
                                        this.eSafeNetEncrypt = (Integer) obj;
                                        return;
                                    // Ids of 0, negative ids and ids above 19 end here with no
                                    // field changed. Ids 10 and 15 never get this far because the
                                    // outer if handles them first.
                                    default:
                                        return;
                                }
                        }
                }
            } else {
                // This runs only when i is 15, because the outer test already excluded 10 and sent
                // every other id into the switch.
                this.transferCount = (Long) obj;
            }
        } else {
            ipChange.ipc$dispatch("57094", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
