/*
 * Builds one row of a friend-request list and binds it to a FriendRequestListItem. The constructor
 * inflates item_friend_request and caches its child views, and bindData fills them and then wires
 * the row's handlers. Tapping the row opens a profile page, and long-pressing offers deletion. The
 * action button either opens a send-request page (INTRODUCE or SENT) or, after a confirmation
 * dialog, accepts the request. Removal and acceptance are handed to the HolderDataManager with
 * item.index, and this class never changes the data itself.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.NewRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StBottomMenuDialog;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.adapters.FriendRequestListItem;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class FriendRequestViewHolder {
    /**
     * Callback to the owner of the list, which carries out the data changes; both calls made from
     * this class pass item.index from the bound item, not the adapter position.
     */
    public interface HolderDataManager {
        void removeItem(int position);

        void acceptFriendRequest(NewRequestObject newRequestObject, String name, int position);
    }

    private static transient IpChange $ipChange;
    /**
     * Context for inflating the row, building the dialogs, checking the network and starting
     * navigation.
     */
    final Activity activity;
    private AvatarImageView avatarView;
    private final HolderDataManager dataManager;
    private View itemView;
    /**
     * Passed to AvatarImageView.setAvatar together with the nick and avatar media id.
     */
    private final ListView listView;
    private LinearLayout clickLayout;

    private TextView nameView;
    private TextView remarkView;
    private TextView receiveRequestView;
    private TextView receivedRequestView;
    private TextView subTitleView;

    /**
     * The accept-confirmation dialog last built; it is kept so a later tap can dismiss it if it is
     * still showing before a new one is created.
     */
    private StCenterTipDialog tipDialog;

    public FriendRequestViewHolder(@NonNull Activity activity,
                                   @NonNull HolderDataManager dataManager,
                                   @NonNull ListView listView) {
        this.activity = activity;
        this.dataManager = dataManager;
        this.listView = listView;
        // The row is inflated once per holder, here, so getView returns the same view across every
        // later bindData call.
        initViews();
    }

    /**
     * Replaces the listeners on clickLayout and receiveRequestView on every bind and resets the
     * unread background. The anonymous classes capture i, item and newRequestObject, so clicks
     * always act on the most recently bound item.
     */
    private void setupItemActions(
            final int i, final FriendRequestListItem item, final NewRequestObject newRequestObject) {

        IpChange ipChange = $ipChange;
        // If AndroidInstantRuntime reports support for this key, the call goes to
        // ipChange.ipc$dispatch and the body below is skipped; every method in these classes
        // begins with the same guard.
        if (AndroidInstantRuntime.support(ipChange, "49817")) {
            ipChange.ipc$dispatch("49817", new Object[]{this, Integer.valueOf(i), item, newRequestObject});
            return;
        }
        clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            private static transient IpChange $ipChange;

            public boolean onLongClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49626")) {
                    return ((Boolean) ipChange.ipc$dispatch("49626", new Object[]{this, v})).booleanValue();
                } else if (newRequestObject.userProfileObject != null) {
                    StBottomMenuDialog.from(FriendRequestViewHolder.this.activity)
                            .setTitle(newRequestObject.userProfileObject.nick)
                            .addMenuItem(R.string.delete_friend_request).setOnClickListener(new DialogInterface.OnClickListener() {
                        private static transient IpChange $ipChange;

                        public void onClick(DialogInterface dialog, int which) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "49620")) {
                                ipChange.ipc$dispatch("49620", new Object[]{this, dialog, Integer.valueOf(which)});
                                return;
                            }
                            // Index 0 is the single delete_friend_request entry added above; any
                            // other index does nothing.
                            switch (which) {
                                case 0:
                                    // When offline, a network_error toast is shown and
                                    // removeRequest is not called.
                                    if (!AndTools.isNetworkAvailable(FriendRequestViewHolder.this.activity)) {
                                        AndTools.showToast(R.string.network_error);
                                        return;
                                    } else {
                                        removeRequest(item.index);
                                        return;
                                    }
                                default:
                                    return;
                            }
                        }
                    }).setCanceledOnTouchOutside(true).show();
                }
                return true;
            }
        });
        this.clickLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            // Opens the profile page through the NAVIGATOR artifact; the rewriter marks the source
            // as NEW_FRIEND and adds the user id and the row position i.
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49663")) {
                    ipChange.ipc$dispatch("49663", new Object[]{this, v});
                    return;
                }
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(FriendRequestViewHolder.this.activity).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    public Intent onIntentRewrite(Intent intent) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "49657")) {
                            return (Intent) ipChange.ipc$dispatch("49657", new Object[]{this, intent});
                        }
                        intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.NEW_FRIEND.getValue());
                        intent.putExtra("user_id", newRequestObject.id);
                        intent.putExtra("friend_request_position", i);
                        return intent;
                    }
                });
            }
        });
        // Unread requests get a solid highlight color and read ones the normal pressable selector;
        // both branches set a background, so a reused row never keeps the previous item's look.
        if (!newRequestObject.isRead) {
            this.clickLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_request_unread_item_bg));
        } else {
            this.clickLayout.setBackgroundResource(R.drawable.list_item_common_white_selector);
        }

        // Reads the alias that bindData put into nameView just before calling this method, so it
        // depends on that order; the value is fixed at bind time and later handed to
        // acceptFriendRequest.
        String name = nameView.getText() == null ? null : nameView.getText().toString();
        final String finalName = name;
        this.receiveRequestView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "49811")) {
                    // INTRODUCE and SENT rows show an add or send-again label and open the
                    // send-request page; every other status goes to the accept-confirmation path.
                    if (newRequestObject.status != FriendRequestObject.FriendRequestStatus.INTRODUCE.getValue() && newRequestObject.status != FriendRequestObject.FriendRequestStatus.SENT.getValue()) {
                        // Closes a dialog left open by an earlier tap so it does not remain under
                        // the new one; a failure to dismiss is only logged under the tag
                        // FriendRequestViewHolder.
                        if (FriendRequestViewHolder.this.tipDialog != null && FriendRequestViewHolder.this.tipDialog.isShowing()) {
                            try {
                                FriendRequestViewHolder.this.tipDialog.dismiss();
                            } catch (Exception e) {
                                TraceUtilsV2.userError("FriendRequestViewHolder", TOCTrackerMsgBean.builder().
                                        setMsg("error: " + e).build());
                            }
                        }

                        // The message comes from AguaEntry's getDictValue for st_im_safe_tip and
                        // accept_add_friend, with the local stranger-warning string as its third
                        // argument. Cancel has no listener, and only the positive button calls
                        // acceptRequest.
                        FriendRequestViewHolder.this.tipDialog = new StCenterTipDialog.Builder(FriendRequestViewHolder.this.activity)
                                .setContent(AguaEntry.getInstance().getDictValue("st_im_safe_tip", "accept_add_friend",
                                        ResHelper.getString(R.string.st_do_not_add_strangers_at_will_and_be_careful_not_to_be_deceived)))
                                .setNegativeButton(ResHelper.getString(R.string.cancel), null).
                                    setPositiveButton(ResHelper.getString(R.string.receive_friend_request), (di, which) ->
                                            acceptRequest(newRequestObject, finalName, item, di, which)).show();
                    } else {
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).
                                from(FriendRequestViewHolder.this.activity).to("https://qr.dingtalk.com/page/sendfriendrequest", new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "49694")) {
                                    return (Intent) ipChange.ipc$dispatch("49694", new Object[]{this, intent});
                                }
                                // A zero id is still put into the intent, but a trace entry is
                                // recorded first.
                                if (newRequestObject.id == 0) {
                                    UserTraceUtil.traceFriendRequest("new request adapter,uid 0");
                                }
                                intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.NEW_FRIEND.getValue());
                                intent.putExtra("user_id", newRequestObject.id);
                                return intent;
                            }
                        });
                    }
                } else {
                    ipChange.ipc$dispatch("49811", new Object[]{this, v});
                }
            }

            // Forwards to the data manager with item.index; the dialog and button index it
            // receives are not used.
            private void acceptRequest(NewRequestObject newRequestObject, String name,
                                       FriendRequestListItem item, DialogInterface di, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49698")) {
                    ipChange.ipc$dispatch("49698", new Object[]{this, newRequestObject, name, item, di, Integer.valueOf(which)});
                    return;
                }
                FriendRequestViewHolder.this.dataManager.acceptFriendRequest(newRequestObject, name, item.index);
            }
        });
    }

    /**
     * Inflates the row with a null root and looks up each child by id. Only the subtitle and the
     * two action TextViews get the default typeface.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49822")) {
            ipChange.ipc$dispatch("49822", new Object[]{this});
            return;
        }
        this.itemView = View.inflate(this.activity, R.layout.item_friend_request, null);
        this.subTitleView = (TextView) this.itemView.findViewById(R.id.tv_sub_title);
        this.clickLayout = (LinearLayout) this.itemView.findViewById(R.id.ll_item_click_view);
        this.avatarView = (AvatarImageView) this.itemView.findViewById(R.id.tv_avatar);
        this.nameView = (TextView) this.itemView.findViewById(R.id.tv_name);
        this.remarkView = (TextView) this.itemView.findViewById(R.id.tv_remark);
        this.receiveRequestView = (TextView) this.itemView.findViewById(R.id.tv_receive_request);
        this.receivedRequestView = (TextView) this.itemView.findViewById(R.id.tv_received_request);
        TypefaceManager.setTextViewDefaultFont(this.subTitleView);
        TypefaceManager.setTextViewDefaultFont(this.receiveRequestView);
        TypefaceManager.setTextViewDefaultFont(this.receivedRequestView);
    }

    /**
     * When item or its newRequestObject is null nothing is changed, so the views keep whatever the
     * previous bind left in them.
     */
    public void bindData(int position, FriendRequestListItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49813")) {
            ipChange.ipc$dispatch("49813", new Object[]{this, Integer.valueOf(position), item});
        } else if (item != null && item.newRequestObject != null) {
            // Only the row at position 0 shows the subtitle header; 0 and 8 are View.VISIBLE and
            // View.GONE.
            this.subTitleView.setVisibility(position == 0 ? 0 : 8);
            NewRequestObject newRequestObject = item.newRequestObject;
            this.nameView.setText(ContactHelper.getAlias(newRequestObject.userProfileObject));
            // Exactly one of the two action views ends up visible. ACCEPTED shows the static
            // received label, INTRODUCE shows add, SENT shows send again, and any other status
            // shows the accept button.
            if (newRequestObject.status == FriendRequestObject.FriendRequestStatus.ACCEPTED.getValue()) {
                this.receivedRequestView.setVisibility(View.VISIBLE);
                this.receivedRequestView.setText(R.string.received_friend_request);
                this.receiveRequestView.setVisibility(View.GONE);
            } else if (newRequestObject.status == FriendRequestObject.FriendRequestStatus.INTRODUCE.getValue()) {
                this.receivedRequestView.setVisibility(View.GONE);
                this.receiveRequestView.setVisibility(View.VISIBLE);
                this.receiveRequestView.setText(R.string.action_add);
            } else if (newRequestObject.status == FriendRequestObject.FriendRequestStatus.SENT.getValue()) {
                this.receivedRequestView.setVisibility(View.GONE);
                this.receiveRequestView.setVisibility(View.VISIBLE);
                this.receiveRequestView.setText(R.string.dt_common_send_again_request);
            } else {
                this.receivedRequestView.setVisibility(View.GONE);
                this.receiveRequestView.setVisibility(View.VISIBLE);
                this.receiveRequestView.setText(R.string.receive_friend_request);
            }
            UserProfileObject userProfileObject = newRequestObject.userProfileObject;
            // With a null profile the avatar is not updated, so a reused row keeps its previous
            // image.
            if (userProfileObject != null) {
                this.avatarView.setAvatar(userProfileObject.nick, userProfileObject.avatarMediaId, this.listView);
            }

            // A non-empty remark is always shown as is. Otherwise SENT and ACCEPTED get fixed
            // status hints and every other status hides the line.
            if (!TextUtils.isEmpty(newRequestObject.remark)) {
                this.remarkView.setVisibility(View.VISIBLE);
                this.remarkView.setText(newRequestObject.remark);
            } else {
                if (newRequestObject.status == FriendRequestObject.FriendRequestStatus.SENT.getValue()) {
                    this.remarkView.setVisibility(View.VISIBLE);
                    this.remarkView.setText(R.string.st_contact_friend_wait_he_receive);
                } else if (newRequestObject.status == FriendRequestObject.FriendRequestStatus.ACCEPTED.getValue()) {
                    this.remarkView.setVisibility(View.VISIBLE);
                    this.remarkView.setText(R.string.st_contact_friend_he_receive_you_request);
                } else {
                    this.remarkView.setVisibility(View.GONE);
                }
            }

            // Runs last because setupItemActions reads the name just set in nameView.
            setupItemActions(position, item, newRequestObject);
        }
    }

    /**
     * Delegates to HolderDataManager.removeItem with the item's index and does not change any
     * view.
     */
    void removeRequest(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49824")) {
            ipChange.ipc$dispatch("49824", new Object[]{this, Integer.valueOf(index)});
            return;
        }
        this.dataManager.removeItem(index);
    }

    /**
     * Returns the row inflated in the constructor, the same instance for the lifetime of the
     * holder.
     */
    public View getView() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49821") ? (View) ipChange.ipc$dispatch("49821", new Object[]{this}) : this.itemView;
    }
}
