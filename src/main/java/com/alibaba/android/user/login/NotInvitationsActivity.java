/*
 * Shows a notice for a phone number that has no invitation. The area code and phone come from
 * intent extras, are placed between two localized strings, and the icon is picked by whether the
 * locale is Chinese.
 */
package com.alibaba.android.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

public class NotInvitationsActivity extends UserBaseActivity {

    private ImageView iconView;
    private TextView phoneView;
    private String areaCode;
    private String phone;

    /**
     * 创建activity
     *
     * @param savedInstanceState 存储状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds4.layout.activity_not_invitations);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            this.areaCode = mIntent.getStringExtra("areaCode");
            this.phone = mIntent.getStringExtra("phone");
        }
        this.phoneView = (TextView) findViewById(ResourceIds4.id.iv_not_invitation_txt_phone);
        // If the intent or an extra is missing, string concatenation inserts the text "null" in
        // that position.
        this.phoneView.setText(
                getString(ResourceIds4.string.not_invitation_text_moblie)
                        + areaCode + " " + phone
                        + getString(ResourceIds4.string.not_invitation_text_tips));
        this.iconView = (ImageView) findViewById(ResourceIds4.id.iv_not_invitation_icon);
        // The Chinese locale gets the default icon; every other locale gets the English one.
        if (DisplayUtils.isChineseLocale()) {
            iconView.setBackgroundResource(ResourceIds4.drawable.not_invitation_icon);
        } else {
            iconView.setBackgroundResource(ResourceIds4.drawable.not_invitation_icon_en);  //显示国际英文的图片
        }
    }
}
