/*
 * Shows an organization's invite QR code and lets the user save or share a picture of it. onCreate
 * reads the invite info or ids through initIntentValues and picks a path. An OrgInviteObject it
 * already has is bound at once; otherwise OrgInviteFuc is asked to load one by orgId, and the
 * orgId is first looked up from corpId on a worker thread when corpId is set. The two load
 * callbacks then either bind the result or show the empty layout. bindInviteInfo fills the texts
 * and avatar and schedules generateQrcode. Save and share both draw shortcutLayout into a bitmap;
 * save writes it off the main thread and reports back on the main looper.
 */
package com.alibaba.android.user.contact.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 企业邀请二维码
 */
public class OrgInviteQrcodeActivity extends UserBaseActivity implements OrgInviteFuc.OrgInviteFuncListener {
    /**
     * When AndroidInstantRuntime.support accepts a method's id, that method hands its arguments to
     * this object and skips its own body; captureQrcodeBitmap returns what the dispatch returns.
     */
    private static transient IpChange $ipChange;
    /**
     * Built in onCreate only after setContentView, because its constructor resolves every view
     * with findViewById.
     */
    private ViewHolder viewHolder;
    /**
     * Supplied by the extras, restored from saved state or set by funcDidLoadInviteInfo;
     * bindInviteInfo and generateQrcode both read it.
     */
    private OrgInviteObject inviteInfo;

    private String corpId;
    /**
     * Holds 0 when the bundle has no "org_id", since getLong defaults to 0; onCreate treats any
     * value not above zero as absent.
     */
    private long orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "44423")) {
            $ipChange.ipc$dispatch("44423", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_org_qrcode_v2);
        mActionBar.setTitle(getString(R.string.org_invite_qrcode));

        viewHolder = new ViewHolder();
        initIntentValues(savedInstanceState);
        // The order sets priority: invite info wins, then a non-empty corpId, then orgId. For
        // example, extras with only corp_id load through the worker thread, extras with only
        // org_id 42 query directly, and extras with neither show the empty view.
        if (null != inviteInfo) {
            bindInviteInfo();
        } else if (!TextUtils.isEmpty(corpId)) {
            showLoadingDialog();
            AndTools.createThread(getClass().getSimpleName()).start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "44300")) {
                        $ipChange.ipc$dispatch("44300", new Object[]{this});
                        return;
                    }
                    // The corpId lookup runs off the main thread, and the resolved id goes
                    // straight to the query; this activity is the listener passed to OrgInviteFuc.
                    long orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(OrgInviteQrcodeActivity.this.corpId);
                    OrgInviteFuc fuc = new OrgInviteFuc(OrgInviteQrcodeActivity.this);
                    fuc.queryInviteInfo(orgId);
                }
            });
        } else {
            // Without a positive orgId nothing can be queried, so the empty layout replaces the QR
            // code and the buttons.
            if (orgId > 0) {
                showLoadingDialog();
                OrgInviteFuc fuc = new OrgInviteFuc(this);
                fuc.queryInviteInfo(orgId);
            } else {
                showEmptyView();
            }
        }

        AndTools.setScreenBrightnessAndKeepOn(this, true, 0.80f);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (AndroidInstantRuntime.support($ipChange, "44428")) {
            $ipChange.ipc$dispatch("44428", new Object[]{this, outState});
            return;
        }
        // The loaded invite info is kept, so a recreated activity can rebind without querying
        // again. The ids are kept too, so a load still pending at save time can run again.
        outState.putParcelable("org_invite_info", inviteInfo);
        outState.putString("corp_id", corpId);
        outState.putLong("org_id", orgId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Not static, so it can call the activity's findViewById and reach saveQrcodeToPhone and
     * shareQrcodeImage.
     */
    public class ViewHolder implements View.OnClickListener {
        private static transient IpChange $ipChange;
        private final ImageView qrcodeImage;
        private final TextView nameText;
        /**
         * The area drawn into the bitmap that is saved or shared; showEmptyView hides it together
         * with actionLayout.
         */
        private final View shortcutLayout;
        private final View actionLayout;
        private final View emptyLayout;
        private final TextView bottomText;
        /**
         * Hidden only after a QR bitmap has been set, so it stays visible when generation fails.
         */
        private final View progressBar;

        private final TextView inviteDescText;
        private final AvatarImageView avatarView;

        public ViewHolder() {
            qrcodeImage = (ImageView) findViewById(R.id.iv_org_qrcode_qrcode);
            nameText = (TextView) findViewById(R.id.tv_org_qrcode_name);
            shortcutLayout = findViewById(R.id.ll_org_qrcode_shot_cut);
            actionLayout = findViewById(R.id.ll_org_qrcode_action);
            emptyLayout = findViewById(R.id.ll_org_qrcode_empty);
            bottomText = (TextView) findViewById(R.id.tv_org_qrcode_bottom_text);
            progressBar = findViewById(R.id.pb_org_qrcode);

            avatarView = (AvatarImageView) findViewById(R.id.iv_org_qrcode_avatar);
            inviteDescText = (TextView) findViewById(R.id.tv_org_qrcode_invite_desc);

            View saveBtn = findViewById(R.id.tv_org_qrcode_save);
            View shareBtn = findViewById(R.id.tv_org_qrcode_share);

            saveBtn.setOnClickListener(this);
            shareBtn.setOnClickListener(this);

            nameText.setTypeface(TypeFaceUtil.createFZTEYS(nameText.getContext()));
        }

        @Override
        public void onClick(View v) {
            if (AndroidInstantRuntime.support($ipChange, "44397")) {
                $ipChange.ipc$dispatch("44397", new Object[]{this, v});
                return;
            }
            if (v.getId() == R.id.tv_org_qrcode_save) {
                // Saving runs only from grant(); only grant is overridden here, so a denied
                // request does nothing in this class.
                PermissionCompat.checkRequestPermissions(OrgInviteQrcodeActivity.this, 1,
                        Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void grant() {
                                if (AndroidInstantRuntime.support($ipChange, "44331")) {
                                    $ipChange.ipc$dispatch("44331", new Object[]{this});
                                    return;
                                }
                                UserLogUtil.logD("OrgInviteQrcodeActivity", "click save checkRequestPermissions grant");
                                saveQrcodeToPhone();
                            }
                        });
            } else if (v.getId() == R.id.tv_org_qrcode_share) {
                // Sharing goes ahead with no storage permission check.
                shareQrcodeImage();
            }
        }
    }

    private void bindInviteInfo() {
        if (AndroidInstantRuntime.support($ipChange, "44406")) {
            $ipChange.ipc$dispatch("44406", new Object[]{this});
            return;
        }
        if (inviteInfo == null) {
            return;
        }

        viewHolder.nameText.setText(inviteInfo.orgName);
        // qrcodeTitleV2 is used unless it is empty or the literal text "null". Otherwise
        // qrcodeTitle is used with each newline turned into a full-width comma, so "A\nB" shows as
        // "A，B". If both are empty, the bottom text keeps whatever the layout set.
        if (!TextUtils.isEmpty(inviteInfo.qrcodeTitleV2) && !"null".equals(inviteInfo.qrcodeTitleV2)) {
            viewHolder.bottomText.setText(inviteInfo.qrcodeTitleV2);
        } else if (!TextUtils.isEmpty(inviteInfo.qrcodeTitle)) {
            String qrcodeTitleText = inviteInfo.qrcodeTitle.replace('\n', '，');
            viewHolder.bottomText.setText(qrcodeTitleText);
        }
        // Same rule for the description. The fallback appends a fixed suffix string to title, so a
        // null title shows as text starting with "null".
        if (!TextUtils.isEmpty(inviteInfo.titleV2) && !"null".equals(inviteInfo.titleV2)) {
            viewHolder.inviteDescText.setText(inviteInfo.titleV2);
        } else {
            String inviteTitle = inviteInfo.title + getString(R.string.st_contact_org_qrcode_invite_desc_last);
            viewHolder.inviteDescText.setText(inviteTitle);
        }

        // The avatar shows the signed-in user, not the organization.
        String avatarMediaId = UserEngine.getInstance().getCurrentMediaId();
        String nickChar = UserEngine.getInstance().getCurrentNick();
        viewHolder.avatarView.setAvatar(nickChar, avatarMediaId);

        // generate the qrcode after layout so the image view has its size
        MainLooperHandler.instance().postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "44308")) {
                    $ipChange.ipc$dispatch("44308", new Object[]{this});
                    return;
                }
                generateQrcode();
            }
        }, 500L);
    }

    private void generateQrcode() {
        if (AndroidInstantRuntime.support($ipChange, "44413")) {
            $ipChange.ipc$dispatch("44413", new Object[]{this});
            return;
        }
        // The fixed default URL is encoded only when inviteInfo is null.
        String inviteUrl = "https://www.portal.example/";
        if (null != inviteInfo) {
            inviteUrl = inviteInfo.url;
        }
        int color = getResources().getColor(R.color.pure_white);

        try {
            // The side length is the smaller of the view's height and width, so the square code
            // fits. A 600×540 view gives a side of 540; an unmeasured view would give 0.
            Bitmap qrcodeBmp = QRCodeEncoder.getQRCodeBitmap(inviteUrl,
                    Math.min(viewHolder.qrcodeImage.getHeight(), viewHolder.qrcodeImage.getWidth()), null,
                    Integer.valueOf(color));
            viewHolder.qrcodeImage.setImageBitmap(qrcodeBmp);
            // The spinner hides only after a bitmap has been set.
            viewHolder.progressBar.setVisibility(View.GONE);
        } catch (WriterException e) {
            UserLogUtil.logW("OrgInviteQrcodeActivity", "generate qrcode failed: " + e);
        } catch (OutOfMemoryError e) {
            UserLogUtil.logW("OrgInviteQrcodeActivity", "generate qrcode out of memory error failed: " + e);
        } catch (Exception e) {
            UserLogUtil.logW("OrgInviteQrcodeActivity", "generate qrcode exception : " + e);
        }
    }

    private Bitmap captureQrcodeBitmap() {
        if (AndroidInstantRuntime.support($ipChange, "44416")) {
            return (Bitmap) $ipChange.ipc$dispatch("44416", new Object[]{this});
        }
        // The bitmap takes shortcutLayout's current size. Bitmap.createBitmap throws
        // IllegalArgumentException when either size is 0, for example before layout or after
        // showEmptyView.
        Bitmap bitmap = Bitmap.createBitmap(viewHolder.shortcutLayout.getWidth(), viewHolder.shortcutLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (null == bitmap) {
            UserLogUtil.logW("OrgInviteQrcodeActivity", "getQrcodeBitmap but bitmap is null");
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        // draw renders the whole subtree as it appears on screen, so the picture includes the
        // name, avatar, QR code and texts, not just the code.
        viewHolder.shortcutLayout.draw(canvas);
        return bitmap;
    }

    private void initIntentValues(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "44419")) {
            $ipChange.ipc$dispatch("44419", new Object[]{this, savedInstanceState});
            return;
        }
        Bundle bundle = savedInstanceState;
        // Saved state fully replaces the intent extras. "org_invite_info", "corp_id" and "org_id"
        // are all saved, so after recreation a null inviteInfo falls back to the saved ids.
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle == null) {
            return;
        }
        // Each key is read on its own, so any mix of the three may be present.
        inviteInfo = (OrgInviteObject) bundle.getParcelable("org_invite_info");
        corpId = bundle.getString("corp_id");
        orgId = bundle.getLong("org_id");

        UserLogUtil.logD("OrgInviteQrcodeActivity", "initIntentValues orgId = " + orgId);
    }

    private void saveQrcodeToPhone() {
        if (AndroidInstantRuntime.support($ipChange, "44430")) {
            $ipChange.ipc$dispatch("44430", new Object[]{this});
            return;
        }
        UserLogUtil.logD("OrgInviteQrcodeActivity", "shareAction");
        // The view is drawn on the main thread, where view drawing belongs; only the file write
        // moves to the worker thread.
        final Bitmap bitmap = captureQrcodeBitmap();
        if (null == bitmap) {
            UserLogUtil.logW("OrgInviteQrcodeActivity", "shareAction but bitmap is null!");
            return;
        }

        showSavingDialog();
        AndTools.createThread(OrgInviteQrcodeActivity.class.getSimpleName()).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "44322")) {
                    $ipChange.ipc$dispatch("44322", new Object[]{this});
                    return;
                }
                // The bitmap is recycled right after the write, so each click captures a fresh one
                // instead of reusing it.
                final String path = BitmapUtils.saveBitmap(bitmap, DingtalkBase.getInstance().getApplication(),
                        Bitmap.CompressFormat.JPEG, true);
                bitmap.recycle();
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "44312")) {
                            $ipChange.ipc$dispatch("44312", new Object[]{this});
                            return;
                        }
                        // The activity may have finished while the file was being written; then
                        // neither the dialog nor the toast is touched.
                        if (!AndTools.isActivityActive(OrgInviteQrcodeActivity.this)) {
                            return;
                        }
                        dismissSavingDialog();
                        // The toast message ends with the path that saveBitmap returned.
                        AndTools.showToast(getString(R.string.save_to_phone) + path);
                    }
                });
            }
        });
    }

    private void shareQrcodeImage() {
        if (AndroidInstantRuntime.support($ipChange, "44506")) {
            $ipChange.ipc$dispatch("44506", new Object[]{this});
            return;
        }
        UserLogUtil.logD("OrgInviteQrcodeActivity", "shareAction");
        Bitmap bitmap = captureQrcodeBitmap();
        if (null == bitmap) {
            UserLogUtil.logW("OrgInviteQrcodeActivity", "shareAction but bitmap is null");
            return;
        }

        // Only two return codes get feedback: 0 shows the no-apps toast and -2 the not-supported
        // toast. Every other value shows nothing.
        int rt = InterfaceFactory.getInstance().getInterface(
                ShareReverseInterface.class).shareNativeImageWithSave(this, bitmap, " ", false, true, null);

        if (rt == 0) {
            AndTools.showToast(R.string.st_share_no_apps_2);
        } else if (rt == -2) {
            AndTools.showToast(R.string.st_share_not_support_2);
        }
    }

    private void showEmptyView() {
        if (AndroidInstantRuntime.support($ipChange, "44509")) {
            $ipChange.ipc$dispatch("44509", new Object[]{this});
            return;
        }
        viewHolder.shortcutLayout.setVisibility(View.GONE);
        viewHolder.actionLayout.setVisibility(View.GONE);
        viewHolder.emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void funcDidLoadInviteInfo(OrgInviteFuc fuc, OrgInviteObject inviteObject, OrgInviteFuc.LoadFrom loadFrom) {
        if (AndroidInstantRuntime.support($ipChange, "44409")) {
            $ipChange.ipc$dispatch("44409", new Object[]{this, fuc, inviteObject, loadFrom});
            return;
        }
        // Dismissed before branching, so the dialog closes whether or not an object came back.
        dismissLoadingDialog();

        if (null != inviteObject) {
            // Stored in the field, so onSaveInstanceState can keep it and a recreated activity
            // binds without loading again.
            inviteInfo = inviteObject;
            bindInviteInfo();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void funcDidLoadInviteInfoFailed(OrgInviteFuc fuc, String errorCode, String errorMessage) {
        if (AndroidInstantRuntime.support($ipChange, "44411")) {
            $ipChange.ipc$dispatch("44411", new Object[]{this, fuc, errorCode, errorMessage});
            return;
        }
        // The error toast appears and the empty layout replaces the QR area.
        dismissLoadingDialog();
        AndTools.showErrorToast(errorCode, errorMessage);
        showEmptyView();
    }

    /**
     * Created on the first save and then reused for later saves.
     */
    private DDProgressDialog savingDialog;

    private void showSavingDialog() {
        if (AndroidInstantRuntime.support($ipChange, "44513")) {
            $ipChange.ipc$dispatch("44513", new Object[]{this});
            return;
        }
        if (savingDialog == null) {
            savingDialog = DDProgressDialog.show(OrgInviteQrcodeActivity.this, null,
                    getString(R.string.saving_image), true, true);
        }
        savingDialog.show();
    }

    public void dismissSavingDialog() {
        if (AndroidInstantRuntime.support($ipChange, "44404")) {
            $ipChange.ipc$dispatch("44404", new Object[]{this});
            return;
        }
        // Dismisses only a dialog that is showing, so calling this before any save, or a second
        // time, does nothing.
        ProgressDialog dialog = savingDialog;
        if (dialog != null && dialog.isShowing()) {
            savingDialog.dismiss();
        }
    }
}
