package unnamed;

/**
 * Earlier name of {@link SentClusterListResult}; nothing uses it now.
 */
public class RedPacketsClusterSentListIDL extends SentClusterListResult {
}
