/*
 * Lists the org nodes passed in the "node" argument through a UserBrowserAdapter. onCreate takes
 * the node list from the arguments, onCreateView finds the list view in rootView, and
 * onActivityCreated joins the two by creating the adapter. The adapter can therefore be built only
 * after both earlier steps have run.
 */
package com.alibaba.android.userkit.userbrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.ResourceIds;
import unnamed.UserBrowserAdapter;

public class UserBrowserFragment extends DingtalkBaseFragment {
    private MotionTrackListView listView;
    private UserBrowserAdapter adapter;
    private List<OrgNodeItemObject> orgNodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);

        // The arguments must carry an OrgNodeItemWrapperObject under "node"; orgNodes takes the
        // wrapper's list field by reference and does not copy it.
        OrgNodeItemWrapperObject wrapperObject = (OrgNodeItemWrapperObject) mFragmentArgs.getSerializable("node");
        orgNodes = wrapperObject.orgNodeItemObjectList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (MotionTrackListView) rootView.findViewById(ResourceIds.id.list_view);
        // A divider height of 0 leaves no space or line between rows.
        listView.setDividerHeight(0);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreate and onCreateView, so both orgNodes and listView are already set
        // when they are joined here.
        adapter = new UserBrowserAdapter(getActivity(), orgNodes);
        listView.setAdapter(adapter);
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.user_kit_browser_fragment;
    }
}
