package com.alibaba.dingtalk.cspace.functions.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.widget.OnMenuClickListener;
import com.alibaba.dingtalk.cspace.widget.SpaceDetailPageView;
import com.alibaba.dingtalk.cspace.widget.SpaceEncryptDetailPageView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;

/**
 * A drive file's page (route /space/preview.html, SpaceNavigator.navForDetail): the file given as
 * "dentry_model". An encrypted file shows its encrypted-file view with the menu it builds; its
 * download item fetches and decrypts the file. Any other file shows its icon, name and size.
 */
public class FilePreviewActivity extends DingtalkBaseActivity {

    private SpaceEncryptDetailPageView encryptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        DentryModel dentry = (DentryModel) getIntent().getParcelableExtra("dentry_model");
        if (dentry == null) {
            finish();
            return;
        }
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_preview_content);
        SpaceMenuBottomView menu = (SpaceMenuBottomView) findViewById(R.id.preview_menu_bottom);
        int icon = MimeUtils.getFileIconByFileNameAndMineType(dentry.getName(), dentry.getExtension());
        if (!dentry.isCrypt()) {
            SpaceDetailPageView detail = new SpaceDetailPageView(this);
            content.addView(detail);
            detail.showFileBasicInfo(icon, dentry.getName(), FileUtils.getFileSize(dentry.getSize()));
            return;
        }
        String conversationId = getIntent().getStringExtra("conversation_id");
        encryptView = new SpaceEncryptDetailPageView(this);
        content.addView(encryptView);
        encryptView.setActivity(this);
        encryptView.setOrgId(getIntent().getLongExtra("org_id", 0));
        encryptView.sessionId = conversationId;
        encryptView.setIsFromConversation(!TextUtils.isEmpty(conversationId));
        encryptView.setDentryModel(dentry);
        // 0 picture, 1 voice, 2 any other file
        encryptView.setViewType(icon == R.drawable.file_pic ? 0 : ("amr".equalsIgnoreCase(dentry.getExtension()) ? 1 : 2));
        encryptView.setTypeTitle((TextView) findViewById(R.id.tv_preview_title));
        encryptView.bindMenu(menu);
        menu.setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void onMenuClick(SpaceMenuObject item) {
                if (item.menuId == SpaceMenuBottomView.MENU_ID_DOWNLOAD) {
                    encryptView.startDownload();
                }
            }
        });
        encryptView.showDecryptStatus(0);
        menu.supportInvalidateOptionsMenu();
    }
}
