/*
 * Forwards the result of loading the members who have not edited an online file. On success the
 * list goes straight to the page's DataCallback; on failure the ids and error are logged, then
 * code and reason are forwarded.
 */
package unnamed;

/**
 * Hands the answer of the list of members who did not edit an online file to the page's callback.
 */
public final class ListUnEditCallback extends LoadCallback<CollaboratorListResult> {

    private final DataCallback callback;
    private final long spaceId;
    private final String fileId;
    private final String convId;

    /**
     * The service argument is not kept, and the ids are stored only to label the failure log.
     */
    public ListUnEditCallback(OnlineDocService service, DataCallback callback, long spaceId, String fileId, String convId) {
        this.callback = callback;
        this.spaceId = spaceId;
        this.fileId = fileId;
        this.convId = convId;
    }

    @Override
    public void onLoadSuccess(CollaboratorListResult result) {
        callback.onDataReceived(result);
    }

    @Override
    public void onException(String code, String reason, Throwable throwable) {
        AppLogger2.log("CSpace", "SpaceRPC", StringUtils2.concat(new String[]{"listUnEdit: spaceId ", String.valueOf(spaceId),
                ", fileId ", fileId, ", convId ", convId, ", ", code, " ", reason}));
        callback.onException(code, reason);
    }
}
