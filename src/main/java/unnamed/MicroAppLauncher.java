/*
 * Opens the page of a micro app from a chat screen: the app's page url is extended with the chat's
 * conversation id as the "cid" query parameter and handed to the navigator. Nothing happens when
 * there is no activity or the app has no page.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;

/** Opens a micro app's page from a chat, with the chat's id on the link. */
public final class MicroAppLauncher {

    private MicroAppLauncher() {
    }

    public static void open(Activity activity, Conversation conversation, MicroAPPObject app) {
        String page = AppUrlUtils.getAppUrl(app);
        if (activity == null || TextUtils.isEmpty(page)) {
            return;
        }
        // Uri.Builder encodes the conversation id and keeps any query the page already has, adding
        // cid after it.
        Uri.Builder builder = Uri.parse(page).buildUpon();
        if (conversation != null) {
            builder.appendQueryParameter("cid", conversation.conversationId());
        }
        // The navigator is built for the activity so the page opens from the current screen.
        CallbackFactory.navigator(activity).to(builder.build().toString());
    }
}
