package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers, per org, the share scope last used for a new external contact, so the next contact
 * added to that org starts with it. Kept in the app's preferences.
 */
public class SharePresenter {

    private static final String PREFS = "external_contact_share_scope";

    private final Context context;
    private final ShareContract.ShareView view;
    private long orgId;
    private ArrayList<UserIdentityObject> users;
    private ArrayList<OrgDeptObject> depts;

    /** What is stored for one org. */
    private static final class Scope {
        List<UserIdentityObject> users;
        List<OrgDeptObject> depts;
    }

    public SharePresenter(Context context, ShareContract.ShareView view) {
        this.context = context == null ? null : context.getApplicationContext();
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    /** Fills users and depts (the screen's lists) with the scope remembered for orgId. */
    public void loadSelection(Long orgId, ArrayList<UserIdentityObject> users, ArrayList<OrgDeptObject> depts) {
        this.orgId = orgId == null ? 0 : orgId;
        this.users = users;
        this.depts = depts;
        Scope scope = read(this.orgId);
        if (scope != null) {
            if (users != null && scope.users != null) {
                users.clear();
                users.addAll(scope.users);
            }
            if (depts != null && scope.depts != null) {
                depts.clear();
                depts.addAll(scope.depts);
            }
        }
        if (view != null) {
            view.updateSelection(users, depts);
        }
    }

    /** The same lists, now for orgId. */
    public void switchOrg(long orgId) {
        loadSelection(orgId, users, depts);
    }

    /** Remembers the lists as the scope of the current org. */
    public void commitSelection() {
        SharedPreferences prefs = prefs();
        if (prefs == null || orgId <= 0) {
            return;
        }
        Scope scope = new Scope();
        scope.users = users == null ? new ArrayList<UserIdentityObject>() : new ArrayList<>(users);
        scope.depts = depts == null ? new ArrayList<OrgDeptObject>() : new ArrayList<>(depts);
        prefs.edit().putString(key(orgId), new Gson().toJson(scope)).apply();
    }

    private Scope read(long orgId) {
        SharedPreferences prefs = prefs();
        if (prefs == null || orgId <= 0) {
            return null;
        }
        String json = prefs.getString(key(orgId), null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Scope.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String key(long orgId) {
        long uid = ContactInterfaceHolder.currentUid();
        return uid + "_" + orgId;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in user, so two accounts on one phone keep their own scopes. */
    private static final class ContactInterfaceHolder {
        static long currentUid() {
            com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject me =
                    com.alibaba.android.dingtalk.userbase.ContactInterface.getInstance().getCurrentUserProfileExtentionObject();
            return me == null ? 0 : me.uid;
        }
    }
}
