/*
 * Shows one level of the organisation tree through an OrgContactPresenterImpl, which loads the
 * node's relations page by page and also searches by keyword. onCreate reads the arguments,
 * onCreateView finds the list, and onActivityCreated wires the adapter and presenter and asks for
 * the first page. Every presenter outcome comes back through presenterListener, which closes the
 * loading dialog and, when there is data, redraws through refreshList. onSearchKeyWord and
 * onSelectSizeChanged are the entry points for a search keyword and for a changed selection.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.base.IPresenterListener;

/**
 * One level of the organisation tree in the contact picker and browser: the sub-departments and
 * members of the node in the arguments ("node", "display_enterprise_oid", "choose_mode"), with
 * further pages loaded on scroll and a keyword search inside the organisation.
 */
public class OrgContactNewFragment extends BaseContactFragment {

    private OrgNodeItemObject currentNode;
    private long enterpriseOid;
    private int chooseMode;
    private OrgContactPresenterImpl presenter;
    private OrgContactNewAdapter adapter;
    private ListView listView;

    /**
     * Each callback closes the dialog opened before the first request; empty and successful
     * results also redraw from the presenter's list.
     */
    private final IPresenterListener presenterListener = new IPresenterListener() {
        @Override
        public void showProgress() {
            showLoadingDialog();
        }

        @Override
        public void showContent() {
            dismissLoadingDialog();
        }

        @Override
        public void showError() {
            dismissLoadingDialog();
        }

        @Override
        public void showEmptyView() {
            dismissLoadingDialog();
            refreshList();
        }

        @Override
        public void onSuccess(boolean hasMore, int currentOffset) {
            dismissLoadingDialog();
            // hasMore switches scroll paging on or off for the next scroll.
            setScrollLoadMore(hasMore);
            refreshList();
        }

        @Override
        public void canScroll(boolean canScroll) {
            setScrollLoadMore(canScroll);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_local_dept_contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object node = mFragmentArgs.getSerializable("node");
        currentNode = node instanceof OrgNodeItemObject ? (OrgNodeItemObject) node : null;
        enterpriseOid = mFragmentArgs.getLong("display_enterprise_oid", 0L);
        // A missing argument means mode 2, which is passed on to the adapter.
        chooseMode = mFragmentArgs.getInt("choose_mode", 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If list_view is not found, no adapter or scroll paging is attached.
        listView = (ListView) mFragmentView.findViewById(R.id.list_view);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new OrgContactNewAdapter(getActivity(), chooseMode, enterpriseOid);
        adapter.setCurrentNode(currentNode);
        presenter = new OrgContactPresenterImpl(getActivity(), currentNode, enterpriseOid);
        // The listener is set first, so the first request's callbacks arrive here.
        presenter.setPresenterListener(presenterListener);
        adapter.setList(presenter.getModelList());
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollChangedRequest(AbsListView view, int scrollState) {
                    // Scroll requests pass true, while the first load and a cleared search pass
                    // false.
                    presenter.getOrgRelationsFromRpc(getActivity(), currentNode, enterpriseOid, true, null);
                }
            });
        }
        presenterListener.showProgress();
        presenter.getOrgRelationsFromRpc(getActivity(), currentNode, enterpriseOid, false, null);
    }

    @Override
    public void onSearchKeyWord(String searchKeyWord) {
        // A keyword that arrives before onActivityCreated is ignored.
        if (presenter == null) {
            return;
        }
        // A null or cleared keyword reloads the node's first page instead of searching, and shows
        // no loading dialog.
        if (searchKeyWord == null || searchKeyWord.length() == 0) {
            presenter.getOrgRelationsFromRpc(getActivity(), currentNode, enterpriseOid, false, null);
            return;
        }
        // The search is limited to the current department; with no node or dept the id is 0.
        long deptId = currentNode != null && currentNode.deptObject != null ? currentNode.deptObject.deptId : 0L;
        // Search results come back through the same listener and are shown by refreshList.
        presenter.getSearchList(getActivity(), searchKeyWord, enterpriseOid, deptId, false, null);
    }

    /** The picked set changed elsewhere: redraw the check marks. */
    public void onSelectSizeChanged() {
        // Only redraws the rows; no data is reloaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshList() {
        // Skipped before onActivityCreated, while the adapter and presenter are still null.
        if (adapter != null && presenter != null) {
            adapter.setList(presenter.getModelList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // presenter is null if the fragment ends before onActivityCreated.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
