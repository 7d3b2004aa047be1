package unnamed;

/**
 * Result of picking or checking a cluster.
 */
public class PickResult extends RedPacketsClusterPickingStatusIDL {
}
