package unnamed;

/**
 * Earlier name of the cluster detail result; the query services answer with
 * {@link RedPacketsClusterDetailIDL} itself, which declares the fields the marshaller reads (it is
 * also nested in the pick result).
 */
public class RedEnvelopClusterResult extends RedPacketsClusterDetailIDL {
}
