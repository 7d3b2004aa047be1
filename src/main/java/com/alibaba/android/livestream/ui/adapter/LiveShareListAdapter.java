/*
 * Shows a list of conversations, each row with an avatar, a title, an optional descriptor icon and
 * a member count that loads asynchronously, and lets the user remove an entry through a long-press
 * menu followed by a confirmation dialog. Data arrives through setData, which copies it into a
 * list the adapter owns. onBindViewHolder fills each row and wires the long press. The two dialog
 * methods chain so that only the confirm button reaches the ShareListActionListener, passing the
 * row's conversation id. The listener is optional; without one, confirming does nothing.
 */
package com.alibaba.android.livestream.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.List;

public class LiveShareListAdapter extends RecyclerView.Adapter<LiveShareListAdapter.LiveShareViewHolder> {

    /**
     * Caches the row's views once per inflated item, so rebinding a recycled row needs no further
     * findViewById lookups.
     */
    static class LiveShareViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutRoot;
        AvatarImageView avatar;        // 群头像
        TextView title;        // 群名
        TextView status;       // 群成员数
        /**
         * Divider below the row; it is hidden on the last row.
         */
        View line;

        public LiveShareViewHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            avatar = (AvatarImageView) itemView.findViewById(R.id.icon_group_avatar);
            title = (TextView) itemView.findViewById(R.id.tv_group_title);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Receives the conversation id of a row whose deletion the user has confirmed.
     */
    public interface ShareListActionListener {

        void deleteShare(String shareId);
    }

    /**
     * Owned copy of the rows; it is never reassigned, so it stays non-null.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private Context context;
    private ShareListActionListener actionListener;


    public LiveShareListAdapter(Context context) {
        this (context,  null);
    }

    public LiveShareListAdapter(Context context, List<Conversation> conversations) {
        this.context = context;
        setData(conversations);
    }

    @Override
    public int getItemCount() {
        return conversations != null ? conversations.size() : 0;
    }

    /**
     * Replaces the contents by clearing and then copying, and a null argument leaves the list
     * empty. It does not notify the RecyclerView, so a caller that changes data after the adapter
     * is attached has to trigger the refresh itself.
     */
    public void setData(List<Conversation> conversations) {
        if (this.conversations != null) {
            this.conversations.clear();
        }
        if (conversations != null) {
            this.conversations.addAll(conversations);
        }
    }

    /**
     * Registers the callback used by the confirm dialog; passing null turns deletion into a no-op.
     */
    public void setWheatActionListener(ShareListActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onBindViewHolder(final LiveShareViewHolder holder, final int position) {
        Conversation conversation = conversations.get(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (conversation == null) {
            return;
        }
        final String conversationId = conversation.conversationId();
        String avatarUrl = IMInterface.getInterfaceImpl().getConversationIcon(conversation);
        final String title = conversation.title();
        holder.avatar.setAvatar(title, avatarUrl);
        holder.title.setText(title);
        // The tag records which conversation the row currently shows, so the asynchronous member
        // callback can tell whether the holder has since been recycled.
        holder.status.setTag(conversationId);
        // Member lookup runs on every bind; errors are ignored, and the status keeps its previous
        // text.
        IMInterface.getInterfaceImpl().getConversationMember(conversation.conversationId(), new ApiEventListener<List<Member>>() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {

            }

            @Override
            public void onDataReceived(List<Member> data) {
                // This is a reference comparison: the count is written only while the tag is still
                // the same String object stored by this binding. If the holder was rebound to
                // another conversation meanwhile, the tag differs and the stale result is dropped.
                if (holder.status.getTag() != conversationId) {
                    return;
                }
                // A null member list is shown as 0 members.
                int memberCount = data != null ? data.size() : 0;
                String statusStr = String.format(TransformUtil.getChar(R.string.st_livestream_group_membercount), memberCount);
                holder.status.setText(statusStr);
            }
        });

        // With 4 conversations, only position 3 hides its divider.
        if (position == conversations.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // A zero resource id means the conversation has no descriptor icon.
        int iconId = IMInterface.getInterfaceImpl().getConversationDescIconResNoEncrypt(conversation);
        if (iconId != 0) {
            Drawable drawable = DingtalkBase.getInstance().getApplication().getResources().getDrawable(iconId);
            // setCompoundDrawables draws nothing unless the drawable's bounds are set, so the
            // intrinsic size is applied first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.title.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clears an icon left over from an earlier binding of a recycled holder.
            holder.title.setCompoundDrawables(null, null, null, null);
        }

        holder.layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteMenu(conversationId, title);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

    }

    /**
     * Shows a menu with a single delete item; picking it opens the confirmation, which carries the
     * name so it can appear in the message.
     */
    private void showDeleteMenu(final String shareId, final String name) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setItems(new String[]{TransformUtil.getChar(R.string.dt_common_delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDeleteConfirm(shareId, name);
            }
        });
        builder.create().show();
    }

    private void showDeleteConfirm(final String shareId, final String name) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        // The conversation name is formatted into the confirmation question.
        builder.setMessage(String.format(TransformUtil.getChar(R.string.st_livestream_whether_terminate_share), name));
        builder.setPositiveButton(TransformUtil.getChar(R.string.st_livestream_evenwheat_terminate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionListener != null) {
                    actionListener.deleteShare(shareId);
                }
            }
        });

        // Cancel does nothing beyond letting the dialog close.
        builder.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public LiveShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given at construction rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_share_list, null);
        return new LiveShareViewHolder(view);
    }

}
