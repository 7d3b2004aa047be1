/*
 * Shows settings for a conversation passed in the intent. Two toggles show and change the
 * conversation's notification and stay-on-top state. A header shows the name and icon of the
 * organization app whose orgCid matches the conversation id. The conversation must arrive as a
 * serializable "conversation" extra, or the screen closes at once. The listeners are attached
 * before the initial checked states are set, and setChecked does not fire an OnClickListener, so
 * filling in the starting state sends no updates.
 */
package com.alibaba.android.oa.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.List;

import com.alibaba.dingtalk.oabase.OAInterface;
import unnamed.R;

public class EnterpriseOASettingsActivity extends DingtalkBaseActivity {

    private static final String TAG = EnterpriseOASettingsActivity.class.getSimpleName();
    Conversation conversation;
    private String conversationId;
    ToggleButton      conversationToggle;
    ToggleButton      stickyToggle;

    private String oaHomePage;
    private long orgId;
    private String corpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_setting);

        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        if (conversation == null) {
            finish();
            return ;
        }
        conversationId = conversation.conversationId();

        conversationToggle = (ToggleButton)findViewById(R.id.conversation_setting_toggle);
        stickyToggle = (ToggleButton)findViewById(R.id.conversation_sticky_toggle);

        conversationToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //notification disable 正确
                if (conversation != null) {
                    // The toggle works as a mute switch: checked means notifications are off, so
                    // the inverse of the new checked state is passed as the enabled flag.
                    conversation.updateNotification(!conversationToggle.isChecked(), null);
                }

            }
        });

        stickyToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //请更新正确的sticky状态
                conversation.stayOnTop(stickyToggle.isChecked(), null);
            }
        });

        TextView title = (TextView) findViewById(R.id.oa_entry_title);
        AvatarImageView imageView = (AvatarImageView) findViewById(R.id.oa_entry_icon);

        // The loop scans the organization apps in order, and the first app whose orgCid equals the
        // conversation id fills the header and the org fields. A null list or no match leaves the
        // layout's default title and icon, and the org fields stay unset.
        List<OrgMicroAPPObject> applist = OAInterface.getInstance().listOrgApps();
        if (applist != null) {
            for (OrgMicroAPPObject app : applist) {
                if (TextUtils.equals(conversationId, app.orgCid)) {
                    title.setText(app.orgName);
                    String orgAvatar = app.orgIcon;
                    // Media-id URIs are turned into an HTTP URL before loading. If the conversion
                    // throws, the raw value is still passed to the avatar view.
                    if (MediaIdManager.isMediaIdUri(orgAvatar)) {
                        try {
                            orgAvatar = MediaIdManager.transferToHttpUrl(orgAvatar);
                        } catch (MediaIdEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    imageView.setDefaultRes(R.drawable.org_default_icon);
                    imageView.setAvatar("", orgAvatar);
                    oaHomePage = app.oaHomePage;
                    orgId = app.orgId;
                    corpId = app.corpId;
                    break;
                }
            }
        }

        // A getTop() value above zero counts as pinned. The notification toggle is checked when
        // notifications are disabled, matching the inverted flag its listener sends.
        stickyToggle.setChecked(conversation.getTop() > 0);
        conversationToggle.setChecked(!conversation.isNotificationEnabled());
    }
}
