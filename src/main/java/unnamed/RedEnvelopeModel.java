package unnamed;

/**
 * A received red packet as the received-list query returns it.
 */
public class RedEnvelopeModel extends RedPacketsIDL {
}
