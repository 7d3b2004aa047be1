/*
 * Binds conference member rows in a RecyclerView: each row shows a member's avatar, name, state
 * text and mic icon, plus action buttons and host or manager tags that depend on whether the
 * adapter was built in host mode. The adapter creates one MemberItemViewHolder per row. On each
 * bind it hands the holder the VideoConfSessionInfo at that position, and the holder stores it and
 * redraws its views from it. Row and call-button clicks read the holder's current item and the
 * adapter's listener at click time, so setOnMemberItemListener can be called before or after rows
 * exist.
 */
package com.alibaba.android.teleconf.refactor.adapter;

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
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.utils.LogUtil;

public class VideoConfMembersV2Adapter extends BaseRecyclerViewAdapter<VideoConfSessionInfo> {
    public interface OnMemberItemListener {
        void onItemClick(@NonNull VideoConfSessionInfo sessionInfo);
        void onCallClick(@NonNull VideoConfSessionInfo itemInfo);
    }

    /**
     * Fixed at construction; decides which buttons show, whether role tags can appear and how much
     * width the name may take.
     */
    private final boolean hostMode;
    /**
     * Null until set; while null, clicks are logged and then ignored.
     */
    private OnMemberItemListener memberListener;

    public VideoConfMembersV2Adapter(Context context, boolean isHost) {
        super(context);
        this.hostMode = isHost;
    }

    /**
     * Returns null for a null list or a position outside 0..size-1 rather than throwing;
     * setContent treats null as an empty bind.
     */
    private VideoConfSessionInfo getItemInfo(int position) {
        if (null != mInfoList && position >= 0 && position < mInfoList.size()) {
            return mInfoList.get(position);
        } else {
            return null;
        }
    }

    public void setOnMemberItemListener(OnMemberItemListener memberListener) {
        this.memberListener = memberListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Other holder types are left unbound; onCreateViewHolder below only ever creates
        // MemberItemViewHolder, whatever the viewType.
        if (holder instanceof MemberItemViewHolder) {
            MemberItemViewHolder itemViewHolder = (MemberItemViewHolder) holder;
            itemViewHolder.setContent(getItemInfo(position));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_conf_video_member_item_v2, parent, false);
        return new MemberItemViewHolder(itemView);
    }

    public class MemberItemViewHolder extends BaseViewHolder {
        final AvatarImageView avatarView;
        final TextView nameView;
        final TextView statusView;
        final LinearLayout hostRoleView;
        final LinearLayout managerRoleView;
        final IconFontTextView muteView;
        final IconFontTextView moreView;
        final LinearLayout callView;
        /**
         * Replaced on every bind because holders are recycled; the click listeners set once in the
         * constructor read this field when clicked, so they act on the row's current member.
         */
        VideoConfSessionInfo itemInfo;

        public MemberItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.aiv_user_avatar);
            nameView = itemView.findViewById(R.id.tv_user_name);
            statusView = itemView.findViewById(R.id.tv_user_status);
            hostRoleView = itemView.findViewById(R.id.ll_user_role_host);
            managerRoleView = itemView.findViewById(R.id.ll_user_role_manager);
            muteView = itemView.findViewById(R.id.ift_user_mute);
            moreView = itemView.findViewById(R.id.ift_user_more);
            callView = itemView.findViewById(R.id.ll_user_action_call);
            // 标签使用系统粗体字体
            TextView hostView = itemView.findViewById(R.id.tv_tag_host);
            TextView managerView = itemView.findViewById(R.id.tv_tag_manager);
            Typeface boldType = TypefaceManager.getSysTypeface("DEFAULT_BOLD");
            // If the typeface lookup returns null, both tags keep their layout typeface.
            if (null != boldType) {
                hostView.setTypeface(boldType);
                managerView.setTypeface(boldType);
            }

            itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    LogUtil.logW("VideoConfMembersV2Adapter", "onItemClick");
                    if (null != itemInfo && null != getAdapter().memberListener) {
                        getAdapter().memberListener.onItemClick(itemInfo);
                    }
                }
            });

            callView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    LogUtil.logW("VideoConfMembersV2Adapter", "onCallClick");
                    if (null != itemInfo && null != getAdapter().memberListener) {
                        getAdapter().memberListener.onCallClick(itemInfo);
                    }
                }
            });
        }

        /**
         * The field is assigned before the null check, so a null bind clears the old member and
         * makes clicks no-ops, though the views keep the previous row's text.
         */
        public void setContent(VideoConfSessionInfo itemInfo) {
            this.itemInfo = itemInfo;
            if (null == itemInfo) {
                LogUtil.logW("VideoConfMembersV2Adapter", "setContent itemInfo is null");
                return;
            }

            ConfUserObject user = itemInfo.getConfUser();
            // With no conf user, avatar and name are not touched and keep whatever an earlier bind
            // left.
            if (null != user) {
                String name = SessionUtil.getUserName(itemInfo);
                avatarView.setAvatar(user.getShowAvatarNick(), user.getShowMediaId());
                nameView.setText(name);
            }

            // 状态
            TeleVideoMemberObject.State mainState = itemInfo.getUserState();
            String stateString = TeleVideoMemberObject.getMainStateStringByState(mainState);
            // For the member's own row while the call is not running, a fixed tip string replaces
            // the state text.
            if (itemInfo.mIsSelf && !itemInfo.isCallRunning()) {
                // 自己且通话未运行时显示提示
                statusView.setText(R.string.dt_conference_video_running_tip);
            } else {
                statusView.setText(stateString);
            }

            // 麦克风按钮, 非host可以忽略
            if (itemInfo.mIsMicOpen) {
                muteView.setText(R.string.icon_Y_24_meeting_micon);
                muteView.setTextColor(ResHelper.getColor(R.color.conf_color_member_mute_close));
            } else {
                muteView.setText(R.string.icon_Y_24_meeting_micoff);
                muteView.setTextColor(ResHelper.getColor(R.color.conf_color_member_mute_open));
            }

            // 按钮显示状态
            if (hostMode) {
                moreView.setVisibility(View.VISIBLE);
                muteView.setVisibility(View.VISIBLE);
                callView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                muteView.setVisibility(View.GONE);

                if (itemInfo.isCanRecall()) {
                    callView.setVisibility(View.VISIBLE);
                } else {
                    callView.setVisibility(View.GONE);
                }
            }

            // host和manager显示
            if (hostMode && itemInfo.mIsHost) {
                hostRoleView.setVisibility(View.VISIBLE);
            } else {
                hostRoleView.setVisibility(View.GONE);
            }
            if (hostMode && itemInfo.mIsManager) {
                managerRoleView.setVisibility(View.VISIBLE);
            } else {
                managerRoleView.setVisibility(View.GONE);
            }

            // name宽度受限
            int rightPadding;
            // A plain member in host mode shows no role tag, so 50dp less is reserved: 180dp
            // instead of 230dp. If 180dp converts to 540px on a 1080px-wide screen, the name is
            // capped at 540px.
            if (hostMode && !itemInfo.mIsHost && !itemInfo.mIsManager) {
                rightPadding = 230 - 50;
            } else {
                rightPadding = 230;
            }
            int maxWidth = AndTools.getScreenWidth(nameView.getContext()) - AndTools.dp2px(nameView.getContext(), rightPadding);
            // On a screen narrower than the reserved width the result is zero or negative, and the
            // cap from an earlier bind, if any, stays.
            if (maxWidth > 0) {
                this.nameView.setMaxWidth(maxWidth);
            }
        }

        /**
         * Lets the anonymous listeners reach the enclosing adapter's memberListener, read fresh on
         * every click.
         */
        final VideoConfMembersV2Adapter getAdapter() {
            return VideoConfMembersV2Adapter.this;
        }
    }
}
