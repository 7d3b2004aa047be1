/*
 * Reads the online collaborator arguments parcel from the launching intent, builds a
 * SpaceEditCollaboratorFragment from its fields, and adds it to the fragment container. It does
 * this by overriding the setupFragment hook of SpaceMembersActivity.
 */
package com.alibaba.dingtalk.cspace.functions.onlinedoc.members;

import com.alibaba.dingtalk.cspace.functions.members.SpaceMembersActivity;
import com.alibaba.dingtalk.cspacebase.space.EditOnlineCollaboratorArgs;
import com.pnf.dex2jar7;

import unnamed.ActivityUtils;
import unnamed.R;

/**
 * 在线协同编辑人页面activity
 */
public class SpaceEditCollaboratorActivity extends SpaceMembersActivity {
    @Override
    protected final void setupFragment() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        EditOnlineCollaboratorArgs args = EditOnlineCollaboratorArgs.fix((EditOnlineCollaboratorArgs) getIntent().getParcelableExtra("intent_key_args"));
        // Only these seven fields are forwarded. The fragment stores them in its own argument
        // Bundle, so they are kept when the fragment is recreated.
        fragment = SpaceEditCollaboratorFragment.newInstance(args.spaceId, args.fileId, args.spaceType, args.fileName, args.convId, args.orgId, args.msgId);
        ActivityUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
    }
}
