/*
 * Wraps a DingMemberLoader for one signUpStatus. loadPage passes offsets to it, and its callback
 * turns each page of DingMemberObject into CheckInMember entries tagged with that status. It then
 * hands a CheckInPage to the LoadCallback. The cancelled flag is checked before each load and
 * again when an answer arrives, so a loader cancelled mid-request reports nothing.
 */
package unnamed;

import java.util.List;

/**
 * Loads a meeting ding's members of one check-in status a page at a time, with their names and
 * avatars, through the ding member loading ({@link DingMemberLoader}). A loader marked
 * {@link #cancelled} drops the answers it still gets.
 */
public class CheckInStatusLoader {

    public interface LoadCallback {
        void onPageLoaded(CheckInPage page);

        void onLoadFailed();
    }

    /**
     * volatile, so a cancel written on one thread is seen by the thread that delivers answers.
     */
    public volatile boolean cancelled;
    private final DingMemberLoader memberLoader;

    public CheckInStatusLoader(long dingId, int direction, final int signUpStatus, final LoadCallback callback) {
        memberLoader = new DingMemberLoader(dingId, direction, signUpStatus, new DingMemberLoader.Callback() {
            @Override
            public void onSuccess(DingMembersV3Object result) {
                if (cancelled || callback == null) {
                    return;
                }
                CheckInPage page = new CheckInPage();
                // A null result still counts as loaded: an empty page with hasMore false.
                page.hasMore = result != null && result.hasMore;
                List<DingMemberObject> members = result != null ? result.members : null;
                if (members != null) {
                    for (DingMemberObject member : members) {
                        CheckInMember checkInMember = new CheckInMember();
                        checkInMember.uid = member.uid;
                        checkInMember.name = member.name;
                        checkInMember.mediaId = member.mediaId;
                        // Each member is tagged with this loader's status, not one read from the
                        // server.
                        checkInMember.signUpStatus = signUpStatus;
                        page.memberList.add(checkInMember);
                    }
                }
                callback.onPageLoaded(page);
            }

            @Override
            public void onFailure() {
                if (!cancelled && callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    public void loadPage(int offset) {
        // Once cancelled, further calls start no request.
        if (!cancelled) {
            memberLoader.load(offset);
        }
    }
}
