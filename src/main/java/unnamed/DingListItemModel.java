package unnamed;

import com.selrovel.idl.FieldId;

/**
 * One ding of a list page: its id, sender, text, send time, the viewer's status, its kind and the
 * ding it belongs under (a meeting's or task's sub task).
 */
public final class DingListItemModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public Long senderUid;
    @FieldId(3)
    public String content;
    @FieldId(4)
    public Long sendTime;
    @FieldId(5)
    public Integer status;
    @FieldId(6)
    public Integer bizType;
    @FieldId(7)
    public Long parentId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.senderUid = (Long) fieldValue;
                return;
            case 3:
                this.content = (String) fieldValue;
                return;
            case 4:
                this.sendTime = (Long) fieldValue;
                return;
            case 5:
                this.status = (Integer) fieldValue;
                return;
            case 6:
                this.bizType = (Integer) fieldValue;
                return;
            case 7:
                this.parentId = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
