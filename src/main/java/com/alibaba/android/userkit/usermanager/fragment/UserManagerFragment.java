/*
 * Shows a grid of user models with an optional add button, built by rebuildDisplayList from the
 * users list and the layout flags. onActivityCreated builds displayList, creates a
 * UserManagerAdapter on it, passes buttonCount, clickListener, columnType and showName to the
 * adapter, and then sizes the grid columns. setUsers may be called either before or after that
 * step: before, it only stores the list, which the first build picks up; after, it rebuilds and
 * notifies the adapter. clickListener has to be set before onActivityCreated, because it is copied
 * to the adapter only there.
 */
package com.alibaba.android.userkit.usermanager.fragment;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.WrapGridView;
import com.alibaba.android.userkit.usermanager.model.BaseUserManagerModel;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.ResourceIds;
import unnamed.UserClickListener;
import unnamed.UserManagerAdapter;

public class UserManagerFragment extends DingtalkBaseFragment {
    private WrapGridView gridView;
    private UserManagerAdapter adapter;

    /**
     * Created on first use and then reused, so each rebuild puts the same add-button object back
     * into the list.
     */
    private BaseUserManagerModel addButtonModel;

    private boolean showAddButton = true;
    private boolean selectable = false;
    private boolean multiSelect = false;
    private boolean addButtonFirst = true;

    private int columnType = 1;
    private boolean showName = true;
    private int selectedCount = 0;

    /**
     * Holds the caller's list reference as given; it is copied into displayList only when the list
     * is rebuilt.
     */
    private List<BaseUserManagerModel> users = new ArrayList<>();
    public UserClickListener clickListener;

    /**
     * The same list object is cleared and refilled on each rebuild rather than replaced.
     */
    private List<BaseUserManagerModel> displayList = new ArrayList<>();
    private int buttonCount = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        gridView = (WrapGridView) rootView.findViewById(ResourceIds.id.grid_view);
        rebuildDisplayList();
        adapter = new UserManagerAdapter(getActivity(), displayList);
        adapter.buttonCount = buttonCount;
        adapter.clickListener = clickListener;

        gridView.setAdapter(adapter);
        rootView.findViewById(ResourceIds.id.rl_more_button);
        rootView.findViewById(ResourceIds.id.view_more_button_divider);

        adapter.columnType = columnType;
        // A columnType of 0 gives 40dp columns with 12dp spacing; any other value gives 60dp
        // columns with 20dp spacing.
        int columnWidth = columnType == 0 ?
                DisplayUtils.dpToPx(getActivity(), 40) : DisplayUtils.dpToPx(getActivity(), 60);
        int spaceWidth = columnType == 0 ?
                DisplayUtils.dpToPx(getActivity(), 12) : DisplayUtils.dpToPx(getActivity(), 20);

        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(spaceWidth);

        adapter.showName = showName;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.user_kit_manager_fragment;
    }

    private BaseUserManagerModel getAddButtonModel() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (addButtonModel == null) {
            addButtonModel = new BaseUserManagerModel();
            addButtonModel.clickType = BaseUserManagerModel.ClickType.AddButton;
        }
        return addButtonModel;
    }

    public final void setUsers(List<BaseUserManagerModel> userList) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // A null list is treated as empty, so rebuildDisplayList never has to handle null.
        this.users = userList == null ? new ArrayList<BaseUserManagerModel>() : userList;
        // Before onActivityCreated has created the adapter, only the list is stored; the first
        // build there uses it.
        if (this.adapter != null) {
            rebuildDisplayList();
            this.adapter.items = displayList;
            this.adapter.buttonCount = buttonCount;
            this.adapter.notifyDataSetChanged();
        }
    }

    private void rebuildDisplayList() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        displayList.clear();
        buttonCount = 0;

        // buttonCount only counts the add button when it is placed before the users
        if (addButtonFirst) {
            if (showAddButton) {
                displayList.add(getAddButtonModel());
                buttonCount++;
            }
            displayList.addAll(users);
        } else {
            displayList.addAll(users);
            if (showAddButton) {
                displayList.add(getAddButtonModel());
            }
        }
    }
}
