/*
 * Renders the share scope from the lists last passed to updateSelection. refresh joins user and
 * department names with commas into shareText and shows tipText only while that text is empty. Org
 * switches and commits go to the presenter when one is set. destroy drops the presenter and both
 * lists, so a later refresh shows an empty scope.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;

/**
 * Shows an external contact's share scope in the form: the names of the chosen people and
 * departments in one line; the tip shows while nothing is chosen.
 */
public class ShareViewImpl implements ShareContract.ShareView {

    private final Context context;
    private final TextView tipText;
    private final TextView shareText;
    private SharePresenter presenter;
    private ArrayList<UserIdentityObject> users;
    private ArrayList<OrgDeptObject> depts;

    public ShareViewImpl(Context context, TextView tipText, TextView shareText) {
        this.context = context;
        this.tipText = tipText;
        this.shareText = shareText;
    }

    @Override
    public void setPresenter(SharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refresh() {
        StringBuilder names = new StringBuilder();
        if (users != null) {
            for (UserIdentityObject user : users) {
                if (user != null) {
                    // displayName wins, and nick is the fallback when displayName is null or
                    // empty. append skips the user if both are empty.
                    append(names, !TextUtils.isEmpty(user.displayName) ? user.displayName : user.nick);
                }
            }
        }
        if (depts != null) {
            for (OrgDeptObject dept : depts) {
                if (dept != null) {
                    append(names, dept.deptName);
                }
            }
        }
        // Either view may be null, and each is updated on its own.
        if (shareText != null) {
            shareText.setText(names.toString());
        }
        if (tipText != null) {
            // This depends on the built text, not on list sizes. Users whose names are all empty
            // still leave the tip showing.
            tipText.setVisibility(names.length() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateSelection(ArrayList<UserIdentityObject> users, ArrayList<OrgDeptObject> depts) {
        this.users = users;
        this.depts = depts;
        refresh();
    }

    @Override
    public void switchOrg(long orgId) {
        if (presenter != null) {
            presenter.switchOrg(orgId);
        } else {
            // Without a presenter nothing reloads, so the view just redraws the current selection.
            refresh();
        }
    }

    @Override
    public void commitSelection() {
        if (presenter != null) {
            presenter.commitSelection();
        }
    }

    @Override
    public void destroy() {
        presenter = null;
        users = null;
        depts = null;
    }

    /**
     * Example: appending "Ann", then "", then "Sales" gives "Ann, Sales". The separator goes only
     * before a name that is not the first.
     */
    private static void append(StringBuilder sb, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(", ");
        }
        sb.append(name);
    }
}
