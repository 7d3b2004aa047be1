package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;

/**
 * Who in the org may see an external contact (its share scope): the screen's part that shows and
 * keeps the chosen people and departments.
 */
public interface ShareContract {

    interface ShareView {

        /** The presenter that remembers the last committed scope of each org (add mode only). */
        void setPresenter(SharePresenter presenter);

        /** Shows the scope now held. */
        void refresh();

        /** The lists the screen keeps the scope in; shown at once. */
        void updateSelection(ArrayList<UserIdentityObject> users, ArrayList<OrgDeptObject> depts);

        /** The contact moves to another org: its remembered scope fills the (cleared) lists. */
        void switchOrg(long orgId);

        /** The contact was saved with this scope: remember it for the next contact of the org. */
        void commitSelection();

        void destroy();
    }
}
