/*
 * Wire form of one calendar folder: the decoder calls decode for each field it reads, and the
 * field id picks which member takes the value, cast to that member's type.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * A calendar folder of IDLCalendarService.listMyFolders: id, name, owner, color and sharing.
 */
public final class FolderModel implements WireMessage {
    @FieldId(1)
    public String folderId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Long ownerId;
    @FieldId(4)
    public String color;
    @FieldId(5)
    public Boolean canShare;
    @FieldId(6)
    public Boolean isShare;
    @FieldId(7)
    public Integer folderOrder;
    @FieldId(8)
    public Integer privilege;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Each case casts the raw value, so a value of another type under a known id throws
        // ClassCastException; ids outside 1 to 8 reach default and are skipped.
        switch (fieldId) {
            case 1:
                this.folderId = (String) fieldValue;
                return;
            case 2:
                this.name = (String) fieldValue;
                return;
            case 3:
                this.ownerId = (Long) fieldValue;
                return;
            case 4:
                this.color = (String) fieldValue;
                return;
            case 5:
                this.canShare = (Boolean) fieldValue;
                return;
            case 6:
                this.isShare = (Boolean) fieldValue;
                return;
            case 7:
                this.folderOrder = (Integer) fieldValue;
                return;
            // Privilege stays a raw Integer here, whereas FolderObject holds a
            // CalendarSharePrivilege.
            case 8:
                this.privilege = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
