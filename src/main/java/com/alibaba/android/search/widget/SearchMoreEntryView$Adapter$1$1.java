package com.alibaba.android.search.widget;

import android.content.Intent;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * The intent of an item's "search more" page: opened from the search home page (entry HP), as the
 * other openers of that page mark it.
 */
final class SearchMoreEntryView$Adapter$1$1 implements IntentRewriter {
    final SearchMoreEntryView$Adapter$1 this$2;

    SearchMoreEntryView$Adapter$1$1(SearchMoreEntryView$Adapter$1 listener) {
        this.this$2 = listener;
    }

    @Override
    public final Intent onIntentRewrite(Intent intent) {
        intent.putExtra("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.HP.getValue());
        return intent;
    }
}
