/*
 * Binds a list of search result models to list rows and wires each row's click and selection
 * behaviour. getViewTypeCount and getItemViewType set the row types. createItemView builds a row
 * once and tags it with either a chat-detail message holder or a search view holder, and getView
 * rebinds recycled rows through that tag. Selection goes to one of three back ends: chooseControl
 * for people, groupChooseControl for group conversations, or, when chooseControl is null, the
 * chooseBinder with selectedList and unCheckableList. checkChooseLimit counts across all three.
 * Row clicks mark models as clicked, and getClickedNegativeModels later reads those marks.
 */
package com.alibaba.android.search.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkChooseBinder;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.Maps;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.base.msgsearch.IMsgViewHolder;
import com.alibaba.android.search.R;
import com.alibaba.android.search.assure.AssureSearchPresenterFactory;
import com.alibaba.android.search.assure.IAssureSearchPresenter;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.assure.model.AssureModelFactory;
import com.alibaba.android.search.listener.FragmentListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.GroupModel;
import com.alibaba.android.search.model.MsgModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.viewholder.AbsSearchViewHolder;
import com.alibaba.android.search.viewholder.ContactSearchViewHolder;
import com.alibaba.android.search.viewholder.RecallSearchTipDividerViewHolder;
import com.alibaba.android.search.viewholder.SearchViewHolderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果数据适配器
 */
public class SearchAdapter extends ArrayListAdapter<BaseModel> {

    /** 是否需要过滤手机号 */
    private boolean needFilterMobile = false;

    /** 选择人员控制 */
    private IChooseControl chooseControl;

    /** 选择群控制 */
    private IChooseControl groupChooseControl;

    /** 选择相关接口实现 */
    private DingtalkChooseBinder chooseBinder;

    private Object extra;

    /**
     * Set only when the constructor's context is the base activity type; while it is null,
     * loadProfileAndSelect shows no loading dialog.
     */
    private DingtalkBaseActivity baseActivity;

    /** 位置 -> 是否选中 */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Read by isSelected only when chooseControl is null; membership is tested with contains, so
     * UserIdentityObject equality decides which rows show as selected.
     */
    public List<UserIdentityObject> selectedList;
    /**
     * Consulted by isSelectable only when chooseControl is null; setting it to null makes every
     * person selectable.
     */
    public List<UserIdentityObject> unCheckableList = new ArrayList<>();
    /**
     * Handed to every search view holder on bind and stamped on click logs as the tab.
     */
    private int searchTabCode = SearchLogConsts.SearchTabCode.NONE.getValue();

    private FragmentListener fragmentListener;

    /** 选择数量上限及超限提示文案 */
    private int chooseLimit;
    /**
     * Zero means checkChooseLimit picks its own default message; any other value overrides it. The
     * string is formatted with chooseLimit as its argument.
     */
    private int chooseLimitTipRes;

    /**
     * One map shared by every search view holder this adapter creates, so collapse state outlives
     * the recycling of any single row.
     */
    private final Map<Object, Boolean> collapsedStatus;

    /**
     * A chooseLimit of zero or less means unlimited. A null chooseControl switches person
     * selection to the selectedList, unCheckableList and chooseBinder path.
     */
    public SearchAdapter(Activity context, int chooseLimit, int chooseLimitTipRes, IChooseControl chooseControl) {
        super(context);
        this.chooseLimit = chooseLimit;
        this.chooseLimitTipRes = chooseLimitTipRes;
        this.chooseControl = chooseControl;
        if (mContext instanceof DingtalkBaseActivity) {
            baseActivity = (DingtalkBaseActivity) mContext;
        }
        collapsedStatus = Maps.newHashMap();
    }

    /**
     * After a row click, adds an entry built from the model to the presenter's assure area under
     * the model's keyword. It does nothing when no presenter exists, when the assure type is
     * UnKown, or when the keyword is empty.
     */
    private void recordAssureModel(@NonNull BaseModel model) {

        if (model == null) {
            return;
        }

        IAssureSearchPresenter assureSearchPresenter = AssureSearchPresenterFactory.getAssureSearchPresenter();
        if (assureSearchPresenter == null) {
            return;
        }

        if (AssureModel.getAssureType(model) != AssureModel.AssureType.UnKown) {
            String keyword = model.getKeyword();
            if (!TextUtils.isEmpty(keyword)) {
                assureSearchPresenter.addToAssureArea(keyword, AssureModelFactory.createFromMem(model));
            }
        }
    }

    /**
     * Check是否还能选择
     *
     * @param cbChoose
     */
    private boolean checkChooseLimit(CheckBox cbChoose) {
        //没限制，直接返回
        if (chooseLimit <= 0) {
            return true;
        }
        //先拿以前逻辑的数量
        int chooseCount = 0;
        // The legacy binder count and both control result sizes are summed because any mix of them
        // may be active. For example, with a limit of 5, a binder count of 2, two people and one
        // group give 5, so the check fails.
        if (null != chooseBinder) {
            chooseCount += chooseBinder.reverseGetResult();
        }
        //在拿现有逻辑计算的值
        if (null != chooseControl) {
            List resultList = chooseControl.getChooseResult();
            if (null != resultList) {
                chooseCount += resultList.size();
            }
        }
        if (null != groupChooseControl) {
            List resultList = groupChooseControl.getChooseResult();
            if (null != resultList) {
                chooseCount += resultList.size();
            }
        }
        //选择数量已经超限制，不让选
        if (chooseCount >= chooseLimit) {
            // Callers only get here after the user's tap has checked the box, so unchecking it
            // reverts the UI to its state before the tap.
            if (null != cbChoose) {
                cbChoose.setChecked(false);
            }
            //选择上限文案
            int tipResId = R.string.choose_limit;
            if (null != groupChooseControl) {
                //群选择，文案能区别
                tipResId = R.string.dt_choose_limit_default_tip;
            }
            // A tip resource passed by the caller beats both defaults.
            if (0 != this.chooseLimitTipRes) {
                tipResId = this.chooseLimitTipRes;
            }
            AndTools.showToast(mContext.getString(tipResId, chooseLimit));
            // False makes the caller return before any selection state changes.
            return false;
        }
        return true;
    }

    /**
     * 创建ItemView
     *
     * @return
     */
    private View createItemView(int position) {
        // In IM style, message rows use the chat-detail holder for their message type. If no
        // holder comes back, the row falls through to the ordinary search holder.
        if (SearchInterface.getInterfaceImpl().isSearchMsgUseIMStyle(mContext)) {
            Object item = getItem(position);

            if (item instanceof MsgModel) {
                MsgModel msgModel = (MsgModel) item;

                IMsgViewHolder viewHolder = IMInterface.getInterfaceImpl().getChatDetailViewHolder(mContext, msgModel.getMessageType());
                if (viewHolder != null) {
                    View view = viewHolder.generateView(mContext, true);
                    // The tag's type is what getView checks to choose between the two binding
                    // paths.
                    view.setTag(viewHolder);
                    return view;
                }
            }
        }

        //获取ViewHolder
        AbsSearchViewHolder viewHolder = SearchViewHolderFactory.getViewHolder(mContext, BaseModel.ModelType
                .valueOf(getItemViewType(position)));
        // The type from getItemViewType maps back to a ModelType through valueOf. Every holder
        // gets the same collapse map.
        viewHolder.setCollapsedStatus(collapsedStatus);
        View itemView = viewHolder.createView();
        itemView.setTag(viewHolder);
        return itemView;
    }

    /**
     * 获取profile并处理选择
     */
    private void loadProfileAndSelect(final BaseModel model, final CheckBox box) {
        if (model == null) {
            return;
        }
        final UserIdentityObject userIdentityObject = model.getUserIdentityObject();
        if (userIdentityObject == null) {
            return;
        }
        // A uid of zero or less cannot be looked up, so the selection is dropped without any
        // feedback.
        if (userIdentityObject.uid <= 0) {
            return;
        }
        if (null != baseActivity) {
            // The dialog appears only if the request takes longer than 1000 ms. Both the data and
            // the exception callbacks dismiss it.
            baseActivity.showLoadingDialogDelay(1000L);
        }
        ApiEventListener<UserProfileObject> callback = new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                if (null != baseActivity) {
                    baseActivity.dismissLoadingDialog();
                }
                // With no profile returned, the identity from the search result is selected
                // unchanged.
                if (null == data) {
                    handleUserSelect(userIdentityObject, box, model.getChooseMode());
                } else {
                    // Builds the identity from the fetched profile but keeps the result's nick as
                    // display name and its source, plus its mobile when source is 1. Storing it
                    // back on the model means later binds use the enriched object.
                    UserIdentityObject object = UserIdentityObject.getUserIdentityObject(data);
                    if (!TextUtils.isEmpty(userIdentityObject.nick)) {
                        object.displayName = userIdentityObject.nick;
                    }
                    object.source = userIdentityObject.source;
                    if (object.source == 1) {
                        object.mobile = userIdentityObject.mobile;
                    }
                    model.setUserIdentityObject(object);
                    handleUserSelect(object, box, model.getChooseMode());
                }
            }

            @Override
            public void onException(String code, String message) {
                if (null != baseActivity) {
                    baseActivity.dismissLoadingDialog();
                }
                // handleUserSelect is not called here, so the selection itself stays unchanged.
                AndTools.showErrorToast(code, message);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        ApiEventListener<UserProfileObject> wrapCallback = null;
        if (mContext != null) {
            // With a context, the callback is wrapped through the event butler together with that
            // context; without one, the raw callback is used.
            wrapCallback = DoraemonTools.getEventButler().newCallback(callback, ApiEventListener.class, mContext);
        } else {
            wrapCallback = callback;
        }
        ContactInterface.getInterfaceImpl().getUserProfile(userIdentityObject.uid, wrapCallback);
    }

    /**
     * With chooseControl, its isDisable decides; otherwise a person is selectable unless
     * unCheckableList contains them.
     */
    private boolean isSelectable(UserIdentityObject object) {
        if (chooseControl != null) {
            return !chooseControl.isDisable(object);
        } else {
            return unCheckableList == null || !unCheckableList.contains(object);
        }
    }

    /**
     * Without chooseControl, each bind overwrites the position's entry from selectedList, so the
     * result reflects only list membership. For example, if selectedList holds the person at
     * position 3, the map becomes {3: true} and the method returns true.
     */
    private boolean isSelected(UserIdentityObject object, int position) {
        if (chooseControl != null) {
            return chooseControl.isHasSelected(object);
        } else {
            if (selectedList != null && selectedList.contains(object)) {
                checkedStates.put(position, true);
            } else {
                checkedStates.put(position, false);
            }
            return checkedStates.containsKey(position) && checkedStates.get(position);
        }
    }

    /**
     * Request-selected people, which render locked, exist only through chooseControl.
     */
    private boolean isRequestSelect(UserIdentityObject object) {
        if (chooseControl != null) {
            return chooseControl.isRequestSelect(object);
        } else {
            return false;
        }
    }

    /**
     * In choose mode 1, disabled or request-selected people are ignored and anyone else goes to
     * onSingleChoose. In other modes the box already shows the tapped state, so checked means add
     * and unchecked means remove.
     */
    private void handleUserSelect(UserIdentityObject userIdentityObject, CheckBox box, int chooseMode) {
        if (chooseControl != null) {
            if (chooseMode == 1) {
                if (chooseControl.isDisable(userIdentityObject) || chooseControl.isRequestSelect(userIdentityObject)) {
                    return;
                }
                chooseControl.onSingleChoose(userIdentityObject);
            } else {
                if (box.isChecked()) {
                    //check 是否超过最大选择数量
                    if (!checkChooseLimit(box)) {
                        return;
                    }
                    box.setBackgroundResource(R.drawable.checkbox_pressed);
                    // If the control rejects the add, or the remove below, the box and its
                    // background flip back so the UI matches the control.
                    if (!chooseControl.addChooseObject(userIdentityObject)) {
                        box.setChecked(false);
                        box.setBackgroundResource(R.drawable.checkbox_normal);
                    }
                    notifyFragmentUpdate();
                } else {
                    box.setBackgroundResource(R.drawable.checkbox_normal);
                    if (!chooseControl.removeChooseObject(userIdentityObject)) {
                        box.setChecked(true);
                        box.setBackgroundResource(R.drawable.checkbox_pressed);
                    }
                    notifyFragmentUpdate();
                }
            }
        } else {
            // The legacy binder gets 1001 for a newly checked box and 1002 for an unchecked one.
            // Without a binder the tap changes nothing.
            if (null != chooseBinder) {
                if (box.isChecked()) {
                    //check 是否超过最大选择数量
                    if (!checkChooseLimit(box)) {
                        return;
                    }
                    chooseBinder.reverseOperate(1001, userIdentityObject);
                    notifyFragmentUpdate();
                } else {
                    chooseBinder.reverseOperate(1002, userIdentityObject);
                    notifyFragmentUpdate();
                }
            }
        }
    }

    /**
     * Records the box state for the position first. People with source 1 are resolved
     * asynchronously through loadProfileAndSelect before selection, and a uid of zero is only
     * traced. Every other source is selected at once.
     */
    private void handleModelSelect(int position, CheckBox box, BaseModel model) {
        checkedStates.put(position, box.isChecked());
        UserIdentityObject object = model.getUserIdentityObject();

        if (null == object) {
            return;
        }

        if (object.source == 1) {
            if (object.uid > 0) {
                loadProfileAndSelect(model, box);
            } else {
                TraceUtils.trace("Search", "SearchAdapter", "select but uid = 0");
            }
        } else {
            handleUserSelect(object, box, model.getChooseMode());
        }
    }

    /**
     * Follows the same rules as handleUserSelect but ignores add and remove results, so the box is
     * never reverted. Nothing happens without groupChooseControl or a conversation.
     */
    private void handleGroupSelect(DingtalkConversation conversation, int chooseMode, CheckBox box) {
        if (null != groupChooseControl && null != conversation) {
            if (chooseMode == 1) {
                if (groupChooseControl.isDisable(conversation) || groupChooseControl.isRequestSelect(conversation)) {
                    return;
                }
                groupChooseControl.onSingleChoose(conversation);
            } else {
                if (box.isChecked()) {
                    //check 是否超过最大选择数量
                    if (!checkChooseLimit(box)) {
                        return;
                    }
                    box.setBackgroundResource(R.drawable.checkbox_pressed);
                    groupChooseControl.addChooseObject(conversation);
                    notifyFragmentUpdate();
                } else {
                    box.setBackgroundResource(R.drawable.checkbox_normal);
                    groupChooseControl.removeChooseObject(conversation);
                    notifyFragmentUpdate();
                }
            }
        }
    }

    /*
     * 单选模式下绑定整项的点击处理
     */
    private void bindItemClick(final BaseModel model, View itemView, final int position) {
        // Only choose mode 2, or a group in mode 1, gets a row listener here. The click runs
        // model.onClick, then markItemClick, which getClickedNegativeModels reads. It then adds a
        // search record and an assure entry, and commits a click log with the cell position type
        // and the current tab.
        if (model.getChooseMode() == 2 || (model instanceof GroupModel && model.getChooseMode() == 1)) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setCurrentPosition(position);
                    LogDebugUtils.log("单击监听及处理" + SearchLogManager.getInstance().getCurrentPage());
                    model.onClick(mContext, v);
                    model.markItemClick();
                    //搜索结果增加记录
                    SearchUtils.addSearchRecord(mContext, model);
                    // 点击添加到锁定区
                    recordAssureModel(model);

                    //埋点
                    SearchClickLogModel clickLogModel = model.getSearchClickLogModel();
                    if (null != clickLogModel) {
                        clickLogModel.setPositionType(OldSearchLogConsts.SearchPositionType.CELL.getValue());
                        clickLogModel.setTab(searchTabCode);
                        SearchStatisticUtils.commitClickLog(clickLogModel);
                    }
                }
            });
        }
    }

    private void notifyFragmentUpdate() {
        if (null != fragmentListener) {
            fragmentListener.update();
        }
    }

    /**
     * Walks from last to first. Once the last clicked item is found, every unclicked item above it
     * is collected, with its index stored, in descending index order. For example, clicked flags
     * [F,T,F,T,F] give items 2 and 0, and [T,F] gives an empty list. The result is null when
     * nothing is clicked.
     */
    public List<BaseModel> getClickedNegativeModels() {
        if (mList == null) {
            return null;
        }
        List<BaseModel> negativeModels = null;
        boolean foundClickedBefore = false;
        int firstClickedIndex = -1;
        for (int i = mList.size() - 1; i >= 0; i--) {
            BaseModel model = mList.get(i);
            if (model == null) {
                continue;
            }
            // 最后一个被点击项之前未被点击的结果都是负反馈
            if (model.isItemClicked()) {
                if (!foundClickedBefore) {
                    foundClickedBefore = true;
                    firstClickedIndex = i;
                }
                //首项被点击且无负反馈时返回空列表
                if (i == 0 && negativeModels == null) {
                    negativeModels = new ArrayList<>();
                }
            } else {
                if (foundClickedBefore && firstClickedIndex >= 0) {
                    if (negativeModels == null) {
                        negativeModels = new ArrayList<>();
                    }
                    model.setListPosition(i);
                    negativeModels.add(model);
                }
            }
        }
        return negativeModels;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list give null rather than an exception;
        // getItemViewType relies on this.
        if (mList != null && position >= 0 && position < mList.size()) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a null model or a null model type. In IM style, a message uses its chat-detail
     * type ordinal offset by the model type count. Otherwise the value must map back through
     * ModelType.valueOf in createItemView.
     */
    @Override
    public int getItemViewType(int position) {
        BaseModel model = (BaseModel) getItem(position);

        if (model != null) {
            if (model instanceof MsgModel && SearchInterface.getInterfaceImpl().isSearchMsgUseIMStyle(mContext)) {
                MsgModel msgModel = (MsgModel) model;
                // For example, with 10 model types, a message whose chat-detail type has ordinal 2
                // gets 12. The result stays below the total that getViewTypeCount reports in IM
                // style.
                return BaseModel.ModelType.values().length
                        + IMInterface.getInterfaceImpl().getChatDetailItemType(null, msgModel.getMessageType()).ordinal();
            }

            BaseModel.ModelType type = model.getModelType();
            if (type != null) {
                return type.getValue();
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AbsSearchViewHolder viewHolder;
        View itemView;
        if (convertView == null) {
            // A recycled convertView comes from a row of the same view type, so its tag matches
            // what createItemView would build for this position.
            convertView = createItemView(position);
        }
        itemView = convertView;
        final BaseModel model = mList.get(position);
        if (model == null) {
            return itemView;
        }

        Object tag = itemView.getTag();

        if (tag instanceof IMsgViewHolder) {
            ((IMsgViewHolder) tag).bindView(parent, itemView, position, (MsgModel) model);
            bindItemClick(model, itemView, position);
            return itemView;
        }

                /* 给ViewHolder赋值 */
        viewHolder = (AbsSearchViewHolder) itemView.getTag();
        viewHolder.setSearchTabCode(searchTabCode);
        viewHolder.refresh(model, (AbsListView) parent);
        // Stores the row index on the model for logging.
        model.setLogPositionValue(position);

        /* 最后一个item不显示分割线 */
        if (viewHolder instanceof RecallSearchTipDividerViewHolder) {
            // Tip divider rows hide their divider at both the first and last position; every other
            // row hides it only at the last.
            viewHolder.setDividerVisibility((position == getCount() - 1 || position == 0) ? View.GONE : View.VISIBLE);
        } else {
            viewHolder.setDividerVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }

        /* 选择处理 */
        if (model.getChooseMode() == 2 || (model instanceof GroupModel && model.getChooseMode() == 1)) {
            /* Intent-based选择一个人 | 选择一个组 */
            bindItemClick(model, itemView, position);
            // Single-choice rows return before any checkbox wiring.
            return itemView;
        }
        // 通用选择逻辑处理
        itemView.setEnabled(true);
        CheckBox checkBox = null;
        if (viewHolder instanceof ContactSearchViewHolder) {
            ContactSearchViewHolder contactViewHolder = (ContactSearchViewHolder) viewHolder;
            checkBox = contactViewHolder.mCbChoose;
        }
        // Only contact rows carry a checkbox. Other rows return here without selection listeners.
        if (checkBox == null) {
            return itemView;
        }

        boolean selectable;
        boolean requestSelect;
        boolean hasSelectedBefore;
        // 群会话的选择逻辑
        DingtalkConversation conversation = null;
        if (model instanceof GroupModel) {
            conversation = ((GroupModel) model).getDingtalkConversation();
            // Group rows are left without selection handling when no group control is set.
            if (groupChooseControl == null) {
                return itemView;
            }
            hasSelectedBefore = groupChooseControl.isHasSelected(conversation);
            selectable = !groupChooseControl.isDisable(conversation);
            requestSelect = groupChooseControl.isRequestSelect(conversation);
        } else {
            UserIdentityObject identityObject = model.getUserIdentityObject();
            hasSelectedBefore = isSelected(identityObject, position);
            selectable = isSelectable(identityObject);
            requestSelect = isRequestSelect(identityObject);
        }
        // The checkbox is shown only for choose modes 0, 3 and 5. Other modes hide it but still
        // get the listeners below.
        if (model.getChooseMode() == 0 || model.getChooseMode() == 3 || model.getChooseMode() == 5) {
            checkBox.setVisibility(View.VISIBLE);
            // There are three states. A non-selectable row is locked and shows the unable
            // background if already selected. A request-selected row is locked. Any other row is
            // enabled and reflects its prior selection.
            if (!selectable) {
                checkBox.setEnabled(false);
                checkBox.setChecked(hasSelectedBefore);
                checkBox.setBackgroundResource(hasSelectedBefore ? R.drawable.checkbox_unable : R
                        .drawable.checkbox_normal);
                itemView.setEnabled(false);
            } else if (requestSelect) {
                checkBox.setEnabled(false);
                checkBox.setBackgroundResource(R.drawable.checkbox_unable);
                itemView.setEnabled(false);
            } else {
                checkBox.setChecked(hasSelectedBefore);
                checkBox.setEnabled(true);
                if (hasSelectedBefore) {
                    checkBox.setBackgroundResource(R.drawable.checkbox_pressed);
                } else {
                    checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                }
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // The listeners capture these values at bind time, and each rebind replaces the listeners
        // with a fresh snapshot.
        final CheckBox finalCheckBox = checkBox;
        final DingtalkConversation finalConversation = conversation;
        final boolean finalSelectallow = selectable;
        final boolean finalRequestSelect = requestSelect;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != finalConversation) {
                    handleGroupSelect(finalConversation, model.getChooseMode(), finalCheckBox);
                } else {
                    handleModelSelect(position, finalCheckBox, model);
                }
            }
        });

        // A row tap flips the box and then runs the same handler as a direct tap, because the
        // handlers read isChecked as the new state. Locked rows ignore taps.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalSelectallow && !finalRequestSelect) {
                    CheckBox checkBox = finalCheckBox;
                    checkBox.setChecked(!checkBox.isChecked());
                    if (null != finalConversation) {
                        handleGroupSelect(finalConversation, model.getChooseMode(), finalCheckBox);
                    } else {
                        handleModelSelect(position, finalCheckBox, model);
                    }
                    model.onClick(mContext, v);
                    model.markItemClick();
                }
            }
        });
        return itemView;
    }


    @Override
    public int getViewTypeCount() {
        if (BaseModel.ModelType.values() == null) {
            return 0;
        }
        // The count must cover every value getItemViewType can return. IM style adds room for the
        // chat-detail types after the model types.
        if (SearchInterface.getInterfaceImpl().isSearchMsgUseIMStyle(mContext)) {
            return BaseModel.ModelType.values().length + ChatDetailViewType.values().length;
        }
        return BaseModel.ModelType.values().length;
    }

    /**
     * The binder selects people only when chooseControl is null, but checkChooseLimit always
     * counts it.
     */
    public void setChooseListener(DingtalkChooseBinder binder) {
        chooseBinder = binder;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Enables selection on group rows and includes groups in the limit count. While it is set, the
     * default limit message also changes.
     */
    public void setGroupChooseControl(IChooseControl groupChooseControl) {
        this.groupChooseControl = groupChooseControl;
    }

    public void setNeedFilterMobile(boolean needFilterMobile) {
        this.needFilterMobile = needFilterMobile;
    }

    public void setSearchTabCode(int tabCode) {
        searchTabCode = tabCode;
    }

    /**
     * Rows read the list on their next getView, so rows already shown keep their old state until
     * they are redrawn.
     */
    public void setSelectedList(List<UserIdentityObject> selectedList) {
        this.selectedList = selectedList;
    }

    public void setUnCheckableList(List<UserIdentityObject> unCheckableList) {
        this.unCheckableList = unCheckableList;
    }

    /**
     * The listener's update runs after every add or remove in multi-select mode.
     */
    public void setVisiableListener(FragmentListener listener) {
        fragmentListener = listener;
    }
}
