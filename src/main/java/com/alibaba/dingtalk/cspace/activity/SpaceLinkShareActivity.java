/*
 * Shows the external share link of a file or folder and lets the user create, share or copy it.
 * onCreate chooses between two layouts using the cspace_link_new_enable config flag. In the new
 * layout, a SpaceLinkShareModel extra means a link already exists and fills every field. Without
 * it, a DentryModel extra shows the file with copy and share disabled until a link is created, and
 * with neither extra the activity finishes. In the old layout the URL, name, extension, size and
 * folder type arrive as plain extras and are shown as they are. onClick handles the generate,
 * share and copy views: generating calls SpaceApi.createShareLink and fills the view from the
 * first result, while sharing and copying read the shareUrl, shareName, fileLength, fileExtension
 * and folderType fields that onCreate or that callback filled in.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cspace.model.SpaceLinkShareModel;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.AuthHeaderBuilder;
import unnamed.CallbackFactory;
import unnamed.ClipboardUtils;
import unnamed.DataCallback;
import unnamed.DateFormatter;
import unnamed.DisplayUtils;
import unnamed.FileTypeUtils;
import unnamed.OrgInfoHelper;
import unnamed.SpaceApi;
import unnamed.StringUtils;
import unnamed.TimeUtils;

public class SpaceLinkShareActivity extends DingtalkBaseActivity implements View.OnClickListener {

    private ImageView fileIcon;

    private RelativeLayout copyLinkLayout;
    private RelativeLayout shareLinkLayout;

    private View passView;

    private TextView fileName;
    private TextView fileSize;
    private TextView authorName;
    private TextView orgName;

    private Spinner  expiredTimeSpinner;
    private TextView expiredTime;

    private TextView linkGenButton;
    private TextView linkUrl;
    private TextView linkPass;
    private TextView browserCount;
    private TextView downloadCount;

    private View     newVersionView;
    /**
     * Set only in the new layout when no share model was passed; the generate button does nothing
     * while it is null.
     */
    private DentryModel dentryModel;
    /**
     * Read once in onCreate; onClick uses it to decide whether sharing and copying need shareModel
     * and its password.
     */
    private boolean  newLinkEnabled;
    private View oldVersionLayout;
    private TextView linkText;
    private TextView copyTip;
    private String shareUrl;
    private long fileLength;
    private String shareName;
    /**
     * Holds "folder" for folders. In the share-model path it is set only for dentry type 1 and
     * stays null for files.
     */
    private String folderType;

    /**
     * Set only in the old layout, so icon lookups in the new layout pass a null extension.
     */
    private String fileExtension;
    /**
     * Comes from the intent or from a successful createShareLink; in the new layout sharing and
     * copying do nothing while it is null.
     */
    private SpaceLinkShareModel shareModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);

        CallbackFactory.getInstance().ctrlClicked("SpaceLinkShareActivity", "space_file_sharelink_mainpage", null);
        setContentView(AppResources.layout.cspace_link_share_activity);

        fileIcon = (ImageView) findViewById(AppResources.id.img_file_icon);

        copyLinkLayout = (RelativeLayout) findViewById(AppResources.id.rl_copy_link);
        shareLinkLayout = (RelativeLayout) findViewById(AppResources.id.rl_share_link);

        passView = findViewById(AppResources.id.view_link_pass);

        fileName = (TextView) findViewById(AppResources.id.tv_file_name);
        fileSize = (TextView) findViewById(AppResources.id.tv_file_size);

        authorName = (TextView) findViewById(AppResources.id.tv_link_author_name);
        orgName = (TextView) findViewById(AppResources.id.tv_org_name_belong);

        expiredTimeSpinner = (Spinner) findViewById(AppResources.id.spinner_expired_time_picker);
        expiredTime = (TextView) findViewById(AppResources.id.tv_expired_time);

        linkGenButton = (TextView) findViewById(AppResources.id.tv_link_gen);
        linkUrl = (TextView) findViewById(AppResources.id.tv_link_url);
        linkPass = (TextView) findViewById(AppResources.id.tv_link_pass);

        browserCount = (TextView) findViewById(AppResources.id.tv_link_browser_count);
        downloadCount = (TextView) findViewById(AppResources.id.tv_link_download_count);

        newVersionView = findViewById(AppResources.id.view_link_new_version);
        oldVersionLayout = findViewById(AppResources.id.ll_link_old_version);
        linkText = (TextView) findViewById(AppResources.id.tv_link);
        copyTip = (TextView) findViewById(AppResources.id.tv_copy_tip);

        mActionBar.setTitle(getString(AppResources.string.dt_space_link_share_file_out));
        linkGenButton.setOnClickListener(this);
        shareLinkLayout.setOnClickListener(this);
        copyLinkLayout.setOnClickListener(this);

        // 设置下拉选项
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
            AppResources.layout.space_spinner_selected_item_layout, AppResources.id.tv_text,
            new String[]{getString(AppResources.string.dt_group_setting_all_silent_time_7_day),
                getString(AppResources.string.dt_space_expired_time_duration_one_month)});
        // Position 0 holds the 7-day label and position 1 the one-month label; onClick maps
        // position 0 to 7 days and any other position to 30.
        spinnerAdapter.setDropDownViewResource(AppResources.layout.space_spinner_item_layout);
        expiredTimeSpinner.setAdapter(spinnerAdapter);

        // 获取传递的参数
        Intent intent = getIntent();
        // With no intent, no field is filled and the inflated layout is shown unchanged.
        if(intent != null) {
            newLinkEnabled = ContactInterface.getInstance().isConfigEnabled("cspace_link_new_enable");
            if(newLinkEnabled) {
                ActivityUtils.setVisibility(newVersionView, View.VISIBLE);
                ActivityUtils.setVisibility(oldVersionLayout, View.GONE);
                boolean sourceParsed = false;
                shareModel = getIntent().getParcelableExtra("intent_key_link_share_model");
                if (shareModel != null) {
                    // Dentry type 1 gets the folder icon; any other type gets an icon chosen from
                    // the share name alone.
                    fileIcon.setImageResource(shareModel.getDentryType() == 1 ? AppResources.drawable.cspace_folder_icon : FileTypeUtils.getIconRes(shareModel.getShareName(), null));
                    fileName.setText(shareModel.getShareName());
                    fileSize.setText(DisplayUtils.formatSize(shareModel.getFileLength()));
                    linkUrl.setText(shareModel.getShareUrl());
                    ActivityUtils.setVisibility(linkGenButton, View.GONE);
                    ActivityUtils.setVisibility(linkUrl, View.VISIBLE);
                    orgName.setText(shareModel.getOrgName());
                    linkPass.setText(shareModel.getPassword());
                    authorName.setText(shareModel.getCreatorName());
                    expiredTime.setText(DateFormatter.format(shareModel.getExpireTime()));
                    // An existing link's expiry is fixed, so the picker is swapped for a plain
                    // date text.
                    ActivityUtils.setVisibility(expiredTimeSpinner, View.GONE);
                    ActivityUtils.setVisibility(expiredTime, View.VISIBLE);
                    browserCount.setText(String.format(getString(AppResources.string.dt_space_count_suffix), String.valueOf(shareModel.getViewCount())));
                    downloadCount.setText(String.format(getString(AppResources.string.dt_space_count_suffix), String.valueOf(shareModel.getDownloadCount())));
                    ActivityUtils.setVisibility(findViewById(AppResources.id.ll_browser_count), View.VISIBLE);
                    ActivityUtils.setVisibility(findViewById(AppResources.id.ll_download_count), View.VISIBLE);
                    shareUrl = shareModel.getShareUrl();
                    fileLength = shareModel.getFileLength();
                    shareName = shareModel.getShareName();
                    if (shareModel.getDentryType() == 1) {
                        folderType = "folder";
                    }
                    // A link whose expire time is earlier than TimeUtils.now() loses its copy and
                    // share rows, while its details stay visible.
                    if (shareModel.getExpireTime() < TimeUtils.now()) {
                        ActivityUtils.setVisibility(copyLinkLayout, View.GONE);
                        ActivityUtils.setVisibility(shareLinkLayout, View.GONE);
                    }
                    // Marks that the share model supplied the data, so the DentryModel fallback
                    // below is skipped.
                    sourceParsed = true;
                }
                if (!sourceParsed) {
                    dentryModel = intent.getParcelableExtra("dentry_model");
                    if (dentryModel == null) {
                        // With neither a share model nor a dentry model there is nothing to show,
                        // so the activity closes.
                        finish();
                    } else {
                        // 设置一些默认的数据, 并且不允许点击复制链接和转发
                        shareName = dentryModel.getName();
                        fileLength = dentryModel.getSize();
                        folderType = dentryModel.getType();
                        copyTip.setText(getString(AppResources.string.dt_space_link_copy_link_extraction));
                        fileName.setText(dentryModel.getName());
                        // These rows are re-enabled only by a successful createShareLink in
                        // onClick.
                        ActivityUtils.setEnabled(copyLinkLayout, false);
                        ActivityUtils.setEnabled(shareLinkLayout, false);
                        if (TextUtils.equals("folder", folderType)) {
                            fileIcon.setImageResource(AppResources.drawable.cspace_folder_icon);
                        } else {
                            fileIcon.setImageResource(FileTypeUtils.getIconRes(shareName, dentryModel.getExtension()));
                        }
                        fileSize.setText(DisplayUtils.formatSize(dentryModel.getSize()));
                        UserProfileExtensionObject user = ContactInterface.getInstance().getCurrentUserProfile();
                        if (user != null) {
                            authorName.setText(user.nick);
                            // init runs before getCurrentOrg so the current org can be read; org
                            // details appear only when a current user profile exists.
                            OrgInfoHelper.init();
                            OrgEmployeeExtensionObject org = OrgInfoHelper.getCurrentOrg();
                            if (org != null) {
                                orgName.setText(org.orgName);
                                // 如果是已认证的组织, 将约定好的盾牌图标显示出来
                                if (org.orgDetail != null && org.orgDetail.authLevel == 1) {
                                    // The drawable goes in the end (right) slot, after the org
                                    // name.
                                    orgName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(AppResources.drawable.cspace_org_auth_icon), null);
                                }
                            }
                        }
                    }
                }
            } else {
                ActivityUtils.setVisibility(newVersionView, View.GONE);
                ActivityUtils.setVisibility(oldVersionLayout, View.VISIBLE);
                // Old-layout data comes straight from string extras, and the size defaults to 0
                // when absent.
                shareUrl = intent.getStringExtra("space_link_share_url");
                shareName = intent.getStringExtra("file_name");
                fileExtension = intent.getStringExtra("space_file_extension");
                fileLength = intent.getLongExtra("dentry_size", 0);
                folderType = intent.getStringExtra("space_folder_type_key");
                copyTip.setText(getString(AppResources.string.dt_cspace_fileshare_link_share_copy));

                fileName.setText(shareName);
                if (TextUtils.equals("folder", folderType)) {
                    fileIcon.setImageResource(AppResources.drawable.cspace_folder_icon);
                } else {
                    fileIcon.setImageResource(FileTypeUtils.getIconRes(shareName, fileExtension));
                }
                // The old layout shows the URL in linkText instead of linkUrl, and its copy and
                // share rows stay enabled.
                linkText.setText(shareUrl);
            }
        }
    }

    @Override
    public void onClick(View view) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // 开始分享
        if (view.getId() == AppResources.id.tv_link_gen) {
            CallbackFactory.getInstance().ctrlClicked("space_file_sharelink_mainpage_create_click");
            // Only the DentryModel path can create a link; with a passed-in share model the button
            // is hidden and dentryModel is null.
            if (dentryModel != null) {
                List<DentryModel> models = new ArrayList<DentryModel>();
                models.add(dentryModel);
                // For example, with "one month" selected at position 1, validDays is 30.
                int validDays = (expiredTimeSpinner.getSelectedItemPosition() == 0) ? 7 : 30;
                SpaceApi.getInstance().createShareLink(dentryModel.getSpaceId(), models, validDays, new DataCallback<List<SpaceLinkShareModel>>() {
                    @Override
                    public void onDataReceived(List<SpaceLinkShareModel> spaceLinkShareModels) {
                        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                        // Only the first returned model is used; a null, empty or null-first
                        // result shows the failure toast.
                        if (spaceLinkShareModels != null && !spaceLinkShareModels.isEmpty() && spaceLinkShareModels.get(0) != null) {
                            shareModel = spaceLinkShareModels.get(0);
                            shareUrl = shareModel.getShareUrl();
                            ActivityUtils.setVisibility(linkGenButton, View.GONE);
                            ActivityUtils.setVisibility(linkUrl, View.VISIBLE);
                            // passView is shown only here, after a link is created in this screen.
                            ActivityUtils.setVisibility(passView, View.VISIBLE);
                            expiredTime.setText(DateFormatter.format(shareModel.getExpireTime()));
                            ActivityUtils.setVisibility(expiredTimeSpinner, View.GONE);
                            ActivityUtils.setVisibility(expiredTime, View.VISIBLE);
                            // Re-enables the rows that onCreate disabled for the DentryModel path.
                            ActivityUtils.setEnabled(copyLinkLayout, true);
                            ActivityUtils.setEnabled(shareLinkLayout, true);
                            linkUrl.setText(shareUrl);
                            linkPass.setText(shareModel.getPassword());
                        } else {
                            // 生成链接失败
                            DisplayUtils.showToast(getString(AppResources.string.dt_space_link_share_failed));
                        }
                    }

                    @Override
                    public void onProgress(Object obj, int progress) {}

                    @Override
                    public void onException(String code, String reason) {
                        // One specific error code gets its own message resource; any other code
                        // shows the server's code and reason.
                        if (TextUtils.equals(code, "13900005")) {
                            DisplayUtils.showToast(AppResources.string.dt_space_link_share_create_error_org_not_auth);
                        } else {
                            DisplayUtils.showToast(code, reason);
                        }
                    }
                });
            }
        } else if (view.getId() == AppResources.id.rl_share_link) {
            CallbackFactory.getInstance().ctrlClicked("space_file_sharelink_mainpage_send_click");
            // 分享当前链接到企业联系人
            if(newLinkEnabled) {
                if (shareModel != null) {
                    // The new layout also passes the link's password, expiry and org name; this
                    // branch needs shareModel because those come from it.
                    AuthHeaderBuilder.share(this, shareUrl, shareName, fileLength, FileTypeUtils.getIconRes(shareName, fileExtension, folderType), shareModel.getPassword(), shareModel.getExpireTime(), shareModel.getOrgName());
                }
            } else {
                // The old layout shares only the URL, name, size and icon taken from the intent
                // extras.
                AuthHeaderBuilder.share(this, shareUrl, shareName, fileLength, FileTypeUtils.getIconRes(shareName, fileExtension, folderType));
            }

        } else if (view.getId() == AppResources.id.rl_copy_link) {
            // 复制链接
            CallbackFactory.getInstance().ctrlClicked("cspace_share_copy_click");
            if(newLinkEnabled) {
                if (shareModel != null) {
                    // The copied text is the URL, two spaces, the extraction-code label, ": " and
                    // the password. For URL u and password p it reads "u  <label>: p".
                    ClipboardUtils.copy(this, StringUtils.join(shareUrl, "  ", getString(AppResources.string.dt_space_link_extraction_code), ": ", shareModel.getPassword()), getString(AppResources.string.dt_space_copy_text_success_message));
                }
            } else {
                // The old layout copies the bare URL.
                ClipboardUtils.copy(this, shareUrl, getString(AppResources.string.dt_space_copy_text_success_message));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
