/*
 * Row views for friend requests. Each RequestItemViewHolder inflates one row layout in its
 * constructor and keeps its child views, and bind fills them from a RequestItemModel. Accept and
 * delete go to the ActionListener with the row position, while a tap opens the user's profile page
 * through the Doraemon navigator.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.NewRequestObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * Rows of the "more friend requests" list: avatar, name (alias first), the request's message,
 * and its state (an accept button, or "added" once accepted). A tap opens the user's profile, a
 * long press offers to delete the request.
 */
public final class RequestItemView {

    /**
     * Only holds the nested types; never instantiated.
     */
    private RequestItemView() {
    }

    /** A row view bound to one {@link RequestItemModel}. */
    public interface ViewHolder {
        View getRootView();

        void bind(int position, RequestItemModel model);
    }

    public static class RequestItemViewHolder implements ViewHolder {

        /** What the row's buttons ask the list to do. */
        public interface ActionListener {
            void onDelete(int position);

            void onAccept(NewRequestObject request, String displayName, int position);
        }

        private final Activity activity;
        private final ActionListener listener;
        private final ListView listView;
        private final View itemView;
        private final AvatarImageView avatarView;
        private final TextView nameView;
        private final TextView remarkView;
        private final Button actionButton;
        private final TextView receivedView;

        /**
         * Inflates the row layout once, with no parent, and looks up its child views; bind only
         * updates these views afterwards.
         */
        public RequestItemViewHolder(Activity activity, ActionListener listener, ListView listView, String fromPage) {
            this.activity = activity;
            this.listener = listener;
            this.listView = listView;
            itemView = View.inflate(activity, R.layout.item_friend_request, null);
            avatarView = (AvatarImageView) itemView.findViewById(R.id.tv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            actionButton = (Button) itemView.findViewById(R.id.btn_receive_request);
            receivedView = (TextView) itemView.findViewById(R.id.tv_received_request);
        }

        @Override
        public View getRootView() {
            return itemView;
        }

        @Override
        public void bind(final int position, RequestItemModel model) {
            // A missing model or request leaves the row as it was last bound.
            if (model == null || model.request == null) {
                return;
            }
            final NewRequestObject request = model.request;
            // Accepted requests show the "added" text in place of the button, and every other
            // status shows the accept button. Both branches set both views, so a reused row does
            // not keep the old state.
            if (request.status == FriendRequestObject.FriendRequestStatus.ACCEPTED.getValue()) {
                receivedView.setVisibility(View.VISIBLE);
                receivedView.setText(R.string.received_friend_request);
                actionButton.setVisibility(View.GONE);
            } else {
                receivedView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.receive_friend_request);
            }
            // Loaded only when the request carries a profile; the list view goes to the avatar
            // loader along with the nick and media id.
            if (request.userProfileObject != null && avatarView != null) {
                avatarView.loadAvatar(request.userProfileObject.nick, request.userProfileObject.avatarMediaId, listView);
            }
            // The name is the profile's display name when there is a profile, else the request's
            // userName, else an empty string, so setText never gets null from here.
            String name = request.userProfileObject != null
                    ? ContactNameUtils.getDisplayName(request.userProfileObject)
                    : (request.userName == null ? "" : request.userName);
            nameView.setText(name);
            // The message line is hidden when the remark is null or empty.
            if (!TextUtils.isEmpty(request.remark)) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(request.remark);
            } else {
                remarkView.setVisibility(View.GONE);
            }
            // The name shown is also the accept argument and the delete dialog title.
            final String displayName = name;
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and request are captured at bind time, so the listener gets the
                    // values from the latest bind of this row.
                    listener.onAccept(request, displayName, position);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/user/profile.html",
                            new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    // The profile page receives the request's id under user_id.
                                    intent.putExtra("user_id", request.id);
                                    return intent;
                                }
                            });
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press opens a cancellable list dialog of the
                    // friend_request_long_click items, titled with the name.
                    new DialogHelper.Builder(activity)
                            .setTitle(displayName)
                            .setCancelable(true)
                            .setItems(R.array.friend_request_long_click, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    // Only the first item, index 0, acts: it asks the listener to
                                    // delete this row's request.
                                    if (which == 0) {
                                        listener.onDelete(position);
                                    }
                                }
                            })
                            .show();
                    // Returning true consumes the long press, so the row's click does not also
                    // fire.
                    return true;
                }
            });
        }
    }
}
