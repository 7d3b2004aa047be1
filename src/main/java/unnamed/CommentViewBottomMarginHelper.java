package unnamed;

import com.alibaba.android.uc.business.liveroom.tabcontent.base.ILiveRoomView;

/**
 * Shared behaviour of ILiveRoomView.updateBottomMargin for live-room tabs whose layout already
 * keeps clear of the room's bottom bar: the safe-area height the room reports needs no change in
 * them. Tabs that must move their content (web pages, program lists) handle it themselves.
 */
public final class CommentViewBottomMarginHelper {

    private CommentViewBottomMarginHelper() {
    }

    public static void setBottomMargin(ILiveRoomView view, int height) {
        // Layout already leaves room for the bottom bar.
    }

    public static void updateBottomMargin(ILiveRoomView view, int bottomMargin) {
        // Layout already leaves room for the bottom bar.
    }
}
