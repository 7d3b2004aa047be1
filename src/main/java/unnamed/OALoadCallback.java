package unnamed;

/**
 * Receives the work tab's page loads from OALoadManager. Its only caller detaches it (null).
 */
public interface OALoadCallback {
}
