package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.wukong.im.Conversation;

/**
 * Page helpers of the member-service (shopping) chat list and of mini-app info pages.
 * Shopping chats are the conversations whose tag is one of the member-service tags named by the
 * cloud dictionary "im_member_session" / "shopping_tags" (comma separated).
 */
public class NavigationHelper {
    private static final String DICT = "im_member_session";

    private NavigationHelper() {
    }

    /** leaves the page the way the system back key does */
    public static void back(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** true on wide screens (tablets, unfolded phones), where settings open in the expanded layout */
    public static boolean isExpandMode() {
        if (DingtalkBase.getInstance() == null || DingtalkBase.getInstance().getApplication() == null) {
            return false;
        }
        Configuration config = DingtalkBase.getInstance().getApplication().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    public static boolean isShopping(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        String tags = AguaEntry.getInstance().getDictValue(DICT, "shopping_tags", "");
        if (TextUtils.isEmpty(tags)) {
            return false;
        }
        String tag = String.valueOf(conversation.tag());
        for (String item : tags.split(",")) {
            if (tag.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
