/*
 * Wraps a DingMemberLoader for one ding, direction and status. Each page it returns becomes a
 * MemberListResult of MemberItem rows plus the next remind time. Both answers check the cancelled
 * flag, so once the flag is set the caller's callback is not called again.
 */
package unnamed;

/**
 * Loads a page of a ding's confirm list through {@link DingMemberLoader} (the receivers of one
 * status, their names); a request marked {@link #cancelled} drops the answers it still gets.
 */
public class MemberListRequest {

    public interface Callback {
        void onSuccess(MemberListResult result);

        void onFailure();
    }

    /**
     * Volatile so that a flag set on one thread is seen by an answer arriving on another.
     */
    public volatile boolean cancelled;
    private final DingMemberLoader loader;

    public MemberListRequest(long dingId, int direction, int status, final Callback callback) {
        loader = new DingMemberLoader(dingId, direction, status, new DingMemberLoader.Callback() {
            @Override
            public void onSuccess(DingMembersV3Object page) {
                if (cancelled) {
                    return;
                }
                MemberListResult result = new MemberListResult();
                result.nextRemindTime = page.nextRemindTime;
                // Each loaded member is copied field by field (uid, name, media id, status) into a
                // confirm-list row, keeping the page's order.
                for (DingMemberObject member : page.members) {
                    MemberItem item = new MemberItem();
                    item.uid = member.uid;
                    item.name = member.name;
                    item.mediaId = member.mediaId;
                    item.status = member.status;
                    result.members.add(item);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                if (!cancelled) {
                    callback.onFailure();
                }
            }
        });
    }

    public void load(int offset) {
        loader.load(offset);
    }
}
