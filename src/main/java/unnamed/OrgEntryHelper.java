package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * Org entries of the "mine" page: reloads the signed-in user's orgs from the server, tells the
 * page to redraw them (local broadcast {@link #ACTION_REFRESH_ORG_ENTRIES}) and opens org
 * management.
 */
public class OrgEntryHelper {

    public static final String ACTION_REFRESH_ORG_ENTRIES = "action_refresh_org_entries";

    static final String URL_MANAGE_ORG = "https://qr.dingtalk.com/manage_org.html";

    private OrgEntryHelper() {
    }

    /** Fetches the user's profile with its orgs and keeps it as the current profile. */
    public static void preloadOrgInfo() {
        final long uid = UserEngine.getInstance().getCurrentUid();
        if (uid <= 0) {
            return;
        }
        ContactInterface.getInterfaceImpl().getUserProfileExtension(uid, 0L, new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject data) {
                if (data != null && data.uid == uid) {
                    UserEngine.getInstance().setCurrentUserProfileExtensionObject(data);
                    refreshOrgEntries();
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log("OrgEntryHelper", "preloadOrgInfo failed ", code, " ", reason);
            }
        });
    }

    /** The user's admin roles come with the org list; the same reload serves both. */
    public static void preloadManageInfo() {
        preloadOrgInfo();
    }

    public static void refreshOrgEntries() {
        LocalBroadcastHelper.getInstance(AppContextHolder.getContext())
                .sendBroadcast(new Intent(ACTION_REFRESH_ORG_ENTRIES));
    }

    /** Opens management of the user's main org (the first org when none is marked main). */
    public static void openOrgManagement(Activity activity, UserProfileExtensionObject profile) {
        if (activity == null || profile == null || profile.orgEmployees == null || profile.orgEmployees.isEmpty()) {
            return;
        }
        OrgEmployeeExtensionObject main = profile.orgEmployees.get(0);
        for (OrgEmployeeExtensionObject org : profile.orgEmployees) {
            if (org != null && org.isMainOrg) {
                main = org;
                break;
            }
        }
        if (main == null) {
            return;
        }
        final long orgId = main.orgId;
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(URL_MANAGE_ORG, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("org_id", orgId);
                return intent;
            }
        });
    }
}
