/*
 * Shows the detail page of a scheduled business conference and lets the signed-in user answer its
 * invitation. onCreate reads the extras, wires the views and three member grids, then creates the
 * presenter and asks it to load the detail. The presenter answers through showConfDetail,
 * showResult, onErrorMessage, closePage and the two restart callbacks. showConfDetail fills the
 * header, starts one profile fetch per non-empty uid list, and picks the bottom controls. Each
 * fetch fills a shared user list and refreshes its grid; showResult then moves the current user
 * between lists, and restarts pass all lists onward.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.adapters.TeleBusinessConfRecordGridAdapter;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.R;
import unnamed.TeleBusinessConfInfo;
import unnamed.TeleBusinessConfRecordContract;
import unnamed.TeleBusinessConfRecordPresenter;
import unnamed.TeleConfUtils;
import unnamed.TimeFormatUtils;

/**
 * Serves as the View side of the record contract: it holds no loading logic and only renders what
 * the presenter hands back, plus the member lists it builds from fetched profiles.
 */
public class TeleBusinessConfRecordDetailActivity extends DingtalkBaseActivity implements
        TeleBusinessConfRecordContract.View {

    /**
     * Tag passed to every AppLogger2 call here, together with the fixed "tele_conf" module string.
     */
    static final String LOG_TAG = TeleBusinessConfRecordDetailActivity.class.getSimpleName();

    /**
     * Organizer uid copied from the last detail shown; null until showConfDetail runs, and the
     * compere click does nothing while it is null or not positive.
     */
    private Long organizerUid;
    /**
     * Organizer identity built in showConfDetail from the contact profile lookup; appended last to
     * the member list that both restart paths hand to the control page.
     */
    private UserIdentityObject organizer;
    /**
     * Assigned only through setPresenter; this class never sets it directly, so it depends on the
     * presenter registering itself.
     */
    private TeleBusinessConfRecordContract.Presenter presenter;
    private View rejectButton;
    private View acceptButton;
    private Button restartButton;
    /**
     * Holds the accept and reject buttons; shown only when the conference has status 0 and the
     * current user is still in its unread uid list.
     */
    private View controlLayout;
    /**
     * Tip saying whether the current user accepted or rejected; shown in place of controlLayout
     * once an answer is known.
     */
    private TextView resultStatusText;
    /**
     * Outer bottom area; made visible for status 0 when the viewer is neither the organizer nor on
     * a video-extra conference, and for status 2 or 3.
     */
    private View bottomControlLayout;
    private TextView themeText;
    private TextView compereText;
    private TextView timeText;
    private TextView membersNumText;
    /**
     * Status badge: the ended image for status 2, the canceled image for status 3, hidden
     * otherwise or when TeleConfUtils says to hide it.
     */
    private ImageView statusTag;
    private TextView acceptedCountText;
    private UnFoldGridView acceptedGrid;
    /**
     * Each member section pairs an adapter with a list; the list stays null until its profile
     * fetch returns data, and moveCurrentUser creates it on demand.
     */
    TeleBusinessConfRecordGridAdapter acceptedAdapter;
    List<TeleBusinessConfUserObject> acceptedUsers;
    private TextView rejectedCountText;
    private UnFoldGridView rejectedGrid;
    TeleBusinessConfRecordGridAdapter rejectedAdapter;
    List<TeleBusinessConfUserObject> rejectedUsers;
    private TextView unreadCountText;
    private UnFoldGridView unreadGrid;
    TeleBusinessConfRecordGridAdapter unreadAdapter;
    List<TeleBusinessConfUserObject> unreadUsers;
    /**
     * Reservation id from the launching intent, passed unchanged to loadConfDetail; null when the
     * extra is absent.
     */
    private String reservationId;
    /**
     * Organization id from the intent, 0 when the extra is missing; forwarded only by
     * onRestartMicroConf.
     */
    private long orgId;
    /**
     * Bucket of the planned duration set in showConfDetail: -1 when negative, 0 under one hour, 1
     * for exactly one hour, 2 above one hour but below two, 3 for two hours or more. Forwarded
     * only by onRestartMicroConf.
     */
    private int durationType = 0;

    /**
     * Handler the profile callbacks post their grid refreshes to, so adapter and text updates run
     * on that handler's thread rather than the callback's.
     */
    Handler handler = MainHandler.getHandler();

    /**
     * Shared by the reject, accept, restart buttons and the compere text; dispatches purely on
     * view id, so any other view given this listener is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
            int id = v.getId();
            if (R.id.conf_reject == id) {
                presenter.reject();
            } else if (R.id.conf_accept == id) {
                presenter.accept();
            } else if (R.id.conf_compere == id) {
                // The profile page opens only for a known, positive organizer uid; before the
                // detail loads organizerUid is null and taps are dropped.
                if (organizerUid != null && organizerUid > 0L) {
                    if (organizerUid > 0L) {
                        AppLogger2.log("tele_conf", LOG_TAG, "Goto person page " + organizerUid);
                        ContactInterface.getInstance().showUserProfile(TeleBusinessConfRecordDetailActivity.this, organizerUid);
                    }
                }
            } else if (R.id.conf_restart == id) {
                presenter.restart();
            }
        }
    };
    /**
     * Defaults to APMT_CALL and is replaced by the "conf_type" extra when present; it decides
     * whether the response controls are skipped and is sent with a video restart.
     */
    private ApmtBaseObject.ApmtConfType confType = ApmtBaseObject.ApmtConfType.APMT_CALL;

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (TeleBusinessConfRecordContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teleconf_business_conference_detail);

        // Without an intent all three values keep their defaults: null reservation id, org id 0
        // and APMT_CALL.
        Intent intent = getIntent();
        if (intent != null) {
            reservationId = intent.getStringExtra("conf_reservation_id");
            orgId = intent.getLongExtra("org_id", 0L);
            // A missing extra yields null, which is replaced by APMT_CALL so later comparisons
            // against APMT_VIDEO_EXTRA never see null.
            confType = (ApmtBaseObject.ApmtConfType) intent.getSerializableExtra("conf_type");
            if (confType == null) {
                confType = ApmtBaseObject.ApmtConfType.APMT_CALL;
            }
        }

        // All three response buttons share clickListener, which routes the tap to the matching
        // presenter action.
        rejectButton = findViewById(R.id.conf_reject);
        rejectButton.setOnClickListener(clickListener);

        acceptButton = findViewById(R.id.conf_accept);
        acceptButton.setOnClickListener(clickListener);

        restartButton = (Button) findViewById(R.id.conf_restart);
        restartButton.setOnClickListener(clickListener);

        statusTag = (ImageView) findViewById(R.id.conf_status_tag);

        controlLayout = findViewById(R.id.conf_control);
        resultStatusText = (TextView) findViewById(R.id.conf_result_status);
        
        bottomControlLayout = findViewById(R.id.conf_bottom_control_layout);

        themeText = (TextView) findViewById(R.id.conf_theme);
        compereText = (TextView) findViewById(R.id.conf_compere);
        // The organizer name doubles as a link to the organizer's profile through the same
        // listener.
        compereText.setOnClickListener(clickListener);
        timeText = (TextView) findViewById(R.id.conf_time);
        membersNumText = (TextView) findViewById(R.id.conf_members_num);

        acceptedCountText = (TextView) findViewById(R.id.conf_members_accepted);
        acceptedGrid = (UnFoldGridView) findViewById(R.id.conf_members_accepted_grid);
        // Opens a tapped member's profile only when the entry wraps a UserProfileObject with a
        // positive uid; other entries, or taps before the adapter exists, are ignored.
        acceptedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (acceptedAdapter != null) {
                    TeleBusinessConfUserObject ui = (TeleBusinessConfUserObject) acceptedAdapter.getItem(arg2);
                    if (ui != null) {
                        if (ui.mUser != null) {
                            if (ui.mUser instanceof UserProfileObject) {
                                UserProfileObject userProfile = (UserProfileObject) ui.mUser;
                                if (userProfile.uid > 0L) {
                                    AppLogger2.log("tele_conf", LOG_TAG, "Goto person page "
                                            + userProfile.uid);
                                    ContactInterface.getInstance().showUserProfile(TeleBusinessConfRecordDetailActivity.this, userProfile.uid);
                                }
                            }
                        }
                    }
                }
            }
        });

        rejectedCountText = (TextView) findViewById(R.id.conf_members_rejected);
        rejectedGrid = (UnFoldGridView) findViewById(R.id.conf_members_rejected_grid);
        // Same rule as the accepted grid, applied to entries of the rejected adapter.
        rejectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (rejectedAdapter != null) {
                    TeleBusinessConfUserObject ui = (TeleBusinessConfUserObject) rejectedAdapter.getItem(arg2);
                    if (ui != null) {
                        if (ui.mUser != null) {
                            if (ui.mUser instanceof UserProfileObject) {
                                UserProfileObject userProfile = (UserProfileObject) ui.mUser;
                                if (userProfile.uid > 0L) {
                                    AppLogger2.log("tele_conf", LOG_TAG, "Goto person page "
                                            + userProfile.uid);
                                    ContactInterface.getInstance().showUserProfile(TeleBusinessConfRecordDetailActivity.this, userProfile.uid);
                                }
                            }
                        }
                    }
                }
            }
        });

        unreadCountText = (TextView) findViewById(R.id.conf_members_unread);
        unreadGrid = (UnFoldGridView) findViewById(R.id.conf_members_unread_grid);
        // Same rule again, applied to entries of the unread adapter.
        unreadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (unreadAdapter != null) {
                    TeleBusinessConfUserObject ui = (TeleBusinessConfUserObject) unreadAdapter.getItem(arg2);
                    if (ui != null) {
                        if (ui.mUser != null) {
                            if (ui.mUser instanceof UserProfileObject) {
                                UserProfileObject userProfile = (UserProfileObject) ui.mUser;
                                if (userProfile.uid > 0L) {
                                    AppLogger2.log("tele_conf", LOG_TAG, "Goto person page "
                                            + userProfile.uid);
                                    ContactInterface.getInstance().showUserProfile(TeleBusinessConfRecordDetailActivity.this, userProfile.uid);
                                }
                            }
                        }
                    }
                }
            }
        });

        mActionBar.setTitle(R.string.conf_txt_conference_detail_title);

        // Adapters start empty here and receive their lists later through the refresh methods,
        // once the profile fetches have returned.
        acceptedAdapter = new TeleBusinessConfRecordGridAdapter(this);
        acceptedGrid.setAdapter(acceptedAdapter);
        rejectedAdapter = new TeleBusinessConfRecordGridAdapter(this);
        rejectedGrid.setAdapter(rejectedAdapter);
        unreadAdapter = new TeleBusinessConfRecordGridAdapter(this);
        unreadGrid.setAdapter(unreadAdapter);

        // The new presenter is not stored from this expression; the field is filled only by
        // setPresenter, so the next line relies on the constructor having registered itself.
        new TeleBusinessConfRecordPresenter(this, this, confType);
        // Starts the load; the result comes back asynchronously through showConfDetail or
        // onErrorMessage.
        presenter.loadConfDetail(reservationId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves the signed-in user's entry from the unread list into the rejected or accepted list
     * after an answer. If unreadUsers is still null or holds no matching profile, for example when
     * the answer comes before the unread profiles have arrived, nothing moves.
     */
    private void moveCurrentUser(boolean isRejected) {
        TeleBusinessConfUserObject currentUser = null;
        if (unreadUsers != null) {
            for (TeleBusinessConfUserObject item : unreadUsers) {
                if (item != null && item.mUser instanceof UserProfileObject) {
                    final UserProfileObject profile = (UserProfileObject) item.mUser;
                    // The current uid is read fresh for each candidate and compared against the
                    // profile uid; the first match ends the search.
                    long currentUid = AppContextHolder.getInstance().getUserContext().getCurrentUid();
                    if (profile.uid == currentUid) {
                        currentUser = item;
                        break;
                    }
                }
            }
        }
        if (currentUser != null) {
            // After removal an emptied unread grid is hidden, while the refresh below still
            // rewrites its count, e.g. from 1 to 0.
            unreadUsers.remove(currentUser);
            if (unreadUsers.size() <= 0) {
                unreadGrid.setVisibility(View.GONE);
            }
            refreshUnreadMembers();

            if (isRejected) {
                if (rejectedUsers == null) {
                    // The target list may still be null when that section had no uids and its
                    // fetch never ran, so it is created on demand.
                    rejectedUsers = new ArrayList<TeleBusinessConfUserObject>();
                }
                rejectedUsers.add(currentUser);
                // Made visible because showConfDetail hides the grid for a section that started
                // empty.
                rejectedGrid.setVisibility(View.VISIBLE);
                refreshRejectedMembers();
            } else {
                if (acceptedUsers == null) {
                    acceptedUsers = new ArrayList<TeleBusinessConfUserObject>();
                }
                acceptedUsers.add(currentUser);
                acceptedGrid.setVisibility(View.VISIBLE);
                refreshAcceptedMembers();
            }
        }
    }

    /**
     * Pushes unreadUsers into its adapter and rewrites the section count from the list size. The
     * list must be non-null here; both callers fill or create it first.
     */
    final void refreshUnreadMembers() {
        if (unreadAdapter != null) {
            unreadAdapter.setList(unreadUsers);
        }
        if (unreadCountText != null) {
            String memInfoStr = getString(R.string.conf_txt_conference_members_count, String.valueOf(unreadUsers.size()));
            unreadCountText.setText(memInfoStr);
        }
    }

    /**
     * Same refresh for the accepted section; callers create or fill acceptedUsers before calling.
     */
    final void refreshAcceptedMembers() {
        if (acceptedAdapter != null) {
            acceptedAdapter.setList(acceptedUsers);
        }
        if (acceptedCountText != null) {
            String memInfoStr = getString(R.string.conf_txt_conference_members_count, String.valueOf(acceptedUsers.size()));
            acceptedCountText.setText(memInfoStr);
        }
    }

    /**
     * Same refresh for the rejected section; callers create or fill rejectedUsers before calling.
     */
    final void refreshRejectedMembers() {
        if (rejectedAdapter != null) {
            rejectedAdapter.setList(rejectedUsers);
        }
        if (rejectedCountText != null) {
            String memInfoStr = getString(R.string.conf_txt_conference_members_count, String.valueOf(rejectedUsers.size()));
            rejectedCountText.setText(memInfoStr);
        }
    }

    /**
     * Returns true when any non-null entry equals the signed-in user's uid; a null or empty list
     * gives false.
     */
    private static boolean containsCurrentUid(List<Long> list) {
        boolean b = false;
        if (list != null && list.size() != 0) {
            for (Long item : list) {
                if (item != null) {
                    if (item.longValue() == AppContextHolder.getInstance().getUserContext().getCurrentUid()) {
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }

    /**
     * Renders a loaded conference; a null detail leaves the page unchanged. Section counts are set
     * by the fetch callbacks, so they can arrive after this returns.
     */
    @Override
    public final void showConfDetail(TeleBusinessConfInfo detail) {
        if (detail != null) {
            // Stored so the compere click can open the organizer's profile later.
            organizerUid = detail.organizerUid;

            if (detail != null) {
                // When TeleConfUtils asks to hide status tags, the badge stays hidden whatever the
                // status.
                if (!TeleConfUtils.shouldHideStatusTag(this)) {
                    if (2 == detail.status) {
                        statusTag.setVisibility(View.VISIBLE);
                        statusTag.setImageResource(R.drawable.teleconf_business_status_ended_tag);
                    } else if (3 == detail.status) {
                        statusTag.setVisibility(View.VISIBLE);
                        statusTag.setImageResource(R.drawable.teleconf_business_status_canceled_tag);
                    } else {
                        statusTag.setVisibility(View.GONE);
                    }
                } else {
                    statusTag.setVisibility(View.GONE);
                }
            }

            if (detail != null) {
                // An empty or null theme falls back to a hint string built from the organizer
                // name.
                if (!TextUtils.isEmpty(detail.theme)) {
                    themeText.setText(detail.theme);
                } else {
                    themeText.setText(getString(R.string.conf_txt_conference_theme_input_hint, detail.organizerName));
                }
                compereText.setText(detail.organizerName);
                // Times are in seconds and scaled to milliseconds; e.g. startTime 1000 and
                // duration 1800 give 1,000,000 to 2,800,000 ms. A non-positive duration makes the
                // range start and end at the same instant.
                long startMillis = detail.startTime * 1000L;
                long endMillis = startMillis;
                if (detail.duration > 0) {
                    endMillis = (detail.startTime + detail.duration) * 1000L;
                }
                String timeStr = TimeFormatUtils.formatTimeRange(startMillis, endMillis, true);
                timeText.setText(timeStr);

                // Worked cases: 1800 gives hours 0, type 0; 3600 gives hours 1 with remainder 0,
                // type 1; 5400 gives hours 1 with remainder 1800, type 2; 7200 gives hours 2, type
                // 3.
                long durationInSeconds = detail.plannedDuration;
                if (durationInSeconds < 0) {
                    this.durationType = -1;
                } else {
                    long hours = durationInSeconds / 3600L;
                    long minutes = durationInSeconds % 3600L;

                    if (0L == hours) {
                        this.durationType = 0;
                    } else if (1L == hours) {
                        if (minutes > 0) {
                            this.durationType = 2;
                        } else {
                            this.durationType = 1;
                        }
                    } else if (2L <= hours) {
                        this.durationType = 3;
                    }
                }

                // Get the organizer profile
                if (organizerUid != null) {
                    // Builds the organizer identity from ContactInterface's getUserProfile result;
                    // done only when the detail carries an organizer uid.
                    organizer = UserIdentityObject.getUserIdentityObject(ContactInterface.getInstance().getUserProfile(
                            organizerUid.longValue()));
                }
            }

            // Running total of uids across the three sections, used for the overall member count
            // in Step 4.
            int itemLoadedCount = 0;

            // Step 1. Accepted person count
            if (detail != null) {
                // A non-empty accepted list shows its grid at once and fetches the profiles; the
                // grid fills when the callback arrives.
                if (detail.acceptedUids != null && detail.acceptedUids.size() > 0) {
                    itemLoadedCount += detail.acceptedUids.size();
                    acceptedGrid.setVisibility(View.VISIBLE);

                    AppLogger2.log("tele_conf", LOG_TAG, "Loading accepted members information");
                    DataCallback<List<UserProfileObject>> cb = (DataCallback<List<UserProfileObject>>) ((EventButler) Doraemon
                            .getArtifact("EVENTBUTLER"))
                            .newCallback(new DataCallback<List<UserProfileObject>>() {
                                @Override
                                public final void onProgress(Object data, int progress) {
                                }

                                @Override
                                public final void onDataReceived(List<UserProfileObject> data) {
                                    // Each delivery replaces the list's contents rather than
                                    // appending; null data is ignored and null profiles are
                                    // skipped, so the section count can be lower than the uid
                                    // count.
                                    if (data != null) {
                                        if (acceptedUsers == null) {
                                            acceptedUsers = new ArrayList<TeleBusinessConfUserObject>();
                                        } else {
                                            acceptedUsers.clear();
                                        }
                                        for (UserProfileObject item : data) {
                                            if (item != null) {
                                                TeleBusinessConfUserObject ui = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
                                                ui.mUser = item;
                                                acceptedUsers.add(ui);
                                            }
                                        }
                                        AppLogger2.log("tele_conf", LOG_TAG, "Accepted mems :" + acceptedUsers.size());
                                        // Posted through the handler instead of refreshing inline,
                                        // so the adapter and count update run on the handler's
                                        // thread.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshAcceptedMembers();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public final void onException(String code, String reason) {
                                }
                            }, DataCallback.class, this);
                    ContactInterface.getInstance().fetchUserProfiles(detail.acceptedUids, cb);
                }
                else {
                    // An empty or null accepted list hides the grid and shows a count of 0 without
                    // any fetch.
                    acceptedGrid.setVisibility(View.GONE);
                    if (acceptedCountText != null) {
                        String memInfoStr = getString(R.string.conf_txt_conference_members_count, "0");
                        acceptedCountText.setText(memInfoStr);
                    }
                }
            }

            // Step 2. Rejected person count
            if (detail != null) {
                // Rejected section follows the same pattern: show the grid, fetch profiles, and
                // rebuild rejectedUsers when they arrive.
                if (detail.rejectedUids != null && detail.rejectedUids.size() > 0) {
                    itemLoadedCount += detail.rejectedUids.size();
                    rejectedGrid.setVisibility(View.VISIBLE);

                    AppLogger2.log("tele_conf", LOG_TAG, "Loading rejected members information");
                    DataCallback<List<UserProfileObject>> cb = (DataCallback<List<UserProfileObject>>) ((EventButler) Doraemon
                            .getArtifact("EVENTBUTLER"))
                            .newCallback(new DataCallback<List<UserProfileObject>>() {
                                @Override
                                public final void onProgress(Object data, int progress) {
                                }

                                @Override
                                public final void onDataReceived(List<UserProfileObject> data) {
                                    // Rebuilds rejectedUsers from scratch; null data leaves the
                                    // previous list, and null profiles are skipped.
                                    if (data != null) {
                                        if (rejectedUsers == null) {
                                            rejectedUsers = new ArrayList<TeleBusinessConfUserObject>();
                                        } else {
                                            rejectedUsers.clear();
                                        }
                                        for (UserProfileObject item : data) {
                                            if (item != null) {
                                                TeleBusinessConfUserObject ui = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
                                                ui.mUser = item;
                                                rejectedUsers.add(ui);
                                            }
                                        }
                                        AppLogger2.log("tele_conf", LOG_TAG, "Rejected mems :" + rejectedUsers.size());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshRejectedMembers();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public final void onException(String code, String reason) {
                                }
                            }, DataCallback.class, this);
                    ContactInterface.getInstance().fetchUserProfiles(detail.rejectedUids, cb);
                }
                else {
                    // An empty rejected list hides its grid and shows 0.
                    rejectedGrid.setVisibility(View.GONE);
                    if (rejectedCountText != null) {
                        String memInfoStr = getString(R.string.conf_txt_conference_members_count, "0");
                        rejectedCountText.setText(memInfoStr);
                    }
                }
            }

            // Step 3. Init the unread
            if (detail != null) {
                // Unread section follows the same pattern; its list is also what moveCurrentUser
                // searches for the current user.
                if (detail.unreadUids != null && detail.unreadUids.size() > 0) {
                    itemLoadedCount += detail.unreadUids.size();
                    unreadGrid.setVisibility(View.VISIBLE);

                    AppLogger2.log("tele_conf", LOG_TAG, "Loading unreaded members information");
                    DataCallback<List<UserProfileObject>> cb = (DataCallback<List<UserProfileObject>>) ((EventButler) Doraemon
                            .getArtifact("EVENTBUTLER"))
                            .newCallback(new DataCallback<List<UserProfileObject>>() {
                                @Override
                                public final void onProgress(Object data, int progress) {
                                }

                                @Override
                                public final void onDataReceived(List<UserProfileObject> data) {
                                    // Rebuilds unreadUsers from scratch; null data leaves the
                                    // previous list, and null profiles are skipped.
                                    if (data != null) {
                                        if (unreadUsers == null) {
                                            unreadUsers = new ArrayList<TeleBusinessConfUserObject>();
                                        } else {
                                            unreadUsers.clear();
                                        }
                                        for (UserProfileObject item : data) {
                                            if (item != null) {
                                                TeleBusinessConfUserObject ui = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
                                                ui.mUser = item;
                                                unreadUsers.add(ui);
                                            }
                                        }
                                        AppLogger2.log("tele_conf", LOG_TAG, "Unread mems :" + unreadUsers.size());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshUnreadMembers();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public final void onException(String code, String reason) {
                                }
                            }, DataCallback.class, this);
                    ContactInterface.getInstance().fetchUserProfiles(detail.unreadUids, cb);
                }
                else {
                    // An empty unread list hides its grid and shows 0.
                    unreadGrid.setVisibility(View.GONE);
                    if (unreadCountText != null) {
                        String memInfoStr = getString(R.string.conf_txt_conference_members_count, "0");
                        unreadCountText.setText(memInfoStr);
                    }
                }
            }

            // Step 4. Members num
            String memInfoStr = getString(R.string.conf_txt_conference_members_count, String
                    .valueOf(itemLoadedCount));
            // Counts uids, not fetched profiles: 3 accepted, 1 rejected and 2 unread show 6 even
            // if some profiles later fail to load.
            membersNumText.setText(memInfoStr);

            // Step 5. Show the button or tip
            if (detail.status == 0) {
                // If organizer
                Long confOwnerId = detail.organizerUid;
                // True only when the organizer uid is present and equals the signed-in user; the
                // organizer does not answer its own invitation.
                boolean isContainsCurrentUid = false;
                if (confOwnerId == null) {
                    isContainsCurrentUid = false;
                } else if (confOwnerId.longValue() == AppContextHolder.getInstance().getUserContext().getCurrentUid()) {
                    isContainsCurrentUid = true;
                } else {
                    isContainsCurrentUid = false;
                }

                // Organizer or video extra conference: nothing to show here
                if (isContainsCurrentUid
                    || confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {

                } else {
                    // Need to check unread list fist
                    bottomControlLayout.setVisibility(View.VISIBLE);

                    // A user still in the unread uid list gets the accept and reject buttons;
                    // everyone else gets a tip instead.
                    boolean b = containsCurrentUid(detail.unreadUids);
                    if (b) {
                        controlLayout.setVisibility(View.VISIBLE);
                        resultStatusText.setVisibility(View.GONE);
                    } else {
                        controlLayout.setVisibility(View.GONE);
                        resultStatusText.setVisibility(View.VISIBLE);

                        // Anyone not in the unread or accepted lists is shown the rejected tip,
                        // including users in none of the three lists.
                        b = containsCurrentUid(detail.acceptedUids);
                        if (b) {
                            resultStatusText.setText(getString(R.string.conf_txt_conference_accepted_tip));
                        } else {
                            resultStatusText.setText(getString(R.string.conf_txt_conference_rejected_tip));
                        }
                    }
                    // Ends here so the ended or canceled block below is skipped; it could not
                    // match anyway since status is 0.
                    return;
                }
            }

            // Has ended or canceled
            if (2 == detail.status || 3 == detail.status) {
                // For ended or canceled conferences, the bottom layout is shown with the response
                // controls and result tip hidden. The restart button is shown only when ended.
                bottomControlLayout.setVisibility(View.VISIBLE);
                
                // Response controls and the tip are hidden for finished conferences; restart
                // appears only for status 2, never for status 3.
                controlLayout.setVisibility(View.GONE);
                resultStatusText.setVisibility(View.GONE);
                restartButton.setVisibility(2 == detail.status ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final boolean isLoadingDisabled() {
        // Always false, so the presenter's loading behavior is never disabled by this view.
        return false;
    }

    @Override
    public final void onErrorMessage(String errorCode, String errorMessage) {
        // Error text is handed to DisplayUtils as given; the page state is left untouched.
        DisplayUtils.showError(errorCode, errorMessage);
    }

    /**
     * Called by the presenter once an answer has gone through; replaces the buttons with the
     * matching tip and moves the current user's grid entry.
     */
    @Override
    public final void showResult(boolean isAccepted) {
        if (isAccepted) {
            controlLayout.setVisibility(View.GONE);
            resultStatusText.setVisibility(View.VISIBLE);
            resultStatusText.setText(getString(R.string.conf_txt_conference_accepted_tip));
            // false moves the user to the accepted list, true to the rejected list.
            moveCurrentUser(false);
        } else {
            controlLayout.setVisibility(View.GONE);
            resultStatusText.setVisibility(View.VISIBLE);
            resultStatusText.setText(getString(R.string.conf_txt_conference_rejected_tip));
            moveCurrentUser(true);
        }
    }

    @Override
    public final void closePage() {
        // Calls the base finish so the presenter can close the page.
        super.finish();
    }

    /**
     * Opens the control page to start a new video conference with the same members, then closes
     * this page. A null detail does nothing.
     */
    @Override
    public final void onRestartVideoConf(TeleBusinessConfInfo detail) {
        if (detail != null) {
            // Reports the click under the "videocall_restart_click" event name before navigating.
            CallbackFactory.getInstance().ctrlClicked("videocall_restart_click");
            Navigator navigator = (Navigator) Doraemon
                    .getArtifact("NAVIGATOR");
            // The rewriter adds the member list and mode to the navigation intent when the target
            // page is opened.
            navigator.from(TeleBusinessConfRecordDetailActivity.this).to(
                    "https://qr.meeting.example/businessConference/control.html",
                    new IntentRewriter() {
                        @Override
                        public final Intent onIntentRewrite(Intent intent) {
                            // Members are read from the lists at rewrite time, so anyone whose
                            // profile fetch has not returned is left out; entries are cast to
                            // UserProfileObject without a type check.
                            List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
                            if (acceptedUsers != null && acceptedUsers.size() > 0) {
                                for (TeleBusinessConfUserObject item : acceptedUsers) {
                                    if (item != null && item.mUser != null) {
                                        users.add(UserIdentityObject
                                                .getUserIdentityObject((UserProfileObject) item.mUser));
                                    }
                                }
                            }
                            if (rejectedUsers != null && rejectedUsers.size() > 0) {
                                for (TeleBusinessConfUserObject item : rejectedUsers) {
                                    if (item != null && item.mUser != null) {
                                        users.add(UserIdentityObject
                                                .getUserIdentityObject((UserProfileObject) item.mUser));
                                    }
                                }
                            }
                            if (unreadUsers != null && unreadUsers.size() > 0) {
                                for (TeleBusinessConfUserObject item : unreadUsers) {
                                    if (item != null && item.mUser != null) {
                                        users.add(UserIdentityObject
                                                .getUserIdentityObject((UserProfileObject) item.mUser));
                                    }
                                }
                            }
                            // The organizer goes last and is added as stored, without a null
                            // check.
                            users.add(organizer);
                            intent.putExtra(
                                    "conf_control_mode",
                                    0);
                            // The video variant sends the conference type and a create-title
                            // string; it does not send org id or duration.
                            intent.putExtra("conf_type", confType);
                            intent.putExtra("title", getString(R.string.conf_txt_video_conference_create_title));
                            intent.putParcelableArrayListExtra(
                                    "seleced_members",
                                    (ArrayList<UserIdentityObject>) users);
                            return intent;
                        }
                    });
            // Closes this page right after navigation is requested; the rewriter still reads the
            // member lists held by this instance.
            TeleBusinessConfRecordDetailActivity.this.finish();
        }
    }

    /**
     * Same member gathering as onRestartVideoConf for the micro meeting flow; reported under
     * "micromeeting_restart_click".
     */
    @Override
    public final void onRestartMicroConf(TeleBusinessConfInfo detail) {
        if (detail != null) {
            CallbackFactory.getInstance().ctrlClicked("micromeeting_restart_click");
            Navigator navigator = (Navigator) Doraemon
                    .getArtifact("NAVIGATOR");
            navigator.from(TeleBusinessConfRecordDetailActivity.this).to(
                    "https://qr.meeting.example/businessConference/control.html",
                    new IntentRewriter() {
                        @Override
                        public final Intent onIntentRewrite(Intent intent) {
                            // Built in the order accepted, rejected, unread, organizer; null
                            // entries and entries without a user are skipped, except the
                            // organizer.
                            List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
                            if (acceptedUsers != null && acceptedUsers.size() > 0) {
                                for (TeleBusinessConfUserObject item : acceptedUsers) {
                                    if (item != null && item.mUser != null) {
                                        users.add(UserIdentityObject
                                                .getUserIdentityObject((UserProfileObject) item.mUser));
                                    }
                                }
                            }
                            if (rejectedUsers != null && rejectedUsers.size() > 0) {
                                for (TeleBusinessConfUserObject item : rejectedUsers) {
                                    if (item != null && item.mUser != null) {
                                        users.add(UserIdentityObject
                                                .getUserIdentityObject((UserProfileObject) item.mUser));
                                    }
                                }
                            }
                            if (unreadUsers != null && unreadUsers.size() > 0) {
                                for (TeleBusinessConfUserObject item : unreadUsers) {
                                    if (item != null && item.mUser != null) {
                                        users.add(UserIdentityObject
                                                .getUserIdentityObject((UserProfileObject) item.mUser));
                                    }
                                }
                            }
                            users.add(organizer);
                            intent.putExtra(
                                    "conf_control_mode",
                                    0);
                            // The micro variant sends the org id from the intent and the duration
                            // bucket from showConfDetail instead of conf type and title.
                            intent.putExtra("org_id", orgId);
                            intent.putExtra("conf_duration_type", durationType);
                            intent.putParcelableArrayListExtra(
                                    "seleced_members",
                                    (ArrayList<UserIdentityObject>) users);
                            return intent;
                        }
                    });
            // Finishes this page once navigation has been requested, as in the video variant.
            TeleBusinessConfRecordDetailActivity.this.finish();
        }
    }
}
