package unnamed;

import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ILiveRoomCommentView;

/**
 * Shared registerHiPushMsg and interceptListLiveCommentRequest for comment views whose host
 * registers push itself: registering needs nothing more from the view, and the list request is
 * never intercepted, so comments are fetched from the server as usual.
 */
public final class LiveRoomCommentRequestHelper {

    private LiveRoomCommentRequestHelper() {
    }

    public static void registerHiPushMsg(ILiveRoomCommentView view) {
        // The host (LiveDynamicFragment, LiveRoomWindow) registers the push listener.
    }

    public static boolean interceptListLiveCommentRequest(ILiveRoomCommentView view) {
        return false;
    }
}
