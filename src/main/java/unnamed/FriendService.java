package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;
import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalk.userbase.model.FriendObjectList;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.user.idl.services.FriendIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends the user's mobile number is shown to, asked from the server's friend service
 * ({@link FriendIService#getShowMobileList}), and taking a friend off that list
 * ({@link FriendIService#updateShowMobile}).
 */
public final class FriendService {

    private static final FriendService INSTANCE = new FriendService();

    private FriendService() {
    }

    public static FriendService getInstance() {
        return INSTANCE;
    }

    /** Pages through the friends who see the user's mobile; the callback gets a FriendObjectList. */
    public void getShowMobileList(long start, int size, final DataCallback callback) {
        ServiceFactory.get(FriendIService.class).getShowMobileList(start, size, new RequestCallback<FriendModelList>() {
            @Override
            public void onLoadSuccess(FriendModelList result) {
                FriendObjectList list = FriendObjectList.fromIdl(result);
                // The answer carries the friends' profiles: they are kept, as the page reads them
                // from the profile store.
                if (list != null && list.friendList != null) {
                    List<UserProfileObject> profiles = new ArrayList<>();
                    for (FriendObject friend : list.friendList) {
                        if (friend != null && friend.userProfileObject != null) {
                            profiles.add(friend.userProfileObject);
                        }
                    }
                    if (!profiles.isEmpty()) {
                        ContactRepository.getInstance().getUserStore().saveUserProfiles(profiles);
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(list);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** Sets whether the friend uid sees the user's mobile (false takes the friend off the list). */
    public void removeShowMobile(long uid, boolean showMobile, final DataCallback callback) {
        ServiceFactory.get(FriendIService.class).updateShowMobile(uid, showMobile, new RequestCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }
}
