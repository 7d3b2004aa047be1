/*
 * Shows an invite QR code for an organization. onCreate reads the org id and name from the
 * launching intent, fills the name texts, and asks OrgApplyAuthImpl for the code content, showing
 * a loading dialog until the reply comes. On success the content is encoded into a bitmap sized to
 * the image view; on failure the error message is toasted. The ViewHolder finds the views and
 * routes the save and share buttons. Both buttons snapshot the whole shortcut layout into a
 * bitmap, so the saved or shared image is what is on screen, not just the code. Saving first asks
 * for storage permission and writes the file off the main thread.
 */
package com.alibaba.android.user.xuexi.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.xuexi.presenter.OrgApplyAuthImpl;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 党组织邀请页
 */
public class PartyInviteQrcodeActivity extends UserBaseActivity {
    /**
     * Built in onCreate after setContentView, because its constructor looks views up in the
     * inflated layout; showQrcode, save and share all reach their views through it.
     */
    private ViewHolder viewHolder;

    // 保存图片进度
    private DDProgressDialog savingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_qrcode_v2);
        mActionBar.setTitle(getString(R.string.dt_contact_partyorg_qr_auth_title));

        viewHolder = new ViewHolder();

        Intent intent = getIntent();
        // A missing id extra gives 0, and that value is still passed to the request below.
        long orgId = intent.getLongExtra("display_enterprise_oid", 0);
        String name  = intent.getStringExtra("bread_node_name");
        UserLogUtil.logD("PartyInviteQrcodeActivity", "intent.getLongExtra orgId = "+orgId);
        viewHolder.nameText.setText(name);
        viewHolder.remindText.setText(getString(R.string.dt_contact_partyorg_qr_org_subtitle, name));

        // The loading dialog stays up until one of the callbacks below dismisses it.
        showLoadingDialog();
        com.alibaba.android.user.xuexi.presenter.IorgApplyAuth impl = OrgApplyAuthImpl.getInstance();
        impl.requestOrgQrCodeUrl(orgId, DoraemonTools.newCallback(new ApiEventListener<String>() {
            @Override
            public void onDataReceived(final String qrcodeContent) {
                UserLogUtil.logD("PartyInviteQrcodeActivity", "requestOrgQrCodeUrl success");
                // The reply is posted to the main looper before any view is touched, and it is
                // dropped if the activity is no longer active by then, so a late reply after the
                // user has left does nothing.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AndTools.isActivityActive(PartyInviteQrcodeActivity.this)) return;
                        dismissLoadingDialog();
                        showQrcode(qrcodeContent);
                    }
                });

            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // On failure the dialog is dismissed and the returned message is toasted; only the
                // success path hides the progress bar, so it stays visible here.
                UserLogUtil.logE("PartyInviteQrcodeActivity", "requestOrgQrCodeUrl fail : code = " + errorCode + " reason = " + errorMessage);
                dismissLoadingDialog();
                AndTools.showToast(errorMessage);
            }
        }, ApiEventListener.class, PartyInviteQrcodeActivity.this));
    }

    /**
     * Encodes the received text into a square bitmap with a white background and puts it in the
     * image view.
     */
    private void showQrcode(String qrcode){
        int bgColor = getResources().getColor(R.color.pure_white);
        Bitmap bitmap;
        try {
            // The side is the smaller of the view's height and width, so a 300 by 250 view gets a
            // 250-pixel square code.
            int len = Math.min(viewHolder.qrcodeImage.getHeight(), viewHolder.qrcodeImage.getWidth());
            bitmap = QRCodeEncoder.getQRCodeBitmap(qrcode, len, null, bgColor);
            viewHolder.qrcodeImage.setImageBitmap(bitmap);
            // The progress bar is hidden only after the bitmap is set. Any failure below is only
            // logged, which leaves the spinner showing and no image.
            viewHolder.progressBar.setVisibility(View.GONE);
        } catch (WriterException e) {
            UserLogUtil.logW("PartyInviteQrcodeActivity", "generate qrcode failed: " + e);
        } catch (OutOfMemoryError oom) {
            UserLogUtil.logW("PartyInviteQrcodeActivity", "generate qrcode out of memory error failed: " + oom);
        } catch (Exception e) {
            UserLogUtil.logW("PartyInviteQrcodeActivity", "generate qrcode exception : " + e);
        }
    }

    /**
     * Draws the shortcut layout at its current size into a new ARGB_8888 bitmap, so the image
     * holds the code together with the name and texts around it. Returns null if no bitmap was
     * made.
     */
    private Bitmap createQrcodeBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(viewHolder.shortcutLayout.getWidth(), viewHolder.shortcutLayout.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            UserLogUtil.logW("PartyInviteQrcodeActivity", "getQrcodeBitmap but bitmap is null");
            return null;
        }
        Canvas c = new Canvas(bitmap);
        viewHolder.shortcutLayout.draw(c);
        return bitmap;
    }

    private void saveQrcode() {
        final Bitmap bitmap = createQrcodeBitmap();
        if (bitmap == null) {
            UserLogUtil.logW("PartyInviteQrcodeActivity", "saveAction but bitmap is null");
            return;
        }

        showSavingDialog();
        // The file write runs on a new thread so the main thread is not blocked. The bitmap is
        // recycled on that thread right after saving, so it must not be used again once handed
        // off.
        AndTools.createThread("PartyInviteQrcodeActivity")
                .start(new Runnable() {
                    @Override
                    public void run() {
                        final String path = BitmapUtils.saveBitmap(bitmap, DingtalkBase.getInstance().getApplication(), Bitmap.CompressFormat.JPEG, true);
                        bitmap.recycle();
                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Back on the main looper, nothing is shown if the activity has
                                // gone in the meantime.
                                if (!AndTools.isActivityActive(PartyInviteQrcodeActivity.this)) {
                                    return;
                                }
                                dismissSavingDialog();
                                // The toast appends the path returned by saveBitmap to the save
                                // message.
                                AndTools.showToast(getString(R.string.save_to_phone) + path);
                            }
                        });
                    }
                });
    }

    private void shareQrcode(){
        final Bitmap bitmap = createQrcodeBitmap();
        if (bitmap == null) {
            UserLogUtil.logW("PartyInviteQrcodeActivity", "shareAction but bitmap is null");
            return;
        }
        // A new share unit is asked for on each tap; if none comes back, the share is dropped
        // without any message.
        BaseShareUnit unit = ShareReverseInterface.getInterfaceImpl().newXueXiFriendShareUnit(this);

        if (unit != null){
            ShareReverseInterface.getInterfaceImpl().shareNativeImage(this, unit, bitmap);
        }
    }

    private void showSavingDialog() {
        // Later saves reuse the same dialog and simply show it again.
        if (savingDialog == null) {
            savingDialog = DDProgressDialog.show(this, null, getString(R.string.saving_image), true, true);
        }
        savingDialog.show();
    }

    public void dismissSavingDialog() {
        // Does nothing when no save dialog exists yet or when it is already hidden.
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
    }

    /**
     * Holds the screen's views and is the click listener for the save and share buttons.
     */
    public class ViewHolder implements View.OnClickListener{
        private final ImageView qrcodeImage;
        private final TextView nameText;
        private final View shortcutLayout;
        private final TextView remindText;
        private final View progressBar;

        public ViewHolder(){
            qrcodeImage = (ImageView) findViewById(R.id.iv_party_qrcode_qrcode);
            nameText = (TextView) findViewById(R.id.tv_party_qrcode_name);
            shortcutLayout = findViewById(R.id.ll_party_qrcode_shot_cut);
            remindText = (TextView)findViewById(R.id.tv_party_qrcode_remind);
            progressBar = findViewById(R.id.pb_party_qrcode);

            View saveButton = findViewById(R.id.tv_party_qrcode_save);
            View shareButton = findViewById(R.id.tv_party_qrcode_share);
            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            nameText.setTypeface(TypeFaceUtil.createFZTEYS(nameText.getContext()));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_party_qrcode_save) {
                // Save goes through a storage permission check with request code 1 and saves only
                // once grant is called; share needs no permission and runs at once.
                PermissionCompat.checkRequestPermissions(PartyInviteQrcodeActivity.this, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter(){
                    @Override
                    public void grant() {
                        UserLogUtil.logD("PartyInviteQrcodeActivity", "click save checkRequestPermissions grant");
                        saveQrcode();
                    }
                });
            }else if (v.getId() == R.id.tv_party_qrcode_share){
                shareQrcode();
            }
        }
    }
}
