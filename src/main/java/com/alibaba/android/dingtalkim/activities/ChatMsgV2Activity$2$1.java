/*
 * Fills in the intent that opens the group-member page for an @mention. It passes the current
 * conversation id, a count limit of Integer.MAX_VALUE, a flag to filter out the current user and
 * the @ activity identifier. It also lists the current user as unchecked.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.pnf.dex2jar6;

import java.util.ArrayList;

import unnamed.UserInfoManager;

final class ChatMsgV2Activity$2$1 implements IntentRewriter {
    final ChatMsgV2Activity$2 this$1;

    ChatMsgV2Activity$2$1(final ChatMsgV2Activity$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final Intent onIntentRewrite(final Intent intent) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        intent.putExtra("conversation_id", this.this$1.this$0.conversation.conversationId());
        intent.putExtra("count_limit", Integer.MAX_VALUE);
        intent.putExtra("filter_myself", true);
        intent.putExtra("activity_identify", "ACTIVITY_IDENTIFY_AT");
        // A new timestamp replaces atSeed on each rewrite and the same value goes into the intent,
        // so the activity keeps only the latest request's seed.
        this.this$1.this$0.atSeed = System.currentTimeMillis();
        intent.putExtra("intent_key_at_seed", this.this$1.this$0.atSeed);
        final ArrayList<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
        list.add(UserIdentityObject.getUserIdentityObject(UserInfoManager.getInstance().getCurrentUser()));
        intent.putParcelableArrayListExtra("unchecked_users", (ArrayList)list);
        return intent;
    }
}
