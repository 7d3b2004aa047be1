package unnamed;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.impl.FriendAPIImpl;

import java.util.ArrayList;

/**
 * Friend requests of the signed-in user for the new-friends pages: pages of requests (a
 * {@link FriendRequestObjectList} for each), the suggested people (requests with status
 * INTRODUCE), accepting and removing a request. Results go to a {@link DataCallback}.
 */
public class FriendRequestService {

    private static final FriendRequestService INSTANCE = new FriendRequestService();

    private FriendRequestService() {
    }

    public static FriendRequestService getInstance() {
        return INSTANCE;
    }

    /** A page of requests older than cursor (0 or the current time for the first page). */
    public void listFriendRequests(long cursor, int count, DataCallback callback) {
        FriendAPIImpl.getInstance().getFriendRequestListV3(cursor, count, listener(callback, false));
    }

    /** The new-friends page's paged list: the suggestions (its first page and the next ones). */
    public void getFriendRequestList(long cursor, int count, DataCallback callback) {
        listSuggestions(cursor, count, callback);
    }

    public void listMoreFriendRequests(long cursor, int count, DataCallback callback) {
        listFriendRequests(cursor, count, callback);
    }

    /** A page of the people suggested to the user (status INTRODUCE). */
    public void listSuggestions(long cursor, int count, DataCallback callback) {
        FriendAPIImpl.getInstance().getFriendRequestListV3(cursor, count, listener(callback, true));
    }

    public void acceptFriendRequest(long uid, boolean allowSoftCard, DataCallback callback) {
        FriendAPIImpl.getInstance().acceptFriendRequest(uid, allowSoftCard, voidListener(callback));
    }

    public void removeFriendRequest(long uid, DataCallback callback) {
        FriendAPIImpl.getInstance().removeFriendRequest(uid, voidListener(callback));
    }

    public void deleteFriendRequest(long uid, DataCallback callback) {
        removeFriendRequest(uid, callback);
    }

    private static ApiEventListener<FriendRequestObjectList> listener(final DataCallback callback,
                                                                      final boolean suggestionsOnly) {
        return new ApiEventListener<FriendRequestObjectList>() {
            @Override
            public void onDataReceived(FriendRequestObjectList data) {
                if (callback == null) {
                    return;
                }
                if (data != null && data.friendRequestList != null) {
                    ArrayList<FriendRequestObject> kept = new ArrayList<>();
                    for (FriendRequestObject request : data.friendRequestList) {
                        boolean suggestion = request != null
                                && request.status == FriendRequestObject.FriendRequestStatus.INTRODUCE;
                        if (request != null && suggestion == suggestionsOnly) {
                            kept.add(request);
                        }
                    }
                    data.friendRequestList = kept;
                }
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
    }

    private static ApiEventListener<Void> voidListener(final DataCallback callback) {
        return new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
    }
}
