package unnamed;

/**
 * Earlier name of the send result; the send services answer with {@link RedPacketsClusterIDL}
 * itself, which declares the fields the marshaller reads (it is also the nested cluster model).
 */
public class SendResult extends RedPacketsClusterIDL {
}
