/*
 * Serves as the abstract base for cloud-space file list screens. It reads the launch intent into
 * shared fields, builds toolbar actions and two toolbar-anchored popups, and routes list-fragment
 * callbacks (open, delete, rename, save, send, repath, create) to navigation, RPC calls and local
 * broadcasts. Subclasses supply changeMode and saveFileSuccess, and mCurrentFragment supplies the
 * items on screen. Background results come back through mHandler: message 1002 opens the photo
 * preview and 1001 passes saved entries to saveFileSuccess. Local broadcasts carry results out to
 * other screens and also close every open instance whose mode matches a cancel action.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.api.Aether;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.permission.compat.necessary.INecessaryPermissionDialogListener;
import com.alibaba.android.dingtalk.permission.compat.necessary.NecessaryStoragePermissionsManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.actionbar.DtToolbar;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceFileCategoryHelper;
import com.alibaba.dingtalk.cspace.SpaceIntentCache;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.SpacePhotoObjectsFetcher;
import com.alibaba.dingtalk.cspace.adapter.CSpaceAddMenuAdapter;
import com.alibaba.dingtalk.cspace.constants.SpaceConstants;
import com.alibaba.dingtalk.cspace.fragment.CSpaceListFragment;
import com.alibaba.dingtalk.cspace.fragment.CSpaceListFragmentListener;
import com.alibaba.dingtalk.cspace.functions.editname.SpaceCreateFileArgs;
import com.alibaba.dingtalk.cspace.functions.editname.SpaceCreateFolderArgs;
import com.alibaba.dingtalk.cspace.managers.CSpaceSaveErrorManager;
import com.alibaba.dingtalk.cspace.managers.CSpaceSendManager;
import com.alibaba.dingtalk.cspace.managers.SpaceCommonTransfer;
import com.alibaba.dingtalk.cspace.menus.SpaceOperationController;
import com.alibaba.dingtalk.cspace.model.AclSafeResultModel;
import com.alibaba.dingtalk.cspace.model.CsDentry;
import com.alibaba.dingtalk.cspace.model.CsOrg;
import com.alibaba.dingtalk.cspace.model.CsSpace;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.model.DentryListPageArgs;
import com.alibaba.dingtalk.cspace.model.FileCategoryParamModel;
import com.alibaba.dingtalk.cspace.model.GeneralFileModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.proxy.CSpaceListener;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceTokenRefreshUtil;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every method first asks AndroidInstantRuntime.support whether $ipChange handles its key. If it
 * does, the call and its arguments go to ipc$dispatch, whose result is returned where the method
 * has one, and the method's own body is skipped. The bodies described in the comments below run
 * only when no handler is installed.
 */
public abstract class SpaceBaseActivity extends DingtalkBaseActivity implements CSpaceListFragmentListener {
    /**
     * Cancel actions are sent through LocalBroadcastManager and matched by the literal strings in
     * registerLocalReceiver. Each instance finishes itself only when its mMode fits the action:
     * edit cancel with 2, repath cancel with 4, save cancel with 5 or 7, send cancel with 3.
     */
    public static final String ACTION_SPACE_EDIT_CANCEL = "space_action_edit_cancel";
    public static final String ACTION_SPACE_REPATH_CANCEL = "space_action_repath_cancel";
    public static final String ACTION_SPACE_SAVE_CANCEL = "space_action_save_cancel";
    public static final String ACTION_SPACE_SEND_CANCEL = "space_action_send_cancel";
    /**
     * Order values for add-popup entries (100 to 104) and, further down, for more-popup entries
     * (200 and 201). Each is passed as the second argument of a CSpaceAddMenuAdapter.Item built by
     * the addMenu* methods. Upload and ADD_MENU_ITEM_ORDER_FIRST share the value 100.
     */
    protected static final int ADD_MENU_ITEM_ORDER_CREATE_FOLDER = 101;
    protected static final int ADD_MENU_ITEM_ORDER_DOCX = 102;
    protected static final int ADD_MENU_ITEM_ORDER_FIRST = 100;
    protected static final int ADD_MENU_ITEM_ORDER_PPTX = 104;
    protected static final int ADD_MENU_ITEM_ORDER_UPLOAD = 100;
    protected static final int ADD_MENU_ITEM_ORDER_XLSX = 103;
    /**
     * Menu item ids. handleMenuClick switches on the literal numbers, so a change here needs the
     * matching case changed too. The addMenu* helpers in this class create ids 1, 2, 9, 10, 11,
     * 15, 16, 26 to 29 and 31 to 33.
     */
    public static final int MENU_ITEM_ACL_SETTING = 30;
    public static final int MENU_ITEM_ADD = 26;
    public static final int MENU_ITEM_ADD_DOCX = 27;
    public static final int MENU_ITEM_ADD_PPTX = 29;
    public static final int MENU_ITEM_ADD_XLSX = 28;
    public static final int MENU_ITEM_CREATE_FOLDER = 2;
    public static final int MENU_ITEM_CREATE_SHARE_FOLDER = 13;
    public static final int MENU_ITEM_EDIT_CANCEL = 5;
    public static final int MENU_ITEM_FEED_BACK = 25;
    public static final int MENU_ITEM_MORE = 31;
    public static final int MENU_ITEM_MORE_CATEGORY = 32;
    public static final int MENU_ITEM_MORE_MULTI_SELECT = 33;
    /**
     * Order within the toolbar Menu; every menu.add call in this class uses order 1.
     */
    protected static final int MENU_ITEM_ORDER_ADD = 1;
    protected static final int MENU_ITEM_ORDER_FIRST = 0;
    public static final int MENU_ITEM_REPATH_CANCEL = 6;
    public static final int MENU_ITEM_SAVE_CANCEL = 7;
    public static final int MENU_ITEM_SEARCH = 11;
    public static final int MENU_ITEM_SELECT = 3;
    public static final int MENU_ITEM_SELECT_ALL = 15;
    public static final int MENU_ITEM_SELECT_CANCEL = 8;
    public static final int MENU_ITEM_SEND_CANCEL = 4;
    public static final int MENU_ITEM_SETTING = 14;
    public static final int MENU_ITEM_SORT_LETTER = 10;
    public static final int MENU_ITEM_SORT_TIME = 9;
    public static final int MENU_ITEM_TRY = 12;
    public static final int MENU_ITEM_UN_SELECT_ALL = 16;
    public static final int MENU_ITEM_UPLOAD = 1;
    /**
     * Operation codes recorded by startModifyDentry: the success callback of createFile records
     * 200 and that of createFolder records 201.
     */
    public static final int MODIFY_OPERATION_CREATE_FILE = 200;
    public static final int MODIFY_OPERATION_CREATE_FOLDER = 201;
    protected static final int MODIFY_OPERATION_FIRST = 200;
    protected static final int MORE_MENU_ITEM_ORDER_CATEGORY = 200;
    protected static final int MORE_MENU_ITEM_ORDER_FIRST = 200;
    protected static final int MORE_MENU_ITEM_ORDER_MULTI_SELECT = 201;
    /**
     * Same value as the 1001 message that saveListener posts and that mHandler turns into a
     * saveFileSuccess call.
     */
    protected static final int SAVE_FILE_SUCCESS = 1001;
    /**
     * Equals the 30 that showUploadMenuDialog passes as the album count and the file-picker limit,
     * though those calls use the literal rather than this constant.
     */
    public static final int SPACE_UPLOAD_MAX_NUMBER = 30;
    public static final String TAG = "SpaceBaseActivity";
    private static transient IpChange $ipChange;
    /**
     * Image entries collected on a worker thread by previewPhotoList, kept in the same order as
     * photoObjects. The 1002 branch of mHandler writes both into SpaceIntentCache before opening
     * the preview.
     */
    private ArrayList<DentryModel> dentryModels;
    /**
     * Set once the 1002 branch has written the preview caches. onDestroy removes the cache entry
     * for the current space and path only when this is true.
     */
    private boolean hasPhotoCache;
    /**
     * Non-null while registered. registerLocalReceiver returns early when it is set, and onDestroy
     * unregisters it and sets it back to null.
     */
    private BroadcastReceiver broadcastReceiver;
    protected ListPopupWindow mAddMenu;
    protected CSpaceAddMenuAdapter mAddMenuAdapter;
    /**
     * Auth flag from the intent or from the current dentry; createFolder passes it to the
     * create-folder page.
     */
    protected String mAuthFlag;
    protected ArrayList<GeneralFileModel> mBatchSaveFileList;
    protected String mCid;
    /**
     * mCurrentDentry, mCurrentFolderId, mCurrentPath and mCurrentSpaceId describe the folder on
     * screen. handleIntent fills them from extras and refreshDentryListArgs overwrites them from a
     * CsDentry. Uploads, file and folder creation and the preview cache key all read them.
     */
    protected DentryModel mCurrentDentry;
    protected String mCurrentFolderId;
    protected CSpaceListFragment mCurrentFragment;
    protected String mCurrentPath;
    protected String mCurrentSpaceId;
    /**
     * Scope for select all and unselect all: handleMenuClick sets 6 for id 15 and 7 for id 16 and
     * then calls updateEditType. handleIntent starts it at 7.
     */
    protected int mEditType;
    protected SpaceFileSendParam mFileSendParam;
    protected boolean mFromConversation;
    protected Handler mHandler;
    protected boolean mIsPublic;
    /**
     * Screen mode, 1 when the intent has none. The code branches on 2 (selection, left through
     * changeMode(1) by back and home), 3 (send, with the read-only check for public-area folders),
     * 4 (repath), 5 and 7 (save) and 6 (no upload entry in the add popup).
     */
    protected int mMode;
    /**
     * Entry being created or changed. startModifyDentry and the file-create broadcast set it;
     * finishModifyDentry clears it.
     */
    protected DentryModel mModifiedDentry;
    protected int mModifyOperation;
    protected ListPopupWindow mMoreMenu;
    protected CSpaceAddMenuAdapter mMoreMenuAdapter;
    protected long mOrgId;
    protected ArrayList<DentryModel> mRePathList;
    protected String mSaveFilePath;
    /**
     * Entries saved by saveListener and read when message 1001 reaches mHandler. Only a non-empty
     * result replaces it.
     */
    protected List<DentryModel> mSavedModels;
    protected long mSearchOrgId;
    /**
     * Search scope stored by addMenuSearch when the search action is added.
     */
    protected int mSearchType;
    /**
     * Role within the space. handleIntent reads it for space type 6 and refreshDentryListArgs
     * takes it from the space. previewPhotoList zeroes each photo's uid in cooperation spaces when
     * it is 102 or 103.
     */
    protected int mShareRole;
    protected String mSpaceSendAction;
    protected String mSpaceStatisticKey;
    protected String mSpaceStatisticSrc;
    protected int mSpaceType;
    /**
     * When true, picked images and files first trigger a dialog asking whether to notify (skipped
     * for space type 6). mIsSpaceAdmin stays true unless the intent or page args say otherwise.
     */
    protected boolean mShowUploadDialog = false;
    protected boolean mOrgShareVisible = true;
    protected boolean mShowRecentTab = false;
    protected boolean mIsSpaceAdmin = true;
    /**
     * Set by savePath when the download URL ends with the mail or isv marker, and read by
     * saveComplete to log a statistic or return the saved entries. Nothing in this class resets
     * them, so they stay set for later saves from the same instance.
     */
    private boolean fromMail = false;
    private boolean fromIsv = false;
    /**
     * Photos matching dentryModels one to one, and the photo whose origin URL matches the tapped
     * entry. The preview opens at currentPhoto.
     */
    private PhotoObject[] photoObjects;
    private PhotoObject currentPhoto = null;
    /**
     * Entries for the add and more popups keyed by menu item id, so putting the same id again
     * replaces the first entry. The popups are built from values(), and a HashMap keeps no
     * insertion order.
     */
    protected final Map<Integer, CSpaceAddMenuAdapter.Item> mAddMenuItemMap = new HashMap();
    protected final Map<Integer, CSpaceAddMenuAdapter.Item> mMoreMenuItemMap = new HashMap();
    /**
     * True from startModifyDentry until finishModifyDentry; read through isModifyingDentry.
     */
    protected final AtomicBoolean mIsModifyingDentry = new AtomicBoolean(false);
    /**
     * Answers of checkPublicAreaFolderReadOnly keyed by the space-and-file key, kept for the life
     * of this activity. Only successful answers are stored, so a failed check is asked again next
     * time.
     */
    private final Map<String, Boolean> readOnlyCache = new ConcurrentHashMap();
    /**
     * Placeholder values until registerLocalReceiver replaces them with per-instance action names,
     * which the pickers send back as the broadcast action.
     */
    private String imgPickerAction = "img_picker";
    private String filePickerAction = "file_picker";

    /**
     * Opens the picture preview with only this entry; openFile uses it when the fragment holds no
     * items. The bundle carries the entry as a one-item SpaceDo list and hides the list button.
     * is_space_admin is true when either mIsSpaceAdmin or hasPermission is set. A null entry does
     * nothing.
     */
    private void previewSinglePhoto(DentryModel dentryModel, boolean hasPermission) {
        IpChange ipChange = $ipChange;
        boolean support = AndroidInstantRuntime.support(ipChange, "25094");
        boolean isAdmin = false;
        if (support) {
            ipChange.ipc$dispatch("25094", new Object[]{this, dentryModel, Boolean.valueOf(hasPermission)});
        } else if (dentryModel == null) {
        } else {
            ArrayList arrayList = new ArrayList();
            arrayList.add(ModelConvertTools.getSpaceDo(dentryModel));
            PhotoObject[] photoObjectArr = {ModelConvertTools.getPhotoFromDentryModel(dentryModel, SpaceNavigator.getSpaceStatisticSrc(this.mFromConversation, this.mSpaceType))};
            Bundle bundle = new Bundle();
            bundle.putBoolean("hide_list_button", true);
            bundle.putParcelableArrayList("dentry_list", arrayList);
            if (this.mIsSpaceAdmin || hasPermission) {
                isAdmin = true;
            }
            bundle.putBoolean("is_space_admin", isAdmin);
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(this, bundle, true, true, photoObjectArr);
        }
    }

    /**
     * Opens a dentry list page for a soft entry, keyed by the entry's own space id and server id
     * rather than this screen's. Mode, repath list, save path, batch list and send parameters go
     * along, so a repath, save or send in progress carries into the new page. Admin rights come
     * from isAdminForDentry.
     */
    private void navToSoftDentryList(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25004")) {
            ipChange.ipc$dispatch("25004", new Object[]{this, dentryModel});
        } else if (dentryModel == null) {
        } else {
            DentryListPageArgs create = DentryListPageArgs.create();
            create.setSpaceId(dentryModel.getSpaceId());
            create.setDentryId(dentryModel.getServerId());
            create.setMode(this.mMode);
            create.setAdmin(isAdminForDentry(dentryModel));
            create.setFromConversation(this.mFromConversation);
            create.setShowUploadRemindDialog(this.mShowUploadDialog);
            create.setRePathDentryList(this.mRePathList);
            create.setSaveFilePath(this.mSaveFilePath);
            create.setBatchSaveFileList(this.mBatchSaveFileList);
            create.setFileSendParam(this.mFileSendParam);
            SpaceNavigator.navToDentryList(this, create, true, null);
        }
    }

    /**
     * Collects the images of the current list in the background and opens the preview at the given one.
     */
    private void previewPhotoList(final DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25033")) {
            ipChange.ipc$dispatch("25033", new Object[]{this, dentryModel});
        } else if (dentryModel != null) {
            CSpaceListFragment cSpaceListFragment = this.mCurrentFragment;
            if (cSpaceListFragment != null && cSpaceListFragment.getDentryModel() != null) {
                // The loading dialog appears after 500 ms; the 1002 branch of mHandler dismisses
                // it once the photo list is built.
                showLoadingDialogDelay(500L);
                Aether.getThreadPool().start(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        boolean found = false;
                        if (AndroidInstantRuntime.support(ipChange2, "21202")) {
                            ipChange2.ipc$dispatch("21202", new Object[]{this});
                            return;
                        }
                        // Copies the fragment's list so the worker thread loops over its own
                        // snapshot instead of the fragment's list.
                        List<DentryModel> currentList = new ArrayList<>(SpaceBaseActivity.this.mCurrentFragment.getDentryModel());
                        List<PhotoObject> photoList = new ArrayList<>(currentList.size());
                        SpaceBaseActivity.this.dentryModels = new ArrayList<>(currentList.size());
                        SpaceBaseActivity spaceBaseActivity = SpaceBaseActivity.this;
                        String spaceStatisticSrc = SpaceNavigator.getSpaceStatisticSrc(spaceBaseActivity.mFromConversation, SpaceBaseActivity.this.mSpaceType);
                        String dentryOriginUrl = CSpaceUtils.getDentryOriginUrl(dentryModel);
                        for (DentryModel item : currentList) {
                            // An item counts as an image when it is a file and either its name and
                            // extension map to the file_pic_36 icon or its content type is image.
                            // Folders and null items are skipped, so photo positions differ from
                            // list positions. A list of one folder and three files, two of them
                            // images, gives two photos and two dentryModels entries in the same
                            // order.
                            if (item != null && "file".equals(item.getType()) && (MimeUtils.getSmallFileIconByFileNameAndMineType(item.getName(), item.getExtension()) == R.drawable.file_pic_36 || "image".equals(item.getContentType()))) {
                                PhotoObject photoFromDentryModel = ModelConvertTools.getPhotoFromDentryModel(item, spaceStatisticSrc);
                                photoFromDentryModel.extension = new HashMap();
                                photoFromDentryModel.extension.put("favorite_enter_hide", "true");
                                photoFromDentryModel.extension.put("space_transfer_src", spaceStatisticSrc);
                                // In cooperation spaces with role 103 or 102 the photo's uid is
                                // set to 0; other roles keep the uid set by ModelConvertTools.
                                if (CSpaceType.isCooperation(SpaceBaseActivity.this.mSpaceType) && (SpaceBaseActivity.this.mShareRole == 103 || SpaceBaseActivity.this.mShareRole == 102)) {
                                    photoFromDentryModel.uid = 0L;
                                }
                                photoList.add(photoFromDentryModel);
                                SpaceBaseActivity.this.dentryModels.add(item);
                                // Only the first origin-URL match becomes currentPhoto. When
                                // nothing matches, currentPhoto keeps its earlier value, which is
                                // null before the first preview.
                                if (!found && TextUtils.equals(photoFromDentryModel.originUrl, dentryOriginUrl)) {
                                    SpaceBaseActivity.this.currentPhoto = photoFromDentryModel;
                                    found = true;
                                }
                            }
                        }
                        // The results go to the main thread as message 1002 on mHandler, which
                        // caches them and opens the preview.
                        SpaceBaseActivity.this.photoObjects = photoList.toArray(new PhotoObject[photoList.size()]);
                        Message obtainMessage = SpaceBaseActivity.this.mHandler.obtainMessage();
                        obtainMessage.what = 1002;
                        SpaceBaseActivity.this.mHandler.sendMessage(obtainMessage);
                    }
                });
            }
        }
    }

    /**
     * Copies a DentryListPageArgs over the values read from extras. refreshDentryListArgs runs
     * last, so the ids, path and admin flag from its CsDentry win over those set here. Null args
     * change nothing.
     */
    private void applyPageArgs(DentryListPageArgs dentryListPageArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25177")) {
            ipChange.ipc$dispatch("25177", new Object[]{this, dentryListPageArgs});
        } else if (dentryListPageArgs == null) {
        } else {
            this.mMode = dentryListPageArgs.getMode();
            this.mIsSpaceAdmin = dentryListPageArgs.isAdmin();
            this.mShowUploadDialog = dentryListPageArgs.isShowUploadRemindDialog();
            this.mFromConversation = dentryListPageArgs.isFromConversation();
            this.mSaveFilePath = dentryListPageArgs.getSaveFilePath();
            this.mBatchSaveFileList = dentryListPageArgs.getBatchSaveFileList();
            this.mRePathList = dentryListPageArgs.getRePathDentryList();
            this.mFileSendParam = dentryListPageArgs.getFileSendParam();
            this.mCurrentSpaceId = dentryListPageArgs.getSpaceId();
            this.mCurrentFolderId = dentryListPageArgs.getDentryId();
            refreshDentryListArgs(dentryListPageArgs.getCsDentry());
        }
    }

    /**
     * Sends the chosen entries under the action named by mFileSendParam, then clears
     * CSpaceSendManager and cancels the mode chooser for the current client id. Nothing is sent
     * without mFileSendParam.
     */
    private void broadcastSendList(ArrayList<SpaceDo> arrayList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25491")) {
            ipChange.ipc$dispatch("25491", new Object[]{this, arrayList});
        } else if (this.mFileSendParam == null) {
        } else {
            Intent intent = new Intent(this.mFileSendParam.getIntentAction());
            String spaceStatisticSrc = SpaceNavigator.getSpaceStatisticSrc(this.mFromConversation, this.mSpaceType);
            // Statistic extras are added only for a plain send, not a copy, and only when this
            // space type has a source name.
            if (!TextUtils.isEmpty(spaceStatisticSrc)) {
                SpaceFileSendParam spaceFileSendParam = this.mFileSendParam;
                if (spaceFileSendParam != null && !spaceFileSendParam.isCopy()) {
                    intent.putExtra("space_transfer_src", spaceStatisticSrc);
                    intent.putExtra("space_statistic_key", "space_chatbutton_space_click");
                }
            }
            intent.putParcelableArrayListExtra("msg_entity_list", arrayList);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
            CSpaceSendManager.getInstance().clear();
            CSpaceProxy.cancelModeChooser(SpaceNavigator.getClientId());
        }
    }

    /**
     * Shows the more popup anchored to the toolbar. Unlike showAddMenu, it rebuilds the item list
     * from mMoreMenuItemMap on every call and pushes it into the existing adapter, so
     * removeMenuMultiSelect or clearMoreMenuItems take effect on the next show. Building the popup
     * the first time needs a non-empty map and a visible toolbar.
     */
    private void showMoreMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25501")) {
            ipChange.ipc$dispatch("25501", new Object[]{this});
            return;
        }
        ArrayList arrayList = new ArrayList(this.mMoreMenuItemMap.size());
        for (CSpaceAddMenuAdapter.Item item : this.mMoreMenuItemMap.values()) {
            if (item != null) {
                arrayList.add(item);
            }
        }
        ListPopupWindow listPopupWindow = this.mMoreMenu;
        if (listPopupWindow != null) {
            this.mMoreMenuAdapter.setList(arrayList);
            this.mMoreMenu.show();
        } else if (this.mMoreMenuItemMap.isEmpty()) {
        } else {
            ViewGroup viewGroup = this.mToolbar;
            // The popup is built only while the toolbar exists and is VISIBLE, since it
            // anchors to the toolbar.
            if (viewGroup == null || viewGroup.getVisibility() != View.VISIBLE) {
                return;
            }
            this.mMoreMenuAdapter = new CSpaceAddMenuAdapter(this, arrayList);
            this.mMoreMenu = new ListPopupWindow(this, null, androidx.appcompat.R.attr.listPopupWindowStyle, R.style.DtTheme_Widget_ListPopupWindow);
            this.mMoreMenu.setAdapter(this.mMoreMenuAdapter);
            // A tap dismisses the popup first and forwards only enabled items to handleMenuClick;
            // the returned Boolean is ignored here.
            this.mMoreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21829")) {
                        ipChange2.ipc$dispatch("21829", new Object[]{this, adapterView, view, Integer.valueOf(position), Long.valueOf(id)});
                        return;
                    }
                    SpaceBaseActivity.this.mMoreMenu.dismiss();
                    CSpaceAddMenuAdapter.Item clickedItem = (CSpaceAddMenuAdapter.Item) adapterView.getItemAtPosition(position);
                    if (clickedItem != null && clickedItem.isEnable()) {
                        SpaceBaseActivity.this.handleMenuClick(clickedItem.getId());
                    }
                }
            });
            this.mMoreMenu.setModal(true);
            this.mMoreMenu.setAnchorView(this.mToolbar);
            // The popup is 200 dp wide and shifted right by the screen width minus that width,
            // which puts its right edge at the screen's right edge. At density 3 on a 1080 px
            // screen the width is 600 px and the offset 480. A height of -2 is WRAP_CONTENT.
            int dp2px = AndTools.dp2px(this, 200.0f);
            this.mMoreMenu.setWidth(dp2px);
            this.mMoreMenu.setHorizontalOffset(AndTools.getScreenWidth(this) - dp2px);
            this.mMoreMenu.setHeight(-2);
            this.mMoreMenu.show();
        }
    }

    /**
     * Builds a SpaceOperationController for one entry from this screen's space type, mode, space
     * id, org id and conversation flag plus the given admin, permission and read-only flags, then
     * shows its menu. Delete results go to the fragment's deleteSuccess, with false and the error
     * on failure. They are dropped once the activity is destroyed or when no fragment is attached.
     */
    private void showOperationMenu(DentryModel dentryModel, boolean hasPermission, boolean isAdmin, boolean readOnly) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25504")) {
            ipChange.ipc$dispatch("25504", new Object[]{this, dentryModel, Boolean.valueOf(hasPermission), Boolean.valueOf(isAdmin), Boolean.valueOf(readOnly)});
            return;
        }
        SpaceOperationController spaceOperationController = new SpaceOperationController(this.mSpaceType, this.mMode, isAdmin, hasPermission, this.mCurrentSpaceId, this.mOrgId, this.mFromConversation);
        spaceOperationController.setReadOnly(readOnly);
        spaceOperationController.setActivity(this);
        spaceOperationController.setDentryModel(dentryModel);
        // DoraemonTools.newCallback wraps the listener together with this activity; the body still
        // checks isDestroyed before it touches the fragment.
        spaceOperationController.setDeleteListener(DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Boolean result) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "21516")) {
                    ipChange2.ipc$dispatch("21516", new Object[]{this, result});
                } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this) || SpaceBaseActivity.this.mCurrentFragment == null) {
                } else {
                    SpaceBaseActivity.this.mCurrentFragment.deleteSuccess(result, null, null);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "21598")) {
                    ipChange2.ipc$dispatch("21598", new Object[]{this, errorCode, errorMsg});
                } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this) || SpaceBaseActivity.this.mCurrentFragment == null) {
                } else {
                    SpaceBaseActivity.this.mCurrentFragment.deleteSuccess(false, errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "21667")) {
                    ipChange2.ipc$dispatch("21667", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        }, ApiEventListener.class, this));
        // The conversation id goes through ConversationUtils.fixConversationId with the entry
        // instead of being taken from mCid as is.
        spaceOperationController.setConversationId(ConversationUtils.fixConversationId(this.mCid, dentryModel));
        // Edit-lock details come from the fragment's extension model for the entry's server id.
        // Without a fragment or a model the controller gets no lock info.
        CSpaceListFragment cSpaceListFragment = this.mCurrentFragment;
        if (cSpaceListFragment != null) {
            DentryExtModel dentryExtModel = cSpaceListFragment.getDentryExtModel(dentryModel.getServerId());
            if (dentryExtModel != null) {
                spaceOperationController.setEditLockInfo(dentryExtModel.getEditor(), dentryExtModel.canReleaseEditLock());
            }
        }
        spaceOperationController.showOperationMenu();
    }

    /**
     * In cooperation spaces the admin flag comes from the entry's auth flag when ACL is enabled
     * for the current space, and from mIsSpaceAdmin otherwise. Read-only is always false on this
     * path.
     */
    private void showCooperationOperationMenu(DentryModel dentryModel, boolean hasPermission) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25737")) {
            ipChange.ipc$dispatch("25737", new Object[]{this, dentryModel, Boolean.valueOf(hasPermission)});
        } else if (dentryModel == null) {
        } else {
            if (SpaceAclUtil.getInstance().aclEnableForSpace(this.mCurrentSpaceId)) {
                showOperationMenu(dentryModel, hasPermission, SpaceAclUtil.getInstance().isAclAdmin(dentryModel.getAuthFlag()), false);
            } else {
                showOperationMenu(dentryModel, hasPermission, this.mIsSpaceAdmin, false);
            }
        }
    }

    /**
     * For public-area entries the admin flag always comes from the entry's auth flag. A file takes
     * its read-only state from the auth flag's readOnly right away. A folder asks
     * checkPublicAreaFolderReadOnly first, so its menu appears only after that answer, or the
     * cached one, arrives.
     */
    private void showPublicAreaOperationMenu(final DentryModel dentryModel, final boolean hasPermission) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25769")) {
            ipChange.ipc$dispatch("25769", new Object[]{this, dentryModel, Boolean.valueOf(hasPermission)});
        } else if (dentryModel == null) {
        } else {
            final boolean isAclAdmin = SpaceAclUtil.getInstance().isAclAdmin(dentryModel.getAuthFlag());
            if (FileUtils.isDentryFile(dentryModel)) {
                showOperationMenu(dentryModel, hasPermission, isAclAdmin, SpaceAclUtil.getInstance().checkAuth(dentryModel.getAuthFlag(), "readOnly"));
            } else {
                ApiEventListener listener = DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(Boolean result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "21357")) {
                            ipChange2.ipc$dispatch("21357", new Object[]{this, result});
                        } else if (result == null) {
                            // A null answer is treated as an error, and onException below still
                            // shows the menu.
                            onException("null result", SpaceBaseActivity.this.getString(R.string.dt_cspace_fail_tip));
                        } else {
                            SpaceBaseActivity.this.showOperationMenu(dentryModel, hasPermission, isAclAdmin, ConvertVoUtil.convertBoolean(result));
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "21377")) {
                            ipChange2.ipc$dispatch("21377", new Object[]{this, errorCode, errorMsg});
                        } else {
                            // On failure the menu is still shown, with the folder treated as
                            // writable.
                            SpaceBaseActivity.this.showOperationMenu(dentryModel, hasPermission, isAclAdmin, false);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "21385")) {
                            ipChange2.ipc$dispatch("21385", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                }, ApiEventListener.class, this);
                checkPublicAreaFolderReadOnly(dentryModel.getSpaceId(), dentryModel.getServerId(), listener);
            }
        }
    }

    /**
     * Saves the sort type under pref_space_sort_type and invalidates the options menu so
     * addMenuSort swaps its label. It then asks the current fragment, if any, to re-sort.
     */
    private void changeSortType(int sortType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25965")) {
            ipChange.ipc$dispatch("25965", new Object[]{this, Integer.valueOf(sortType)});
            return;
        }
        PreferenceUtils.setInt(this, "pref_space_sort_type", sortType);
        supportInvalidateOptionsMenu();
        CSpaceListFragment cSpaceListFragment = this.mCurrentFragment;
        if (cSpaceListFragment != null) {
            cSpaceListFragment.updateSortType(sortType);
        }
    }

    /**
     * Uploads picked images into the current space and path once confirmUploadNetwork answers; a
     * null or empty list does nothing. notifyUser only decides whether local image paths reach
     * CSpaceSendManager, while sendOrigin is passed as the string true or false.
     */
    private void uploadPictures(final ArrayList<String> pictureList, final boolean notifyUser, final boolean sendOrigin, final List<String> originUrls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26082")) {
            ipChange.ipc$dispatch("26082", new Object[]{this, pictureList, Boolean.valueOf(notifyUser), Boolean.valueOf(sendOrigin), originUrls});
        } else if (pictureList != null && !pictureList.isEmpty()) {
            confirmUploadNetwork(new ApiEventListener<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Boolean result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "22626")) {
                        ipChange2.ipc$dispatch("22626", new Object[]{this, result});
                    } else if (!ActivityUtils.isDestroyed(SpaceBaseActivity.this)) {
                        // The network answer is passed negated here, whereas uploadFiles passes it
                        // through convertBoolean unchanged. Image size limits come from
                        // CSpaceUtils, and results arrive in saveListener.
                        CSpaceProxy.newInstance(SpaceNavigator.getClientId()).saveFile2DB(pictureList, SpaceBaseActivity.this.mCurrentSpaceId, SpaceBaseActivity.this.mCurrentPath, sendOrigin ? "true" : "false", SpaceBaseActivity.this.saveListener, !result.booleanValue(), ConversationUtils.fixConversationId(SpaceBaseActivity.this.mCid, SpaceBaseActivity.this.mCurrentDentry), SpaceBaseActivity.this.mOrgId, originUrls, CSpaceUtils.getSaveImageThreshold(SpaceBaseActivity.this), CSpaceUtils.getSaveMaxWidthOrHeight(SpaceBaseActivity.this));
                        // When notifyUser is false an empty list is still set, which replaces any
                        // paths CSpaceSendManager held before.
                        LinkedList<String> imagePathList = new LinkedList<>();
                        if (notifyUser) {
                            for (String picture : pictureList) {
                                imagePathList.add(FileUtil.getLocalImgFilePath(picture));
                            }
                        }
                        CSpaceSendManager.getInstance().setImagePathList(imagePathList);
                        SpaceBaseActivity.this.traceUploadSuccess(pictureList.size());
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "22637")) {
                        ipChange2.ipc$dispatch("22637", new Object[]{this, errorCode, errorMsg});
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "22645")) {
                        ipChange2.ipc$dispatch("22645", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            });
        }
    }

    /**
     * Logs one upload-success event with the source type and the count as text, so three files log
     * num 3. Nothing is logged when this space type has no statistic source.
     */
    final void traceUploadSuccess(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26141")) {
            ipChange.ipc$dispatch("26141", new Object[]{this, Integer.valueOf(count)});
            return;
        }
        String spaceStatisticSrc = SpaceNavigator.getSpaceStatisticSrc(this.mFromConversation, this.mSpaceType);
        if (!TextUtils.isEmpty(spaceStatisticSrc)) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("type", spaceStatisticSrc);
            hashMap.put("num", Integer.toString(count));
            DoraemonTools.getStatistics().ctrlClicked("space_upload_success_click", hashMap);
        }
    }

    /**
     * Uploads picked file URIs into the current space and path after the network prompt; a null or
     * empty list does nothing. notifyUser becomes the string argument true or false, the network
     * answer goes through ConvertVoUtil.convertBoolean, and the success event is logged before the
     * upload call.
     */
    private void uploadFiles(final ArrayList<Uri> fileList, final boolean notifyUser) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26153")) {
            ipChange.ipc$dispatch("26153", new Object[]{this, fileList, Boolean.valueOf(notifyUser)});
        } else if (fileList != null && fileList.size() > 0) {
            confirmUploadNetwork(new ApiEventListener<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Boolean result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "22626")) {
                        ipChange2.ipc$dispatch("22626", new Object[]{this, result});
                        return;
                    }
                    SpaceBaseActivity.this.traceUploadSuccess(fileList.size());
                    CSpaceProxy.newInstance(SpaceNavigator.getClientId()).saveFile2DB(fileList, SpaceBaseActivity.this.mCurrentSpaceId, SpaceBaseActivity.this.mCurrentPath, notifyUser ? "true" : "false", SpaceBaseActivity.this.saveListener, ConvertVoUtil.convertBoolean(result));
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "22637")) {
                        ipChange2.ipc$dispatch("22637", new Object[]{this, errorCode, errorMsg});
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "22645")) {
                        ipChange2.ipc$dispatch("22645", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            });
        }
    }

    /**
     * Opens the category bottom sheet and, on a choice, navigates to that category with the same
     * parameter model. getCategoryParam returns null in this class, so here the method returns at
     * once unless getCategoryParam is overridden.
     */
    private void showCategoryDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22861")) {
            ipChange.ipc$dispatch("22861", new Object[]{this});
            return;
        }
        final FileCategoryParamModel categoryParam = getCategoryParam();
        if (categoryParam == null) {
            return;
        }
        SpaceFileCategoryHelper.instance().showCategoryBottomDialog(this, new SpaceFileCategoryHelper.OnFileCategorySelectedCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onCategorySelected(SpaceFileCategoryHelper.Category category) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "21823")) {
                    ipChange2.ipc$dispatch("21823", new Object[]{this, category});
                } else {
                    SpaceFileCategoryHelper.instance().navToCategoryPage(SpaceBaseActivity.this, category, categoryParam);
                }
            }
        });
    }

    /**
     * Asks before uploading over a mobile network; the listener gets false when the user confirms the
     * upload on the mobile network and true otherwise.
     */
    private void confirmUploadNetwork(final ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22864")) {
            ipChange.ipc$dispatch("22864", new Object[]{this, apiEventListener});
        } else if (AndTools.isNetworkAvailable(this) && !AndTools.isWifi(this)) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
            // Both buttons call the listener, so the upload callbacks run whichever one is pressed
            // and only the flag differs. Closing the dialog without a button calls nothing.
            builder.setMessage(R.string.dt_cspace_upload_network_tip).setPositiveButton(R.string.dt_cspace_upload_network_ok, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "20616")) {
                        ipChange2.ipc$dispatch("20616", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        return;
                    }
                    ApiEventListener listener = apiEventListener;
                    if (listener != null) {
                        listener.onDataReceived(Boolean.FALSE);
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "20403")) {
                        ipChange2.ipc$dispatch("20403", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        return;
                    }
                    ApiEventListener listener = apiEventListener;
                    if (listener != null) {
                        listener.onDataReceived(Boolean.TRUE);
                    }
                }
            });
            builder.show();
        } else if (apiEventListener != null) {
            apiEventListener.onDataReceived(Boolean.TRUE);
        }
    }

    /**
     * Reads the saved sort type and falls back to getDefaultSortType, which is 1. changeSortType
     * only ever stores 3 or 1.
     */
    private int getSortType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "23627") ? ((Integer) ipChange.ipc$dispatch("23627", new Object[]{this})).intValue() : PreferenceUtils.getInt(this, "pref_space_sort_type", Integer.valueOf(getDefaultSortType()));
    }

    /**
     * Registers one local receiver per instance for picker results, the four cancel actions,
     * re-login and file creation. Picker actions are built from getTag and the current time in
     * milliseconds, such as SpaceBaseActivity_img_ followed by the millis, so results meant for
     * another open instance don't match this one.
     */
    private void registerLocalReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24044")) {
            ipChange.ipc$dispatch("24044", new Object[]{this});
            return;
        }
        // Prevents a second registration, which would also replace the picker action names already
        // handed to a picker.
        if (this.broadcastReceiver != null) {
            return;
        }
        String valueOf = String.valueOf(System.currentTimeMillis());
        this.imgPickerAction = StringUtils.getAppendString(getTag(), "_img_", valueOf);
        this.filePickerAction = StringUtils.getAppendString(getTag(), "_file_", valueOf);
        this.broadcastReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, final Intent intent) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "22436")) {
                    ipChange2.ipc$dispatch("22436", new Object[]{this, context, intent});
                } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this) || intent == null) {
                } else {
                    // Broadcasts that arrive after destruction or with a null intent are ignored
                    // before this point.
                    String action = intent.getAction();
                    if (SpaceBaseActivity.this.imgPickerAction.equals(action)) {
                        // Original URLs are collected only when originals were not requested and
                        // the result list has as many items as the id list, so item i of
                        // originUrls belongs to picture i. In every other case null is passed on.
                        final ArrayList<String> pictureIds = intent.getStringArrayListExtra("choose_picture_ids");
                        final boolean sendOrigin = intent.getBooleanExtra("send_origin_picture", false);
                        ArrayList<String> urls = null;
                        if (!sendOrigin) {
                            List<PhotoPickResult> results = (List<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                            if (results != null && pictureIds != null && results.size() == pictureIds.size()) {
                                urls = new ArrayList<>();
                                for (PhotoPickResult result : results) {
                                    urls.add(result.originUrl);
                                }
                            }
                        }
                        final ArrayList<String> originUrls = urls;
                        // With mShowUploadDialog set and a space type other than 6, the user
                        // chooses whether to notify the conversation. Both buttons upload: the
                        // negative one with notify true, the positive one with notify false.
                        // Without the dialog, images upload without notification.
                        if (SpaceBaseActivity.this.mShowUploadDialog && SpaceBaseActivity.this.mSpaceType != 6) {
                            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(SpaceBaseActivity.this);
                            builder.setTitle(R.string.dt_space_upload_conversation_notify_title);
                            builder.setMessage(R.string.dt_space_upload_conversation_notify_des);
                            builder.setNegativeButton(R.string.dt_space_upload_conversation_notify_sure, new DialogInterface.OnClickListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    IpChange ipChange3 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange3, "22218")) {
                                        ipChange3.ipc$dispatch("22218", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                                        return;
                                    }
                                    DoraemonTools.getStatistics().ctrlClicked("cspace_doc_upload_notice");
                                    SpaceBaseActivity.this.uploadPictures(pictureIds, true, sendOrigin, originUrls);
                                }
                            });
                            builder.setPositiveButton(R.string.dt_space_upload_conversation_notify_cancel, new DialogInterface.OnClickListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    IpChange ipChange3 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange3, "22237")) {
                                        ipChange3.ipc$dispatch("22237", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                                        return;
                                    }
                                    DoraemonTools.getStatistics().ctrlClicked("cspace_doc_upload_no_notice");
                                    SpaceBaseActivity.this.uploadPictures(pictureIds, false, sendOrigin, originUrls);
                                }
                            });
                            builder.show();
                            // Returns so the plain upload below does not also run while the dialog
                            // waits for a choice.
                            return;
                        }
                        SpaceBaseActivity.this.uploadPictures(pictureIds, false, sendOrigin, originUrls);
                    } else if (SpaceBaseActivity.this.filePickerAction.equals(action)) {
                        // The file branch mirrors the image branch and passes the notify choice to
                        // uploadFiles.
                        final ArrayList<Uri> parcelableArrayListExtra = intent.getParcelableArrayListExtra("choose_files_uris");
                        if (SpaceBaseActivity.this.mShowUploadDialog && SpaceBaseActivity.this.mSpaceType != 6) {
                            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(SpaceBaseActivity.this);
                            builder.setTitle(R.string.dt_space_upload_conversation_notify_title);
                            builder.setMessage(R.string.dt_space_upload_conversation_notify_des);
                            builder.setNegativeButton(R.string.dt_space_upload_conversation_notify_sure, new DialogInterface.OnClickListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    IpChange ipChange3 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange3, "22311")) {
                                        ipChange3.ipc$dispatch("22311", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                                        return;
                                    }
                                    DoraemonTools.getStatistics().ctrlClicked("cspace_doc_upload_notice");
                                    SpaceBaseActivity.this.uploadFiles(parcelableArrayListExtra, true);
                                }
                            });
                            builder.setPositiveButton(R.string.dt_space_upload_conversation_notify_cancel, new DialogInterface.OnClickListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    IpChange ipChange3 = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange3, "22423")) {
                                        ipChange3.ipc$dispatch("22423", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                                        return;
                                    }
                                    DoraemonTools.getStatistics().ctrlClicked("cspace_doc_upload_no_notice");
                                    SpaceBaseActivity.this.uploadFiles(parcelableArrayListExtra, false);
                                }
                            });
                            builder.show();
                            return;
                        }
                        SpaceBaseActivity.this.uploadFiles(parcelableArrayListExtra, false);
                    } else if ("space_action_edit_cancel".equals(action) && SpaceBaseActivity.this.mMode == 2) {
                        SpaceBaseActivity.this.finish();
                    } else if ("space_action_repath_cancel".equals(action) && SpaceBaseActivity.this.mMode == 4) {
                        SpaceBaseActivity.this.finish();
                    } else if ("space_action_save_cancel".equals(action) && (SpaceBaseActivity.this.mMode == 5 || SpaceBaseActivity.this.mMode == 7)) {
                        SpaceBaseActivity.this.finish();
                    } else if ("space_action_send_cancel".equals(action) && SpaceBaseActivity.this.mMode == 3) {
                        SpaceBaseActivity.this.finish();
                    } else if (TextUtils.equals("com.alibaba.alimei_sdk.RELOGIN_ACTION", action)) {
                        // On re-login the event is traced and a new token is fetched for the
                        // account named in the intent.
                        TraceUtils.trace("CSpace", SpaceBaseActivity.TAG, CSpaceStatistics.getTraceDescription("sdkrelogin", "spacebase", "token invalid or token expired", null));
                        CSpaceTokenRefreshUtil.getTokenFromThroughLwp(intent.getStringExtra("accountName"), null);
                    } else if (TextUtils.equals("com.alibaba.dingtalk.space.file.create", action)) {
                        // A file-create broadcast records the entry as mModifiedDentry and calls
                        // updateAfterModifyDentry.
                        SpaceBaseActivity.this.mModifiedDentry = (DentryModel) intent.getParcelableExtra("dentry_model");
                        SpaceBaseActivity.this.updateAfterModifyDentry();
                    }
                }
            }
        };
        // Each handled action must also be added here; actions missing from the filter never reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(this.imgPickerAction);
        intentFilter.addAction(this.filePickerAction);
        intentFilter.addAction("space_action_edit_cancel");
        intentFilter.addAction("space_action_repath_cancel");
        intentFilter.addAction("space_action_save_cancel");
        intentFilter.addAction("space_action_send_cancel");
        intentFilter.addAction("com.alibaba.alimei_sdk.RELOGIN_ACTION");
        intentFilter.addAction("com.alibaba.dingtalk.space.file.create");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.broadcastReceiver, intentFilter);
    }

    /**
     * Sort type 1, used when no preference is saved.
     */
    private int getDefaultSortType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "23637") ? ((Integer) ipChange.ipc$dispatch("23637", new Object[]{this})).intValue() : 1;
    }

    /**
     * Public-area screens always take admin rights from the entry's auth flag, and cooperation
     * spaces do so only when ACL is enabled for the current space id. Every other case keeps
     * mIsSpaceAdmin. A null entry never counts as admin.
     */
    private boolean isAdminForDentry(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24098")) {
            return ((Boolean) ipChange.ipc$dispatch("24098", new Object[]{this, dentryModel})).booleanValue();
        } else if (dentryModel == null) {
            return false;
        } else {
            SpaceAclUtil instance = SpaceAclUtil.getInstance();
            boolean isAdmin = this.mIsSpaceAdmin;
            if (CSpaceType.isPublicArea(this.mSpaceType)) {
                isAdmin = instance.isAclAdmin(dentryModel.getAuthFlag());
            } else if (CSpaceType.isCooperation(this.mSpaceType) && instance.aclEnableForSpace(this.mCurrentSpaceId)) {
                isAdmin = instance.isAclAdmin(dentryModel.getAuthFlag());
            }
            return isAdmin;
        }
    }

    /**
     * Null and dirty entries do nothing. Unencrypted files whose name maps to the image icon open
     * in the preview: all images of the list when the fragment holds items, this one alone
     * otherwise. Everything else, encrypted images included, goes to the detail page with
     * mIsSpaceAdmin. Only the icon mapping counts here; previewPhotoList also accepts content type
     * image when collecting.
     */
    private void openFile(DentryModel dentryModel, boolean hasPermission) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24747")) {
            ipChange.ipc$dispatch("24747", new Object[]{this, dentryModel, Boolean.valueOf(hasPermission)});
        } else if (dentryModel == null || dentryModel.isDirty()) {
        } else {
            if (MimeUtils.getSmallFileIconByFileNameAndMineType(dentryModel.getName(), dentryModel.getExtension()) == R.drawable.file_pic_36 && !dentryModel.isCrypt()) {
                if (this.mCurrentFragment != null && this.mCurrentFragment.getDentryModel() != null && this.mCurrentFragment.getDentryModel().size() > 0) {
                    previewPhotoList(dentryModel);
                    return;
                }
                previewSinglePhoto(dentryModel, hasPermission);
                return;
            }
            String spaceStatisticSrc = SpaceNavigator.getSpaceStatisticSrc(this.mFromConversation, this.mSpaceType);
            SpaceNavigator.navForDetail(this, dentryModel, this.mIsSpaceAdmin, null, spaceStatisticSrc, this.mSpaceType, this.mOrgId);
        }
    }

    /**
     * Album folders log a statistic first. Soft entries open their own list page. In mode 3 on
     * public-area screens the folder must pass the read-only check first, and other folders open
     * directly.
     */
    private void openFolder(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24862")) {
            ipChange.ipc$dispatch("24862", new Object[]{this, dentryModel});
        } else if (dentryModel == null) {
        } else {
            if (CSpaceUtils.isAlbumFolder(dentryModel)) {
                DoraemonTools.getStatistics().ctrlClicked("cspace_photo_folder_in");
            }
            if (dentryModel.isSoft()) {
                navToSoftDentryList(dentryModel);
            } else if (this.mMode == 3 && CSpaceType.isPublicArea(this.mSpaceType)) {
                checkReadOnlyAndNavToFolder(dentryModel);
            } else {
                navToFolder(dentryModel);
            }
        }
    }

    /**
     * Opens the folder as a new space screen carrying this screen's org, mode, space id, save
     * path, repath and batch lists and send parameters. The folder supplies its own auth flag, and
     * admin rights come from isAdminForDentry.
     */
    private void navToFolder(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24872")) {
            ipChange.ipc$dispatch("24872", new Object[]{this, dentryModel});
        } else if (dentryModel == null) {
        } else {
            SpaceNavigator.navToSpace(this, this.mOrgId, this.mMode, this.mCurrentSpaceId, CSpaceUtils.getDentryNavPath(dentryModel), this.mSaveFilePath, this.mRePathList, null, this.mShowUploadDialog, isAdminForDentry(dentryModel), null, this.mSpaceType, this.mIsPublic, this.mFromConversation, this.mFileSendParam, dentryModel.getAuthFlag(), false, 0L, this.mBatchSaveFileList, dentryModel);
        }
    }

    /**
     * Used in send mode on public-area screens. A read-only folder shows the send error toast
     * instead of opening, a writable one opens, and a failed check opens it anyway. A null answer
     * goes through onException, so it also opens the folder.
     */
    private void checkReadOnlyAndNavToFolder(final DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24995")) {
            ipChange.ipc$dispatch("24995", new Object[]{this, dentryModel});
        } else if (dentryModel == null) {
        } else {
            ApiEventListener listener = DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Boolean result) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21069")) {
                        ipChange2.ipc$dispatch("21069", new Object[]{this, result});
                    } else if (result == null) {
                        onException("null result", SpaceBaseActivity.this.getString(R.string.dt_cspace_fail_tip));
                    } else if (!ConvertVoUtil.convertBoolean(result)) {
                        SpaceBaseActivity.this.navToFolder(dentryModel);
                    } else {
                        AndTools.showToast(SpaceBaseActivity.this.getString(R.string.dt_space_send_error_ro));
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21136")) {
                        ipChange2.ipc$dispatch("21136", new Object[]{this, errorCode, errorMsg});
                    } else {
                        SpaceBaseActivity.this.navToFolder(dentryModel);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21143")) {
                        ipChange2.ipc$dispatch("21143", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            }, ApiEventListener.class, this);
            checkPublicAreaFolderReadOnly(dentryModel.getSpaceId(), dentryModel.getServerId(), listener);
        }
    }

    /**
     * Adds the plus action (id 26) that opens the add popup. The icon is set only when a toolbar
     * exists, and 2 is SHOW_AS_ACTION_ALWAYS.
     */
    protected void addMenuAdd(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22752")) {
            ipChange.ipc$dispatch("22752", new Object[]{this, menu});
            return;
        }
        MenuItem add = menu.add(0, 26, 1, R.string.action_contact_add);
        DtToolbar dtToolbar = this.mToolbar;
        if (dtToolbar != null) {
            add.setIcon(dtToolbar.createActionIcon(getString(R.string.icon_add)));
        }
        add.setShowAsAction(2);
    }

    /**
     * Adds the filter entry (id 32, order 200) to the more popup; a tap on it runs
     * showCategoryDialog.
     */
    protected void addMenuCategory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22768")) {
            ipChange.ipc$dispatch("22768", new Object[]{this});
        } else {
            this.mMoreMenuItemMap.put(32, new CSpaceAddMenuAdapter.Item(32, 200, getString(R.string.dt_space_list_operation_filter), 0, R.string.icon_filter));
        }
    }

    /**
     * Adds the create-folder entry (id 2, order 101) to the add popup.
     */
    protected void addMenuCreateFolder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22796")) {
            ipChange.ipc$dispatch("22796", new Object[]{this});
        } else {
            this.mAddMenuItemMap.put(2, new CSpaceAddMenuAdapter.Item(2, 101, getString(R.string.space_op_create_folder), 0, R.string.icon_folder_add));
        }
    }

    /**
     * Adds three online-document entries, ids 27 to 29 with orders 102 to 104. handleMenuClick
     * turns them into createFile with type ids 0, 1 and 2.
     */
    protected void addMenuCreateOnlineDoc() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22809")) {
            ipChange.ipc$dispatch("22809", new Object[]{this});
            return;
        }
        this.mAddMenuItemMap.put(27, new CSpaceAddMenuAdapter.Item(27, 102, getString(R.string.dt_cspace_online_docx), R.drawable.file_doc, 0));
        this.mAddMenuItemMap.put(28, new CSpaceAddMenuAdapter.Item(28, 103, getString(R.string.dt_cspace_online_xlsx), R.drawable.file_xls, 0));
        this.mAddMenuItemMap.put(29, new CSpaceAddMenuAdapter.Item(29, 104, getString(R.string.dt_cspace_online_pptx), R.drawable.file_ppt, 0));
    }

    /**
     * Adds the more action (id 31), which opens showMoreMenu. It reuses the add-action title
     * string and sets a different icon.
     */
    protected void addMenuMore(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22813")) {
            ipChange.ipc$dispatch("22813", new Object[]{this, menu});
            return;
        }
        MenuItem add = menu.add(0, 31, 1, R.string.action_contact_add);
        DtToolbar dtToolbar = this.mToolbar;
        if (dtToolbar != null) {
            add.setIcon(dtToolbar.createActionIcon(getString(R.string.icon_more)));
        }
        add.setShowAsAction(2);
    }

    /**
     * Adds the more action only when the more popup has at least one entry, so entries must be put
     * into mMoreMenuItemMap before this is called.
     */
    protected void addMenuMoreIfNecessary(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22818")) {
            ipChange.ipc$dispatch("22818", new Object[]{this, menu});
        } else if (this.mMoreMenuItemMap.isEmpty()) {
        } else {
            addMenuMore(menu);
        }
    }

    /**
     * Adds multi-select (id 33, order 201), which enters mode 2 through updateMode.
     */
    protected void addMenuMultiSelect() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22824")) {
            ipChange.ipc$dispatch("22824", new Object[]{this});
        } else {
            this.mMoreMenuItemMap.put(33, new CSpaceAddMenuAdapter.Item(33, 201, getString(R.string.space_op_multi_select), 0, R.string.icon_multiset));
        }
    }

    /**
     * Stores the search type and org id and adds the search action (id 11). handleMenuClick has no
     * case for 11 in this class, so the click returns null and onOptionsItemSelected hands it to
     * the superclass.
     */
    protected void addMenuSearch(Menu menu, int searchType, long searchOrgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22833")) {
            ipChange.ipc$dispatch("22833", new Object[]{this, menu, Integer.valueOf(searchType), Long.valueOf(searchOrgId)});
            return;
        }
        this.mSearchType = searchType;
        this.mSearchOrgId = searchOrgId;
        MenuItem add = menu.add(0, 11, 1, R.string.search);
        DtToolbar dtToolbar = this.mToolbar;
        if (dtToolbar != null) {
            add.setIcon(dtToolbar.createActionIcon(getString(R.string.icon_search)));
        }
        add.setShowAsAction(2);
    }

    /**
     * Logs the multi-select statistic each time it runs, then adds select all (id 15), which sets
     * edit type 6.
     */
    protected void addMenuSelectAll(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22845")) {
            ipChange.ipc$dispatch("22845", new Object[]{this, menu});
            return;
        }
        DoraemonTools.getStatistics().ctrlClicked("space_addbutton_multchoice_click");
        menu.add(0, 15, 1, R.string.space_op_select_all).setShowAsAction(2);
    }

    /**
     * Adds one sort entry that offers the other order. With sort type 1 it shows the time item
     * (9), which stores 3; with any other type it shows the letter item (10), which stores 1. The
     * value 8 is SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW, with neither ALWAYS nor IF_ROOM set.
     */
    protected void addMenuSort(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22850")) {
            ipChange.ipc$dispatch("22850", new Object[]{this, menu});
            return;
        }
        (getSortType() == 1 ? menu.add(0, 9, 1, R.string.space_sort_time) : menu.add(0, 10, 1, R.string.space_sort_letter)).setShowAsAction(8);
    }

    /**
     * Adds unselect all (id 16), which sets edit type back to 7.
     */
    protected void addMenuUnSelectAll(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22853")) {
            ipChange.ipc$dispatch("22853", new Object[]{this, menu});
        } else {
            menu.add(0, 16, 1, R.string.space_op_uncheck_all).setShowAsAction(2);
        }
    }

    /**
     * Adds the upload entry (id 1, order 100) to the add popup, except in mode 6.
     */
    protected void addMenuUpload(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22856")) {
            ipChange.ipc$dispatch("22856", new Object[]{this, menu});
        } else if (this.mMode == 6) {
        } else {
            this.mAddMenuItemMap.put(1, new CSpaceAddMenuAdapter.Item(1, 100, getString(R.string.space_upload), 0, R.string.icon_cloudup));
        }
    }

    /**
     * Subclasses switch the screen mode here. This class asks for 1 from back, home and cancel
     * selection, and for 2 from the select items.
     */
    protected abstract void changeMode(int mode);

    /**
     * Reports through the listener, on the main thread, whether a public-area folder is read-only.
     * An empty space id, file id or key fails with the invalid-parameter message, and a cached key
     * answers without a request. Otherwise it shows a delayed loading dialog and calls
     * isFolderSafeMode. A null listener does nothing.
     */
    protected void checkPublicAreaFolderReadOnly(final String spaceId, final String fileId, final ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23122")) {
            ipChange.ipc$dispatch("23122", new Object[]{this, spaceId, fileId, apiEventListener});
        } else if (apiEventListener == null) {
        } else {
            final String genDentryModelKey = CSpaceUtils.genDentryModelKey(spaceId, fileId);
            if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(fileId) || TextUtils.isEmpty(genDentryModelKey)) {
                CSpaceUtils.callbackErrorOnMainThread("", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), apiEventListener);
            } else if (this.readOnlyCache.containsKey(genDentryModelKey)) {
                CSpaceUtils.callbackSuccessOnMainThread(this.readOnlyCache.get(genDentryModelKey), apiEventListener);
            } else {
                CSpaceUtils.showLoadingDialogDelay(this);
                ApiEventListener newCallback = DoraemonTools.newCallback(new ApiEventListener<AclSafeResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(AclSafeResultModel aclSafeResultModel) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "21410")) {
                            ipChange2.ipc$dispatch("21410", new Object[]{this, aclSafeResultModel});
                        } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this)) {
                        } else {
                            // Answers that arrive after destruction are dropped, so the listener
                            // never hears back in that case.
                            CSpaceUtils.dismissLoadingDialog(SpaceBaseActivity.this);
                            // A null model is reported as an error and is not cached.
                            if (aclSafeResultModel == null) {
                                onException("null result", SpaceBaseActivity.this.getString(R.string.dt_cspace_fail_tip));
                                return;
                            }
                            // The answer is cached before the listener runs, so a later check for
                            // the same key skips the request.
                            SpaceBaseActivity.this.readOnlyCache.put(genDentryModelKey, aclSafeResultModel.isEnable);
                            apiEventListener.onDataReceived(aclSafeResultModel.isEnable);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "21424")) {
                            ipChange2.ipc$dispatch("21424", new Object[]{this, errorCode, errorMsg});
                        } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this)) {
                        } else {
                            CSpaceUtils.dismissLoadingDialog(SpaceBaseActivity.this);
                            TraceUtils.trace("CSpace", SpaceBaseActivity.TAG, CSpaceStatistics.getTraceDescription(StringUtils.getAppendString("checkPublicAreaFolderReadOnly ", ", spaceId: ", spaceId, ", fileId: ", fileId), errorCode, errorMsg, null));
                            apiEventListener.onException(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "21434")) {
                            ipChange2.ipc$dispatch("21434", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                }, ApiEventListener.class, this);
                SpaceRPC.getInstance().isFolderSafeMode(spaceId, fileId, newCallback);
            }
        }
    }

    /**
     * Broadcasts the chosen directory as a one-item SpaceDo list. An empty path becomes / and an
     * empty file id becomes 0. An empty space id sends an empty list under the same action.
     */
    @Override
    public void choosePath(String spaceId, String path, String fileId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23132")) {
            ipChange.ipc$dispatch("23132", new Object[]{this, spaceId, path, fileId});
            return;
        }
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(spaceId)) {
            SpaceDo spaceDo = new SpaceDo();
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
            if (TextUtils.isEmpty(fileId)) {
                fileId = "0";
            }
            spaceDo.spaceId = spaceId;
            spaceDo.path = path;
            spaceDo.fileId = fileId;
            arrayList.add(spaceDo);
        }
        Intent intent = new Intent("com.alibaba.dingtalk.cspace.choosespacedir");
        intent.putParcelableArrayListExtra("data", arrayList);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Empties the more popup. addMenuMoreIfNecessary then adds no more action, and a popup built
     * earlier shows an empty list on its next show.
     */
    protected void clearMoreMenuItems() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23136")) {
            ipChange.ipc$dispatch("23136", new Object[]{this});
        } else {
            this.mMoreMenuItemMap.clear();
        }
    }

    /**
     * Opens the create-file page for the given type id under the current folder and path, with
     * this space type, org and the conversation linked to the space. An empty type id only shows a
     * toast. Success calls startModifyDentry(null, 200) unless the activity is destroyed; an error
     * shows a toast and is traced.
     */
    @Override
    public void createFile(String fileTypeId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23140")) {
            ipChange.ipc$dispatch("23140", new Object[]{this, fileTypeId});
        } else if (TextUtils.isEmpty(fileTypeId)) {
            AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
        } else {
            ApiEventListener<Void> createFileCallback = new ApiEventListener<Void>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Void unused) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21029")) {
                        ipChange2.ipc$dispatch("21029", new Object[]{this, unused});
                    } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this)) {
                    } else {
                        SpaceBaseActivity.this.startModifyDentry(null, 200);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21035")) {
                        ipChange2.ipc$dispatch("21035", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    AndTools.showErrorToast(errorCode, errorMsg);
                    TraceUtils.trace("CSpace", SpaceBaseActivity.TAG, StringUtils.getAppendString("createFile: errorCode: ", errorCode, ", errorMsg: ", errorMsg));
                }

                @Override
                public void onProgress(Object data, int progress) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21042")) {
                        ipChange2.ipc$dispatch("21042", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            };
            // The callback is bound to this activity by the event butler before the navigator gets
            // it.
            ApiEventListener apiEventListener = DoraemonTools.getEventButler().newCallback(createFileCallback, ApiEventListener.class, this);
            SpaceCreateFileArgs spaceCreateFileArgs = new SpaceCreateFileArgs();
            spaceCreateFileArgs.fileTypeId = fileTypeId;
            spaceCreateFileArgs.spaceId = this.mCurrentSpaceId;
            spaceCreateFileArgs.spaceType = this.mSpaceType;
            spaceCreateFileArgs.parentId = this.mCurrentFolderId;
            spaceCreateFileArgs.parentPath = this.mCurrentPath;
            spaceCreateFileArgs.orgId = this.mOrgId;
            spaceCreateFileArgs.convId = SpaceOrgCache.getInstance().getConversationId(this.mCurrentSpaceId);
            SpaceNavigator.navToCreateFile(this, spaceCreateFileArgs, apiEventListener);
        }
    }

    /**
     * Opens the create-folder page for the current space and path with this screen's auth flag.
     * Success calls startModifyDentry(null, 201) unless the activity is destroyed; an error shows
     * a toast and is traced.
     */
    @Override
    public void createFolder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23147")) {
            ipChange.ipc$dispatch("23147", new Object[]{this});
            return;
        }
        ApiEventListener<Void> createFolderCallback = new ApiEventListener<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Void unused) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "20864")) {
                    ipChange2.ipc$dispatch("20864", new Object[]{this, unused});
                } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this)) {
                } else {
                    SpaceBaseActivity.this.startModifyDentry(null, 201);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "20869")) {
                    ipChange2.ipc$dispatch("20869", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                AndTools.showErrorToast(errorCode, errorMsg);
                TraceUtils.trace("CSpace", SpaceBaseActivity.TAG, StringUtils.getAppendString("createFolder: errorCode: ", errorCode, ", errorMsg: ", errorMsg));
            }

            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "20958")) {
                    ipChange2.ipc$dispatch("20958", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        };
        ApiEventListener apiEventListener = DoraemonTools.getEventButler().newCallback(createFolderCallback, ApiEventListener.class, this);
        SpaceCreateFolderArgs spaceCreateFolderArgs = new SpaceCreateFolderArgs();
        spaceCreateFolderArgs.spaceId = this.mCurrentSpaceId;
        spaceCreateFolderArgs.parentPath = this.mCurrentPath;
        spaceCreateFolderArgs.authFlag = this.mAuthFlag;
        SpaceNavigator.navToCreateFolder(this, spaceCreateFolderArgs, apiEventListener);
    }

    /**
     * Wraps one entry in a list and runs the list delete, network check and confirmation included.
     */
    @Override
    public void delete(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "23150")) {
            ArrayList<DentryModel> arrayList = new ArrayList<>();
            arrayList.add(dentryModel);
            delete(arrayList);
            return;
        }
        ipChange.ipc$dispatch("23150", new Object[]{this, dentryModel});
    }

    /**
     * Dismisses the loading dialog and shows the message only on failure.
     */
    @Override
    public void deleteComplete(boolean success, String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23152")) {
            ipChange.ipc$dispatch("23152", new Object[]{this, Boolean.valueOf(success), message});
            return;
        }
        dismissLoadingDialog();
        if (success) {
            return;
        }
        AndTools.showToast(message);
    }

    /**
     * Ends the state begun by startModifyDentry and clears both the flag and the entry.
     */
    public void finishModifyDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23397")) {
            ipChange.ipc$dispatch("23397", new Object[]{this});
            return;
        }
        this.mIsModifyingDentry.set(false);
        this.mModifiedDentry = null;
    }

    /**
     * Null here, which keeps showCategoryDialog from opening.
     */
    protected FileCategoryParamModel getCategoryParam() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23585")) {
            return (FileCategoryParamModel) ipChange.ipc$dispatch("23585", new Object[]{this});
        }
        return null;
    }

    /**
     * Reads launch extras into the fields, with defaults mode 1, space type 1, org 0, admin true
     * and path /. A DentryListPageArgs under intent_key_args is applied last through applyPageArgs
     * and overrides many of these values.
     */
    protected void handleIntent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23867")) {
            ipChange.ipc$dispatch("23867", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.mMode = intent.getIntExtra("space_mode", 1);
        this.mShowUploadDialog = intent.getBooleanExtra("show_dialog", false);
        this.mOrgShareVisible = intent.getBooleanExtra("space_org_share_visible", true);
        this.mShowRecentTab = intent.getBooleanExtra("space_tab_show_recent", false);
        this.mCurrentDentry = (DentryModel) intent.getParcelableExtra("dentry_model");
        this.mCurrentPath = intent.getStringExtra("space_path");
        // The path extra may carry the folder id after the last underscore.
        if (!TextUtils.isEmpty(this.mCurrentPath)) {
            // Example: space_path /docs_12345 gives folder id 12345 and path /docs. With several
            // underscores only the last one splits, and a path like _7 becomes empty and then /.
            int lastIndexOf = this.mCurrentPath.lastIndexOf("_");
            if (lastIndexOf != -1) {
                this.mCurrentFolderId = this.mCurrentPath.substring(lastIndexOf + 1);
                this.mCurrentPath = this.mCurrentPath.substring(0, lastIndexOf);
            }
        }
        if (TextUtils.isEmpty(this.mCurrentPath)) {
            this.mCurrentPath = "/";
        }
        this.mCurrentSpaceId = intent.getStringExtra("space_id");
        this.mSpaceType = intent.getIntExtra("space_type", 1);
        this.mIsPublic = intent.getBooleanExtra("is_public", false);
        this.mOrgId = intent.getLongExtra("org_id", 0L);
        this.mFromConversation = intent.getBooleanExtra("from_conversation", false);
        // The share role is looked up only for space type 6.
        if (this.mSpaceType == 6) {
            this.mShareRole = SpaceOrgCache.getInstance().getSpaceRole(this.mCurrentSpaceId);
        }
        this.mIsSpaceAdmin = intent.getBooleanExtra("is_space_admin", true);
        this.mAuthFlag = getIntent().getStringExtra("intent_key_auth_flag");
        this.mSaveFilePath = intent.getStringExtra("local_path");
        this.mBatchSaveFileList = intent.getParcelableArrayListExtra("batch_save_file_list");
        this.mSpaceSendAction = intent.getStringExtra("space_send_action");
        this.mFileSendParam = (SpaceFileSendParam) intent.getParcelableExtra("intent_key_send_param");
        this.mRePathList = intent.getParcelableArrayListExtra("repath_list");
        // Edit type starts at 7, the same value unselect all sets.
        this.mEditType = 7;
        this.mSpaceStatisticKey = intent.getStringExtra("space_statistic_key");
        this.mSpaceStatisticSrc = intent.getStringExtra("space_transfer_src");
        // An empty transfer source becomes other; saveComplete logs this value as the from source.
        if (TextUtils.isEmpty(this.mSpaceStatisticSrc)) {
            this.mSpaceStatisticSrc = "other";
        }
        Parcelable parcelableExtra = intent.getParcelableExtra("intent_key_args");
        if (parcelableExtra == null || !(parcelableExtra instanceof DentryListPageArgs)) {
            return;
        }
        applyPageArgs((DentryListPageArgs) parcelableExtra);
    }

    /**
     * Handles ids from the options menu and from both popups. It returns TRUE only for home in
     * mode 2, where it leaves selection. Every other id returns null, so onOptionsItemSelected
     * falls back to the superclass, and popup taps ignore the result.
     */
    protected Boolean handleMenuClick(int itemId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23922")) {
            return (Boolean) ipChange.ipc$dispatch("23922", new Object[]{this, Integer.valueOf(itemId)});
        }
        if (itemId != 15) {
            if (itemId != 16) {
                if (itemId != android.R.id.home) {
                    switch (itemId) {
                        case 1:
                            DoraemonTools.getStatistics().ctrlClicked("space_addbutton_doc_upload_click");
                            showUploadMenuDialog();
                            break;
                        case 2:
                            DoraemonTools.getStatistics().ctrlClicked("space_addbutton_folder_create_click");
                            createFolder();
                            break;
                        case 3:
                            DoraemonTools.getStatistics().ctrlClicked("space_addbutton_select_click");
                            // Both select items enter mode 2: item 3 through changeMode directly
                            // and item 33 through updateMode, which calls changeMode too.
                            changeMode(2);
                            break;
                        // Cancel items only broadcast; each receiver whose mode matches, this
                        // instance's included, does the finishing.
                        case 4:
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_SEND_CANCEL));
                            break;
                        case 5:
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_EDIT_CANCEL));
                            break;
                        case 6:
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_REPATH_CANCEL));
                            break;
                        case 7:
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_SAVE_CANCEL));
                            break;
                        case 8:
                            changeMode(1);
                            break;
                        // The time item stores sort type 3 and the letter item stores 1.
                        // changeSortType refreshes the menu so that the other label shows next.
                        case 9: {
                            Map<String, String> hashMap = new HashMap<>();
                            hashMap.put("type", "time");
                            DoraemonTools.getStatistics().ctrlClicked("space_addbutton_reorder_click", hashMap);
                            changeSortType(3);
                            break;
                        }
                        case 10: {
                            Map<String, String> hashMap = new HashMap<>();
                            hashMap.put("type", "alpha");
                            DoraemonTools.getStatistics().ctrlClicked("space_addbutton_reorder_click", hashMap);
                            changeSortType(1);
                            break;
                        }
                        default:
                            switch (itemId) {
                                case 26:
                                    DoraemonTools.getStatistics().ctrlClicked("space_files_new");
                                    showAddMenu();
                                    break;
                                case 27:
                                    DoraemonTools.getStatistics().ctrlClicked("space_files_new_word");
                                    // Type ids 0, 1 and 2 belong to items 27, 28 and 29, each
                                    // after its own statistic.
                                    createFile("0");
                                    break;
                                case 28:
                                    DoraemonTools.getStatistics().ctrlClicked("space_files_new_exel");
                                    createFile("1");
                                    break;
                                case 29:
                                    DoraemonTools.getStatistics().ctrlClicked("space_files_new_ppt");
                                    createFile("2");
                                    break;
                                default:
                                    switch (itemId) {
                                        case 31:
                                            showMoreMenu();
                                            break;
                                        case 32:
                                            showCategoryDialog();
                                            break;
                                        case 33:
                                            DoraemonTools.getStatistics().ctrlClicked("space_addbutton_select_click");
                                            updateMode(2);
                                            break;
                                    }
                            }
                    }
                } else if (this.mMode != 2) {
                    // Home outside mode 2 is left to the superclass by returning null.
                    return null;
                } else {
                    changeMode(1);
                    return Boolean.TRUE;
                }
            } else {
                this.mEditType = 7;
                updateEditType();
            }
        } else {
            DoraemonTools.getStatistics().ctrlClicked("space_file_selectall_click");
            this.mEditType = 6;
            updateEditType();
        }
        return null;
    }

    /**
     * Hides the toolbar divider when the layout has one; a missing view is ignored.
     */
    protected void hideActionBarDivider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24037")) {
            ipChange.ipc$dispatch("24037", new Object[]{this});
            return;
        }
        View findViewById = findViewById(R.id.ui_common_base_ui_activity_toolbar_divide);
        if (findViewById == null) {
            return;
        }
        // INVISIBLE hides the divider but keeps its space in the layout.
        findViewById.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the flag set by startModifyDentry and cleared by finishModifyDentry.
     */
    public boolean isModifyingDentry() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "24158") ? ((Boolean) ipChange.ipc$dispatch("24158", new Object[]{this})).booleanValue() : this.mIsModifyingDentry.get();
    }

    /**
     * Picks the operation menu by space type. Public area and cooperation have their own admin and
     * read-only rules; every other space uses mIsSpaceAdmin and the read-only flag cached for the
     * current space.
     */
    @Override
    public void itemLongClick(DentryModel dentryModel, boolean hasPermission) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24176")) {
            ipChange.ipc$dispatch("24176", new Object[]{this, dentryModel, Boolean.valueOf(hasPermission)});
        } else if (dentryModel == null) {
        } else {
            if (CSpaceType.isPublicArea(this.mSpaceType)) {
                showPublicAreaOperationMenu(dentryModel, hasPermission);
            } else if (CSpaceType.isCooperation(this.mSpaceType)) {
                showCooperationOperationMenu(dentryModel, hasPermission);
            } else {
                boolean isReadOnly = SpaceOrgCache.getInstance().isReadOnly(this.mCurrentSpaceId);
                showOperationMenu(dentryModel, hasPermission, this.mIsSpaceAdmin, isReadOnly);
            }
        }
    }

    /**
     * In mode 2 back leaves selection instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24224")) {
            ipChange.ipc$dispatch("24224", new Object[]{this});
        } else if (this.mMode == 2) {
            changeMode(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24236")) {
            ipChange.ipc$dispatch("24236", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // Pretend there is no hardware menu key so the overflow menu is always shown.
        try {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            Field declaredField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (declaredField != null) {
                declaredField.setAccessible(true);
                declaredField.setBoolean(viewConfiguration, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is created on the thread running onCreate, so posts from the photo worker
        // and from saveListener run there. Message 1001 passes mSavedModels to saveFileSuccess.
        // Message 1002 dismisses the loading dialog, caches the photos and entries under the
        // space-and-path key and opens the preview with a fetcher for that key. Other messages are
        // ignored.
        this.mHandler = new Handler() {
            private static transient IpChange $ipChange;

            @Override
            public void handleMessage(Message message) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "20112")) {
                    ipChange2.ipc$dispatch("20112", new Object[]{this, message});
                    return;
                }
                super.handleMessage(message);
                int what = message.what;
                if (what != 1001) {
                    if (what != 1002) {
                        return;
                    }
                    SpaceBaseActivity.this.dismissLoadingDialog();
                    SpaceBaseActivity.this.hasPhotoCache = true;
                    SpaceBaseActivity spaceBaseActivity = SpaceBaseActivity.this;
                    String cacheKey = SpaceIntentCache.getCacheKey(spaceBaseActivity.mCurrentSpaceId, SpaceBaseActivity.this.mCurrentPath);
                    SpaceIntentCache.setDentryCache(cacheKey, SpaceBaseActivity.this.dentryModels);
                    SpaceIntentCache.setPhotoCache(cacheKey, SpaceBaseActivity.this.photoObjects);
                    Bundle previewBundle = new Bundle();
                    previewBundle.putBoolean("is_space_admin", SpaceBaseActivity.this.mIsSpaceAdmin);
                    SpacePhotoObjectsFetcher spacePhotoObjectsFetcher = new SpacePhotoObjectsFetcher();
                    spacePhotoObjectsFetcher.cacheKey = cacheKey;
                    // The preview starts at currentPhoto. Because hasPhotoCache is now set,
                    // onDestroy removes this cache entry.
                    MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(SpaceBaseActivity.this, previewBundle, true, true, true, cacheKey, spacePhotoObjectsFetcher, SpaceBaseActivity.this.currentPhoto);
                } else {
                    SpaceBaseActivity spaceBaseActivity = SpaceBaseActivity.this;
                    spaceBaseActivity.saveFileSuccess(spaceBaseActivity.mSavedModels);
                }
            }
        };
        handleIntent();
        registerLocalReceiver();
        // Without storage permission the request dialog is shown, and both cancel and confirm
        // finish the activity unless it is already finishing. The intent has already been read and
        // the receiver registered by then, and onDestroy unregisters it.
        if (NecessaryStoragePermissionsManager.getInstance(this).check()) {
            return;
        }
        NecessaryStoragePermissionsManager.getInstance(this).checkRequest(this, new INecessaryPermissionDialogListener() {
            private static transient IpChange $ipChange;

            @Override
            public void dialogCancel() {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "21488")) {
                    ipChange2.ipc$dispatch("21488", new Object[]{this});
                } else if (SpaceBaseActivity.this.isFinishing()) {
                } else {
                    SpaceBaseActivity.this.finish();
                }
            }

            @Override
            public void dialogConfirm() {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "21498")) {
                    ipChange2.ipc$dispatch("21498", new Object[]{this});
                } else if (SpaceBaseActivity.this.isFinishing()) {
                } else {
                    SpaceBaseActivity.this.finish();
                }
            }
        });
    }

    /**
     * Unregisters the receiver and, if a photo preview was opened, removes its cache before the
     * superclass teardown. The key is rebuilt from the current space id and path, so it matches
     * the stored entry only while those fields are unchanged since the preview.
     */
    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24446")) {
            ipChange.ipc$dispatch("24446", new Object[]{this});
            return;
        }
        if (this.broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
        }
        if (this.hasPhotoCache) {
            SpaceIntentCache.removeCache(SpaceIntentCache.getCacheKey(this.mCurrentSpaceId, this.mCurrentPath));
        }
        super.onDestroy();
    }

    /**
     * Uses handleMenuClick's answer when it gives one; otherwise the superclass decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24548")) {
            return ((Boolean) ipChange.ipc$dispatch("24548", new Object[]{this, menuItem})).booleanValue();
        }
        Boolean handled = handleMenuClick(menuItem.getItemId());
        return handled != null ? handled.booleanValue() : super.onOptionsItemSelected(menuItem);
    }

    /**
     * Deletes entries after a confirmation dialog. Offline it only shows a network toast, and a
     * null or empty list does nothing. The folder title and message are used when the first or the
     * last entry is a folder; entries in between are not inspected, so a file, a folder and a file
     * get the plain message.
     */
    @Override
    public void delete(final List<DentryModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23151")) {
            ipChange.ipc$dispatch("23151", new Object[]{this, list});
        } else if (!AndTools.isNetworkAvailable(this)) {
            AndTools.showToast(getString(R.string.network_error));
        } else if (list == null || list.size() <= 0) {
        } else {
            boolean isFolder = "folder".equals(list.get(0).getType());
            int size = list.size();
            if (!isFolder && size > 1 && "folder".equals(list.get(size - 1).getType())) {
                isFolder = true;
            }
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
            int messageId = R.string.space_delete_alert;
            if (isFolder) {
                builder.setTitle(R.string.space_delete_folder_alert_title);
                messageId = R.string.space_delete_folder_alert_msg;
            }
            builder.setMessage(messageId).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21806")) {
                        ipChange2.ipc$dispatch("21806", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        return;
                    }
                    // The delete request starts on confirm and the loading dialog is shown after
                    // it. Results go to the fragment's deleteSuccess, failures as false with the
                    // error, and both are dropped after destruction or without a fragment.
                    SpaceRPC.getInstance().deleteDentry(list, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Boolean>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataReceived(Boolean result) {
                            IpChange ipChange3 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange3, "21739")) {
                                ipChange3.ipc$dispatch("21739", new Object[]{this, result});
                            } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this) || SpaceBaseActivity.this.mCurrentFragment == null) {
                            } else {
                                SpaceBaseActivity.this.mCurrentFragment.deleteSuccess(result, null, null);
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            IpChange ipChange3 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange3, "21784")) {
                                ipChange3.ipc$dispatch("21784", new Object[]{this, errorCode, errorMsg});
                            } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this) || SpaceBaseActivity.this.mCurrentFragment == null) {
                            } else {
                                SpaceBaseActivity.this.mCurrentFragment.deleteSuccess(false, errorCode, errorMsg);
                            }
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                            IpChange ipChange3 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange3, "21793")) {
                                ipChange3.ipc$dispatch("21793", new Object[]{this, data, Integer.valueOf(progress)});
                            }
                        }
                    }, ApiEventListener.class, SpaceBaseActivity.this));
                    SpaceBaseActivity.this.showLoadingDialog();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "21684")) {
                        ipChange2.ipc$dispatch("21684", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Opens folders and files; null and other types do nothing. A statistic is logged first when
     * the entry's space is shared with the guide conversation.
     */
    @Override
    public void open(DentryModel dentryModel, boolean hasPermission) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24587")) {
            ipChange.ipc$dispatch("24587", new Object[]{this, dentryModel, Boolean.valueOf(hasPermission)});
        } else if (dentryModel == null) {
        } else {
            if (TextUtils.equals(SpaceOrgCache.getInstance().getShareConversation(dentryModel.getSpaceId()), SpaceConstants.SHARE_FOLDER_GUIDE_CONVERSATION_ID)) {
                DoraemonTools.getStatistics().ctrlClicked("cspace_filelist_guidedoc_click");
            }
            if ("folder".equals(dentryModel.getType())) {
                openFolder(dentryModel);
            } else if (!"file".equals(dentryModel.getType())) {
            } else {
                openFile(dentryModel, hasPermission);
            }
        }
    }

    /**
     * Overwrites location fields from a CsDentry. The dentry, if present, sets path, folder id,
     * space id and auth flag; the space, if present, sets space id again plus type, public flag,
     * share role and, with an org, org id. mIsSpaceAdmin is replaced by csDentry.checkAdmin called
     * with the current value. A null CsDentry changes nothing.
     */
    public void refreshDentryListArgs(CsDentry csDentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25188")) {
            ipChange.ipc$dispatch("25188", new Object[]{this, csDentry});
            return;
        }
        if (csDentry == null) {
            return;
        }
        DentryModel dentryModel = csDentry.getDentryModel();
        if (dentryModel != null) {
            this.mCurrentDentry = dentryModel;
            this.mCurrentPath = dentryModel.getPath();
            this.mCurrentFolderId = dentryModel.getServerId();
            this.mCurrentSpaceId = dentryModel.getSpaceId();
            this.mAuthFlag = dentryModel.getAuthFlag();
        }
        CsSpace space = csDentry.getSpace();
        if (space != null) {
            this.mCurrentSpaceId = space.getId();
            this.mSpaceType = space.getType();
            this.mIsPublic = CSpaceType.isPublicArea(space.getType());
            this.mShareRole = space.getCoFolderRole();
            CsOrg org = space.getOrg();
            if (org != null) {
                this.mOrgId = org.getId();
            }
        }
        this.mIsSpaceAdmin = csDentry.checkAdmin(this.mIsSpaceAdmin);
    }

    /**
     * Removes the multi-select entry from the more popup; the next showMoreMenu reflects it.
     */
    protected void removeMenuMultiSelect() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25203")) {
            ipChange.ipc$dispatch("25203", new Object[]{this});
        } else {
            this.mMoreMenuItemMap.remove(Integer.valueOf(33));
        }
    }

    /**
     * Opens the rename page for the entry without a result callback.
     */
    @Override
    public void rename(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25212")) {
            ipChange.ipc$dispatch("25212", new Object[]{this, dentryModel});
        } else {
            SpaceNavigator.navToRenameDentry(this, dentryModel, null);
        }
    }

    /**
     * Opens a new space screen in mode 4 for the given entries, starting in the current space with
     * no path, and passes the send action and batch list along.
     */
    @Override
    public void repath(ArrayList<DentryModel> arrayList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25220")) {
            ipChange.ipc$dispatch("25220", new Object[]{this, arrayList});
        } else {
            SpaceNavigator.navToSpace(this, this.mOrgId, 4, this.mCurrentSpaceId, null, null, arrayList, null, true, true, this.mSpaceSendAction, null, this.mSpaceType, false, this.mBatchSaveFileList);
        }
    }

    /**
     * Dismisses the loading dialog and broadcasts repath cancel, which closes every open instance
     * in mode 4. This happens whether the move succeeded or not.
     */
    @Override
    public void repathFinish(boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25251")) {
            ipChange.ipc$dispatch("25251", new Object[]{this, Boolean.valueOf(success)});
            return;
        }
        dismissLoadingDialog();
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_REPATH_CANCEL));
    }

    /**
     * Shows the loading dialog that repathFinish later dismisses.
     */
    @Override
    public void repathStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25312")) {
            ipChange.ipc$dispatch("25312", new Object[]{this});
        } else {
            showLoadingDialog();
        }
    }

    /**
     * After a successful save it logs from and to sources in mode 5, logs a statistic for mail
     * saves, returns the saved entries for isv saves and announces a local save path. Last it
     * broadcasts save cancel, which finishes instances in mode 5 or 7. A failed save only
     * dismisses the dialog.
     */
    @Override
    public void saveComplete(boolean success, final List<DentryModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25384")) {
            ipChange.ipc$dispatch("25384", new Object[]{this, Boolean.valueOf(success), list});
            return;
        }
        dismissLoadingDialog();
        if (!success) {
            return;
        }
        if (this.mMode == 5) {
            String spaceStatisticSrc = SpaceNavigator.getSpaceStatisticSrc(this.mFromConversation, this.mSpaceType);
            HashMap hashMap = new HashMap();
            hashMap.put("from", this.mSpaceStatisticSrc);
            hashMap.put("to", spaceStatisticSrc);
            DoraemonTools.getStatistics().ctrlClicked("space_save_success_click", hashMap);
        }
        if (this.fromMail) {
            DoraemonTools.getStatistics().ctrlClicked("mail_attachments_saveto_space_success");
        }
        if (this.fromIsv) {
            // Isv saves always broadcast: with the entries as SpaceDo when there are any,
            // otherwise with null so sendSaveBroadCast can attach the stored error.
            if (list != null && list.size() > 0) {
                ArrayList<SpaceDo> arrayList = new ArrayList<>();
                for (DentryModel dentryModel : list) {
                    arrayList.add(ModelConvertTools.getSpaceDo(dentryModel));
                }
                sendSaveBroadCast(arrayList);
            } else {
                sendSaveBroadCast(null);
            }
        }
        if (FileUtil.isLocalUrl(this.mSaveFilePath)) {
            Intent intent = new Intent("com.alibaba.dingtalk.cspace.savefile2space");
            intent.putExtra("data", this.mSaveFilePath);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
        }
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_SAVE_CANCEL));
    }

    /**
     * Dismisses the dialog and broadcasts the error under the copy action; code 6000000 returns
     * without a broadcast.
     */
    @Override
    public void saveFailed(String errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25399")) {
            ipChange.ipc$dispatch("25399", new Object[]{this, errorCode, errorMsg});
            return;
        }
        dismissLoadingDialog();
        if (TextUtils.equals(errorCode, "6000000")) {
            return;
        }
        Intent intent = new Intent("com.alibaba.dingtalk.cspace.copy");
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Runs on mHandler's thread with the entries that saveListener received.
     */
    protected abstract void saveFileSuccess(List<DentryModel> list);

    /**
     * true shows the loading dialog for a save in progress; false broadcasts save cancel, which
     * closes the save flow.
     */
    @Override
    public void saveFile(boolean save) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25428")) {
            ipChange.ipc$dispatch("25428", new Object[]{this, Boolean.valueOf(save)});
        } else if (save) {
            showLoadingDialog();
        } else {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_SAVE_CANCEL));
        }
    }

    /**
     * Splits a download URL into an address and a file name and passes both to the fragment's
     * saveDownloadUrl. An empty URL cancels the save flow. A trailing tfs, mail or isv marker is
     * cut off first, and mail and isv set their flags for saveComplete.
     */
    @Override
    public void savePath(String spaceId, String parentPath, final String downloadUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25464")) {
            ipChange.ipc$dispatch("25464", new Object[]{this, spaceId, parentPath, downloadUrl});
        } else if (TextUtils.isEmpty(downloadUrl)) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_SPACE_SAVE_CANCEL));
        } else if (downloadUrl.endsWith("&from=tfs")) {
            showLoadingDialog();
            String url = downloadUrl.substring(0, downloadUrl.lastIndexOf("&from=tfs"));
            int lastIndexOf = url.lastIndexOf("&filename");
            String fileName;
            if (lastIndexOf > -1) {
                String baseUrl = url.substring(0, lastIndexOf);
                fileName = url.substring(lastIndexOf + 10);
                url = baseUrl;
            } else {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            }
            CSpaceListFragment cSpaceListFragment = this.mCurrentFragment;
            if (cSpaceListFragment == null) {
                return;
            }
            cSpaceListFragment.saveDownloadUrl(url, fileName);
        } else if (downloadUrl.endsWith("&from=mail")) {
            this.fromMail = true;
            showLoadingDialog();
            String mailUrl = downloadUrl.substring(0, downloadUrl.lastIndexOf("&from=mail"));
            int separatorIndex = mailUrl.lastIndexOf("&");
            final String url = mailUrl.substring(0, separatorIndex);
            final String fileName = mailUrl.substring(separatorIndex + 10);
            CSpaceListFragment cSpaceListFragment = this.mCurrentFragment;
            if (cSpaceListFragment == null) {
                return;
            }
            cSpaceListFragment.saveDownloadUrl(url, fileName);
        } else if (downloadUrl.endsWith("&from=isv")) {
            this.fromIsv = true;
            showLoadingDialog();
            String isvUrl = downloadUrl.substring(0, downloadUrl.lastIndexOf("&from=isv"));
            int separatorIndex = isvUrl.lastIndexOf("&");
            final String url = isvUrl.substring(0, separatorIndex);
            final String fileName = isvUrl.substring(separatorIndex + 10);
            CSpaceListFragment cSpaceListFragment = this.mCurrentFragment;
            if (cSpaceListFragment == null) {
                return;
            }
            cSpaceListFragment.saveDownloadUrl(url, fileName);
        } else {
            // Any other URL is saved unchanged, named by the text after its last slash, and no
            // loading dialog is shown on this path.
            int nameStart = downloadUrl.lastIndexOf("/") + 1;
            final String fileName = downloadUrl.substring(nameStart);
            CSpaceListFragment cSpaceListFragment = this.mCurrentFragment;
            if (cSpaceListFragment == null) {
                return;
            }
            cSpaceListFragment.saveDownloadUrl(downloadUrl, fileName);
        }
    }

    /**
     * Does nothing without entries or without a send parameter that names an action. A copy to a
     * target space transfers the entries first and broadcasts what the transfer returns. Otherwise
     * the entries are broadcast directly, each tagged with this org id and its space's
     * conversation id and name.
     */
    @Override
    public void send(List<DentryModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25479")) {
            ipChange.ipc$dispatch("25479", new Object[]{this, list});
        } else if (list == null || list.size() == 0 || this.mFileSendParam == null || this.mFileSendParam.getIntentAction() == null) {
        } else {
            if (this.mFileSendParam.isCopy() && !TextUtils.isEmpty(this.mFileSendParam.getTargetSpaceId())) {
                showLoadingDialog();
                LinkedList<SpaceDo> linkedList = new LinkedList<>();
                for (DentryModel dentryModel : list) {
                    linkedList.add(ModelConvertTools.getSpaceDo(dentryModel));
                }
                ApiEventListener<List<SpaceDo>> transferCallback = new ApiEventListener<List<SpaceDo>>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(List<SpaceDo> result) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "20750")) {
                            ipChange2.ipc$dispatch("20750", new Object[]{this, result});
                            return;
                        }
                        SpaceBaseActivity.this.dismissLoadingDialog();
                        // An empty transfer result counts as a send failure; the toast is skipped
                        // once the activity is destroyed.
                        if (result != null && result.size() > 0) {
                            ArrayList<SpaceDo> arrayList = new ArrayList<>();
                            arrayList.addAll(result);
                            SpaceBaseActivity.this.broadcastSendList(arrayList);
                        } else if (ActivityUtils.isDestroyed(SpaceBaseActivity.this)) {
                        } else {
                            AndTools.showToast(SpaceBaseActivity.this.getString(R.string.send_fail));
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "20766")) {
                            ipChange2.ipc$dispatch("20766", new Object[]{this, errorCode, errorMsg});
                            return;
                        }
                        SpaceBaseActivity.this.dismissLoadingDialog();
                        // Errors without a code show the message alone; with a code the error
                        // toast formats both.
                        if (TextUtils.isEmpty(errorCode)) {
                            AndTools.showToast(errorMsg);
                        } else {
                            AndTools.showErrorToast(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "20839")) {
                            ipChange2.ipc$dispatch("20839", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                };
                ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(transferCallback, ApiEventListener.class, this);
                new SpaceCommonTransfer(this, this.mFileSendParam.getTargetSpaceId(), this.mFileSendParam.isNeedThumbnail(), linkedList, listener).transfer();
                return;
            }
            ArrayList<SpaceDo> arrayList = new ArrayList<>();
            for (DentryModel dentryModel : list) {
                SpaceDo spaceDo = ModelConvertTools.getSpaceDo(dentryModel);
                spaceDo.orgId = String.valueOf(this.mOrgId);
                spaceDo.cid = SpaceOrgCache.getInstance().getConversationId(spaceDo.spaceId);
                spaceDo.cName = SpaceNavigator.mCNameMap.get(spaceDo.spaceId);
                arrayList.add(spaceDo);
            }
            broadcastSendList(arrayList);
        }
    }

    /**
     * Chooses the action from this screen's state: a save path means savefile2space, otherwise a
     * non-empty repath list means copy, otherwise choosespacedir. Entries go into data; when there
     * are none, the error held by CSpaceSaveErrorManager is attached if it has a code.
     */
    protected void sendSaveBroadCast(ArrayList<SpaceDo> arrayList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25495")) {
            ipChange.ipc$dispatch("25495", new Object[]{this, arrayList});
            return;
        }
        Intent intent = new Intent();
        ArrayList<DentryModel> rePathList = this.mRePathList;
        if (rePathList != null && rePathList.size() != 0 || !TextUtils.isEmpty(this.mSaveFilePath)) {
            if (!TextUtils.isEmpty(this.mSaveFilePath)) {
                intent.setAction("com.alibaba.dingtalk.cspace.savefile2space");
            } else {
                intent.setAction("com.alibaba.dingtalk.cspace.copy");
            }
        } else {
            intent.setAction("com.alibaba.dingtalk.cspace.choosespacedir");
        }
        if (arrayList != null && arrayList.size() > 0) {
            intent.putParcelableArrayListExtra("data", arrayList);
        } else if (!TextUtils.isEmpty(CSpaceSaveErrorManager.getErrorCode())) {
            intent.putExtra("errorCode", CSpaceSaveErrorManager.getErrorCode());
            intent.putExtra("errorMsg", CSpaceSaveErrorManager.getErrorMsg());
        }
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Builds the add popup on first use from mAddMenuItemMap, anchored to a visible toolbar, and
     * reuses it afterwards without reading the map again, so entries added later don't appear. Its
     * width comes from the space_add_drop_down_menu_width dimension, and the offset lines its
     * right edge up with the screen's.
     */
    protected void showAddMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25498")) {
            ipChange.ipc$dispatch("25498", new Object[]{this});
            return;
        }
        ListPopupWindow listPopupWindow = this.mAddMenu;
        if (listPopupWindow != null) {
            listPopupWindow.show();
        } else if (this.mAddMenuItemMap.isEmpty()) {
        } else {
            ViewGroup viewGroup = this.mToolbar;
            if (viewGroup == null || viewGroup.getVisibility() != View.VISIBLE) {
                return;
            }
            ArrayList arrayList = new ArrayList(this.mAddMenuItemMap.size());
            for (CSpaceAddMenuAdapter.Item item : this.mAddMenuItemMap.values()) {
                if (item != null) {
                    arrayList.add(item);
                }
            }
            this.mAddMenuAdapter = new CSpaceAddMenuAdapter(this, arrayList);
            this.mAddMenu = new ListPopupWindow(this, null, androidx.appcompat.R.attr.listPopupWindowStyle, R.style.DtTheme_Widget_ListPopupWindow);
            this.mAddMenu.setAdapter(this.mAddMenuAdapter);
            this.mAddMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "22017")) {
                        ipChange2.ipc$dispatch("22017", new Object[]{this, adapterView, view, Integer.valueOf(position), Long.valueOf(id)});
                        return;
                    }
                    SpaceBaseActivity.this.mAddMenu.dismiss();
                    CSpaceAddMenuAdapter.Item clickedItem = (CSpaceAddMenuAdapter.Item) adapterView.getItemAtPosition(position);
                    if (clickedItem != null && clickedItem.isEnable()) {
                        SpaceBaseActivity.this.handleMenuClick(clickedItem.getId());
                    }
                }
            });
            this.mAddMenu.setModal(true);
            this.mAddMenu.setAnchorView(this.mToolbar);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.space_add_drop_down_menu_width);
            this.mAddMenu.setWidth(dimensionPixelSize);
            this.mAddMenu.setHorizontalOffset(AndTools.getScreenWidth(this) - dimensionPixelSize);
            this.mAddMenu.setHeight(-2);
            this.mAddMenu.show();
        }
    }

    /**
     * Offers image or file upload. Choice 0 opens the album for up to 30 items with videos shown
     * and originals selected, answering through imgPickerAction. Choice 1 opens the file picker
     * for up to 30 files, answering through filePickerAction. The local receiver then runs the
     * upload.
     */
    public void showUploadMenuDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25806")) {
            ipChange.ipc$dispatch("25806", new Object[]{this});
            return;
        }
        DoraemonTools.getStatistics().ctrlClicked("space_addbutton_doc_upload_click");
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(R.string.space_upload).setCancelable(true);
        builder.setItems(R.array.alm_cspace_upload_menu, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "22099")) {
                    ipChange2.ipc$dispatch("22099", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                } else if (which == 0) {
                    DoraemonTools.getStatistics().ctrlClicked("space_addbutton_doc_upload_pic");
                    Bundle bundle = new Bundle();
                    bundle.putString("completed_back_to_target_action", SpaceBaseActivity.this.imgPickerAction);
                    bundle.putBoolean("send_origin_picture", true);
                    bundle.putInt("album_choose_num", 30);
                    bundle.putBoolean("album_show_video", true);
                    MainModuleInterface.getInterfaceImpl().nav2AlbumPage(SpaceBaseActivity.this, SpaceBaseActivity.this.getPackageName(), bundle);
                } else if (which == 1) {
                    DoraemonTools.getStatistics().ctrlClicked("space_addbutton_doc_upload_doc");
                    MainModuleInterface.getInterfaceImpl().nav2FilePage(SpaceBaseActivity.this, SpaceBaseActivity.this.getPackageName(), SpaceBaseActivity.this.filePickerAction, 30);
                }
            }
        });
        // The dialog closes when the activity pauses and on a touch outside it.
        builder.setDismissOnPaused(true);
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * Marks a create or change as in progress with the entry (null for new files and folders) and
     * the operation code, 200 or 201.
     */
    public void startModifyDentry(DentryModel dentryModel, int modifyOperation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25819")) {
            ipChange.ipc$dispatch("25819", new Object[]{this, dentryModel, Integer.valueOf(modifyOperation)});
            return;
        }
        this.mIsModifyingDentry.set(true);
        this.mModifiedDentry = dentryModel;
        this.mModifyOperation = modifyOperation;
    }

    /**
     * Only in mode 2: clears the icon and subtitle and titles the bar with the count, such as the
     * selected-count format filled with 3, or the empty-selection text for 0 and below.
     */
    @Override
    public void updateCheckedCount(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25920")) {
            ipChange.ipc$dispatch("25920", new Object[]{this, Integer.valueOf(count)});
        } else if (this.mMode != 2) {
        } else {
            this.mActionBar.setIcon(null);
            if (count > 0) {
                this.mActionBar.setTitle(String.format(getString(R.string.space_selected_dentry), String.valueOf(count)));
                this.mActionBar.setSubtitle(null);
                return;
            }
            this.mActionBar.setTitle(getString(R.string.space_selected_dentry_null));
            this.mActionBar.setSubtitle(null);
        }
    }

    /**
     * Lets the fragment ask for a mode change; the subclass's changeMode does the work.
     */
    @Override
    public void updateMode(int mode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25958")) {
            ipChange.ipc$dispatch("25958", new Object[]{this, Integer.valueOf(mode)});
        } else {
            changeMode(mode);
        }
    }

    /**
     * Runs after edit type changes; beyond the dispatch check it does nothing in this class.
     */
    protected void updateEditType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25937")) {
            ipChange.ipc$dispatch("25937", new Object[]{this});
        }
    }

    /**
     * Sets the action bar title and copies it into the activity title.
     */
    public void updateTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26075")) {
            ipChange.ipc$dispatch("26075", new Object[]{this, title});
            return;
        }
        this.mActionBar.setTitle(title);
        setTitle(this.mActionBar.getTitle());
    }

    /**
     * Runs after a file-create broadcast; beyond the dispatch check it does nothing in this class.
     */
    public void updateAfterModifyDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25910")) {
            ipChange.ipc$dispatch("25910", new Object[]{this});
        }
    }

    /**
     * Prefix for the picker action names built in registerLocalReceiver; TAG in this class.
     */
    protected String getTag() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "23659") ? (String) ipChange.ipc$dispatch("23659", new Object[]{this}) : TAG;
    }

    /**
     * Receives results from CSpaceProxy.saveFile2DB for both upload paths. A picture over the size
     * limit shows a toast. Saved entries are stored in mSavedModels, and message 1001 moves them
     * to mHandler's thread for saveFileSuccess. A null or empty result posts nothing.
     */
    CSpaceListener saveListener = new CSpaceListener() {
        private static transient IpChange $ipChange;

        @Override
        public void checkPictureSizeLimit(Boolean overLimit) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "20646")) {
                ipChange.ipc$dispatch("20646", new Object[]{this, overLimit});
                return;
            }
            super.checkPictureSizeLimit(overLimit);
            if (!overLimit.booleanValue()) {
                return;
            }
            AndTools.showToast(SpaceBaseActivity.this.getString(R.string.st_user_center_cspace_upload_picture_size_limit));
        }

        @Override
        public void saveDentry2DBComplete(List<DentryModel> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "20669")) {
                ipChange.ipc$dispatch("20669", new Object[]{this, list});
                return;
            }
            super.saveDentry2DBComplete(list);
            if (list == null || list.size() <= 0) {
                return;
            }
            SpaceBaseActivity.this.mSavedModels = list;
            SpaceBaseActivity.this.mHandler.sendEmptyMessage(1001);
        }
    };
}
