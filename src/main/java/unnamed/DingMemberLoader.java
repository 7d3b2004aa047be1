/*
 * Fetches one page of a ding's receivers for one status and direction, turns the returned uids
 * into members, then adds names and avatars from contact profiles before handing the page to the
 * callback on the main thread. The loader keeps no position, so the caller passes each offset
 * itself: offset plus PAGE_SIZE for the next page, as in 0, 50, 100. Setting cancelled makes the
 * network answers and any deliveries already posted end without calling back.
 */
package unnamed;

import com.alibaba.android.ding.data.idl.service.IDLDingService;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a ding's members of one status a page at a time (IDLDingService.listDingReceivers, 50 a
 * page, the offset as cursor), then their names and avatars. A loader marked {@link #cancelled}
 * drops the answers it still gets.
 */
public class DingMemberLoader {

    public static final int PAGE_SIZE = 50;

    public interface Callback {
        void onSuccess(DingMembersV3Object page);

        void onFailure();
    }

    public final long dingId;
    public final int direction;
    public final int status;
    public final Callback callback;
    /**
     * Volatile because it is written by the owner and read both when an answer arrives and when a
     * posted delivery runs.
     */
    public volatile boolean cancelled;

    public DingMemberLoader(long dingId, int direction, int status, Callback callback) {
        this.dingId = dingId;
        this.direction = direction;
        this.status = status;
        this.callback = callback;
    }

    public void load(int offset) {
        ServiceFactory.get(IDLDingService.class).listDingReceivers(dingId, direction, offset, PAGE_SIZE, status,
                new PageCallback());
    }

    /**
     * cancelled is checked when the runnable runs, not when it is posted, so a cancel in between
     * still stops the callback.
     */
    void deliver(final DingMembersV3Object page) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null) {
                    callback.onSuccess(page);
                }
            }
        });
    }

    void fail(String code, String reason) {
        Logger.log("[DingMemberLoader]load failed: ", code, " ", reason);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    final class PageCallback extends ResultCallback<DingReceiverListModel> implements Callback2<DingReceiverListModel> {
        @Override
        public void onSuccess(DingReceiverListModel model) {
            if (cancelled) {
                return;
            }
            // nextRemindTime is never set here and stays 0.
            final DingMembersV3Object page = new DingMembersV3Object();
            // A null or FALSE hasMore both count as no further page.
            page.hasMore = model != null && Boolean.TRUE.equals(model.hasMore);
            final List<Long> uids = new ArrayList<Long>();
            if (model != null && model.receiverUids != null) {
                for (Long uid : model.receiverUids) {
                    // Null uids and repeats are dropped, keeping first-seen order, so uids and
                    // page.members stay in step.
                    if (uid != null && !uids.contains(uid)) {
                        uids.add(uid);
                        DingMemberObject member = new DingMemberObject();
                        member.uid = uid;
                        member.status = status;
                        page.members.add(member);
                    }
                }
            }
            // With no uid to look up, the empty page is delivered without a profile request.
            if (uids.isEmpty()) {
                deliver(page);
                return;
            }
            ContactInterface.getInterfaceImpl().fetchUserProfiles(uids, new DataCallback<List<UserProfileObject>>() {
                @Override
                public void onDataReceived(List<UserProfileObject> profiles) {
                    if (profiles != null) {
                        for (DingMemberObject member : page.members) {
                            for (UserProfileObject profile : profiles) {
                                if (profile != null && profile.uid == member.uid) {
                                    // A non-empty alias wins over the nick; members with no
                                    // matching profile keep only their uid and status.
                                    member.name = profile.alias != null && profile.alias.length() > 0 ? profile.alias : profile.nick;
                                    member.mediaId = profile.avatarMediaId;
                                    break;
                                }
                            }
                        }
                    }
                    deliver(page);
                }

                @Override
                public void onException(String code, String reason) {
                    // A failed profile fetch still delivers the page, with members lacking names
                    // and avatars, rather than failing the load.
                    Logger.log("[DingMemberLoader]profiles failed: ", code, " ", reason);
                    deliver(page);
                }
            });
        }

        @Override
        public void onException(String code, String reason) {
            fail(code, reason);
        }
    }
}
