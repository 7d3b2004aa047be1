/*
 * Shows a pane of customer-tag filters, one row per tag group, for the organisation whose id comes
 * in the fragment arguments. After the activity is created, a worker thread reads cached tag
 * groups and posts them to the main thread, then asks the data service for the remote list, which
 * is drawn only when the cache had nothing and is written back to the cache either way. Each group
 * that has tags gets its own LabelAdapter. Confirming joins each adapter's checked labels, hands
 * them to the listener and asks the hosting activity to close the pane; resetting clears every
 * adapter.
 */
package com.alibaba.android.user.crm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseFragment;
import com.alibaba.android.user.crm.activity.MyCustomerActivity;
import com.alibaba.android.user.crm.model.CrmTagObject;
import com.alibaba.android.user.widget.LabelButton;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.CacheHelper;
import unnamed.CallbackFactory;
import unnamed.CrmDataService;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.ResourceIds4;

/**
 * 客户管理筛选页
 *
 */
public class FilterCustomerFragment extends UserBaseFragment implements View.OnClickListener {
    /**
     * Used both as the log tag and as the name passed when obtaining worker threads.
     */
    static final String TAG = FilterCustomerFragment.class.getSimpleName();

    /**
     * Row holder that showTags appends one inflated view per tag group to; it is set in
     * onCreateView, so tags must not be shown before that.
     */
    LinearLayout container;

    /**
     * Stays 0 when the fragment has no arguments; it keys both the cache entry and the remote
     * request.
     */
    long orgId;

    /**
     * One adapter per tag group that has at least one tag, in display order; null until tags are
     * first shown, so every caller checks for null.
     */
    List<LabelAdapter> adapters;

    public interface TagSelectListener {

        void onTagsSelected(List<String> tags);
    }

    /**
     * Receives the joined selections on confirm; when null, confirm only closes the pane.
     */
    public FilterCustomerFragment.TagSelectListener listener;

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.fragment_customer_filter;
    }

    public static FilterCustomerFragment newInstance(Bundle arg) {
        FilterCustomerFragment fragment = new FilterCustomerFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            // The same organisation id is read back later by the background loader, so it must be
            // set here before onActivityCreated runs.
            orgId = arg.getLong("org_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.container = (LinearLayout) rootView.findViewById(ResourceIds4.id.ll_container);

        Button sureBtn = (Button) rootView.findViewById(ResourceIds4.id.btn_ok);
        Button resetBtn = (Button) rootView.findViewById(ResourceIds4.id.btn_reset);
        sureBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayUtils.obtainThread(TAG, 1).start(new Runnable() {
            @Override
            public void run() {
                // local cache list
                final boolean hasShow;
                // Cache read happens off the main thread; the key is the prefix plus the
                // organisation id, e.g. org 42 reads "db_key_crm_tags_42".
                final List<CrmTagObject> localList = (List<CrmTagObject>) CacheHelper.get("db_key_crm_tags_" + orgId);
                if (localList != null && !localList.isEmpty()) {
                    // Recorded before the remote call so its callback knows the rows are already
                    // drawn; showTags appends views without clearing the container, so drawing
                    // both lists would duplicate every group.
                    hasShow = true;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached or destroyed by the time the posted
                            // task runs; views and the activity are only touched when it is still
                            // attached.
                            if (!isAdded() || isDestroyed()) {
                                return;
                            }
                            showTags(localList);
                            Logger.info(TAG, "showTags from local");
                        }
                    });
                } else {
                    hasShow = false;
                }

                DataCallback remoteCallback = CallbackFactory.getInstance().newCallback(new DataCallback<List<CrmTagObject>>() {

                    @Override
                    public void onDataReceived(final List<CrmTagObject> list) {
                        // An empty or null remote list neither redraws the pane nor overwrites the
                        // cache, so a good cached list survives an empty response.
                        if (!isAdded() || isDestroyed() || list == null || list.isEmpty()) {
                            return;
                        }

                        // step2. show remote list
                        if (!hasShow) {
                            showTags(list);
                            Logger.info(TAG, "showTags from remove");
                        }

                        // step3. refresh local cache
                        DisplayUtils.obtainThread(TAG, 1).start(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<CrmTagObject> store = new ArrayList<CrmTagObject>(list.size());
                                store.addAll(list);
                                CacheHelper.put("db_key_crm_tags_" + orgId, store, -1);
                            }
                        });
                    }

                    @Override
                    public void onProgress(Object o, int progress) {

                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        // Failures only surface an error and a log line; whatever came from the
                        // cache stays on screen.
                        DisplayUtils.showError(errorCode, errorMessage);
                        Logger.info(TAG, "getTagsList err %s,%s", errorCode, errorMessage);
                    }
                }, DataCallback.class, getActivity());

                CrmDataService.getInstance().getTagsList(orgId, remoteCallback);

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(TAG, "onHiddenChanged " + hidden);
        // On becoming visible again, each adapter re-checks its labels from the list captured at
        // the last confirm, so checks changed but not confirmed are dropped.
        if (!hidden && adapters != null) {
            for (LabelAdapter adapter : adapters) {
                adapter.refreshChecked();
            }
        }
    }

    /**
     * Appends one row per tag group. Groups with a null or empty tag list still get a title row
     * but no adapter, so adapters can hold fewer entries than there are groups.
     */
    private void showTags(List<CrmTagObject> tags) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (adapters == null) {
            adapters = new ArrayList<LabelAdapter>();
        }

        for (CrmTagObject tag : tags) {

            View view = inflater.inflate(ResourceIds4.layout.item_customer_filter, container, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Adds a 10dp bottom margin under each group row.
            params.setMargins(0, 0, 0, DisplayUtils.dipToPixel(getActivity(), 10.0F));

            TextView titleView = (TextView) view.findViewById(ResourceIds4.id.tv_customer_group);
            titleView.setText(tag.groupName);
            if (tag.tags != null && !tag.tags.isEmpty()) {
                List<LabelObject2> labels = new ArrayList<LabelObject2>(tag.tags.size());
                for (String s : tag.tags) {
                    labels.add(new LabelObject2(s, false));
                }
                GridView   gv     = (GridView) view.findViewById(ResourceIds4.id.customer_grid_view);
                // A group whose type is 0 allows several checked labels; any other type makes the
                // grid single-choice.
                LabelAdapter adapter = new LabelAdapter(getActivity(), tag.type == 0);
                adapter.setData(labels);
                gv.setAdapter(adapter);
                adapters.add(adapter);
            }

            container.addView(view, params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds4.id.btn_ok) {
            // onTagsSelected
            if (listener != null) {
                // Each group with a selection adds one space-joined entry; e.g. group 1 with A and
                // B checked, group 2 with none, group 3 with C gives ["A B", "C"].
                List<String> sens = new ArrayList<String>();

                if (adapters != null) {
                    for (LabelAdapter adapter : adapters) {
                        // Besides returning the checked labels, this call stores them in the
                        // adapter, which is the state refreshChecked restores later.
                        List<String> sels = adapter.getSelectedLabels();
                        String tmp = joinLabels(sels);

                        // joinLabels returns null for a group with nothing checked, and such
                        // groups are skipped here.
                        if (!TextUtils.isEmpty(tmp)) {
                            sens.add(tmp);
                        }
                    }
                }

                listener.onTagsSelected(sens);
            }

            // 点击确定后close FilterPane
            if (DisplayUtils.isActivityValid(getActivity()) && isAdded()) {
                ((MyCustomerActivity)getActivity()).toggleFragment();
            }

        } else if (v.getId() == ResourceIds4.id.btn_reset) {
            resetFilters();
        }
    }

    /**
     * Joins labels with single spaces and no trailing space, e.g. ["A", "B", "C"] gives "A B C";
     * an empty list gives null rather than "".
     */
    private static String joinLabels(List<String> labels) {
        String ret = null;
        int L = labels.size();
        if (L <= 0) {
            ret = null;
        } else {
            DDStringBuilder space = DDStringBuilderProxy.getDDStringBuilder();
            for (int i = 0; i < L; i++) {
                space.append(labels.get(i));
                if (i < L - 1) {
                    space.append(" ");
                }
            }
            ret = space.toString();
        }
        return ret;
    }

    private void resetFilters() {
        if (adapters != null) {
            for (LabelAdapter adapter : adapters) {
                // Only clears the on-screen checks; the list stored at the last confirm is kept,
                // so hiding and reshowing without confirming brings those checks back.
                adapter.clearSelection();
            }
        }
    }

    /**
     * Holds one tag's text and whether it is currently checked in the grid; the constructor always
     * starts it unchecked.
     */
    final class LabelObject2 {
        String label;
        boolean checked;

        public LabelObject2(String label, boolean checked) {
            this.label = label;
            this.checked = false;
        }
    }

    /**
     * Grid adapter for one tag group, keeping check state on each LabelObject2 and the labels
     * captured at the last confirm in selectedLabels.
     */
    final class LabelAdapter extends BaseListAdapter<LabelObject2> {

        boolean needsRefresh = false;
        boolean multiChoose = true;
        List<String> selectedLabels;

        int selectedColor;
        int unselectedColor;

        /**
         * In single-choice mode, the position of the one checked label; it starts at 0 before any
         * label is picked.
         */
        int selectedIndex;

        public LabelAdapter(Activity context, boolean multiChoose) {
            super(context);
            this.multiChoose = multiChoose;
            selectedLabels = new ArrayList<String>();
            unselectedColor = context.getResources().getColor(ResourceIds4.color.text_color_black);
            selectedColor = context.getResources().getColor(ResourceIds4.color.text_color_white);
        }

        public final void clearSelection() {
            for (LabelObject2 lo : list) {
                lo.checked = false;
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds and returns the same list instance each call, so the caller's list changes on
         * the next call.
         */
        public final List<String> getSelectedLabels() {
            selectedLabels.clear();
            for (LabelObject2 lo : list) {
                if (lo.checked) {
                    selectedLabels.add(lo.label);
                }
            }
            return selectedLabels;
        }

        public final void refreshChecked() {
            int index = 0;
            for (LabelObject2 lab : list) {
                // Matches by label text, so two tags with the same text in one group are checked
                // or unchecked together.
                lab.checked = selectedLabels.contains(lab.label);

                if (!multiChoose && lab.checked) {
                    selectedIndex = index;
                }

                index++;
            }
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return super.getCount();
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            LabelButton label;
            if (convertView == null) {
                label = new LabelButton(getContext());
            } else {
                label = (LabelButton) convertView;
            }

            final LabelObject2 labelObject = getItem(position);
            label.setText(labelObject.label);
            // The listener is dropped before setChecked so that a recycled view's old listener
            // does not fire and write the new state into another position's object.
            label.setOnCheckedChangeListener(null);
            label.setChecked(labelObject.checked);
            label.setTextColor(labelObject.checked ? selectedColor : unselectedColor);

            final LabelButton button = label;
            label.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    labelObject.checked = isChecked;

                    button.setTextColor(isChecked ? selectedColor : unselectedColor);

                    // single choice: uncheck the previously selected label
                    if (!multiChoose && isChecked && selectedIndex != position) {
                        LabelObject2 last = getItem(selectedIndex);
                        if (last != null) {
                            last.checked = false;
                        }

                        selectedIndex = position;

                        notifyDataSetChanged();
                    }

                }
            });

            return label;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
