/*
 * Shows, for one account, which folder holds drafts, sent mail and deleted mail. Three parallel
 * index orders tie each row together: labels, default name resources, and folder types 3, 5 and 6.
 * onCreate reads each type's selected folder and sync-to-server flag from SettingApi and passes
 * them to updateBoxLabel. Tapping a row opens the folder behavior page for that type, and its
 * result under request code 100 refreshes the matching label.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.alimei.sdk.model.FolderModel;

import unnamed.AccountManager;
import unnamed.FolderModelUtils;
import unnamed.MailLogger;
import unnamed.MailServiceProvider;
import unnamed.R;
import unnamed.SdkCallback;

/**
 * 高级设置页面
 */
public class MailAdvanceSettingActivity extends MailBaseActivity implements View.OnClickListener {
    private String accountName;

    private View draftBoxLayout, sentBoxLayout, deletedBoxLayout;
    private TextView draftBoxLabel, sentBoxLabel, deleteBoxLabel;
    /**
     * Index 0 is drafts, 1 is sent and 2 is trash, matching the folder type order in onCreate and
     * the type-to-position mapping in onActivityResult.
     */
    private TextView[] boxLabels;
    private int[] boxNameResIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountName = getIntent().getStringExtra("account_name");
        if (TextUtils.isEmpty(accountName)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_mail_advance_setting);

        draftBoxLayout = findViewById(R.id.draft_box_layout);
        sentBoxLayout = findViewById(R.id.sent_box_layout);
        deletedBoxLayout = findViewById(R.id.deleted_box_layout);

        draftBoxLabel = (TextView) findViewById(R.id.draft_box_label);
        sentBoxLabel = (TextView) findViewById(R.id.sent_box_label);
        deleteBoxLabel = (TextView) findViewById(R.id.delete_box_label);

        boxLabels = new TextView[] {draftBoxLabel, sentBoxLabel, deleteBoxLabel};
        boxNameResIds = new int[] {R.string.alm_cmail_mailbox_name_display_drafts,
                R.string.alm_cmail_mailbox_name_display_sent,
                R.string.alm_cmail_mailbox_name_display_trash};
        deletedBoxLayout.setOnClickListener(this);
        draftBoxLayout.setOnClickListener(this);
        sentBoxLayout.setOnClickListener(this);

        SettingApi mailSettingApi = AccountManager.getSettingApi(accountName);
        // folder types: drafts, sent, trash
        int[] boxFolderTypes = new int[] {3, 5, 6};
        if (mailSettingApi != null) {
            // i is the position into boxLabels and boxNameResIds for the folder type read here.
            for (int i = 0; i < boxFolderTypes.length; i++) {
                int boxFolderType = boxFolderTypes[i];
                String boxFolderServerId = mailSettingApi.getSelectedFolderByType(boxFolderType);
                boolean isSyncToServerBox =
                        mailSettingApi.getFolderSync2Server(boxFolderType);
                updateBoxLabel(i, isSyncToServerBox, boxFolderServerId, boxFolderType);

            }
        } else {
            MailLogger.logForAccount("MailAdvanceSettingActivity", accountName, "settingApi not found");
        }
    }

    /**
     * Builds a callback that writes the folder's display name into the label. It falls back to the
     * default name when the folder is null or the query fails, and does nothing once the page is
     * destroyed.
     */
    private SdkCallback<FolderModel> buildFolderCallback(final TextView textView,
            final String defaultName) {
        return new SdkCallback<FolderModel>() {
            @Override
            public void onSuccess(final FolderModel folderModel) {
                if (!isDestroyed() && textView != null) {
                    if (folderModel != null) {
                        textView.setText(FolderModelUtils.getDisplayName(MailAdvanceSettingActivity.this,
                                folderModel.type, folderModel.name));
                    } else {
                        textView.setText(defaultName);
                    }
                }
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                if (!isDestroyed() && textView != null) {
                    textView.setText(defaultName);
                }
            }
        };
    }

    private void updateBoxLabel(int pos, boolean isSyncToServerBox,
            String boxFolderServerId, int boxFolderType) {
        FolderApi folderApi = MailServiceProvider.getFolderApi(accountName);
        // This check runs even when no query is needed, so without a FolderApi every label keeps
        // its layout text.
        if (folderApi == null) {
            MailLogger.logForAccount("MailAdvanceSettingActivity", accountName, "folderApi not found");
            return;
        }
        if (pos < 0 || pos >= boxLabels.length) {
            return;
        }

        TextView textView = boxLabels[pos];
        // A folder that is not synced to the server shows the default local name with no query. A
        // synced folder is looked up by server id when one is known, otherwise by type.
        if (!isSyncToServerBox) {
            textView.setText(boxNameResIds[pos]);
        } else {
            if (TextUtils.isEmpty(boxFolderServerId)) {
                folderApi.queryFolderByType(boxFolderType,
                        buildFolderCallback(textView, getString(boxNameResIds[pos])));
            } else {
                folderApi.queryFolderByServerId(boxFolderServerId,
                        buildFolderCallback(textView, getString(boxNameResIds[pos])));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            int boxFolderType = data.getIntExtra("mail_folder_type", 0);
            // Missing extras default to type 0 and synced true.
            boolean isSyncToServerBox = data.getBooleanExtra("mail_folder_sync2server", true);
            String boxFolderServerId = data.getStringExtra("mail_folder_type_user_define_serverid");

            // Maps type 5 to position 1 and type 6 to position 2; any other type, including 3 and
            // the default 0, maps to position 0 (drafts).
            int pos = 0;
            if (boxFolderType == 5) {
                pos = 1;
            } else if (boxFolderType == 6) {
                pos = 2;
            }

            updateBoxLabel(pos, isSyncToServerBox, boxFolderServerId, boxFolderType);
        }
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putString("account_name", accountName);
        if (view == sentBoxLayout) {
            // These types match the three rows set up in onCreate.
            arguments.putInt("mail_folder_type", 5);
        } else if (view == draftBoxLayout) {
            arguments.putInt("mail_folder_type", 3);
        } else if (view == deletedBoxLayout) {
            arguments.putInt("mail_folder_type", 6);
        }

        // Request code 100 is the one onActivityResult checks before reading the chosen folder.
        openPageForResult("/page/mail_imap_folder_behavior", arguments, 100);
    }
}
