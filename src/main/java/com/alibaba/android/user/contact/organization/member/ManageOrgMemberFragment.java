/*
 * Drives one department page of member management through an OrgContactPresenterImpl. onCreate
 * reads the node and enterprise id, onCreateView finds the list, and onActivityCreated wires the
 * adapter, presenter and listener before requesting the first page. Results come back through
 * presenterListener, which redraws the list, switches scroll paging and, after each success, asks
 * the presenter for the edit right. canManage is set only by that listener; it gates the batch
 * edit dialog and is pushed to the adapter and, when the host is ManageOrgMemberActivity, to that
 * activity's batch button.
 */
package com.alibaba.android.user.contact.organization.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.alibaba.android.user.contact.organization.orgcontact.OrgContactPresenterImpl;

/**
 * One department level of the member management screen: lists the sub-departments and members of
 * the node given in the arguments ("node", "display_enterprise_oid"), loads further pages while
 * scrolling, and offers batch move / batch delete when the user may manage the department.
 */
public class ManageOrgMemberFragment extends BaseContactFragment {

    /** Listener of the manage screen; also told whether the department may be edited. */
    public interface ManageMemberPresentListener extends IPresenterListener {
        /**
         * fromServer is passed along, but this fragment's listener acts on canManage alone.
         */
        void departmentEditAbilityUpdated(boolean canManage, boolean fromServer);
    }

    private OrgNodeItemObject currentNode;
    private long enterpriseOid;
    private OrgContactPresenterImpl presenter;
    private ManageOrgMemberAdapter adapter;
    private ListView listView;
    /**
     * Stays false until departmentEditAbilityUpdated reports otherwise. While it is false,
     * batchEditClicked does nothing, and the adapter is created with false.
     */
    private boolean canManage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_local_dept_contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object node = mFragmentArgs.getSerializable("node");
        // A missing or wrongly typed argument leaves currentNode null. It is still passed to the
        // presenter and to every request, and the adapter's dept id becomes 0.
        currentNode = node instanceof OrgNodeItemObject ? (OrgNodeItemObject) node : null;
        enterpriseOid = mFragmentArgs.getLong("display_enterprise_oid", 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Looks for list_view in the view that mFragmentView holds after super. If it is absent,
        // listView stays null and neither the adapter nor scroll paging is attached.
        listView = (ListView) mFragmentView.findViewById(R.id.list_view);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long deptId = currentNode != null && currentNode.deptObject != null ? currentNode.deptObject.deptId : 0L;
        adapter = new ManageOrgMemberAdapter(getActivity(), (int) deptId);
        adapter.setCurrentNode(currentNode);
        adapter.setCanManage(canManage);
        presenter = new OrgContactPresenterImpl(getActivity(), currentNode, enterpriseOid);
        // The listener is set before any request, so the first page's callbacks reach this
        // fragment.
        presenter.setPresenterListener(presenterListener);
        // The adapter starts with the presenter's list, and onSuccess sets it again after each
        // page.
        adapter.setList(presenter.getModelList());
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollChangedRequest(AbsListView view, int scrollState) {
                    // Each scroll request passes true where the first load passes false; the
                    // hasMore value from onSuccess, handed to setScrollLoadMore, decides whether
                    // paging stays on.
                    presenter.getOrgRelationsFromRpc(getActivity(), currentNode, enterpriseOid, true, null);
                }
            });
        }
        // The dialog opened here is closed by whichever of showContent, showError, showEmptyView
        // or onSuccess the presenter calls.
        presenterListener.showProgress();
        presenter.getOrgRelationsFromRpc(getActivity(), currentNode, enterpriseOid, false, null);
    }

    /** The batch edit button of the activity: choose between moving and deleting members. */
    public void batchEditClicked() {
        // Does nothing before onActivityCreated, once the activity is gone, or without the manage
        // right.
        if (presenter == null || getActivity() == null || !canManage) {
            return;
        }
        String[] items = new String[]{getString(R.string.st_contact_bulk_move_member),
                getString(R.string.st_contact_bulk_delete_member)};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is bulk move; the only other item, 1, is bulk delete.
                if (which == 0) {
                    presenter.batchMoveContacts();
                } else {
                    presenter.batchDeleteContacts();
                }
            }
        }).show();
    }

    /**
     * Created with the fragment, so it exists before onActivityCreated hands it to the presenter.
     * It reads adapter and presenter only when called, hence the null checks.
     */
    private final ManageMemberPresentListener presenterListener = new ManageMemberPresentListener() {
        @Override
        public void departmentEditAbilityUpdated(boolean canManage, boolean fromServer) {
            // Stored so that later batchEditClicked calls use the newest answer.
            ManageOrgMemberFragment.this.canManage = canManage;
            if (adapter != null) {
                adapter.setCanManage(canManage);
                adapter.notifyDataSetChanged();
            }
            // The batch button is toggled only under ManageOrgMemberActivity; any other host gets
            // only the list update.
            if (getActivity() instanceof ManageOrgMemberActivity) {
                ((ManageOrgMemberActivity) getActivity()).setBatchEditEnable(canManage);
            }
        }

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
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSuccess(boolean hasMore, int currentOffset) {
            dismissLoadingDialog();
            setScrollLoadMore(hasMore);
            if (adapter != null) {
                // Re-reads the presenter's list so that newly loaded rows appear.
                adapter.setList(presenter.getModelList());
                adapter.notifyDataSetChanged();
            }
            // Every successful load asks for the edit right again, and the fragment hears the
            // answer only through departmentEditAbilityUpdated.
            presenter.updateDepartmentEditAbility();
        }

        @Override
        public void canScroll(boolean canScroll) {
            setScrollLoadMore(canScroll);
        }
    };

    @Override
    public void onDestroy() {
        // presenter is still null if the fragment ends before onActivityCreated.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
