/*
 * Shows the signed-in user's avatar, nickname and an account line, then sends the user to the home
 * route when the login button is pressed. onCreate reads the "isxuexi" flag and the optional
 * "content" text from the launching intent. It fills the views from the current profile held by
 * UserInfoManager. The button's listener logs a stats event and navigates with a task-clearing
 * intent, and back is swallowed, so the button is the only way forward.
 */
package com.alibaba.android.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.ResourceIds4;
import unnamed.StatsUtils;
import unnamed.UserInfoManager;

public class ConfirmAccountActivity extends UserBaseActivity {


    private static final String TAG = ConfirmAccountActivity.class.getSimpleName();


    private AvatarImageView avatarView;
    private TextView usernameView;
    private TextView userInfoView;
    private Button loginButton;
    /**
     * Chooses the app-name string for the second format argument: true picks app_name, false picks
     * dt_dingding_appname.
     */
    private boolean isXuexi;
    /**
     * Optional text from the intent; it is shown as given unless it contains "%@", in which case
     * it is rewritten and formatted in place first.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_confim_account);
        setupWindow();
        avatarView = (AvatarImageView) findViewById(ResourceIds4.id.avatar_iv);
        usernameView = (TextView) findViewById(ResourceIds4.id.username_tv);
        userInfoView = (TextView) findViewById(ResourceIds4.id.userinfo_tv);
        loginButton = (Button) findViewById(ResourceIds4.id.login_btn);
        isXuexi = getIntent().getBooleanExtra("isxuexi", false);
        content = getIntent().getStringExtra("content");

        UserProfileExtensionObject user = UserInfoManager.getInstance().getCurrentUserProfile();
        // Without a profile, the views keep their layout defaults, but the button is still wired
        // below.
        if (null != user){
            avatarView.setAvatar(user.nick, user.avatarMediaId);
            usernameView.setText(user.nick);
            if (TextUtils.isEmpty(content)){
                userInfoView.setText(String.format(this.getResources().getString(ResourceIds4.string.dt_confirm_account_xuexi), user.mobile, isXuexi ? this.getResources().getString(ResourceIds4.string.app_name):this.getResources().getString(ResourceIds4.string.dt_dingding_appname)));
            }else{
                if (content.contains("%@")) {
                    // turn each "%@" placeholder into a positional "%n$s" one
                    String ret = content;
                    if (!TextUtils.isEmpty(ret)){
                        String lastRet = ret;
                        // "\\$s" yields a literal "$s" because "$" is special in a replaceFirst
                        // replacement. Example: "Use %@ in %@" becomes "Use %1$s in %@" here, then
                        // "Use %1$s in %2$s" on the loop's first pass; the next pass changes
                        // nothing, so the loop stops.
                        ret = ret.replaceFirst("%@", "%" + ( 1 ) + "\\$s");
                        int i = 2;
                        while (!lastRet.equals(ret)){
                            lastRet = ret;
                            ret = ret.replaceFirst("%@", "%" + ( i ) + "\\$s");
                            i++;
                        }
                    }

                    // Position 1 receives the mobile number and position 2 the app name.
                    content = String.format(ret, user.mobile, isXuexi ? this.getResources().getString(ResourceIds4.string.app_name):this.getResources().getString(ResourceIds4.string.dt_dingding_appname));
                }
                userInfoView.setText(content);
            }
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtils.logEvent(com.alibaba.android.user.login.ConfirmAccountActivity.this, "dt_privacy_known_click", "version=%s", "v1");

                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(com.alibaba.android.user.login.ConfirmAccountActivity.this).to("https://qr.dingtalk.com/ding/home.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // NEW_TASK with CLEAR_TASK removes every activity of the current task,
                        // this one included, so back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * Left empty so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
        //doNothing
    }
}
