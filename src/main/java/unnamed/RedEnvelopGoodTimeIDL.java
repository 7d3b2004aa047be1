package unnamed;

/**
 * Earlier name of {@link GoodTimeResult}; nothing uses it now.
 */
public class RedEnvelopGoodTimeIDL extends GoodTimeResult {
}
