package unnamed;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;

import java.io.Serializable;

/** A calendar folder (one of the user's calendars) as kept in tb_folder. */
public class FolderObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String folderId;
    public String name;
    public long ownerId;
    public CalendarSharePrivilege privilege;
    public String color;
    public boolean canShare;
    public boolean isShare;
    public int folderOrder;
}
