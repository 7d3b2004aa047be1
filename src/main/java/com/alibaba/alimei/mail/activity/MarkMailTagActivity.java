/*
 * Lets the user choose which custom tags apply to one mail, manage those tags, and save the choice
 * back to the server. onCreate reads the account and mail id from the intent and queries the mail
 * detail to seed selectedTagIds with the mail's current tags. It then forces the tag displayer to
 * reload, and the displayer's observer rebuilds tagModels and tagModelMap and calls refreshItems,
 * which feeds the TagListAdapter. Row clicks toggle ids in selectedTagIds, or in edit mode open
 * the tag editor page, and the OK button sends the whole set through changeMailTags and returns it
 * as the activity result. editMode is shared by the click handlers, refreshItems and the row
 * binder, and toggleEditMode flips it and redraws the list.
 */
package com.alibaba.alimei.mail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.api.TagApi;
import com.alibaba.alimei.sdk.displayer.AbsTagDisplayer;
import com.alibaba.alimei.sdk.displayer.DisplayerObserver;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppResources.ColorRes;
import unnamed.AppResources.DimenRes;
import unnamed.AppResources.IdRes;
import unnamed.AppResources.LayoutRes;
import unnamed.AppResources.StringRes2;
import unnamed.BaseListAdapter;
import unnamed.ChoiceData;
import unnamed.CompatDialogBuilder;
import unnamed.MailLogger;
import unnamed.MailServiceProvider;
import unnamed.MailStatistics;
import unnamed.MailUtil;
import unnamed.SdkCallback;
import unnamed.SpacerItem;
import unnamed.ToastUtil;
import unnamed.ViewFactory;
import unnamed.ViewFinder;

/**
 * The activity is its own listener for the cancel, edit and OK buttons and for the tag list, so
 * onClick dispatches on the view id and onItemClick on the row's item type.
 */
public class MarkMailTagActivity extends MailBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MarkMailTagActivity";

    String mailServerId;                          //当前打标签的mailServerId
    String accountName;                           //当前Mail的accountName
    HashSet<String> selectedTagIds;         //当前选中的tag的id
    /**
     * Source of the account's tags. It is registered in onCreate and unregistered and nulled in
     * onDestroy, and its callbacks drive every rebuild of the list data.
     */
    AbsTagDisplayer tagDisplayer;
    private List<MailTagModel> tagModels;              //当前可选的tag列表
    private Map<String, MailTagModel> tagModelMap;        //当前有效所有的tag的map
    private List<Object> listItems;                      //listView的数据源
    private TagListAdapter adapter;
    private boolean editMode;                           //是不是编辑状态
    /**
     * Set only after the mail detail query succeeds and seeds selectedTagIds. The OK button does
     * nothing until then.
     */
    private boolean mailDetailLoaded;
    private View contentView;
    private View emptyLayout;
    private ListView listView;
    private View cancelButton;
    private TextView editTagButton;
    private TextView titleView;
    private View okButton;
    private TextView selectDescView;
    private View selectLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are required. The checks below run in order, so the first missing or invalid
        // value is logged and the activity finishes before any layout is set.
        Intent intent = getIntent();
        accountName = intent.getStringExtra("account_name");
        mailServerId = intent.getStringExtra("mail_server_id");
        //判断参数是否有效
        boolean isValid = true;
        if (TextUtils.isEmpty(mailServerId)) {
            isValid = false;
            MailLogger.error(TAG, "serverId is empty, so return");
        } else if (TextUtils.isEmpty(accountName)) {
            isValid = false;
            MailLogger.error(TAG, "accountName is empty, so return");
        } else if (!MailUtil.isAlimeiAccount(accountName)) {
            isValid = false;
            MailLogger.error(TAG, "accountName: "
                    + accountName
                    + " is not alimail, so return");
        }
        if (!isValid) {
            finish();
            return;
        }
        setContentView(LayoutRes.activity_mark_mail_tag);
        //初始化View
        contentView = ViewFinder.findView(this, IdRes.content);
        emptyLayout = ViewFinder.findView(this, IdRes.empty_layout);
        listView = ViewFinder.findView(this, IdRes.list_view);
        cancelButton = ViewFinder.findView(this, IdRes.cancel);
        editTagButton = ViewFinder.findView(this, IdRes.edit_tag);
        titleView = ViewFinder.findView(this, IdRes.title);
        okButton = ViewFinder.findView(this, IdRes.btn_ok);
        selectDescView = ViewFinder.findView(this, IdRes.select_des_view);
        selectLayout = ViewFinder.findView(this, IdRes.select_layout);
        listView.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
        editTagButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        //初始化数据
        adapter = new TagListAdapter(this);
        listView.setAdapter(adapter);
        tagDisplayer = MailServiceProvider.getTagDisplayer(accountName);
        if (tagDisplayer == null) {
            MailLogger.error(TAG, "getTagDisplayer null, so return");
            finish();
        } else {
            // The observer is registered before queryMailDetail, so the forceReload issued from
            // the query callback reaches displayerObserver.
            tagDisplayer.registerObserver(displayerObserver);
        }
        //初始化列表相关
        listItems = new ArrayList<Object>();
        tagModels = new ArrayList<MailTagModel>();
        selectedTagIds = new HashSet<String>();
        tagModelMap = new HashMap<String, MailTagModel>();
        //查询邮件详情，获取已有的tag
        MailApi mailApi = MailServiceProvider.getMailApi(accountName);
        if (mailApi == null) {
            MailLogger.error(TAG, "getMailApi is null, so return");
            finish();
            return;
        }
        // Only the mail's tag ids are used from the detail. On failure only a log is written, so
        // mailDetailLoaded stays false and OK stays inert.
        mailApi.queryMailDetail(mailServerId, false, new SdkCallback<MailDetailModel>() {

            @Override
            public void onException(AlimeiSdkException exception) {
                MailLogger.error(TAG, null, "queryMailDetail fail", exception);
            }

            @Override
            public void onSuccess(MailDetailModel mailDetail) {
                // The callback can arrive after the screen is gone, when onDestroy has already
                // nulled the collections used below.
                if (isDestroyed()) {
                    MailLogger.error(TAG, "activity has been destroy, so return");
                    return;
                }
                if (mailDetail == null) {
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append("can not find mailDetail model with serverId: ");
                    sb.append(mailServerId);
                    sb.append(", accountName: ");
                    sb.append(accountName);
                    MailLogger.error(TAG, sb.toString());
                    finish();
                    return;
                }
                // This local list shadows the field, so the field is reached through
                // MarkMailTagActivity.this. The field keeps every id on the mail, including ids
                // the list filters out, so those are still sent by changeMailTags. Example: the
                // mail has [A, X], and X is filtered from the list; the set becomes {A, X}, the
                // count shows 1, and OK sends both ids.
                List<String> selectedTagIds = mailDetail.tags;
                MarkMailTagActivity.this.selectedTagIds.clear();
                if (selectedTagIds != null && !selectedTagIds.isEmpty()) {
                    MarkMailTagActivity.this.selectedTagIds.addAll(selectedTagIds);
                }
                mailDetailLoaded = true;
                // Reloading only now makes the checkmarks and the count reflect the seeded set.
                // The reload arrives through displayerObserver.
                if (tagDisplayer != null) {
                    tagDisplayer.forceReload();
                }
            }
        });
    }

    /**
     * onDataChanged, onLoadSuccess and onPreloadSuccess all run the same rebuild. onLoadError and
     * onLoadStarted leave the current list unchanged.
     */
    private DisplayerObserver displayerObserver = new DisplayerObserver() {
        @Override
        public void onDataChanged() {
            if (isDestroyed()) {
                return;
            }
            // The rebuild keeps, in displayer order, only non-null tags that are not follow,
            // complete or unread tags, in both the list and the id map. Example: [follow, A, null,
            // B] gives tagModels [A, B] and map keys {A, B}.
            List<MailTagModel> allDatas = tagDisplayer.getAllDatas();
            tagModels.clear();
            tagModelMap.clear();
            if (allDatas != null && !allDatas.isEmpty()) {
                for (MailTagModel mailTag : allDatas) {
                    if (mailTag != null
                            && !MailTagModel.isFollowTag(mailTag)
                            && !MailTagModel.isCompleteTag(mailTag)
                            && !MailTagModel.isUnreadTag(mailTag)) {
                        tagModelMap.put(mailTag.mTagId, mailTag);
                        tagModels.add(mailTag);
                    }
                }
            }
            // With no custom tags there is nothing to edit, so the edit button is disabled.
            if (tagModels.isEmpty()) {
                editTagButton.setEnabled(false);
            } else {
                editTagButton.setEnabled(true);
            }
            // The count is recomputed because the map just changed. A tag that is no longer listed
            // stops counting, even though its id stays in selectedTagIds.
            updateSelectedCount();
            // OK is enabled on every rebuild, but onClick still refuses to save until
            // mailDetailLoaded is true.
            okButton.setEnabled(true);
            refreshItems();
        }

        @Override
        public void onLoadError(AlimeiSdkException exception) {

        }

        @Override
        public void onLoadStarted() {

        }

        @Override
        public void onLoadSuccess() {
            if (isDestroyed()) {
                return;
            }
            List<MailTagModel> allDatas = tagDisplayer.getAllDatas();
            tagModels.clear();
            tagModelMap.clear();
            if (allDatas != null && !allDatas.isEmpty()) {
                for (MailTagModel mailTag : allDatas) {
                    if (mailTag != null
                            && !MailTagModel.isFollowTag(mailTag)
                            && !MailTagModel.isCompleteTag(mailTag)
                            && !MailTagModel.isUnreadTag(mailTag)) {
                        tagModelMap.put(mailTag.mTagId, mailTag);
                        tagModels.add(mailTag);
                    }
                }
            }
            if (tagModels.isEmpty()) {
                editTagButton.setEnabled(false);
            } else {
                editTagButton.setEnabled(true);
            }
            updateSelectedCount();
            okButton.setEnabled(true);
            refreshItems();
        }

        @Override
        public void onPreloadSuccess() {
            if (isDestroyed()) {
                return;
            }
            List<MailTagModel> allDatas = tagDisplayer.getAllDatas();
            tagModels.clear();
            tagModelMap.clear();
            if (allDatas != null && !allDatas.isEmpty()) {
                for (MailTagModel mailTag : allDatas) {
                    if (mailTag != null
                            && !MailTagModel.isFollowTag(mailTag)
                            && !MailTagModel.isCompleteTag(mailTag)
                            && !MailTagModel.isUnreadTag(mailTag)) {
                        tagModelMap.put(mailTag.mTagId, mailTag);
                        tagModels.add(mailTag);
                    }
                }
            }
            if (tagModels.isEmpty()) {
                editTagButton.setEnabled(false);
            } else {
                editTagButton.setEnabled(true);
            }
            updateSelectedCount();
            okButton.setEnabled(true);
            refreshItems();
        }
    };

    /**
     * Builds the adapter's rows from tagModels. In normal mode it appends a spacer, the add-tag
     * label string and another spacer; the String type is what marks the add row for the adapter
     * and for onItemClick. Example: two tags give 5 rows in normal mode and 2 in edit mode.
     */
    private void refreshItems() {
        listItems.clear();
        if (tagModels != null && !tagModels.isEmpty()) {
            listItems.addAll(tagModels);
        }
        if (!editMode) {
            listItems.add(SpacerItem.INSTANCE);
            listItems.add(getString(StringRes2.dt_cmail_add_tag));
            listItems.add(SpacerItem.INSTANCE);
        }
        if (adapter != null) {
            adapter.setItems(listItems);
        } else {
            MailLogger.error(TAG, "mAdapter is null, error!!!!!!");
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row click re-enables OK.
        if (okButton != null) {
            okButton.setEnabled(true);
        }
        if (adapter == null) {
            MailLogger.error(TAG, "onItemClick mAdapter is null, error!!!!!!");
            return;
        }
        // In normal mode, tag rows toggle their id in selectedTagIds and the add row opens the tag
        // editor page with only the account name. Spacer rows are disabled by the adapter's
        // isEnabled, so ListView never delivers their clicks here.
        if (!editMode) {
            Object item = adapter.getItem(position);
            if (item instanceof MailTagModel) {
                MailTagModel tagModel = (MailTagModel) item;
                if (tagModel != null) {
                    // Toggle example: with the set {A}, clicking A gives {} and clicking B gives
                    // {A, B}. notifyDataSetChanged then redraws the checkmarks through
                    // TagViewFactory.bindView.
                    boolean isSelect = selectedTagIds.contains(tagModel.mTagId);
                    if (isSelect) {
                        selectedTagIds.remove(tagModel.mTagId);
                    } else {
                        selectedTagIds.add(tagModel.mTagId);
                    }
                    updateSelectedCount();
                    adapter.notifyDataSetChanged();
                } else {
                    MailLogger.error(TAG, "onItemClick tagModel is null, error!!!!!!");
                }
            } else if (item instanceof String) {
                MailStatistics.trackEvent("mail_tag_add_click");
                Bundle bundle = new Bundle();
                bundle.putString("account_name", accountName);
                openPage("/mail/addOrEditTag.html", bundle);
            }
        } else {
            // In edit mode the add row is absent, so only tag rows respond. They open the same
            // editor page, with the clicked tag model added to the bundle beside the account name.
            Object item = adapter.getItem(position);
            if (item instanceof MailTagModel) {
                MailTagModel tagModel = (MailTagModel) item;
                Bundle bundle = new Bundle();
                bundle.putString("account_name", accountName);
                bundle.putParcelable("mail_tag_model", tagModel);
                openPage("/mail/addOrEditTag.html", bundle);
            }
        }
    }

    /**
     * Counts only the selected ids that belong to the listed tags, because selectedTagIds can also
     * hold filtered ids and ids of tags no longer listed. Example: selected {A, B, X} with map
     * keys {A, C} gives a count of 1, which is formatted into the description string.
     */
    private void updateSelectedCount() {
        int selectedCount = 0;
        Iterator<String> it = selectedTagIds.iterator();
        while (it.hasNext()) {
            String tagId = it.next();
            if (tagModelMap.containsKey(tagId)) {
                selectedCount++;
            }
        }
        selectDescView.setText(String.format(
                getString(StringRes2.dt_cmail_select_tag_description),
                String.valueOf(selectedCount)));
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id.
        int id = v.getId();
        if (IdRes.cancel == id) {
            finish();
        } else if (IdRes.btn_ok == id) {
            // Before the detail loads, selectedTagIds does not yet hold the mail's existing tags,
            // so saving is refused.
            if (!mailDetailLoaded) {
                MailLogger.error(TAG, "mail detail not loaded, so do nothing");
                return;
            }
            MailStatistics.trackEvent("mail_tag_ok_click");
            MailAdditionalApi markTagApi = MailServiceProvider.getMailAdditionalApi(accountName);
            if (markTagApi != null) {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("begin change tag: ");
                sb.append(selectedTagIds);
                MailLogger.error(TAG, sb.toString());
                // The set is copied into a new list when the call is made, so toggles made while
                // the request runs do not change what is sent. The copy includes ids that are not
                // shown in the list.
                markTagApi.changeMailTags(mailServerId, new ArrayList<String>(selectedTagIds), new SdkCallback<Boolean>() {

                    @Override
                    public void onException(AlimeiSdkException exception) {
                        MailLogger.error(TAG, exception);
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        // On true, the caller receives the mail id and the saved tag ids under
                        // EXTRA_STREAM with RESULT_OK. On false, only a failure toast is shown.
                        // The activity finishes in both cases if it is still alive; an exception
                        // only logs and leaves the screen open.
                        if (!isDestroyed()) {
                            if (success != null && success) {
                                ToastUtil.showToast(StringRes2.dd_cmail_token_success);
                                Intent intent = new Intent();
                                intent.putExtra("mail_server_id", mailServerId);
                                intent.putStringArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<String>(selectedTagIds));
                                setResult(Activity.RESULT_OK, intent);
                            } else {
                                ToastUtil.showToast(StringRes2.dd_cmail_token_fail);
                            }
                            finish();
                        }
                    }
                });
            } else {
                MailLogger.error(TAG, "obtain mailAddtionApi null, so do nothing!!!!!");
            }
        } else if (IdRes.edit_tag == id) {
            MailStatistics.trackEvent("mail_tag_edit_click");
            toggleEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back in edit mode returns to selection mode instead of closing the screen.
        if (editMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Edit mode hides the selection summary and disables cancel, so it is left through the edit
     * button or Back. refreshItems then drops or restores the add row.
     */
    private void toggleEditMode() {
        //切换编辑状态
        editMode = !editMode;
        if (editMode) {
            editTagButton.setText(StringRes2.dt_mail_csc_finish);
            titleView.setText(StringRes2.dt_cmail_edit_tag);
            selectLayout.setVisibility(View.GONE);
            cancelButton.setEnabled(false);
        } else {
            editTagButton.setText(StringRes2.dt_cmail_edit);
            titleView.setText(StringRes2.dd_cmail_select_tag);
            selectLayout.setVisibility(View.VISIBLE);
            cancelButton.setEnabled(true);
        }
        //刷新下列表
        refreshItems();
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered before it is nulled so no further callbacks reach the
        // cleared collections. The adapter is detached from the list before it is released.
        super.onDestroy();
        if (tagDisplayer != null) {
            tagDisplayer.unregisterObserver(displayerObserver);
            displayerObserver = null;
            tagDisplayer = null;
        }
        if (selectedTagIds != null) {
            selectedTagIds.clear();
            selectedTagIds = null;
        }
        if (tagModels != null) {
            tagModels.clear();
            tagModels = null;
        }
        if (tagModelMap != null) {
            tagModelMap.clear();
            tagModelMap = null;
        }
        if (listItems != null) {
            listItems.clear();
            listItems = null;
        }
        if (adapter != null) {
            if (listView != null) {
                listView.setAdapter(null);
            }
            adapter.release();
            adapter = null;
        }
    }

    /**
     * Three row kinds, told apart by the class of the row's item.
     */
    final class TagListAdapter extends BaseListAdapter<Object> {

        public TagListAdapter(Context context) {
            super(context);
        }

        /**
         * The argument is the row's item, not an index. MailTagModel gives 0 (tag row), String
         * gives 2 (add row), and anything else, such as SpacerItem, gives 1.
         */
        @Override
        protected int getViewType(Object position) {
            if (position instanceof MailTagModel) {
                return 0;
            } else if (position instanceof String) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the three type values 0 to 2 returned by getViewType.
            return 3;
        }

        @Override
        public boolean isEnabled(int position) {
            // Spacer rows (type 1) are neither clickable nor selectable.
            int itemViewType = getItemViewType(position);
            return itemViewType != 1;
        }

        @Override
        protected ViewFactory createViewFactory(int viewType) {
            ViewFactory viewFactory;
            // Unknown types fall back to a spacer view.
            switch (viewType) {
                case 0:
                    viewFactory = new TagViewFactory();
                    break;
                case 1:
                    viewFactory = new SpacerViewFactory();
                    break;
                case 2:
                    viewFactory = new AddTagViewFactory();
                    break;
                default:
                    viewFactory = new SpacerViewFactory();
                    break;
            }
            return viewFactory;
        }
    }

    /**
     * Binds a tag row. What it shows depends on editMode at bind time, so the refreshItems call in
     * toggleEditMode is what redraws the rows for the new mode.
     */
    final class TagViewFactory implements ViewFactory {

        @Override
        public int getLayoutId() {
            return LayoutRes.cmail_mark_mail_tag_list_item;
        }

        /**
         * Builds no view in code; this factory gives only a layout id. SpacerViewFactory instead
         * gives 0 and builds its view here.
         */
        @Override
        public View createView(Context context) {
            return null;
        }

        @Override
        public void bindView(ChoiceData choiceData, Object item, Object[] viewIds) {
            MailTagModel tagModel = (MailTagModel) item;
            if (tagModel == null) {
                return;
            }
            View deleteView = choiceData.findView(IdRes.delete);
            TextView tagView = (TextView) choiceData.findView(IdRes.icon);
            TextView tagDisplayView = (TextView) choiceData.findView(IdRes.description);
            View selectView = choiceData.findView(IdRes.select);
            View rightArrow = choiceData.findView(IdRes.right_arrow);
            // The tag's color goes to the icon text and its display name to the description.
            tagView.setTextColor(tagModel.getColor());
            tagDisplayView.setText(tagModel.mDisplayName);
            // Edit mode shows the delete button and the arrow and hides the checkmark.
            if (editMode) {
                deleteView.setVisibility(View.VISIBLE);
                selectView.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
                // The listener is set again on each bind, so a reused row deletes the tag it
                // currently shows.
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompatDialogBuilder.Builder builder = new CompatDialogBuilder.Builder(MarkMailTagActivity.this);
                        builder.setMessage(StringRes2.dt_cmail_delete_tag_confirm).setPositiveButton(
                                StringRes2.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (tagModel == null) {
                                            MailLogger.error(TAG, "delte tag fail for tagModel is null");
                                            return;
                                        }
                                        MailStatistics.trackEvent("mail_tag_del_click");
                                        //标签删除逻辑。
                                        TagApi removeTagApi = MailServiceProvider.getTagApi(accountName);
                                        if (removeTagApi != null) {
                                            // Both callbacks dismiss the progress dialog shown
                                            // just after this call and toast the result, but only
                                            // if the activity is still alive. The list itself is
                                            // not changed here.
                                            removeTagApi.removeTag(tagModel.mTagId, new SdkCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean success) {
                                                    if (!isDestroyed()) {
                                                        dismissProgressDialog();
                                                        if (success != null && success) {
                                                            ToastUtil.showToast(StringRes2.dt_common_delete_success);
                                                        } else {
                                                            ToastUtil.showToast(StringRes2.and_delete_error);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onException(AlimeiSdkException exception) {
                                                    MailLogger.error(TAG, exception);
                                                    if (!isDestroyed()) {
                                                        dismissProgressDialog();
                                                        ToastUtil.showToast(StringRes2.and_delete_error);
                                                    }
                                                }
                                            });
                                            showProgressDialog(StringRes2.dt_cmail_deleting, 0L);
                                        } else {
                                            MailLogger.error(TAG, "delte tag fail for tagApi is null");
                                        }
                                    }
                                }
                        ).setNegativeButton(
                                StringRes2.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );

                        builder.show();
                    }
                });
            } else {
                deleteView.setVisibility(View.GONE);
                selectView.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                // In normal mode the checkmark shows only for ids in selectedTagIds, which
                // overrides the VISIBLE set just above.
                boolean isSelected = selectedTagIds.contains(tagModel.mTagId);
                selectView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Spacer rows are plain gaps that carry no data.
     */
    final class SpacerViewFactory implements ViewFactory {

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public View createView(Context context) {
            // A bare full-width View whose height is taken from the cmail_dimen_20_dp dimension
            // resource.
            View view = new View(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources()
                    .getDimensionPixelSize(DimenRes.cmail_dimen_20_dp));
            view.setLayoutParams(lp);
            return view;
        }

        /**
         * Spacers have nothing to bind.
         */
        @Override
        public void bindView(ChoiceData choiceData, Object item, Object[] viewIds) {
        }
    }

    /**
     * The add row reuses the tag row layout, with the add icon and label in the theme color and
     * the delete, select and arrow views hidden.
     */
    final class AddTagViewFactory implements ViewFactory {

        @Override
        public int getLayoutId() {
            return LayoutRes.cmail_mark_mail_tag_list_item;
        }

        @Override
        public View createView(Context context) {
            return null;
        }

        @Override
        public void bindView(ChoiceData choiceData, Object item, Object[] viewIds) {
            // The item is the label string that refreshItems put in the list.
            String tagDisplay = (String) item;
            View deleteView = choiceData.findView(IdRes.delete);
            TextView tagView = (TextView) choiceData.findView(IdRes.icon);
            TextView tagDisplayView = (TextView) choiceData.findView(IdRes.description);
            View selectView = choiceData.findView(IdRes.select);
            View rightArrow = choiceData.findView(IdRes.right_arrow);
            Context ctx = choiceData.context;
            Resources res = ctx.getResources();
            tagView.setTextColor(res.getColor(ColorRes.ui_common_theme_bg_color));
            tagView.setText(StringRes2.icon_add);
            tagDisplayView.setText(tagDisplay);
            tagDisplayView.setTextColor(res.getColor(ColorRes.ui_common_theme_bg_color));
            selectView.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }
}
