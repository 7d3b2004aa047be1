/*
 * Shows the collaborators of an online document, reusing the member list of SpaceMembersFragment.
 * newInstance packs seven identifiers into the argument Bundle, and onCreate unpacks them.
 * onCreate then builds either a FileCollaboratorPresenter or an OrgCollaboratorPresenter,
 * depending on whether the space type is a file space, and passes this fragment to it as the view.
 * onCreateView swaps the inherited empty-state visuals for collaborator wording. The three click
 * hooks only pass a fixed control key to CallbackFactory.
 */
package com.alibaba.dingtalk.cspace.functions.onlinedoc.members;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.functions.members.SpaceMembersFragment;
import com.pnf.dex2jar7;

import unnamed.ActivityUtils;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.FileCollaboratorPresenter;
import unnamed.OrgCollaboratorPresenter;
import unnamed.R;
import unnamed.SpaceTypeUtils;

/**
 * <p>
 * 钉盘在线协同编辑人
 */
public class SpaceEditCollaboratorFragment extends SpaceMembersFragment {
    /**
     * newInstance and onCreate share these Bundle keys. A key that doesn't match reads back as
     * null, or as 0 for the space type.
     */
    private static final String ARG_SPACE_ID = "key_space_id";
    private static final String ARG_FILE_ID = "key_file_id";
    private static final String ARG_FILE_NAME = "key_file_name";
    private static final String ARG_SPACE_TYPE = "key_space_type";
    private static final String ARG_ORG_ID = "key_org_id";
    private static final String ARG_CONV_ID = "key_conv_id";
    private static final String ARG_MSG_ID = "key_msg_id";

    /**
     * The page must be created through this factory, because onCreate treats a missing argument
     * Bundle as a failure.
     */
    public static SpaceEditCollaboratorFragment newInstance(String spaceId, String fileId, int spaceType, String fileName, String convId, String orgId, String msgId) {
        Bundle args = new Bundle();
        args.putString(ARG_SPACE_ID, spaceId);
        args.putString(ARG_FILE_ID, fileId);
        args.putInt(ARG_SPACE_TYPE, spaceType);
        args.putString(ARG_FILE_NAME, fileName);
        args.putString(ARG_CONV_ID, convId);
        args.putString(ARG_ORG_ID, orgId);
        args.putString(ARG_MSG_ID, msgId);
        SpaceEditCollaboratorFragment fragment = new SpaceEditCollaboratorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        Bundle args = getArguments();
        // Without a host activity or arguments, nothing can be loaded, so a failure toast is shown
        // and no presenter is created. The page can only be finished when the activity exists.
        if (activity == null || args == null) {
            DisplayUtils.showToast(R.string.dt_cspace_fail_tip);
            if (activity != null) {
                activity.finish();
            }
        } else {
            activity.setTitle(R.string.dt_space_auth_title);
            String spaceId = args.getString(ARG_SPACE_ID);
            String fileId = args.getString(ARG_FILE_ID);
            // A missing space type reads as 0 and then goes through the file-space check like any
            // other value.
            int spaceType = args.getInt(ARG_SPACE_TYPE);
            String fileName = args.getString(ARG_FILE_NAME);
            String convId = args.getString(ARG_CONV_ID);
            String orgId = args.getString(ARG_ORG_ID);
            String msgId = args.getString(ARG_MSG_ID);
            // File spaces get the file name, conversation id and message id. Other spaces get the
            // org id instead. The presenter is not stored in a field here.
            if (SpaceTypeUtils.isFileSpaceType(spaceType)) {
                new FileCollaboratorPresenter(this, activity, spaceId, fileId, spaceType, fileName, convId, msgId);
            } else {
                new OrgCollaboratorPresenter(this, activity, spaceId, fileId, spaceType, orgId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // The lookups below read the inherited rootView field, not the returned view, so rootView
        // must already be set when super.onCreateView returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The empty icon is hidden, and both empty texts are forced visible with
        // collaborator-specific wording, so an empty list shows only text.
        ActivityUtils.setVisibility((ImageView)rootView.findViewById(R.id.iv_empty_icon), View.GONE);
        TextView emptyView = (TextView)rootView.findViewById(R.id.tv_empty_tip);
        emptyView.setText(R.string.dt_cspace_onlindoc_no_members_tip);
        ActivityUtils.setVisibility(emptyView, View.VISIBLE);
        emptyView = (TextView)rootView.findViewById(R.id.tv_empty_desc);
        emptyView.setText(R.string.dt_cspace_onlindoc_no_members_desc);
        ActivityUtils.setVisibility(emptyView, View.VISIBLE);
        return view;
    }

    /**
     * Each click override reports one fixed key and does nothing else on this page.
     */
    @Override
    protected final void onManageClicked() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        CallbackFactory.getInstance().ctrlClicked("cspace_file_mobile_invite_manage");
    }

    @Override
    protected final void onAddGroupClicked() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        CallbackFactory.getInstance().ctrlClicked("cspace_file_mobile_invite_addgroup");
    }

    @Override
    protected final void onAddMemberClicked() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        CallbackFactory.getInstance().ctrlClicked("cspace_file_mobile_invite_add");
    }
}
