/*
 * Shows a QR code that invites people to an organization's channel, and lets the user save or
 * share a snapshot of it. onCreate resolves the org id from the intent, then asks ChannelIService
 * for the invite info. On success it starts a QrCodeTask on a background thread, which encodes the
 * invite URL into a bitmap and posts it back to the main thread. The save and share buttons stay
 * hidden until that info arrives, and both snapshot the QR layout through captureQrcodeBitmap;
 * saving then runs in a SaveImageTask thread. onDestroy recycles the shown bitmap and nulls each
 * task's activity reference, so the tasks' null checks end their work early.
 */
package com.alibaba.android.user.channel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.idl.services.ChannelIService;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.google.zxing.WriterException;

import unnamed.AppContextHolder;
import unnamed.ChannelInviteInfo;
import unnamed.CorpIdResolver;
import unnamed.DisplayUtils;
import unnamed.ImageSaver;
import unnamed.LoadCallback;
import unnamed.MainHandler;
import unnamed.QrCodeEncoder;
import unnamed.ResourceIds4;
import unnamed.ServiceLocator;
import unnamed.ServiceLocator2;

/**
 * 二维码展示页面
 */
public class ChannelShareQrcodeActivity extends UserBaseActivity {
    /**
     * Used both as the log tag and as the name of the worker threads started for the two tasks.
     */
    static final String TAG = ChannelShareQrcodeActivity.class
            .getSimpleName();

    ProgressBar loadingProgressBar;

    AvatarImageView corpIconView;
    TextView corpNameView;
    ImageView authIconView;
    private ImageView qrcodeImageView;

    /**
     * Set only on the main thread once QrCodeTask succeeds; from then on the activity owns it and
     * recycles it in onDestroy.
     */
    private Bitmap qrcodeBitmap;

    /**
     * Both start hidden and are shown only by a successful invite-info load, so neither can be
     * clicked before there is content to capture.
     */
    View saveButton, shareButton;

    /**
     * Created on the first save click and kept, so later clicks reuse the same dialog.
     */
    DDProgressDialog progressDialog;
    SaveImageTask saveImageTask;
    QrCodeTask qrCodeTask;

    /**
     * Zero means no org was resolved; it is still passed to the service as is.
     */
    private long orgId = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_channel_share_qrcode);

        actionBar.setTitle(getResources().getString(
                ResourceIds4.string.dt_invite_share_qrcode_title));

        // loading view
        loadingProgressBar = (ProgressBar) findViewById(ResourceIds4.id.channel_pb_load_qrcode);

        // corp info views
        corpIconView = (AvatarImageView) findViewById(ResourceIds4.id.corp_icon);
        corpNameView = (TextView) findViewById(ResourceIds4.id.corp_name_tx);
        authIconView = (ImageView) findViewById(ResourceIds4.id.auth_icon);

        // An explicit org_id extra wins; the corp_id extra is looked up only when org_id is
        // missing or zero.
        orgId = getIntent().getLongExtra("org_id", 0);
        if (orgId == 0) {
            String corpId = getIntent().getStringExtra("corp_id");
            if (!TextUtils.isEmpty(corpId)) {
                orgId = CorpIdResolver.getInstance().getOrgId(corpId);
            }
        }

        // qrcode image
        qrcodeImageView = (ImageView) findViewById(ResourceIds4.id.channel_iv_qr_code);
        // Kept invisible, not gone, so the layout keeps its size while the QR bitmap is generated;
        // QrCodeTask makes it visible.
        qrcodeImageView.setVisibility(View.INVISIBLE);
        ChannelIService channelIService = ServiceLocator2
                .getService(ChannelIService.class);
        channelIService.getChannelInviteInfo(orgId, new LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                ChannelInviteInfo channelInviteInfo = (ChannelInviteInfo) result;
                loadingProgressBar.setVisibility(View.GONE);
                // With no info, no QR task starts and the buttons stay hidden, so the page shows
                // only the toast.
                if (channelInviteInfo == null) {
                    DisplayUtils.showToast(getString(ResourceIds4.string.group_qrcode_generate_failed));
                    return;
                }

                // The task keeps a reference to this activity until onDestroy clears it.
                qrCodeTask = new QrCodeTask(channelInviteInfo.qrcodeUrl, ChannelShareQrcodeActivity.this);
                DisplayUtils.newThread(TAG).start(qrCodeTask);

                corpIconView.setAvatar("", channelInviteInfo.corpIconUrl);
                corpIconView.setVisibility(View.VISIBLE);

                corpNameView.setText(channelInviteInfo.corpName);
                corpNameView.setVisibility(View.VISIBLE);

                // An authStatus of 0 hides the verification badge; any other value shows it.
                int authIconVisible = channelInviteInfo.authStatus == 0 ? View.GONE : View.VISIBLE;
                authIconView.setVisibility(authIconVisible);

                saveButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                loadingProgressBar.setVisibility(View.GONE);
                DisplayUtils.showErrorToast(code, reason);
            }
        });

        // save button
        saveButton = findViewById(ResourceIds4.id.channel_qrcode_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isFinishing check stops a dialog from being created on an activity that is
                // closing.
                if (progressDialog == null && !isFinishing()) {
                    progressDialog = DDProgressDialog.show(ChannelShareQrcodeActivity.this, null,
                            getString(ResourceIds4.string.saving_image), true, true);
                }
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // Captured on the main thread because it draws the live view hierarchy; only the
                // finished bitmap is handed to the worker thread.
                Bitmap captureBitmap = captureQrcodeBitmap();
                if (null != captureBitmap) {
                    saveImageTask = new SaveImageTask(captureBitmap, ChannelShareQrcodeActivity.this);
                    DisplayUtils.newThread(TAG).start(saveImageTask);
                } else {
                    // No task was started, so nothing else would dismiss the dialog.
                    dismissProgressDialog();
                }
            }
        });
        saveButton.setVisibility(View.GONE);
        // share button
        shareButton = findViewById(ResourceIds4.id.channel_qrcode_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing runs synchronously on the main thread, so the snapshot can be recycled
                // as soon as the share call returns.
                Bitmap captureBitmap = captureQrcodeBitmap();
                if (captureBitmap != null) {

                    int share = ServiceLocator.getInstance().getService(ShareReverseInterface.class)
                            .shareNativeImageWithSave(
                                    ChannelShareQrcodeActivity.this,
                                    captureBitmap,
                                    "将服务窗二维码分享到",
                                    true);
                    captureBitmap.recycle();
                    // A result of 0 shows a "no apps" toast and -2 a "not supported" toast; any
                    // other value shows nothing.
                    if (share == 0) {
                        DisplayUtils.showToast(ResourceIds4.string.share_no_apps);
                    } else if (share == -2) {
                        DisplayUtils.showToast(ResourceIds4.string.share_not_support);
                    }
                }

            }
        });
        shareButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (qrcodeBitmap != null) {
            qrcodeBitmap.recycle();
            qrcodeBitmap = null;
        }

        // The tasks are static classes that hold the activity only through this field; nulling it
        // makes their later activity == null checks return early.
        if (saveImageTask != null) {
            saveImageTask.activity = null;
        }

        if (qrCodeTask != null) {
            qrCodeTask.activity = null;
        }
    }

    /**
     * 创建一张二维码图片
     */
    final Bitmap captureQrcodeBitmap() {
        Bitmap bitmap = null;
        RelativeLayout qrcodeRl_content = null;
        try {
            qrcodeRl_content = (RelativeLayout) findViewById(ResourceIds4.id.channel_rl_qrcode);
            bitmap = Bitmap
                    .createBitmap(qrcodeRl_content.getWidth(),
                            qrcodeRl_content.getHeight(),
                            Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            ImageMagician imageMagician = (ImageMagician) Doraemon
                    .getArtifact("IMAGE");
            imageMagician.clearMemoryCache(0);
            qrcodeRl_content = (RelativeLayout) findViewById(ResourceIds4.id.channel_rl_qrcode);
            bitmap = Bitmap
                    .createBitmap(qrcodeRl_content.getWidth(),
                            qrcodeRl_content.getHeight(),
                            Bitmap.Config.ARGB_8888);
        }
        if (null == bitmap) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);

        if (null != qrcodeRl_content) {
            qrcodeRl_content.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden, so both the click path
     * and SaveImageTask can call it.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 创建二维码的异步任务
     *
     */
    static final class QrCodeTask implements Runnable {
        /**
         * Read on both the worker thread and the main thread; onDestroy sets it to null.
         */
        ChannelShareQrcodeActivity activity;
        String url;

        /**
         * 生成二维码的异步线程
         *
         * @param url String
         * @param activity ChannelShareQrcodeActivity
         */
        public QrCodeTask(final String url, final ChannelShareQrcodeActivity activity) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void run() {

            // An empty URL ends the task without posting anything, so the QR image stays
            // invisible.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (activity == null) {
                return;
            }

            Bitmap qrcodeBitmap = null;
            try {
                // Encodes at size 540 with the QR foreground and background colours from
                // resources. An OutOfMemoryError clears the image cache and retries once. A
                // WriterException on either attempt is only logged, which leaves the bitmap null.
                qrcodeBitmap = QrCodeEncoder
                        .encode(url, 540,
                                AppContextHolder
                                        .getInstance().getContext().getResources()
                                        .getColor(ResourceIds4.color.group_qrcode_color),
                                AppContextHolder
                                        .getInstance().getContext().getResources()
                                        .getColor(ResourceIds4.color.group_qrcode_bg_color));
            } catch (OutOfMemoryError e) {
                ImageMagician imageMagician = (ImageMagician) Doraemon
                        .getArtifact("IMAGE");
                imageMagician.clearMemoryCache(0);
                try {
                    qrcodeBitmap = QrCodeEncoder
                            .encode(url, 540,
                                    AppContextHolder
                                            .getInstance().getContext().getResources()
                                            .getColor(ResourceIds4.color.group_qrcode_color),
                                    AppContextHolder.getInstance()
                                            .getContext().getResources()
                                            .getColor(ResourceIds4.color.group_qrcode_bg_color));
                } catch (WriterException e1) {
                    Log.e(TAG, e1.getMessage());
                }
            } catch (WriterException e) {
                Log.e(TAG, e.getMessage());
            }

            // A final copy is needed so the main-thread runnable can capture it.
            final Bitmap finalQrcodeBitmap = qrcodeBitmap;
            MainHandler.getInstance().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, where the activity may have finished since
                            // the post. A bitmap that is not installed is recycled here, because
                            // onDestroy only recycles the one stored in qrcodeBitmap.
                            if (activity == null || finalQrcodeBitmap == null || activity.isFinishing()) {
                                if (finalQrcodeBitmap != null) {
                                    finalQrcodeBitmap.recycle();
                                }
                                return;
                            }

                            activity.qrcodeBitmap = finalQrcodeBitmap;
                            activity.qrcodeImageView.setImageBitmap(activity.qrcodeBitmap);
                            activity.qrcodeImageView.setVisibility(View.VISIBLE);
                        }
                    }
            );
        }
    }

    /**
     * 保存二维码的异步线程
     *
     */
    static final class SaveImageTask implements Runnable {

        /**
         * The captured snapshot; this task owns it and recycles it after saving, whether or not
         * the activity is still alive.
         */
        Bitmap bitmap;
        ChannelShareQrcodeActivity activity;

        /**
         * 保存二维码
         *
         * @param bitmap            Bitmap
         * @param activity          ChannelShareQrcodeActivity
         */
        public SaveImageTask(final Bitmap bitmap, final ChannelShareQrcodeActivity activity) {
            this.bitmap = bitmap;
            this.activity = activity;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                // Writes the snapshot as JPEG on the worker thread; the returned path is shown to
                // the user in the toast.
                final String savePat = ImageSaver.saveBitmap(
                        bitmap,
                        AppContextHolder.getInstance()
                                .getContext(),
                        Bitmap.CompressFormat.JPEG, true);
                bitmap.recycle();
                // When the activity is gone, the file is still saved but no result is posted.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // show the image path is saved
                MainHandler.getInstance().post(
                        new Runnable() {

                            @Override
                            public void run() {
                                // Checked again because the activity can finish between the post
                                // and this run.
                                if (DisplayUtils.isActivityActive(activity)) {
                                    activity.dismissProgressDialog();
                                    // The toast text is the localized "saved to phone" prefix
                                    // followed directly by the saved file path.
                                    final String message = activity
                                            .getString(ResourceIds4.string.save_to_phone)
                                            + savePat;
                                    DisplayUtils.showToast(message);
                                }
                            }
                        });
            }
        }
    }
}
