/*
 * Lets the user manage conversation categories in one of three modes, chosen from the launching
 * intent. In browse mode a tapped row opens category details. In sort mode rows are dragged and
 * the new order is sent for saving. Move mode starts when a conversation extra is present, and the
 * user picks one category for that conversation. onCreate reads the extras, builds the presenter
 * and starts it; the presenter answers through the CategoryView callbacks, where
 * onCategoriesLoaded builds the header, footer and adapter and later callbacks patch the adapter's
 * list in place. The footer also holds the chat-folding time, which is stored as soon as it is
 * picked and broadcast when the screen is left.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.dingtalkim.views.DragSortListView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.CategoryContract;
import unnamed.CategoryIdHelper;
import unnamed.CategoryListAdapter;
import unnamed.CategoryPresenterImpl;
import unnamed.CategoryUtils;
import unnamed.ConfigManager;
import unnamed.ConversationCategoryHelper;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds;

/**
 * Acts as the view side of CategoryContract: every data change is requested through presenter, and
 * results come back through the on... callbacks below rather than as return values.
 */
public class CategoryManagerActivity extends DingtalkBaseActivity implements CategoryContract.CategoryView {
    /**
     * the header category id
     */
    long topCategoryId;
    /**
     * 置顶
     */
    ImageView topSelectIcon;
    /**
     * 默认
     */
    ImageView defaultSelectIcon;
    /**
     * the default category id of the conversation to move
     */
    long defaultCategoryId;
    /**
     * the currently selected category id
     */
    long currentCategoryId;
    /**
     * 会话类的分组
     */
    private List<CategoryObject> categories;
    /**
     * Name view of the header row. It is set only when a header category was loaded, so every use
     * checks for null. Outside move mode it is greyed while sorting.
     */
    private TextView nameView;
    /**
     * 拖拽适配器
     */
    CategoryListAdapter adapter;
    /**
     * 排序提示
     */
    private TextView sortTipView;
    /**
     * 显示分组的list
     */
    private DragSortListView listView;
    /**
     * 列表底部视图
     */
    private View footerView;
    /**
     * 添加分组
     */
    private RelativeLayout addView;
    /**
     * flag to edit mode or not
     */
    boolean editMode = false;
    /**
     * is move mode or not
     */
    boolean moveMode;
    /**
     * If true, finish after sorting succeeds, otherwise leave edit mode
     */
    private boolean initialEditMode;
    /**
     * Conversation from the intent. Its presence alone turns on move mode and supplies the
     * starting currentCategoryId and defaultCategoryId; otherwise it stays null and is passed to
     * the presenter as null.
     */
    private Conversation conversation;
    /**
     * presenter for category
     */
    CategoryContract.CategoryPresenter presenter;
    /**
     * Hours from the intent, 0 when absent; used only as the fallback when the stored preference
     * is read.
     */
    private float intentSmartHour;//intent的值
    /**
     * Folding time last read at start or last broadcast; onBackPressed compares it with smartHour
     * to decide whether a broadcast is needed.
     */
    private float savedSmartHour;//保存的值
    /**
     * Folding time currently shown. The dialog stores a choice at once but leaves savedSmartHour
     * alone, so the two differ until the screen is left.
     */
    private float smartHour;//选择的值
    /**
     * Assigned in showSystemCategories, so updateSmartTime must not run before the categories have
     * loaded.
     */
    private C1T1TextCell smartTimeCell;
    private TextView smartTimeTipView;
    /**
     * These ids are used as switch case labels in onOptionsItemSelected, so they must stay final
     * with constant initializers. The sort item appears only in browse mode and the confirm item
     * only in sort or move mode.
     */
    private final int sortMenuId = 1;
    private final int sureMenuId = 2;
    /**
     * Cached so that a rebuilt footer reuses the same listener instead of creating another one.
     */
    private View.OnClickListener addClickListener;
    private DragSortListView.DropListener dropListener;
    /**
     * Kept from the last onCreateOptionsMenu call; the menu is cleared and rebuilt on each
     * invalidation.
     */
    private MenuItem sortMenuItem;
    private MenuItem sureMenuItem;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // This is the only place where the presenter field is assigned; onCreate skips
        // presenter.start() while the field is still null.
        this.presenter = (CategoryContract.CategoryPresenter) presenter;
    }


    //==============================================================================================
    //                                        Life Cycle
    //==============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.layout_category_manager);
        // Looked up before the drop and click listeners below are attached to it.
        listView = (DragSortListView) findViewById(ResourceIds.ViewIds.list_emotion_drag_sort);
        if (getIntent() != null) {
            intentSmartHour = getIntent().getFloatExtra("intent_key_default_smart_hour", 0);
            // Both flags default to false. initialEditMode records how the screen was opened, so
            // leaving sort mode later either closes the screen (opened in sort mode) or returns to
            // browsing.
            editMode = getIntent().getBooleanExtra("intent_key_category_edit", false);
            initialEditMode = editMode;
            conversation = (Conversation) getIntent().getSerializableExtra("conversation");
            if (conversation != null) {
                moveMode = true;
                // The conversation's own category becomes the first selection; defaultCategoryId
                // is the helper's default for it and is checked again when the user confirms.
                currentCategoryId = conversation.getCategoryId();
                defaultCategoryId = ConversationCategoryHelper.getDefaultCategoryId(conversation, true);
            }
        }
        // Called after both mode flags are known, because the title depends on them.
        updateTitle();
        new CategoryPresenterImpl(this, this, conversation);
        // A drop only reorders the adapter's list; nothing is saved until confirm calls
        // sortCategories.
        dropListener = new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (adapter != null) {
                    adapter.move(from, to);
                }
            }
        };
        listView.setDropListener(dropListener);
        //点击分组：移动模式下选中该分组，否则跳转到分组详情页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored in sort mode. Header and footer rows give no CategoryObject,
                // so the instanceof check skips them.
                if (!editMode && parent.getItemAtPosition(position) instanceof CategoryObject) {
                    CategoryObject category = (CategoryObject) parent.getItemAtPosition(position);
                    // A user category is selected in move mode and opened in browse mode. A system
                    // category never opens details; only id 6 has an action, which runs outside
                    // move mode while the config flag (default true) allows it.
                    if (!CategoryIdHelper.isSystemCategory(category.id)) {
                        if (moveMode) {
                            setCurrentCategory(category.id);
                        } else {
                            CategoryUtils.openCategoryDetail(CategoryManagerActivity.this, category);//跳转至详情页
                        }
                    } else if (6L == category.id) {
                        //对于固定分组至免打扰仍要跳转至设置免打扰页面
                        if (!moveMode && ConfigManager.getInstance().getBoolean("f_im_not_disturb_only_at", true)) {
                            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(
                                    CategoryManagerActivity.this)
                                    .to("https://app.example/category_no_disturb_setting.html");
                        }
                    }
                }
            }
        });
        if (presenter != null) {
            // Asks the presenter to load; the data arrives at onCategoriesLoaded.
            presenter.start();
        }
        // A stored value takes precedence; the intent value applies only when nothing has been
        // stored yet.
        savedSmartHour = PreferenceHelper.getFloat("intent_key_efficient_smart_HOUR",
                intentSmartHour);//读取已保存的折叠时间，默认取intent的值
        // Both values start equal, so leaving without a new choice sends no broadcast.
        smartHour = savedSmartHour;
    }

    private void setCurrentCategory(long categoryId) {
        // Records the selection and mirrors it in the adapter rows and the two header icons.
        // Example: with topCategoryId 1 and defaultCategoryId 3, choosing 3 hides the top icon and
        // shows the default icon. The icons are null when the header lacks them, hence the checks.
        this.currentCategoryId = categoryId;
        if (adapter != null) {
            adapter.selectedCategoryId = (categoryId);
            adapter.notifyDataSetChanged();
        }
        if (topSelectIcon != null) {
            topSelectIcon.setVisibility(currentCategoryId == topCategoryId ? View.VISIBLE : View.GONE);
        }
        if (defaultSelectIcon != null) {
            defaultSelectIcon.setVisibility(currentCategoryId == defaultCategoryId ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is torn down before the base class finishes destruction.
            presenter.destroy();
        }
        super.onDestroy();
    }

    private void updateTitle() {
        if (mActionBar != null) {
            // Move mode outranks sort mode here, so a move screen keeps its move title even if the
            // edit extra was also set.
            mActionBar.setTitle(moveMode ? getString(ResourceIds.StringIds.dt_im_category_move) : (editMode ? getString(ResourceIds.StringIds.dt_im_category_change_sort) : getString(ResourceIds.StringIds.dt_im_category_manager)));
        }
    }

    private void updateSmartTime(float selectHour) {
        // Sets the field, the cell text and the tip. A value of 0 gets its own fold-immediately
        // tip; any other value, such as 3, goes through formatHour, and the same text fills both
        // the cell and the tip.
        smartHour = selectHour;
        String timeTitle = ConversationCategoryHelper.formatHour(selectHour);
        smartTimeCell.setContent(timeTitle);
        if (selectHour == 0) {
            smartTimeTipView.setText(getString(ResourceIds.StringIds.dt_im_category_fold_chats_immediately_desc));
        } else {
            smartTimeTipView.setText(getString(ResourceIds.StringIds.dt_im_category_fold_chats_desc_AT, timeTitle));
        }
    }

    //==============================================================================================
    //                                Menu
    //==============================================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared on every rebuild. No item appears until categories have loaded and
        // are non-empty; then browse mode gets the sort item and sort or move mode gets the
        // confirm item.
        menu.clear();
        if (categories != null && !categories.isEmpty()) {
            if (!editMode && !moveMode) {
                sortMenuItem = menu.add(Menu.NONE, sortMenuId, Menu.NONE, null);
                sortMenuItem.setTitle(ResourceIds.StringIds.dt_im_emotion_sort);
                sortMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                sureMenuItem = menu.add(Menu.NONE, sureMenuId, Menu.NONE, null);
                sureMenuItem.setTitle(ResourceIds.StringIds.sure);
                sureMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home leaves sort mode only when sort mode was entered from the menu. A screen
                // opened in sort mode closes instead, through onBackPressed, so the folding-time
                // broadcast still runs.
                if (editMode && !initialEditMode) {
                    setEditMode(false);
                    return true;
                }
                onBackPressed();
                return true;
            }
            case sortMenuId: {
                // Enters sort mode; the break then falls through to the base-class call.
                setEditMode(true);
                break;
            }
            case sureMenuId: {
                if (editMode) {
                    // If the adapter's current order key still equals the key it started with,
                    // sort mode ends without any request.
                    if (adapter != null && TextUtils.equals(adapter.getOrderKey(), adapter.originalOrderKey)) {
                        setEditMode(false);
                        return super.onOptionsItemSelected(item);
                    }
                    // Otherwise the whole reordered list is sent; onSortSuccess then leaves sort
                    // mode or closes the screen.
                    if (presenter != null && adapter != null && adapter.getCategories() != null && !adapter.getCategories().isEmpty()) {
                        presenter.sortCategories(adapter.getCategories());
                    }
                } else if (moveMode && presenter != null) {
                    // Example: if defaultCategoryId is a system id and the selection is the header
                    // category or 0, the screen closes with no request. The same happens if
                    // defaultCategoryId is a user category and it is still selected. Any other
                    // selection calls moveConversation, and onMoveResult closes the screen on
                    // success.
                    boolean currSysCategory = CategoryIdHelper.isSystemCategory(defaultCategoryId);//默认分组是否是系统分组
                    if (currSysCategory && (currentCategoryId == topCategoryId || currentCategoryId == 0) ||
                            !currSysCategory && currentCategoryId == defaultCategoryId) {
                        finish();
                        break;
                    }
                    presenter.moveConversation(conversation, currentCategoryId);
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * set the edit mode
     *
     * @param edit if <code>true</code>, set to edit mode
     */
    private void setEditMode(boolean edit) {
        // Every view that depends on sort mode is switched here together: the drag handle id, the
        // adapter rows, the title, the header name colour (except in move mode), the footer
        // (hidden while sorting), the sort tip (shown while sorting), and the menu, which is
        // rebuilt so the sort and confirm items swap.
        editMode = edit;
        listView.setDragHandleViewId(editMode ? ResourceIds.ViewIds.img_sort : ResourceIds.ViewIds.drag_hide);
        if (adapter != null) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        updateTitle();
        if (nameView != null && !moveMode) {
            nameView.setTextColor(getResources().getColor(editMode ? ResourceIds.ColorIds.color_category_disabled : ResourceIds.ColorIds.ui_common_level1_text_color));
        }
        if (footerView != null) {
            footerView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        }
        if (sortTipView != null) {
            sortTipView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        supportInvalidateOptionsMenu();
    }


    //==============================================================================================
    //                                 Logic
    //==============================================================================================
    @Override
    public void onBackPressed() {
        // Back first leaves a sort mode that was entered from the menu. Otherwise, if the folding
        // time changed, the new hour is broadcast and marked saved, and the screen closes 500 ms
        // later if the activity is still alive. Example: saved 0 and chosen 3 broadcasts 3.0 and
        // sets savedSmartHour to 3.
        if (editMode && !initialEditMode) {
            setEditMode(false);
        } else {
            if (savedSmartHour != smartHour) {
                final float toHour = smartHour;
                Intent intent = new Intent();
                intent.setAction("intent_action_efficient_smart_time");
                intent.putExtra("intent_key_efficient_smart_HOUR", toHour);
                LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);//广播新的折叠时间
                // Marked saved before the delay, so a second back press within the 500 ms finds
                // the values equal and closes at once with no second broadcast.
                savedSmartHour = smartHour;
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DisplayUtils.isAlive(CategoryManagerActivity.this)) {
                            // Calls the base implementation directly, so this override's checks do
                            // not run again.
                            CategoryManagerActivity.super.onBackPressed();
                        }
                    }
                }, 500);
            } else {
                super.onBackPressed();
            }
        }
    }


    //==============================================================================================
    //                                     视图更新接口
    //==============================================================================================

    /**
     * update the card view category
     *
     * @param cardViewCategory the card view category,could be null
     */
    private void showSystemCategories(final CategoryObject cardViewCategory) {
        // Builds the whole list UI once the categories load. If the presenter or its category list
        // is null, it returns early, leaving no adapter and no menu items.
        if (presenter == null) {
            return;
        }
        categories = presenter.getCategories();
        if (categories == null) {
            return;
        }
        // The new adapter gets the current modes and selection before any row is shown.
        adapter = new CategoryListAdapter(this);//拖拽的数据源
        adapter.setEditMode(editMode);
        adapter.moveMode = (moveMode);
        adapter.selectedCategoryId = (currentCategoryId);
        if (cardViewCategory != null) {
            // topCategoryId stays 0 when no header category is given, so move-mode comparisons
            // then see 0.
            topCategoryId = cardViewCategory.id;
            // Move mode uses a header layout with selectable rows; the other modes use the plain
            // header.
            View headerView = LayoutInflater.from(this).inflate(moveMode ? ResourceIds.LayoutIds.layout_category_move_header : ResourceIds.LayoutIds.layout_category_manager_header, null);
            nameView = (TextView) headerView.findViewById(ResourceIds.ViewIds.tv_name);
            sortTipView = (TextView) headerView.findViewById(ResourceIds.ViewIds.tv_sort_tip);
            String name = cardViewCategory.title == null ? "" : cardViewCategory.title;
            name = CategoryUtils.getDisplayTitle(name, cardViewCategory.id);//置顶名字的处理
            nameView.setText(name);
            if (moveMode) {
                headerView.findViewById(ResourceIds.ViewIds.rl_header).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentCategory(cardViewCategory.id);//设定当前选择的分组【移动】
                    }
                });
                // The extra default row exists only when the header category is id 1 and
                // defaultCategoryId is one of 2 to 6, each with its own title string. Any other id
                // leaves the row hidden and defaultSelectIcon null.
                if (cardViewCategory.id == 1L) {//默认
                    RelativeLayout defaultLayout = (RelativeLayout) headerView.findViewById(ResourceIds.ViewIds.rl_default_category);
                    TextView defaultName = (TextView) headerView.findViewById(ResourceIds.ViewIds.tv_default_name);
                    String defaultTitle = null;
                    if (defaultCategoryId == 3L) {
                        defaultTitle = getString(ResourceIds.StringIds.dt_im_efficient_group);
                    } else if (defaultCategoryId == 2L) {
                        defaultTitle = getString(ResourceIds.StringIds.dt_im_efficient_chat);
                    } else if (defaultCategoryId == 6L) {
                        defaultTitle = getString(ResourceIds.StringIds.dt_im_category_not_disturb_title);
                    } else if (defaultCategoryId == 4L) {
                        defaultTitle = getString(ResourceIds.StringIds.dt_menu_work_title);
                    } else if (defaultCategoryId == 5L) {
                        defaultTitle = getString(ResourceIds.StringIds.dt_im_efficient_function);
                    }
                    if (TextUtils.isEmpty(defaultTitle)) {
                        defaultLayout.setVisibility(View.GONE);
                    } else {
                        defaultLayout.setVisibility(View.VISIBLE);
                        defaultName.setText(defaultTitle);

                        defaultSelectIcon = (ImageView) headerView.findViewById(ResourceIds.ViewIds.img_default_select);
                        defaultLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setCurrentCategory(defaultCategoryId);
                            }
                        });
                    }
                }
            } else {
                // Outside move mode, tapping the header name opens details only for a user
                // category.
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CategoryIdHelper.isSystemCategory(cardViewCategory.id)) {
                            CategoryUtils.openCategoryDetail(CategoryManagerActivity.this, cardViewCategory);
                        }
                    }
                });
            }
            if (moveMode) {
                topSelectIcon = (ImageView) headerView.findViewById(ResourceIds.ViewIds.img_select);
                // The top icon starts visible when the current category is a system category. This
                // differs from setCurrentCategory, which later compares the selection with
                // topCategoryId.
                topSelectIcon.setVisibility((CategoryIdHelper.isSystemCategory(currentCategoryId) ? View.VISIBLE : View.GONE));
            }
            listView.addHeaderView(headerView);
        }
        // The footer is inflated again on every call; only the add listener is reused from the
        // cache.
        footerView = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.layout_category_manager_footer, null);

        addView = (RelativeLayout) footerView.findViewById(ResourceIds.ViewIds.rl_category_add);
        addView.setOnClickListener(addClickListener == null ? (addClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(CategoryManagerActivity.this).inflate(ResourceIds.LayoutIds.dialog_edit, null);
                final EditText editText = (EditText) view.findViewById(ResourceIds.ViewIds.dialog_edittext);
                editText.setHint(getString(ResourceIds.StringIds.dt_im_category_create_input_placeholder));
                editText.setSingleLine(true);
                // New names are limited to 24 characters on a single line.
                InputFilter lengthFilter = new InputFilter.LengthFilter(24);
                editText.setFilters(new InputFilter[]{lengthFilter});
                DialogHelper.Builder builder = new DialogHelper.Builder(CategoryManagerActivity.this);
                builder.setTitle(getString(ResourceIds.StringIds.dt_im_category_new_tip));
                builder.setView(view);
                builder.setNegativeButton(getString(ResourceIds.StringIds.cancel), null);
                builder.setPositiveButton(getString(ResourceIds.StringIds.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A name that is blank after trimming falls back to the dialog title
                        // string, so createCategory never receives empty text. The result arrives
                        // at onCategoryAdded.
                        String title = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(title)) {
                            title = getString(ResourceIds.StringIds.dt_im_category_new_tip);
                        }
                        if (presenter != null) {
                            presenter.createCategory(title);
                        }
                    }
                });
                // The dialog cannot be cancelled, so only its two buttons dismiss it.
                builder.setCancelable(false);
                builder.show();
            }
        }) : addClickListener);
        smartTimeCell = (C1T1TextCell) footerView.findViewById(ResourceIds.ViewIds.setting_smart_time);
        // The folding-time controls are shown only in browse mode.
        smartTimeCell.setVisibility(moveMode || editMode ? View.GONE : View.VISIBLE);
        smartTimeCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFoldChatsDialog();
            }
        });
        smartTimeTipView = (TextView) footerView.findViewById(ResourceIds.ViewIds.tv_smart_time_tip);
        smartTimeTipView.setVisibility(moveMode || editMode ? View.GONE : View.VISIBLE);
        // The footer text starts from the stored value.
        updateSmartTime(savedSmartHour);
        listView.addFooterView(footerView);
        // Later callbacks edit adapter.getCategories() in place, so this list and the adapter's
        // list must stay the same object.
        adapter.setCategories(categories);
        listView.setAdapter(adapter);
        // If the screen was opened in sort mode, setEditMode applies the rest of the sort state
        // and rebuilds the menu. Otherwise only the menu is rebuilt, so the sort item appears now
        // that categories exist.
        if (editMode) {
            setEditMode(true);
        } else {
            supportInvalidateOptionsMenu();
        }
    }


    /**
     * update the delete category result
     */
    @Override
    public void onCategoryDeleted(CategoryObject category) {
        // Removes the first entry with the same id. The break ends the for-each loop right after
        // the removal, since the loop cannot go on over a list it has just changed. With no match,
        // the list is only refreshed.
        if (category == null || adapter == null || adapter.getCategories() == null)
            return;
        for (CategoryObject entry : adapter.getCategories()) {
            if (entry != null && entry.id == category.id) {
                adapter.getCategories().remove(
                        entry);
                break;
            }
        }
        refreshList();
    }


    /**
     * update the rename category list
     *
     * @param category the renamed category
     */
    @Override
    public void onCategoryRenamed(CategoryObject category) {
        // Matches by id and copies only the title into the existing entry.
        if (category == null || adapter == null || adapter.getCategories() == null)
            return;
        for (CategoryObject entry : adapter.getCategories()) {
            if (entry != null && entry.id == category.id) {
                entry.title = category.title;
                break;
            }
        }
        refreshList();
    }


    /**
     * update the add new category list,just add in the bottom
     *
     * @param newOne new category created
     */
    @Override
    public void onCategoryAdded(CategoryObject newOne) {
        // The new category is appended at the end, then the list scrolls toward the last index.
        if (newOne == null || adapter == null || adapter.getCategories() == null) {
            return;
        }
        adapter.getCategories().add(newOne);
        refreshList();
        listView.smoothScrollToPosition(adapter.getCategories().size() - 1);
    }

    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    //==============================================================================================
    //                            排序结果回调
    //==============================================================================================

    /**
     * update the sort list result
     */
    @Override
    public void onSortSuccess() {
        DisplayUtils.showToast(getString(ResourceIds.StringIds.dt_im_category_sort_success));
        // A screen opened in sort mode closes here; one that entered sort mode from the menu
        // returns to browsing.
        if (initialEditMode) {
            finish();//以排序模式打开时，排序完成后直接关闭
        } else {
            setEditMode(false);
        }
    }

    @Override
    public void onCategoryError(String errorCode, String errorMsg) {
        // Category errors and general errors (showError) both go to the same toast helper.
        DisplayUtils.showErrorToast(errorCode, errorMsg);
    }

    /**
     * update the move conversation result
     *
     * @param success if <code>true</code>,move succ
     */
    @Override
    public void onMoveResult(boolean success) {
        // On failure the screen stays open with the current selection, so the user can confirm
        // again.
        if (success) {
            finish();
        } else {
            DisplayUtils.showToast(getString(ResourceIds.StringIds.dt_category_move_fail));
        }
    }


    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String s, String s1) {
        DisplayUtils.showErrorToast(s, s1);
    }

    @Override
    public boolean isActive() {
        // The same alive check guards the delayed close in onBackPressed.
        return DisplayUtils.isAlive(this);
    }

    @Override
    public void onCategoriesLoaded(CategoryObject data) {
        // The argument is only the header category and may be null; the list rows come from
        // presenter.getCategories().
        showSystemCategories(data);
    }


    //==============================================================================================
    //                               私有方法
    //==============================================================================================
    private void showFoldChatsDialog() {
        // Offers seven fixed choices. The index maps to hours and minutes as 0→0/0, 1→0.5/30,
        // 2→1/60, 3→3/180, 4→6/360, 5→12/720, 6→24/1440; the minutes are used only for the
        // statistics event.
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle(getString(ResourceIds.StringIds.dt_im_category_fold_chats_title));
        builder.setItems(new CharSequence[]{
                        getString(ResourceIds.StringIds.dt_im_category_fold_chats_now),
                        getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_minutes_AT, "30"),
                        getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_AT, "1"),
                        getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_AT, "3"),
                        getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_AT, "6"),
                        getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_AT, "12"),
                        getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_AT, "24")},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int minutes = 0;
                        // This local hides the field of the same name; the field is updated
                        // through updateSmartTime below.
                        float smartHour = 0;
                        switch (which) {
                            case 0:
                                smartHour = 0;
                                minutes = 0;
                                break;
                            case 1:
                                smartHour = 0.5f;
                                minutes = 30;
                                break;
                            case 2:
                                smartHour = 1;
                                minutes = 60;
                                break;
                            case 3:
                                smartHour = 3;
                                minutes = 60 * 3;
                                break;
                            case 4:
                                smartHour = 6;
                                minutes = 60 * 6;
                                break;
                            case 5:
                                smartHour = 12;
                                minutes = 60 * 12;
                                break;
                            case 6:
                                smartHour = 24;
                                minutes = 60 * 24;
                                break;
                        }
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("minutes", String.valueOf(minutes));
                        // Records the click together with the chosen minutes.
                        CallbackFactory.getStatistics().ctrlClicked("CategoryManagerActivity", "chat_retract_set", args);

                        // Stored immediately, so the choice is kept even without a broadcast.
                        // savedSmartHour is left unchanged here, so leaving the screen broadcasts
                        // the new value.
                        PreferenceHelper.putFloat("intent_key_efficient_smart_HOUR", smartHour);//保存选择的折叠时间
                        updateSmartTime(smartHour);
                    }
                }
        );
        builder.setAutoDismiss(true);
        try {
            // An exception while showing the dialog is only printed, so the dialog simply does not
            // appear.
            builder.show().setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
