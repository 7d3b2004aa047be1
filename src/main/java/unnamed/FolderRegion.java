package unnamed;

/** The time span, in epoch milliseconds, whose occurrences are already expanded for a folder. */
public class FolderRegion {

    public final String folderId;
    public long regionStart;
    public long regionEnd;

    public FolderRegion(String folderId) {
        this.folderId = folderId;
    }
}
