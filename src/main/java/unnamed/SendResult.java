package unnamed;

/**
 * Result of generating a cluster: the new cluster, with the Alipay order to pay.
 */
public class SendResult extends RedPacketsClusterIDL {
}
