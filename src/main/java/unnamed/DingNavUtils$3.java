package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/** Hands the ding and the page title to the ding's member list (/ding/members). */
public final class DingNavUtils$3 implements IntentRewriter {
    final String val$dingId;
    final String val$title;

    public DingNavUtils$3(String dingId, String title) {
        this.val$dingId = dingId;
        this.val$title = title;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra("ding_id", val$dingId);
        intent.putExtra("title", val$title);
        return intent;
    }
}
