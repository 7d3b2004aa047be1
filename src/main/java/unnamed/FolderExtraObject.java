package unnamed;

import java.io.Serializable;

/**
 * Sync state of one calendar folder: the highest version seen, whether a gap is left, the anchors
 * of the repeat and one-off event paging, and the time region whose instances are stored.
 */
public class FolderExtraObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String folderId;
    public long maxVersion;
    public boolean hasGap;
    public long repeatCreateAnchor;
    public boolean repeatHasMore;
    public long nonRepeatStartAnchor;
    public long instanceRegionStart;
    public long instanceRegionEnd;
}
