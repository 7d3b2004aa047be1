package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.rpc.UserProfileRPC;

import java.util.List;
import java.util.Map;

/**
 * Mobile numbers of users by uid (UserI/getUserMobile).
 */
public final class UserMobileService {

    public static final class Holder {
        public static final UserMobileService INSTANCE = new UserMobileService();

        private Holder() {
        }
    }

    private UserMobileService() {
    }

    /** The callback gets a Map of uid to mobile; uids the server has no number for are missing. */
    public void fetchMobiles(List<Long> uids, final DataCallback callback) {
        UserProfileRPC.getInstance().getUserMobile(uids, new ApiEventListener<Map<Long, String>>() {
            @Override
            public void onDataReceived(Map<Long, String> data) {
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        });
    }
}
