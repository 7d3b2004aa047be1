package com.alibaba.android.user.contact.org.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.org.model.SelectModel;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.base.IPresenterListener;
import com.alibaba.android.user.contact.organization.orgcontact.OrgContactPresenterImpl;
import com.alibaba.android.user.utils.OrgNodeItemUtils;

import java.util.List;

import unnamed.LocalBroadcastHelper;
import unnamed.SelectionCollector;
import unnamed.SelectionListener;

/**
 * One level of the organisation on OrgNewContactActivity: the departments and members of the node
 * in the arguments ("node", "display_enterprise_oid", "choose_mode", "bread_node_name"), loaded
 * through the organisation presenter, more on scroll, and a keyword search in the organisation.
 * A department row opens its level (the page's "com.workapp.add.new.fragment" broadcast); when
 * the page picks (choose mode other than 2) a row's check box picks or drops the member or the
 * department in the page's collectors; in single choice (1) a pick ends the choice.
 */
public class OrgNewContactFragment extends BaseContactFragment {

    public SelectionCollector deptSelection;
    public SelectionCollector userSelection;
    public BaseAdapter adapter;
    protected OrgNodeItemObject currentNode;
    protected long enterpriseOid;
    protected int chooseMode;
    protected FilterObject filter;
    private String keyword;
    protected OrgContactPresenterImpl presenter;
    private List<OrgNodeItemObject> nodes;

    private final IPresenterListener presenterListener = new IPresenterListener() {
        @Override
        public void showProgress() {
        }

        @Override
        public void showContent() {
        }

        @Override
        public void showError() {
        }

        @Override
        public void showEmptyView() {
            refreshList();
        }

        @Override
        public void onSuccess(boolean hasMore, int currentOffset) {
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
        chooseMode = mFragmentArgs.getInt("choose_mode", 2);
        filter = (FilterObject) mFragmentArgs.getSerializable("intent_key_filter_model");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new OrgContactPresenterImpl(getActivity(), currentNode, enterpriseOid);
        presenter.setPresenterListener(presenterListener);
        nodes = presenter.getModelList();
        adapter = new NodeAdapter();
        ListView listView = (ListView) mFragmentView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollChangedRequest(AbsListView view, int scrollState) {
                load(true);
            }
        });
        load(false);
    }

    /** The first (more false) or next page of the level, or of the search when there is a keyword. */
    protected void load(boolean more) {
        if (TextUtils.isEmpty(keyword)) {
            presenter.getOrgRelationsFromRpc(getActivity(), currentNode, enterpriseOid, more, filter);
        } else {
            long deptId = currentNode != null && currentNode.deptObject != null ? currentNode.deptObject.deptId : 0L;
            presenter.getSearchList(getActivity(), keyword, enterpriseOid, deptId, more, filter);
        }
    }

    /** Searches the organisation; a null or empty keyword goes back to the level's list. */
    public void search(String keyword) {
        this.keyword = keyword;
        if (presenter != null) {
            load(false);
        }
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Redraws the check marks after the page's picks changed. */
    public void refreshCheckState(boolean changed) {
        if (changed) {
            refreshList();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    private final class NodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nodes == null ? 0 : nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_select, parent, false);
            }
            final OrgNodeItemObject node = nodes.get(position);
            final boolean dept = node.nodeType == OrgNodeItemObject.NodeType.DEPT && node.deptObject != null;
            final Object item = dept ? node.deptObject : node.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE
                    ? UserIdentityObject.getUserIdentityObject(node) : null;
            final SelectionCollector collector = dept ? deptSelection : userSelection;
            String name = OrgNodeItemUtils.getName(node);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
            AvatarImageView avatar = convertView.findViewById(R.id.avatar);
            avatar.setVisibility(dept ? View.GONE : View.VISIBLE);
            if (!dept && node.employeeObject != null) {
                avatar.loadAvatar(name, node.employeeObject.orgAvatarMediaId);
            }
            CheckBox box = convertView.findViewById(R.id.checkbox);
            boolean picks = chooseMode != 2 && item != null && collector != null;
            box.setVisibility(picks ? View.VISIBLE : View.GONE);
            if (picks) {
                boolean disabled = collector.isDisabled(item);
                box.setEnabled(!disabled);
                box.setChecked(disabled || collector.isSelected(item));
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collector.setSelected(item, !collector.isSelected(item));
                        notifyDataSetChanged();
                    }
                });
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dept) {
                        Intent intent = new Intent("com.workapp.add.new.fragment");
                        intent.putExtra("node", node);
                        intent.putExtra("bread_node_name", node.deptObject.deptName);
                        intent.putExtra("display_enterprise_oid", enterpriseOid);
                        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                    } else if (chooseMode != 2 && item != null && collector != null && !collector.isDisabled(item)) {
                        collector.setSelected(item, chooseMode == 1 || !collector.isSelected(item));
                        notifyDataSetChanged();
                        if (chooseMode == 1 && collector.isSelected(item) && getActivity() instanceof SelectionListener) {
                            ((SelectionListener) getActivity()).onConfirm(dept ? SelectModel.fromDept(node.deptObject)
                                    : SelectModel.fromUser((UserIdentityObject) item));
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
