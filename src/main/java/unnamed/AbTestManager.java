package unnamed;

import com.alibaba.android.rimet.biz.common.abtest.ABTest;

/**
 * A feature's A/B test switch: on or off as the app's A/B results say (ABTest), the default where
 * the test has no result.
 */
public class AbTestManager {

    private static final AbTestManager INSTANCE = new AbTestManager();

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String test, boolean defaultValue, boolean unused) {
        ABTest.ABResult result = ABTest.getAbResult(test);
        if (result == ABTest.ABResult.OPEN) {
            return true;
        }
        return result == ABTest.ABResult.CLOSE ? false : defaultValue;
    }
}
