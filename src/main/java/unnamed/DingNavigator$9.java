/*
 * Opens the receiver list with the title kind and page size chosen by the caller.
 */
package unnamed;

import android.content.Intent;
import com.alibaba.android.ding.base.objects.ObjectDing;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries a ding to its receiver list, with the list title kind and the page size.
 */
public final class DingNavigator$9 implements IntentRewriter {
    private final int pageSize;
    private final ObjectDing ding;
    private final int titleType;

    public DingNavigator$9(int pageSize, ObjectDing ding, int titleType) {
        this.pageSize = pageSize;
        this.ding = ding;
        this.titleType = titleType;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        // The id goes as text under its own key, unlike the long ding_id extra other rewriters
        // put.
        intent.putExtra("ding_receiver_ding_id", String.valueOf(ding.getDingId()));
        intent.putExtra("key_ding_receiver_title_type", titleType);
        intent.putExtra("page_size", pageSize);
        return intent;
    }
}
