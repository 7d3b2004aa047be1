/*
 * Shows a login tip screen built from intent extras: an optional icon, a title and content text,
 * an optional link, and a button that goes to the home page. onCreate reads the extras into fields
 * and picks one of two title styles by whether an icon address was given. It fills the current
 * user's mobile number into the content, then wires the button and link listeners, which read the
 * same fields later at click time. With no intent it goes straight to home and finishes. The back
 * key is swallowed, so the button or the link is the only way on.
 */
package com.alibaba.android.user.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import unnamed.AppContextHolder;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;
import unnamed.StatisticsHelper;
import unnamed.TraceLogger;
import unnamed.UserInfoManager;

public class LoginTipActivity extends UserBaseActivity {
    private TextView contentView;
    private TextView titleView;
    private ImageView iconView;
    private TextView urlView;
    /**
     * These extras are copied in onCreate; url and urlTitle are read again by the link click
     * listener, so they must still hold their values after onCreate returns.
     */
    private String content ;
    private String title ;
    private String iconUrl ;
    private String url ;
    private String urlTitle ;
    private Button loginButton ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there are no extras to show, so the user is sent to the home page and
        // this screen finishes; the early return keeps the layout from being set up.
        if(getIntent() == null){
            TraceLogger.log("LoginTip", "LoginTip LoginTipActivity getIntent is null !" , "LoginTip");
            Navigator nt = ((Navigator) Doraemon.getArtifact("NAVIGATOR"));
            nt.from(this).to("https://qr.app.example/ding/home.html",new IntentRewriter(){

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // NEW_TASK together with CLEAR_TASK empties the current task before home
                    // starts, so this tip screen cannot be returned to.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    return intent;
                }
            });
            finish(); 
            return;
        }
 
        setContentView(ResourceIds4.layout.activity_login_tip);
        afterContentViewSet();
        iconView = (ImageView)findViewById(ResourceIds4.id.tip_icon);
        titleView = (TextView) findViewById(ResourceIds4.id.tip_title);
        contentView = (TextView) findViewById(ResourceIds4.id.tip_content);
        urlView = (TextView) findViewById(ResourceIds4.id.url);
        loginButton = (Button) findViewById(ResourceIds4.id.login_btn);
        content = getIntent().getStringExtra("xuexi_logintip_content");
        title = getIntent().getStringExtra("xuexi_logintip_title");
        iconUrl = getIntent().getStringExtra("xuexi_logintip_icon");
        url = getIntent().getStringExtra("xuexi_logintip_url");
        urlTitle = getIntent().getStringExtra("xuexi_logintip_url_title");
        // With no icon, the icon view is hidden and the title is set bold, 20dp and in the normal
        // tip colour so it carries the screen alone; with an icon, the title keeps its layout
        // styling.
        if (TextUtils.isEmpty(iconUrl)) {
            TraceLogger.log("LoginTip", "LoginTip LoginTipActivity noIcon version " , "LoginTip");
            iconView.setVisibility(View.GONE);
            titleView.setTextColor(getResources().getColor(ResourceIds4.color.text_tip_normal));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else{
            TraceLogger.log("LoginTip", "LoginTip LoginTipActivity icon version " , "LoginTip");
            // Holds the http address of the icon and is separate from the url field used by the
            // link below; it stays empty when iconUrl does not parse as a media id, and that empty
            // address is still passed to the image loader.
            String url = "";
            try{
                if(MediaIdManager.transferToMediaIdObj(iconUrl) != null){
                    url = MediaIdManager.transferToHttpUrl(iconUrl);
                }
                ImageMagician magician = ((ImageMagician) Doraemon
                        .getArtifact("IMAGE"));
                if (magician != null) {
                    magician.setImageDrawable(iconView, url, null);
                }
               
            }catch(MediaIdEncodingException e){
                TraceLogger.log("LoginTip", "LoginTip LoginTipActivity transferToMediaIdObj exception " , "LoginTip");
            }
           
        }
        
        // Title and content are applied only as a pair; if either is empty, both views keep their
        // layout text.
        if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)){
            if(content.contains("%@")){
                // The %@ placeholders are filled only when a current user exists; otherwise the
                // content is shown with %@ left in it.
                UserProfileExtensionObject userObj = UserInfoManager.getInstance().getCurrentUser();
                if(userObj != null){
                    // turn each "%@" into a "%1$s" placeholder
                    String format = content;
                    if (!TextUtils.isEmpty(content)) {
                        String tmpPara = "%" + (1) + "\\$s";
                        format = content.replaceFirst("%@", tmpPara);
                        // Each pass swaps the first remaining %@ for %1$s, with the backslash
                        // escaping the dollar in the replacement, until a pass changes nothing.
                        // Example: "Hi %@, call %@" becomes "Hi %1$s, call %@" before the loop,
                        // then "Hi %1$s, call %1$s"; the next pass leaves it unchanged and the
                        // loop stops.
                        for (int i = 2; !content.equals(format);) {
                            tmpPara = "%" + (1) + "\\$s";
                            content = format;
                            format = content.replaceFirst("%@", tmpPara);
                        }
                    }
                    // Every placeholder refers to argument 1, so each one shows the user's mobile
                    // number.
                    content = String.format(format, userObj.mobile);
                }
            }

            contentView.setText(content);
            titleView.setText(title);
        }
        TraceLogger.log("LoginTip", "LoginTip LoginTipActivity onCreate " , "LoginTip");
        loginButton.setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Clears the stored tip extension and marks the tip as shown before leaving
                    // for home.
                    PreferenceHelper.removeKey(AppContextHolder.getInstance().getContext(), "xuexi_logintip_ext"); 
                    PreferenceHelper.putBoolean("xuexi_has_showLoginTips", true);
                    TraceLogger.log("LoginTip", "LoginTip LoginTipActivity onClick " , "LoginTip");
                    StatisticsHelper.trackEventFormatted(LoginTipActivity.this, "dt_privacy_known_click",
                            "version=%s", "v2");
                    Navigator nt = ((Navigator) Doraemon.getArtifact("NAVIGATOR"));
                    nt.from(LoginTipActivity.this).to("https://qr.app.example/ding/home.html",new IntentRewriter(){

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            return intent;
                        }
                    }); 
                }
            }
        );
 
        // The link is shown only when both its address and its label are present.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(urlTitle)){
            urlView.setVisibility(View.GONE);
        }else{
            urlView.setVisibility(View.VISIBLE);
            urlView.setText(urlTitle);
            urlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        TraceLogger.log("LoginTip", "LoginTip " + "url click" , "LoginTip");
                        StatisticsHelper.trackEvent(LoginTipActivity.this, "dt_login_jump_dingtalk_click");
                        Navigator nt = ((Navigator) Doraemon.getArtifact("NAVIGATOR"));
                        nt.from(LoginTipActivity.this).to("https://qr.app.example/no_login_webview.html",new IntentRewriter(){

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // Passes the url and urlTitle fields to the web page screen, read
                                // at click time.
                                intent.putExtra("url", url);
                                intent.putExtra("title", urlTitle);
                                return intent;
                            }
                        }); 
                }
            });
        }
     
    }

 
 
 
    /**
     * An empty body that does not call super keeps the back key from closing the screen.
     */
    @Override
    public void onBackPressed() {
    }

}
