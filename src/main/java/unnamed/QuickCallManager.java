package unnamed;

import android.app.Activity;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;

import java.util.List;

/**
 * Shows the quick-call chooser (the call types of the list that can reach the callee) through the
 * conference module and answers the QuickCallResult of the chosen call.
 */
public final class QuickCallManager {

    private static final QuickCallManager INSTANCE = new QuickCallManager();

    private QuickCallManager() {
    }

    public static QuickCallManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void showQuickCallList(Activity activity, String phoneNumber, Long uid, String title, String content,
                                  String agentId, String corpId, List<Integer> typeList,
                                  TelQuickStartSource source, DataCallback callback) {
        TelConfInterface.getInterfaceImpl().quickCallList(activity, phoneNumber, uid, title, content,
                agentId, corpId, typeList, (DataCallback<QuickCallResult>) callback);
    }
}
