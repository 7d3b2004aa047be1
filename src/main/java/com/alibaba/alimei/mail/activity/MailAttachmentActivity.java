/*
 * Shows a detail page for one mail attachment passed in the launching Intent: its name, size and
 * icon, an optional online preview in an embedded web view, and a bottom menu to download, open,
 * save to cloud space or forward it. Work that finishes off the UI path writes shared fields
 * (mPreviewUrl, mPreviewError, mTempUrl, the model's contentUri) and then posts a numbered message
 * to mHandler. These sources are the download event listener, the preview-URL callback and the
 * thread-pool runnable, and handleMessage applies the resulting UI changes. onCreate builds the
 * handler before anything that can post to it. onDestroy cancels the download, unregisters the
 * listener and nulls the handler and views, so callbacks check for destruction and a null handler
 * first. The web view wrapper and preview controller are created on the first successful preview
 * and follow the activity's pause, resume and destroy.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.alimei.cspace.widget.SpaceDetailPageView;
import com.alibaba.alimei.cspace.widget.SpaceMenuBottomView;
import com.alibaba.alimei.cspace.widget.SpaceMenuView;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar5;

import java.io.File;
import java.util.HashMap;

import unnamed.AccessTokenHelper;
import unnamed.AccountHelper;
import unnamed.AccountProvider;
import unnamed.ActivityUtils;
import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AttachmentCache;
import unnamed.AttachmentUriUtil;
import unnamed.AttachmentUrlUtil;
import unnamed.DisplayUtils;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.FileTypeUtil;
import unnamed.LocalFileUtil;
import unnamed.MenuClickListener;
import unnamed.MenuObject;
import unnamed.PreviewController;
import unnamed.PreviewViewListener;
import unnamed.R;
import unnamed.ServiceLocator;
import unnamed.StatisticsLogger;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;
import unnamed.TempUrlUtil;
import unnamed.UserInfoManager;

public class MailAttachmentActivity extends MailBaseActivity {
    /**
     * Attachment read from the "mail_attach_model" extra; onCreate finishes the activity when it
     * is missing, so every later path can assume it is set.
     */
    AttachmentModel mAttachmentModel;
    /**
     * Account used for download, cancel, cache lookup and preview requests; paths that need it
     * skip their work when it is null.
     */
    String mAccountName;
    private SpaceMenuBottomView mMenuBottomView;
    ScrollView mScrollView;
    SpaceDetailPageView mDetailPageView;
    private EventListener mEventListener;
    Handler mHandler;
    /**
     * Text after the last dot of the attachment name, or "" when there is no dot; it stays null
     * when the name is empty. It picks the icon and decides whether online preview is offered.
     */
    private String mFileExtension;
    /**
     * Built on the first "open" menu click and reused on later clicks; it resolves the cached file
     * and posts message 201.
     */
    private Runnable mDownloadRunnable;

    // webViewWrapper 这个对象会一直持有MailAttachmentActivity， 一定要用无处全处为null， 否则一直持有MailAttachmentActivity无法finish
    WebViewWrapper mWebViewWrapper = null;
    private PreviewController mPreviewController = null;
    /**
     * Set by the preview-URL success callback before it posts message 100, which reads it on the
     * handler thread.
     */
    String mPreviewUrl = null;
    /**
     * Error text shown by message 101, filled from the SDK exception or a generic string before
     * that message is posted.
     */
    String mPreviewError = null;
    private boolean mSupportPreview;
    private String mMailId;
    /**
     * Cancel entry (id 29) shown while a download runs, created on the first download click.
     */
    private MenuObject mCancelMenuObject = null;
    private MenuObject mDownloadMenuObject = null;
    private MenuObject mOpenMenuObject = null;
    /**
     * Temporary URL for the cached file, reset before each open attempt and set by the download
     * runnable before it posts message 201.
     */
    String mTempUrl = null;
    /**
     * True when the attachment itself comes from an .eml file; this disables online preview and
     * the save and forward entries.
     */
    private boolean mIsEmlAttachment = false;

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(bundle);

        setContentView(R.layout.activity_attachment_detail);
        mMenuBottomView = (SpaceMenuBottomView) findViewById(R.id.switch_to_menu);
        mDetailPageView = (SpaceDetailPageView) findViewById(R.id.content);
        mScrollView = (ScrollView) findViewById(R.id.compose_scrollview);
        Intent intent = getIntent();
        if (intent != null) {
            mAttachmentModel = (AttachmentModel) intent.getParcelableExtra("mail_attach_model");
            mAccountName = intent.getStringExtra("account_name");
            // Preview defaults to allowed when the caller does not pass this extra.
            mSupportPreview = intent.getBooleanExtra("mail_attach_support_preview", true);
            mMailId = intent.getStringExtra("mail_id");
            mIsEmlAttachment = intent.getBooleanExtra("intent_is_eml_attachment", false);
        }
        // Without a model nothing on the page can be filled, so the activity closes before any
        // listener is registered.
        if (mAttachmentModel == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(this.mAttachmentModel.name)) {
            this.mActionBar.setTitle(this.mAttachmentModel.name);
        }
        // The no-argument Handler binds to the looper of the thread running onCreate, so messages
        // posted from the event center or worker threads are handled there.
        this.mHandler = new Handler() {

            @Override
            public final void handleMessage(Message message) {
                boolean handled = false;
                // Messages may still be queued after the activity is destroyed; they are dropped
                // here instead of touching released views.
                if (ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                    return;
                }
                // onDestroy nulls these views, so a message arriving afterwards falls through to
                // the base handler without being acted on.
                if (message != null && MailAttachmentActivity.this.mDetailPageView != null && MailAttachmentActivity.this.mMenuBottomView != null) {
                    switch (message.what) {
                        case 100:
                            // A success callback that delivered an empty URL is shown as a failed
                            // preview, status 3, the same status onLoadError sets.
                            if (TextUtils.isEmpty(MailAttachmentActivity.this.mPreviewUrl)) {
                                MailAttachmentActivity.this.mDetailPageView.setPreviewStatus(3, null);
                            } else {
                                String url = MailAttachmentActivity.this.mPreviewUrl;
                                if (!ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this) && !TextUtils.isEmpty(url)) {
                                    // The web view is added on the first preview only, at index 0
                                    // of root_view with height 0 and weight 1, so it takes the
                                    // vertical space the other children leave.
                                    if (MailAttachmentActivity.this.mWebViewWrapper == null) {
                                        MailAttachmentActivity.this.mWebViewWrapper = ServiceLocator.getInstance().getService(LightAppRuntimeReverseInterface.class).createWebViewWrapper(MailAttachmentActivity.this);
                                        LinearLayout linearLayout = (LinearLayout) MailAttachmentActivity.this.findViewById(R.id.root_view);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                                        layoutParams.weight = 1.0f;
                                        linearLayout.addView(MailAttachmentActivity.this.mWebViewWrapper, 0, layoutParams);
                                        MailAttachmentActivity.this.mWebViewWrapper.initWebView();
                                    }
                                    if (MailAttachmentActivity.this.mPreviewController == null) {
                                        // These callbacks swap between the info scroll view and
                                        // the web view: loading hides the scroll view and shows
                                        // the page, and an error restores the scroll view and
                                        // marks the preview failed.
                                        PreviewViewListener previewViewListener = new PreviewViewListener() {

                                            @Override
                                            public final void onLoadStart() {
                                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                if (!ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                                                    MailAttachmentActivity.this.showLoading();
                                                    SpaceDetailPageView detailPageView = MailAttachmentActivity.this.mDetailPageView;
                                                    if (detailPageView != null) {
                                                        detailPageView.setPreviewStatus(2, null);
                                                    }
                                                    SpaceDetailPageView.setViewVisibility(MailAttachmentActivity.this.mScrollView, 8);
                                                    SpaceDetailPageView.setViewVisibility(MailAttachmentActivity.this.mWebViewWrapper, 0);
                                                }
                                            }

                                            @Override
                                            public final void onLoadFinish() {
                                                if (!ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                                                    MailAttachmentActivity.this.hideLoading();
                                                }
                                            }

                                            @Override
                                            public final void onLoadError() {
                                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                if (!ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                                                    MailAttachmentActivity.this.hideLoading();
                                                    SpaceDetailPageView.setViewVisibility(MailAttachmentActivity.this.mScrollView, 0);
                                                    SpaceDetailPageView.setViewVisibility(MailAttachmentActivity.this.mWebViewWrapper, 8);
                                                    SpaceDetailPageView detailPageView = MailAttachmentActivity.this.mDetailPageView;
                                                    if (detailPageView != null) {
                                                        detailPageView.setPreviewStatus(3, null);
                                                    }
                                                }
                                            }
                                        };
                                        MailAttachmentActivity.this.mPreviewController = new PreviewController(MailAttachmentActivity.this.mWebViewWrapper, previewViewListener);
                                    }
                                    // The wrapper is resumed before each load because onPause may
                                    // have paused it while the preview request was pending.
                                    MailAttachmentActivity.this.mWebViewWrapper.resume();
                                    MailAttachmentActivity.this.mPreviewController.loadUrl(url);
                                }
                            }
                            handled = true;
                            break;
                        case 101:
                            // Shows the failed status with the text stored by the preview
                            // callback; that text may be null when the SDK exception gives no
                            // business error.
                            MailAttachmentActivity.this.mDetailPageView.setPreviewStatus(3, MailAttachmentActivity.this.mPreviewError);
                            handled = true;
                            break;
                        case 102: {
                            // A file too large to preview gets the "too large" tip set directly on
                            // the detail page: the common layout shows, the progress bar and
                            // preview button hide, and the tip text shows.
                            SpaceDetailPageView detailPageView = MailAttachmentActivity.this.mDetailPageView;
                            String tooLargeTip = MailAttachmentActivity.this.getString(R.string.cspace_preview_too_large);
                            ActivityUtils.setVisibility(detailPageView.commonLayout, 0);
                            ActivityUtils.setVisibility(detailPageView.progressBar, 8);
                            detailPageView.previewDescView.setText(tooLargeTip);
                            ActivityUtils.setVisibility(detailPageView.previewDescView, 0);
                            ActivityUtils.setVisibility(detailPageView.previewView, 8);
                            handled = true;
                            break;
                        }
                        case 103:
                            // Download failure restores the normal menu row in place of the
                            // progress bar and cancel entry.
                            DisplayUtils.showToast(R.string.cspace_download_failed);
                            MailAttachmentActivity.this.mMenuBottomView.showMenuViews();
                            handled = true;
                            break;
                        case 104:
                            MailAttachmentActivity.this.mMenuBottomView.showMenuViews();
                            // The download may also have been cancelled, so the open entry
                            // replaces the download entry only when the model now reports as
                            // downloaded; replaceMenuObject is given 1, the id of the download
                            // entry.
                            if (AccessTokenHelper.isDownloaded(MailAttachmentActivity.this.mAttachmentModel)) {
                                MailAttachmentActivity.this.mMenuBottomView.replaceMenuObject(1, MailAttachmentActivity.this.mOpenMenuObject);
                            }
                            handled = true;
                            break;
                        case 105:
                            // arg1 is treated as a percentage of the attachment size and widened
                            // to long before multiplying. For example, arg1 40 with size 2,000,000
                            // gives 800,000 bytes shown as downloaded out of 2,000,000.
                            long downloadedSize = (((long) message.arg1) * MailAttachmentActivity.this.mAttachmentModel.size) / 100;
                            SpaceMenuBottomView spaceMenuBottomView = MailAttachmentActivity.this.mMenuBottomView;
                            long totalSize = MailAttachmentActivity.this.mAttachmentModel.size;
                            // Progress text is only written while the progress view exists and is
                            // visible, which showDownloadProgress arranges when the download
                            // starts.
                            if (spaceMenuBottomView.progressView == null || spaceMenuBottomView.progressView.getVisibility() != View.VISIBLE) {
                                AppLogger.log("SpaceMenuBottomView", "updateExtendInfoView fail for mExtendTextView is null or not visible");
                            } else if (downloadedSize < 0) {
                                spaceMenuBottomView.progressView.setText(R.string.space_menu_download_progress);
                            } else {
                                spaceMenuBottomView.progressView.setText(StringUtils2.concat(spaceMenuBottomView.getResources().getString(R.string.space_menu_download_progress), DisplayUtils.formatFileSize(downloadedSize), "/", DisplayUtils.formatFileSize(totalSize)));
                            }
                            handled = true;
                            break;
                        case 201:
                            // Ends the loading indicator that the open menu click started before
                            // launching the background lookup.
                            MailAttachmentActivity.this.hideLoading();
                            String extension = FileTypeUtil.getExtension(MailAttachmentActivity.this.mAttachmentModel.name);
                            AppLogger.log("MailAttachmentActivity", StringUtils2.concat(new String[]{"open attachment name: ", MailAttachmentActivity.this.mAttachmentModel.name, "extension: ", extension, ", url: ", MailAttachmentActivity.this.mTempUrl}));
                            // The file's extension decides which module opens the temporary URL:
                            // the IM module for extensions it accepts, otherwise the space module.
                            if (!FileTypeUtil.shouldOpenInIm(extension)) {
                                SpaceInterface.getInterfaceImpl().openFile(MailAttachmentActivity.this, MailAttachmentActivity.this.mAttachmentModel.name, MailAttachmentActivity.this.mTempUrl);
                                break;
                            } else {
                                IMInterface.getInstance().openFile(MailAttachmentActivity.this, MailAttachmentActivity.this.mAttachmentModel.name, MailAttachmentActivity.this.mTempUrl);
                                break;
                            }
                    }
                }
                if (!handled) {
                    super.handleMessage(message);
                }
            }
        };
        // Receives download events from the event center, keeps only those for this attachment's
        // id, and converts them into handler messages instead of touching views on the event
        // thread.
        this.mEventListener = new EventListener() {

            @Override
            public final void onEvent(EventMessage eventMessage) {
                if (ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                    return;
                }
                if (eventMessage == null) {
                    AppLogger.log("MailAttachmentActivity", "dispatchEventMessage fail for eventMessage null");
                } else if (ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                    AppLogger.log("MailAttachmentActivity", "dispatchEventMessage fail for activity destroy");
                } else if (MailAttachmentActivity.this.mHandler == null) {
                    AppLogger.log("MailAttachmentActivity", "dispatchEventMessage fail for mHandler is null");
                } else if ("basic_AttachmentDownload".equals(eventMessage.action)) {
                    if (MailAttachmentActivity.this.mAttachmentModel == null || eventMessage.data == null) {
                        AppLogger.log("MailAttachmentActivity", "dispatchEventMessage fail for mAttachmentModel or eventMessage.data is null");
                    } else if (!(eventMessage.data instanceof AttachmentModel)) {
                        AppLogger.log("MailAttachmentActivity", "dispatchEventMessage fail for eventMessage.data is not attachmentModel");
                    } else {
                        AttachmentModel attachmentModel = (AttachmentModel) eventMessage.data;
                        if (attachmentModel.id != MailAttachmentActivity.this.mAttachmentModel.id) {
                            AppLogger.log("MailAttachmentActivity", "dispatchEventMessage fail for id is not equal to mAttachmentModel.id");
                        } else if (2 == eventMessage.status) {
                            MailAttachmentActivity.this.mHandler.sendEmptyMessage(103);
                            StatisticsLogger.reportError(1606, (HashMap) null, "下载邮件附件失败");
                        } else if (1 == eventMessage.status) {
                            // The new content URI is copied before posting 104 so that the
                            // downloaded check and later open or eml handling see the local file.
                            MailAttachmentActivity.this.mAttachmentModel.contentUri = attachmentModel.contentUri;
                            MailAttachmentActivity.this.mHandler.sendEmptyMessage(104);
                        } else if (3 == eventMessage.status) {
                            Message obtainMessage = MailAttachmentActivity.this.mHandler.obtainMessage(105);
                            obtainMessage.arg1 = eventMessage.param1;
                            MailAttachmentActivity.this.mHandler.sendMessage(obtainMessage);
                        }
                    }
                }
            }
        };
        // Registered only after mHandler exists, because every event handled here posts to it.
        AccountProvider.getEventCenter().registerListener(this.mEventListener, "basic_AttachmentDownload");
        if (!TextUtils.isEmpty(this.mAttachmentModel.name)) {
            // The last dot is used, so "archive.tar.gz" yields "gz", "report.pdf" yields "pdf",
            // and "README" yields "".
            int lastIndexOf = this.mAttachmentModel.name.lastIndexOf(".");
            if (lastIndexOf != -1) {
                this.mFileExtension = this.mAttachmentModel.name.substring(lastIndexOf + 1);
            } else {
                this.mFileExtension = "";
            }
        }
        if (this.mAttachmentModel != null) {
            int iconRes = SpaceInterface.getInterfaceImpl().getFileIconByFileNameAndMineType(this.mAttachmentModel.name, null, this.mFileExtension);
            // Tip line shows the formatted attachment size; when the formatted string is empty the
            // tips view is hidden instead.
            String string = getString(R.string.cspace_preview_file_size, new Object[]{DisplayUtils.formatFileSize(this.mAttachmentModel.size)});
            SpaceDetailPageView spaceDetailPageView = this.mDetailPageView;
            String name = this.mAttachmentModel.name;
            // pageStatus holds the icon resource last applied, so the image is only reset when a
            // non-zero icon differs from it.
            if (!(iconRes == 0 || spaceDetailPageView.pageStatus == iconRes)) {
                spaceDetailPageView.pageStatus = iconRes;
                spaceDetailPageView.fileIcon.setImageResource(iconRes);
            }
            spaceDetailPageView.nameView.setText(name == null ? "" : name);
            ActivityUtils.setVisibility(spaceDetailPageView.nameView, 0);
            if (TextUtils.isEmpty(string)) {
                ActivityUtils.setVisibility(spaceDetailPageView.tipsView, 8);
            } else {
                spaceDetailPageView.tipsView.setText(string);
                ActivityUtils.setVisibility(spaceDetailPageView.tipsView, 0);
            }
            // Preview is offered only when the attachment is not blocked, its extension supports
            // online preview, the caller allows it, space is enabled, and it is not an .eml
            // attachment. Otherwise status 0 is set and no click listener is attached.
            if (AccessTokenHelper.isPreviewBlocked(this.mAttachmentModel) || !SpaceInterface.getInterfaceImpl().isSupportPreviewOnline(this.mFileExtension) || !this.mSupportPreview || !AccountHelper.isSpaceEnabled() || this.mIsEmlAttachment) {
                this.mDetailPageView.setPreviewStatus(0, null);
            } else {
                this.mDetailPageView.setPreviewStatus(1, null);
                this.mDetailPageView.previewView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        if (MailAttachmentActivity.this.mAttachmentModel != null && MailAttachmentActivity.this.mDetailPageView != null && MailAttachmentActivity.this.mAccountName != null) {
                            // Status 2 is set immediately, the same status onLoadStart uses, while
                            // the preview URL is requested.
                            MailAttachmentActivity.this.mDetailPageView.setPreviewStatus(2, null);
                            // The callback is wrapped through the event butler together with this
                            // activity, and each branch still checks for destruction and a null
                            // handler before posting. A too-large error posts 102, any other error
                            // posts 101, and success posts 100.
                            AttachmentCache.getAttachmentApi(MailAttachmentActivity.this.mAccountName).getOnlinePreviewUrl(MailAttachmentActivity.this.mAttachmentModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {

                                @Override
                                public final void onSuccess(Object obj) {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    String previewUrl = (String) obj;
                                    if (!ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                                        MailAttachmentActivity.this.mPreviewUrl = previewUrl;
                                        if (MailAttachmentActivity.this.mHandler != null) {
                                            MailAttachmentActivity.this.mHandler.sendEmptyMessage(100);
                                        }
                                    }
                                }

                                @Override
                                public final void onException(AlimeiSdkException exception) {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    if (!ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                                        if (exception != null) {
                                            if (exception.getApiError() == SDKError.DentryPreviewFileTooLarge) {
                                                if (MailAttachmentActivity.this.mHandler != null) {
                                                    MailAttachmentActivity.this.mHandler.sendEmptyMessage(102);
                                                }
                                            } else {
                                                MailAttachmentActivity.this.mPreviewError = exception.getRpcBusinessError();
                                                if (MailAttachmentActivity.this.mHandler != null) {
                                                    MailAttachmentActivity.this.mHandler.sendEmptyMessage(101);
                                                }
                                            }
                                        } else {
                                            // A null exception still needs visible text, so a
                                            // generic preview error string is used.
                                            MailAttachmentActivity.this.mPreviewError = MailAttachmentActivity.this.getString(R.string.cspace_preview_error);
                                            if (MailAttachmentActivity.this.mHandler != null) {
                                                MailAttachmentActivity.this.mHandler.sendEmptyMessage(101);
                                            }
                                        }
                                    }
                                }
                            }, ApiCallback.class, MailAttachmentActivity.this));
                        }
                    }
                });
            }
        }
        this.mMenuBottomView.setOnMenuClickListener(new MenuClickListener() {

            @Override
            public final void onMenuClick(MenuObject menuObject) {
                // Clicks are dispatched by the id given when each MenuObject was built: 1
                // download, 2 open, 11 forward, 27 save to space, 29 cancel.
                if (menuObject != null && !ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this) && MailAttachmentActivity.this.mMenuBottomView != null && menuObject != null) {
                    switch (menuObject.id) {
                        case 1:
                            // Download needs a network; without one a toast is shown and the menu
                            // stays unchanged.
                            if (!DisplayUtils.isNetworkConnected((Context) MailAttachmentActivity.this)) {
                                DisplayUtils.showToast(R.string.network_no_connection);
                                return;
                            } else if (MailAttachmentActivity.this.mAttachmentModel != null && MailAttachmentActivity.this.mAccountName != null) {
                                if (MailAttachmentActivity.this.mCancelMenuObject == null) {
                                    MailAttachmentActivity.this.mCancelMenuObject = new MenuObject(29, R.string.icon_suspend, MailAttachmentActivity.this.getString(R.string.cspace_menu_download_cancel));
                                }
                                // The menu switches to a progress bar with the cancel entry before
                                // the download starts, so progress message 105 finds the progress
                                // view visible.
                                MailAttachmentActivity.this.mMenuBottomView.showDownloadProgress(MailAttachmentActivity.this.mAttachmentModel.size, MailAttachmentActivity.this.mCancelMenuObject);
                                // The result comes back through the registered event listener, not
                                // through a return value.
                                AttachmentCache.startDownload(MailAttachmentActivity.this.mAccountName, MailAttachmentActivity.this.mAttachmentModel);
                                return;
                            } else {
                                return;
                            }
                        case 2:
                            // An .eml attachment is opened in-app from its content path. The path
                            // is derived from the model when the download event has not already
                            // set it.
                            if (MailAttachmentActivity.this.isEmlFile()) {
                                if (MailAttachmentActivity.this.mAttachmentModel.contentUri == null) {
                                    Uri contentUri = AttachmentUriUtil.getContentUri(MailAttachmentActivity.this.mAttachmentModel);
                                    if (contentUri != null) {
                                        MailAttachmentActivity.this.mAttachmentModel.contentUri = contentUri.getPath();
                                    }
                                }
                                AccountHelper.openEmlFile(MailAttachmentActivity.this, MailAttachmentActivity.this.mAttachmentModel.contentUri, null);
                                return;
                            }
                            // Cleared first so a previous attempt's URL is never opened if this
                            // lookup finds no cached file.
                            MailAttachmentActivity.this.mTempUrl = null;
                            if (MailAttachmentActivity.this.mDownloadRunnable == null) {
                                // The same runnable serves every later open click; it only reads
                                // current fields, so reuse sees the latest model.
                                MailAttachmentActivity.this.mDownloadRunnable = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Runnable() {

                                    @Override
                                    public final void run() {
                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                        if (!ActivityUtils.isActivityDestroyed(MailAttachmentActivity.this)) {
                                            String accountName = MailAttachmentActivity.this.mAccountName;
                                            File attachmentFile = AttachmentCache.attachmentFile(accountName, MailAttachmentActivity.this.mAttachmentModel);
                                            // When no cached file exists nothing is posted, so
                                            // message 201 is never sent for this click.
                                            if (attachmentFile != null) {
                                                String tempUrl = TempUrlUtil.getTempFileUrl(attachmentFile.getPath(), MailAttachmentActivity.this.mAttachmentModel.name);
                                                MailAttachmentActivity.this.mTempUrl = tempUrl;
                                                if (MailAttachmentActivity.this.mHandler != null) {
                                                    MailAttachmentActivity.this.mHandler.sendEmptyMessage(201);
                                                }
                                            }
                                        }
                                    }
                                }, Runnable.class, MailAttachmentActivity.this);
                            }
                            // Loading is shown before the file lookup runs on the thread pool, and
                            // message 201 hides it.
                            MailAttachmentActivity.this.showLoading();
                            ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(MailAttachmentActivity.this.mDownloadRunnable);
                            return;
                        case 11: {
                            // The forward flow passes true as the last argument, unlike save to
                            // space, and local file URLs cannot be forwarded, so a toast is shown
                            // for them instead.
                            String sendUrl = AttachmentUrlUtil.getDownloadUrl(MailAttachmentActivity.this.mAttachmentModel, MailAttachmentActivity.this.mMailId, true);
                            StatisticsTracker.trackEvent("mail_attachments_send_click");
                            if (!TextUtils.isEmpty(sendUrl)) {
                                if (LocalFileUtil.isLocalFile(sendUrl)) {
                                    DisplayUtils.showTextToast(MailAttachmentActivity.this.getString(R.string.cmail_local_file_not_support));
                                    return;
                                } else {
                                    SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                                    Bundle params = new Bundle();
                                    params.putString("space_statistic_key", "space_detail_send_contact_success");
                                    params.putString("space_transfer_src", "mail");
                                    params.putString("im_navigator_from", "cmail");
                                    spaceInterface.sendToContact(MailAttachmentActivity.this, MailAttachmentActivity.this.mAttachmentModel.name, sendUrl, params);
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                        case 27: {
                            String downloadUrl = AttachmentUrlUtil.getDownloadUrl(MailAttachmentActivity.this.mAttachmentModel, MailAttachmentActivity.this.mMailId, false);
                            AppLogger.log("MailAttachmentActivity", StringUtils2.concat(new String[]{"save to space for downloadUrl: ", downloadUrl}));
                            if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.startsWith("file")) {
                                downloadUrl = Uri.parse(downloadUrl).getPath();
                            }
                            StatisticsTracker.trackEvent("mail_attachments_saveto_space_click");
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                                Bundle params = new Bundle();
                                params.putString("space_transfer_src", "mail");
                                spaceInterface.saveToSpace(MailAttachmentActivity.this, UserInfoManager.getInstance().getUid(), params, downloadUrl);
                                return;
                            }
                            return;
                        }
                        case 29:
                            // Cancel is requested only when both the model and account are known,
                            // but the menu row is restored either way.
                            if (!(MailAttachmentActivity.this.mAttachmentModel == null || MailAttachmentActivity.this.mAccountName == null)) {
                                AttachmentCache.cancelDownload(MailAttachmentActivity.this.mAccountName, MailAttachmentActivity.this.mAttachmentModel);
                            }
                            MailAttachmentActivity.this.mMenuBottomView.showMenuViews();
                            return;
                        default:
                            return;
                    }
                }
            }
        });
        this.mMenuBottomView.setTitleName(this.mAttachmentModel.name);
        if (this.mDownloadMenuObject == null) {
            // The download label includes the formatted size, for example "Download(2.0MB)" with
            // the resource text and formatter output.
            this.mDownloadMenuObject = new MenuObject(1, R.string.icon_download, StringUtils2.concat(getString(R.string.cspace_menu_download), "(", DisplayUtils.formatFileSize(this.mAttachmentModel.size), ")"));
        }
        if (this.mOpenMenuObject == null) {
            // The open entry keeps id 2 in both cases and only its label differs, so the click
            // handler branches on isEmlFile instead of on the id.
            if (isEmlFile()) {
                this.mOpenMenuObject = new MenuObject(2, R.string.icon_otherapp, getString(R.string.cspace_email_open));
            } else {
                this.mOpenMenuObject = new MenuObject(2, R.string.icon_otherapp, getString(R.string.cspace_menu_openbythirdapp));
            }
        }
        SpaceMenuBottomView menuBottomView = this.mMenuBottomView;
        // Forces the menu row enabled and pushes the new state to each menu view only when it
        // actually changed, so an already enabled row is left alone.
        boolean wasMenuEnabled = menuBottomView.enabled;
        menuBottomView.enabled = true;
        if (menuBottomView.enabled != wasMenuEnabled) {
            for (SpaceMenuView menuView : menuBottomView.menuViews) {
                if (menuView != null) {
                    menuView.updateEnabledState(menuBottomView.enabled);
                }
            }
        }
        // The first slot is either open or download, never both; message 104 later swaps download
        // for open when a download completes.
        if (AccessTokenHelper.isDownloaded(this.mAttachmentModel)) {
            this.mMenuBottomView.addMenu(this.mOpenMenuObject);
        } else {
            this.mMenuBottomView.addMenu(this.mDownloadMenuObject);
        }
        // Save and forward need the space feature and are hidden for .eml attachments, matching
        // the preview rule above.
        if (AccountHelper.isSpaceEnabled() && !this.mIsEmlAttachment) {
            this.mMenuBottomView.addMenu(new MenuObject(27, R.string.icon_cloudup, getString(R.string.space_save)));
            this.mMenuBottomView.addMenu(new MenuObject(11, R.string.icon_transpond, getString(R.string.space_file_forward)));
        }
        // Menus are only laid out after all entries have been added.
        this.mMenuBottomView.refreshMenus();
    }

    @Override
    public void onBackPressed() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Back steps through the web view's history while a visible preview can go back; otherwise
        // it leaves the activity.
        if (this.mWebViewWrapper == null || this.mWebViewWrapper.getVisibility() != View.VISIBLE || !this.mWebViewWrapper.canGoBack()) {
            super.onBackPressed();
        } else {
            this.mWebViewWrapper.goBack();
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        if (this.mAttachmentModel != null && this.mAccountName != null) {
            // Any download still running for this attachment is cancelled, so completion events do
            // not arrive after teardown.
            AttachmentCache.cancelDownload(this.mAccountName, this.mAttachmentModel);
        }
        if (this.mEventListener != null) {
            AccountProvider.getEventCenter().unregisterListener(this.mEventListener);
            this.mEventListener = null;
        }
        if (this.mDownloadRunnable != null) {
            this.mDownloadRunnable = null;
        }
        // Nulling the handler makes later callbacks skip posting, since each checks mHandler
        // before sending.
        this.mHandler = null;
        this.mDetailPageView = null;
        this.mMenuBottomView = null;
        // The controller is destroyed before the web view it was built on.
        if (this.mPreviewController != null) {
            this.mPreviewController.destroy();
            this.mPreviewController = null;
        }
        if (this.mWebViewWrapper != null) {
            //清理WebView资源
            try {
                this.mWebViewWrapper.stopLoading();
                this.mWebViewWrapper.clearWebView();
                this.mWebViewWrapper.destroy();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        this.mWebViewWrapper = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wrapper exists only after a preview has loaded, so resume and pause are skipped
        // until then.
        if (this.mWebViewWrapper != null) {
            this.mWebViewWrapper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mWebViewWrapper != null) {
            this.mWebViewWrapper.pause();
        }
    }

    private boolean isEmlFile() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The match is case-sensitive on the suffix: "note.eml" is true, while "note.EML" and a
        // null name are false.
        if (this.mAttachmentModel == null || this.mAttachmentModel.name == null || !this.mAttachmentModel.name.endsWith(".eml")) {
            return false;
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
