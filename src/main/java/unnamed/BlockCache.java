package unnamed;

/**
 * A response cache split into named blocks, each with its own size and storage flags.
 */
public interface BlockCache extends Cache {
    byte[] get(String blockName, String key);

    boolean put(String blockName, String key, byte[] value);
}
