package unnamed;

/** Kind of an {@link ActionItem} that opens a page (share, statistics). */
public class ShareItemType {
}
