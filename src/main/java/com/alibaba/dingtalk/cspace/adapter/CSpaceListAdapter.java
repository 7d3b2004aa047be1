/*
 * Binds a list of file and folder entries to reusable Android row views and decides, row by row,
 * which details, upload controls, checkboxes, menu button, read count, lock state and time headers
 * to show. getView inflates a row or reuses one through its ViewHolder, fills the shared text
 * fields, then runs a fixed chain of update helpers. Each helper first resets the views it owns to
 * a default and then shows them only for the matching mode, space type or permission. The setters
 * are read on every bind, so their values take effect the next time a row is drawn. updateTimeSpan
 * fills a per-entry time-span cache, and updateTimeTip reads it to place a header wherever the
 * span changes between neighbouring rows.
 */
package com.alibaba.dingtalk.cspace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.CSpaceCreatorHandler;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceSearchHelper;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspace.utils.TimeUtils;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件列表adapter
 */
public class CSpaceListAdapter extends ArrayListAdapter<DentryModel> {

    /**
     * 是否是管理员
     */
    private boolean isAdmin;
    /**
     * 空间创建人
     */
    private String  creatorEmail;

    /**
     * {@link CSpaceType}
     */
    private int spaceType;

    /**
     * Only the value 3 enables time-span headers and time-span caching; every other value leaves
     * both off.
     */
    private int sortType;

    /**
     * 是否为共享分类列表
     */
    private boolean shareCategory;

    /**
     * 是否为分类模式
     */
    private boolean categoryMode  = false;

    /**
     * Used as the key for the per-space ACL lookup in updateMoreButton; when it is empty in
     * category mode, the more button is never shown.
     */
    private String  spaceId;

    /**
     * Row behaviour switch read by every helper: 2 and 3 show checkboxes, 4, 5 and 7 dim files,
     * and 1 and 6 allow the more button; 1 is the only mode with online-edit state and read
     * counts.
     */
    private int     mode;

    /**
     * Keyed by server id and consulted only by findEditor; when it is null, no entry is treated as
     * being edited.
     */
    private Map<String, DentryExtModel> dentryExtMap;

    /**
     * Built once in the constructor from the account access token and passed to icon loading on
     * every bind.
     */
    private HashMap<String, String> tokenHeader;

    /**
     * Callbacks the host supplies for row click, row long click, more-button click and read-count
     * click; while it is null, those clicks do nothing.
     */
    public interface SubViewClickListener {

        void moreClick(DentryModel file);

        void fileItemClick(DentryModel dentry);

        void fileItemLongClick(DentryModel dentry);

        void statisticClick(DentryModel dentry);
    }

    /**
     * Upload controls shown on dirty file rows: pause comes from status 2, restart from status 4
     * or 3, and delete from status 4 or 3.
     */
    public interface FileUploadOperateListener {

        void restart(DentryModel file);

        void delete(DentryModel file);

        void pause(DentryModel file);
    }

    private SubViewClickListener     subViewClickListener;
    private FileUploadOperateListener operateListener;

    /**
     * Maps entry id to its time-span label; entries are added only by cacheTimeSpans and removed
     * only by the full clear in updateTimeSpan.
     */
    private HashMap<Long, String> timeSpanMap = new HashMap<>();

    /**
     * Reference time fixed at construction; every span is measured against it, so labels stay
     * stable while the list scrolls.
     */
    private long startTime;

    public CSpaceListAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
        startTime = new Date().getTime();
        // The token header is resolved here, once, for the client id known at construction.
        tokenHeader = CSpaceUtils.getDentryTokenHeader(AlimeiSDK.getAccountApi().getAccessToken(SpaceNavigator.getClientId()));
    }

    /**
     * Returns the editor id recorded in the extension map for this entry's server id, or 0 when
     * the entry, the map or the map entry is missing.
     */
    private long findEditor(DentryModel item) {
        long editor = 0;
        if (item != null && dentryExtMap != null) {
            DentryExtModel dentryExtModel = dentryExtMap.get(item.getServerId());
            if (dentryExtModel != null) {
                editor = dentryExtModel.getEditor();
            }
        }

        return editor;
    }

    /**
     * Hides every upload-progress view, used for rows that are not uploading so a recycled upload
     * row does not keep its controls.
     */
    private void hideUploadViews(final ViewHolder viewHolder) {
        viewHolder.mLlProgress.setVisibility(View.GONE);
        viewHolder.mProgress.setVisibility(View.GONE);
        viewHolder.mTvUploadCtrl.setVisibility(View.GONE);
        viewHolder.mTvUploadDelete.setVisibility(View.GONE);
        viewHolder.mTvUploadTip.setVisibility(View.GONE);
    }

    /**
     * Starts by hiding, enabling and unchecking the box, because rows are recycled and could
     * otherwise keep another entry's state; only modes 2 and 3 then show it.
     */
    private void updateCheckBox(DentryModel file, ViewHolder holder) {
        if (holder == null) {
            return;
        }

        holder.checkBox.setVisibility(View.GONE);
        holder.checkBox.setEnabled(true);
        holder.checkBox.setChecked(false);

        if (file == null) {
            return;
        }

        // Mode 2 shows a box on every entry, whether file or folder, restoring the entry's stored
        // checked state.
        if (mode == 2) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(file.isChecked());
        } else if (mode == 3) {
            //转发
            if (file.getType() == null || file.getType().equals("file")) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Entries the navigator says cannot be sent get a disabled box, which stays unchecked
            // from the reset above.
            if (!SpaceNavigator.isSupportEncryptFileSend(file)) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setChecked(file.isChecked());
            }
        }
    }

    /**
     * Hides every online-edit view first; for clean entries it then shows the normal detail area
     * and, in mode 1 only, swaps in the lock row when someone else holds the entry.
     */
    private void updateOnlineEditViews(DentryModel dentryModel, ViewHolder holder, int position) {

        if (dentryModel == null || holder == null || position < 0 || position >= getCount()) {
            return;
        }

        //init
        ActivityUtils.setViewVisible(holder.waitingRedDot, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditDescView, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditIcon, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditCreator, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditCreatorTip, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditDivider, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditLastTime, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditEditor, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditState, View.GONE);

        // Dirty (uploading) entries stop here, so the detail area stays as getView left it, which
        // is hidden for dirty files.
        if (dentryModel.isDirty()) {
            return;
        }

        ActivityUtils.setViewVisible(holder.commonDetailLayout, View.VISIBLE);

        // Link entries, modes other than 1, and entries that cannot be edited locally never show
        // the editing state.
        if (mode != 1
                || dentryModel.isSoft()
                || !CSpaceUtils.canLocalEdit(dentryModel)) {
            return;
        }

        //是否为编辑中的文件
        long lockedBy = findEditor(dentryModel);

        // An editor id of 0 or less means nobody holds the entry; the one fixed id compared here
        // is not treated as editing either.
        boolean isEditing = lockedBy > 0 && lockedBy != 11669249L;

        if (isEditing) {
            showOnlineEditing(dentryModel, holder, position, lockedBy);
        }

    }

    /**
     * Link entries never show the lock badge; ESafeNet encryption takes the blue icon, and plain
     * encryption alone takes the other icon.
     */
    private void updateEncryptIcon(DentryModel dentryModel, ViewHolder holder) {
        if (holder == null || holder.encryptIcon == null) {
            return;
        }

        if (dentryModel.isSoft()) {
            holder.encryptIcon.setVisibility(View.GONE);
            return;
        }

        boolean isCrypt = dentryModel.isCrypt();
        boolean isESafeNetEncrypt = dentryModel.isESafeNetEncrypt();

        if (isCrypt || isESafeNetEncrypt) {
            holder.encryptIcon.setVisibility(View.VISIBLE);
            holder.encryptIcon.setImageResource(isESafeNetEncrypt ? R.drawable.blue_safe_icon : R.drawable.avatar_safe_icon);
        } else {
            holder.encryptIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Restores full opacity and the default cell background first; in modes 4, 5 and 7, file rows
     * drop to 0.4 opacity on a plain background, while folders stay fully visible.
     */
    private void updateItemAlpha(DentryModel file, ViewHolder holder) {
        if (holder == null) {
            return;
        }

        //重置alpha值
        holder.iconView.setAlpha(1.0f);
        holder.nameView.setAlpha(1.0f);
        holder.sizeView.setAlpha(1.0f);
        holder.timeView.setAlpha(1.0f);
        holder.iconView.setAlpha(1.0f);
        holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ui_common_cell_bg));

        if (file == null) {
            return;
        }

        if ((mode == 4 || mode == 5 || mode == 7)
                && (file.getType() == null || file.getType().equals("file"))) {
            holder.nameView.setAlpha(0.4f);
            holder.sizeView.setAlpha(0.4f);
            holder.timeView.setAlpha(0.4f);
            holder.iconView.setAlpha(0.4f);
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.cspace_bg));
        }
    }

    /**
     * Replaces the common detail area with a lock icon, the editor's nickname (looked up with
     * source 2) and the editing-state text.
     */
    private void showOnlineEditing(DentryModel dentryModel, ViewHolder holder, int position, long lockedBy) {
        ActivityUtils.setViewVisible(holder.commonDetailLayout, View.GONE);
        ActivityUtils.setViewVisible(holder.onlineEditDescView, View.VISIBLE);
        ActivityUtils.setViewVisible(holder.onlineEditIcon, View.VISIBLE);
        holder.onlineEditIcon.setText(R.string.icon_lock_fill);
        ActivityUtils.setViewVisible(holder.onlineEditEditor, View.VISIBLE);
        setCreatorNick(holder.onlineEditEditor, String.valueOf(lockedBy), position, 2);
        ActivityUtils.setViewVisible(holder.onlineEditState, View.VISIBLE);
        holder.onlineEditState.setText(R.string.dt_cspace_local_edit_editing);
    }

    /**
     * The button starts hidden with no listener, and each rule below either returns early, keeping
     * it hidden, or shows it and binds the click.
     */
    private void updateMoreButton(ViewHolder holder, final DentryModel dentryModel, final int pos) {
        if (holder == null) {
            return;
        }

        ActivityUtils.setViewVisible(holder.moreView, View.GONE);
        holder.moreView.setOnClickListener(null);

        if (dentryModel == null || dentryModel.isDirty()) {
            return;
        }

        // Only modes 1 and 6 ever show the more button.
        if (mode != 1
                && mode != 6) {
            return;
        }

        // In category mode without a space id, the ACL lookup has no key, so the button stays
        // hidden.
        if (categoryMode && TextUtils.isEmpty(spaceId)) {
            return;
        }

        // Whether the file-link feature is on; it can stand in for missing read permission or
        // grant folder access in shared spaces.
        boolean hasLinkAuth = CSpaceAuthManager.isFileLinkFeatureEnable();

        boolean isEnable = false;

        // Fine-grained ACL applies only to public-area and cooperation spaces whose space id has
        // ACL enabled; every other space type keeps isEnable false.
        if (CSpaceType.isPublicArea(spaceType)) {
            //接入精细权限判断逻辑
            isEnable = SpaceAclUtil.getInstance().aclEnableForSpace(spaceId);
        } else if (CSpaceType.isCooperation(spaceType)) {
            //接入精细权限判断逻辑
            isEnable = SpaceAclUtil.getInstance().aclEnableForSpace(spaceId);
        }

        // With ACL, an entry lacking the readPolicy flag is hidden unless the link feature is on;
        // otherwise admins get the button on any entry and other users only on files.
        if (isEnable) {
            //精细权限判断逻辑
            if (!SpaceAclUtil.getInstance().checkAuth(dentryModel.getAuthFlag(), "readPolicy") && !hasLinkAuth) {
                return;
            }

            if (isAdmin || FileUtils.isDentryFile(dentryModel)) {
                ActivityUtils.setViewVisible(holder.moreView, View.VISIBLE);
                bindMoreClick(holder.moreView, dentryModel, pos);
                return;
            }
        } else {
            //权限判断逻辑
            if (FileUtils.isDentryFolder(dentryModel)) {
                if (isAdmin
                        || CSpaceUtils.isCreator(dentryModel, creatorEmail)
                        || (hasLinkAuth && (CSpaceType.isCooperation(spaceType) || CSpaceType.isPublicArea(spaceType)))) {
                    ActivityUtils.setViewVisible(holder.moreView, View.VISIBLE);
                    bindMoreClick(holder.moreView, dentryModel, pos);
                    return;
                }
            }
        }


        // With ACL off, every file gets the button here; a folder reaching this point keeps it
        // hidden.
        if (FileUtils.isDentryFile(dentryModel)) {
            if (!dentryModel.isDirty()) {
                ActivityUtils.setViewVisible(holder.moreView, View.VISIBLE);
                bindMoreClick(holder.moreView, dentryModel, pos);
            } else {
                if (dentryModel.getUploadStatus() == 1
                        || dentryModel.getUploadStatus() == 2
                        || dentryModel.getUploadStatus() == 4
                        || dentryModel.getUploadStatus() == 3) {
                    return;
                }
                ActivityUtils.setViewVisible(holder.moreView, View.VISIBLE);
                bindMoreClick(holder.moreView, dentryModel, pos);
            }
        }

    }


    /**
     * Marks the anchor as selected before calling the listener; nothing in this adapter clears
     * that selected state.
     */
    private void bindMoreClick(final View anchor, final DentryModel dentryModel, final int pos) {
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subViewClickListener != null) {
                    anchor.setSelected(true);
                    subViewClickListener.moreClick(dentryModel);
                }
            }
        });
    }

    /**
     * Resets the header and full-width line, and hides the short top line only on the first row,
     * before deciding whether this row opens a new time section.
     */
    private void updateTimeTip(int position, ViewHolder holder) {
        if (holder == null) {
            return;
        }
        //init
        ActivityUtils.setViewVisible(holder.timeTipView, View.GONE);
        ActivityUtils.setViewVisible(holder.topFullLine, View.GONE);

        ActivityUtils.setViewVisible(holder.topLine, position == 0 ? View.GONE : View.VISIBLE);

        // Headers appear only in modes 1, 6 and 2, and only when sortType is 3.
        if (mode != 1
                && mode != 6
                && mode != 2) {
            return;
        }

        if (sortType != 3) {
            return;
        }

        if (position < 0 || position >= mList.size()) {
            return;
        }

        DentryBaseModel dentryModel = mList.get(position);
        DentryBaseModel preDentryModel = null;

        if (position > 0) {
            preDentryModel = mList.get(position - 1);
        }

        String timeSpan = null;

        if (dentryModel != null) {
            timeSpan = timeSpanMap.get(dentryModel.getId());
        }

        String preTimeSpan = null;
        if (preDentryModel != null) {
            preTimeSpan = timeSpanMap.get(preDentryModel.getId());
        }

        // A header is shown when this row has a span that differs from the previous row's. For
        // spans "Today", "Today", "Yesterday", rows 0 and 2 get headers; row 2 gets the full-width
        // line in place of the short one, and row 0 gets no line. Folders have no cached span, so
        // a file that follows a folder always starts a new header.
        if (!TextUtils.isEmpty(timeSpan) && !TextUtils.equals(timeSpan, preTimeSpan)) {
            holder.timeTipView.setText(timeSpan);
            ActivityUtils.setViewVisible(holder.timeTipView, View.VISIBLE);
            ActivityUtils.setViewVisible(holder.topLine, View.GONE);
            if (position == 0) {
                ActivityUtils.setViewVisible(holder.topFullLine, View.GONE);
            } else {
                ActivityUtils.setViewVisible(holder.topFullLine, View.VISIBLE);
            }
        }

    }

    /**
     * Computes a span only for non-null, non-folder entries whose id is not cached yet, so
     * appending a page costs only its new entries.
     */
    private void cacheTimeSpans(List<DentryModel> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }

        List<DentryModel> dentryModelList = new ArrayList<>();
        dentryModelList.addAll(datas);
        for (int i = 0; i < dentryModelList.size(); i++) {
            DentryBaseModel dentryModel = dentryModelList.get(i);

            if (dentryModel == null || "folder".equals(dentryModel.getType())) {
                continue;
            }

            if (timeSpanMap.containsKey(dentryModel.getId())) {
                continue;
            }

            // The label comes from the entry's modified time measured against the adapter's fixed
            // startTime.
            String timeSpan = TimeUtils.getTimeSpan(mContext, dentryModel.getModifiedTime(), startTime);

            timeSpanMap.put(dentryModel.getId(), timeSpan);
        }
    }

    /**
     * Views are looked up once per inflated row and kept in the tag's ViewHolder; because holders
     * are reused, every branch below sets visibility explicitly rather than relying on layout
     * defaults.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cspace_list_item, null);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.videoFlagView = convertView.findViewById(R.id.view_video_flag);
            holder.linkFlagView = (ImageView) convertView.findViewById(R.id.view_link_flag);
            holder.moreView = convertView.findViewById(R.id.if_show_more);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_file_time);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.linkPathView = (TextView) convertView.findViewById(R.id.tv_link_path);
            holder.waitingRedDot = (ImageView) convertView.findViewById(R.id.img_waiting_edit_red_dot);
            holder.readCountView = (TextView) convertView.findViewById(R.id.tv_read_count);
            holder.mLlProgress = (LinearLayout) convertView.findViewById(R.id.ll_progress);
            holder.mTvUploadTip = (TextView) convertView.findViewById(R.id.upload_tip);
            holder.mTvUploadCtrl = (TextView) convertView.findViewById(R.id.upload_control);
            holder.mTvUploadDelete = (TextView) convertView.findViewById(R.id.upload_delete);
            holder.mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.timeTipView = (TextView) convertView.findViewById(R.id.tv_time_tip);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.topFullLine = convertView.findViewById(R.id.top_full_line);
            holder.userView = (TextView) convertView.findViewById(R.id.tv_file_user);
            holder.expireTimeView = (TextView) convertView.findViewById(R.id.tv_expire_time);
            holder.orgInfoView = (TextView) convertView.findViewById(R.id.tv_file_org_info);
            holder.encryptIcon = (ImageView) convertView.findViewById(R.id.img_encrpt_icon);

            holder.commonDetailLayout = convertView.findViewById(R.id.tl_file_common_detail);
            holder.onlineEditDescView = convertView.findViewById(R.id.view_online_edit_file_des);
            holder.onlineEditIcon = (IconFontTextView) convertView.findViewById(R.id.tv_online_edit_icon);
            holder.onlineEditCreator = (TextView) convertView.findViewById(R.id.tv_online_edit_creator);
            holder.onlineEditCreatorTip = (TextView) convertView.findViewById(R.id.tv_online_edit_creator_tip);
            holder.onlineEditDivider = convertView.findViewById(R.id.online_edit_divider);
            holder.onlineEditLastTime = (TextView) convertView.findViewById(R.id.tv_online_edit_last_edit_time);
            holder.onlineEditEditor = (TextView) convertView.findViewById(R.id.tv_online_edit_editor);
            holder.onlineEditState = (TextView) convertView.findViewById(R.id.tv_online_edit_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the end of the list, or a null entry, returns the view without binding
        // it.
        if (position >= mList.size()) {
            return convertView;
        }

        final DentryModel file = mList.get(position);

        if (file == null) {
            return convertView;
        }

        // Resets the background a dimmed row may have left behind.
        holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ui_common_cell_bg));

        holder.nameView.setText(file.getName());

        // The expiry line is shown only for a positive expire time.
        if (file.getExpireTime() > 0) {
            holder.expireTimeView.setVisibility(View.VISIBLE);
            holder.expireTimeView.setText(mContext.getString(R.string.cspace_file_expired_date, TimeUtils.formatTimeWithinSpace(file.getExpireTime())));
        } else {
            holder.expireTimeView.setVisibility(View.GONE);
        }

        // Only shared-category lists show the organisation line, taken from the search helper's
        // description of the entry's space, name and path; an empty description hides it.
        if (shareCategory) {
            String orgInfo = SpaceSearchHelper.getSearchDesc(file.getSpaceId(), file.getName(), file.getPath());
            if (TextUtils.isEmpty(orgInfo)) {
                holder.orgInfoView.setVisibility(View.GONE);
            } else {
                holder.orgInfoView.setVisibility(View.VISIBLE);
                holder.orgInfoView.setText(orgInfo);
            }
        } else {
            holder.orgInfoView.setVisibility(View.GONE);
        }

        // A null type is treated as a file; dirty files show upload state in place of their
        // details.
        if (file.getType() == null || file.getType().equals("file")) {
            if (file.isDirty()) {
                holder.mLlProgress.setVisibility(View.VISIBLE);
                holder.expireTimeView.setVisibility(View.GONE);
                holder.commonDetailLayout.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.alm_cmail_color_6_3));
                holder.sizeView.setVisibility(View.GONE);
                holder.readCountView.setVisibility(View.GONE);
                holder.userView.setVisibility(View.GONE);

                // Status 1 waits in the queue, so the controls stay hidden and the progress resets
                // to 0.
                if (file.getUploadStatus() == 1) {
                    // 等待上传
                    holder.mTvUploadTip.setVisibility(View.VISIBLE);
                    holder.mTvUploadTip.setText(mContext.getString(R.string.cspace_upload_wait));

                    holder.mTvUploadCtrl.setVisibility(View.GONE);
                    holder.mTvUploadCtrl.setOnClickListener(null);

                    holder.mTvUploadDelete.setVisibility(View.GONE);
                    holder.mTvUploadDelete.setOnClickListener(null);

                    holder.mProgress.setVisibility(View.GONE);
                    holder.mProgress.setProgress(0);
                } else if (file.getUploadStatus() == 2) {
                    // 正在上传
                    holder.mTvUploadTip.setVisibility(View.VISIBLE);
                    // Shows the uploaded and total sizes, each formatted by getFileSize, joined as
                    // "uploaded / total".
                    holder.mTvUploadTip.setText(StringUtils.getAppendString(
                            FileUtils.getFileSize(file.getUploadedSize()),
                            " / ",
                            FileUtils.getFileSize(file.getSize())));

                    holder.mTvUploadCtrl.setVisibility(View.VISIBLE);
                    holder.mTvUploadCtrl.setText(mContext.getString(R.string.cspace_upload_pause));
                    holder.mTvUploadCtrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operateListener != null) {
                                operateListener.pause(file);
                            }
                        }
                    });

                    holder.mTvUploadDelete.setVisibility(View.GONE);
                    holder.mTvUploadDelete.setOnClickListener(null);
                    holder.mProgress.setVisibility(View.VISIBLE);
                    // Multiplies before dividing so small fractions survive integer division: 512
                    // KB uploaded of 2048 KB gives 51200/2048 = 25. A zero size gives 0 instead of
                    // dividing by zero.
                    holder.mProgress.setProgress(file.getSize() > 0 ? (int) (file.getUploadedSize() * 100 / file.getSize()) : 0);

                } else if (file.getUploadStatus() == 4) {
                    //暂停
                    holder.mTvUploadTip.setVisibility(View.VISIBLE);
                    holder.mTvUploadTip.setText(StringUtils.getAppendString(
                            FileUtils.getFileSize(file.getUploadedSize()),
                            " / ",
                            FileUtils.getFileSize(file.getSize())));
                    holder.mTvUploadCtrl.setVisibility(View.VISIBLE);
                    holder.mTvUploadCtrl.setText(mContext.getString(R.string.cancel_upload_continue));
                    holder.mTvUploadCtrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operateListener != null) {
                                operateListener.restart(file);
                            }
                        }
                    });
                    holder.mTvUploadDelete.setVisibility(View.VISIBLE);
                    holder.mTvUploadDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operateListener != null) {
                                operateListener.delete(file);
                            }
                        }
                    });
                    holder.mProgress.setVisibility(View.VISIBLE);
                    holder.mProgress.setProgress(file.getSize() > 0 ? (int) (file.getUploadedSize() * 100 / file.getSize()) : 0);
                } else if (file.getUploadStatus() == 3) {
                    // 上传失败
                    String errorMessage = mContext.getString(R.string.cspace_upload_fail);
                    if (!TextUtils.isEmpty(file.getUploadErrorMsg())) {
                        errorMessage = StringUtils.getAppendString(errorMessage, " ", file.getUploadErrorMsg());
                    }

                    holder.mTvUploadTip.setVisibility(View.VISIBLE);
                    holder.mTvUploadTip.setText(errorMessage);
                    holder.mTvUploadCtrl.setVisibility(View.VISIBLE);
                    holder.mTvUploadCtrl.setText(mContext.getString(R.string.cspace_upload_retry));
                    holder.mTvUploadCtrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AndTools.isNetworkAvailable(mContext)) {
                                if (operateListener != null) {
                                    operateListener.restart(file);
                                }
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.cspace_network_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    holder.mTvUploadDelete.setVisibility(View.VISIBLE);
                    holder.mTvUploadDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operateListener != null) {
                                operateListener.delete(file);
                            }
                        }
                    });
                    holder.mProgress.setVisibility(View.VISIBLE);
                } else {
                    // 其他状态
                    holder.mLlProgress.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(mContext.getResources().getColor(R.color.cspace_weight));
                    holder.sizeView.setVisibility(View.VISIBLE);
                }
            } else {
                // A clean file hides the upload views. A link entry shows its link path in place
                // of time, size and creator; any other file shows modified time, size and the
                // read-count view, which updateReadCount then decides finally.
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.cspace_weight));

                holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                hideUploadViews(holder);

                if (file.isSoft()) {
                    holder.linkPathView.setVisibility(View.VISIBLE);
                    holder.linkPathView.setText(FileUtils.genDentryLinkDisplayPath(file));
                    holder.sizeView.setVisibility(View.GONE);
                    holder.userView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.linkPathView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(TimeUtils.formatTimeWithinSpace(file.getModifiedTime()));
                    ActivityUtils.setViewVisible(holder.sizeView, View.VISIBLE);
                    holder.sizeView.setText(FileUtils.getFileSize(file.getSize()));
                    holder.readCountView.setVisibility(View.VISIBLE);
                }

            }

        } else if (file.getType().equals("folder")) {

            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.cspace_weight));

            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            hideUploadViews(holder);

            if (file.isSoft()) {
                holder.linkPathView.setVisibility(View.VISIBLE);
                holder.linkPathView.setText(FileUtils.genDentryLinkDisplayPath(file));
                holder.sizeView.setVisibility(View.GONE);
                holder.userView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.linkPathView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(TimeUtils.formatTimeWithinSpace(file.getModifiedTime()));
                holder.sizeView.setVisibility(View.GONE);
            }
        }

        // The helpers below run after the type branch, so their resets and rules override its
        // visibility choices.
        updateItemAlpha(file, holder);

        updateCheckBox(file, holder);

        // Icon loading gets the parent and the token header, so it can fetch thumbnails that need
        // an authorised request.
        FileUtils.refreshFileIconByExtension(mContext, file, holder.iconView, holder.videoFlagView, holder.linkFlagView, parent, tokenHeader);

        // Falls back to the account name when the entry has no creator email.
        final String creatorEmail = TextUtils.isEmpty(file.getCreatorEmail()) ? file.getAccountName() : file.getCreatorEmail();

        // Dirty and link rows never show a creator.
        if (file.isDirty() || file.isSoft()) {
            ActivityUtils.setViewVisible(holder.userView, View.GONE);
        } else {
            updateCreator(holder.userView, creatorEmail, position, 1);
        }

        updateTimeTip(position, holder);

        updateMoreButton(holder, file, position);

        updateReadCount(file, holder.readCountView);

        updateEncryptIcon(file, holder);

        // Runs last because it can hide the common detail area and show the lock row in its place.
        updateOnlineEditViews(file, holder, position);

        // Listeners are rebound on every bind so they capture this row's entry, not the entry that
        // last used the recycled view.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subViewClickListener != null) {
                    subViewClickListener.fileItemClick(file);
                }
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (subViewClickListener != null) {
                    subViewClickListener.fileItemLongClick(file);
                }
                // Returning true consumes the long press, so the view does not also treat it as a
                // regular click.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Shows a combined preview and download count only for clean, non-link files in mode 1 outside
     * shared categories, and never in personal, public-area or single-chat spaces.
     */
    private void updateReadCount(DentryModel dentry, TextView readCountView) {

        if (dentry == null || dentry.isDirty() || dentry.isSoft() || shareCategory) {
            readCountView.setVisibility(View.GONE);
            return;
        }

        if (mode == 6) {
            readCountView.setVisibility(View.GONE);
            return;
        }

        if (mode != 1
                || CSpaceType.isPersonal(spaceType)
                || CSpaceType.isPublicArea(spaceType)
                || CSpaceType.isSingleChat(spaceType)
                || FileUtils.isDentryFolder(dentry)) {
            readCountView.setVisibility(View.GONE);
            readCountView.setOnClickListener(null);
            return;
        }

        // Non-admins see the count only on entries they created, and never in cooperation spaces;
        // admins see it on every entry that passed the checks above.
        if (!isAdmin && (!CSpaceUtils.isCreator(dentry, creatorEmail) || CSpaceType.isCooperation(spaceType))) {
            readCountView.setVisibility(View.GONE);
            readCountView.setOnClickListener(null);
            return;
        }

        readCountView.setVisibility(View.VISIBLE);

        // Negative counts are clamped to 0 before summing: 700 previews and 400 downloads give
        // 1100, shown as "999+", while -3 previews and 5 downloads show "5".
        long previewCount = ConvertVoUtil.convertLong(dentry.getPreviewCount());
        if (previewCount < 0) {
            previewCount = 0;
        }

        long downloadCount = ConvertVoUtil.convertLong(dentry.getDownloadCount());
        if (downloadCount < 0) {
            downloadCount = 0;
        }

        long readCount = previewCount + downloadCount;

        String readCountLabel;
        if (readCount > 999) {
            readCountLabel = "999+";
        } else {
            readCountLabel = String.valueOf(readCount);
        }

        readCountView.setText(String.format(mContext.getString(R.string.dt_cspace_filelist_readcount_label), readCountLabel));

        // The statistic click is bound only when a listener is set.
        if (subViewClickListener != null) {
            readCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subViewClickListener.statisticClick(dentry);
                }
            });
        }
    }

    /**
     * 设置用户昵称
     *
     * @param nickView     显示昵称的控件
     * @param creatorEmail 用户标识
     */
    private void setCreatorNick(final TextView nickView, final String creatorEmail, int position, int source) {
        // Shows "-" at once, then replaces it with the nickname if the lookup returns one; an
        // empty key leaves the "-" in place.
        if (nickView == null) {
            return;
        }

        nickView.setVisibility(View.VISIBLE);
        nickView.setText("-");

        // Tagging the view with the key lets the callback drop a late answer after the recycled
        // view has been rebound to another user.
        nickView.setTag(creatorEmail);

        if (TextUtils.isEmpty(creatorEmail)) {
            return;
        }

        // The position and source are passed through to the handler; callers use source 1 for the
        // creator line and 2 for the editor on the lock row.
        CSpaceCreatorHandler.getInstance().getUserNick(mContext, creatorEmail, position, source, new CSpaceCreatorHandler.CreatorUserListener() {
            @Override
            public void getUserNick(String nick) {
                // Applies the nickname only if the view still shows the same user; an empty
                // nickname falls back to "-".
                if (creatorEmail.equals(nickView.getTag())) {
                    if (!TextUtils.isEmpty(nick)) {
                        nickView.setText(nick);
                    } else {
                        nickView.setText("-");
                    }
                }
            }
        });
    }


    private void updateCreator(TextView nickView, String creatorEmail, int position, int source) {
        if (nickView == null) {
            return;
        }

        // Space type 2 never shows the creator, and space type 6 shows it only to admins.
        if (spaceType == 2 || (spaceType == 6 && !isAdmin)) {
            nickView.setVisibility(View.GONE);
            return;
        }

        setCreatorNick(nickView, creatorEmail, position, source);
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setCreatorEmail(String creatorEmail) {
        this.creatorEmail = creatorEmail;
    }

    /**
     * Keeps the caller's map as given; findEditor reads it on each bind.
     */
    public void setDentryExtMap(Map<String, DentryExtModel> dentryExtMap) {
        this.dentryExtMap = dentryExtMap;
    }

    public void setIsCategoryMode(boolean categoryMode) {
        this.categoryMode = categoryMode;
    }

    /**
     * Also read by updateTimeSpan, so set the mode before rebuilding time spans.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOperateListener(FileUploadOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setShareCategory(boolean shareCategory) {
        this.shareCategory = shareCategory;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSpaceType(int spaceType) {
        this.spaceType = spaceType;
    }

    public void setSubViewClickListener(SubViewClickListener subViewClickListener) {
        this.subViewClickListener = subViewClickListener;
    }

    /**
     * Does nothing unless the mode is 1 and sortType is 3. An append computes spans for the new
     * page only, while a full refresh clears the cache and rebuilds it from the current list, so
     * call it after the list is replaced.
     */
    public void updateTimeSpan(List<DentryModel> datas, boolean isAppend) {

        if (mode != 1 || sortType != 3) {
            return;
        }

        if (isAppend) {
            cacheTimeSpans(datas); //增量更新
        } else {
            timeSpanMap.clear();
            cacheTimeSpans(mList);
        }
    }

    /**
     * Holds the views looked up once per inflated row; getView stores it as the row's tag and
     * reads it back when the row is recycled.
     */
    public class ViewHolder {
        public LinearLayout mLlProgress;
        public TextView     mTvUploadTip;
        public TextView     mTvUploadCtrl;
        public TextView     mTvUploadDelete;
        public ProgressBar  mProgress;
        TextView            expireTimeView;
        TextView  orgInfoView;
        RelativeLayout itemLayout;
        CheckBox       checkBox;
        ImageView      iconView;
        View           videoFlagView;
        ImageView linkFlagView;
        TextView  nameView;
        TextView  timeView;
        TextView  sizeView;
        TextView  linkPathView;
        View      moreView;
        ImageView waitingRedDot;
        TextView  timeTipView;
        View      topLine;
        View      topFullLine;
        TextView  userView;
        TextView  readCountView;
        ImageView encryptIcon;

        //在线编辑相关
        View           commonDetailLayout; //文件或文件夹详情区域控件父容器
        View           onlineEditDescView; //编辑中文件布局
        /**
         * The lock icon and the editor and state texts are filled by showOnlineEditing;
         * updateOnlineEditViews hides all of these views at the start of each bind.
         */
        IconFontTextView onlineEditIcon;
        TextView         onlineEditCreator;
        TextView         onlineEditCreatorTip;
        View             onlineEditDivider;
        TextView         onlineEditLastTime;
        TextView         onlineEditEditor;
        TextView         onlineEditState;
    }
}
