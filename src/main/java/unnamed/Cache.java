package unnamed;

/**
 * Response cache of the network layer, keyed by request.
 */
public interface Cache {
    byte[] get(String key);

    boolean put(String key, byte[] value);

    boolean remove(String key);
}
