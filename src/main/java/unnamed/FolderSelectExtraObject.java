package unnamed;

import java.io.Serializable;

/** Whether the user shows a calendar folder in the calendar views. */
public class FolderSelectExtraObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String folderId;
    public boolean selected;

    public FolderSelectExtraObject() {
    }

    public FolderSelectExtraObject(String folderId, boolean selected) {
        this.folderId = folderId;
        this.selected = selected;
    }
}
