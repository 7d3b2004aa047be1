/*
 * Runs a callback-driven flow. onCreate reads the file and fires three presenter requests, and
 * each answer lands in an update or show method. updateDentryModel chooses between the encrypted
 * view and the detail view. Admin, read-only and edit-lock answers may come in any order, so each
 * is stored, and bindEncryptMenu rebuilds the menu from all three whenever one changes. The detail
 * view is built on first use, and the web-view wrapper, made on the first good preview URL,
 * follows the activity's resume, pause, destroy and back calls.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.model.SpaceOnlinePreviewResultObject;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.widget.OnMenuClickListener;
import com.alibaba.dingtalk.cspace.widget.SpaceDetailPageView;
import com.alibaba.dingtalk.cspace.widget.SpaceEncryptDetailPageView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

/**
 * A drive file's page (route /space/preview.html, SpaceNavigator.navForDetail), the view of
 * {@link FilePreviewPresenter} for the file given as "dentry_model". The presenter loads the file
 * from the server; an encrypted file then shows its encrypted-file view with the menu it builds,
 * whose download item fetches and decrypts the file. Any other file shows its icon, name and size,
 * and a file that can be previewed online loads the preview URL the server gives in a web view.
 * A file whose space asks for a watermark (checkWaterMark) has the page covered with it.
 */
public class FilePreviewActivity extends DingtalkBaseActivity implements FilePreviewContract.View {

    private FilePreviewContract.Presenter presenter;
    private DentryModel dentry;
    /**
     * Null until showEncryptView runs. While it is null, bindEncryptMenu only stores answers and
     * builds no menu.
     */
    private SpaceEncryptDetailPageView encryptView;
    /**
     * Made by detailView() on first need. updateDentryModel calls detailView() before requesting
     * the preview URL, so the field is set by the time the URL answer reads it directly.
     */
    private SpaceDetailPageView detailView;
    /**
     * Null until the first preview URL arrives. The lifecycle and back handlers skip it while it
     * is null.
     */
    private FilePreviewWebViewWrapper webViewWrapper;
    /**
     * These hold the last answers given to updateDentryExtModel, updateAdminView and
     * updateReadOnlyView. Until those arrive, they mean no lock release, not admin and not
     * read-only.
     */
    private DentryExtModel dentryExt;
    private boolean admin;
    private boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        dentry = (DentryModel) getIntent().getParcelableExtra("dentry_model");
        // Without a file there is nothing to show. The page closes before any presenter is made,
        // and the return keeps the code below from running on a finishing activity.
        if (dentry == null) {
            finish();
            return;
        }
        // the presenter hands this value to the preview request as the file version to show
        new FilePreviewPresenter(dentry, getIntent().getLongExtra(SpaceInterface.INTENT_KEY_SPACE_PREVIEW_VERSION, 0), this, this);
        // The presenter field is filled only by setPresenter, so these calls need it handed in
        // during the construction above. A missing version extra is sent as 0. The answers come
        // back through the update and show methods.
        presenter.checkAdmin();
        presenter.checkReadOnly();
        presenter.infoFile();
    }

    @Override
    public void setPresenter(FilePreviewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateDentryModel(DentryModel dentryModel) {
        // The server's copy replaces the intent's copy, so later reads of name, size, org and
        // extension use it. The watermark is checked for every file, encrypted or not.
        dentry = dentryModel;
        presenter.checkWaterMark();
        // An encrypted file gets only the encrypted view, with no basic info or online preview set
        // up.
        if (dentry.isCrypt()) {
            showEncryptView();
            return;
        }
        detailView().showFileBasicInfo(fileIcon(), dentry.getName(), FileUtils.getFileSize(dentry.getSize()));
        // The first value says whether online preview is possible, and the second is the reason
        // shown when it is not.
        Pair<Boolean, String> support = presenter.isOnlinePreviewSupport();
        if (!support.first) {
            showOnlinePreviewNotSupportTips(support.second);
            return;
        }
        // The processing state stays until showGetOnLinePreviewUrlResult replaces it with the page
        // or an error.
        detailView.showPreviewStatusView(SpaceDetailPageView.PREVIEW_PROCESSING, null);
        presenter.getOnlinePreviewUrl();
    }

    @Override
    public void updateDentryExtModel(DentryExtModel dentryExtModel) {
        // its edit-lock answer goes to the encrypted-file view's menu (bindEncryptMenu)
        dentryExt = dentryExtModel;
        bindEncryptMenu();
    }

    /**
     * Stored so that a menu built later still sees it. Rebinding does nothing before the encrypted
     * view exists.
     */
    @Override
    public void updateAdminView(boolean isAdmin) {
        admin = isAdmin;
        bindEncryptMenu();
    }

    @Override
    public void updateReadOnlyView(boolean isReadOnly) {
        readOnly = isReadOnly;
        bindEncryptMenu();
    }

    @Override
    public void updateWaterMarkView(boolean isWaterMark) {
        // A false answer sets a null foreground, which removes any watermark set earlier.
        WaterDrawable water = null;
        if (isWaterMark) {
            // the user's name in the space's org and mobile over the whole page, as the org's lists draw it
            long orgId = dentry.getOrgId() > 0 ? dentry.getOrgId() : getIntent().getLongExtra("org_id", 0);
            water = new WaterDrawable(this);
            water.setBackColor(Color.TRANSPARENT);
            water.setMobile(UserEngine.getInstance().getCurrentMobile());
            water.setWaterText(UserEngine.getInstance().getOrgUserName(orgId));
            water.setTextPaintColor(getResources().getColor(R.color.user_color_water_font));
        }
        findViewById(R.id.rl_preview_root).setForeground(water);
    }

    @Override
    public void showInfoFileResult(int code, String msg) {
        // 106: the file is shown (updateDentryModel); the others carry the reason it is not
        if (!TextUtils.isEmpty(msg)) {
            detailView().showFileViewErrorPage(fileIcon(), dentry.getName(), msg);
        }
    }

    @Override
    public void showGetOnLinePreviewUrlResult(SpaceOnlinePreviewResultObject result) {
        // A null answer, or one without a URL, shows the retry state. The message is the server's
        // error message when there is an answer, and none otherwise.
        if (result == null || TextUtils.isEmpty(result.url)) {
            detailView().showPreviewStatusView(SpaceDetailPageView.PREVIEW_ERROR_RETRY, result == null ? null : result.errorMessage);
            return;
        }
        View content = findViewById(R.id.fl_preview_content);
        // The wrapper is built and initialised once, with the first URL. Later answers reuse it
        // and only call preview with the new URL.
        if (webViewWrapper == null) {
            webViewWrapper = new FilePreviewWebViewWrapper(dentry);
            webViewWrapper.init(this, (FilePreviewRootView) findViewById(R.id.rl_preview_root),
                    findViewById(R.id.preview_menu_bottom), findViewById(R.id.tv_preview_title), result.url);
        }
        webViewWrapper.preview(this, result.url, detailView, content);
    }

    @Override
    public void showOnlinePreviewNotSupportTips(String message) {
        detailView().showNotSupportFilePreviewReason(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed after the base resume, while pause and destroy below run before the base call,
        // so the web view is active only inside the activity's own active span.
        if (webViewWrapper != null) {
            webViewWrapper.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (webViewWrapper != null) {
            webViewWrapper.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webViewWrapper != null) {
            webViewWrapper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The wrapper gets the back press first. The page closes only when there is no wrapper or
        // the wrapper returns false.
        if (webViewWrapper == null || !webViewWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private int fileIcon() {
        // Looked up by name and extension. showEncryptView compares the result with file_pic to
        // tell pictures apart.
        return MimeUtils.getFileIconByFileNameAndMineType(dentry.getName(), dentry.getExtension());
    }

    private SpaceDetailPageView detailView() {
        // Added to fl_preview_content once and then reused, so repeated calls never stack detail
        // views.
        if (detailView == null) {
            detailView = new SpaceDetailPageView(this);
            ((FrameLayout) findViewById(R.id.fl_preview_content)).addView(detailView);
        }
        return detailView;
    }

    private void showEncryptView() {
        // A non-empty conversation_id marks the file as opened from a chat, and it also becomes
        // the view's session id.
        String conversationId = getIntent().getStringExtra("conversation_id");
        SpaceMenuBottomView menu = (SpaceMenuBottomView) findViewById(R.id.preview_menu_bottom);
        encryptView = new SpaceEncryptDetailPageView(this);
        ((FrameLayout) findViewById(R.id.fl_preview_content)).addView(encryptView);
        encryptView.setActivity(this);
        encryptView.setOrgId(getIntent().getLongExtra("org_id", 0));
        encryptView.sessionId = conversationId;
        encryptView.setIsFromConversation(!TextUtils.isEmpty(conversationId));
        encryptView.setDentryModel(dentry);
        // 0 picture, 1 voice, 2 any other file
        encryptView.setViewType(fileIcon() == R.drawable.file_pic ? 0 : ("amr".equalsIgnoreCase(dentry.getExtension()) ? 1 : 2));
        encryptView.setTypeTitle((TextView) findViewById(R.id.tv_preview_title));
        // Only the download item is handled; other menu items are ignored by this listener.
        menu.setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void onMenuClick(SpaceMenuObject item) {
                if (item.menuId == SpaceMenuBottomView.MENU_ID_DOWNLOAD) {
                    encryptView.startDownload();
                }
            }
        });
        // Binds the menu with the admin, read-only and edit-lock answers that have arrived so far;
        // later answers rebind it. The view then starts at decrypt status 0.
        bindEncryptMenu();
        encryptView.showDecryptStatus(0);
        menu.supportInvalidateOptionsMenu();
    }

    /** The encrypted-file view's menu, as the space's rights (checkAdmin, checkReadOnly) allow. */
    private void bindEncryptMenu() {
        // Answers that come before the file is known to be encrypted are only stored, and
        // showEncryptView binds them later.
        if (encryptView == null) {
            return;
        }
        SpaceMenuBottomView menu = (SpaceMenuBottomView) findViewById(R.id.preview_menu_bottom);
        encryptView.setAdmin(admin);
        encryptView.setReadOnly(readOnly);
        // True only when an extension answer has arrived and it allows releasing the edit lock.
        encryptView.isRoot = dentryExt != null && dentryExt.canReleaseEditLock();
        encryptView.bindMenu(menu);
        menu.supportInvalidateOptionsMenu();
    }
}
