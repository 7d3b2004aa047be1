/*
 * Binds a list of VideoConfSessionInfo entries into conference member rows, each inflated from one
 * layout and filled by MemberItemViewHolder.setContent. The hostMode flag fixed at construction
 * decides which controls a row offers. In host mode the mic icon and role tags can show and the
 * call button is hidden; otherwise the call button follows isCanRecall. Row taps and call taps go
 * through throttled listeners to the single OnMemberItemListener set on the adapter, passing
 * whichever session the holder was last bound to.
 */
package com.alibaba.android.teleconf.conf.video.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.utils.LogUtil;

/**
 * 视频会议成员列表adapter
 */
public class VideoConfMembersV2Adapter extends BaseRecyclerViewAdapter<VideoConfSessionInfo> {

    private static final String TAG = "VideoConfMembersV2Adapter";

    /**
     * Final, so switching between host and participant layouts needs a new adapter.
     */
    private final boolean hostMode;

    public VideoConfMembersV2Adapter(Context context, boolean hostMode) {
        super(context);
        this.hostMode = hostMode;
    }

    /**
     * Callback for row taps and call-button taps; both receive the session bound to the tapped
     * row, and the click handlers never pass null.
     */
    public interface OnMemberItemListener {
        void onItemClick(@NonNull VideoConfSessionInfo sessionInfo);

        void onCallClick(@NonNull VideoConfSessionInfo sessionInfo);
    }

    /**
     * May stay null; clicks are then logged and dropped.
     */
    private OnMemberItemListener onMemberItemListener;

    /**
     * Returns null for a null mInfoList or any out-of-range position rather than throwing;
     * setContent then leaves the row's views as they were, and clicks on that row do nothing.
     */
    private VideoConfSessionInfo getSessionInfo(int position){
        if (mInfoList != null && position >= 0 && position < mInfoList.size()) {
            return mInfoList.get(position);
        }
        return null;
    }

    public void setOnMemberItemListener(OnMemberItemListener onMemberItemListener) {
        this.onMemberItemListener = onMemberItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Only MemberItemViewHolder rows are filled, and onCreateViewHolder creates no other kind.
        if (holder instanceof MemberItemViewHolder) {
            ((MemberItemViewHolder) holder).setContent(getSessionInfo(position));
        }
    }

    @Override
    public @NonNull
    BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_conf_video_member_item_v2, parent, false);
        return new MemberItemViewHolder(view);
    }

    public class MemberItemViewHolder extends BaseViewHolder {

        final AvatarImageView avatarView;
        final TextView nameView;
        final TextView statusView;
        final LinearLayout hostRoleLayout;
        final LinearLayout managerRoleLayout;
        final IconFontTextView muteIcon;
        final IconFontTextView moreIcon;
        final LinearLayout callLayout;

        /**
         * Last bound session, read by the click listeners at click time, so a recycled row reports
         * its current member rather than the one bound when the holder was created.
         */
        VideoConfSessionInfo sessionInfo;

        public MemberItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.aiv_user_avatar);
            nameView = itemView.findViewById(R.id.tv_user_name);
            statusView = itemView.findViewById(R.id.tv_user_status);
            hostRoleLayout = itemView.findViewById(R.id.ll_user_role_host);
            managerRoleLayout = itemView.findViewById(R.id.ll_user_role_manager);
            muteIcon = itemView.findViewById(R.id.ift_user_mute);
            moreIcon = itemView.findViewById(R.id.ift_user_more);
            callLayout = itemView.findViewById(R.id.ll_user_action_call);
            TextView hostTv = itemView.findViewById(R.id.tv_tag_host);
            TextView managerTv = itemView.findViewById(R.id.tv_tag_manager);
            // The bold face is applied only when the lookup returns a typeface; otherwise both
            // tags keep the layout's default.
            Typeface typeface = TypefaceManager.getSysTypeface("DEFAULT_BOLD");
            if (typeface != null) {
                hostTv.setTypeface(typeface);
                managerTv.setTypeface(typeface);
            }
            // Listeners are attached once per holder, not once per bind; they read sessionInfo and
            // the adapter's listener when the click happens.
            itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    LogUtil.logW(TAG, "onItemClick");
                    if (sessionInfo != null && outerAdapter().onMemberItemListener != null) {
                        onMemberItemListener.onItemClick(sessionInfo);
                    }
                }
            });
            callLayout.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    LogUtil.logW(TAG, "onCallClick");
                    if (sessionInfo != null && outerAdapter().onMemberItemListener != null) {
                        onMemberItemListener.onCallClick(sessionInfo);
                    }
                }
            });
        }

        /**
         * The session is stored first, even when null, so a row rebound to null stops forwarding
         * clicks for its previous member.
         */
        public void setContent(VideoConfSessionInfo sessionInfo) {
            this.sessionInfo = sessionInfo;
            if (sessionInfo == null) {
                LogUtil.logW(TAG, "setContent itemInfo is null");
                return;
            }
            // Without a ConfUser the name and avatar are not touched and keep whatever a recycled
            // row showed before.
            ConfUserObject confUser = sessionInfo.getConfUser();
            if (confUser != null) {
                String name = SessionUtilV3.getUserName(sessionInfo);
                avatarView.setAvatar(confUser.getShowAvatarNick(), confUser.getShowMediaId());
                nameView.setText(name);
            }
            String stateString = TeleVideoMemberObject.getMainStateStringByState(sessionInfo.getUserState());
            // On the user's own row with no running call, a fixed tip string replaces the state
            // text.
            if (sessionInfo.mIsSelf && !sessionInfo.isCallRunning()) {
                statusView.setText(R.string.dt_conference_video_running_tip);
            } else {
                statusView.setText(stateString);
            }
            if (sessionInfo.mIsMicOpen) {
                muteIcon.setText(R.string.icon_Y_24_meeting_micon);
                muteIcon.setTextColor(ResHelper.getColor(R.color.conf_color_member_mute_close));
            } else {
                muteIcon.setText(R.string.icon_Y_24_meeting_micoff);
                muteIcon.setTextColor(ResHelper.getColor(R.color.conf_color_member_mute_open));
            }

            // Host mode always shows mute and never call; participant mode hides mute and shows
            // call only when isCanRecall is true. The more icon is visible in both modes.
            if (hostMode) {
                moreIcon.setVisibility(View.VISIBLE);
                muteIcon.setVisibility(View.VISIBLE);
                callLayout.setVisibility(View.GONE);
            } else {
                moreIcon.setVisibility(View.VISIBLE);
                muteIcon.setVisibility(View.GONE);
                callLayout.setVisibility(sessionInfo.isCanRecall() ? View.VISIBLE : View.GONE);
            }

            // Role tags show only in host mode, so a participant's list never marks the host or
            // managers.
            if (hostMode && sessionInfo.mIsHost) {
                hostRoleLayout.setVisibility(View.VISIBLE);
            } else {
                hostRoleLayout.setVisibility(View.GONE);
            }
            if (hostMode && sessionInfo.mIsManager) {
                managerRoleLayout.setVisibility(View.VISIBLE);
            } else {
                managerRoleLayout.setVisibility(View.GONE);
            }

            // Space in dp reserved beside the name: 230 by default, and 180 in host mode for
            // members with no role tag. Example: a 1080px screen at density 3 reserves 690px for a
            // 390px name, while the 180 case leaves 540px.
            int displayOtherWidth = 230;
            if (hostMode && !sessionInfo.mIsHost && !sessionInfo.mIsManager) {
                displayOtherWidth = 180;
            }
            int maxWidth = AndTools.getScreenWidth(nameView.getContext()) - AndTools.dp2px(nameView.getContext(), displayOtherWidth);
            // A narrow screen can make maxWidth zero or negative; the view then keeps its current
            // max width.
            if (maxWidth > 0) {
                nameView.setMaxWidth(maxWidth);
            }
        }

        /**
         * Gives the click listeners an explicit path to the enclosing adapter's listener field.
         */
        final VideoConfMembersV2Adapter outerAdapter() {
            return VideoConfMembersV2Adapter.this;
        }
    }

}
