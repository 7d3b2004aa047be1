package unnamed;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Shared handling of IBaseView.addNetTipsView for frame views: when the device has no network the
 * view shows the "check your network" tip through its own toast; with a network nothing is shown.
 */
public final class NetTipsHelper {

    private NetTipsHelper() {
    }

    public static void addNetTipsView(IBaseView<?> view) {
        if (view == null || NetworkUtil.isNetworkConnected()) {
            return;
        }
        view.showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips));
    }
}
