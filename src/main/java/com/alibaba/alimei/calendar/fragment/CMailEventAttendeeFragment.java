/*
 * Lists an event's attendees and opens a contact or mailing-list page when one is tapped.
 * newInstance stores the attendee list as a serializable argument, and onActivityCreated reads it
 * back into the adapter. A participant map keyed by email can arrive later through
 * setParticipantMap and rebinds the rows. Each row shows an avatar, a name colored by whether the
 * address is in the same organization as accountName, and the email. A tag is shown, and taps go
 * to the mailing-list page, only for same-organization entries whose address type is 2; the scroll
 * state is passed to avatar loading.
 */
package com.alibaba.alimei.calendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.mail.fragment.MailBaseFragment;
import com.alibaba.alimei.mail.widget.CMailAvatarImageView;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.dingtalk.cmailbase.calendar.AttendeeObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import unnamed.AppResources;
import unnamed.BaseChoiceAdapter;
import unnamed.ChoiceData;
import unnamed.ColorCompat;
import unnamed.FolderModelUtils;
import unnamed.LocalTagFilter;
import unnamed.OrgContactChecker;
import unnamed.ViewFinder;

public class CMailEventAttendeeFragment extends MailBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    private ListView listView;
    private AttendeeAdapter adapter;

    /**
     * Read from arguments in onActivityCreated; it stays null if no arguments were set.
     */
    private List<AttendeeObject> attendees;

    /**
     * Public and assigned from outside; used for organization checks and for the pages opened on
     * click.
     */
    public String accountName;
    // store display name and account info
    private Map<String, MailParticipantsModel> participantMap = null;
    /**
     * True while the list is moving; passed to loadAvatar for each bound row.
     */
    private boolean scrolling;

    public static CMailEventAttendeeFragment newInstance(List<AttendeeObject> attendeeList) {
        CMailEventAttendeeFragment fragment = new CMailEventAttendeeFragment();
        Bundle bundle = new Bundle();
        // The caller's list must really be serializable, since it is cast and stored in the
        // Bundle.
        bundle.putSerializable("attendees", (Serializable) attendeeList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return AppResources.LayoutRes.cmail_fragment_event_attendee;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast back to the list type stored by newInstance.
            attendees = (List<AttendeeObject>) bundle.getSerializable("attendees");
        }

        listView = (ListView) ViewFinder.find(getView(), AppResources.IdRes.list_view);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        adapter = new AttendeeAdapter(getActivity(),
                AppResources.LayoutRes.alm_cmail_fragment_mail_participant_item);
        // The adapter is filled before it is attached to the list view.
        adapter.setItems(attendees);

        listView.setAdapter(adapter);
    }

    /**
     * A map set before onActivityCreated is only stored; it is used when the adapter first binds
     * rows.
     */
    public final void setParticipantMap(Map<String,MailParticipantsModel> map) {
        participantMap = map;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            AttendeeObject attendee = (AttendeeObject)adapter.getItem(position);
            if (attendee != null) {
                MailParticipantsModel info = null;
                if (participantMap != null) {
                    // Attendees are matched by email; a missing entry falls through to the plain
                    // participant page.
                    info = participantMap.get(attendee.getAttendeeEmail());
                }

                if (info != null) {
                    boolean isSameOrg = OrgContactChecker.get().isSameOrg(info.recipientAddress, accountName);
                    // Both same organization and address type 2 are needed, the same rule bindView
                    // uses to show the tag.
                    if (isSameOrg && 2 == info.recipientAddressType) {//mlist
                        Bundle args = new Bundle();
                        args.putString("account_name", accountName);
                        args.putString("mail_address_list", info.recipientAddress);
                        args.putString("mail_name", info.recipientName);
                        openUrl("/mail/maillist_participant.html",args);
                    } else {
                        FolderModelUtils.openParticipant((MailBaseActivity) getActivity(), accountName, attendee.getAttendeeEmail(), attendee.getDisplayName());
                    }
                } else {
                    FolderModelUtils.openParticipant((MailBaseActivity) getActivity(), accountName, attendee.getAttendeeEmail(), attendee.getDisplayName());
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, rows are rebound so loadAvatar is called again with scrolling
        // false.
        scrolling = (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Binds one attendee row, reading the outer fragment's participantMap, accountName and
     * scrolling.
     */
    final class AttendeeAdapter extends BaseChoiceAdapter {

        public AttendeeAdapter(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        protected final void bindView(ChoiceData choiceData, Object object) {
            AttendeeObject attendee = (AttendeeObject) object;

            if (attendee != null && choiceData != null) {
                CMailAvatarImageView avatar = (CMailAvatarImageView) choiceData.find(AppResources.IdRes.avatar);
                TextView text1 = (TextView) choiceData.find(android.R.id.title);
                TextView text2 = (TextView) choiceData.find(android.R.id.text1);
                TextView text3 = (TextView) choiceData.find(android.R.id.text2);
                TextView tagText = (TextView) choiceData.find(android.R.id.icon);

                avatar.loadAvatar(attendee.getAttendeeEmail(), attendee.getDisplayName(), scrolling);

                // The title view is hidden for every row; the name goes in text1's neighbor
                // instead.
                text1.setVisibility(View.GONE);

                // The name color depends on this check: the content color for the same
                // organization, the warning color otherwise.
                boolean isSameOrg = OrgContactChecker.get().isSameOrg(attendee.getAttendeeEmail(), accountName);
                if (isSameOrg) {
                    text2.setTextColor(ColorCompat.getColor(choiceData.context,AppResources.ColorRes.ui_common_content_fg_color));
                } else {
                    text2.setTextColor(ColorCompat.getColor(choiceData.context, AppResources.ColorRes.ui_common_warming_bg_color));
                }

                MailParticipantsModel participantInfo = null;
                if (participantMap != null) {
                    participantInfo = participantMap.get(attendee.getAttendeeEmail());
                }

                String participantName = null;
                if (participantInfo != null) {
                    participantName = participantInfo.recipientName;
                    // The tag shows only for same-organization entries of address type 2, matching
                    // the click rule.
                    if (isSameOrg && 2 == participantInfo.recipientAddressType) {
                        tagText.setVisibility(View.VISIBLE);
                    } else {
                        tagText.setVisibility(View.GONE);
                    }
                } else {
                    // With no map entry, the name comes from LocalTagFilter applied to the email
                    // and display name, and the tag stays hidden.
                    participantName = LocalTagFilter.filter(attendee.getAttendeeEmail(), attendee.getDisplayName());
                    tagText.setVisibility(View.GONE);
                }
                text2.setText(participantName);
                // The third line always shows the raw attendee email.
                text3.setText(attendee.getAttendeeEmail());
            }
        }
    }
}
