/*
 * Shows the search homepage: a panel of up to eight recent search terms and, when the selected
 * group is ALL, a grid of eight search categories. onCreateView wires the clear-history button,
 * loads the histories, builds the category grid and registers a local broadcast receiver that
 * reloads histories whenever the update action arrives; onDestroy unregisters that receiver.
 * loadHistories reads the history store on a pooled background thread and posts the result to the
 * main thread. There it reuses, adds or hides label TextViews so the layout's children follow the
 * current list. Clicks on a history term or on the clear button send click-log models tagged with
 * the homepage entry code and the current tab.
 */
package com.alibaba.android.search.old.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.label.LabelLayout;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.AppContextHolder;
import unnamed.AppResources3;
import unnamed.BaseListAdapter;
import unnamed.ClickLogSender;
import unnamed.DisplayUtils;
import unnamed.EventLogger;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.SearchHistoryItem;
import unnamed.SearchHistoryStore;
import unnamed.SearchTabCallbacks;

public class GlobalSearchHomepageFragment extends DingtalkBaseFragment {
    /**
     * Decides whether the category header and grid are shown. It defaults to ALL, so both stay
     * visible unless it is changed before onCreateView or before updateCategoryVisibility runs.
     */
    SearchGroupType groupType = SearchGroupType.ALL;
    /**
     * Holds one TextView per history slot. Children are reused across reloads and are never
     * removed, only hidden.
     */
    LabelLayout     historyLayout;
    /**
     * Non-null only while registered. onCreateView checks it to avoid registering twice, and
     * onDestroy checks it to unregister once.
     */
    private BroadcastReceiver historyReceiver;
    private Handler           handler = new Handler();

    public interface SearchCallback {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is read right after this base call by every findViewById below, so the base
        // call has to come first.
        super.onCreateView(inflater, container, savedInstanceState);
        // Touching the scroll area hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so scrolling still works.
        rootView.findViewById(AppResources3.id.sv_homepage).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideSoftKeyboard(getActivity(), v);
                return false;
            }
        });
        ((ImageView) rootView.findViewById(AppResources3.id.iv_clear_histories)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Clears every key in the preference file named by the history store, not only
                    // selected entries.
                    SharedPreferences sp = activity.getSharedPreferences(
                            SearchHistoryStore.getPrefName(), Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.apply();
                }
                // Reloading after the clear lets the panel read the emptied store and hide itself.
                loadHistories();
                EventLogger.log("search_delete_history_click");
                SearchClickLogModel clickLog = new SearchClickLogModel();
                clickLog.setEntry(BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                // A null group is logged as tab -1.
                clickLog.setTab(groupType == null ? -1 : groupType.getValue());
                clickLog.setPositionCode(SearchLogConsts.SearchPositionCode.HP_SERACH_HISTORY_CLEAR.getValue());
                ClickLogSender.send(clickLog);
            }
        });
        historyLayout = (LabelLayout) rootView.findViewById(AppResources3.id.layout_histories);

        loadHistories();

        // Non-ALL groups hide the header and grid here, but the adapter is still attached below,
        // so updateCategoryVisibility can show them later.
        if (groupType != SearchGroupType.ALL) {
            rootView.findViewById(AppResources3.id.ll_search_category_desc_header).setVisibility(View.GONE);
            rootView.findViewById(AppResources3.id.search_grid_view).setVisibility(View.GONE);
        }
        GridView gridView = (GridView) rootView.findViewById(AppResources3.id.search_grid_view);
        // Eight categories in a fixed order; a grid position is an index into this list.
        List<CategoryItem> data = new ArrayList<>();
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_contact,
                getString(AppResources3.string.search_group_contact),
                SearchGroupType.CONTACT
        ));
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_group,
                getString(AppResources3.string.search_group_group),
                SearchGroupType.MY_GROUP
        ));
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_message,
                getString(AppResources3.string.search_group_message),
                SearchGroupType.MSG
        ));
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_ding,
                getString(AppResources3.string.tab_ding),
                SearchGroupType.DING
        ));
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_function,
                getString(AppResources3.string.search_function),
                SearchGroupType.FUNCTION
        ));
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_cspace,
                getString(AppResources3.string.search_cloud),
                SearchGroupType.SPACE
        ));
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_cmail,
                getString(AppResources3.string.search_mail),
                SearchGroupType.MAIL
        ));
        data.add(new CategoryItem(
                AppResources3.drawable.search_homepage_icon_app,
                getString(AppResources3.string.search_light_app),
                SearchGroupType.LIGHT_APP
        ));
        CategoryAdapter adapter = new CategoryAdapter(getActivity());
        adapter.addItems(data);
        gridView.setAdapter(adapter);

        // The receiver is registered only when an activity exists and none is registered yet;
        // onDestroy unregisters it through the same local broadcast helper.
        if (getActivity() != null && historyReceiver == null) {
            historyReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after detach or destroy are ignored, so rootView is
                    // not touched for a dead fragment.
                    if (!isDetached() && !isFragmentDestroyed()) {
                        if ("action_key_update_search_history".equals(intent.getAction())) {
                            loadHistories();
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_key_update_search_history");
            LocalBroadcastHelper.getInstance(getActivity()).register(historyReceiver, intentFilter);
        }

        return rootView;
    }

    @Override
    protected final int getLayoutResId() {
        return AppResources3.layout.fragment_global_search_homepage_old;
    }

    @Override
    public void onDestroy() {
        // Nulling the field after unregistering lets a later onCreateView register a fresh
        // receiver.
        if (historyReceiver != null && getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).unregister(historyReceiver);
            historyReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Returns at once. The store is read off the main thread, and the views change only in the
     * posted main-thread runnable.
     */
    final void loadHistories() {
        com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        // IMMEDIATE priority asks the pool to run this read ahead of lower-priority work.
        t.setPriority(Priority.IMMEDIATE);
        t.start(new Runnable() {
            @Override
            public final void run() {
                List<SearchHistoryItem> historyItems = new ArrayList<>();
                FragmentActivity activity = getActivity();
                // The store returns a set, so its iteration order decides which eight terms are
                // shown.
                Set<SearchHistoryItem> items = SearchHistoryStore.getAll(activity);
                if (!items.isEmpty()) {
                    historyItems.addAll(items);
                }
                // Caps the list at eight. For example, 11 stored items show only the first 8. The
                // sublist is a view of the local list.
                final List<SearchHistoryItem> list = historyItems.size() > 8 ? historyItems.subList(0, 8)
                        : historyItems;
                MainHandler.get().post(new Runnable() {
                    @Override
                    public final void run() {
                        // Skips all view work when the fragment is no longer attached by the time
                        // the post runs.
                        if (getActivity() != null) {
                            if (list != null && list.size() > 0) {
                                rootView.findViewById(AppResources3.id.ll_histories).setVisibility(View.VISIBLE);
                                int currentCount = historyLayout.getChildCount();
                                int newCount = list.size();
                                // Loops over the larger of the old child count and the new item
                                // count. With 5 existing views and 3 items, views 0–2 are updated
                                // and 3–4 are hidden. With 2 views and 6 items, 2 are reused and 4
                                // are created.
                                int maxCount = currentCount > newCount ? currentCount : newCount;
                                // 8dp horizontal padding, computed once for every new label.
                                int padding = DisplayUtils.dp2px(getActivity(), 8);
                                for (int i = 0; i < maxCount; i++) {
                                    // A null item, or an index past the new list, yields empty
                                    // text, which hides an existing view.
                                    final String text = (i < newCount && list.get(i) != null) ?
                                            list.get(i).text : "";
                                    TextView child = null;
                                    if (i < currentCount) {
                                        child = (TextView) historyLayout.getChildAt(i);
                                    }
                                    // When the text is empty and no view exists at this slot,
                                    // neither branch runs, so no view is created for a blank
                                    // entry.
                                    if (TextUtils.isEmpty(text) && child != null) {
                                        // update to gone
                                        child.setVisibility(View.GONE);
                                    } else if (!TextUtils.isEmpty(text)) {
                                        if (child == null) {
                                            // add new text view
                                            child = new TextView(getActivity());
                                            child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                            child.setTextColor(getActivity().getResources().getColor(
                                                    AppResources3.color.uidic_global_color_c2));
                                            child.setEllipsize(TextUtils.TruncateAt.END);
                                            child.setPadding(padding, 0, padding, 0);
                                            child.setGravity(Gravity.CENTER_VERTICAL);
                                            // Long terms are capped at 200dp wide and truncated
                                            // with an ellipsis at the end.
                                            child.setMaxWidth(DisplayUtils.dp2px(getActivity(), 200));
                                            historyLayout.addView(child);
                                        }
                                        // Captures the slot index and text at bind time, so the
                                        // click log records what this reload showed. Each reload
                                        // replaces the listener.
                                        final int position = i;
                                        child.setVisibility(View.VISIBLE);
                                        child.setText(text);
                                        child.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View v) {
                                                SearchCallback callback = null;
                                                if (callback != null) {
                                                    // the callback is never set
                                                }
                                                SearchClickLogModel clickLog = new SearchClickLogModel();
                                                clickLog.setEntry(BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                                                clickLog.setTab(groupType == null ? -1 : groupType.getValue());
                                                clickLog.setPositionCode(SearchLogConsts.SearchPositionCode.HP_SERACH_HISTORY.getValue());
                                                clickLog.setPositionValue(position);
                                                clickLog.setValue(text);
                                                ClickLogSender.send(clickLog);
                                            }
                                        });
                                        // Asks the label layout to re-measure after the text or
                                        // visibility changes.
                                        child.requestLayout();
                                    }
                                }
                            } else {
                                // An empty history hides the whole panel; existing children stay
                                // in place for reuse.
                                rootView.findViewById(AppResources3.id.ll_histories).setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void updateCategoryVisibility() {
        if (groupType == SearchGroupType.ALL) {
            rootView.findViewById(AppResources3.id.ll_search_category_desc_header).setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources3.id.search_grid_view).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(AppResources3.id.ll_search_category_desc_header).setVisibility(View.GONE);
            rootView.findViewById(AppResources3.id.search_grid_view).setVisibility(View.GONE);
        }
    }

    /**
     * One grid cell: its icon resource, its title and the group it stands for.
     */
    final class CategoryItem {
        public int             iconResId;
        public String          title;
        public SearchGroupType searchGroupType;

        public CategoryItem(int iconResId, String title, SearchGroupType searchGroupType) {
            this.iconResId = iconResId;
            this.title = title;
            this.searchGroupType = searchGroupType;
        }
    }

    /**
     * Fills the category grid with the view-holder pattern, binding icon and title per position.
     */
    final class CategoryAdapter extends BaseListAdapter<CategoryItem> {

        public CategoryAdapter(Activity context) {
            super(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            // Inflates only when no recycled view is given. The holder is stored as the view's
            // tag, so reused views skip the findViewById lookups.
            if (convertView == null) {
                holder = new CategoryViewHolder();
                convertView = LayoutInflater
                        .from(context == null ?
                                AppContextHolder.get().getContext() :
                                context)
                        .inflate(AppResources3.layout.item_homepage_category, null);
                holder.icon = (ImageView) convertView.findViewById(AppResources3.id.iv_icon);
                holder.name = (TextView) convertView.findViewById(AppResources3.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            final CategoryItem data = items.get(position);
            // A null item leaves the recycled view's previous icon and title in place.
            if (data != null) {
                holder.icon.setImageResource(data.iconResId);
                holder.name.setText(data.title);
            }
            // The listener is reattached on every bind, so it captures the item now at this
            // position rather than the one the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    SearchTabCallbacks.SearchTabListener listener = null;
                    if (listener != null) {
                        listener.onGroupSelected(data.searchGroupType);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the two child views of a category cell.
     */
    final class CategoryViewHolder {
        public ImageView icon;
        public TextView  name;
    }

}
