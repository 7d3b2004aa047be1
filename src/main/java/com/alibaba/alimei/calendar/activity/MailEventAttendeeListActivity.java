/*
 * Lists a calendar event's organizer and attendees in one ListView, with string section headers,
 * for the event passed in the launching intent. onCreate builds attendeeItems as a header, the
 * organizer, a second header and then the attendees, and hands that list to AttendeeListAdapter.
 * It also asks the owner account's MailAdditionalApi for participant details of all distinct
 * emails. The result is copied into the adapter's map and kept in participantsMap for clicks.
 * Tapping an attendee opens either a participant list page or the contact's mail, depending on
 * that lookup. Scroll state is forwarded to the adapter, and onDestroy releases it.
 */
package com.alibaba.alimei.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.dingtalk.cmailbase.calendar.AttendeeObject;
import com.alibaba.dingtalk.cmailbase.calendar.EventDetailObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.AttachmentCache;
import unnamed.AttachmentUrlUtil;
import unnamed.AttendeeListAdapter;
import unnamed.FolderModelUtils;
import unnamed.IntentUtils;
import unnamed.OrgContactChecker;

public class MailEventAttendeeListActivity extends MailBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView attendeeListView;

    /**
     * Tag for the participant lookup logs; the early-exit logs in onCreate put the class name
     * inside the message instead.
     */
    String logTag2 = "MailEventAttendeeListActivity";

    AttendeeListAdapter adapter;

    /**
     * Kept apart from the adapter's own copy; onItemClick reads this one, and it stays null until
     * the lookup succeeds.
     */
    Map<String, MailParticipantsModel> participantsMap;

    /**
     * Mixed list: String entries are section titles and AttendeeObject entries are people, and
     * code that walks it tells them apart with instanceof.
     */
    private List<Object> attendeeItems = new ArrayList<>();

    private EventDetailObject eventDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.layout.activity_ding_mail_event_attendee_list);
        this.eventDetail = (EventDetailObject) IntentUtils.getExtra(this.getIntent(), "intent_key_event_detail");
        this.attendeeListView = (ListView) this.findViewById(AppResources.id.lv_attendee);
        this.attendeeListView.setOnItemClickListener(this);
        this.attendeeListView.setOnScrollListener(this);
        // A missing event finishes the activity after the layout is set and the listeners are
        // attached.
        if (this.eventDetail == null) {
            AppLogger.log("[MailEventAttendeeListActivity]eventDetailObject is null");
            this.finish();
        } else {
            List<AttendeeObject> attendeeObjectList = this.eventDetail.getAttendeeList();
            if (attendeeObjectList != null && !attendeeObjectList.isEmpty()) {
                this.attendeeItems.add(this.getString(AppResources.string.dt_ding_mail_event_attendee_list_title_organizer));
                // The organizer is not taken from the attendee list, so an AttendeeObject is built
                // from the event's organizer address and display name; attendees [a, b] yield
                // [organizer title, organizer, receiver title, a, b].
                AttendeeObject organizer = new AttendeeObject();
                organizer.setAttendeeEmail(this.eventDetail.getOrganizer());
                organizer.setAttendeeName(this.eventDetail.getDisplayName());
                this.attendeeItems.add(organizer);
                this.attendeeItems.add(this.getString(AppResources.string.dt_ding_mail_event_attendee_list_title_receiver));
                this.attendeeItems.addAll(attendeeObjectList);
                this.adapter = new AttendeeListAdapter(this, this.attendeeItems);
                this.attendeeListView.setAdapter(this.adapter);
                this.adapter.accountName = this.eventDetail.getOwerAccount();
                String currentAccount = this.eventDetail.getOwerAccount();
                // Without a valid owner account no lookup is made, participantsMap stays null, and
                // every click opens the contact's mail.
                if (AttachmentUrlUtil.isValid(currentAccount)) {
                    HashSet<String> attendeeEmails = new HashSet<>(this.attendeeItems.size());
                    Iterator<Object> iterator = this.attendeeItems.iterator();

                    // section titles are plain strings; every other item is an attendee
                    while(iterator.hasNext()) {
                        Object item = iterator.next();
                        if (!(item instanceof String)) {
                            AttendeeObject attendee = (AttendeeObject)item;
                            // The organizer's email is included, and an address that is both
                            // organizer and attendee is requested only once.
                            if (attendee != null && !attendeeEmails.contains(attendee.getAttendeeEmail())) {
                                attendeeEmails.add(attendee.getAttendeeEmail());
                            }
                        }
                    }

                    MailAdditionalApi additionalApi = AttachmentCache.getAdditionalApi(currentAccount);
                    if (additionalApi != null) {
                        additionalApi.getMailInfoByMail(new ArrayList(attendeeEmails), new ApiCallback<Map<String, MailParticipantsModel>>() {
                            @Override
                            public void onSuccess(Map<String, MailParticipantsModel> result) {
                                if (!MailEventAttendeeListActivity.this.isDestroyed()) {
                                    MailEventAttendeeListActivity.this.participantsMap = result;
                                    if (MailEventAttendeeListActivity.this.adapter != null) {
                                        AttendeeListAdapter adapter = MailEventAttendeeListActivity.this.adapter;
                                        // The adapter's map is cleared and refilled rather than
                                        // replaced, so a null or empty result leaves it empty;
                                        // notifyDataSetChanged then rebinds the rows.
                                        if (adapter.participantMap == null) {
                                            adapter.participantMap = new HashMap<>();
                                        }

                                        adapter.participantMap.clear();
                                        if (result != null && !result.isEmpty()) {
                                            adapter.participantMap.putAll(result);
                                        }

                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }

                            @Override
                            public void onException(AlimeiSdkException exception) {
                                // Failures are only logged, leaving participantsMap null so clicks
                                // open the contact's mail.
                                AppLogger.log(MailEventAttendeeListActivity.this.logTag2, exception);
                            }
                        });
                    } else {
                        AppLogger.log(MailEventAttendeeListActivity.this.logTag2, "getMailInfoByMail fail for obtain additionalApi is null");
                    }
                }
            } else {
                AppLogger.log("[MailEventAttendeeListActivity]attendeeObjectList is null or empty");
                this.finish();
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.adapter != null) {
            // Any non-idle state marks the adapter as scrolling; returning to idle calls
            // notifyDataSetChanged so the visible rows are rebound.
            this.adapter.scrolling = scrollState != 0;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (this.adapter != null) {
            // Section header strings fail the instanceof check and are ignored.
            Object item = this.adapter.getItem(index);
            if (item instanceof AttendeeObject) {
                AttendeeObject attendee = (AttendeeObject)item;
                MailParticipantsModel participantsModel = null;
                if (this.participantsMap != null) {
                    // The lookup is keyed by the exact attendee email, as sent in the request.
                    participantsModel = this.participantsMap.get(attendee.getAttendeeEmail());
                }

                // With no entry, because the lookup has not finished, failed, or lacks this email,
                // the contact's mail opens directly.
                if (participantsModel != null) {
                    boolean isSameOrg = OrgContactChecker.getInstance().isSameOrg(participantsModel.recipientAddress, this.eventDetail.getOwerAccount());
                    // address type 2 within the same organization opens the participant list page
                    if (isSameOrg && 2 == participantsModel.recipientAddressType) {
                        Bundle bundle = new Bundle();
                        bundle.putString("account_name", this.eventDetail.getOwerAccount());
                        bundle.putString("mail_address_list", participantsModel.recipientAddress);
                        bundle.putString("mail_name", participantsModel.recipientName);
                        this.openPage("/mail/maillist_participant.html", bundle);
                    } else {
                        // Attendees outside the owner's organization, or with any other address
                        // type, open mail with that contact.
                        FolderModelUtils.openContactMail(this, this.eventDetail.getOwerAccount(), attendee.getAttendeeEmail(), attendee.getDisplayName());
                    }
                } else {
                    FolderModelUtils.openContactMail(this, this.eventDetail.getOwerAccount(), attendee.getAttendeeEmail(), attendee.getDisplayName());
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released once and the field set to null, so later scroll or click
        // callbacks skip it.
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }

    }
}
