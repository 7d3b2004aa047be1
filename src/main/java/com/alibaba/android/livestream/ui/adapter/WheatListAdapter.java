/*
 * Renders LiveEvenWheatStatusInfoModel rows. Each row gets a nickname and avatar fetched
 * asynchronously, a status label, and an action button whose text, colours and handler depend on
 * evenWheatStatus (1 waiting, 2 inviting, 3 connected, per the code's comments). anchorMode
 * decides whether the action button and mic toggle are shown, and wheatMicOn picks the mic icon
 * for connected rows. User actions go to an optional WheatActionListener. Ending a connection
 * first passes through a confirm dialog, and hasActiveWheat blocks accepting a new applicant while
 * any row is inviting or connected. The setters change state without refreshing rows, so the
 * caller has to notify the adapter.
 */
package com.alibaba.android.livestream.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class WheatListAdapter extends RecyclerView.Adapter<WheatListAdapter.WheatViewHolder> {


    public WheatListAdapter(Context context) {
        this (context,  null);
    }

    /**
     * Field initializers run before this body, so wheatItems is already non-null when setData
     * copies the initial items.
     */
    public WheatListAdapter(Context context, List<LiveEvenWheatStatusInfoModel> wheatItems) {
        this.context = context;
        setData(wheatItems);
    }


    @Override
    public int getItemCount() {
        return wheatItems != null ? wheatItems.size() : 0;
    }

    /**
     * True, the default, shows the action button on every row. False hides it everywhere except on
     * the current user's own connected row.
     */
    public void setAnchor(boolean isAnchor) {
        this.anchorMode = isAnchor;
    }

    /**
     * Clears, then copies; null leaves the list empty. The outer check always passes because the
     * field is initialized and never reassigned.
     */
    public void setData(List<LiveEvenWheatStatusInfoModel> wheatItems) {
        if (this.wheatItems != null) {
            this.wheatItems.clear();
            if (wheatItems != null) {
                this.wheatItems.addAll(wheatItems);
            }
        }
    }

    public void setWheatActionListener(WheatActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * A single flag applies to every connected row, not to each user separately.
     */
    public void setWheatMic(boolean open) {
        this.wheatMicOn = open;
    }

    @NonNull
    @Override
    public WheatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_wheat_list, null);
        return new WheatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WheatViewHolder holder, final int position) {
        // There is no null check here; a null element would throw when uid is read.
        final LiveEvenWheatStatusInfoModel model = wheatItems.get(position);
        // The uid tag lets the asynchronous profile callback detect that the holder has been
        // recycled.
        holder.nickname.setTag(model.uid);
        ContactInterface.getInterfaceImpl().getUserProfile(model.uid, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
            }

            @Override
            public void onDataReceived(UserProfileObject data) {
                // This is a reference comparison on the Long object model.uid. After a rebind, the
                // tag holds another model's uid object, so a late profile cannot overwrite the new
                // row. Errors are ignored.
                if (data != null && holder.nickname.getTag() == model.uid) {
                    holder.nickname.setText(data.nick);
                    holder.avatar.setAvatar(data.nick, data.avatarMediaId);
                }
            }
        });

        // Sets the default visibility for every status; case 3 may override it for the current
        // user.
        holder.actionButton.setVisibility(anchorMode ? View.VISIBLE : View.GONE);

        // Any other status value leaves the status text, button and mic icon exactly as the
        // previous binding set them.
        switch (model.evenWheatStatus) {
            case 1: // 等待中
                holder.status.setText(TransformUtil.getChar(R.string.st_livestream_evenwheat_waiting));
                holder.micStatus.setVisibility(View.GONE);
                holder.actionButton.setText(TransformUtil.getChar(R.string.st_livestream_evenwheat_agree));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.live_apply_list_agree_text));
                holder.actionButton.setBackgroundResource(R.drawable.button_background_red);
                holder.actionButton.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // With statuses [1, 3], tapping agree on row 0 finds the status-3 row and
                        // shows the tip instead of calling the listener. A waiting row never
                        // blocks itself, because status 1 is not counted.
                        if (hasActiveWheat()) {
                            showSingleUserTip();
                            return;
                        }
                        if (actionListener != null) {
                            actionListener.acceptApplyWheat(model);
                        }
                    }
                });
                break;
            case 2: // 邀请中
                holder.status.setText(TransformUtil.getChar(R.string.st_livestream_evenwheat_inviting));
                holder.micStatus.setVisibility(View.GONE);
                holder.actionButton.setText(R.string.dt_common_cancel);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.live_apply_list_cancel_text));
                holder.actionButton.setBackgroundResource(R.drawable.button_background_pink);
                // Cancelling an invitation goes straight to the listener, with no confirmation.
                holder.actionButton.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (actionListener != null) {
                            actionListener.cancelInviteWheat(model);
                        }
                    }
                });
                break;
            case 3: // 连麦中
                // Viewers see the terminate button only on their own connected row. Here the uid
                // is compared by value through longValue, unlike the tag check.
                if (!anchorMode) {
                    if (model.uid.longValue() == UserEngine.getInstance().getCurrentUid()) {
                        holder.actionButton.setVisibility(View.VISIBLE);
                    }
                }
                holder.status.setText(TransformUtil.getChar(R.string.st_livestream_evenwheating));
                // Only the anchor sees the per-row mic toggle.
                holder.micStatus.setVisibility(anchorMode ? View.VISIBLE : View.GONE);
                holder.actionButton.setText(TransformUtil.getChar(R.string.st_livestream_evenwheat_terminate));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.live_apply_list_cancel_text));
                holder.actionButton.setBackgroundResource(R.drawable.button_background_pink);
                // The icon comes from the adapter-wide flag, not from the model.
                if (wheatMicOn) {
                    holder.micStatus.setImageResource(R.drawable.live_icon_wheat_mic_open);
                } else {
                    holder.micStatus.setImageResource(R.drawable.live_icon_wheat_mic_close);
                }
                holder.actionButton.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Ending a connection needs confirmation before the listener is called.
                        showCancelConfirm(model);
                    }
                });

                holder.micStatus.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Only the row's model is forwarded. The adapter does not flip wheatMicOn
                        // itself; the new state arrives through setWheatMic.
                        if (actionListener != null) {
                            actionListener.switchWheatMic(model);
                        }
                    }
                });
                break;
            default:
                break;
        }

        // The last row hides its divider; with 3 rows, only position 2 does.
        if (position == wheatItems.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The positive button forwards the model to cancelConnectWheat, and the negative button just
     * dismisses the dialog through the builder.
     */
    private void showCancelConfirm(final LiveEvenWheatStatusInfoModel model) {
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_evenwheat_whether_terminate));
        builder.setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (actionListener != null) {
                    actionListener.cancelConnectWheat(model);
                }
            }
        });

        builder.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * An informational dialog shown when hasActiveWheat blocks accepting an applicant; confirming
     * only dismisses it.
     */
    private void showSingleUserTip() {
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_evenwheat_support_single_user_tip));
        builder.setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Caches the row's views once per inflated item, so binding does no further lookups.
     */
    static class WheatViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView avatar;        // 申请人头像
        TextView nickname;        // 申请人昵称
        TextView status;          // 申请状态
        Button actionButton;      // 操作按钮
        ImageView micStatus;      // 个人连麦声音状态
        View line;

        public WheatViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImageView) itemView.findViewById(R.id.icon_avatar);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            actionButton = (Button) itemView.findViewById(R.id.btn_wheat_action);
            line = itemView.findViewById(R.id.line);
            micStatus = (ImageView) itemView.findViewById(R.id.iv_mic_status);
        }
    }

    /**
     * Each callback receives the model of the row the user acted on.
     */
    public interface WheatActionListener {

        void acceptApplyWheat(LiveEvenWheatStatusInfoModel model);

        void cancelInviteWheat(LiveEvenWheatStatusInfoModel model);

        void cancelConnectWheat(LiveEvenWheatStatusInfoModel model);

        void switchWheatMic(LiveEvenWheatStatusInfoModel model);
    }

    private List<LiveEvenWheatStatusInfoModel> wheatItems = new ArrayList<>();
    private Context context;
    /**
     * Defaults to anchor mode, so action buttons are visible until setAnchor(false) is called.
     */
    private boolean anchorMode = true;
    private boolean wheatMicOn = true;
    private WheatActionListener actionListener;

    /**
     * Scans the rows in order and returns true at the first one with status 2 or 3; an empty list
     * gives false.
     */
    private boolean hasActiveWheat() {
        for (LiveEvenWheatStatusInfoModel item : wheatItems) {
            if (item.evenWheatStatus == 2  // 邀请中
                    || item.evenWheatStatus == 3) {  // 连麦中
                return true;
            }
        }
        return false;
    }


}
