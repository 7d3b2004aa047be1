/*
 * Shows a filter panel built from a SelectorInfo, with one RecyclerView row per rule group, and
 * keeps it hidden until the view model's visible event asks for it. Reset, confirm, close and
 * background clicks each set a LiveData event on the shared FeedFilterListViewModel. Every row
 * holder created by the adapter observes those events, so one setValue reaches all rows. Confirm
 * checks time ranges, logs and tracks the choice, hides the panel and hands the rebuilt rule list
 * to the view model; reset does the same without the check and marks the state as default.
 */
package com.alibaba.android.uc.business.filter.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.business.filter.component.utils.FilterTrackerUtil;
import com.alibaba.android.uc.business.filter.component.widget.FilterViewHolder;
import com.alibaba.android.uc.business.filter.component.widget.IFilterItemBinder;
import com.alibaba.android.uc.business.filter.component.widget.item.FilterPanelDisplayAnimatorDelegate;
import com.alibaba.android.uc.business.filter.model.FeedFilterListViewModel;
import com.alibaba.android.uc.business.filter.model.SelectedRuleModel;
import com.alibaba.android.uc.business.template.STFeedsViewModelComponentFragment;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleGroupInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.SelectorInfo;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STFilterPanelComponentFragment extends STFeedsViewModelComponentFragment<SelectorInfo, FeedFilterListViewModel> {
    private final FilterPanelDisplayAnimatorDelegate displayAnimator = new FilterPanelDisplayAnimatorDelegate();
    private FilterListAdapter adapter;
    private SelectorInfo selectorInfo;

    /**
     * Set to true only by a successful submit and never cleared in this class, so after the first
     * confirm every close sends false to the rows.
     */
    private boolean submitted = false;
    private TextView titleView;

    @Override
    protected int getContentId() {
        return R.layout.feed_filter_page_panel;
    }

    @Override
    protected void onViewInit(View view) {
        adapter = new FilterListAdapter();
        RecyclerView ruleList = view.findViewById(R.id.feed_filter_panel_list);
        ruleList.setLayoutManager(new LinearLayoutManager(getContext()));
        ruleList.setAdapter(adapter);
        //点击背景
        view.setVisibility(View.GONE);
        // Any tap on the dimmed root outside child views that take clicks closes the panel without
        // applying anything.
        view.setOnClickListener(this::onBackgroundClick);
        titleView = view.findViewById(R.id.tv_filter_panel_title);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

        Button resetBtn = view.findViewById(R.id.feed_filter_panel_reset);
        resetBtn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        resetBtn.setOnClickListener(this::onResetClick);
        Button confirmBtn = view.findViewById(R.id.feed_filter_panel_confirm);
        confirmBtn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        confirmBtn.setOnClickListener(this::onConfirmClick);

        // Setting even a null listener makes the bottom bar clickable, so taps on it are consumed
        // there instead of reaching the root's background listener and closing the panel.
        view.findViewById(R.id.ll_filter_panel_bottom_container).setOnClickListener(null);
        View closeBtn = view.findViewById(R.id.feed_filter_panel_close);
        closeBtn.setOnClickListener(this::onCloseClick);
    }

    /**
     * A null argument returns before selectorInfo is stored, so later reset and confirm clicks
     * only log and stop. The visible-event observer is registered here, so the panel can be shown
     * only after data has arrived.
     */
    @Override
    protected void onDataInit(SelectorInfo selectorInfo) {
        if(null == selectorInfo){
            return;
        }
        if (!StringUtil.isEmptyWithNull(selectorInfo.selectorName)) {
            titleView.setText(selectorInfo.selectorName);
        }
        this.selectorInfo = selectorInfo;
        adapter.setData(selectorInfo);
        getViewModel().getFilterPanelVisibleEvent().observe(this, this::onFilterPanelVisible);
    }

    /**
     * The close event carries true while nothing has been submitted and false afterwards; each row
     * receives that value through reset(keep) before the panel is hidden.
     */
    private void closePanel() {
        if (!submitted) {
            getViewModel().getCloseEvent().setValue(true);
        } else {
            getViewModel().getCloseEvent().setValue(false);
        }
        hidePanel();
    }
    /**
     * Does nothing once the fragment has no view. Otherwise it animates the content out and sets
     * the hide event to true, which every row gets through hide(true).
     */
    private void hidePanel() {
        View rootView = getView();
        if (rootView != null) {
            displayAnimator.hidePanel(rootView, rootView.findViewById(R.id.feed_filter_panel_content));
            getViewModel().getPanelHideEvent().setValue(true);
        }
    }

    /**
     * Mirror of hidePanel: animates the content in and sets the hide event to false so rows are
     * told they are visible again.
     */
    private void showPanel() {
        View rootView = getView();
        if (rootView != null) {
            displayAnimator.showPanel(rootView, rootView.findViewById(R.id.feed_filter_panel_content));
            getViewModel().getPanelHideEvent().setValue(false);
        }
    }

    /**
     * The event carries no payload; any emission shows the panel.
     */
    private void onFilterPanelVisible(Void v) {
        showPanel();
    }

    private void onBackgroundClick(View v) {
        closePanel();
    }

    private void onResetClick(View v) {
        resetPanel2(true);
    }

    private void onConfirmClick(View v) {
        submit2();
    }

    private void onCloseClick(View v) {
        closePanel();
    }

    /**
     * Adapts selectorInfo.ruleGroupInfos, one row per group, and wires every created holder to the
     * fragment's view-model events.
     */
    public class FilterListAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        private SelectorInfo selectorInfo;

        @Override
        public int getItemViewType(int position) {
            // Group type 9 maps to view type 1, type 6 to view type 0, and every other type to -1.
            // FilterViewHolder.build receives that value.
            int groupType = getGroupInfo(position).groupType;
            if (groupType == 9) {
                return 1;
            } else if (groupType == 6) {
                return 0;
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            // Either a null selector or a null group list gives zero rows.
            return selectorInfo != null && selectorInfo.ruleGroupInfos != null ?
                    selectorInfo.ruleGroupInfos.size() :
                    0;
        }

        private RuleGroupInfo getGroupInfo(int position) {
            // An out-of-range position yields a fresh empty RuleGroupInfo rather than null, so
            // only a null element inside the list produces null here.
            return position >= 0 && position < getItemCount() ? selectorInfo.ruleGroupInfos.get(position) : new RuleGroupInfo();
        }

        public void setData(SelectorInfo selectorInfo) {
            this.selectorInfo = selectorInfo;
        }


        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            // Only item views that implement IFilterItemBinder are bound; other views are left as
            // built.
            if(holder.itemView instanceof IFilterItemBinder){
                RuleGroupInfo info = getGroupInfo(position);
                if(info ==null){
                    holder.itemView.setVisibility(View.GONE);
                }else if(info.groupType == 6 && CollectionUtil.isEmpty(info.rules)){
                    holder.setVisibility(false);
                }else{
                    holder.setVisibility(true);
                    ((IFilterItemBinder)holder.itemView).bindData(getGroupInfo(position));
                }
            }
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Observers are added per holder with the fragment as lifecycle owner, so a holder
            // keeps reacting to panel events until the fragment's lifecycle ends.
            FilterViewHolder holder = FilterViewHolder.build(parent.getContext(), viewType);
            observeEvents(holder);
            return holder;
        }

        /**
         * Mapping of events to row calls: reset goes to reset(isDefault), confirm to confirm(),
         * close to reset(keep), and panel hide to hide(hide).
         */
        private void observeEvents(FilterViewHolder holder) {
            getViewModel().getResetEvent().observe(STFilterPanelComponentFragment.this, reset -> {
                resetItem(holder, reset);
            });
            getViewModel().getConfirmEvent().observe(STFilterPanelComponentFragment.this, confirm -> {
                confirmItem(holder, confirm);
            });
            getViewModel().getCloseEvent().observe(STFilterPanelComponentFragment.this, keep -> {
                closeItem(holder, keep);
            });
            getViewModel().getPanelHideEvent().observe(STFilterPanelComponentFragment.this,hide ->{
                hideItem(holder, hide);
            });
        }

        private static void resetItem(FilterViewHolder holder, Boolean isDefault) {
            View itemView = holder.itemView;
            if (itemView instanceof IFilterItemBinder) {
                ((IFilterItemBinder) itemView).reset(isDefault);
            }
        }

        private static void confirmItem(FilterViewHolder holder, Void v) {
            View itemView = holder.itemView;
            if (itemView instanceof IFilterItemBinder) {
                ((IFilterItemBinder) itemView).confirm();
            }
        }

        private static void closeItem(FilterViewHolder holder, Boolean keep) {
            View itemView = holder.itemView;
            if (itemView instanceof IFilterItemBinder) {
                ((IFilterItemBinder) itemView).reset(keep);
            }
        }

        private static void hideItem(FilterViewHolder holder, Boolean hide) {
            View itemView = holder.itemView;
            if (itemView instanceof IFilterItemBinder) {
                ((IFilterItemBinder) itemView).hide(hide);
            }
        }
    }

    /**
     * An empty or null list counts as invalid, so a submit with no built rules is blocked. Null
     * entries are skipped. A model fails only when both times are non-empty and start is greater
     * than end: start "200" with end "100" fails, while equal values pass. A non-numeric time
     * makes Long.parseLong throw NumberFormatException out of submit2.
     */
    private boolean isTimeRangeValid(List<SelectedRuleModel> selectedRuleModels){
        if(CollectionUtil.isEmpty(selectedRuleModels)){
            return false;
        }
        for(int i=0;i<selectedRuleModels.size();i++){
            SelectedRuleModel model = selectedRuleModels.get(i);
            if(model==null){
                continue;
            }
            if(StringUtil.isNotEmpty(model.selector_start_time)
                    && StringUtil.isNotEmpty(model.selector_end_time)
                    && Long.parseLong(model.selector_start_time) > Long.parseLong(model.selector_end_time)){
                //结束时间早于开始时间
                return false;
            }
        }
        return true;
    }

    /**
     * The reset event is sent before the network and null checks, so the rows reset their state
     * even when this method then returns early offline or without data.
     */
    private void resetPanel2(boolean notify) {
        getViewModel().getResetEvent().setValue(notify);
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            TraceUtilsV2.feedsInfo("Filter",TOCTrackerMsgBean.builder().setMsg(ResHelper.getString(R.string.st_no_network)).setInvokeInfo("resetPanel()").build());
            return;
        }
        if (selectorInfo == null) {
            TraceUtilsV2.feedsInfo("Filter", TOCTrackerMsgBean.builder().setMsg("processData null").setInvokeInfo("resetPanel()").build());
            return;
        }
        List<SelectedRuleModel> selectRuleModel = getViewModel().buildSelectorMode(selectorInfo,false);
        TraceUtilsV2.feedsInfo("Filter", TOCTrackerMsgBean.builder().setMsg("重置筛选条件").setInvokeInfo("resetPanel()").addInvokeArgs("selectRuleStr", GsonUtil.toJson(selectRuleModel)).build());
        FilterTrackerUtil.trackClick("filter_search_mdl", "filter_search_reset_btn");
        //重置后关闭筛选面板
        hidePanel();
        applySelectedRules(selectRuleModel, true);
    }

    /**
     * The comparison with the origin rule model is only logged; the selected rules are stored
     * whether or not they changed. The default flag is written first, so it is already set by the
     * time the selected rule is stored.
     */
    private void applySelectedRules(List<SelectedRuleModel> selectRuleModel,boolean defaultStatus){
        boolean selectRuleModelChanged = getViewModel().compareSelectRuleModel(getViewModel().getOriginRuleModel(), selectRuleModel);
        TraceUtilsV2.feedsInfo("Filter", TOCTrackerMsgBean.builder().setMsg("筛选条件").setInvokeInfo("sendRequestEvent").addInvokeArgs("isSelectedRuleChange", String.valueOf(selectRuleModelChanged)).addInvokeArgs("originRuleModel", GsonUtil.toJson(getViewModel().getOriginRuleModel())).addInvokeArgs("selectRuleModel", GsonUtil.toJson(selectRuleModel)).build());
        getViewModel().setIsDefaultStatus(defaultStatus);
        getViewModel().setSelectedRule(selectRuleModel);
    }

    /**
     * Unlike reset, this checks for missing data before checking the network, and it fires the row
     * event only after both checks pass.
     */
    private void submit2() {
        if (selectorInfo == null) {
            TraceUtilsV2.feedsInfo("Filter", TOCTrackerMsgBean.builder().setMsg("processData null").setInvokeInfo("submit()").build());
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            TraceUtilsV2.feedsInfo("Filter", TOCTrackerMsgBean.builder().setMsg(ResHelper.getString(R.string.st_no_network)).setInvokeInfo("submit()").build());
            return;
        }
        // Rows are told to confirm before the rule list is built from selectorInfo.
        getViewModel().getConfirmEvent().setValue(null);
        List<SelectedRuleModel> selectRuleModel = getViewModel().buildSelectorMode(selectorInfo,false);
        // On an invalid range the panel stays open and submitted stays unchanged, so the user can
        // correct the times.
        if(!isTimeRangeValid(selectRuleModel)){
            TraceUtilsV2.feedsInfo("Filter", TOCTrackerMsgBean.builder().setMsg(ResHelper.getString(R.string.st_feeds_filter_time_limit_tips)).setInvokeInfo("submit()").addInvokeArgs("selectRuleStr", GsonUtil.toJson(selectRuleModel)).build());
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_filter_time_limit_tips), Toast.LENGTH_LONG);
            return;
        }
        TraceUtilsV2.feedsInfo("Filter", TOCTrackerMsgBean.builder().setMsg("提交筛选条件").setInvokeInfo("submit()").addInvokeArgs("selectRuleStr", GsonUtil.toJson(selectRuleModel)).build());
        trackConfirmFilter(selectorInfo);
        //提交状态
        submitted = true;
        hidePanel();
        applySelectedRules(selectRuleModel, false);
    }

    /**
     * Collects selected rules only from type-6 groups into a map keyed by group id, then sends it
     * as JSON under "filter". Since each group id is one key, several selected rules in one group
     * keep only the last one: group "g1" with rules "r1" and "r2" selected gives {"g1":"r2"}. Null
     * ids are stored as empty strings. With no selector or no groups, nothing is tracked.
     */
    private void trackConfirmFilter(SelectorInfo selectorInfo) {
        if (selectorInfo == null || CollectionUtil.isEmpty(selectorInfo.ruleGroupInfos)) {
            return;
        }
        Map<String, String> selectRules = new HashMap<>();
        for (int i = 0; i < selectorInfo.ruleGroupInfos.size(); i++) {
            RuleGroupInfo result2GroupInfo = selectorInfo.ruleGroupInfos.get(i);
            if (result2GroupInfo != null && !CollectionUtil.isEmpty(result2GroupInfo.rules) && result2GroupInfo.groupType == 6) {
                for (int j = 0; j < result2GroupInfo.rules.size(); j++) {
                    RuleInfo result2RuleInfo = result2GroupInfo.rules.get(j);
                    if (result2RuleInfo != null && result2RuleInfo.selected) {
                        selectRules.put(result2GroupInfo.groupId == null ? "" : result2GroupInfo.groupId, result2RuleInfo.ruleId == null ? "" : result2RuleInfo.ruleId);
                    }
                }
            }
        }
        Map<String, String> extraArgs = new HashMap<>(2);
        extraArgs.put("filter", GsonUtil.toJson(selectRules));
        FilterTrackerUtil.trackClick("filter_search_mdl", "filter_search_confirm_btn", extraArgs);
    }

}
