package unnamed;

/**
 * The list parameters the mail list screen keeps for its current folder; passed as the
 * {@link UnreadCountType} when the folder's unread count is asked for.
 */
public class QueryParams extends UnreadCountType {
}
