/*
 * Lets the user send a red packet with the same amount for each chosen member of a conversation.
 * Two values drive the screen: the per-person amount typed into moneyInput and the selectedMembers
 * list. Whenever either changes, through the text watcher or the member-chooser broadcast, the
 * screen rebuilds the "amount x count" detail line and the send button label from amount times
 * count. updateSendButton enables sending only when both values are positive. Tapping send checks
 * the total against the 200000 cap and gives it to the presenter, which calls back sendRedPackets
 * to build the receiver uids and the message.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.views.RedpacketsCongsEdt;
import com.alibaba.android.dingtalk.redpackets.views.RedpacketsMoneyEdt;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds2;
import unnamed.SendRedPacketsContract;
import unnamed.SendRedPacketsPresenter;
import unnamed.StringUtils2;

/**
 * Acts as the view for SendRedPacketsContract. The presenter is only built in onCreateView, so it
 * exists only after the view has been created.
 */
public class SendOrientedRedPacketsFragment extends SendFragment implements SendRedPacketsContract.View {
    private TextView moneyDetail;
    /**
     * Holds the per-person amount, not the total: 5.00 with 3 members means a 15.00 packet.
     */
    RedpacketsMoneyEdt moneyInput;
    /**
     * Its size is the number of packets sent. It is filled from receivers in onCreateView and
     * replaced as a whole by each chooser broadcast.
     */
    List<UserIdentityObject> selectedMembers = new ArrayList<>();
    private SendRedPacketsContract.Presenter presenter;
    private RedpacketsCongsEdt congratsInput;
    private View membersRow;

    private TextView memberCount;
    private TextView countTips;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives any view recreation in
     * between.
     */
    private BroadcastReceiver selectionReceiver;

    @Override
    protected final int getLayoutId() {
        return ResourceIds2.layout.fragment_send_oriented;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Receives the members picked in the group member chooser
        selectionReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                String action = intent.getAction();
                // Stops after the fragment is destroyed, because the code below updates views and
                // calls getString and getActivity.
                if (isDestroyed()) {
                    return;
                }

                if ("com.workapp.choose.people.from.group.member".equals(action)) {
                    List<UserIdentityObject> identityObjects = intent.getParcelableArrayListExtra("choose_user_identities");
                    // The list is cleared first, so afterwards it matches exactly what the intent
                    // carried and keeps nothing from an earlier pick.
                    selectedMembers.clear();
                    selectedMembers.addAll(identityObjects);
                    updateSendButton();
                    countTips.setText(getString(ResourceIds2.string.redpackets_people_count_at, String.valueOf(selectedMembers.size())));
                    double total = moneyInput.getTextDouble();
                    // The detail line is only ever made visible here, never hidden again, even if
                    // the amount and member count later drop to zero.
                    if (selectedMembers.size() > 0 || total > 0) {
                        moneyDetail.setVisibility(View.VISIBLE);
                    }
                    DDStringBuilder detailBuilder = DDStringBuilderProxy.getDDStringBuilder();
                    // With 2.5 typed and 4 members, the detail shows "2.50" x 4 and the button
                    // shows a total of 10.00.
                    detailBuilder.append(getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", total)))
                            .append(" x ")
                            .append(selectedMembers.size())
                            .append(getString(ResourceIds2.string.redpackets_people_count));
                    moneyDetail.setText(detailBuilder.toString());
                    DDStringBuilder txtBuilder = DDStringBuilderProxy.getDDStringBuilder();
                    txtBuilder.append(getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", total * selectedMembers.size())))
                            .append(" ")
                            .append(getActivity().getString(ResourceIds2.string.redpackets_send_btn));
                    sendButton.setText(txtBuilder.toString());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.group.member");
        // The receiver uses the local broadcast helper for this context, so it is unregistered
        // through the same helper in onDestroy.
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(selectionReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Created before super.onCreateView, so the presenter already exists while the base view
        // is set up.
        presenter = new SendRedPacketsPresenter(this, getActivity());
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        membersRow = rootView.findViewById(ResourceIds2.id.rl_members);
        congratsInput = (RedpacketsCongsEdt) rootView.findViewById(ResourceIds2.id.edt_congratulations);
        countTips = (TextView) rootView.findViewById(ResourceIds2.id.count_tips);
        moneyInput = (RedpacketsMoneyEdt) rootView.findViewById(ResourceIds2.id.edt_redpackets_money);
        moneyDetail = (TextView) rootView.findViewById(ResourceIds2.id.money_detail);
        // Stays hidden until an amount or a member makes it visible.
        moneyDetail.setVisibility(View.GONE);
        sendButton = (Button) rootView.findViewById(ResourceIds2.id.send);
        // Nothing has been entered yet, so the label starts at 0.00. The text watcher and the
        // receiver overwrite it later.
        DDStringBuilder txtBuilder = DDStringBuilderProxy.getDDStringBuilder();
        txtBuilder.append(getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", 0d)))
                .append(" ")
                .append(getActivity().getString(ResourceIds2.string.redpackets_send_btn));
        sendButton.setText(txtBuilder.toString());
        moneyInput.requestFocusFromTouch();
        congratsInput.clearFocus();
        membersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                // Without a conversation there is no id to open the member page with, so the tap
                // is only logged.
                if (SendOrientedRedPacketsFragment.this.conversation == null) {
                    AppLogger2.log("red_packets", null, "Conversation is null");
                    return;
                }
                Bundle params = new Bundle();
                // Passes the current selection and a cap of 500 to the chooser, and allows the
                // current user to be picked.
                params.putInt("choose_mode", 0);
                params.putInt("count_limit", 500);
                params.putString("conversation_id", SendOrientedRedPacketsFragment.this.conversation.conversationId());
                params.putParcelableArrayList("seleced_members", (ArrayList) SendOrientedRedPacketsFragment.this.selectedMembers);
                params.putInt("count_limit_tips", ResourceIds2.string.redpackets_enterprise_limit);
                params.putBoolean("can_choose_current_user", true);
                IMInterface.getInstance().navToConversationMemberPage(SendOrientedRedPacketsFragment.this.getActivity(),
                        SendOrientedRedPacketsFragment.this.conversation.conversationId(), params);
            }
        });
        memberCount = (TextView) rootView.findViewById(ResourceIds2.id.member_count);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                updateSendButton();
                countTips.setText(getString(ResourceIds2.string.redpackets_people_count_at, String.valueOf(selectedMembers.size())));
                double total = moneyInput.getTextDouble();
                if (selectedMembers.size() > 0 || total > 0) {
                    moneyDetail.setVisibility(View.VISIBLE);
                }
                DDStringBuilder detailBuilder = DDStringBuilderProxy.getDDStringBuilder();
                detailBuilder.append(getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", total)))
                        .append(" x ")
                        .append(selectedMembers.size())
                        .append(getString(ResourceIds2.string.redpackets_people_count));
                moneyDetail.setText(detailBuilder.toString());
                DDStringBuilder txtBuilder = DDStringBuilderProxy.getDDStringBuilder();
                txtBuilder.append(getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", total * selectedMembers.size())))
                        .append(" ")
                        .append(getActivity().getString(ResourceIds2.string.redpackets_send_btn));
                sendButton.setText(txtBuilder.toString());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                double totalMoney;
                // An empty field counts as 0. The member count then decides the total.
                if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                    totalMoney = 0d;
                } else {
                    totalMoney = Double.parseDouble(moneyInput.getText().toString());
                }
                // The cap applies to the total, and the test is strict: 500 x 400 = 200000 passes,
                // while 500 x 401 = 200500 shows the toast.
                if (totalMoney * selectedMembers.size() > 200000) {
                    DisplayUtils.showToast(getString(ResourceIds2.string.redpackest_max_money));
                } else {
                    double total = totalMoney * selectedMembers.size();
                    presenter.onSendClick(total);
                }
            }
        });
        // Sets the first enabled state. With no amount, or no members yet, the button starts
        // disabled.
        updateSendButton();
        // Tapping anywhere on the money row focuses the amount field and opens the keyboard.
        rootView.findViewById(ResourceIds2.id.rl_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                moneyInput.requestFocusFromTouch();
                DisplayUtils.showSoftInput(getActivity(), moneyInput);
            }
        });
        if (!TextUtils.isEmpty(congratulations)) {
            congratsInput.setText(congratulations);
        }
        // Pre-selects the given receivers. If no profile is found the bean keeps only its uid,
        // which is all sendRedPackets reads.
        if (receivers != null) {
            for (Long uid : receivers) {
                UserIdentityObject bean = new UserIdentityObject();
                UserProfileObject user = ContactInterface.getInstance().getUserProfile(uid);
                if (user != null) {
                    UserIdentityObject.copyFromUserProfileObject(user, bean);
                }
                bean.uid = uid;
                selectedMembers.add(bean);
            }
        }
        // The text watcher is already attached, so setText recalculates the detail line and the
        // button label. The cursor is then moved to the end of the text.
        try {
            if (Double.compare(money, 0d) > 0) {
                moneyInput.setText(String.valueOf(money));
                moneyInput.setSelection(moneyInput.getText().length());
            }
        } catch (final Exception e) {
            AppLogger2.log("red_packets", null,
                    StringUtils2.concat(
                            new String[]{"set default money failed, error=", e.getMessage()}));
        }
        // Set again after the prefill, so the tip counts the members added from receivers.
        countTips.setText(getString(ResourceIds2.string.redpackets_people_count_at,
                String.valueOf(selectedMembers.size())));
        // For source type 1 the member row stops responding to taps, so the pre-filled members
        // cannot be changed.
        if (sourceType == 1) {
            membersRow.setClickable(false);
        }
        return rootView;
    }

    /**
     * Sending is allowed only when both the amount and the member count are positive. A zero
     * amount or an empty list disables the button.
     */
    final void updateSendButton() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (moneyInput.getTextDouble() > 0 && selectedMembers.size() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // The member count label is only filled when a conversation is present.
        if (conversation != null) {
            memberCount.setText(
                    getString(ResourceIds2.string.redpackets_conversation_member_count, String.valueOf(conversation.totalMembers())));
        }
        // The guide dialog is shown only on the first visit
        if (PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(), "first_send_enterprise_redpackets", true)) {
            // The flag is cleared before the dialog is built, so the guide shows at most once
            // however it is later closed.
            PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "first_send_enterprise_redpackets", false);
            final DDUpgradeDialog dialog = new DDUpgradeDialog(getActivity());
            List<Bundle> bundles = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putInt("resource", ResourceIds2.drawable.redpackets_dialog_guide);
            bundle.putString("title", getString(ResourceIds2.string.redpackets_oriented));
            bundle.putString("content", getString(ResourceIds2.string.dt_redenvelop_send_guide_message));
            bundles.add(bundle);
            dialog.setPages(bundles);
            dialog.buttonText = getString(ResourceIds2.string.redpackets_guide_i_know);
            dialog.buttonClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            };
            // Touching outside does not close the guide. Only its button closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        if (selectionReceiver != null) {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(selectionReceiver);
        }
    }

    @Override
    public final void sendRedPackets(int type, double payMoney) {
        ArrayList<Long> receiverList = new ArrayList<Long>();
        for (UserIdentityObject bean : selectedMembers) {
            receiverList.add(bean.uid);
        }
        String str = congratsInput.getText().toString();
        // A message that is empty or only spaces is replaced by the input's hint text.
        if (TextUtils.isEmpty(str.trim())) {
            str = congratsInput.getHint().toString();
        }
        AppLogger2.log("redpackets", null, "setSendBtnClick send redpackets.");
        // The amount goes out formatted to two decimals: 10 becomes "10.00".
        sendRedPacket(String.format("%.2f", payMoney), selectedMembers.size(), receiverList, 2, str, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Request code 1 returns from the balance selection
        if (1 == requestCode) {
            double totalMoney;
            if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                totalMoney = 0d;
            } else {
                totalMoney = Double.parseDouble(moneyInput.getText().toString());
            }
            AppLogger2.log("redpackets", "send",
                    StringUtils2.concat(new String[]{"Balance select totalMoney ", Double.toString(totalMoney)}));
            // A total above 200000 shows the limit toast. Above 200 sends directly with type 0. Anything
            // else goes to the presenter with the result code.
            if (totalMoney * selectedMembers.size() > 200000) {
                DisplayUtils.showToast(getString(ResourceIds2.string.redpackest_max_money));
            } else if (totalMoney > 200) {
                ArrayList<Long> receiverList = new ArrayList<Long>();
                for (UserIdentityObject bean : selectedMembers) {
                    receiverList.add(bean.uid);
                }
                String str = congratsInput.getText().toString();
                if (TextUtils.isEmpty(str.trim())) {
                    str = congratsInput.getHint().toString();
                }
                // Builds the same uid list and message as sendRedPackets, but passes the total and
                // type 0 straight to sendRedPacket without going through the presenter.
                sendRedPacket(
                        String.format("%.2f", totalMoney * selectedMembers.size()),
                        selectedMembers.size(),
                        receiverList,
                        2,
                        str,
                        0);
            } else {
                // For amounts of 200 or less, the presenter decides what to do with the result
                // code.
                presenter.onBalanceResult(resultCode);
            }
        }
    }
}
