/*
 * Lists conference members as rows showing avatar, name, status text and a mute icon, with mute,
 * kick and recall buttons. The rows read from the base adapter's mInfoList. Which buttons appear
 * depends on whether the row is the local user, on the adapter-wide host flag, and on whether that
 * member is running. Each holder stores the position it was last bound to. Its three button
 * listeners, created once, look up the session info at that position at tap time. They pass it
 * together with a ConfAction to the registered OnConfMemberClickListener.
 */
package com.alibaba.android.teleconf.refactor.adapter;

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
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;

public class VideoConfMembersV1Adapter extends BaseRecyclerViewAdapter<VideoConfSessionInfo> {
    /**
     * Optional. While it is null, or when the tapped position has no session info, button taps do
     * nothing.
     */
    private OnConfMemberClickListener memberClickListener;

    public interface OnConfMemberClickListener {
        void onItemClick(VideoConfSessionInfo sessionInfo, VoipConfContract.ConfAction action);
    }

    public VideoConfMembersV1Adapter(Context context) {
        super(context);
    }

    /**
     * Bounds-checked lookup that yields null instead of throwing for a stale or out-of-range
     * position.
     */
    private VideoConfSessionInfo getSessionInfo(int position) {
        if (mInfoList != null && position >= 0 && position < mInfoList.size()) {
            return mInfoList.get(position);
        }
        return null;
    }

    public void setConfMemberClickListener(OnConfMemberClickListener listener) {
        this.memberClickListener = listener;
    }

    /**
     * Read by every setContent call. setIsHost sends no notification, so existing rows change
     * their buttons only when they are next bound.
     */
    private boolean host;
    public void setIsHost(boolean isHost) {
        this.host = isHost;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof MemberItemViewHolder) {
            MemberItemViewHolder viewHolder = (MemberItemViewHolder)holder;
            viewHolder.setContent(getSessionInfo(position), position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewV1 = LayoutInflater.from(mContext).inflate(R.layout.layout_conf_video_member_item_new, parent, false);
        return new MemberItemViewHolder(viewV1);
    }


    public class MemberItemViewHolder extends BaseViewHolder {
        /**
         * Written by setContent and read by the click listeners at tap time. A recycled holder
         * therefore reports the row it currently shows, not the one it was created for.
         */
        private int position;
        private final AvatarImageView avatarView;
        private final IconFontTextView muteIcon;
        private final TextView nameText;
        private final TextView statusText;
        private final TextView muteButton;
        private final TextView deleteButton;
        private final TextView recallButton;
        private final View bottomLine;


        public MemberItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_item_user);
            muteIcon = itemView.findViewById(R.id.ift_mute);
            nameText = itemView.findViewById(R.id.tv_user_name);
            statusText = itemView.findViewById(R.id.tv_user_status);
            muteButton = itemView.findViewById(R.id.tv_item_mute);
            deleteButton = itemView.findViewById(R.id.tv_item_delete);
            recallButton = itemView.findViewById(R.id.tv_item_recall);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup happens at tap time, so the member passed is whoever sits at this
                    // index now.
                    VideoConfSessionInfo sessionInfo = getSessionInfo(position);
                    if (memberClickListener != null && sessionInfo != null) {
                        memberClickListener.onItemClick(sessionInfo, VoipConfContract.ConfAction.ACTION_MUTE_MEM);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoConfSessionInfo sessionInfo = getSessionInfo(position);
                    if (memberClickListener != null && sessionInfo != null) {
                        memberClickListener.onItemClick(sessionInfo, VoipConfContract.ConfAction.ACTION_KICK_MEM);
                    }
                }
            });
            recallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoConfSessionInfo sessionInfo = getSessionInfo(position);
                    if (memberClickListener != null && sessionInfo != null) {
                        memberClickListener.onItemClick(sessionInfo, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                    }
                }
            });
        }

        /**
         * Always makes the button visible when info is present. A recallable member gets an
         * enabled button with the recall label. Otherwise the button is disabled and shows the
         * member's state text instead, such as the same string as the status line.
         */
        private void updateRecallButton(VideoConfSessionInfo sessionInfo, String mainStateString) {
            if (sessionInfo == null) {
                return;
            }
            recallButton.setVisibility(View.VISIBLE);
            if (sessionInfo.isCanRecall()) {
                recallButton.setEnabled(true);
                recallButton.setText(R.string.and_conf_video_conference_recall_txt);
            } else {
                recallButton.setEnabled(false);
                recallButton.setText(mainStateString);
            }
        }

        public void setContent(VideoConfSessionInfo sessionInfo, int position) {
            this.position = position;
            // The position is stored before the null check, so button taps keep resolving against
            // the latest index even for an empty row.
            if (sessionInfo == null) {
                return;
            }

            // Hides the divider under the final row only: with 4 items, position 3 gets INVISIBLE
            // and positions 0 to 2 get VISIBLE.
            if (position == getItemCount() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            ConfUserObject userObject = sessionInfo.getConfUser();
            if (userObject != null) {

                final String userName = SessionUtil.getUserName(sessionInfo);

                avatarView.setAvatar(userObject.getShowAvatarNick(),
                        userObject.getShowMediaId());
                nameText.setText(userName);
            }

            // The same state string feeds both the status line and, for members who cannot be
            // recalled, the recall button's label.
            String mainStateString = TeleVideoMemberObject.getMainStateStringByState(sessionInfo.getUserState());
            statusText.setText(mainStateString);
            // The mute indicator is shown only while the member's microphone is closed.
            if (sessionInfo.mIsMicOpen) {
                muteIcon.setVisibility(View.GONE);
            } else {
                muteIcon.setVisibility(View.VISIBLE);
            }

            // Every branch below sets the visibility of all three buttons, so a recycled holder
            // never keeps buttons from its previous binding. The local user's own row shows none
            // of them.
            if (sessionInfo.mIsSelf) {
                recallButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {
                // A host can kick any other member. A running member gets the mute toggle, and a
                // member who is not running gets the recall button in its place.
                if (host) {
                    deleteButton.setVisibility(View.VISIBLE);
                    if (sessionInfo.isRunning()) {
                        muteButton.setVisibility(View.VISIBLE);
                        recallButton.setVisibility(View.GONE);

                        // An open microphone shows the conf_txt_voip_slience label with blue
                        // outline styling. A closed one shows conf_txt_voip_close_slience on a
                        // filled blue background with white text.
                        if (sessionInfo.mIsMicOpen) {
                            muteButton.setText(R.string.conf_txt_voip_slience);
                            muteButton.setTextColor(ResHelper.getColor(R.color.txt_color_blue_bg_selector));
                            muteButton.setBackgroundResource(R.drawable.conf_btn_blue_stroke_bg);
                        } else {
                            muteButton.setText(R.string.conf_txt_voip_close_slience);
                            muteButton.setTextColor(ResHelper.getColor(R.color.pure_white));
                            muteButton.setBackgroundResource(R.drawable.conf_btn_bg_blue);
                        }
                    } else {
                        updateRecallButton(sessionInfo, mainStateString);
                        muteButton.setVisibility(View.GONE);
                    }
                } else {
                    // Non-hosts never see kick or mute. They get only the recall button, and only
                    // for members who are not running.
                    if (sessionInfo.isRunning()) {
                        recallButton.setVisibility(View.GONE);
                    } else {
                        updateRecallButton(sessionInfo, mainStateString);
                    }

                    deleteButton.setVisibility(View.GONE);
                    muteButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
