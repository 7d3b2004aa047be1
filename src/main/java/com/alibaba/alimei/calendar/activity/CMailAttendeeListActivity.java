/*
 * Shows a calendar event's attendees in a four-tab pager grouped by response status, for the event
 * passed in the launching intent. onCreate reads the event and sorts the attendees into
 * attendeesByStatus by status code. It then builds tab titles with counts, attaches
 * AttendeeTabAdapter, and asks the owner account's MailAdditionalApi for participant details of
 * every distinct attendee email. The adapter creates one CMailEventAttendeeFragment per tab on
 * first request and caches it in the four fragment fields. The lookup callback pushes the
 * resulting map into whichever of those fragments already exist, while fragments created later
 * read participantsMap themselves. For non-organizers the tab strip is hidden, sliding is turned
 * off on the pager, and the first page lists every attendee instead of only those with status 0.
 */
package com.alibaba.alimei.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

import com.alibaba.alimei.calendar.fragment.CMailEventAttendeeFragment;
import com.alibaba.alimei.calendar.widget.CMailJKViewPager;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.dingtalk.cmailbase.calendar.AttendeeObject;
import com.alibaba.dingtalk.cmailbase.calendar.EventDetailObject;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.IntentUtils;
import unnamed.StringUtils2;

public class CMailAttendeeListActivity extends MailBaseActivity {

    private PagerSlidingTabStrip tabStrip;

    private CMailJKViewPager viewPager;

    private AttendeeTabAdapter tabAdapter;

    /**
     * Title resources in tab order; its length is what getCount returns, so tabTitles, the loop
     * bound of 4 in onCreate and the status array there must stay the same size as this array.
     */
    private static final int[] tabTitleResIds = {
            AppResources.string.dt_cmail_no_response,
            AppResources.string.dt_mail_event_accept,
            AppResources.string.dt_mail_event_tentative,
            AppResources.string.dt_mail_event_refuse
    };

    /**
     * Event read from the intent; onCreate finishes the activity when it is null, and the adapter
     * and isOrganizer read it afterwards.
     */
    private EventDetailObject eventDetail;

    /**
     * Cached page fragments, set by getItem on first creation or by instantiateItem when the
     * FragmentManager hands back an existing fragment; the lookup callback uses these fields to
     * deliver participantsMap once it arrives.
     */
    CMailEventAttendeeFragment allAttendeesFragment;

    CMailEventAttendeeFragment acceptedFragment;

    CMailEventAttendeeFragment tentativeFragment;

    CMailEventAttendeeFragment declinedFragment;

    /**
     * Null until the participant lookup succeeds, and it stays null when the owner account is
     * invalid or no API is available; fragments receive whatever value it holds at the moment they
     * are created or re-attached.
     */
    Map<String, MailParticipantsModel> participantsMap;

    /**
     * A status with no attendees has no key here, so get returns null and that tab's fragment is
     * created with a null list.
     */
    HashMap<Integer, List<AttendeeObject>> attendeesByStatus = new HashMap<>();

    /**
     * Filled once in onCreate; getPageTitle indexes it directly.
     */
    private String[] tabTitles = new String[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event is read before the layout is inflated, so a missing event finishes the
        // activity without building any views.
        this.eventDetail = (EventDetailObject) IntentUtils.getExtra(this.getIntent(), "intent_key_event_detail");
        boolean ret = this.eventDetail != null;
        if (!ret) {
            AppLogger.log("CMailAttendeeListActivity", "init mEventDetailObject fail, so return");
            this.finish();
        } else {
            this.setContentView(AppResources.layout.cmail_activity_attendee_list);
            this.tabStrip = (PagerSlidingTabStrip) this.findViewById(AppResources.id.indicator);
            this.viewPager = (CMailJKViewPager) this.findViewById(AppResources.id.view_pager);
            if (this.mActionBar != null) {
                this.mActionBar.setTitle(AppResources.string.dt_cmail_calendar_attendee_detail);
            }

            List<AttendeeObject> attendeeObjectList = this.eventDetail.getAttendeeList();
            // A null or empty attendee list also logs and finishes the activity.
            if (attendeeObjectList != null && !attendeeObjectList.isEmpty()) {
                // isOrganizer compares the aliases from MailInterface against the event organizer;
                // anyone else gets no tab strip and a pager with sliding turned off.
                if (!this.isOrganizer()) {
                    this.findViewById(AppResources.id.indicator).setVisibility(View.GONE);
                    this.viewPager.setSlideEnable(false);
                }

                // Collects each distinct attendee email once for the batched lookup below;
                // duplicate entries in the attendee list still land in the status buckets.
                HashSet<String> mailNames = new HashSet<>(attendeeObjectList.size());
                Iterator<AttendeeObject> iterator = attendeeObjectList.iterator();

                while(iterator.hasNext()) {
                    AttendeeObject attendee = iterator.next();
                    // Null entries are skipped entirely, so they appear in neither the email set
                    // nor any tab.
                    if (attendee != null) {
                        if (!mailNames.contains(attendee.getAttendeeEmail())) {
                            mailNames.add(attendee.getAttendeeEmail());
                        }

                        // Grouping example: attendees a, b, c with statuses 1, 0, 1 give {0: [b],
                        // 1: [a, c]}, and the original order is kept within each bucket.
                        int key = attendee.getAttendeeStatus();
                        List<AttendeeObject> attendeeList = this.attendeesByStatus.get(key);
                        if (attendeeList == null) {
                            attendeeList = new ArrayList<>();
                            this.attendeesByStatus.put(key, attendeeList);
                        }

                        attendeeList.add(attendee);
                    }
                }

                // attendee status shown on each tab: no response, accepted, tentative, refused
                int[] tabStatuses = new int[]{0, 1, 4, 2};

                // Each title gets its bucket size appended when it is nonzero: two accepted
                // attendees yield the accept title followed by (2), while an empty bucket keeps
                // the bare title.
                for(int i = 0; i < 4; ++i) {
                    List<AttendeeObject> statusList = this.attendeesByStatus.get(tabStatuses[i]);
                    int count = statusList == null ? 0 : statusList.size();
                    this.tabTitles[i] = count > 0 ? StringUtils2.join(this.getString(tabTitleResIds[i]), "(", String.valueOf(count), ")") : this.getString(tabTitleResIds[i]);
                }

                this.tabAdapter = new AttendeeTabAdapter(this.getSupportFragmentManager());
                this.viewPager.setAdapter(this.tabAdapter);
                this.tabStrip.setViewPager(this.viewPager);
                // With four pages and a limit of four, the pager keeps every page instantiated
                // instead of destroying distant ones.
                this.viewPager.setOffscreenPageLimit(4);
                String owerAccount = this.eventDetail.getOwerAccount();
                // The lookup runs only for a valid owner account; otherwise participantsMap stays
                // null and every fragment gets a null map.
                if (AttachmentUrlUtil.isValid(owerAccount)) {
                    MailAdditionalApi additionalApi = AttachmentCache.getAdditionalApi(owerAccount);
                    if (additionalApi != null) {
                        // Results arrive through the callback, possibly before or after some
                        // fragments exist, which is why both this callback and getItem pass
                        // participantsMap on.
                        additionalApi.getMailInfoByMail(new ArrayList(mailNames), new ApiCallback<Map<String, MailParticipantsModel>>() {
                            @Override
                            public void onSuccess(Map<String, MailParticipantsModel> result) {
                                // A destroyed activity ignores the result, so fragments of a
                                // finished screen are not updated.
                                if (!CMailAttendeeListActivity.this.isDestroyed()) {
                                    CMailAttendeeListActivity.this.participantsMap = result;
                                    if (CMailAttendeeListActivity.this.allAttendeesFragment != null) {
                                        CMailAttendeeListActivity.this.allAttendeesFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                                    }

                                    if (CMailAttendeeListActivity.this.acceptedFragment != null) {
                                        CMailAttendeeListActivity.this.acceptedFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                                    }

                                    if (CMailAttendeeListActivity.this.tentativeFragment != null) {
                                        CMailAttendeeListActivity.this.tentativeFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                                    }

                                    if (CMailAttendeeListActivity.this.declinedFragment != null) {
                                        CMailAttendeeListActivity.this.declinedFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                                    }
                                }

                            }

                            @Override
                            public void onException(AlimeiSdkException exception) {
                                // Failures are only logged; the fragments keep the null
                                // participant map they were given.
                                AppLogger.log("CMailAttendeeListActivity", exception);
                            }
                        });
                    } else {
                        AppLogger.log("CMailAttendeeListActivity", "getMailInfoByMail fail for obtain additionalApi is null");
                    }
                }
            } else {
                AppLogger.log("CMailAttendeeListActivity", "attendeeObjectList is null or empty");
                this.finish();
            }

        }
    }

    /**
     * Returns true when any non-null alias equals the organizer exactly, using case-sensitive
     * String.equals; it returns false for a null event or a null alias array.
     */
    public final boolean isOrganizer() {
        boolean ret = false;
        if (this.eventDetail == null) {
            return ret;
        } else {
            String[] addresses = MailInterface.getInstance().listAliases(false);
            if (addresses != null) {
                String[] accounts = addresses;
                int count = addresses.length;

                for(int index = 0; index < count; ++index) {
                    String addr = accounts[index];
                    if (addr != null && addr.equals(this.eventDetail.getOrganizer())) {
                        ret = true;
                        break;
                    }
                }
            }

            return ret;
        }
    }

    /**
     * Serves the four tab fragments and their titles. getItem builds each fragment once and stores
     * it in the activity. instantiateItem rebinds fragments the FragmentManager already holds, for
     * example after recreation, so that the cached fields and the participant map stay current.
     */
    final class AttendeeTabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {
        public AttendeeTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions map to statuses the same way as the status array in onCreate: 0 to status
            // 0 (or to all attendees), 1 to 1, 2 to 4 and 3 to 2; any other position returns null.
            if (position == 0) {
                if (CMailAttendeeListActivity.this.allAttendeesFragment == null) {
                    // only the organizer gets per-status tabs; everyone else sees all attendees here
                    if (!CMailAttendeeListActivity.this.isOrganizer()) {
                        CMailAttendeeListActivity.this.allAttendeesFragment = CMailEventAttendeeFragment.newInstance(flatAllAttendeesByStatus());
                    } else {
                        CMailAttendeeListActivity.this.allAttendeesFragment = CMailEventAttendeeFragment.newInstance(CMailAttendeeListActivity.this.attendeesByStatus.get(0));
                    }

                    CMailAttendeeListActivity.this.allAttendeesFragment.accountName = CMailAttendeeListActivity.this.eventDetail.getOwerAccount();
                    CMailAttendeeListActivity.this.allAttendeesFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                }

                fragment = CMailAttendeeListActivity.this.allAttendeesFragment;
            } else if (position == 1) {
                if (CMailAttendeeListActivity.this.acceptedFragment == null) {
                    CMailAttendeeListActivity.this.acceptedFragment = CMailEventAttendeeFragment.newInstance(CMailAttendeeListActivity.this.attendeesByStatus.get(1));
                    CMailAttendeeListActivity.this.acceptedFragment.accountName = CMailAttendeeListActivity.this.eventDetail.getOwerAccount();
                    CMailAttendeeListActivity.this.acceptedFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                }

                fragment = CMailAttendeeListActivity.this.acceptedFragment;
            } else if (position == 2) {
                if (CMailAttendeeListActivity.this.tentativeFragment == null) {
                    CMailAttendeeListActivity.this.tentativeFragment = CMailEventAttendeeFragment.newInstance(CMailAttendeeListActivity.this.attendeesByStatus.get(4));
                    CMailAttendeeListActivity.this.tentativeFragment.accountName = CMailAttendeeListActivity.this.eventDetail.getOwerAccount();
                    CMailAttendeeListActivity.this.tentativeFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                }

                fragment = CMailAttendeeListActivity.this.tentativeFragment;
            } else if (position == 3) {
                if (CMailAttendeeListActivity.this.declinedFragment == null) {
                    CMailAttendeeListActivity.this.declinedFragment = CMailEventAttendeeFragment.newInstance(CMailAttendeeListActivity.this.attendeesByStatus.get(2));
                    CMailAttendeeListActivity.this.declinedFragment.accountName = CMailAttendeeListActivity.this.eventDetail.getOwerAccount();
                    CMailAttendeeListActivity.this.declinedFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                }

                fragment = CMailAttendeeListActivity.this.declinedFragment;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds without calling
            // getItem, so the account name and current participantsMap are reapplied here and the
            // matching cache field is pointed at it.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CMailEventAttendeeFragment) {
                CMailEventAttendeeFragment attendeeFragment = (CMailEventAttendeeFragment) item;
                attendeeFragment.accountName = CMailAttendeeListActivity.this.eventDetail.getOwerAccount();
                attendeeFragment.setParticipantMap(CMailAttendeeListActivity.this.participantsMap);
                if (position == 0) {
                    CMailAttendeeListActivity.this.allAttendeesFragment = attendeeFragment;
                } else if (position == 1) {
                    CMailAttendeeListActivity.this.acceptedFragment = attendeeFragment;
                } else if (position == 2) {
                    CMailAttendeeListActivity.this.tentativeFragment = attendeeFragment;
                } else if (position == 3) {
                    CMailAttendeeListActivity.this.declinedFragment = attendeeFragment;
                }
            }

            return item;
        }
        /**
         * Concatenates every bucket in HashMap iteration order, so the result is grouped by status
         * rather than in the event's original attendee order; it is empty when no attendee was
         * bucketed.
         */
        private List<AttendeeObject> flatAllAttendeesByStatus() {
            List<AttendeeObject> list = new ArrayList<>();
            if (CMailAttendeeListActivity.this.attendeesByStatus != null) {
                List<AttendeeObject> statusList = null;

                for(Iterator<List<AttendeeObject>> iterator = CMailAttendeeListActivity.this.attendeesByStatus.values().iterator(); iterator.hasNext(); list.addAll(statusList)) {
                    statusList = iterator.next();
                }
            }

            return list;
        }

        @Override
        public final int getCount() {
            // Always four, one page per entry in tabTitleResIds.
            return CMailAttendeeListActivity.tabTitleResIds.length;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Indexes tabTitles directly, so position must stay within 0..3.
            return CMailAttendeeListActivity.this.tabTitles[position];
        }

    }
}
