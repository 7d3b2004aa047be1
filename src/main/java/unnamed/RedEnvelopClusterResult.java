package unnamed;

/**
 * Result of the cluster detail queries.
 */
public class RedEnvelopClusterResult extends RedPacketsClusterDetailIDL {
}
