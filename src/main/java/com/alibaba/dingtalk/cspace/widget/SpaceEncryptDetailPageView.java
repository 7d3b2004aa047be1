/*
 * Shows one encrypted cloud-space entry (an image, a voice clip or another file) and drives its
 * download, decryption and preview. The host fills the flags through the setters, calls
 * setDentryModel before setViewType and bindMenu, and then calls showDecryptStatus. bindMenu fills
 * the shared SpaceMenuBottomView, and the later status methods swap its download, save and open
 * items by menu id, so the menu must be bound before any of them run. startDownload hands the
 * entry to SpaceInterface.downloadAndDecrypt and routes its progress, result and errors back into
 * these same views. Voice events arrive through VoicePlayer listener callbacks filtered by
 * playingTarget, and image load events through an ImageEventListener filtered by currentImageUrl.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuObjectFactory;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.davemorrissey.labs.subscaleview.GestureImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountProvider;
import unnamed.AppContextHolder;
import unnamed.AppResources4;
import unnamed.ActivityUtils2;
import unnamed.CallbackFactory;
import unnamed.CryptCallback;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.FileTypeUtils;
import unnamed.SpaceTypeUtils;
import unnamed.StringUtils2;

/**
 * 加密文件详情页的View
 */
public class SpaceEncryptDetailPageView extends LinearLayout implements VoicePlayer.VoicePlayerListener {
    // 0 播放中, 1 暂停, 2 停止, 3 进度更新
    private int voiceState = 2;
    /**
     * Child views are looked up once in the constructor from the inflated layout. setViewType and
     * the status methods then toggle the image view, the audio layout and the common layout among
     * them.
     */
    public final ImageView iconView;
    public final TextView sizeText;
    public final TextView tipText;
    public final TextView detailText;
    public final Button actionButton;
    public final ImageView audioOperateIcon;
    public final TextView audioProgressText;
    public final LinearLayout commonLayout;
    public final LinearLayout audioLayout;
    public final GestureImageView imageView;
    /**
     * The overlay is shown while decryption runs or while the image loader reports loading.
     * loadingText is the label inside it and is reused for both messages.
     */
    public View loadingView;
    public TextView loadingText;

    public long playbackPosition;
    /**
     * Voice length in milliseconds. It must be set before setViewType(1), which divides it by 1000
     * to build the initial duration label.
     */
    public long audioDuration;

    /**
     * Any value above zero marks a historical version preview. bindMenu then stops after the
     * primary item, and neither the unified action list nor the read-only action list is applied.
     */
    private long previewVersion;

    /**
     * Token passed to VoicePlayer.start. Every listener callback compares it with equals, so
     * events carrying any other userData are dropped.
     */
    public Object playingTarget;
    /**
     * Set by bindMenu. showDecryptStatus, showImagePreview, showError and startDownload all
     * dereference it, so bindMenu must have run before any of them.
     */
    public SpaceMenuBottomView menuBottomView;
    public DentryModel dentry;
    public String sessionId;
    /**
     * Forwarded to the menu factory as canReleaseEditLock and used to decide whether the
     * release-edit-lock item is offered.
     */
    public boolean isRoot;
    /**
     * Message id used with sessionId to report the decrypted message as read. It must be positive
     * for the report to be sent.
     */
    public long targetId;
    // 0 图片, 1 语音, 2 文件
    private int viewType = 0;
    /**
     * When set, the unified list loses rename, move and delete, and addDefaultMenuItems adds
     * nothing at all.
     */
    private boolean fromConversation = false;
    /**
     * Enables the rename, move and delete items in addDefaultMenuItems. Without it, only file info
     * is added there.
     */
    private boolean morePower;
    /**
     * Keeps the bottom menu visible for burn-after-reading images that still need downloading.
     * Without it, that menu is hidden.
     */
    private boolean mustShowDownload = false;

    /**
     * Burn-after-reading chat. It hides send-copy and forwarding, and is passed on to the picture
     * browser options.
     */
    private boolean burnChat;

    /**
     * These menu items are cached across bindMenu calls. Items with ids 10 and 30 are later
     * swapped in place by menu id, and a unified or read-only action list can overwrite the cached
     * objects with the factory's own instances.
     */
    private SpaceMenuObject audioPlayMenu;
    private SpaceMenuObject downloadMenu;
    private SpaceMenuObject saveToPhoneMenu;
    private SpaceMenuObject sendCopyMenu;
    private SpaceMenuObject pauseMenu;
    /**
     * Used for the network check, for binding callbacks and for navigation. While it is null, the
     * decrypt-read report is skipped and the download callback is left unwrapped.
     */
    private Activity hostActivity;
    private long orgId;
    /**
     * When true and the entry is already decrypted, showDecryptStatus reports the message as read
     * to the IM side.
     */
    private boolean forceSendRead;
    private boolean readOnly = false;
    private boolean admin = false;
    /**
     * -1 means unset. In that case getSpaceType falls back to the space type stored on the entry
     * itself.
     */
    private int spaceType = -1;

    public void setReadOnly(boolean readOnly){this.readOnly = readOnly;}

    public void setAdmin(boolean admin){this.admin = admin;}

    public void setSpaceType(int spaceType) {this.spaceType = spaceType;}

    public void setPreviewVersion(long previewVersion) {
        this.previewVersion = previewVersion;
    }

    public SpaceEncryptDetailPageView(Context context) {
        this(context, null, 0);
    }

    public SpaceEncryptDetailPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the encrypted-page layout directly into this view, applies 12dp padding on every
     * side and fills the parent in both directions. The listeners can be attached here because
     * field initialisers, including the listener fields declared further down, run before the
     * constructor body.
     */
    public SpaceEncryptDetailPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AppResources4.layout.cspace_file_page_encrypt, this, true);
        setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(getContext(), 12f);
        setPadding(padding, padding, padding, padding);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        iconView = (ImageView) findViewById(AppResources4.id.img_file_icon);
        sizeText = (TextView) findViewById(AppResources4.id.tv_encrypt_file_size);
        tipText = (TextView) findViewById(AppResources4.id.tv_encrypt_preview_tip);
        detailText = (TextView) findViewById(AppResources4.id.tv_encrypt_preview_detail);
        actionButton = (Button) findViewById(AppResources4.id.btn_operation_content);
        audioOperateIcon = (ImageView) findViewById(AppResources4.id.img_audio_operate);
        audioProgressText = (TextView) findViewById(AppResources4.id.tv_audio_progress);
        commonLayout = (LinearLayout) findViewById(AppResources4.id.ll_encrypt_common);
        audioLayout = (LinearLayout) findViewById(AppResources4.id.ll_encrypt_audio);
        imageView = (GestureImageView) findViewById(AppResources4.id.img_img_content);
        loadingView = findViewById(AppResources4.id.loading_decrypt);
        // The progress label is searched inside the loading overlay, not in the whole page.
        loadingText = (TextView) loadingView.findViewById(AppResources4.id.progress_text);

        audioOperateIcon.setOnClickListener(audioClickListener);
        imageView.setOnClickListener(imageClickListener);
    }
    public void setBurnChat(boolean isBurnChat) {
        this.burnChat = isBurnChat;
    }


    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /**
     * Writes the title that matches viewType into the given label and returns this for chaining. A
     * null label is ignored, and any viewType other than 0, 1 or 2 writes an empty title. For type
     * 2 it reads the entry's extension, so setDentryModel must have run first.
     */
    public final SpaceEncryptDetailPageView setTypeTitle(TextView tvTitle) {
        if (tvTitle != null) {
            String title = "";
            switch (viewType) {
                case 0:
                    title = getContext().getString(AppResources4.string.dt_cspace_entrypt_file_type_image);
                    break;
                case 1:
                    title = getContext().getString(AppResources4.string.dt_cspace_entrypt_file_type_amr);
                    break;
                case 2:
                    if (FileTypeUtils.isVideo(dentry.getExtension())) {
                        title = getContext().getString(AppResources4.string.dt_cspace_entrypt_file_type_vedio);
                    } else {
                        title = getContext().getString(AppResources4.string.dt_cspace_entrypt_file_type_file);
                    }
                    break;
            }
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Rebuilds the bottom menu for the current viewType and enables it. Image and file pages first
     * try the unified action list, then, only when read-only, the local read-only list, and return
     * as soon as either fills the menu. Otherwise one primary item is added: save, play or open
     * once the decrypted copy is on disk, or download before that. A preview version stops right
     * there. Voice pages hide the menu entirely.
     */
    public final void bindMenu(SpaceMenuBottomView menu) {
        menuBottomView = menu;
        menuBottomView.ennableMenuView(true);
        switch (viewType) {
            case 0:
                ActivityUtils2.setViewVisibility(menu, View.VISIBLE);
                menu.removeAllMenu();
                // A filled unified list replaces all the hand-built items below.
                if (applyRemoteActions()) {
                    return;
                }
                if(readOnly){
                    if (applyLocalActions()) {
                        return;
                    }
                }
                // The label joins the download text with the formatted size in parentheses. It is
                // built only the first time, on the first bind that reaches this line.
                if (downloadMenu == null) {
                    downloadMenu = new SpaceMenuObject(10, AppResources4.string.icon_download, StringUtils2.concat(getContext().getString(AppResources4.string.cspace_menu_download), "(", DisplayUtils.formatFileSize(dentry.getSize()), ")"));
                }
                if (saveToPhoneMenu == null) {
                    saveToPhoneMenu = new SpaceMenuObject(40, AppResources4.string.icon_mobilephone, getContext().getString(AppResources4.string.save_to_phone));
                }
                // Once a decrypted copy exists on disk, save-to-phone (40) takes the place of
                // download (10) as the primary item.
                if (isCryptReady(dentry)) {
                    menu.addMenuObject(saveToPhoneMenu);
                } else {
                    menu.addMenuObject(downloadMenu);
                }
                // A historical version offers only the primary action and nothing after it.
                if (hasPreviewVersion()) {
                    return;
                }
                if (sendCopyMenu == null) {
                    sendCopyMenu = new SpaceMenuObject(60, AppResources4.string.icon_transpond, getContext().getString(AppResources4.string.dt_cspace_send_copy));
                }
                if (!burnChat) {
                    menu.addMenuObject(sendCopyMenu);
                }
                String.valueOf(orgId);
                dentry.getExtension();
                SpaceInterface.getInterfaceImpl().isSpaceMenuEnabled();
                // Adds the send-file-link item for images, depending on the space type and the
                // entry.
                SpaceMenuObjectFactory.genSendFileLinkMenu(menu, spaceType, dentry, 1);

                break;
            case 1:
                // Voice pages use the play button in the audio layout instead of a menu.
                ActivityUtils2.setViewVisibility(menu, View.GONE);
                break;
            case 2:
                setVisibilityIfChanged(menu, View.VISIBLE);
                // Video files get the same open item as other files. It is built before
                // applyRemoteActions, so it exists even when an action list fills the menu.
                if (FileTypeUtils.isVideo(dentry.getExtension())) {
                    menu.removeAllMenu();
                    if (audioPlayMenu == null) {
                        audioPlayMenu = new SpaceMenuObject(30, AppResources4.string.icon_otherapp, getContext().getString(AppResources4.string.dt_cspace_menu_audio_play));
                    }
                    if (applyRemoteActions()) {
                        return;
                    }
                    if(readOnly){
                        if(applyLocalActions()){
                            return;
                        }
                    }
                    if (downloadMenu == null) {
                        downloadMenu = new SpaceMenuObject(10, AppResources4.string.icon_download, StringUtils2.concat(getContext().getString(AppResources4.string.cspace_menu_download), "(", DisplayUtils.formatFileSize(dentry.getSize()), ")"));
                    }
                    if (isCryptReady(dentry)) {
                        menu.addMenuObject(audioPlayMenu);
                    } else {
                        menu.addMenuObject(downloadMenu);
                    }
                    if (hasPreviewVersion()) {
                        return;
                    }
                    if (sendCopyMenu == null) {
                        sendCopyMenu = new SpaceMenuObject(60, AppResources4.string.icon_transpond, getContext().getString(AppResources4.string.dt_cspace_send_copy));
                    }
                    // addDefaultMenuItems adds nothing when opened from a conversation.
                    addDefaultMenuItems();
                    if (!burnChat) {
                        menu.addMenuObject(sendCopyMenu);
                    }
                } else {
                    menu.removeAllMenu();
                    if (audioPlayMenu == null) {
                        // The open item's label depends on the extension: email files get the
                        // email-open text, everything else the open-with-other-app text. Because
                        // the item is cached, the choice is only made on the first bind.
                        if (FileTypeUtils.isEmail(dentry.getExtension())) {
                            audioPlayMenu = new SpaceMenuObject(30, AppResources4.string.icon_otherapp, getContext().getString(AppResources4.string.cspace_email_open));
                        } else {
                            audioPlayMenu = new SpaceMenuObject(30, AppResources4.string.icon_otherapp, getContext().getString(AppResources4.string.cspace_menu_openbythirdapp));
                        }
                    }
                    if (applyRemoteActions()) {
                        return;
                    }
                    if(readOnly){
                        if(applyLocalActions()){
                            return;
                        }
                    }
                    if (downloadMenu == null) {
                        downloadMenu = new SpaceMenuObject(10, AppResources4.string.icon_download, StringUtils2.concat(getContext().getString(AppResources4.string.cspace_menu_download), "(", DisplayUtils.formatFileSize(dentry.getSize()), ")"));
                    }
                    if (isCryptReady(dentry)) {
                        menu.addMenuObject(audioPlayMenu);
                    } else {
                        menu.addMenuObject(downloadMenu);
                    }
                    if (hasPreviewVersion()) {
                        return;
                    }
                    if (sendCopyMenu == null) {
                        sendCopyMenu = new SpaceMenuObject(60, AppResources4.string.icon_transpond, getContext().getString(AppResources4.string.dt_cspace_send_copy));
                    }
                    // addDefaultMenuItems only adds file info outside conversations. This separate
                    // item covers the conversation case, but not in burn-after-reading chats.
                    SpaceMenuObject fileInfoMenu = new SpaceMenuObject(320, AppResources4.string.icon_doc, getContext().getString(AppResources4.string.cspace_menu_file_info));
                    addDefaultMenuItems();
                    if (!burnChat) {
                        menu.addMenuObject(sendCopyMenu);
                    }
                    if (!burnChat && fromConversation) {
                        menu.addMenuObject(fileInfoMenu);
                    }
                    String.valueOf(orgId);
                    dentry.getExtension();
                    SpaceInterface.getInterfaceImpl().isSpaceMenuEnabled();
                    // The factory adds local edit, invite-to-online-edit and release-edit-lock
                    // items when they apply to this entry, session and root flag.
                    SpaceMenuObjectFactory.genLocalEditMenu(menu, dentry, 1);
                    SpaceMenuObjectFactory.genInviteOnlineEditMenu(menu, spaceType, sessionId, dentry, 1);
                    SpaceMenuObjectFactory.genReleaseEditLockMenu(menu, isRoot, dentry, 1);
                }
                break;
        }
    }

    private boolean hasPreviewVersion(){
        return previewVersion > 0;
    }

    /**
     * Builds the read-only action list for the entry and adds each creatable action in list order.
     * It returns false for a preview version or for a null or empty list, so bindMenu falls back
     * to its hand-built items. Created items with id 10 or 30 become the cached download and open
     * items, so later replaceMenuView calls swap those same instances.
     */
    private boolean applyLocalActions(){
        if (hasPreviewVersion()) {
            return false;
        }
        SpaceMenuObjectFactory.Param aParams = new SpaceMenuObjectFactory.Param();
        aParams.spaceType = getSpaceType();
        aParams.orgId = orgId;
        aParams.convId = sessionId;
        aParams.isAdmin = admin;
        // This path always marks the entry read-only and uses cooperation role 0. The unified path
        // instead passes the caller's flag and looks up the role in the org cache.
        aParams.isReadOnly = true;
        aParams.cooperationRole = 0;
        aParams.dentry = dentry;
        aParams.pageTag = 1;
        aParams.canReleaseEditLock = isRoot;
        // The returned list is only read here. Unlike the unified path, no actions are removed for
        // burn chats or conversations.
        List<String> actionList = SpaceMenuObjectFactory.genDentryMenuActionList(aParams);
        if (actionList == null || actionList.isEmpty()){
            return false;
        } else {
            SpaceMenuObject back;
            for(String actionName : actionList){
                back = SpaceMenuObjectFactory.create(actionName, 1, dentry);
                if(back != null){
                    menuBottomView.addMenuObject(back);
                    if (back.menuId == 10){
                        downloadMenu = back;
                    } else if (back.menuId == 30){
                        audioPlayMenu = back;
                    }
                }
            }
            // Turns off the menu's item sorting for this action-driven layout.
            menuBottomView.setForceDisableSortMenuItem(true);

            return true;
        }
    }

    /**
     * Uses the explicit spaceType when it is set and valid. Otherwise it converts the entry's own
     * space-type-belong value; for example, the default -1 always takes the entry's value.
     */
    private int getSpaceType(){
        return (spaceType != -1 && SpaceTypeUtils.isValidSpaceType(spaceType))
                ? spaceType : SpaceTypeUtils.toSpaceType(dentry.getSpaceTypeBelong());
    }

    /**
     * Runs only when this is not a preview version and the unified file-permission switch is on.
     * It builds the action list from the caller's read-only flag and the user's role in the
     * entry's space, strips actions the context forbids, and fills the menu. It returns false when
     * the switch is off or the list is null or empty.
     */
    private boolean applyRemoteActions(){
        if(!hasPreviewVersion() && SpaceMenuObjectFactory.isFilePermissionUnifyEnable()) {
            SpaceMenuObjectFactory.Param aParams = new SpaceMenuObjectFactory.Param();
            aParams.spaceType = getSpaceType();
            aParams.orgId = orgId;
            aParams.convId = sessionId;
            aParams.isAdmin = admin;
            aParams.isReadOnly = readOnly;
            aParams.cooperationRole = SpaceOrgCache.getInstance().getSpaceRole(dentry.getSpaceId());
            aParams.dentry = dentry;
            aParams.pageTag = 1;
            aParams.canReleaseEditLock = isRoot;
            List<String> actionList = SpaceMenuObjectFactory.genDentryMenuActionList(aParams);
            if (actionList != null && !actionList.isEmpty()) {
                // Burn-after-reading messages must not be forwarded, so the send-to-contact action
                // is removed.
                if (burnChat) {
                    actionList.remove("action_file_send_to_contact");//阅后即焚不能转发
                }
                // Inside a conversation the file cannot be renamed, moved or deleted from this
                // page.
                if (fromConversation) {
                    actionList.remove("action_file_rename");
                    actionList.remove("action_file_re_path");
                    actionList.remove("action_file_delete");
                }
                SpaceMenuObjectFactory.fillMenuItemByActionList(actionList, menuBottomView, 1, dentry);
                // Menu ids 10 (download) and 30 (open or play) are read back from the filled menu.
                // This lets showDecryptStatus and showImagePreview swap the factory's instances
                // rather than the cached hand-built ones.
                SpaceMenuObject temp = menuBottomView.getSpaceMenuObjectByMenuId(10);
                if (temp != null) {
                    downloadMenu = temp;
                }
                temp = menuBottomView.getSpaceMenuObjectByMenuId(30);
                if (temp != null) {
                    audioPlayMenu = temp;
                }
                menuBottomView.setForceDisableSortMenuItem(true);
                return true;
            }
        }
        return false;
    }

    /**
     * 加动作
     */
    private void addDefaultMenuItems() {
        // Inside a conversation nothing is added. The caller adds file info itself where that
        // applies.
        if (!fromConversation) {
            if (morePower) {
                SpaceMenuObject rename = new SpaceMenuObject(270, AppResources4.string.icon_compile, getContext().getString(AppResources4.string.space_file_rename));
                menuBottomView.addMenuObject(rename);
                SpaceMenuObject repath = new SpaceMenuObject(280, AppResources4.string.icon_move, getContext().getString(AppResources4.string.dt_cspace_move_to));
                menuBottomView.addMenuObject(repath);
                SpaceMenuObject delete = new SpaceMenuObject(330, AppResources4.string.icon_delete, getContext().getString(AppResources4.string.space_file_delete));
                menuBottomView.addMenuObject(delete);
                SpaceMenuObject fileInfo = new SpaceMenuObject(320, AppResources4.string.icon_doc, getContext().getString(AppResources4.string.cspace_menu_file_info));
                menuBottomView.addMenuObject(fileInfo);
            } else {
                SpaceMenuObject fileInfo = new SpaceMenuObject(320, AppResources4.string.icon_doc, getContext().getString(AppResources4.string.cspace_menu_file_info));
                menuBottomView.addMenuObject(fileInfo);
            }
            // The factory can return null for like and comment, so each result is checked and
            // skipped when absent.
            SpaceMenuObject like = SpaceMenuObjectFactory.create("action_file_like", 1, dentry);
            if (like != null) {
                menuBottomView.addMenuObject(like);
            }
            SpaceMenuObject comment = SpaceMenuObjectFactory.create("action_file_comment", 1, dentry);
            if (comment != null) {
                menuBottomView.addMenuObject(comment);
            }
            // History and send-link items are added by the factory only when it decides they apply
            // to this entry.
            SpaceMenuObjectFactory.genFileHistoryMenu(menuBottomView, dentry, 1);
            SpaceMenuObjectFactory.genSendFileLinkMenu(menuBottomView, spaceType, dentry, 1);
        }
    }

    /**
     * 根据解密状态更新界面
     *
     * @param decryptStatus 解密状态
     * @return 是否需要先下载再解密
     */
    public final boolean showDecryptStatus(int decryptStatus) {
        // Starts from a neutral state, with the overlay hidden and the menu enabled. Each branch
        // below then sets only what it needs.
        loadingView.setVisibility(GONE);
        menuBottomView.ennableMenuView(true);

        // 已解密且需要强制发送已读时，通知IM侧更新解密消息已读
        if (dentry.isCryptStatus() && forceSendRead) {
            // The fields are copied into locals first. The report needs a host activity, a
            // non-empty session id and a positive target id, and is skipped silently otherwise.
            Activity activity = hostActivity;
            String sessionId = this.sessionId;
            long targetId = this.targetId;
            if (activity != null && !TextUtils.isEmpty(sessionId) && targetId > 0) {
                IMInterface.getInstance().updateDecryptRead(sessionId, targetId, CallbackFactory.getInstance().newCallback(new CryptCallback(), DataCallback.class, activity));
            }
        }
        // The result stays true only in the last branch, where neither a preview nor a download
        // was started and the user must download first. Statuses 300 and 200 both return false.
        boolean showPreview = true;
        if (decryptStatus == 300) {
            // 解密中
            showPreview = false;
            // Status 300: the overlay shows decrypt progress and the menu is disabled, so no
            // action can race the decryption.
            loadingView.setVisibility(VISIBLE);
            menuBottomView.ennableMenuView(false);
            loadingText.setText(getContext().getString(AppResources4.string.dt_decrypt_progressing));
        } else if (decryptStatus == 200) {
            // 解密成功
            showImagePreview();
            showPreview = false;
        } else {
            tipText.setVisibility(VISIBLE);
            tipText.setText(dentry.getName());
            detailText.setVisibility(VISIBLE);
            iconView.setVisibility(VISIBLE);

            // Burn-after-reading images hide the menu unless mustShowDownload is set. Every other
            // case keeps the menu visible.
            if (burnChat && viewType == 0 && !mustShowDownload) {
                setVisibilityIfChanged(menuBottomView, View.GONE);
            } else {
                setVisibilityIfChanged(menuBottomView, View.VISIBLE);
            }
            actionButton.setVisibility(GONE);
            // Checks three cases in order. If a decrypted copy is on disk, the preview is shown.
            // If the encrypted file is fully downloaded for the entry's size, startDownload runs
            // the decryption. Otherwise the primary item becomes download and the method returns
            // true.
            if (isCryptReady(dentry)) {
                showImagePreview();
                showPreview = false;
            } else if (FileUtils.isFileComplete(dentry.getLocalUrl(), dentry.getSize())) {
                startDownload();
                showPreview = false;
            } else {
                if (viewType == 0) {
                    // On image pages download replaces save (40); on other pages it replaces open
                    // or play (30).
                    menuBottomView.replaceMenuView(40, downloadMenu);
                } else {
                    menuBottomView.replaceMenuView(30, downloadMenu);
                }
                detailText.setText(getContext().getString(AppResources4.string.dt_decrypt_download_decrypt_tips));
            }
        }
        return showPreview;
    }

    /**
     * Returns false for a null entry. Otherwise it needs the decrypt flag to be set and a file to
     * exist at the current entry's decrypted path.
     */
    private boolean isCryptReady(DentryModel entry) {
        return entry != null && entry.isCryptStatus() && FileUtils.fileExists(dentry.getCryptLocalUrl());
    }

    /**
     * 展示解密完成文件（含无法预览的提示）
     */
    public final void showImagePreview() {
        // Image pages swap the common layout for the zoomable image view. The image listener is
        // unregistered before it is registered, so it is never added twice.
        if (viewType == 0) {
            setVisibilityIfChanged(commonLayout, View.GONE);
            setVisibilityIfChanged(imageView, View.VISIBLE);
            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            magician.unregisterEventListener(imageEventListener);
            magician.registerEventListener(imageEventListener);
            String accessToken = AccountProvider.getInstance().getAccessToken(dentry.getAccountName());
            // The decrypted path is remembered, so load events for any other image URI are ignored
            // by imageEventListener.
            currentImageUrl = dentry.getCryptLocalUrl();
            // The extension check ignores case, so both "a.gif" and "a.GIF" take the first call.
            // Every other path takes the second call, which differs only in the mode number.
            if (!TextUtils.isEmpty(currentImageUrl) && currentImageUrl.toLowerCase().endsWith(".gif")) {
                magician.setImageDrawable(imageView, currentImageUrl, null, 2, false, false, null, CSpaceUtils.getDentryTokenHeader(accessToken));
            } else {
                magician.setImageDrawable(imageView, currentImageUrl, null, 6, false, false, null, CSpaceUtils.getDentryTokenHeader(accessToken));
            }
            // The download item (id 10) is replaced in place by save-to-phone.
            menuBottomView.replaceMenuView(10, saveToPhoneMenu);
        } else {
            // Non-image pages replace the download item (id 10) with the open or play item.
            menuBottomView.replaceMenuView(10, audioPlayMenu);
        }

        // The hint text is chosen from the extension: email, then video, then any other file.
        if (FileTypeUtils.isEmail(dentry.getExtension())) {
            detailText.setText(getContext().getString(AppResources4.string.dt_cspace_preview_look_eml));
        } else if(FileTypeUtils.isVideo(dentry.getExtension())){
            detailText.setText(getContext().getString(AppResources4.string.dt_cspace_decrypt_video_open_tip));
        } else {
            detailText.setText(getContext().getString(AppResources4.string.dt_cspace_decrypt_file_open_tip));
        }
        menuBottomView.ennableMenuView(true);
    }

    /**
     * Shows the entry name and the given message in the common layout, and hides the loading
     * overlay and the action button. The menu stays visible but disabled, except on voice pages,
     * where it is hidden.
     */
    public final void showError(String errMsg) {
        setVisibilityIfChanged(loadingView, View.GONE);
        setVisibilityIfChanged(commonLayout, View.VISIBLE);
        setVisibilityIfChanged(detailText, View.VISIBLE);
        setVisibilityIfChanged(tipText, View.VISIBLE);
        tipText.setText(dentry.getName());
        detailText.setText(errMsg);
        setVisibilityIfChanged(iconView, View.VISIBLE);
        if (viewType == 1) {
            setVisibilityIfChanged(menuBottomView, View.GONE);
        } else {
            setVisibilityIfChanged(menuBottomView, View.VISIBLE);
        }
        setVisibilityIfChanged(actionButton, View.GONE);
        menuBottomView.ennableMenuView(false);
    }

    public void setActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for voice events on every attach. The image listener is re-registered only if
        // an image was loaded earlier, which restores what detach removed.
        VoicePlayer.getInstance().addVoicePlayerListener(this);
        if (currentImageUrl != null) {
            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            magician.unregisterEventListener(imageEventListener);
            magician.registerEventListener(imageEventListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach removes this voice listener, releases the shared VoicePlayer and unregisters the
        // image listener.
        super.onDetachedFromWindow();
        VoicePlayer.getInstance().removeVoicePlayerListener(this);
        VoicePlayer.getInstance().release();
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).unregisterEventListener(imageEventListener);
    }

    /**
     * Switches the visible layout. Type 0 (image) shows the common layout with the encrypted-image
     * icon. Type 1 (voice) shows the audio layout and its duration label. Type 2 (file) shows the
     * common layout with an icon picked from the entry's name and extension. Any other value only
     * stores the type.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        switch (viewType) {
            case 0:
                iconView.setImageDrawable(getResources().getDrawable(AppResources4.drawable.cspace_encrypt_img_icon));
                setVisibilityIfChanged(commonLayout, View.VISIBLE);
                setVisibilityIfChanged(audioLayout, View.GONE);
                break;
            case 1:
                setVisibilityIfChanged(commonLayout, View.GONE);
                setVisibilityIfChanged(audioLayout, View.VISIBLE);
                setVisibilityIfChanged(imageView, View.GONE);
                // Milliseconds become whole seconds through integer division; for example,
                // audioDuration 15500 gives 15.
                audioProgressText.setText(formatDuration(Long.valueOf(audioDuration).intValue() / 1000));
                break;
            case 2:
                setVisibilityIfChanged(commonLayout, View.VISIBLE);
                setVisibilityIfChanged(audioLayout, View.GONE);
                setVisibilityIfChanged(imageView, View.GONE);
                int iconRes = FileTypeUtils.getFileIconResId(dentry.getName(), dentry.getExtension());
                iconView.setImageDrawable(getResources().getDrawable(iconRes));
                break;
            default:
        }
    }

    /**
     * Picks one of three strings. Exactly 60 seconds gets the long form, 10 or more the normal
     * form, and anything below 10 the short form; for example, 7 gives short and 45 gives normal.
     */
    public String formatDuration(int seconds) {
        return seconds == 60 ? getContext().getString(AppResources4.string.voice_record_duration_long) : (seconds > 9 ? getContext().getString(AppResources4.string.voice_record_duration, seconds) : getContext().getString(AppResources4.string.voice_record_duration_short, seconds));
    }

    private void updateVoiceState(int playstate, int progress) {
        // The stored state is what the play button reads. State 3 therefore also counts as playing
        // there, and a tap during progress stops playback.
        this.voiceState = playstate;
        VoicePlayer voice = VoicePlayer.getInstance();
        if (voice != null) {
            switch (playstate) {
                case 0:
                    audioOperateIcon.setImageDrawable(getResources().getDrawable(AppResources4.drawable.ding_audio_icon_pause));
                    break;
                case 1:
                // Paused (1) and stopped (2) both show the play icon. State 3 only refreshes the
                // label and leaves the icon as it was.
                case 2:
                    audioOperateIcon.setImageDrawable(getResources().getDrawable(AppResources4.drawable.ding_audio_icon_play));
                    break;
                case 3:
                    // The played position (ms) is truncated to whole seconds. For example, 15500 shows
                    // 15.
                    audioProgressText.setText(formatDuration((int) (progress / 1000.0F)));
                    break;
            }
        }

    }

    private final OnClickListener audioClickListener = new OnClickListener() {
        public void onClick(View v) {
            VoicePlayer voice = VoicePlayer.getInstance();
            // Stopped (2) or paused (1) starts playback. Any other state stops it. A dirty entry
            // plays its local file; all others play the decrypted copy.
            if (voiceState == 2 || voiceState == 1) {
               voice.start(playingTarget, dentry.isDirty() ? dentry.getLocalUrl() : dentry.getCryptLocalUrl());

            } else {
                voice.stop();
            }
        }
    };

    /**
     * Opens the full-screen picture browser with this single entry and its burn flag, and hides
     * the browser's list button.
     */
    private final OnClickListener imageClickListener = new OnClickListener() {
        public void onClick(View v) {
            ArrayList<SpaceDo> dentries = new ArrayList<SpaceDo>();
            SpaceDo entry = ModelConvertTools.getSpaceDo(dentry);
            dentries.add(entry);
            PhotoObject[] photoObjects = new PhotoObject[1];
            photoObjects[0] = ModelConvertTools.getPhotoFromEncryptDentryModel(dentry, "decrypt pic for big");

            Bundle options = new Bundle();
            options.putBoolean("hide_list_button", true);
            options.putParcelableArrayList("dentry_list", dentries);
            options.putBoolean("burnChat", burnChat);
            MainModuleInterface.getInstance().nav2PicPreviewPage(hostActivity, options, true, false, photoObjects);
        }
    };
    /**
     * Attached to the action button only for the no-key decrypt error. A tap restarts download and
     * decryption.
     */
    final OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startDownload();
        }
    };

    /**
     * Events for any URI other than currentImageUrl are ignored. On error, the image is replaced
     * by the common layout, which shows a load-failed title and the loader's failure text.
     */
    ImageEventListener imageEventListener = new ImageEventListener() {
        @Override
        public void onError(int sourceType, String failureDesc, String imageUri, View container) {
            if (TextUtils.equals(imageUri, currentImageUrl)) {
                setVisibilityIfChanged(imageView, View.GONE);
                setVisibilityIfChanged(commonLayout, View.VISIBLE);
                setVisibilityIfChanged(audioLayout, View.GONE);
                setVisibilityIfChanged(iconView, View.VISIBLE);
                setVisibilityIfChanged(tipText, View.VISIBLE);
                setVisibilityIfChanged(detailText, View.VISIBLE);
                tipText.setText(getContext().getString(AppResources4.string.alm_load_failed));
                detailText.setText(failureDesc);
            }
        }

        @Override
        public void onImageProcessListener(int event, View container, String imageUri, long timeMillis) {
            if (TextUtils.equals(imageUri, currentImageUrl)) {
                // Event 2 shows the overlay with a wait message, event 3 hides it, and any other
                // event is ignored.
                if (event == 2) {
                    setVisibilityIfChanged(loadingView, VISIBLE);
                    loadingText.setText(getContext().getString(AppResources4.string.dt_mail_please_wait));
                } else if (event == 3) {
                    setVisibilityIfChanged(loadingView, GONE);
                }
            }
        }

        @Override
        public void onMemoryOverflow(long overflowSize, long overflowPhotoSize, String[] activityNames) {
            // ignore
        }

        @Override
        public void onDownloadProgressListener(View container, int percent, String imageUri) {
            //ignore
        }
    };
    /**
     * The decrypted path last handed to the image loader. It stays null until the first image
     * preview, which also tells onAttachedToWindow whether to re-register.
     */
    private String currentImageUrl;


    /**
     * Every voice callback drops events whose userData is null or not equal to playingTarget.
     * Error code 5 shows the file-not-exist toast, and any other code a generic playback failure
     * toast.
     */
    @Override
    public final void onError(Object userData, int err) {
        if (userData == null || !userData.equals(playingTarget)) {
            return;
        }
        if (5 == err) {
            DisplayUtils.showToast(AppResources4.string.audio_file_not_exist);
        } else {
            DisplayUtils.showToast(AppResources4.string.audio_play_failed);
        }
    }

    @Override
    public final void onStart(Object userData) {
        if (userData == null || !userData.equals(playingTarget)) {
            return;
        }
        updateVoiceState(0, 0);
    }

    @Override
    public final void onPause(Object userData) {
        if (userData == null || !userData.equals(playingTarget)) {
            return;
        }
        updateVoiceState(1, 0);
    }

    @Override
    public final void onProgress(Object userData, int progress, int duration) {
        if (userData == null || !userData.equals(playingTarget)) {
            return;
        }
        updateVoiceState(3, progress);
    }

    @Override
    public final void onStop(Object userData) {
        if (userData == null || !userData.equals(playingTarget)) {
            return;
        }
        updateVoiceState(2, 0);
    }

    @Override
    public final void onComplete(Object userData) {
        if (userData == null || !userData.equals(playingTarget)) {
            return;
        }
        updateVoiceState(2, 0);
    }

    @Override
    public final void onResume(Object userData) {
        if (userData == null || !userData.equals(playingTarget)) {
            return;
        }
        updateVoiceState(0, 0);
    }

    /**
     * Replaces the entry that every other method reads and hides the loading overlay. Other views
     * are left as they were until the next setViewType, bindMenu or status call.
     */
    public final void setDentryModel(DentryModel dentry) {
        this.dentry = dentry;
        setVisibilityIfChanged(loadingView, View.GONE);
    }

    /**
     * Tolerates a null view and skips the call when the view already has the requested visibility.
     */
    public static void setVisibilityIfChanged(View v, int visibility) {
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setMorePower(boolean morePower) {
        this.morePower = morePower;
    }

    public void setIsFromConversation(boolean fromConversation) {
        this.fromConversation = fromConversation;
    }

    public void setMustShowDownload(boolean mustShowDownload) {
        this.mustShowDownload = mustShowDownload;
    }

    public void setIsForceSendReadForTargetFile(boolean forceSendRead) {
        this.forceSendRead = forceSendRead;
    }

    /**
     * 开始下载
     */
    public final void startDownload() {
        // Without a network connection, only a toast is shown. Otherwise the menu shows the
        // download progress area with a pause item (id 20), the entry's upload status is set to 2,
        // and SpaceInterface downloads and decrypts the entry. The callback routes progress, the
        // result and errors back into this view.
        if (!DisplayUtils.isNetworkConnected((Context) hostActivity)) {
            DisplayUtils.showToast(AppResources4.string.network_no_connection);
        } else {
            if (pauseMenu == null) {
                pauseMenu = new SpaceMenuObject(20, AppResources4.string.icon_suspend, AppContextHolder.getInstance().getContext().getString(AppResources4.string.cspace_menu_download_pause));
            }
            menuBottomView.showDownloadExtendInfoView(dentry.getSize(), pauseMenu);
            dentry.setUploadStatus(2);
            DataCallback<String> callback = new DataCallback<String>() {
                @Override
                public void onProgress(Object progress, int percent) {
                    // CryptionDo progress marks the decrypt phase, so the overlay is shown and the
                    // menu disabled. DentryModel progress carries the downloaded byte count, which
                    // is copied onto the entry and fed to the progress area.
                    if (progress instanceof CryptionDo) {
                        loadingView.setVisibility(VISIBLE);
                        menuBottomView.ennableMenuView(false);
                        loadingText.setText(getContext().getString(AppResources4.string.dt_decrypt_progressing));
                    } else if (progress instanceof DentryModel) {
                        dentry.setDownloadedSize(((DentryModel)progress).getDownloadedSize());
                        menuBottomView.updateExtendInfoView(dentry.getDownloadedSize(), dentry.getSize());
                    }
                }

                @Override
                public void onDataReceived(String info) {
                    // The result string is the decrypted file path. The entry is marked decrypted
                    // before showDecryptStatus(200), so the preview and later isCryptReady checks
                    // see the new copy.
                    dentry.setCryptStatus(true);
                    dentry.setCryptLocalUrl(info);
                    loadingView.setVisibility(GONE);
                    menuBottomView.ennableMenuView(true);
                    menuBottomView.hiddenDownloadExtendInfoView();
                    showDecryptStatus(200);
                }


                @Override
                public void onException(String code, String reason) {
                    // Code 6000001 returns early and leaves the view as it is.
                    if (TextUtils.equals(code, "6000001")) {
                        return;
                    }
                    // Any other code switches to an error layout: size and menu hidden, encrypted
                    // icon shown, and a generic decrypt-error title.
                    sizeText.setVisibility(View.GONE);
                    setVisibilityIfChanged(loadingView, GONE);
                    setVisibilityIfChanged(menuBottomView, View.GONE);
                    iconView.setImageDrawable(getResources().getDrawable(AppResources4.drawable.cspace_encrypt_img_icon));
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(getContext().getString(AppResources4.string.dt_file_decrypt_error_common));
                    detailText.setVisibility(View.VISIBLE);
                    // Code -5 shows the no-key text and a retry button wired to
                    // retryClickListener. Code -3 shows a fixed message and hides the button. Any
                    // other code shows the reason as a toast, and the detail text is left
                    // unchanged.
                    if (TextUtils.equals(code, "-5")) {
                        detailText.setText(getContext().getString(AppResources4.string.dt_message_decrypt_error_no_key));
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(getContext().getString(AppResources4.string.dt_cspace_dentry_detail_encrypt_again));
                        actionButton.setOnClickListener(retryClickListener);
                    } else if (TextUtils.equals(code, "-3")) {
                        detailText.setText(getContext().getString(AppResources4.string.dt_file_decrypt_error_dismission));
                        actionButton.setVisibility(View.GONE);
                    } else {
                        DisplayUtils.showToastText(reason);
                    }
                }
            };
            // When a host activity is present, the callback is wrapped by CallbackFactory together
            // with that activity before it is handed over.
            if (hostActivity != null) {
                callback = CallbackFactory.getInstance().newCallback(callback, DataCallback.class, hostActivity);
            }
            // The entry is converted to a SpaceDo, because downloadAndDecrypt takes that model
            // rather than DentryModel.
            SpaceInterface.getInterfaceImpl().downloadAndDecrypt(ModelConvertTools.getSpaceDo(dentry), true, callback);
        }
    }
}
