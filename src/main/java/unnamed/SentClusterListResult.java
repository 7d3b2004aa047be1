package unnamed;

/**
 * Result of querySentRedEnvelopClusters.
 */
public class SentClusterListResult extends RedPacketsClusterSentListIDL {
}
