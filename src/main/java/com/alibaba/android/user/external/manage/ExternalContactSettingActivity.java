/*
 * Shows an organization's external contact settings. onCreate reads the org id, registers the peer
 * case cell's indicator with the ads interface and shows or hides cells based on feature checks.
 * onClick dispatches on the clicked view's id to open the field settings page, the label settings
 * page, a help page or the industry page, passing orgId where a target takes it. onDestroy
 * unregisters the ads position that onCreate registered.
 */
package com.alibaba.android.user.external.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.external.list.ExternalListFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.AdsPosition;
import unnamed.FeatureUtils;
import unnamed.ResourceIds4;
import unnamed.TrackUtils;
import unnamed.UrlRouter;

public class ExternalContactSettingActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * Read from the "org_id" extra and defaults to 0; it is attached to the settings pages and the
     * industry page opened from onClick.
     */
    long orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_external_contact_settings);
        setTitle(getString(ResourceIds4.string.dt_org_manage_external_contact_entry_title));

        C1T1TextCell peerCase = (C1T1TextCell) findViewById(ResourceIds4.id.tc_peer_case);
        // Paired with the unregister call in onDestroy.
        AdsInterface.getInterfaceImpl().register(AdsPosition.PEER_CASE, peerCase.getIndicatorView());
        peerCase.setVisibility(ExternalListFragment.shouldShowTabs() ? View.VISIBLE : View.GONE);

        Intent intent = getIntent();
        if (intent == null) {
            // finish() does not return, so the rest of onCreate still runs, and orgId stays 0.
            finish();
        } else {
            orgId = intent.getLongExtra("org_id", 0);
        }

        // The import cell and its description are shown or hidden together.
        if (FeatureUtils.isBackgroundImportEnabled()) {
            findViewById(ResourceIds4.id.tc_background_import).setVisibility(View.VISIBLE);
            findViewById(ResourceIds4.id.tv_background_import_desc).setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceIds4.id.tc_background_import).setVisibility(View.GONE);
            findViewById(ResourceIds4.id.tv_background_import_desc).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceIds4.id.tc_field_settings) {
            // 配置页
            TrackUtils.trackEvent("org_management_extercontact_info_set");
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this).
                    to("https://qr.app.example/external/field_settings.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // Adds the org id to the intent the navigator builds, so the field
                            // settings page knows which organization to edit.
                            intent.putExtra("org_id",orgId);
                            return intent;
                        }
                    });
        } else if (id == ResourceIds4.id.tc_label_settings) {
            TrackUtils.trackEvent("org_management_extercontact_lable_set");
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this).
                    to("https://qr.app.example/external/label_settings.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // Same rewrite as for field settings, so the label settings page also
                            // receives the org id.
                            intent.putExtra("org_id",orgId);
                            return intent;
                        }
                    });
        } else if (id == ResourceIds4.id.tc_background_import) {
            // Opens the help page through the URL router and passes no extra data.
            UrlRouter.getInstance().open(ExternalContactSettingActivity.this,
                    "https://help.example/detailSolution.htm?questionId=201602070416&token=TOKEN_PLACEHOLDER&knowledgeType=3",
                    null);
        } else if (id == ResourceIds4.id.tc_peer_case) {
            // Hides the ads widget on the peer case cell once it is tapped, then records the click
            // and opens the industry page for this org.
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsPosition.PEER_CASE, true);
            TrackUtils.trackEvent("contact_admin_exter_case_click");
            ExternalListFragment.openIndustryPage(this, orgId);
        }
    }

    @Override
    protected void onDestroy() {
        AdsInterface.getInterfaceImpl().unregister(AdsPosition.PEER_CASE);
        super.onDestroy();
    }
}
