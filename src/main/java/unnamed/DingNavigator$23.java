package unnamed;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Carries the list filter to the recycle bin of meeting and focus dings.
 */
public final class DingNavigator$23 implements IntentRewriter {
    private final int filterType;

    public DingNavigator$23(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public Intent onIntentRewrite(Intent intent) {
        intent.putExtra(FocusRecyclePresenter.EXTRA_FILTER_TYPE, filterType);
        return intent;
    }
}
