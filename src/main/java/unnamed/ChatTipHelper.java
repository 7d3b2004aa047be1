package unnamed;

import com.alibaba.android.dingtalkbase.tools.AndTools;

/**
 * The one-time tip of a burn-after-reading chat: shown the first time such a chat opens in this
 * run of the app.
 */
public final class ChatTipHelper {

    private static final ChatTipHelper INSTANCE = new ChatTipHelper();

    public boolean tipShown;

    private ChatTipHelper() {
    }

    public static ChatTipHelper getInstance() {
        return INSTANCE;
    }

    public void showTip() {
        tipShown = true;
        AndTools.showToast(R.string.burn_chat_tip);
    }
}
