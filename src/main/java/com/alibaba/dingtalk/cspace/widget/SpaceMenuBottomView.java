/*
 * Implements a bottom toolbar as a vertical LinearLayout with a thin top line and a horizontal row
 * of menu slots. Callers add SpaceMenuObject entries with addMenuObject, which filters some ids
 * out, and then call supportInvalidateOptionsMenu. That call sorts the entries by menuId, fills
 * the fixed slot array from the front, and moves the overflow into dialogMenuItems, which
 * SpaceMenuBottomDialog shows from a "more" slot or directly. Removed objects go to a pool keyed
 * by menuId for reuse. A separate download mode hides the slots and shows a progress text with a
 * single download button.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuObjectFactory;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 底部菜单栏：在工具栏上显示菜单项，超出数量的菜单项放入底部弹窗中显示.
 */
public class SpaceMenuBottomView extends LinearLayout {
    
    /**
     * Ids double as display order because supportInvalidateOptionsMenu sorts ascending by menuId:
     * MENU_ID_DOWNLOAD (10) lands left of MENU_ID_SEND (160), which lands left of MENU_ID_DELETE
     * (330).
     */
    public static final int MENU_ID_NONE = 0;
    public static final int MENU_ID_EMAIL_SEND = 220;
    public static final int MENU_ID_LINK_SHARE = 210; // 分享
    public static final int MENU_ID_LINK_SHARE_PRE = 200;
    public static final int MENU_ID_DOWNLOAD = 10;
    public static final int MENU_ID_DOWNLOAD_PAUSE = 20;
    public static final int MENU_ID_OPENAPP = 30;
    public static final int MENU_ID_SAVESPACE = 290;
    public static final int MENU_ID_WEB_SAVE = 300;
    @Deprecated
    public static final int MENU_ID_STATICTIC = 190;
    public static final int MENU_ID_FILE_HELP = 180;
    public static final int MENU_ID_FAVORITE = 310;
    /**
     * 文件描述
     *
     * @deprecated
     */
    @Deprecated
    public static final int MENU_ID_FILE_INFO = 320;
    public static final int MENU_ID_SEND = 160;

    public static final int MENU_ID_FILE_HISTORY = 100;
    /**
     * @deprecated
     */
    @Deprecated
    public static final int MENU_ID_ONLINE_STATISTIC = 150;
    public static final int MENU_ID_LOCAL_INVITE = 140;
    public static final int MENU_ID_ONLINE_INVITE = 130;
    public static final int MENU_ID_LOCAL_EDIT = 120;
    public static final int MENU_ID_ONLINE_EDIT = 110;
    /**
     * 分享文件链接
     */
    public static final int MENU_ID_SEND_FILE_LINK = 35;// 分享文件链接
    public static final int MENU_ID_ONLINE_EDIT_PRE = 3;
    public static final int MENU_ID_RELEASE_EDIT_LOCK = 90;
    public static final int MENU_ID_RENAME=270;//文件重命名
    public static final int MENU_ID_REPATH=280;//文件移动
    public static final int MENU_ID_DELETE=330;//文件删除
    public static final int MENU_ID_ACL_VIEW = 340; // 分组权限查看
    public static final int MENU_ID_ACL_MODIFY = 350;  // 分组权限修改
    public static final int MENU_ID_GROUP_PERMISSION_MODIFY = 4010;
    /**
     * 通用协作-公共区-file权限设置功能
     */
    public static final int MENU_ID_PUBLIC_AREA_ACL_MODIFY = 3030;//分组权限修改
    public static final int MENU_ID_PUBLIC_AREA_ACL_VIEW = 3020;//分组权限查看
    public static final int MENU_ID_PUBLIC_AREA_SEND_FILE_LINK = 3010;//分享文件链接
    /**
     * 发送相关，如邮件发送
     */
    public static final int MENU_ID_SEND_PRE = 60;
    public static final int MENU_ID_WEB_SEND_PRE = 70;
    public static final int MENU_ID_WEB_SEND = 170;
    public static final int MENU_ID_FILE_LIST_UPLOAD = 5060;
    public static final int MENU_ID_FILE_LIST_NEW_FOLDER = 5070;

    public static final int MENU_ID_OPEN_PARENT_FOLDER = 37;
    /**
     * 保存到手机
     */
    public static final int MENU_ITEM_SAVE_TO_PHONE = 40;
    public static final int MENU_PIC_SAVE_TO_PHONE = 50;
    public static final int MENU_ID_LIKE_PRE = 250;
    public static final int MENU_ID_LIKE = 230;
    public static final int MENU_ID_COMMENT = 240; // 评论
    public static final int MENU_ID_COMMENT_PRE = 80;

    public static final int MENU_ID_LOCAL_EDIT_PRE = 6;

    public static final int MENU_ID_FILE_LIST_NEW_DOCX = 5010;
    public static final int MENU_ID_FILE_LIST_NEW_XLSX = 5020;
    public static final int MENU_ID_FILE_LIST_NEW_PPTX = 5030;
    public static final int MENU_ID_FILE_LIST_NEW_ADOC = 5040;
    public static final int MENU_ID_FILE_LIST_NEW_AXLS = 5050;

    /**
     * This is Integer.MIN_VALUE, so it cannot collide with the positive ids above. The "more"
     * object is kept outside allMenuObjects and is matched only by id in the click listener.
     */
    public static final int MENU_RESERVED_ID_MORE = 1 << 31;// 用于工具栏上显示“更多”的ID标识

    /**
     * In bottom mode an overflowing list gives the last slot to a "more" item. In options mode
     * every slot shows a real item, and the overflow only goes into dialogMenuItems.
     */
    public static final int MENU_MODE_BOTTOM = 0;
    public static final int MENU_MODE_OPTIONS = 1;

    /**
     * Every accepted menu entry. After a sorted refresh, the first entries fill the toolbar slots
     * and the rest form the dialog list.
     */
    private final List<SpaceMenuObject> allMenuObjects;

    /**
     * Pool of released objects keyed by menuId. SparseArray replaces an existing key, so at most
     * one object per id is pooled.
     */
    private final SparseArray<SpaceMenuObject> recycledMenuObjects;

    private static final List<Integer> emptyMenuIds = Arrays.asList();

    /**
     * Non-null only after an overflowing bottom-mode refresh, and cleared when a refresh fits. The
     * click listener routes taps on it to the dialog.
     */
    private SpaceMenuObject moreMenuObject;
    /**
     * Overflow list, cached across refreshes. It is nulled only when needsSort is set, so it is
     * rebuilt after an add, remove or replace.
     */
    private List<SpaceMenuObject> dialogMenuItems;

    /**
     * The three download-mode views are created on first use by showDownloadExtendInfoView and
     * forgotten by removeAllMenu.
     */
    private SpaceMenuView downloadMenuView;
    private View downloadDividerView;
    private TextView downloadProgressView;

    private LinearLayout menuContainer;
    /**
     * Pixel width of one slot, the screen width divided by 3 or 4 in the constructor. It is
     * applied only to the download button.
     */
    private final int menuViewWidth;
    /**
     * 屏幕宽度减去 menuViewWidth
     */
    private final int progressViewWidth;
    /**
     * One slot per toolbar position, sized once to the constructor's bottomMenuMax. Views are
     * created lazily during refresh.
     */
    private final SpaceMenuView[] menuViews;
    /**
     * One fewer than menuViews, so a divider follows every slot except the last.
     */
    private final View[] dividerViews;

    private OnMenuClickListener menuClickListener;

    private OnMoreMenuClickListener moreMenuClickListener;

    private DentryModel dentryModel;

    private boolean showMenuItemIcon;

    private SpaceMenuBottomDialog bottomDialog;

    /**
     * Zero makes supportInvalidateOptionsMenu skip the toolbar and open the dialog with all items.
     */
    private int bottomMenuMax;
    /**
     * Orientation handed to the dialog when it is created or refreshed. It is updated by
     * refreshConfiguration.
     */
    private int orientation;
    private boolean forceDisableSort = false;
    /**
     * Starts true so the first refresh sorts. Every change to allMenuObjects sets it again.
     */
    private boolean needsSort = true;

    /**
     * 菜单显示模式: 两种 {@link #MENU_MODE_BOTTOM } {@link #MENU_MODE_OPTIONS}
     */
    private int mode = MENU_MODE_BOTTOM;

    /**
     * Starts false, so taps are ignored until ennableMenuView(true) is called.
     */
    private boolean menuEnabled = false;

    /**
     * Read once in the constructor. When false, addMenuObject refuses the two save ids.
     */
    private boolean hasSpaceEntrance = true;

    private View.OnClickListener menuViewClickListener;

    private Comparator<SpaceMenuObject> menuComparator;

    public SpaceMenuBottomView(Context context) {
        this(context, null);
    }

    public SpaceMenuBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private SpaceMenuObject createMenuObject(int menuId, int sourceType, DentryModel model) {
        return SpaceMenuObjectFactory.create(menuId, sourceType, model);
    }

    /**
     * Ids the factory marks as not reusable always get a new object. Other ids take the pooled
     * object for that id if one exists. A pooled object is returned as is, so sourceType and model
     * are only used when a new object is built.
     */
    private SpaceMenuObject obtainMenuObject(int menuId, int sourceType, DentryModel model) {
        SpaceMenuObject menuObj;

        if (SpaceMenuObjectFactory.isMenuObjectNotReusable(menuId)) {
            menuObj = createMenuObject(menuId, sourceType, model);
        }else{
            menuObj = pollRecycledMenuObject(menuId);
            if (menuObj == null) {
                menuObj = createMenuObject(menuId, sourceType, model);
            }
        }

        return menuObj;
    }

    /**
     * The factory derives the id from the dentry name and source type, then the same
     * pool-or-create path runs.
     */
    private SpaceMenuObject obtainDentryMenuObject(String dentryName, int sourceType, DentryModel model) {
        int menuId = SpaceMenuObjectFactory.genDentryMenuId(dentryName, sourceType);
        return obtainMenuObject(menuId, sourceType, model);
    }

    /**
     * A null or empty list does nothing. Each entry goes through recycleMenuObject, which skips
     * non-reusable ids.
     */
    private synchronized void recycleMenuObjects(List<SpaceMenuObject> objectList) {
        if (objectList == null || objectList.isEmpty()) {
            return;
        }

        for (SpaceMenuObject menuObject : objectList) {
            recycleMenuObject(menuObject);
        }
    }


    /**
     * Returns false without pooling for null or for ids the factory marks not reusable. Returns
     * true once the object is stored under its id.
     */
    private synchronized boolean recycleMenuObject(SpaceMenuObject menuObject) {
        if (null == menuObject || SpaceMenuObjectFactory.isMenuObjectNotReusable(menuObject.menuId)) {
            return false;
        }
        recycledMenuObjects.append(menuObject.menuId, menuObject);
        return true;
    }

    /**
     * Returns null at once when the pool is empty. A hit is deleted from the pool so the same
     * object is not handed out twice.
     */
    private synchronized SpaceMenuObject pollRecycledMenuObject(int objectId) {
        if (recycledMenuObjects.size() <= 0) {
            return null;
        }
        SpaceMenuObject menuObject = recycledMenuObjects.get(objectId);
        if(null != menuObject){
            recycledMenuObjects.delete(menuObject.menuId);
        }
        return menuObject;
    }

    public boolean addMenuObject(int menuId, int sourceType, DentryModel model) {
        SpaceMenuObject obj = obtainMenuObject(menuId, sourceType, model);
        return addMenuObject(obj);
    }

    public boolean addMenuObject(String dentryName, int sourceType, DentryModel model) {
        SpaceMenuObject obj = obtainDentryMenuObject(dentryName, sourceType, model);
        return addMenuObject(obj);
    }

    /**
     * 在当前Menu中加入一个Object
     *
     * @param object Menu对象
     */
    @Deprecated
    public synchronized boolean addMenuObject(SpaceMenuObject object) {
        // Returns true only when the object is new to the list. Every rejection below returns
        // false and leaves the list and needsSort unchanged.
        if (object == null) {
            return false;
        }
        // Email send, file help, favorite and both link-share ids are refused here, so these
        // actions cannot reach the toolbar or dialog through this method.
        if (object.menuId == MENU_ID_EMAIL_SEND ||
            object.menuId == MENU_ID_FILE_HELP ||
            object.menuId == MENU_ID_FAVORITE ||
            object.menuId == MENU_ID_LINK_SHARE_PRE || object.menuId == MENU_ID_LINK_SHARE) {
            return false;
        }

        // Online edit, file history, like and comment ids, including their _PRE variants, are
        // refused the same way.
        if (object.menuId == MENU_ID_ONLINE_EDIT
            || object.menuId == MENU_ID_ONLINE_EDIT_PRE
            || object.menuId == MENU_ID_FILE_HISTORY
            || object.menuId == MENU_ID_LIKE
            || object.menuId == MENU_ID_LIKE_PRE
            || object.menuId == MENU_ID_COMMENT
            || object.menuId == MENU_ID_COMMENT_PRE) {
            return false;
        }

        if (object.menuId == MENU_ID_ACL_MODIFY || object.menuId == MENU_ID_ACL_VIEW) {
            return false;
        }

        // The save ids are refused only when the app has no space entrance. All other ids pass
        // this check.
        if ((object.menuId == MENU_ID_SAVESPACE || object.menuId == MENU_ID_WEB_SAVE) && !hasSpaceEntrance) {
            return false;
        }

        // The duplicate check uses equals. A duplicate returns false and keeps the list order
        // unchanged.
        if (!allMenuObjects.contains(object)) {
            needsSort = true;
            return allMenuObjects.add(object);
        }
        return false;
    }

    /**
     * @param {boolean} enable : true 启用menu  false 不启用menu<br>
     */
    public void ennableMenuView(boolean enable) {
        // Views are told only when the value actually changes. Slots created later pick up
        // menuEnabled through loadMenuView.
        boolean lastMenuEnabled = menuEnabled;
        menuEnabled = enable;
        if (enable != lastMenuEnabled && menuViews != null) {
            for (SpaceMenuView menuView : menuViews) {
                if (menuView != null) {
                    menuView.handleMenuViewEnnable(menuEnabled);
                }
            }
        }
    }

    /**
     * @return 当前所有menu的数量
     */
    public int getAllMenuCount() {
        return allMenuObjects != null ? allMenuObjects.size() : 0;
    }

    public int getBottomMenuMax() {
        return bottomMenuMax;
    }

    public DentryModel getDentryModel() {
        return dentryModel;
    }

    /**
     * 获取menuId对应的MenuObject对象
     *
     * @param {int} menuId : menuId对应menuObeject的ID
     * @return SpaceMenuObject : 对应menuId的menuObject(菜单对象)，没有则为null
     */
    public synchronized SpaceMenuObject getSpaceMenuObjectByMenuId(int menuId) {
        // Linear scan that returns the first entry with that id, or null. It searches only
        // allMenuObjects, so the "more" item is never found here.
        if (allMenuObjects == null || allMenuObjects.size() == 0) {
            return null;
        }
        SpaceMenuObject obj = null;
        for (SpaceMenuObject menuObject : allMenuObjects) {
            if (menuObject.menuId == menuId) {
                obj = menuObject;
                break;
            }
        }
        return obj;
    }

    public String getTitleName() {
        return titleName;
    }

    @Deprecated
    private String titleName;

    public void setTitleName(String name) {
        titleName = name;
    }

    /**
     * 设置Menu动作响应.
     *
     * @param listener Menu动作监听方式.
     */
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        menuClickListener = listener;
    }

    public void setOnMoreMenuClickListener(OnMoreMenuClickListener listener) {
        moreMenuClickListener = listener;
    }

    /**
     * The dialog, if it exists, gets the new model. Menu objects already built keep the model they
     * were created with.
     */
    public void setDentryModel(DentryModel model) {
        dentryModel = model;
        if (bottomDialog != null) {
            bottomDialog.updateDentryInfo(model);
        }
    }

    /**
     * 是否强制不作排序
     *
     * @param enable {@code true}:强制不排序
     */
    public void setForceDisableSortMenuItem(boolean enable) {
        forceDisableSort = enable;
    }

    /**
     * Takes effect on the next supportInvalidateOptionsMenu.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowMenuItemIconInDialog(boolean show) {
        this.showMenuItemIcon = show;
        if (this.bottomDialog != null) {
            this.bottomDialog.setShowMenuIcon(show);
        }
    }

    /**
     * On first use it appends a stretching progress text, a 1px divider and a download button to
     * the end of the row. On later calls it only makes them visible again. The regular slots and
     * dividers are then hidden, so the row shows only download state until
     * hiddenDownloadExtendInfoView.
     */
    public synchronized void showDownloadExtendInfoView(long totalSize, SpaceMenuObject downloadMenuObject) {
        if (null == downloadProgressView) {
            LinearLayout.LayoutParams lp = new LayoutParams(progressViewWidth, LayoutParams.MATCH_PARENT);
            lp.leftMargin = AndTools.dp2px(getContext(), 8.0f);
            lp.weight = 1.0f;
            this.downloadProgressView = new TextView(getContext());
            this.downloadProgressView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            Resources res = getResources();
            this.downloadProgressView.setTextColor(res.getColor(R.color.alm_cmail_color_6_2));
            this.downloadProgressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.alm_cmail_font_size_s14));
            this.menuContainer.addView(this.downloadProgressView, this.menuContainer.getChildCount(), lp);
            // The text starts as the label followed by size 0, "/", and the total size. It is set
            // only when the view is created; later progress comes through updateExtendInfoView.
            String progressText = StringUtils.getAppendString(getResources().getString(R.string.space_menu_download_progress), FileUtils.getFileSize(0L), "/", FileUtils.getFileSize(totalSize));
            this.downloadProgressView.setText(progressText);
        } else {
            SpaceDetailPageView.setVisibility(this.downloadProgressView, View.VISIBLE);
        }
        
        if(null == this.downloadDividerView){
            View dividerView = new View(getContext());
            dividerView.setBackgroundResource(R.color.mail_bottom_line);
            LinearLayout.LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            this.downloadDividerView = dividerView;
            this.menuContainer.addView(this.downloadDividerView, this.menuContainer.getChildCount(), lp);
        }else {
            SpaceDetailPageView.setVisibility(this.downloadDividerView, View.VISIBLE);
        }

        if (null == downloadMenuView) {
            this.downloadMenuView = new SpaceMenuView(getContext());
            this.downloadMenuView.setOnClickListener(menuViewClickListener);
            LinearLayout.LayoutParams lp = new LayoutParams(menuViewWidth, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            this.menuContainer.addView(this.downloadMenuView, this.menuContainer.getChildCount(), lp);
        }else {
            SpaceDetailPageView.setVisibility(this.downloadMenuView, View.VISIBLE);
        }

        // The button is reloaded on every call, so a new download object replaces the one shown
        // before.
        this.downloadMenuView.loadMenuView(downloadMenuObject, menuEnabled);
        
        for(SpaceMenuView menuView : menuViews){
            SpaceDetailPageView.setVisibility(menuView, View.GONE);
        }
        
        for(View view : dividerViews){
            SpaceDetailPageView.setVisibility(view, View.GONE);
        }
    }

    /**
     * Reverses showDownloadExtendInfoView. It hides the three download views and makes every slot
     * and divider visible again.
     */
    public synchronized void hiddenDownloadExtendInfoView() {
        SpaceDetailPageView.setVisibility(this.downloadProgressView, View.GONE);
        SpaceDetailPageView.setVisibility(this.downloadMenuView, View.GONE);
        SpaceDetailPageView.setVisibility(this.downloadDividerView, View.GONE);
        
        for(SpaceMenuView menuView : menuViews){
            SpaceDetailPageView.setVisibility(menuView, View.VISIBLE);
        }
        
        for(View view : dividerViews){
            SpaceDetailPageView.setVisibility(view, View.VISIBLE);
        }
    }

    /**
     * The dialog is built once. Its item clicks are forwarded to menuClickListener, the same
     * listener the toolbar slots use. show is skipped while the dialog is already on screen.
     */
    public void showMenuDialog() {
        if (null == bottomDialog) {
            // The hosting context must be an Activity, otherwise this cast throws. Later calls
            // pass the current item list again and refresh it for the current orientation.
            bottomDialog = new SpaceMenuBottomDialog((Activity)getContext(), dentryModel, orientation);
            bottomDialog.setShowMenuIcon(this.showMenuItemIcon);
            bottomDialog.setMenuItems(dialogMenuItems);
            bottomDialog.setClickListener(new SpaceMenuBottomDialog.OnMenuItemClickListener() {
                @Override
                public void onClickMenuItem(SpaceMenuObject selectedMenuObject) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(selectedMenuObject);
                    }
                }
            });
        }else {
            bottomDialog.setMenuItems(dialogMenuItems);
            bottomDialog.refreshMenu(orientation);
        }
        if(!bottomDialog.isShowing()){
            bottomDialog.show();
        }
    }

    /**
     * 更新扩展文件信息叠加层的当前下载大小
     * @param currentSize 当前已下载大小，小于0时只显示提示文字
     * @param fileTotalSize 文件总大小
     */
    public void updateExtendInfoView(long currentSize, long fileTotalSize) {
        // Does nothing unless the progress view exists and is visible. A negative currentSize,
        // e.g. -1, shows only the label; a size of 0 or more shows label, current size, "/", and
        // total.
        if (null != this.downloadProgressView  && View.VISIBLE == this.downloadProgressView.getVisibility()) {
            if (currentSize < 0) {
                this.downloadProgressView.setText(R.string.space_menu_download_progress);
            } else {
                CharSequence progressText = StringUtils.getAppendString(getResources().getString(R.string.space_menu_download_progress), FileUtils.getFileSize(currentSize), "/", FileUtils.getFileSize(fileTotalSize));
                this.downloadProgressView.setText(progressText);
            }
        }
    }

    /**
     * 查找menuId对应的SpaceMenuView，更新MenuView名字
     * @param menuId 菜单id
     * @param name 新的菜单名字
     */
    public synchronized void updateMenuName(int menuId, String name) {
        // The lookup stops at the first match, checked in order: download button, toolbar slots,
        // then the open or cached dialog. Both the label and the object are renamed, so a later
        // reload keeps the name.
        if (null != downloadMenuView && null != downloadMenuView.menuObject && downloadMenuView.menuObject.menuId == menuId) {
            downloadMenuView.mMenuName.setText(name);
            downloadMenuView.menuObject.setMenuName(name);
            return;
        }
        for (SpaceMenuView menuView : menuViews) {
            if (null != menuView && null != menuView.menuObject && menuView.menuObject.menuId == menuId) {
                menuView.mMenuName.setText(name);
                menuView.menuObject.setMenuName(name);
                return;
            }
        }
        // Once the dialog exists it owns the rename. The cached list below is touched only before
        // the dialog is first built.
        if (null != bottomDialog) {
            bottomDialog.updateMenuName(menuId, name);
            return;
        }
        if (null != dialogMenuItems && !dialogMenuItems.isEmpty()) {
            for (SpaceMenuObject object : dialogMenuItems) {
                if (null == object || object.menuId != menuId) {
                    continue;
                }
                object.setMenuName(name);
                break;
            }
        }
    }

    /**
     * 查找menuId对应的SpaceMenuView，更新红点
     * @param menuId 菜单id
     * @param mIsRedDot 是否显示红点
     */
    public synchronized void updateMenuRedNot(int menuId, boolean mIsRedDot){
        // A match on the download button returns without changing anything.
        if (null != downloadMenuView && null != downloadMenuView.menuObject && downloadMenuView.menuObject.menuId == menuId) {
            return;
        }
        for (SpaceMenuView menuView : menuViews) {
            if (null != menuView && null != menuView.menuObject && menuId == menuView.menuObject.menuId) {
                // The flag is also stored on the object, so a later loadMenuView of that object
                // can reflect it.
                SpaceDetailPageView.setVisibility(menuView.mRedDot, mIsRedDot ? VISIBLE : GONE);
                menuView.menuObject.mIsRedDot = mIsRedDot;
                return;
            }
        }
        //TODO 底部弹窗待处理
    }

    /**
     * 为Menu响应重新刷新页面状态
     */
    public synchronized void supportInvalidateOptionsMenu() {
        // A list change was recorded, so the cached overflow list is dropped and rebuilt below
        // from the new order.
        if (needsSort) {
            dialogMenuItems = null;
            if (!forceDisableSort) {
                if (menuComparator == null) {
                    menuComparator = new Comparator<SpaceMenuObject>() {
                        @Override
                        public int compare(SpaceMenuObject lhs, SpaceMenuObject rhs) {
                            if (lhs != null && rhs != null) {
                                // Ascending by id. A null on either side compares as equal.
                                return lhs.menuId - rhs.menuId;
                            }
                            return 0;
                        }
                    };
                }
                Collections.sort(allMenuObjects, menuComparator);
            }

            needsSort = false;
        }

        // Dialog-only mode: all entries are copied in list order into the dialog, and the toolbar
        // slots are left as they are.
        if (bottomMenuMax == 0) {
            if (dialogMenuItems == null) {
                dialogMenuItems = new ArrayList<>();
                int menuSize = allMenuObjects.size();
                for (int i = 0; i < menuSize; i++) {
                    dialogMenuItems.add(allMenuObjects.get(i));
                }
            }
            showMenuDialog();
            return;
        }

        // The number of slots given to real items before overflow. It is all slots in options mode
        // and is still unset (0) in bottom mode.
        int lineSize = MENU_MODE_OPTIONS == mode ? menuViews.length : 0;
        int menuSize = allMenuObjects.size();
        // Example with 4 slots and 6 entries in bottom mode: lineSize becomes 3, slots 0 to 2 show
        // entries 0 to 2, entries 3 to 5 go to the dialog, and slot 3 shows "more". In options
        // mode slots 0 to 3 show entries 0 to 3 and the dialog gets 4 and 5.
        if (menuSize > bottomMenuMax) {
            if (lineSize == 0 && MENU_MODE_BOTTOM == mode) {
                if (null == moreMenuObject) {
                    moreMenuObject = new SpaceMenuObject(SpaceMenuBottomView.MENU_RESERVED_ID_MORE, R.string.icon_more, getResources().getString(R.string.space_menu_more));
                }
                lineSize = menuViews.length - 1;
            }

            if (dialogMenuItems == null) {
                dialogMenuItems = new ArrayList<>();
                for (int i = lineSize; i < allMenuObjects.size() && i < menuSize; i++) {
                    dialogMenuItems.add(allMenuObjects.get(i));
                }
            }

            menuSize = lineSize;
        } else {
            // Everything fits, so the last slot goes back to a regular item and taps there stop
            // opening the dialog.
            moreMenuObject = null;
        }

        for (int i = 0; i < menuSize && i >= 0; i++) {
            // bottomMenuMax can exceed the slot array after setBottomMenuMax, so filling stops at
            // the last slot.
            if (i >= menuViews.length) {
                break;
            }

            SpaceMenuView menuView = menuViews[i];
            // New views are appended at the end of the row, and each divider is inserted right
            // after its slot. Creating slots in index order therefore gives slot, divider, slot,
            // and so on.
            int menuViewIndex = menuContainer.getChildCount();
            if (menuView == null) {
                menuView = new SpaceMenuView(getContext());
                menuView.setOnClickListener(menuViewClickListener);
                LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.weight = 1.0f;
                menuContainer.addView(menuView, menuViewIndex, lp);
                menuViews[i] = menuView;
            }

            menuView.loadMenuView(allMenuObjects.get(i), menuEnabled);
            if (menuView.getVisibility() != View.VISIBLE) {
                menuView.setVisibility(View.VISIBLE);
            }

            // Only the first length minus one slots get a divider, so nothing trails the last
            // slot.
            if (i >= 0 && i < dividerViews.length) {
                View dividerView = dividerViews[i];
                if (dividerView == null) {
                    dividerView = new View(getContext());
                    dividerView.setBackgroundResource(R.color.ui_common_level1_line_bg_color);
                    LinearLayout.LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                    menuContainer.addView(dividerView, menuViewIndex + 1, lp);
                    dividerViews[i] = dividerView;
                }

                if (dividerView.getVisibility() != View.VISIBLE) {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Unused slots and their dividers are hidden, not removed, so the next refresh can reuse
        // them. In overflow bottom mode this hides the last slot, which the block below
        // immediately shows again with "more".
        for (int i = menuSize; i < menuViews.length; i++) {
            if (menuViews[i] != null) {
                menuViews[i].setVisibility(View.GONE);
            }
            if (i < dividerViews.length && dividerViews[i] != null) {
                dividerViews[i].setVisibility(View.GONE);
            }
        }

        // The "more" item always takes the last slot, creating that slot if it was never built.
        if (moreMenuObject != null) {
            lineSize = menuViews.length - 1;
            SpaceMenuView menuView = menuViews[lineSize];
            int menuViewIndex = menuContainer.getChildCount();
            if (menuView == null) {
                menuView = new SpaceMenuView(getContext());
                menuView.setOnClickListener(menuViewClickListener);
                LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.weight = 1.0f;
                menuContainer.addView(menuView, menuViewIndex, lp);
                menuViews[lineSize] = menuView;
            }

            menuView.loadMenuView(moreMenuObject, menuEnabled);
            if (menuView.getVisibility() != View.VISIBLE) {
                menuView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 移除所有的menu
     */
    public void removeAllMenu() {
        // Reusable objects go back to the pool before the list is cleared. Every child view is
        // removed and every reference dropped, so the next refresh or download call rebuilds the
        // row from scratch.
        recycleMenuObjects(allMenuObjects);
        allMenuObjects.clear();
        menuContainer.removeAllViews();
        downloadProgressView = null;
        downloadDividerView = null;
        downloadMenuView = null;

        if (menuViews != null) {
            for (int i = 0; i < menuViews.length; i++) {
                menuViews[i] = null;
            }
        }

        if (dividerViews != null) {
            for (int i = 0; i < dividerViews.length; i++) {
                dividerViews[i] = null;
            }
        }
    }

    /**
     * 从当前Menu中移除一个Object
     *
     * @param menuObject 需要移除的Menu对象
     * @param {boolean}  need2Invalate 移除后是否刷新菜单
     */
    public synchronized boolean removeMenuObject(SpaceMenuObject menuObject, boolean need2Invalate) {

        // The object goes to the pool only if it was in the list. The row is re-laid out only when
        // the removal succeeded and need2Invalate is true.
        if (menuObject == null) {
            return false;
        }

        if (allMenuObjects.contains(menuObject)) {
            needsSort = true;
            boolean ret = allMenuObjects.remove(menuObject);
            recycleMenuObject(menuObject);
            if (ret && need2Invalate) {
                supportInvalidateOptionsMenu();
            }
            return ret;
        }
        return false;
    }

    /**
     * 通过menuId移除menu
     *
     * @param menuIds 定义在SpaceMenuBottomView中需要移除的menuId
     */
    public synchronized void removeMenusByMenuID(int[] menuIds) {
        // All entries matching any given id are collected first and then removed in one pass, so
        // duplicates of an id are removed too. These objects are not pooled and the row is not
        // refreshed, so the caller must call supportInvalidateOptionsMenu.
        if (menuIds == null || menuIds.length == 0) {
            return;
        }

        List<SpaceMenuObject> menus = null;
        SpaceMenuObject menuObject;
        for (int menuId : menuIds) {
            for (int j = 0; j < allMenuObjects.size(); j++) {
                menuObject = allMenuObjects.get(j);
                if (menuObject != null && menuObject.menuId == menuId) {
                    if (menus == null) {
                        menus = new ArrayList<>();
                    }
                    menus.add(menuObject);
                }
            }
        }

        if(null != menus && menus.size() > 0){
            needsSort = true;
            allMenuObjects.removeAll(menus);
        }
    }

    public synchronized void replaceMenuView(int menuId, SpaceMenuObject menuObject) {
        // A download-button match only swaps what that button shows; allMenuObjects is left
        // unchanged.
        if (downloadMenuView != null && null != downloadMenuView.menuObject && downloadMenuView.menuObject.menuId == menuId) {
            downloadMenuView.loadMenuView(menuObject, menuEnabled);
            return;
        }

        if (menuObject == null || menuViews == null) {
            return;
        }

        SpaceMenuView oldView = null;
        for (SpaceMenuView menuView : menuViews) {
            if (menuView != null && menuView.menuObject != null && menuId == menuView.menuObject.menuId) {
                oldView = menuView;
                break;
            }
        }

        if (oldView == null) {
            return;
        }

        // An equal object means nothing changes. Otherwise the old entry is swapped out of the
        // list, the new one is appended at the end, and the slot is reloaded at once. The next
        // refresh then re-sorts it into id order. Entries that sit only in the dialog are not
        // found and not replaced.
        if (oldView.menuObject.equals(menuObject)) {
            return;
        }

        allMenuObjects.remove(oldView.menuObject);
        allMenuObjects.add(menuObject);

        needsSort = true;
        oldView.loadMenuView(menuObject, menuEnabled);
    }

    /**
     * 设置底部独立显示的最多的Menu Item数量
     * 0 == 刷新菜单时直接弹出底部菜单列表
     *
     * @param max menu Item数量
     */
    public void setBottomMenuMax(int max) {
        // Does not resize the slot arrays built in the constructor. The value takes effect on the
        // next supportInvalidateOptionsMenu.
        bottomMenuMax = max;
    }

    public void refreshConfiguration(Configuration newConfig) {

        // A null configuration is ignored. Otherwise the orientation is stored for the next dialog
        // build or refresh, and a visible dialog is refreshed at once.
        if (newConfig == null) {
            return;
        }

        orientation = newConfig.orientation;
        if (null != bottomDialog && bottomDialog.isShowing()) {
            bottomDialog.refreshMenu(orientation);
        }
    }

    /**
     * 显示更多Menu响应回调
     */
    public interface OnMoreMenuClickListener {
        /**
         * Called after the dialog has been shown for a tap on the "more" slot.
         */
        void onClickMore(SpaceMenuObject menuObject);
    }

    public SpaceMenuBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.alm_cmail_color_8_5);
        allMenuObjects = new ArrayList<>();
        recycledMenuObjects = new SparseArray<>();

        // Example: a 1080px screen gives 1080/4 = 270, which is 160 or more, so 4 slots of 270px
        // with 810px for progress. A 600px screen gives 150, so 3 slots of 200px with 400px for
        // progress.
        int screenWidth = AndTools.getScreenWidth(context);
        // 屏幕较窄时工具栏只放3个菜单，否则放4个
        if (screenWidth / 4 < 160) {
            menuViewWidth = screenWidth / 3;
            bottomMenuMax = 3;
        } else {
            menuViewWidth = screenWidth / 4;
            bottomMenuMax = 4;
        }
        progressViewWidth = screenWidth - menuViewWidth;
        menuViews = new SpaceMenuView[bottomMenuMax];
        dividerViews = new View[bottomMenuMax - 1];
        menuViewClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps are dropped while the menu is disabled or the tapped slot holds no object.
                if (!menuEnabled) {
                    return;
                }

                if (v instanceof SpaceMenuView) {

                    SpaceMenuObject selectedMenuObject = ((SpaceMenuView)v).menuObject;

                    if (selectedMenuObject == null) {
                        return;
                    }

                    // Taps are matched to "more" by id. The dialog opens first, then the optional
                    // more listener is told; any other item goes to menuClickListener.
                    if (moreMenuObject != null && moreMenuObject.menuId == selectedMenuObject.menuId) {
                        showMenuDialog();
                        if (null != moreMenuClickListener) {
                            moreMenuClickListener.onClickMore(moreMenuObject);
                        }
                    } else if (menuClickListener != null) {
                        menuClickListener.onMenuClick(selectedMenuObject);
                    }
                }
            }

        };

        // A 0.5dp hairline sits above the row. The row itself is the second child and fills the
        // remaining space.
        View dividerView = new View(context);
        dividerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndTools.dp2px(context, 0.5f)));
        dividerView.setBackgroundColor(getResources().getColor(R.color.ui_common_level1_line_bg_color));
        addView(dividerView);

        menuContainer = new LinearLayout(context);
        menuContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);
        menuContainer.setGravity(Gravity.CENTER);
        menuContainer.setBackgroundColor(getResources().getColor(R.color.alm_cmail_color_8_5));
        addView(menuContainer);

        // Seeds the orientation from the current configuration so a dialog opened before any
        // configuration change uses it.
        orientation = getContext().getResources().getConfiguration().orientation;
        
        hasSpaceEntrance = SpaceNavigator.hasSpaceEntrance();
    }
}
