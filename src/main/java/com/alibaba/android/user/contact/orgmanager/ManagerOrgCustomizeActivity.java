/*
 * Lets an organization admin set the org's logo. onCreate takes the org id from the intent and
 * finishes at once if it is not valid. Otherwise it builds an OrgCustomizePresenter, shows the
 * current logo or a setting prompt, and sets a description with a tappable link. Tapping the logo
 * row sends an uncertified org to a certification dialog and a certified one to a single-picture
 * cropping album; the cropped path comes back through a local broadcast and goes to
 * presenter.uploadLogo. Tapping the logo image opens it in a full-screen preview.
 */
package com.alibaba.android.user.contact.orgmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar7;

import unnamed.AppLogger;
import unnamed.BasePresenter;
import unnamed.ConfigManager;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.IntentUtils;
import unnamed.OrgCustomizeContract;
import unnamed.OrgCustomizePresenter;
import unnamed.OrgUrlUtils;
import unnamed.OrgUtils;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

public class ManagerOrgCustomizeActivity extends UserBaseActivity implements OrgCustomizeContract.ViewContract, View.OnClickListener {

    /**
     * Local receiver built in onCreate; it handles only the crop action and hands the picked image
     * path to the presenter.
     */
    private BroadcastReceiver cropReceiver;

    private AvatarImageView logoImageView;

    /**
     * Sent as the type query parameter of the showcase link built in onCreate.
     */
    private final String logoType = "logo";
    private final String titleType = "title";

    /**
     * Filled only through setPresenter and released and nulled in onDestroy; the click handlers
     * and the receiver read it.
     */
    OrgCustomizeContract.PresenterContract presenter;

    /**
     * Holds -1 when the "org_id" extra is absent; it is also used to build the certification URL.
     */
    long orgId;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The presenter passed in must implement PresenterContract, or this cast throws
        // ClassCastException.
        this.presenter = (OrgCustomizeContract.PresenterContract) basePresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        int visibility = View.GONE;
        super.onCreate(savedInstanceState);
        // If OrgUtils.isValidOrgId rejects the id, the activity finishes and returns before any
        // layout or presenter exists.
        orgId = IntentUtils.getLongExtra(getIntent(), "org_id", -1L);
        if (!OrgUtils.isValidOrgId(orgId)) {
            finish();
            return;
        }

        // The new instance is not stored here, yet the presenter field is read a few lines below.
        // The constructor must therefore have called setPresenter by then.
        new OrgCustomizePresenter(this, this, orgId);
        setContentView(ResourceIds4.layout.activity_manager_org_customize);

        setTitle(ResourceIds4.string.dt_contact_org_logo_v2);

        View logoContainer = findViewById(ResourceIds4.id.ll_org_logo);
        // Feature switch "f_user_change_logo_title", defaulting to true; when false the logo row
        // is hidden.
        visibility = ConfigManager.getInstance().getBoolean("f_user_change_logo_title", true) ? View.VISIBLE : View.GONE;
        logoContainer.setVisibility(visibility);
        logoContainer.setOnClickListener(this);
        logoImageView = (AvatarImageView) findViewById(ResourceIds4.id.iv_org_logo);
        logoImageView.setOnClickListener(this);
        View view = findViewById(ResourceIds4.id.tv_org_logo_setting);
        // An empty logo media id shows the "set logo" prompt in place of the avatar; otherwise the
        // avatar is drawn from the nick name and media id, as in updateLogo.
        if (TextUtils.isEmpty(presenter.getLogoMediaId())) {
            logoImageView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            logoImageView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            logoImageView.showAvatar(presenter.getNickName(), presenter.getLogoMediaId());
        }

        TextView logoTextView = (TextView) findViewById(ResourceIds4.id.tv_org_logo_des);
        visibility = ConfigManager.getInstance().getBoolean("f_user_change_logo_title", true) ? View.VISIBLE : View.GONE;
        logoTextView.setVisibility(visibility);
        // isAuth is 1 when presenter.isAuthed() and 0 otherwise. For example, an authed org 123
        // yields the query isAuth=1&orgId=123&type=logo.
        String logoUrl = String.format("https://tms.example/markets/app/logoshowcase?isAuth=%d&orgId=%s&type=%s", (presenter.isAuthed() ? 1 : 0), String.valueOf(orgId), logoType);
        String titleUrl = String.format("https://tms.example/markets/app/logoshowcase?isAuth=%d&orgId=%s&type=%s", (presenter.isAuthed() ? 1 : 0), String.valueOf(orgId), titleType);
        String clickStr = getString(ResourceIds4.string.dt_contact_certify_clickToCertify);
        String descStr = getString(ResourceIds4.string.dt_contact_org_logo_desc);
        // Without LinkMovementMethod the clickable span would not respond to taps; the transparent
        // highlight removes the coloured box drawn on press.
        logoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        logoTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The description, the click-to-certify text and the logo showcase link are passed to the
        // presenter, which returns the styled text.
        CharSequence spanned = presenter.buildDescText(this, descStr, clickStr, logoUrl);
        logoTextView.setText(spanned, TextView.BufferType.SPANNABLE);

        // Receives the path of the cropped picture picked from the album and uploads it as the new logo
        cropReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                // Broadcasts that arrive after the activity is destroyed are ignored, because by
                // then the presenter may already be null.
                if (!isDestroyed()) {
                    String action = intent.getAction();
                    if ("com.workapp.choose.pictire.from.crop".equals(action)) {
                        String imgPath = intent.getStringExtra("choose_picture_ids");
                        // An empty path is only logged and nothing is uploaded.
                        if (TextUtils.isEmpty(imgPath)) {
                            AppLogger.log("ManageOrgCustomizeActivity", "upload user avatar path is empty", new Object[0]);
                        } else {
                            AppLogger.log("ManageOrgCustomizeActivity", StringUtils2.join(new String[]{"upload user avatar path:", imgPath}), new Object[0]);
                            presenter.uploadLogo(imgPath);
                        }
                    }
                }
            }
        };
        // Only the crop action is registered, so the receiver's action check matches every
        // delivered intent.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.pictire.from.crop");
        ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(this.cropReceiver, this, intentFilter);
    }

    @Override
    public void onClick(View v) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // Two views share this listener: the logo row and the logo image.
        int id = v.getId();
        if (id == ResourceIds4.id.ll_org_logo) {
            AppLogger.trackEvent("org_management_personalized_logo_click");
            // For an uncertified org the positive button opens the certification URL for this
            // orgId through UrlRouter; the negative button only dismisses the dialog.
            if (!presenter.isCertified()) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                        UrlRouter urlRouterInstance = UrlRouter.getInstance();
                        Context mContext = ManagerOrgCustomizeActivity.this;
                        String certifyUrl = OrgUrlUtils.getCertifyUrl(orgId);
                        urlRouterInstance.open(mContext, certifyUrl, null);
                    }
                };
                new DialogHelper.Builder(this)
                    .setMessage(ResourceIds4.string.dt_contact_certified_no_certified)
                    .setPositiveButton(ResourceIds4.string.dt_contact_certified_getCertified, onClickListener)
                    .setNegativeButton(ResourceIds4.string.cancel, null)
                    .show();
            } else {
                // Album options are one picture, cropping on and preview off; the cropped result
                // is expected back through cropReceiver.
                Bundle bundle = new Bundle();
                bundle.putBoolean("album_single", true);
                bundle.putBoolean("album_need_crop", true);
                bundle.putBoolean("album_need_preview", false);
                MainModuleInterface.getInstance().nav2AlbumPage(this, this.getPackageName(), bundle);
            }
        } else if (id == ResourceIds4.id.iv_org_logo) {

            String logoUrl = "";

            // If the media id cannot be converted, the stack trace is printed, logoUrl stays empty
            // and no preview opens.
            try {
                logoUrl = MediaIdManager.transferToHttpUrl(presenter.getLogoMediaId());
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(logoUrl)) {
                // The preview page takes an array; here it holds one photo whose url is the logo's
                // HTTP address.
                PhotoObject[] objects = new PhotoObject[1];
                PhotoObject object = new PhotoObject();
                object.url = logoUrl;
                objects[0] = object;
                MainModuleInterface.getInstance().nav2PicPreviewPage(this, objects, null, false, null);
            }
        }
    }

    @Override
    public final void showProgress() {
        // Maps the view contract's progress calls onto the base activity's loading dialog.
        showLoadingDialog();
    }

    @Override
    public final void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public final void showToast(String text, String action) {
        DisplayUtils.showToast(text, action);
    }

    @Override
    public final void setOaTitle(String title) {

    }

    @Override
    public final boolean hasPermission() {
        // Delegates the permission check for this activity to DisplayUtils.
        return DisplayUtils.hasPermission(ManagerOrgCustomizeActivity.this);
    }

    @Override
    public final void updateLogo(String nickName, String mediaId) {
        // Swaps the "set logo" prompt for the avatar, matching the non-empty branch in onCreate.
        this.logoImageView.setVisibility(View.VISIBLE);
        findViewById(ResourceIds4.id.tv_org_logo_setting).setVisibility(View.GONE);
        this.logoImageView.showAvatar(nickName, mediaId);
    }

    @Override
    protected void onDestroy() {
        // presenter is still null here when onCreate finished early on an invalid org id, so it is
        // checked before destroy.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
