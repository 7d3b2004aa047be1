package unnamed;

/**
 * Earlier name of {@link PickResult} (the pick status IDL model); nothing uses it now.
 */
public class RedPacketsClusterPickingStatusIDL extends PickResult {
}
