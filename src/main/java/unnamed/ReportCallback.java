package unnamed;

/**
 * Answer of a report sent to the server, handed to the given callback.
 */
public class ReportCallback extends ResultCallback<Object> {
    public ReportCallback(DataCallback callback) {
        super(null, callback);
    }
}
