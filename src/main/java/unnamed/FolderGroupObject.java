package unnamed;

import java.io.Serializable;

/** A group of calendar folders in the calendar list; {@code isNew} marks one not yet stored. */
public class FolderGroupObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long groupId;
    public String groupName;
    public boolean collapseDisable;
    public boolean isNew = true;
}
