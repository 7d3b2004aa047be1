/*
 * Binds each pending group-join request to a list row showing the applicant, the target group
 * title, the request description and an accept control. getView reads the row's model, restores or
 * measures whether the description needs a "view all"/"view up" toggle, then starts two
 * asynchronous profile lookups whose results are shared through a two-slot array with the accept
 * button's click handler. Accepting builds a system message from both profiles via
 * buildJoinMessage and audits the request; long-press offers deletion; a plain click opens the
 * applicant's profile. Toggle state lives in expandStates, keyed per request rather than per
 * position, so it outlasts view recycling.
 */
package com.alibaba.android.user.contact.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.FetchJoinGroupValidationModel;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JoinGroupRequestAdapter extends BaseAdapter {
    /**
     * Held as passed in rather than copied, so a successful delete from the long-press menu also
     * removes the entry from the caller's list.
     */
    private ArrayList<FetchJoinGroupValidationModel> joinRequests;

    /**
     * Used for inflation, strings and loading dialogs, and passed to every EventButler newCallback
     * call.
     */
    private DingtalkBaseActivity activity;
    // TRUE: description expanded, FALSE: collapsed, null: description fits without a toggle
    private Map<String, Boolean> expandStates = new HashMap<>();

    public JoinGroupRequestAdapter(DingtalkBaseActivity activity, ArrayList<FetchJoinGroupValidationModel> appList) {
        this.activity = activity;
        this.joinRequests = appList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than failing.
        return joinRequests != null ? joinRequests.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows are read straight from joinRequests in getView, never through this
        // method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RequestViewHolder viewHolder;
        // Views are inflated and looked up once per new row; recycled rows take their holder back
        // from the tag, so every visibility, text and listener below must be reset on each bind.
        if (convertView == null) {
            viewHolder = new RequestViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_join_group_request, null);
            viewHolder.avatar = (AvatarImageView)convertView.findViewById(R.id.tv_avatar);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.actionText = (TextView)convertView.findViewById(R.id.tv_action_text);
            viewHolder.receiveButton = (Button)convertView.findViewById(R.id.btn_receive_request);
            viewHolder.receivedText = (TextView)convertView.findViewById(R.id.tv_received_request);

            viewHolder.summaryLayout = (RelativeLayout)convertView.findViewById(R.id.rl_summary);
            viewHolder.descText = (TextView)convertView.findViewById(R.id.tv_desc);
            viewHolder.viewAllText = (TextView)convertView.findViewById(R.id.tv_view_all);
            viewHolder.allLayout = (RelativeLayout)convertView.findViewById(R.id.rl_all);
            viewHolder.descAllText = (TextView)convertView.findViewById(R.id.tv_desc_all);
            viewHolder.viewUpText = (TextView)convertView.findViewById(R.id.tv_view_up);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RequestViewHolder) convertView.getTag();
        }
        final FetchJoinGroupValidationModel request = joinRequests.get(position);
        // Recording the bound model lets the profile callback tell whether this possibly recycled
        // holder still shows the same request when the result arrives.
        viewHolder.model = request;
        // Status 1 shows the received label; 0 and any other value show the accept button instead.
        if(Utils.intValue(request.status) == 0 ) {
            viewHolder.receiveButton.setVisibility(View.VISIBLE);
            viewHolder.receivedText.setVisibility(View.GONE);
        } else if (Utils.intValue(request.status) == 1) {
            viewHolder.receiveButton.setVisibility(View.GONE);
            viewHolder.receivedText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.receiveButton.setVisibility(View.VISIBLE);
            viewHolder.receivedText.setVisibility(View.GONE);
        }

        // Slot 0 receives the applicant's profile and slot 1 the inviter's; both are filled
        // asynchronously and the accept handler does nothing until both are set.
        final UserProfileObject[] objects = new UserProfileObject[2];
        final RequestViewHolder boundHolder = viewHolder;
        final String key = getRequestKey(request);

        // Both toggles start hidden and are only shown again below once the description is known
        // to be cut off or a recorded state is restored.
        viewHolder.viewAllText.setVisibility(View.GONE);
        viewHolder.viewUpText.setVisibility(View.GONE);
        viewHolder.descAllText.setText(request.joinDescription);
        viewHolder.descText.setText(request.joinDescription);
        // Collapsing records FALSE so a later rebind shows the summary with its "view all" link
        // again.
        viewHolder.viewUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boundHolder.allLayout.setVisibility(View.GONE);
                boundHolder.summaryLayout.setVisibility(View.VISIBLE);
                boundHolder.viewAllText.setVisibility(View.VISIBLE);
                expandStates.put(key, Boolean.FALSE);
            }
        });
        // Expanding records TRUE so a rebind after scrolling reopens the full text.
        viewHolder.viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boundHolder.allLayout.setVisibility(View.VISIBLE);
                boundHolder.viewUpText.setVisibility(View.VISIBLE);
                boundHolder.summaryLayout.setVisibility(View.GONE);
                expandStates.put(key, Boolean.TRUE);
            }
        });

        // Measurement happens only while no state is recorded for the key; any recorded value,
        // including null for "fits", skips it.
        if (request.joinDescription != null) {
            if (!expandStates.containsKey(key)) {
                // A laid-out TextView can be checked at once: an ellipsized last line means the
                // text was cut, so the request starts collapsed. When it fits, nothing is stored
                // here and the check repeats on the next bind.
                Layout layout = viewHolder.descText.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                        expandStates.put(key, Boolean.FALSE);
                    }
                } else {
                    // Not laid out yet: tag the view with this key and wait for the first layout
                    // pass; the tag lets the callback notice that the view was reused for another
                    // request before it ran.
                    viewHolder.descText.setTag(key);
                    viewHolder.descText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            Layout layout = boundHolder.descText.getLayout();
                            // If the last visible line has characters hidden by ellipsis, the full
                            // text does not fit, so the toggle is needed and the state becomes
                            // FALSE.
                            if (layout.getEllipsisCount(layout.getLineCount() - 1)> 0) {
                                expandStates.put(key, Boolean.FALSE);
                                if (boundHolder.descText.getTag() instanceof String && key.equals(boundHolder.descText.getTag())) {
                                    boundHolder.viewAllText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // No truncation: null marks the description as fitting so it is
                                // never measured again.
                                expandStates.put(key, null);
                                boundHolder.viewAllText.setVisibility(View.GONE);
                            }
                            // The listener removes itself so it runs once per bind instead of on
                            // every later layout pass.
                            boundHolder.descText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }
            }
        } else {
            // A missing description also counts as fitting, with no toggle.
            expandStates.put(key, null);
        }

        // Cleared so a recycled row does not show the previous applicant's name while the profile
        // loads.
        viewHolder.nameText.setText("");
        viewHolder.actionText.setText(activity.getString(R.string.dt_im_join_group_list_item_apply_pre) + (request.baseConversation == null || request.baseConversation.title == null ? "" : request.baseConversation.title));
        // Only a non-empty description with a recorded TRUE or FALSE gets the toggle layouts;
        // absent or null state falls back to the plain summary with both toggles still hidden.
        if (!TextUtils.isEmpty(request.joinDescription) && expandStates.containsKey(key) && !(expandStates.containsKey(key) && expandStates.get(key) == null)) {
            if (ConvertVoUtil.convertBoolean(expandStates.get(key))) {
                viewHolder.allLayout.setVisibility(View.VISIBLE);
                viewHolder.viewUpText.setVisibility(View.VISIBLE);
                viewHolder.summaryLayout.setVisibility(View.GONE);
            } else {
                viewHolder.allLayout.setVisibility(View.GONE);
                viewHolder.summaryLayout.setVisibility(View.VISIBLE);
                viewHolder.viewAllText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.allLayout.setVisibility(View.GONE);
            viewHolder.summaryLayout.setVisibility(View.VISIBLE);
            viewHolder.descText.setText(TextUtils.isEmpty(request.joinDescription) ? "" : request.joinDescription);
        }
        // Applicant profile: stored for the accept message and shown in the row only if the holder
        // is still bound to this request; failures are ignored, leaving the name blank.
        ContactInterface.getInterfaceImpl().getUserProfile(Utils.longValue(request.applyId), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject obj) {
                if (obj != null) {
                    objects[0] = obj;
                    if (boundHolder.model == request) {
                        boundHolder.nameText.setText(ContactHelper.getAlias(obj));
                        boundHolder.avatar.setAvatar(obj.nick, obj.avatarMediaId, (AbsListView)parent);
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Object progress, int total) {
            }
        }, ApiEventListener.class, activity));
        // The inviter's profile is only needed for the accept message; unlike the applicant
        // lookup, a failure here shows an error toast.
        ContactInterface.getInterfaceImpl().getUserProfile(Utils.longValue(request.inviterId), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject obj) {
                if (obj != null) {
                    objects[1] = obj;
                }
            }

            @Override
            public void onException(String code, String reason) {
                AndTools.showErrorToast(code, reason);
            }

            @Override
            public void onProgress(Object progress, int total) {
            }
        }, ApiEventListener.class, activity));

        viewHolder.receiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps before both profiles have arrived are ignored without feedback.
                if (objects[0] == null || objects[1] == null) {
                    return;
                }
                Message message = buildJoinMessage(request, objects);
                IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, Message.CreatorType.SYSTEM);
                // The button is hidden while the audit runs so the same request is not submitted
                // again during the call.
                boundHolder.receiveButton.setVisibility(View.GONE);
                activity.showLoadingDialog();
                IMEngine.getIMService(ConversationService.class).auditJoinGroup(request.conversationId, Utils.longValue(request.applyId), message, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                    @Override
                    public void onException(String code, String reason) {
                        activity.dismissLoadingDialog();
                        AndTools.showErrorToast(code, reason);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        activity.dismissLoadingDialog();
                        // Marking status 1 locally makes the rebind show the received label
                        // without refetching the list.
                        request.status = 1;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onProgress(Void progress, int total) {
                    }
                }, Callback.class, activity));
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DDAppCompatAlertDialog.Builder dialogBuilder = new DDAppCompatAlertDialog.Builder(activity);
                dialogBuilder.setCancelable(true).setItems(R.array.join_group_request_long_click, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first menu item is handled: it deletes the request on the
                        // server and, on success, drops it from the list and refreshes.
                        if (which == 0) {
                            activity.showLoadingDialog();
                            IMEngine.getIMService(ConversationService.class).deleteJoinGroup(request.conversationId, Utils.longValue(request.applyId), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                                @Override
                                public void onException(String code, String reason) {
                                    activity.dismissLoadingDialog();
                                    AndTools.showErrorToast(code, reason);
                                }

                                @Override
                                public void onSuccess(Void result) {
                                    activity.dismissLoadingDialog();
                                    joinRequests.remove(request);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onProgress(Void progress, int total) {
                                }
                            }, Callback.class, activity));
                        }
                    }
                });
                dialogBuilder.show().setCanceledOnTouchOutside(true);
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                // Opens the applicant's profile page through the navigator, adding the applicant
                // id and the system-service source value as intent extras.
                navigator.from(activity).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("user_id", Utils.longValue(request.applyId));
                        intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.SYSTEM_SERVICE.getValue());
                        return intent;
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Builds the system text message announcing the new member from a string key chosen by the
     * request origin and a list of nicknames taken from objects. Returns null for null input,
     * fewer than two profiles, or an origin other than 0, 1, 2, 8 or 9. Origin 0 puts the
     * inviter's nick first; 1, 8 and 9 put the applicant's first; 2 passes the applicant's nick
     * alone.
     */
    private Message buildJoinMessage(FetchJoinGroupValidationModel model, UserProfileObject[] objects) {
        if (model == null || objects == null || objects.length < 2) {
            return null;
        }
        Message message = null;
        ArrayList<String> args = new ArrayList<>();
        switch (model.origin){
            case 0:
                args.add(objects[1].nick);
                args.add(objects[0].nick);
                message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(null, "im_add_member", args);
                break;
            case 1:
                args.add(objects[0].nick);
                args.add(objects[1].nick);
                message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(null, "lippi_add_group_member_by_qrcode", args);
                break;
            case 2:
                args.add(objects[0].nick);
                message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(null, "lippi_add_group_member_by_search", args);
                break;
            case 8:
                args.add(objects[0].nick);
                args.add(objects[1].nick);
                message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(null, "lippi_add_group_member_to_all_users_weixin", args);
                break;
            case 9:
                args.add(objects[0].nick);
                args.add(objects[1].nick);
                message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(null, "lippi_add_group_member_to_all_users_qq", args);
                break;
        }
        return message;
    }

    /**
     * Caches a row's views together with the model currently bound, so asynchronous callbacks can
     * check whether the row still shows their request.
     */
    private static class RequestViewHolder {
        FetchJoinGroupValidationModel model;
        AvatarImageView avatar;
        TextView nameText;
        TextView actionText;
        Button receiveButton;
        TextView receivedText;
        TextView descText;
        TextView viewAllText;
        RelativeLayout summaryLayout;
        RelativeLayout allLayout;
        TextView descAllText;
        TextView viewUpText;
    }

    /**
     * Combines applyId and createdAt, passed as strings with "_" to StringUtils.getAppendString,
     * so toggle state follows the request rather than its row position.
     */
    private String getRequestKey(FetchJoinGroupValidationModel model) {
        return StringUtils.getAppendString(String.valueOf(model.applyId), "_", String.valueOf(model.createdAt));
    }
}
