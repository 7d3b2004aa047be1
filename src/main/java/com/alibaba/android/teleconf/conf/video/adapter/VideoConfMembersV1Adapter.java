/*
 * Lists conference members in a RecyclerView, each row showing avatar, name, a state line and a
 * mic-off icon, plus mute, remove and recall buttons. Rows read from the base adapter's mInfoList
 * by position. The host flag and the member's running, self and recall states decide which buttons
 * appear. Button clicks look up the row's current entry and hand it, with a ConfAction, to the
 * listener set through setConfMemberClickListener. MemberItemViewHolder is an inner class, so it
 * shares the adapter's listener, host flag and item count.
 */
package com.alibaba.android.teleconf.conf.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VideoConfMembersV1Adapter extends BaseRecyclerViewAdapter<VideoConfSessionInfo> {

    private static transient IpChange $ipChange;
    private OnConfMemberClickListener memberClickListener;
    /**
     * Read only when a row is bound, so changing it alone does not update rows already on screen;
     * they change on their next bind.
     */
    private boolean host;

    public VideoConfMembersV1Adapter(Context context) {
        super(context);
    }

    private VideoConfSessionInfo getSessionInfo(int adapterPos) {
        if (AndroidInstantRuntime.support($ipChange, "33910")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("33910",
                    new Object[]{this, Integer.valueOf(adapterPos)});
        }
        VideoConfSessionInfo info = null;
        // Gives null for a position outside the list or when the list is missing, which the button
        // handlers and setContent treat as nothing to do.
        if (mInfoList != null && adapterPos >= 0 && adapterPos < mInfoList.size()) {
            info = mInfoList.get(adapterPos);
        }
        return info;
    }

    /**
     * Receives the row's entry and which action was pressed; the adapter does not act on members
     * itself.
     */
    public interface OnConfMemberClickListener{
        void onItemClick(VideoConfSessionInfo sessionInfo, VoipConfContract.ConfAction action);
    }

    public void setConfMemberClickListener(OnConfMemberClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "33966")) {
            $ipChange.ipc$dispatch("33966", new Object[]{this, listener});
            return;
        }
        this.memberClickListener = listener;
    }

    /**
     * 是否是主持人
     * @param isHost 是否是主持人
     */
    public void setIsHost(boolean isHost) {
        if (AndroidInstantRuntime.support($ipChange, "33995")) {
            $ipChange.ipc$dispatch("33995", new Object[]{this, Boolean.valueOf(isHost)});
            return;
        }
        host = isHost;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        if (AndroidInstantRuntime.support($ipChange, "33917")) {
            $ipChange.ipc$dispatch("33917", new Object[]{this, baseViewHolder, Integer.valueOf(i)});
            return;
        }
        // Rows of any other holder type are left untouched.
        if (baseViewHolder instanceof MemberItemViewHolder) {
            ((MemberItemViewHolder) baseViewHolder).setContent(getSessionInfo(i), i);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (AndroidInstantRuntime.support($ipChange, "33922")) {
            return (BaseViewHolder) $ipChange.ipc$dispatch("33922",
                    new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        // Built from mContext in the base adapter; the view type argument is not used, so every
        // row has the same layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_conf_video_member_item_new,
                viewGroup, false);
        return new MemberItemViewHolder(view);
    }


    public class MemberItemViewHolder extends BaseViewHolder {
        private static transient IpChange $ipChange;
        private final IconFontTextView muteIcon;
        private final AvatarImageView avatar;
        private final TextView statusText;
        private final TextView nameText;
        private final TextView muteButton;
        private final TextView deleteButton;
        private final TextView recallButton;
        private final View bottomLine;
        /**
         * Updated on every bind and read by the button handlers when clicked, so a recycled holder
         * acts on the row it shows now and not the one it was created for.
         */
        private int position;

        public MemberItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar_item_user);
            muteIcon = itemView.findViewById(R.id.ift_mute);
            nameText = itemView.findViewById(R.id.tv_user_name);
            statusText = itemView.findViewById(R.id.tv_user_status);
            muteButton = itemView.findViewById(R.id.tv_item_mute);
            deleteButton = itemView.findViewById(R.id.tv_item_delete);
            recallButton = itemView.findViewById(R.id.tv_item_recall);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);

            muteButton.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "33794")) {
                        $ipChange.ipc$dispatch("33794", new Object[]{this, v});
                        return;
                    }
                    // A click is dropped when no listener is set or the stored position no longer
                    // has an entry.
                    VideoConfSessionInfo sessionInfo = getSessionInfo(position);
                    if (memberClickListener != null && sessionInfo != null) {
                        // The same action is sent whether the member's mic is open or closed; the
                        // button text alone shows which way it goes.
                        memberClickListener.onItemClick(sessionInfo, VoipConfContract.ConfAction.ACTION_MUTE_MEM);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "33806")) {
                        $ipChange.ipc$dispatch("33806",
                                new Object[]{this, v});
                        return;
                    }
                    VideoConfSessionInfo sessionInfo = getSessionInfo(position);
                    if (memberClickListener != null && sessionInfo != null) {
                        memberClickListener.onItemClick(sessionInfo, VoipConfContract.ConfAction.ACTION_KICK_MEM);
                    }
                }
            });
            recallButton.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "33817")) {
                        $ipChange.ipc$dispatch("33817", new Object[]{this, v});
                        return;
                    }
                    VideoConfSessionInfo sessionInfo = getSessionInfo(position);
                    if (memberClickListener != null && sessionInfo != null) {
                        memberClickListener.onItemClick(sessionInfo, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                    }
                }
            });
        }

        private void updateRecallButton(VideoConfSessionInfo info, String otherStateText) {
            if (AndroidInstantRuntime.support($ipChange, "33871")) {
                $ipChange.ipc$dispatch("33871", new Object[]{this, info, otherStateText});
                return;
            }

            // A null entry returns before any visibility change, so the button keeps its previous
            // state.
            if (info == null) {
                return;
            }
            recallButton.setVisibility(View.VISIBLE);

            // When a member cannot be recalled, the button stays visible but disabled and shows
            // the member's state text in place of the recall label.
            if (info.isCanRecall()) {
                recallButton.setEnabled(true);
                recallButton.setText(R.string.and_conf_video_conference_recall_txt);
            } else {
                recallButton.setEnabled(false);
                recallButton.setText(otherStateText);
            }
        }

        public void setContent(VideoConfSessionInfo info, int position){
            if (AndroidInstantRuntime.support($ipChange, "33854")) {
                $ipChange.ipc$dispatch("33854",
                        new Object[]{this, info, Integer.valueOf(position)});
                return;
            }

            // The position is stored before the null check, so the handlers still look up the
            // right row even when this bind shows nothing.
            this.position = position;
            if (info == null) {
                return;
            }

            // Hides the divider under the last row only; with 4 members, row 3 hides it and rows 0
            // to 2 show it. INVISIBLE keeps its space so row heights stay equal.
            if(position == getItemCount() - 1){
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            ConfUserObject userObject = info.getConfUser();
            // Without a user object, avatar and name keep the values from the row's earlier
            // binding.
            if (userObject != null) {
                String nickname = SessionUtilV3.getUserName(info);
                avatar.setAvatar(userObject.getShowAvatarNick(), userObject.getShowMediaId());
                nameText.setText(nickname);
            }

            // The same state text fills the status line and serves as the disabled label for the
            // recall button.
            String otherStateText = TeleVideoMemberObject.getMainStateStringByState(info.getUserState());

            statusText.setText(otherStateText);
            // The mic-off icon is shown only while the member's mic is closed.
            if (info.mIsMicOpen) {
                muteIcon.setVisibility(View.GONE);
            } else {
                muteIcon.setVisibility(View.VISIBLE);
            }

            // Every branch below sets the visibility of all three buttons, which recycled rows
            // need so no button is left over from a previous member; the member's own row never
            // shows any.
            if (info.mIsSelf) {
                recallButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }else if (host) {
                deleteButton.setVisibility(View.VISIBLE);
                if (info.isRunning()) {
                    muteButton.setVisibility(View.VISIBLE);
                    recallButton.setVisibility(View.GONE);
                    // An open mic gets the outlined blue style with the silence label; a closed
                    // mic gets the filled blue style with white text and the unsilence label.
                    if (info.mIsMicOpen) {
                        muteButton.setText(R.string.conf_txt_voip_slience);
                        muteButton.setTextColor(ResHelper.getColor(R.color.txt_color_blue_bg_selector));
                        muteButton.setBackgroundResource(R.drawable.conf_btn_blue_stroke_bg);
                    } else {
                        muteButton.setText(R.string.conf_txt_voip_close_slience);
                        muteButton.setTextColor(ResHelper.getColor(R.color.pure_white));
                        muteButton.setBackgroundResource(R.drawable.conf_btn_bg_blue);
                    }
                } else {
                    updateRecallButton(info, otherStateText);
                    muteButton.setVisibility(View.GONE);
                }
            } else {
                // A member who is not host may only see recall, and only for members who are not
                // running.
                if (info.isRunning()) {
                    recallButton.setVisibility(View.GONE);
                } else {
                    updateRecallButton(info, otherStateText);
                }
                deleteButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
            }
        }
    }
}
