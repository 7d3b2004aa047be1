/*
 * Defines the view and presenter sides of a conversation settings screen. The presenter changes
 * settings on a conversation and calls back into the view to show switch states, group ids and
 * tips. The view also exposes its Activity.
 */
package com.alibaba.android.dingtalkim.setting;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

public class ConversationSettingContract {
    public interface View {

        /**
         * The presenter calls this on failure to push the switch back to its old value.
         */
        void showAtAllRestrictedToAdmin(boolean atAllRestrictedToAdmin);

        void showGroupIdSearchable(boolean flag, boolean isOwner, long groupId);

        void showGroupId(long groupId);
        void showShareGroupId(String shareURL);

        Activity getActivity();

        void showSyncFilesToSpaceStatus(boolean sync);

        void showSearchableTip(boolean flag);

        void showSearchableFirstTip(boolean flag, boolean isOwner);
    }

    public interface Presenter {
        void checkGroupIdShow(Member.RoleType role);

        void setAtAllRestrictedToAdmin(boolean restrict);

        /**
         * The activity may be null. The presenter then skips wrapping the request callback.
         */
        void setSyncFilesToSpaceStatus(Activity activity, boolean sync);

        void sync(Conversation conversation);
    }
}
