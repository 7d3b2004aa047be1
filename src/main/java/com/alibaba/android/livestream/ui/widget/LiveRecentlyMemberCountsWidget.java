/*
 * Shows a member count and up to three watcher avatars. setRecentlyMembers raises a generation
 * counter, writes the count, reverses the id list and starts one asynchronous profile request per
 * avatar slot. A profile response is applied only if no newer call has happened since it was
 * requested, so slow replies cannot overwrite newer avatars. A slot becomes visible only when its
 * profile arrives, and a failed request leaves the slot as it was.
 */
package com.alibaba.android.livestream.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.livestream.R;

import java.util.Collections;
import java.util.List;

/**
 * 直播间最近的人数状态widget
 */
public class LiveRecentlyMemberCountsWidget extends RelativeLayout {

    private LinearLayout memberCountLayout;

    private AvatarImageView watcherAvatar1;
    private AvatarImageView watcherAvatar2;
    private AvatarImageView watcherAvatar3;

    private TextView memberCountText;

    /**
     * This counter is raised by every setRecentlyMembers call and is compared inside profile
     * callbacks to detect stale responses.
     */
    private int avatarLoadGeneration;

    public LiveRecentlyMemberCountsWidget(Context context) {
        super(context);
    }

    public LiveRecentlyMemberCountsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_recently_member_counts, this, true);

        watcherAvatar1 = (AvatarImageView) this.findViewById(R.id.avatar_watcher1);
        watcherAvatar2 = (AvatarImageView) this.findViewById(R.id.avatar_watcher2);
        watcherAvatar3 = (AvatarImageView) this.findViewById(R.id.avatar_watcher3);

        memberCountText = (TextView) this.findViewById(R.id.tv_member_count);

        memberCountLayout = (LinearLayout) findViewById(R.id.layout_member_count);
    }

    private void loadAvatar(long uid, final AvatarImageView avatarView) {
        final int generation = avatarLoadGeneration;
        ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(UserProfileObject userProfile) {
                // Suppose call A raises the counter to 1 and call B raises it to 2. A's late
                // response sees 1, which is not 2, so it is dropped.
                if (generation != avatarLoadGeneration) {
                    return;
                }
                avatarView.setAvatar(userProfile.nick, userProfile.avatarMediaId);
                avatarView.setVisibility(VISIBLE);
            }

            // On an error the slot keeps whatever avatar and visibility it had before.
            @Override
            public void onException(String errorCode, String errorMsg) {
            }
        });
    }

    public void setRecentlyMembers(List<Long> watcherIds, int memberCount) {
        // The counter is raised even for an empty list, so in-flight loads from an earlier call
        // are still discarded.
        avatarLoadGeneration++;
        memberCountText.setText(String.valueOf(memberCount));
        if (CollectionUtil.isEmpty(watcherIds)) {
            watcherAvatar1.setVisibility(INVISIBLE);
            watcherAvatar2.setVisibility(INVISIBLE);
            watcherAvatar3.setVisibility(INVISIBLE);
            return;
        }

        // This reverses the caller's list in place, so the caller sees its order flipped. For
        // example, ids [10, 20, 30] put 30 in slot 1 and 10 in slot 3.
        Collections.reverse(watcherIds);

        // The branch is chosen by exact size. A list longer than three matches no branch, so only
        // the count text changes.
        if (watcherIds.size() == 1) {
            loadAvatar(watcherIds.get(0), watcherAvatar1);
            watcherAvatar2.setVisibility(INVISIBLE);
            watcherAvatar3.setVisibility(INVISIBLE);
        } else if (watcherIds.size() == 2) {
            for (int i = 0; i < watcherIds.size(); i++) {
                if (i == 0) {
                    loadAvatar(watcherIds.get(0), watcherAvatar1);
                } else if (i == 1) {
                    loadAvatar(watcherIds.get(1), watcherAvatar2);
                }
            }
            watcherAvatar3.setVisibility(INVISIBLE);
        } else if (watcherIds.size() == 3) {
            for (int i = 0; i < watcherIds.size(); i++) {
                if (i == 0) {
                    loadAvatar(watcherIds.get(0), watcherAvatar1);
                } else if (i == 1) {
                    loadAvatar(watcherIds.get(1), watcherAvatar2);
                } else if (i == 2) {
                    loadAvatar(watcherIds.get(2), watcherAvatar3);
                }
            }
        }
    }
}
