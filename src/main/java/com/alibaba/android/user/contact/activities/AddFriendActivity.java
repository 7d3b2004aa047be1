/*
 * Screen with entries for adding people: showing one's own QR code, scanning, creating an
 * organization and opening a list through ContactInterface. The "intent_key_is_add_contact_mode"
 * extra, read in onCreate before initView, decides the title and which rows are visible. onClick
 * sends each tap to a destination by view id, and it ignores taps that arrive within 600 ms of the
 * last accepted one.
 */
package com.alibaba.android.user.contact.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

public class AddFriendActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * False unless the intent turns it on; initView reads it, so it must be set first.
     */
    private boolean isAddContactMode = false;

    /**
     * Time of the last accepted tap, measured by elapsedRealtime, so changes to the wall clock do
     * not affect the check.
     */
    private long lastClickTime = 0L;

    private void initView() {

        // Add-contact mode shows the subtitle and the fav texts in the default font; otherwise the
        // create-org row, subtitle and fav rows are hidden.
        if (isAddContactMode) {
            mActionBar.setTitle(R.string.dt_user_add_contacts);
            findViewById(R.id.tv_add_friends_sub_title).setVisibility(View.VISIBLE);

            TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_add_friends_sub_title));
            TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_add_fav));
            TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_add_fav_footer));
        } else {
            mActionBar.setTitle(R.string.add_friend);
            findViewById(R.id.tc_create_org).setVisibility(View.GONE);
            findViewById(R.id.tv_add_friends_sub_title).setVisibility(View.GONE);
            findViewById(R.id.tv_add_fav).setVisibility(View.GONE);
            findViewById(R.id.tc_add_fav).setVisibility(View.GONE);
            findViewById(R.id.tv_add_fav_footer).setVisibility(View.GONE);
        }
    }

    /**
     * Sends a real-time click event under module "my_info_mdl", using the given element name.
     */
    public static void trackItemClick(String elementMod) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("my_info_mdl");
        clickEvent.setElement(elementMod);
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Only accepted taps move lastClickTime, so taps at 0, 500 and 1000 ms keep the first,
        // drop the second (500 < 600) and accept the third (1000 ≥ 600).
        if (currentTime - lastClickTime < 600L) {
            UserLogUtil.logD("AddFriendActivity", "click too fast");
            return;
        }

        lastClickTime = currentTime;

        if (v.getId() == R.id.rl_my_qrcode) {
            UserLogUtil.logD("AddFriendActivity", "click my qrcode");
            trackItemClick("my_code_btn");
            final Navigator navigator = ((Navigator) Doraemon.getArtifact("NAVIGATOR"));
            navigator.from(this).to("https://qr.app.example/user/my_qrcode.html");

        } else if (v.getId() == R.id.tc_add_friend_scan) {
            UserLogUtil.logD("AddFriendActivity", "click add friend scan");

            // The flag defaults to false, so the combined capture page opens unless the config
            // enables the plain capture page; the bundle names the action to go back to when
            // recognition completes.
            boolean enable = AguaEntry.getInstance().getDictValue("st_user_friend", "add_friend_by_scan", Boolean.FALSE);
            if (enable) {
                QRCodeInterface.getInterfaceImpl().nav2CapturePage(this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("completed_back_to_target_action", "com.workapp.vcard.camera.recognized");
                QRCodeInterface.getInterfaceImpl().nav2CaptureCombinatorPage(AddFriendActivity.this, bundle);
            }
        } else if (v.getId() == R.id.tc_create_org) {
            UserLogUtil.logD("AddFriendActivity", "click create org");
            ContactUtils.handleCreateOrg(this, UserEngine.getInstance().getCurrentUserProfileExtentionObject());

        } else if (v.getId() == R.id.tc_add_fav) {
            UserLogUtil.logD("AddFriendActivity", "click add fav");
            ContactInterface.getInterfaceImpl().nav2ConcenList(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_v2);
        isAddContactMode = getIntent().getBooleanExtra("intent_key_is_add_contact_mode", false);
        initView();
    }
}
