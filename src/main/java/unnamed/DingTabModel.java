package unnamed;

import com.alibaba.android.ding.v2.DING_NEW_TAB_INDEX;

/** One tab of the new ding home bar: which tab it is and the string resource of its title. */
public class DingTabModel {
    public final DING_NEW_TAB_INDEX tabIndex;
    public final int titleResId;

    public DingTabModel(DING_NEW_TAB_INDEX tabIndex, int titleResId) {
        this.tabIndex = tabIndex;
        this.titleResId = titleResId;
    }
}
