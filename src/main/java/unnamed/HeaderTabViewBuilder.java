package unnamed;

import android.content.Context;
import android.view.View;

import com.alibaba.android.oa.model.calendar.ManagerCalTabObject;

/** The header of a level-1 tab of the attendance calendar: its texts in bold, in a row. */
public final class HeaderTabViewBuilder extends ManagerCalTabViewBuilder {

    @Override
    protected boolean horizontal() {
        return true;
    }

    @Override
    protected boolean bold() {
        return true;
    }

    /** The org the tab belongs to does not change the header. */
    public View build(Context context, ManagerCalTabObject tab, long orgId, View.OnClickListener listener) {
        return build(context, tab, listener);
    }
}
