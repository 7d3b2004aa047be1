/*
 * Opens the live creation page by class name with the conversation id as the "cid" extra, letting
 * an optional rewriter replace the intent before it starts.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Starts a live in a conversation: the live creation page. */
public final class LiveLauncher {

    private LiveLauncher() {
    }

    public static void start(Activity activity, String cid, IntentRewriter rewriter) {
        Intent intent = new Intent().setClassName(activity, "com.alibaba.android.dingtalk.live.ui.anchor.CreateLiveActivity");
        intent.putExtra("cid", cid);
        // The intent the rewriter returns is the one started, so it may add extras or substitute a
        // new intent.
        if (rewriter != null) {
            intent = rewriter.onIntentRewrite(intent);
        }
        activity.startActivity(intent);
    }
}
