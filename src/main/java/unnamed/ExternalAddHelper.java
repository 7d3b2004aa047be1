package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.android.rimet.utils.IntentSchemeConsts;

/**
 * The add button of an org's external-contact list: opens the page that adds one external contact
 * to the org (external/manage_external.html).
 */
public class ExternalAddHelper {

    private final Activity activity;
    private final long orgId;

    public ExternalAddHelper(Activity activity, long orgId) {
        this.activity = activity;
        this.orgId = orgId;
    }

    public void show() {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(
                IntentSchemeConsts.ACTIVITY_SCHEME_USER_MANAGE_EXTERNAL, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("org_id", orgId);
                        return intent;
                    }
                });
    }
}
