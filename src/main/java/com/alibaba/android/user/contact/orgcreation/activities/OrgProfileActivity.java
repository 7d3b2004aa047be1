/*
 * Shows the nickname and avatar of the user whose id arrives in the "user_id" intent extra, and
 * opens that user's organization main page when the organization row is tapped. onCreate fetches
 * the profile asynchronously through ContactInterface and stores it in the profile field. onClick
 * reads the URL from that stored profile. Tapping the row before the fetch returns does nothing.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import java.util.Map;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;

/**
 * profile详情界面
 */
public class OrgProfileActivity extends UserBaseActivity implements View.OnClickListener {
    TextView nameView;
    AvatarImageView avatarView;
    UserProfileObject profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_org_profile);
        nameView = (TextView) findViewById(ResourceIds4.id.tv_name);
        avatarView = (AvatarImageView) findViewById(ResourceIds4.id.iv_avatar);
        findViewById(ResourceIds4.id.layout_org).setOnClickListener(this);
        // A missing extra reads as 0. Zero and negative ids are treated as invalid, and the
        // activity closes without fetching.
        long userId = getIntent().getLongExtra("user_id", 0);
        boolean validRequest = true;
        if (userId <= 0) {
            validRequest = false;
        } else {
            DataCallback<UserProfileObject> getProfileCallback = new DataCallback<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject object) {
                    // The result may arrive after the activity has been closed, so it is dropped
                    // unless DisplayUtils still reports the activity as valid.
                    if (DisplayUtils.isActivityValid(OrgProfileActivity.this)) {
                        profile = object;
                        // A null result is still stored. The views then keep their layout
                        // defaults, and onClick ignores taps because profile is null.
                        if (profile != null) {
                            nameView.setText(profile.nick);
                            avatarView.showAvatar(profile.nick, profile.avatarMediaId);
                        }
                    }
                }

                public void onProgress(UserProfileObject userProfileObject, int i) {
                }

                @Override
                public void onException(String errorCode, String reason) {
                    AppLogger2.log("user", null, StringUtils2.concat("Failed get user profile, error code=", errorCode, ", reason=" + reason));
                    DisplayUtils.showErrorToast(errorCode, reason);
                    finish();
                }
            };
            ContactInterface.getInstance().fetchUserProfile(userId, getProfileCallback);
        }
        if (!validRequest) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This acts only for the organization row and only once a profile has been loaded. The URL
        // comes from the "orgMainPage" entry of the extension map, and a null map or an empty URL
        // makes the tap do nothing.
        if (id == ResourceIds4.id.layout_org && profile != null) {
            Map<String, String> map = profile.extensionMap;
            if (map != null) {
                String url = map.get("orgMainPage");
                if (!TextUtils.isEmpty(url)) {
                    Bundle param = new Bundle();
                    // The URL is passed twice, once as the route and once again under "url" in the
                    // parameter bundle.
                    param.putString("url", url);
                    unnamed.UrlRouter.open(this, url, param);
                }
            }
        }

    }

}
