/*
 * Dispatches the share-change broadcasts registered in SpaceShareBaseActivity.onCreate to
 * overridable hooks on the activity. Member add and delete both call onMembersChanged, modify
 * calls onMemberRoleChanged, a title update calls onTitleChanged, and a folder rename calls the
 * static onFolderRenamed. Every hook is empty in the base class, so subclasses decide what each
 * change does.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pnf.dex2jar7;

import java.util.HashMap;

final class SpaceShareBaseActivity$2 extends BroadcastReceiver {
    final SpaceShareBaseActivity activity;

    SpaceShareBaseActivity$2(SpaceShareBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (intent == null) {
            return;
        }
        if ("com.alibaba.dingtalk.space.share.member.add".equals(intent.getAction()))
        {
            activity.onMembersChanged();
        } else
        if ("com.alibaba.dingtalk.space.share.member.delete".equals(intent.getAction()))
        {
            activity.onMembersChanged();
        } else
        if ("com.alibaba.dingtalk.space.share.member.modify".equals(intent.getAction()))
        {
            long ids[] = intent.getLongArrayExtra("space_share_member_ids");
            // A missing role extra defaults to 102, the role that chooseContacts titles as
            // uploader.
            int role = intent.getIntExtra("space_share_role", 102);
            int length;
            HashMap<Long, Long> idsHashMap;
            // A null or empty id array yields a null map rather than an empty one, so the hook
            // must handle null; each id maps to itself, e.g. ids {7, 9} give {7=7, 9=9}.
            if (ids != null && ids.length != 0)
            {
                length = ids.length;
                idsHashMap = new HashMap<>();
                for (int i = 0; i < length; i++)
                {
                    long id = ids[i];
                    idsHashMap.put(id, id);
                }

            } else
            {
                idsHashMap = null;
            }
            activity.onMemberRoleChanged(idsHashMap, role);
        } else
        if ("com.alibaba.dingtalk.space.share.updatetitle".equals(intent.getAction()))
        {
            String title = intent.getStringExtra("space_share_name");
            activity.onTitleChanged(title);
        } else
        if ("com.alibaba.dingtalk.space.cooperation.folder.rename".equals(intent.getAction()))
        {
            intent.getStringExtra("cooperation_folder_cid");
            intent.getStringExtra("cooperation_folder_name");
            SpaceShareBaseActivity.onFolderRenamed();
        }
    }
}
