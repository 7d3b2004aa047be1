package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;

/**
 * The answers of a phone (PSTN) conference's create and member pull requests.
 */
public final class ConfResultListeners {

    private ConfResultListeners() {
    }

    public interface OnCreateListener {
        void onCreated(ConfCreateModel result);

        void onCreateFailed(String code, String reason);
    }

    public interface OnPullListener {
        void onPulled(ConfPullListModel result);

        void onPullFailed(String code, String reason);
    }
}
