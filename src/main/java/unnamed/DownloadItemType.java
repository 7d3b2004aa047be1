package unnamed;

/** Kind of an {@link ActionItem} that downloads a replay. */
public class DownloadItemType extends ShareItemType {
}
