package unnamed;

import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;

import java.util.List;

/**
 * Shared behaviour of STSubscriptionChangedListener.onStarChanged for listeners that follow only
 * follow/unfollow changes: a change of an author's star (special-follow) mark needs nothing from
 * them; the author lists that show stars refresh themselves.
 */
public final class StarChangeDispatcher {

    private StarChangeDispatcher() {
    }

    public static void dispatch(STSubscriptionChangedListener listener, List<STSubscriptionInfo> authors) {
        // Star marks are not shown by this listener.
    }

    public static void dispatchStarChanged(STSubscriptionChangedListener listener, List<STSubscriptionInfo> authors) {
        dispatch(listener, authors);
    }
}
