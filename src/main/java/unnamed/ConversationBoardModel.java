/*
 * Wire model of a conversation's task board. decode assigns the value to the field whose FieldId
 * matches the given id, casting it to that field's type, and ignores unknown ids. A value of
 * another type throws ClassCastException.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/** Task board of a conversation. */
public final class ConversationBoardModel implements WireMessage {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Integer order;
    @FieldId(4)
    public Long boardId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.cid = (String) fieldValue;
                return;
            case 2:
                this.name = (String) fieldValue;
                return;
            case 3:
                this.order = (Integer) fieldValue;
                return;
            case 4:
                this.boardId = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
