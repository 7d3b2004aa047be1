/*
 * Builds a bottom menu bar: a thin line above a horizontal container of three or four equal-width
 * menu slots, with items that do not fit moved into a single-choice dialog. Callers register
 * MenuObjects with addMenu, then refreshMenus sorts them by id and creates slot views and dividers
 * lazily. In mode 0 with too many items, refreshMenus puts a synthetic "more" item in the last
 * slot, and clicking it opens showMenuDialog. showDownloadProgress swaps the slots for a progress
 * text, a separator and one right-hand menu, and showMenuViews swaps back. Clicks reach the
 * MenuClickListener only while enabled is true, and the mutating methods lock on this.
 */
package com.alibaba.alimei.cspace.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.AppResources;
import unnamed.MenuClickListener;
import unnamed.MenuObject;
import unnamed.StringUtils2;

public class SpaceMenuBottomView extends LinearLayout {
    /**
     * Sized to bottomMenuMax at construction (3 or 4); entries stay null until refreshMenus
     * creates the view for that slot.
     */
    public final SpaceMenuView[] menuViews;
    /**
     * Every registered item, unique by equals, and sorted ascending by id once refreshMenus runs
     * after a change.
     */
    private final ArrayList<MenuObject> allMenus;
    /**
     * Width of one slot, also used for the right-hand menu; textWidth is the screen width minus
     * one slot and sizes the progress text.
     */
    private final int menuWidth;
    private final int textWidth;
    public SpaceMenuView rightMenuView;
    private LinearLayout menuContainer;
    /**
     * Changing this after construction does not resize menuViews or dividerViews; refreshMenus
     * compares the item count with it but fills at most menuViews.length slots.
     */
    private int bottomMenuMax;
    /**
     * Items shown in the dialog; reset to null whenever refreshMenus re-sorts, then rebuilt from
     * allMenus.
     */
    private List<MenuObject> moreMenuList = null;
    /**
     * Synthetic entry with id Integer.MIN_VALUE, created once in mode 0 and set to null when every
     * item fits in the slots.
     */
    private MenuObject moreMenuObject = null;
    private MenuClickListener menuClickListener;
    /**
     * Starts true so the first refreshMenus sorts; addMenu and replaceMenuObject set it again
     * after changing allMenus.
     */
    private boolean menuDirty = true;
    private AlertDialog menuDialog;
    private DentryModel dentryModel;
    private DialogInterface.OnDismissListener dismissListener;
    private MenuAdapter menuAdapter;
    private Comparator<MenuObject> menuComparator;
    public TextView progressView = null;
    private View separatorView = null;
    private String titleName = null;
    /**
     * One fewer than the slots: divider i is placed right after slot i, so the last slot has none.
     */
    private final View[] dividerViews;
    /**
     * Gates the shared click handler and is passed to bindMenu for colouring; changing it does not
     * recolour views until they are bound again.
     */
    public boolean enabled = false;
    /**
     * Mode 0 reserves the last slot for the "more" entry; mode 1 fills every slot with real items
     * and creates no such entry.
     */
    private int mode = 0;

    public SpaceMenuBottomView(Context context) {
        this(context, null);
    }

    public SpaceMenuBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceMenuBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(AppResources.ColorRes.alm_cmail_color_8_5);
        allMenus = new ArrayList<MenuObject>();
        int width = DisplayUtils.getScreenWidth(context);
        // Example: a 1080 px screen gives 270, at least 160, so four slots of 270 and textWidth
        // 810; a 600 px screen gives 150, so three slots of 200 and textWidth 400.
        int _menuWidth = (width / 4);
        if (_menuWidth < 160) {
            menuWidth = width / 3;
            bottomMenuMax = 3;
        } else {
            menuWidth = _menuWidth;
            bottomMenuMax = 4;
        }
        textWidth = width - menuWidth;
        menuViews = new SpaceMenuView[bottomMenuMax];
        dividerViews = new View[bottomMenuMax - 1];

        // A 0.5 dp line is added as the first child, so it sits above menuContainer.
        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 0.5f)));
        divider.setBackgroundColor(getResources().getColor(AppResources.ColorRes.ui_common_level1_line_bg_color));
        addView(divider);

        menuContainer = new LinearLayout(context);
        menuContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);
        menuContainer.setGravity(Gravity.CENTER);
        menuContainer.setBackgroundColor(getResources().getColor(AppResources.ColorRes.alm_cmail_color_8_5));
        addView(menuContainer);

        // One handler is shared by every slot and by rightMenuView; an id match with
        // moreMenuObject opens the dialog instead of reaching the listener.
        menuClickHandler = new OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (enabled) {
                    if (view instanceof SpaceMenuView) {
                        MenuObject menuObject = ((SpaceMenuView) view).menuObject;
                        if (menuObject != null) {
                            if (null != SpaceMenuBottomView.this.moreMenuObject
                                    && SpaceMenuBottomView.this.moreMenuObject.id == menuObject.id) {
                                showMenuDialog(titleName);
                            } else {
                                if (menuClickListener != null) {
                                    menuClickListener.onMenuClick(menuObject);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    private View.OnClickListener menuClickHandler;

    public void setBottomMenuMax(int menuMax) {
        bottomMenuMax = menuMax;
    }

    /**
     * The adapter and dialog are created once and reused; each call copies the current
     * moreMenuList into the adapter. The dismiss listener is attached only when the dialog is
     * created, so a listener set after the first show does not reach that dialog.
     */
    public final void showMenuDialog(String titleName) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (menuAdapter == null) {
            menuAdapter = new MenuAdapter(getContext());
        }

        List<MenuObject> tempMoreList = moreMenuList;
        menuAdapter.setMenuList(tempMoreList);

        if (menuDialog == null) {
            DialogHelper.Builder builder = new DialogHelper.Builder(getContext());
            builder.setSingleChoiceItems(menuAdapter, -1, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    // The index is checked against the adapter's own copy of the list, so an
                    // out-of-range index skips the listener, and the dialog is dismissed after
                    // every choice.
                    List<MenuObject> _list = menuAdapter.menuList;
                    int total = _list == null ? 0 : _list.size();
                    if (which >= 0 && which < total) {
                        MenuObject menuObject = _list.get(which);
                        if (menuClickListener != null) {
                            menuClickListener.onMenuClick(menuObject);
                        }
                    }
                    if (SpaceMenuBottomView.this.menuDialog != null) {
                        SpaceMenuBottomView.this.menuDialog.dismiss();
                    }
                }
            });
            menuDialog = builder.create();
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.setOnDismissListener(dismissListener);
        }

        // An empty title keeps whatever title the reused dialog already had.
        if (!TextUtils.isEmpty(titleName)) {
            menuDialog.setTitle(titleName);
        }
        menuDialog.show();
    }

    /**
     * Returns false for null or for an item equal to one already held; the bar does not change
     * until refreshMenus runs.
     */
    public final boolean addMenu(MenuObject menuObject) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        synchronized (this) {
            if (null != menuObject
                    && !allMenus.contains(menuObject)) {
                menuDirty = true;
                return allMenus.add(menuObject);
            }
        }
        return false;
    }

    /**
     * The slot replaced is always the one currently showing id 1, whatever menuId holds. If the
     * visible right menu shows id 1, only it is rebound and allMenus is left as is.
     */
    public final void replaceMenuObject(int menuId, MenuObject newObject) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        synchronized (this) {
            SpaceMenuView spaceMenuView = null;
            if (rightMenuView != null
                    && rightMenuView.getVisibility() == View.VISIBLE
                    && rightMenuView.menuObject != null
                    && rightMenuView.menuObject.id == 1) {
                rightMenuView.bindMenu(newObject, enabled);
                return;
            }
            // Only the first slot bound to id 1 is considered; if no slot shows it, or it already
            // shows an equal object, nothing changes. Swapping the entry in allMenus marks the
            // list dirty, so the next refreshMenus re-sorts and may move the new item to another
            // slot.
            if (null != newObject) {
                for (SpaceMenuView _view : menuViews) {
                    if (null != _view
                            && null != _view.menuObject) {
                        if (1 == _view.menuObject.id) {
                            spaceMenuView = _view;
                            break;
                        }
                    }
                }

                if (spaceMenuView != null
                        && !spaceMenuView.menuObject.equals(newObject)) {
                    allMenus.remove(spaceMenuView.menuObject);
                    allMenus.add(newObject);
                    menuDirty = true;
                    spaceMenuView.bindMenu(newObject, enabled);
                }
            }
        }
    }

    /**
     * Every slot and divider created so far is made visible, and the progress-mode views are
     * hidden.
     */
    public final void showMenuViews() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        synchronized (this) {
            SpaceDetailPageView.setViewVisibility(progressView, View.GONE);
            SpaceDetailPageView.setViewVisibility(rightMenuView, View.GONE);
            SpaceDetailPageView.setViewVisibility(separatorView, View.GONE);
            for (SpaceMenuView _view : menuViews) {
                SpaceDetailPageView.setViewVisibility(_view, View.VISIBLE);
            }
            for (View _view : dividerViews) {
                SpaceDetailPageView.setViewVisibility(_view, View.VISIBLE);
            }
        }
    }

    /**
     * The progress text, separator and right menu are created on the first call and appended after
     * the slots. The text is set only on creation, as 0 out of totalSpace, so later calls just
     * show the views again and ignore totalSpace.
     */
    public final synchronized void showDownloadProgress(long totalSpace, MenuObject menuObject) {
        if (progressView == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 8);
            // Weight 1 lets the progress text take the width left over after the separator and the
            // fixed-width right menu.
            layoutParams.weight = 1f;
            progressView = new TextView(getContext());
            progressView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Resources resources = getResources();
            progressView.setTextColor(resources.getColor(AppResources.ColorRes.alm_cmail_color_6_2));
            progressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(AppResources.DimenRes.alm_cmail_font_size_s14));
            menuContainer.addView(progressView, menuContainer.getChildCount(), layoutParams);
            progressView.setText(StringUtils2.concat(getResources().getString(AppResources.StringRes2.space_menu_download_progress), DisplayUtils.formatFileSize(0L), "/", DisplayUtils.formatFileSize(totalSpace)));
        } else {
            SpaceDetailPageView.setViewVisibility(progressView, View.VISIBLE);
        }

        if (separatorView == null) {
            separatorView = new View(getContext());
            separatorView.setBackgroundResource(AppResources.ColorRes.mail_bottom_line);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            menuContainer.addView(separatorView, menuContainer.getChildCount(), params);
        } else {
            SpaceDetailPageView.setViewVisibility(separatorView, View.VISIBLE);
        }

        if (rightMenuView == null) {
            rightMenuView = new SpaceMenuView(getContext());
            rightMenuView.setOnClickListener(menuClickHandler);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            menuContainer.addView(rightMenuView, menuContainer.getChildCount(), params);
        } else {
            SpaceDetailPageView.setViewVisibility(rightMenuView, View.VISIBLE);
        }
        // The right menu is rebound on every call, so it always shows the given item with the
        // current enabled flag.
        rightMenuView.bindMenu(menuObject, enabled);
        for (SpaceMenuView _view : menuViews) {
            SpaceDetailPageView.setViewVisibility(_view, View.GONE);
        }
        for (View _view : dividerViews) {
            SpaceDetailPageView.setViewVisibility(_view, View.GONE);
        }
    }

    public final void refreshMenus() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        synchronized (this) {
            if (menuDirty) {
                moreMenuList = null;
                if (menuComparator == null) {
                    menuComparator = new Comparator<MenuObject>() {
                        @Override
                        public final int compare(MenuObject lhs, MenuObject rhs) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            int ret = 0;
                            if (lhs != null && rhs != null) {
                                ret = lhs.id - rhs.id;
                            }
                            return ret;
                        }
                    };
                }

                // Sorted ascending by id, so ids decide slot order; the "more" entry is not in
                // allMenus and is never sorted.
                Collections.sort(allMenus, menuComparator);
                menuDirty = false;
            }

            // With zero slots every item goes to the dialog, which is shown at once instead of
            // laying out the bar.
            if (0 == bottomMenuMax) {
                if (null == moreMenuList) {
                    moreMenuList = new ArrayList<MenuObject>();
                    final int total = allMenus.size();
                    for (int i = 0; i < total; ++i) {
                        MenuObject menuObject = allMenus.get(i);
                        moreMenuList.add(menuObject);
                    }
                }
                showMenuDialog(titleName);
            } else {
                final int allFileMenuNumber = allMenus.size();
                int rangeEndIndex = 0;
                // Example with four slots and six items: mode 0 gives rangeEndIndex min(3, 6) = 3,
                // so items 0 to 2 fill slots, items 3 to 5 go to the dialog and "more" takes slot
                // 3. Mode 1 gives 4, leaving items 4 and 5 for the dialog.
                if (allFileMenuNumber > bottomMenuMax) {
                    if (1 == mode) {
                        rangeEndIndex = Math.min(menuViews.length, allFileMenuNumber);
                    } else if (0 == mode) {
                        if (null == moreMenuObject) {
                            moreMenuObject = new MenuObject(Integer.MIN_VALUE, AppResources.StringRes2.icon_more,
                                    getResources().getString(AppResources.StringRes2.space_menu_more));
                        }
                        rangeEndIndex = Math.min(menuViews.length - 1, allFileMenuNumber);
                    }
                    // The overflow list is rebuilt only when it is null, meaning after a re-sort;
                    // otherwise the previous list is reused.
                    if (null == moreMenuList) {
                        moreMenuList = new ArrayList<MenuObject>();
                        final int total = allMenus.size();
                        for (int i = rangeEndIndex; i < total; ++i) {
                            if (i < allFileMenuNumber) {
                                MenuObject menuObject = allMenus.get(i);
                                moreMenuList.add(menuObject);
                            } else {
                                break;
                            }
                        }
                    }
                } else {
                    // Every item gets its own slot and the "more" entry is dropped.
                    rangeEndIndex = allFileMenuNumber;
                    moreMenuObject = null;
                }
                for (int i = 0; i < rangeEndIndex; ++i) {
                    if (0 <= i && i < menuViews.length) {
                        SpaceMenuView menuView = menuViews[i];
                        // New views are appended at the end of the container, and the matching
                        // divider goes right after at index plus one.
                        int menuViewIndex = menuContainer.getChildCount();
                        if (null == menuView) {
                            menuView = new SpaceMenuView(getContext());
                            menuView.setOnClickListener(menuClickHandler);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            params.weight = 1f;

                            menuContainer.addView(menuView, menuViewIndex, params);
                            menuViews[i] = menuView;
                        }
                        // Existing slots are rebound on every refresh, so item changes and the
                        // enabled flag reach them.
                        menuView.bindMenu(allMenus.get(i), enabled);
                        if (menuView.getVisibility() != View.VISIBLE) {
                            menuView.setVisibility(View.VISIBLE);
                        }

                        // With four slots, dividers follow slots 0, 1 and 2; the last slot gets
                        // none.
                        if (i >= 0 && i < dividerViews.length) {
                            View dividerView = dividerViews[i];
                            if (null == dividerView) {
                                dividerView = new View(getContext());
                                dividerView.setBackgroundResource(AppResources.ColorRes.ui_common_level1_line_bg_color);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                                menuContainer.addView(dividerView, menuViewIndex + 1, params);
                                dividerViews[i] = dividerView;
                            }
                            if (dividerView.getVisibility() != View.VISIBLE) {
                                dividerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                if (null != moreMenuObject) {
                    // The "more" entry always uses the last array slot, which the loop above never
                    // fills in mode 0 because rangeEndIndex is at most length minus one.
                    final int moreIdx = menuViews.length - 1;
                    SpaceMenuView menuView = menuViews[moreIdx];
                    int menuViewIndex = menuContainer.getChildCount();
                    if (null == menuView) {
                        menuView = new SpaceMenuView(getContext());
                        menuView.setOnClickListener(menuClickHandler);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.weight = 1f;

                        menuContainer.addView(menuView, menuViewIndex, params);
                        menuViews[moreIdx] = menuView;
                    }

                    menuView.bindMenu(moreMenuObject, enabled);
                    if (menuView.getVisibility() != View.VISIBLE) {
                        menuView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Backs the dialog list. setMenuList stores a copy, so later changes to the caller's list do
     * not show up, and null empties it. getItem returns null for positions outside the list, and
     * getView then shows an unknown-error text.
     */
    static final class MenuAdapter extends BaseAdapter {
        protected List<MenuObject> menuList;
        private Context context;

        public MenuAdapter(Context context) {
            this.context = context;
        }

        public final void setMenuList(List<MenuObject> menuList) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            if (menuList == null) {
                this.menuList = null;
            } else {
                List<MenuObject> _list = new ArrayList<MenuObject>(menuList.size());
                _list.addAll(menuList);
                this.menuList = _list;
            }
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return menuList != null ? menuList.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return menuList != null ? (position >= 0 && position < menuList.size()) ? menuList.get(position) : null : null;
        }

        @Override
        public final long getItemId(int position) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            MenuObject item = (MenuObject) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the holder kept in the tag lets a recycled row skip
                // the lookup.
                convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.cmail_view_item_menu_view, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(AppResources.IdRes.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item == null) {
                holder.textView.setText(context.getString(AppResources.StringRes2.unknown_error));
            } else {
                holder.textView.setText(item.title);
            }

            return holder.textView;
        }

        static final class ViewHolder {
            TextView textView;
        }
    }

    public void setMenuDissmissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setDentryModel(DentryModel dentryModel) {
        this.dentryModel = dentryModel;
    }

    public DentryModel getDentryModel() {
        return dentryModel;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnMenuClickListener(MenuClickListener onMenuClickListener) {
        this.menuClickListener = onMenuClickListener;
    }

    public int getBottomMenuMax() {
        return this.bottomMenuMax;
    }

    public int getAllMenuCount() {
        return this.allMenus.size();
    }
}
