/*
 * Lets the user set link-share access for a space folder to one of two values: "2" for the
 * limit-browse row or "1" for the link-close row. onCreate reads the space id, folder id and
 * current link data from the intent, then highlights the current value, which defaults to "1". A
 * tap sends the chosen value through SpaceLinkService. On success the activity keeps the returned
 * data, repaints the rows, broadcasts the data on the link_setting action and finishes. On failure
 * it shows the error and stays open.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.cspace.model.CSpaceLinkShareAclResultObject;
import com.pnf.dex2jar7;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.SpaceLinkService;

/**
 * 链接分享权限设置界面
 */
public class LinkSettingActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private View               limitBrowseCheck;
    private IconFontTextView   limitBrowseIcon;
    private TextView           limitBrowseText;
    private View               linkCloseCheck;
    private IconFontTextView   linkCloseIcon;
    private TextView           linkCloseText;
    /**
     * This and folderId come from the intent and go unchanged to updateLinkShareAcl.
     */
    private String             spaceId;
    private String             folderId;
    /**
     * The current link state; it is replaced by a non-null server result and sent in the
     * broadcast.
     */
    private CSpaceLinkShareAclResultObject linkShareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_setting);

        mActionBar.setTitle(getString(R.string.dt_space_share_link_setting_title));

        // get intent params
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        } else {
            spaceId = intent.getStringExtra("space_id");
            folderId = intent.getStringExtra("space_category_current_folderId");
            // The extra is cast only when present, and it must be a
            // CSpaceLinkShareAclResultObject.
            if (intent.getSerializableExtra("link_share_data") != null) {
                linkShareData = (CSpaceLinkShareAclResultObject) intent.getSerializableExtra("link_share_data");
            }
        }

        limitBrowseIcon = (IconFontTextView) findViewById(R.id.if_limit_browse_edit);
        limitBrowseText = (TextView) findViewById(R.id.tv_limit_browse_edit);
        limitBrowseCheck = findViewById(R.id.if_limit_browse_edit_check);
        linkCloseIcon = (IconFontTextView) findViewById(R.id.if_link_close);
        linkCloseText = (TextView) findViewById(R.id.tv_link_close);
        linkCloseCheck = findViewById(R.id.if_link_close_check);

        findViewById(R.id.rl_limit_browse_edit).setOnClickListener(this);
        findViewById(R.id.rl_link_close).setOnClickListener(this);

        // With no link data passed in, the link-close row ("1") appears selected.
        updateAclState(linkShareData == null ? "1" : linkShareData.acl);
    }

    @Override
    public void onClick(View v) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        if (null != v) {
            // Each tap sends a request, even when that row is already selected.
            if (v.getId() == R.id.rl_limit_browse_edit) {
                setLinkAcl("2");
            } else if (v.getId() == R.id.rl_link_close) {
                setLinkAcl("1");
            }
        }
    }

    /**
     * Both rows are first reset to the plain colors with hidden checks, and then one is
     * highlighted; any value other than "1" or "2" leaves both rows unselected.
     */
    private void updateAclState(String acl) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        limitBrowseIcon.setTextColor(getResources().getColor(R.color.ui_common_level3_text_color));
        limitBrowseText.setTextColor(getResources().getColor(R.color.ui_common_level1_text_color));
        limitBrowseCheck.setVisibility(View.GONE);
        linkCloseIcon.setTextColor(getResources().getColor(R.color.ui_common_level3_text_color));
        linkCloseText.setTextColor(getResources().getColor(R.color.ui_common_level1_text_color));
        linkCloseCheck.setVisibility(View.GONE);

        if ("2".equals(acl)) {
            limitBrowseIcon.setTextColor(getResources().getColor(R.color.ui_common_theme_icon_bg_color));
            limitBrowseText.setTextColor(getResources().getColor(R.color.ui_common_theme_icon_bg_color));
            limitBrowseCheck.setVisibility(View.VISIBLE);
        } else if("1".equals(acl)){
            linkCloseIcon.setTextColor(getResources().getColor(R.color.ui_common_theme_icon_bg_color));
            linkCloseText.setTextColor(getResources().getColor(R.color.ui_common_theme_icon_bg_color));
            linkCloseCheck.setVisibility(View.VISIBLE);
        }
    }

    private void setLinkAcl(String acl) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        // The dialog is dismissed in both the success and the exception callback.
        showLoadingDialog();
        DataCallback<CSpaceLinkShareAclResultObject> updateAclCallback = new DataCallback<CSpaceLinkShareAclResultObject>() {
            @Override
            public void onDataReceived(CSpaceLinkShareAclResultObject aVoid) {
                dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
                dismissLoadingDialog();
                // A null result keeps the previous data, but the rows still show the requested
                // value.
                if (aVoid != null) {
                    linkShareData = aVoid;
                }
                updateAclState(acl);
                Intent intent = new Intent("com.alibaba.dingtalk.space.link_setting");
                Bundle bundle = new Bundle();
                // If no data was ever available, the broadcast goes out without the
                // link_share_data extra.
                if (linkShareData  != null) {
                    bundle.putSerializable("link_share_data", linkShareData);
                }
                intent.putExtras(bundle);
                LocalBroadcastHelper.getInstance(LinkSettingActivity.this).sendBroadcast(intent);
                finish();
            }

            @Override
            public void onException(String s, String s1) {
                dismissLoadingDialog();
                // The page stays open after an error, so the user can tap again.
                DisplayUtils.showErrorToast(s, s1);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };
        updateAclCallback = CallbackFactory.wrap(updateAclCallback, DataCallback.class, this);
        SpaceLinkService.getInstance().updateLinkShareAcl(spaceId, folderId, acl, updateAclCallback);
    }
}
