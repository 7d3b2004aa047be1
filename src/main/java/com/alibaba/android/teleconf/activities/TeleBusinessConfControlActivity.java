/*
 * Runs the screen for either scheduling a new call or video conference (create mode, controlMode
 * 0) or viewing, editing and cancelling an existing reservation (manage mode, controlMode 1).
 * onCreate reads the intent extras, constructs a call or video presenter, wires every view and
 * registers a local broadcast receiver for member picks, then loadInitialData either seeds
 * defaults or asks the presenter to query the reservation, whose answer arrives in
 * showReservationInfo. Members are held as a self entry plus accepted, unread and rejected lists,
 * rebuilt into members whenever any of them changes. The original* fields snapshot the loaded
 * state so hasChanges can decide whether confirm or back needs a request or a prompt. Presenter
 * results come back through onCreateResult, onUpdateResult and onCancelResult, which broadcast an
 * action code and close the screen.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.adapters.TeleBusinessConfRecordGridAdapter;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateModel;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.CallReservationPresenter;
import unnamed.CallbackFactory;
import unnamed.ConfCreateRequest;
import unnamed.ConfUpdateRequest;
import unnamed.DataCallback;
import unnamed.DateFormatter;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.IntentUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.R;
import unnamed.ReservationCancelRequest;
import unnamed.ReservationContract;
import unnamed.ReservationInfo;
import unnamed.ReservationQueryRequest;
import unnamed.StringUtils2;
import unnamed.TeleConfigManager;
import unnamed.UserInfoManager;
import unnamed.ValueUtils;
import unnamed.VideoConfigManager;
import unnamed.VideoReservationPresenter;

/**
 * Acts as the view half of ReservationContract: the presenter drives loading and network calls and
 * reports back through the overridden callbacks below, while all form state lives in this
 * activity's fields.
 */
public class TeleBusinessConfControlActivity extends DingtalkBaseActivity implements ReservationContract.View {
	/**
	 * Log tag passed to AppLogger2 together with the "tele_conf" category on every log call in
	 * this class.
	 */
	static final String TAG = TeleBusinessConfControlActivity.class.getSimpleName();

    /**
     * Optional action bar title from the "title" extra; when empty, the default create title
     * string is shown instead.
     */
    private String titleExtra; // 标题

    // Action bar
    private View actionBarView;
    /**
     * Cancel-reservation button, inflated only in manage mode and shown through
     * onCreateOptionsMenu.
     */
    private Button actionButton;

	/**
	 * Theme input; confirm rejects blank text, and hasChanges compares its text against
	 * originalTheme.
	 */
	EditText themeEdit;
    Button confirmButton;

	/**
	 * Shows the "count/limit" text built by formatMemberCount.
	 */
	TextView membersCountView;

    // Reservation id
    String reservationId;

    // Control mode : 0 for create mode, 1 for manage mode
    int controlMode;

	/**
	 * Made visible while a create request is pending and hidden again in onCreateResult.
	 */
	View loadingView;

	// presenter
    ReservationContract.Presenter presenter;
    /**
     * Main-thread handler used to post refreshMembersView from the profile-fetch callbacks in
     * showReservationInfo.
     */
    Handler handler = MainHandler.getHandler();

	/**
	 * Backs the member grid; receives the members list through setList and an optional trailing
	 * add tile through addTail.
	 */
	TeleBusinessConfRecordGridAdapter membersAdapter;
	/**
	 * Defaults to 16 and is replaced in onCreate from the call or video config; it is the picker's
	 * count_limit, the counter's denominator and the threshold for showing the add tile.
	 */
	int memberLimit = 16;

	/**
	 * Falls back to APMT_CALL when the "conf_type" extra is missing.
	 */
	ApmtBaseObject.ApmtConfType confType; // conf type
    /**
     * Current user's profile; may arrive asynchronously from loadInitialData, and until then
     * confirm returns silently and addSelfToMembers adds nothing.
     */
    UserProfileObject currentUser;

	/**
	 * Preselected members from the intent in create mode, used once by loadInitialData.
	 */
	private List<UserIdentityObject> selectedMembers; // 带进来的人员列表
	/**
	 * Combined list shown in the grid; its first entry is the current user when currentUser was
	 * known at rebuild time.
	 */
	List<TeleBusinessConfUserObject> members; // 最终人员列表
	/**
	 * Manage-mode members shown with status 11; refilled from profile fetches or from the picker
	 * result.
	 */
	List<TeleBusinessConfUserObject> acceptedMembers; // 接受的人员列表
	/**
	 * Manage-mode members shown with status 12; their uids become refuseIds on update and are
	 * excluded from calleeIds.
	 */
	List<TeleBusinessConfUserObject> rejectedMembers; // 拒绝的人员列表
	/**
	 * Manage-mode members shown with status 10; a picked user not already accepted lands here.
	 */
	List<TeleBusinessConfUserObject> unreadMembers; // 未读的人员列表

    /**
     * Snapshot of the state at load time; hasChanges compares the live fields against these five
     * values.
     */
    private int originalTimeType;
    private long originalStartTime;
    private int originalDurationType;
    private boolean originalDing;
    private String originalTheme;

    // Duration type : 0 for 30 mins, 1 for 1 hour, 2 for 1.5 hours, 3 for 2 hours
    int durationType = -1;
    /**
     * In manage mode this is derived from the loaded start time; create mode always starts at 1.
     */
    int timeType = 0; // Time type : 0 for now, 1 for future
	/**
	 * Scratch calendar reset to startTime before each picker opens, so the dialogs start on the
	 * currently shown value.
	 */
	Calendar calendar = Calendar.getInstance(Locale.getDefault());
    /**
     * Start time in epoch milliseconds; divided by 1000 when copied into a request.
     */
    long startTime;
	/**
	 * Duration in seconds, set only by updateDuration; for example type 2 gives 90 * 60 = 5400.
	 */
	long duration;
	/**
	 * Whether the ding notice is requested; updateDingState forces it to false whenever timeType
	 * is 0.
	 */
	boolean enableDing = false;
	/**
	 * Chooses the "create" or "edit" type parameter logged when the ding toggle is switched on; in
	 * manage mode it is true only when the loaded reservation had ding off.
	 */
	boolean dingEditable;

	/**
	 * 101 when the tapped grid item is the trailing add tile, 100 otherwise; 101 always routes to
	 * the contact picker.
	 */
	int pickMode = 100;
	/**
	 * Set by the picker receiver in manage mode and reset by showReservationInfo; any true value
	 * makes hasChanges report a member change.
	 */
	boolean membersChanged;
	/**
	 * Accepted and unread list sizes recorded when the profile fetches finish; hasChanges treats a
	 * different current size as a member change.
	 */
	int acceptedCount;
	int unreadCount;

    /**
     * Organisation id from the "org_id" extra, defaulting to 0; only the call create request
     * carries it.
     */
    long orgId; //从上层页面传入的参数

    private TextView startDateView;
    private TextView startTimeView;
    private View confirmLayout;
    private View durationLayout;
    private View durationDesView;
    private View membersLayout;
    private View dingLayout;
    private TextView dingDesView;
    private ToggleButton dingToggle;

	/**
	 * True only when managing an existing video conference; every edit handler returns early on
	 * it, and the manage-mode layout hides the confirm area and disables the theme field for this
	 * case.
	 */
	final boolean isVideoConfLocked() {
		return controlMode == 1 && confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA;
	}

    /**
     * receiver for the members chosen in the contact pages
     */
    private BroadcastReceiver reservationReceiver;

    private View remindLayout;
    private TextView durationView;
    private View startDateLine;
    private UnFoldGridView gridView;

	/**
	 * Receives the presenter; the cast throws ClassCastException if the argument is not a
	 * ReservationContract.Presenter.
	 */
	@Override
	public void setPresenter(BasePresenter presenter) {
		this.presenter = (ReservationContract.Presenter) presenter;
	}

    /**
     * Order matters here: extras are read before the presenter and memberLimit are chosen, all
     * views and the adapter are bound before loadInitialData, and loadInitialData runs last
     * because it writes to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teleconf_business_conference_create_v3);

        Intent intent = getIntent();

        // When no intent is present, controlMode stays 0 and confType stays null, so neither
        // presenter branch below runs.
        if (null != intent)
        {
            controlMode = intent.getIntExtra("conf_control_mode", 0);
			confType = (ApmtBaseObject.ApmtConfType) intent.getSerializableExtra("conf_type");
            if (null == confType) {
                confType = ApmtBaseObject.ApmtConfType.APMT_CALL;
            }

            // Manage mode needs only the reservation id; create mode reads the default duration
            // type (0 when absent) and the preselected members stored under the key spelled
            // "seleced_members".
            if (1 == controlMode) {
                reservationId = intent.getStringExtra("conf_reservation_id");
            } else if (0 == controlMode) {
                durationType = intent.getIntExtra("conf_duration_type", 0);
                selectedMembers = intent.getParcelableArrayListExtra("seleced_members");
            }

            // 可选的标题
            titleExtra = intent.getStringExtra("title");
            orgId = intent.getLongExtra("org_id", 0);
        }

        // Picks the member limit and presenter for the two known types; for any other confType
        // neither branch runs, memberLimit stays 16 and no presenter is built.
        if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
			memberLimit = TeleConfigManager.getInstance().getMaxMemberCount();
			new CallReservationPresenter(this);
        }
        if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
			VideoConfigManager.getInstance();
			memberLimit = VideoConfigManager.getMaxMembers();
			new VideoReservationPresenter(this);
        }

        // Editions
        themeEdit = (EditText) this.findViewById(R.id.conf_theme);
        // Warns about the theme length without blocking input: the toast fires when an edit that
        // does not start at index 0 ends at or past index 22.
        themeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            // Example: typing one character at start 21 gives 21 + 1 = 22 and shows the toast,
	            // while pasting 30 characters into an empty field has start 0 and shows nothing.
	            if (start > 0 && (start + count >= 22)) {
		            DisplayUtils.showToast(R.string.conf_txt_conference_theme_length_limit_error);
	            }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 开始电话会议的日期视图
        startDateLine = findViewById(R.id.conf_start_date_blow_line);

        startDateView = (TextView)this.findViewById(R.id.conf_start_date);
        // Opens a date picker seeded from startTime; in a locked video conference the tap is only
        // logged.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            if (isVideoConfLocked()) {
		            AppLogger2.log("tele_conf", TAG, "Video conf can not be modified");
	                return;
	            }

                // open DatePickerDialog and choose the date
                if (null != calendar) {
                    calendar.setTimeInMillis(startTime);
                    DatePickerDialog dialog = new DatePickerDialog(TeleBusinessConfControlActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    // Applies the picked date to a copy first so a date in the
                                    // past can be rejected without touching calendar; the check
                                    // includes the time of day already in calendar, so today can
                                    // be rejected if that time has passed.
                                    Calendar temp = Calendar.getInstance(Locale.getDefault());
                                    temp.setTimeInMillis(calendar.getTimeInMillis());
                                    temp.set(Calendar.YEAR, year);
                                    temp.set(Calendar.MONTH, month);
                                    temp.set(Calendar.DAY_OF_MONTH, day);
                                    if (temp.getTimeInMillis() < System.currentTimeMillis()) {
                                        DisplayUtils.showToast(getString(R.string.conf_notification_invalid_date));
                                    } else {
                                        calendar.set(Calendar.YEAR, year);
                                        calendar.set(Calendar.MONTH, month);
                                        calendar.set(Calendar.DAY_OF_MONTH, day);
                                    }

                                    // Runs for both outcomes, so a rejected pick simply re-shows
                                    // the previous start time.
                                    startTime = calendar.getTimeInMillis();
                                    updateTimeViews();
                                }
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );

                    dialog.setCanceledOnTouchOutside(true); //设置外部点击后收回 set the picker to dismiss by touching outside
                    // Adjusts the dialog through DisplayUtils before showing it; the time picker
                    // below is shown without this step.
                    DisplayUtils.adjustDialog(dialog);
                    dialog.show();
                }
            }
        });

        // 开始电话会议的时间视图
        startTimeView = (TextView)this.findViewById(R.id.conf_start_time);
        // Opens a 24-hour time picker seeded from startTime, mirroring the date handler's locking
        // and validation.
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

	            if (isVideoConfLocked()) {
		            AppLogger2.log("tele_conf", TAG, "Video conf can not be modified");
		            return;
	            }

                // open TimePickerDialog and choose the time
                if (null != calendar) {

                    calendar.setTimeInMillis(startTime);
                    TimePickerDialog dialog = new TimePickerDialog(TeleBusinessConfControlActivity.this,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                    // Same copy-then-check pattern as the date picker: a time
                                    // earlier than now shows a toast and leaves calendar and
                                    // startTime unchanged.
                                    Calendar temp = Calendar.getInstance(Locale.getDefault());
                                    temp.setTimeInMillis(calendar.getTimeInMillis());
                                    temp.set(Calendar.HOUR_OF_DAY, hour);
                                    temp.set(Calendar.MINUTE, minute);

                                    if (temp.getTimeInMillis() < System.currentTimeMillis()) {
                                        DisplayUtils.showToast(getString(R.string.conf_notification_invalid_date));
                                    } else {
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        calendar.set(Calendar.MINUTE, minute);
                                    }

                                    startTime = calendar.getTimeInMillis();
                                    updateTimeViews();
                                }
                            },
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });

        // 电话会议时长的视图
        durationView = (TextView) findViewById(R.id.conf_duration);
        durationLayout = findViewById(R.id.conf_duration_layout);
        // Opens a single-choice list of the duration array with the current durationType
        // preselected.
        durationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

	            if (isVideoConfLocked()) {
		            AppLogger2.log("tele_conf", TAG, "Video conf can not be modified");
		            return;
	            }

                AppLogger2.log("tele_conf", TAG, "Select conference duration.");
                // create the choice list for duration selection
                DialogHelper.Builder builder = new DialogHelper.Builder(TeleBusinessConfControlActivity.this);
                builder.setTitle(R.string.conf_txt_conference_duration_title);
                builder.setSingleChoiceItems(R.array.conf_duration_type, durationType,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The chosen index becomes durationType, and
                                        // updateDuration maps it to seconds and label text.
                                        durationType = which;
                                        updateDuration(which);
                                        dialog.dismiss();
                                    }
                                });
                builder.createDialog(true).show();
            }
        });

        durationDesView = findViewById(R.id.conf_duration_des);

        // 讨论人的列表的网格
        gridView = (UnFoldGridView) this.findViewById(R.id.conf_members_grid);
        // Tapping any member tile opens either the contact picker or the selected-member list,
        // passing along who is already chosen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	            if (isVideoConfLocked()) {
		            AppLogger2.log("tele_conf", TAG, "Video conf can not be modified");
		            return;
	            }

                // The add tile has ShowType TailType; tapping it sets pickMode 101, which always
                // leads to the picker.
                TeleBusinessConfUserObject currItem = (TeleBusinessConfUserObject) membersAdapter.getItem(position);
                if (currItem != null && currItem.mShowType.ordinal() == TeleBusinessConfUserObject.ShowType.TailType.ordinal()) {
                    pickMode = 101;
                } else {
                    pickMode = 100;
                }

                // Go to member selection page
                List<UserIdentityObject> list = new ArrayList<>();
                // Create mode passes every member except the current user; manage mode passes
                // accepted and unread members only, so rejected members are not offered back to
                // the picker.
                if (0 == controlMode) {
                    if (null != members && members.size() > 0) {
                        for (TeleBusinessConfUserObject item : members) {
                            if (item != null && item.mUser != null) {
                                UserIdentityObject identity = (UserIdentityObject)item.mUser;
                                if (identity.uid != AppContextHolder.getInstance().getAccount().getCurrentUid()) {
                                    // Exclude myself
                                    list.add(identity);
                                }
                            }
                        }
                    }
                } else if (1 == controlMode) {
                    if (null != acceptedMembers && acceptedMembers.size() > 0) {
                        for (TeleBusinessConfUserObject item : acceptedMembers) {
                            if (item != null && item.mUser != null) {
                                list.add((UserIdentityObject)item.mUser);
                            }
                        }
                    }
                    if (null != unreadMembers && unreadMembers.size() > 0) {
                        for (TeleBusinessConfUserObject item : unreadMembers) {
                            if (item != null && item.mUser != null) {
                                list.add((UserIdentityObject)item.mUser);
                            }
                        }
                    }
                }

                // With nobody to show or the add tile tapped, the contact picker opens; otherwise
                // the selected-member page opens with the same list and limit, and both carry the
                // activity_identify value the receiver filters on.
                if (list.size() == 0 || 101 == pickMode) {
                    AppLogger2.log("tele_conf", TAG, "Goto add members page");

                    Bundle bundle = new Bundle();
                    bundle.putInt("choose_mode", 0);
                    bundle.putInt("count_limit", memberLimit);
                    bundle.putString("title", TeleBusinessConfControlActivity.this.getString(R.string.conf_txt_select_member_title));
                    bundle.putString("activity_identify", "BUSINESS_CONF_CREATE_ACTIVITY");

                    bundle.putInt("choose_people_action", 0);
                    bundle.putInt("count_limit_tips", R.string.conference_choose_limit);
                    bundle.putParcelableArrayList("seleced_members", (ArrayList<UserIdentityObject>) list);

                    bundle.putBoolean("hide_org_external", false);

                    // Fixed-line and smart-device options are added only when the config enables
                    // fixed lines or the conference is video.
                    if (TeleConfigManager.getInstance().isFixLineSupported()) {
                        bundle.putBoolean("intent_key_support_fix_line", true);
                    }

	                if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
		                bundle.putBoolean("show_smart_device", true);
	                }

                    // 讨论人列表页面
                    ContactInterface.getInstance().selectMembers(TeleBusinessConfControlActivity.this, bundle);

                } else {
                    AppLogger2.log("tele_conf", TAG, "Goto members manage page");

                    // Goto member list
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(TeleBusinessConfControlActivity.this)
                            .to("https://qr.app.example/businessConference/selected_member.html", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {

                                    // These extras let the selected-member page return its result
                                    // to this screen's receiver under the same identifier.
                                    intent.putParcelableArrayListExtra("seleced_members", (ArrayList<UserIdentityObject>) list);
	                                intent.putExtra("count_limit", memberLimit);
                                    intent.putExtra("activity_identify", "BUSINESS_CONF_CREATE_ACTIVITY");
                                    return intent;
                                }
                            });
                }
            }
        });

        membersCountView = (TextView)this.findViewById(R.id.conf_members_num);

        // Layout
        confirmLayout = findViewById(R.id.confirm_conf_layout);

        // 创建或修改按钮
        confirmButton = (Button) this.findViewById(R.id.confirm_conference);
        // Validates the form, then either sends an update for the existing reservation or builds a
        // create request for the current confType.
        confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isVideoConfLocked()) {
					AppLogger2.log("tele_conf", TAG, "Video conf can not be modified");
					return;
				}

				AppLogger2.log("tele_conf", TAG, "Click confirm button");
				Editable text = themeEdit.getText();
				// Rejects a null, empty or whitespace-only theme.
				if (null == text || TextUtils.isEmpty(text.toString()) || TextUtils.isEmpty(text.toString().trim())) {
					DisplayUtils.showToast(R.string.conf_txt_conference_theme_empty_error);
					return;
				}

				// members always holds the current user when one is known, so a size of 1 or less
				// means nobody else has been added.
				if (members == null || members.size() <= 1) {
					DisplayUtils.showToast(R.string.conf_txt_conference_members_empty_error);
					return;
				}

				if (1 == controlMode) {

					// Silently stops when the user profile or reservation id is missing.
					if (null == currentUser || TextUtils.isEmpty(reservationId) || members == null
							|| members.size() == 0) {
						return;
					}

					// With nothing different from the loaded snapshot the screen just closes, so
					// no update request is sent.
					if (!hasChanges()) {
						AppLogger2.log("tele_conf", TAG, "Conf " + reservationId + "NOT CHANGE");
						finish(); // Nothing changed
						return;
					}

					// Update reservation
					AppLogger2.log("tele_conf", TAG, "Update the conf reservation " + reservationId);
					ApmtConfUpdateModel updateModel = new ApmtConfUpdateModel();
					updateModel.callerId = currentUser.uid;

					// Every rejected member's uid is sent as a refuse id.
					updateModel.refuseIds = new ArrayList<>();
					if (rejectedMembers != null && rejectedMembers.size() > 0) {
						for (TeleBusinessConfUserObject ui: rejectedMembers) {
							if (ui != null && ui.mUser != null) {
								long uid = ((UserIdentityObject)ui.mUser).uid;
								updateModel.refuseIds.add(Long.valueOf(uid));
							}
						}
					}

					// Callees are all members except the current user and anyone still in
					// rejectedMembers; removeRejectedMember is called with false so it only checks
					// membership and leaves the list untouched.
					updateModel.calleeIds = new ArrayList<>();
					for (TeleBusinessConfUserObject item : members) {
						if (null == item || null == item.mUser) {
							continue;
						}
						UserIdentityObject identity = (UserIdentityObject) item.mUser;
						// Exclude myself and the rejected members.
						if (identity.uid != AppContextHolder.getInstance().getAccount().getCurrentUid()
								&& !removeRejectedMember(identity.uid, false)) {
							updateModel.calleeIds.add(Long.valueOf(identity.uid));
						}
					}

					updateModel.appointId = reservationId;
					// A "now" conference sends 0; otherwise milliseconds become seconds, for
					// example 1,700,000,000,000 becomes 1,700,000,000.
					updateModel.startTime = (timeType == 0 ? 0 : startTime) / 1000;
					updateModel.duration = duration;

					Editable edit = themeEdit.getText();
					updateModel.title = (edit != null ? edit.toString() : "");
					updateModel.enableDing = enableDing;

					if (null != presenter) {
						ConfUpdateRequest updateRequest = null;
						if (null != updateModel) {
							// The update request is tagged APMT_CALL in this branch whichever
							// confType the screen holds.
							updateRequest = new ConfUpdateRequest();
							updateRequest.apmtType = ApmtBaseObject.ApmtConfType.APMT_CALL;
							updateRequest.callerId = ValueUtils.safeValue(updateModel.callerId, 0L);
							// The id lists are copied only when non-empty; an empty list leaves
							// the request's field at its default.
							if (updateModel.calleeIds != null && !updateModel.calleeIds.isEmpty()) {
								updateRequest.calleeIds = new ArrayList<>();
								updateRequest.calleeIds.addAll(updateModel.calleeIds);
							}
							updateRequest.title = updateModel.title;
							updateRequest.startTime = ValueUtils.safeValue(updateModel.startTime, 0L);
							updateRequest.duration = ValueUtils.safeValue(updateModel.duration, 0L);
							updateRequest.appointId = updateModel.appointId;
							if (updateModel.refuseIds != null && !updateModel.refuseIds.isEmpty()) {
								updateRequest.refuseIds = new ArrayList<>();
								updateRequest.refuseIds.addAll(updateModel.refuseIds);
							}
							updateRequest.enableDing = updateModel.enableDing;
						}
						presenter.updateReservation(updateRequest);
					}

				} else {

					// Log for create
					if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
						// Records a click event for the create button, keyed by conference type.
						CallbackFactory.getInstance().ctrlClicked("meeting_appointment_ok_click");
					} else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
						CallbackFactory.getInstance().ctrlClicked("videocall_appointment_ok_click");
					}

					ConfCreateRequest request = null;
					// Creation also stops silently without a user profile or members.
					if (null == currentUser || members == null || members.size() == 0) {
						return;
					}

					if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
						// Create video conf
						VideoConferenceCreateModel model = new VideoConferenceCreateModel();

						// The video model uses fixed calltype and confType values of 1, and it
						// picks "start now" by comparing startTime with the clock rather than by
						// timeType, so a chosen time that has already passed is sent as 0.
						model.callerId = currentUser.uid;
						model.callerNick = currentUser.nick;
						model.calltype = 1;
						model.confType = 1;

						if (null != members) {
							model.calleeIds = new ArrayList<>();

							// Null entries are skipped and the current user is excluded by uid.
							for (TeleBusinessConfUserObject item : members) {
								if (null == item) {
									continue;
								}
								UserIdentityObject userObject = (UserIdentityObject)item.mUser;
								// Exclude myself
								if (userObject.uid != currentUser.uid) {
									model.calleeIds.add(Long.valueOf(userObject.uid));
								}
							}
						}
						// startTime == 0 means “立即开始”
						model.startime = ((startTime <= System.currentTimeMillis()) ? 0 : startTime) / 1000;
						// The caller is also set as the conference host.
						model.hostess = currentUser.uid;
						model.duration = duration;

						Editable text1 = themeEdit.getText();
						model.title = (text1 != null ? text1.toString().trim() : "");
						model.enableDing = enableDing;

						if (null != model) {
							// Copies the video model into the request, turning nullable fields
							// into defaults through ValueUtils.safeValue.
							request = new ConfCreateRequest();
							request.apmtType = ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA;
							request.callerId = ValueUtils.safeValue(model.callerId, 0L);
							request.callerNick = model.callerNick;
							if (model.calleeIds != null && !model.calleeIds.isEmpty()) {
								request.calleeIds = new ArrayList<>();
								request.calleeIds.addAll(model.calleeIds);
							}
							request.confType = ValueUtils.safeValue(model.confType, 0);
							request.title = model.title;
							request.hostess = model.hostess;
							request.startTime = ValueUtils.safeValue(model.startime, 0L);
							request.duration = ValueUtils.safeValue(model.duration, 0L);
							request.enableDing = ValueUtils.safeValue(model.enableDing, false);
							request.callType = ValueUtils.safeValue(model.calltype, 0);
						}
					} else if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
						// Create apmt conf
						ApmtConfCreateModel model = new ApmtConfCreateModel();

						// The call model keeps only positive uids other than the current user, and
						// unlike the video path it carries orgId and uses timeType to decide
						// "start now".
						model.callerId = currentUser.uid;
						model.callerNick = currentUser.nick;
						model.calleeIds = new ArrayList<>();
						for (TeleBusinessConfUserObject item : members) {
							if (null == item) {
								continue;
							}
							UserIdentityObject ui = (UserIdentityObject) item.mUser;
							// Exclude myself
							if (ui.uid > 0 && ui.uid != currentUser.uid) {
								model.calleeIds.add(Long.valueOf(ui.uid));
							}
						}

						model.startTime = ((timeType == 0) ? 0 : startTime) / 1000;
						model.duration = duration;
						Editable text1 = themeEdit.getText();
						model.title = (text1 != null ? text1.toString() : "");
						model.orgId = orgId;
						model.enableDing = enableDing;

						// Copies the call model into the request, again defaulting nullable values
						// through ValueUtils.safeValue.
						if (null != model) {
							request = new ConfCreateRequest();
							request.apmtType = ApmtBaseObject.ApmtConfType.APMT_CALL;
							request.callerId = ValueUtils.safeValue(model.callerId, 0L);
							request.callerNick = model.callerNick;
							if (model.calleeIds != null && !model.calleeIds.isEmpty()) {
								request.calleeIds = new ArrayList<>();
								request.calleeIds.addAll(model.calleeIds);
							}
							request.title = model.title;
							request.startTime = ValueUtils.safeValue(model.startTime, 0L);
							request.duration = ValueUtils.safeValue(model.duration, 0L);
							request.orgId = ValueUtils.safeValue(model.orgId, 0L);
							request.enableDing = ValueUtils.safeValue(model.enableDing, false);
						}
					}

					AppLogger2.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Create conf reservation ", confType.toString()}));

					// The button stays unclickable and the loading view visible until
					// onCreateResult, so repeated taps do not send a second create while one is
					// pending.
					if (null != confirmButton) {
						confirmButton.setClickable(false);
					}
					if (null != loadingView) {
						loadingView.setVisibility(View.VISIBLE);
					}
					if (null != presenter) {
						presenter.createReservation(request);
					}
				}
			}
		});

        membersLayout = findViewById(R.id.conf_create_members_layout);
		dingLayout = findViewById(R.id.conf_ding_layout);
		dingToggle = (ToggleButton) findViewById(R.id.conf_ding_notify);
		remindLayout = (RelativeLayout) findViewById(R.id.rl_conf_remind);
		// The remind row is hidden unconditionally when the screen opens.
		remindLayout.setVisibility(View.GONE);

        // For a future video conference being created, or a locked video conference, ding is kept
        // on: unchecking shows a warning whose button re-checks the toggle. Otherwise the flag
        // follows the toggle, and turning it on logs a click with type "create" when dingEditable
        // is true and "edit" when it is false.
        dingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	            if ((timeType == 1 && controlMode == 0 && confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA)
			            || isVideoConfLocked()) {
		            enableDing = true;

		            if (!isChecked) {
			            // Show warning dialog
			            DialogHelper.Builder builder = new DialogHelper.Builder(TeleBusinessConfControlActivity.this);
			            builder.setMessage(getString(R.string.dt_conference_video_ding_warning_tip));
			            builder.setPositiveButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int whichButton) {
					            dingToggle.setChecked(true);
				            }
			            });
			            builder.show();
		            }

	            } else {

		            if (isChecked) {
			            enableDing = true;

			            if (dingEditable) {
				            Map<String, String> params = new HashMap<>();
				            params.put("type", "create");
				            CallbackFactory.getInstance().ctrlClicked(null, "micromeeting_ding_remind_click", params);
			            } else {
				            Map<String, String> params = new HashMap<>();
				            params.put("type", "edit");
				            CallbackFactory.getInstance().ctrlClicked(null, "micromeeting_ding_remind_click", params);
			            }
		            } else {
			            enableDing = false;
		            }
	            }

	            // Re-syncs the toggle and the ding row with enableDing and timeType after every
	            // change.
	            updateDingState();
            }
        });

        dingDesView = (TextView)this.findViewById(R.id.conf_ding_des);

        loadingView = findViewById(R.id.conf_create_loading);

        // Create mode prefills the theme from a template containing the user's name; when that
        // text is longer than 22 characters the field stays empty with a shorter hint and
        // originalTheme becomes "".
        if (0 == controlMode) {
            confirmLayout.setVisibility(View.VISIBLE);

            originalTheme = getString(R.string.conf_txt_conference_theme_input_hint, UserInfoManager.getInstance().getCurrentUserName());
            themeEdit.setEnabled(true);
            if (themeEdit == null || originalTheme.length() > 22) {
                String hint = getString(R.string.conf_txt_conference_theme_input_hint_2);
                themeEdit.setHint(hint);
	            originalTheme = "";
            } else {
                themeEdit.setText(originalTheme);
                themeEdit.setSelection(originalTheme.length());
            }

            // Call conferences start with the toggle off and video conferences with it on, each
            // with its own description text; loadInitialData later sets enableDing and re-syncs
            // the toggle.
            if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
                // Update the ding notification
                dingToggle.setChecked(false);
                dingToggle.setEnabled(true);
	            durationDesView.setVisibility(View.VISIBLE);
                dingDesView.setVisibility(View.VISIBLE);
                dingDesView.setText(R.string.dt_conference_reservation_ding_sending_des);
            } else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
                dingToggle.setChecked(true);
                dingToggle.setEnabled(true);
	            durationDesView.setVisibility(View.GONE);
                dingDesView.setVisibility(View.VISIBLE);
                dingDesView.setText(R.string.dt_conference_reservation_video_ding_sending_des);
            }
        } else if (1 == controlMode) { // Manage mode

            // A locked video conference hides the confirm area and disables theme editing; other
            // managed reservations stay editable.
            if (isVideoConfLocked()) {
                confirmLayout.setVisibility(View.GONE);
                dingDesView.setText(R.string.dt_conference_reservation_video_ding_sending_des);
	            themeEdit.setEnabled(false);
            } else {
                // Layout
                confirmLayout.setVisibility(View.VISIBLE);
                dingDesView.setText(R.string.dt_conference_reservation_ding_sending_des);
	            themeEdit.setEnabled(true);
            }

	        durationDesView.setVisibility(View.VISIBLE);
            dingDesView.setVisibility(View.VISIBLE);

            // Init action bar view for cancel
            LayoutInflater inflater = LayoutInflater.from(TeleBusinessConfControlActivity.this);
            View v = inflater.inflate(R.layout.actbar_button, null);

            actionButton = (Button) v.findViewById(R.id.btn_ok);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
            actionButton.setBackgroundResource(R.color.uidic_global_color_transparent);
            actionButton.setTextColor(getResources().getColorStateList(R.color.txt_color_blue_bg_selector));
            actionButton.setText(R.string.conf_txt_conference_cancel_order);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger2.log("tele_conf", TAG, "Click cancel button");

                    if (1 == controlMode) {
                        AppLogger2.log("tele_conf", TAG, "Cancel the conference in manage page.");

                        // Cancel the conference
                        // Create builder
                        DialogHelper.Builder builder = new DialogHelper.Builder(TeleBusinessConfControlActivity.this);
                        builder.setMessage(getString(R.string.conf_txt_conference_cancel_reservation))
                                .setPositiveButton(R.string.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Cancelling needs a reservation id and a presenter;
                                                // the request carries the conference type and id.
                                                if (!TextUtils.isEmpty(reservationId) && null != presenter) {
	                                                ReservationCancelRequest cancelRequest = new ReservationCancelRequest();
	                                                cancelRequest.apmtType = confType;
	                                                cancelRequest.appointId = reservationId;
	                                                presenter.cancelReservation(cancelRequest);
                                                }
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Nothing to do
                                            }
                                        })
                                .show();
                    }
                }
            });

            actionBarView = v;
        }

        // The adapter must exist before loadInitialData, which pushes the initial members into it.
        membersAdapter = new TeleBusinessConfRecordGridAdapter(TeleBusinessConfControlActivity.this);
	    gridView.setAdapter(membersAdapter);

        // Update title
        if(!TextUtils.isEmpty(titleExtra)) {
        	// 外部提供标题
            mActionBar.setTitle(titleExtra);
        } else {
            mActionBar.setTitle(R.string.conf_txt_conference_create_title);
        }

	    // Whatever the mode branches set earlier, the ding description ends up hidden here.
	    dingDesView.setVisibility(View.GONE);

		// Register broadcast
		reservationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
					String idenfier = IntentUtils.getString(intent, "activity_identify");
					if ("BUSINESS_CONF_CREATE_ACTIVITY".equals(idenfier)) {
						List<UserIdentityObject> list = IntentUtils.getParcelableList(intent, "choose_user_identities");

						// Create mode rebuilds members as the current user followed by every
						// picked user with a positive uid other than the current user; an empty
						// pick leaves only the current user.
						if (controlMode == 0) {
							AppLogger2.log("tele_conf", TAG, "Manage members for create the conference.");
							// Refresh for create
							if (null != list && list.size() > 0) {
								if (null == members) {
									members = new ArrayList<>();
								} else {
									members.clear();
								}
								addSelfToMembers(false, false);
								for (UserIdentityObject item : list) {
									if (null != item && item.uid > 0 && item.uid != AppContextHolder.getInstance().getAccount().getCurrentUid()) {
										// Exclude myself
										TeleBusinessConfUserObject ctu = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
										ctu.mUser = item;
										members.add(ctu);
									}
								}
							} else {
								if (null != members) {
									members.clear();
								}
								addSelfToMembers(false, false);
							}

							// The add tile appears only below the limit, for example 15 members
							// with a limit of 16.
							if (null != membersAdapter) {
								membersAdapter.setList(members);
								if (members.size() < memberLimit) {
									// Show add button
									membersAdapter.addTail(null, true);
								}
							}

							// memNum stays -1 only when members is null, which formatMemberCount
							// renders as an empty string.
							if (null != membersCountView) {
								int memNum = -1;
								if (null != members) {
									memNum = members.size();
								}
								membersCountView.setText(formatMemberCount(memNum));
							}
						} else if (1 == controlMode) {
							AppLogger2.log("tele_conf", TAG, "Manage members for updating the conference");

							// Manage mode sorts each picked user: someone already accepted is
							// rebuilt with status 11, anyone else becomes unread with status 10
							// and, if they had rejected, is taken out of rejectedMembers. Users
							// missing from the pick drop out of the accepted and unread lists.
							List<TeleBusinessConfUserObject> tempList = new ArrayList<>();

							// refresh accepted lists
							if (null != list && list.size() > 0) {
								if (null == unreadMembers) {
									unreadMembers = new ArrayList<>();
								} else {
									unreadMembers.clear();
								}

								for (UserIdentityObject item : list) {
									if (null == item) {
										continue;
									}

									boolean accepted = false;
									if (acceptedMembers != null && acceptedMembers.size() != 0) {
										for (TeleBusinessConfUserObject member : acceptedMembers) {
											if (member != null && item.uid == ((UserIdentityObject)member.mUser).uid) {
												accepted = true;
												break;
											}
										}
									}
									if (accepted) {
										// Add to tempList
										tempList.add(createStatusTypeUser(11, item));
									} else {
										// 检查当前用户是否包含在拒绝列表内
										if (removeRejectedMember(item.uid, true)) {
		                                    AppLogger2.log("tele_conf", TAG, "Add the rejected user " + item.uid + "into the unread lists.");
		                                }
										unreadMembers.add(createStatusTypeUser(10, item));
									}
								}
							} else {
								// Clear accepted and unread lists
								if (null != unreadMembers) {
									unreadMembers.clear();
								}
								if (null != acceptedMembers) {
									acceptedMembers.clear();
								}
							}

							// Update accepted lists
							if (null != acceptedMembers) {
								acceptedMembers.clear();
							} else {
								acceptedMembers = new ArrayList<>();
							}

							acceptedMembers.addAll(tempList);

							// Forces hasChanges to report a member change even when the list sizes
							// match their baselines.
							membersChanged = true;

							int totalNum = 0;
							int unreadNum = 0;
							int acceptedNum = 0;
							// Combine members list
							if (members == null) {
								members = new ArrayList<>();
							} else {
								members.clear();
							}

							// Rebuilds members in the same order as refreshMembersView: current
							// user with the host label, then accepted, unread and rejected
							// members.
							addSelfToMembers(false, true);

							if (acceptedMembers != null && acceptedMembers.size() > 0) {
								members.addAll(acceptedMembers);
								acceptedNum = acceptedMembers.size();
							}

							if (unreadMembers != null && unreadMembers.size() > 0) {
								members.addAll(unreadMembers);
								unreadNum = unreadMembers.size();
							}

							if (rejectedMembers != null && rejectedMembers.size() > 0) {
								members.addAll(rejectedMembers);
							}

							AppLogger2.log("tele_conf", TAG, "Conf list :" + members.size());

							if (null != membersAdapter) {
								membersAdapter.setList(members);

								// The add-tile check counts the current user as 1 and ignores
								// rejected members: with limit 16, 10 accepted and 4 unread give
								// 15, so the tile is shown.
								if (!isVideoConfLocked() && acceptedNum + 1 + unreadNum < memberLimit) {
									// Show add button
									membersAdapter.addTail(null, true);
								}
							}

							// Update the counter
							totalNum = acceptedNum + 1 + unreadNum;
							membersCountView.setText(formatMemberCount(totalNum));
						}
					}
				}
			}
		};

		// Receives on the app-local broadcast channel only the action the contact pages send.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.workapp.choose.people.from.contact");
		LocalBroadcastHelper.getInstance(this).registerReceiver(reservationReceiver, filter);

		// Runs after the receiver is registered, so every view, the adapter and the receiver are
		// ready before data is loaded.
		loadInitialData();
    }

	/**
	 * Unregisters the receiver before the base teardown and drops the reference so it is not
	 * unregistered twice.
	 */
	@Override
	protected void onDestroy() {

		if (null != reservationReceiver) {
			LocalBroadcastHelper.getInstance(this).unregisterReceiver(reservationReceiver);
			reservationReceiver = null;
		}

		super.onDestroy();
	}

    /**
     * Shows the cancel-reservation button in the action bar in manage mode only.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (1 == controlMode && actionBarView != null) {

            MenuItem item_cancel = menu.add(Menu.NONE, 1, Menu.NONE, R.string.cancel);
            item_cancel.setActionView(actionBarView);
            item_cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home button goes through the same back handling as the hardware back key; the method
     * returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // Back button
            case android.R.id.home:
                AppLogger2.log("tele_conf", TAG, "Go back by click left-up button");
                handleBackPressed();
                break;
        }

        return false;
    }

    /**
     * Replaces the default back behaviour with handleBackPressed, which may prompt before closing.
     */
    @Override
    public void onBackPressed() {
        AppLogger2.log("tele_conf", TAG, "Go back by click back button");
        handleBackPressed();
    }

	/**
	 * Lets the presenter reach this activity as its host.
	 */
	@Override
	public final Activity getActivity() {
		return this;
	}

	/**
	 * Ignored once the activity is no longer alive; otherwise the button and loading view are
	 * restored, and on success the created id is read from the presenter, a create broadcast
	 * (1002) is sent, a toast is shown and the screen closes. On failure the form stays open for
	 * another try.
	 */
	@Override
	public final void onCreateResult(boolean result) {

		if (DisplayUtils.isActivityAlive(this)) {
			if (null != confirmButton) {
				confirmButton.setClickable(true);
			}
			if (null != loadingView) {
				loadingView.setVisibility(View.GONE);
			}

			if (result) {
				if (null != presenter) {
                    reservationId = presenter.getCreatedReservationId();
				}

				// Send broadcast for refresh
				sendReservationBroadcast(1002);

				//创建成功提示框
				DisplayUtils.showToast(R.string.dt_conference_reservation_created_success_toast);
				finish();
			}
		}
	}

    /**
     * On success sends an update broadcast (1001) and closes if still alive; a failed update
     * leaves the screen as it is.
     */
    @Override
    public final void onUpdateResult(boolean result) {
        if (result) {
            // Send broadcast for refresh
            sendReservationBroadcast(1001);

			if (DisplayUtils.isActivityAlive(this)) {
				finish();
			}
        }
    }

	/**
	 * On success sends a cancel broadcast (1003) and closes if still alive.
	 */
	@Override
	public final void onCancelResult(boolean result) {
        if(result) {
            // Send broadcast for cancel
            sendReservationBroadcast(1003);

	        if (DisplayUtils.isActivityAlive(this)) {
		        finish();
	        }
        }
    }

    /**
     * Fills the form from a queried reservation and snapshots each value into the original*
     * fields, then fetches profiles for the accepted, rejected and unread uid lists, each of which
     * refreshes the grid when it arrives.
     */
    @Override
    public final void showReservationInfo(ReservationInfo infoObject) {

        if (null != infoObject) {

            ReservationInfo info = infoObject;
            // Init theme
            if (null != info) {

                // Titles of 22 or more characters are not shown; the hint appears instead and
                // originalTheme becomes "".
                if (info != null && !TextUtils.isEmpty(info.title) && info.title.length() < 22) {
		            themeEdit.setText(info.title);
		            themeEdit.setSelection(info.title.length());
		            originalTheme = info.title;
                } else {
		            String hint = getString(R.string.conf_txt_conference_theme_input_hint_2);
		            themeEdit.setHint(hint);
		            originalTheme = "";
                }

	            // The reservation start is in seconds; a start already in the past is treated as
	            // "now" with startTime set to the current clock.
	            if (info.startTime * 1000L < System.currentTimeMillis()) {
		            timeType = 0; // Now
		            startTime = System.currentTimeMillis();
	            } else {
		            timeType = 1; // Future time
		            startTime = info.startTime * 1000L;
	            }

	            originalTimeType = timeType;
	            originalStartTime = startTime;

		        updateTimeViews();

                // Maps seconds to a duration index by whole hours: 1800 gives 0, 3600 gives 1,
                // 5400 gives hour 1 with 1800 left over and so 2, and 7200 or more gives 3.
                // Anything under an hour, such as 2700, gives 0, and a negative value leaves -1.
                long time = info.duration;
                int durationType = -1;
                if (time >= 0) {
                    long hour = time / 3600;
                    long minutes = time % 3600;
                    if (0 == hour) {
                        durationType = 0;
                    } else if (1 == hour) {
                        if (minutes > 0) {
                            durationType = 2;
                        } else {
                            durationType = 1;
                        }
                    } else if (2 <= hour) {
                        durationType = 3;
                    }
                }

                this.durationType = durationType;
	            updateDuration(durationType);
	            originalDurationType = durationType;

	            enableDing = info.enableDing;
	            originalDing = enableDing;

	            updateDingState();

				// Ding can be switched only when the reservation did not already have it on; once
				// on, the toggle is disabled.
				if (!enableDing) {
					dingToggle.setEnabled(true);
					dingEditable = true;
				} else {
					dingToggle.setEnabled(false);
					dingEditable = false;
				}
            }

	        // A fresh load has no pending member edits.
	        membersChanged = false;

	        if (info.acceptedUids != null && info.acceptedUids.size() > 0) {
		        // Replaces acceptedMembers with the fetched profiles as status 11, then on the
		        // main thread records acceptedCount as the baseline for hasChanges and rebuilds
		        // the grid. Fetch errors are ignored.
		        ContactInterface.getInstance().fetchUserProfiles(info.acceptedUids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
				        .newCallback(new DataCallback() {
					        @Override
					        public void onDataReceived(final Object __profileObjectList) {
						        List<UserProfileObject> list = (List<UserProfileObject>) __profileObjectList;

						        if (list != null) {
							        if (null == acceptedMembers) {
								        acceptedMembers = new ArrayList<>();
							        } else {
								        acceptedMembers.clear();
							        }

							        for (UserProfileObject p : list) {
								        if (p != null) {
									        UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(p);

									        TeleBusinessConfUserObject item = createStatusTypeUser(11, identity);
									        acceptedMembers.add(item);
								        }
							        }

							        AppLogger2.log("tele_conf", TAG, "Accept list: " + acceptedMembers.size());
							        handler.post(new Runnable() {
								        @Override
								        public void run() {
									        acceptedCount = acceptedMembers.size();
									        refreshMembersView();
								        }
							        });
						        }
					        }

					        @Override
					        public void onProgress(Object object, int current) {
					        }

					        @Override
					        public void onException(String code, String reason) {
					        }
				        }, DataCallback.class, TeleBusinessConfControlActivity.this));
	        }

	        // Rejected profiles become status 12 entries; unlike the other two fetches no count
	        // baseline is recorded.
	        if (info.rejectedUids != null && info.rejectedUids.size() > 0) {
		        ContactInterface.getInstance().fetchUserProfiles(info.rejectedUids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
				        .newCallback(new DataCallback() {
					        @Override
					        public void onDataReceived(final Object __profileObjectList) {
						        List<UserProfileObject> list = (List<UserProfileObject>) __profileObjectList;

						        if (list != null) {
							        if (null == rejectedMembers) {
								        rejectedMembers = new ArrayList<>();
							        } else {
								        rejectedMembers.clear();
							        }

							        for (UserProfileObject p : list) {
								        if (p != null) {
									        UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(p);

									        TeleBusinessConfUserObject item = createStatusTypeUser(12, identity);
									        rejectedMembers.add(item);
								        }
							        }

							        AppLogger2.log("tele_conf", TAG, "Reject list: " + rejectedMembers.size());
							        handler.post(new Runnable() {
								        @Override
								        public void run() {
									        refreshMembersView();
								        }
							        });
						        }
					        }

					        @Override
					        public void onProgress(Object object, int current) {
					        }

					        @Override
					        public void onException(String code, String reason) {
					        }
				        }, DataCallback.class, TeleBusinessConfControlActivity.this));
	        }

	        // Unread profiles become status 10 entries, and unreadCount is recorded as their
	        // baseline before the grid is rebuilt.
	        if (info.unreadUids != null && info.unreadUids.size() > 0) {
		        ContactInterface.getInstance().fetchUserProfiles(info.unreadUids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
				        .newCallback(new DataCallback() {
					        @Override
					        public void onDataReceived(final Object __profileObjectList) {
						        List<UserProfileObject> list = (List<UserProfileObject>) __profileObjectList;

						        if (list != null) {
							        if (null == unreadMembers) {
								        unreadMembers = new ArrayList<>();
							        } else {
								        unreadMembers.clear();
							        }

							        for (UserProfileObject p : list) {
								        if (p != null) {
									        UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(p);

									        TeleBusinessConfUserObject item = createStatusTypeUser(10, identity);
									        unreadMembers.add(item);
								        }
							        }

							        AppLogger2.log("tele_conf", TAG, "Unread list: " + unreadMembers.size());
							        handler.post(new Runnable() {
								        @Override
								        public void run() {
									        unreadCount = unreadMembers.size();
									        refreshMembersView();
								        }
							        });
						        }
					        }

					        @Override
					        public void onProgress(Object object, int current) {
					        }

					        @Override
					        public void onException(String code, String reason) {
					        }
				        }, DataCallback.class, TeleBusinessConfControlActivity.this));
	        }
        }
    }

	/**
	 * Load start and end are not shown on this screen; only the create flow uses loadingView.
	 */
	@Override
	public final void onLoadStart() {}

	@Override
	public final void onLoadEnd() {}

	/**
	 * Errors from the presenter and the profile fetch are shown through DisplayUtils.
	 */
	@Override
	public final void showError(String code, String reason) {
		DisplayUtils.showError(code, reason);
	}

	/**
	 * The presenter can check this before touching the views.
	 */
	@Override
	public final boolean isActive() {
		return DisplayUtils.isActivityAlive(this);
	}

    /**
     * Resolves the current user (from cache, or fetched asynchronously when absent) and then
     * either seeds create-mode defaults or asks the presenter to load the reservation in manage
     * mode.
     */
    private void loadInitialData() {

        if (null == currentUser) {
            // Init the current user data
            currentUser = UserInfoManager.getInstance().getCurrentUserProfile();
            // When the cached profile is missing it is fetched, and until it arrives any member
            // rebuild leaves the current user out of the list.
            if (null == currentUser) {
                long currentUid = AppContextHolder.getInstance().getAccount().getCurrentUid();
	            ContactInterface.getInstance().fetchUserProfile(currentUid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
			            .newCallback(new DataCallback() {
				            @Override
				            public void onDataReceived(Object obj) {
					            UserProfileObject p = (UserProfileObject) obj;
					            currentUser = p;
				            }

				            @Override
				            public void onProgress(Object object, int current) {
				            }

				            @Override
				            public void onException(String code, String reason) {
					            showError(code, reason);
				            }
			            }, DataCallback.class, TeleBusinessConfControlActivity.this));
            }
        }

        if (0 == controlMode) {

            // Init time
            timeType = 1;
            // Starts 15 minutes ahead: 15 * 60 * 1000 = 900,000 ms added to the clock.
            startTime = (System.currentTimeMillis() + 15 * 60 * 1000); // 15 minutes later by default

            if (-1 == durationType) {
                durationType = 0;
            }

            originalTimeType = timeType;
            originalStartTime = startTime;
            originalDurationType = durationType;

            // Both conference types start with ding on and editable; originalDing then records
            // this default.
            if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
	            enableDing = true;
	            dingEditable = true;
            } else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
	            enableDing = true;
	            dingEditable = true;
            }

			originalDing = enableDing;

            updateTimeViews();
            updateDuration(durationType);
            updateDingState();

            // Refresh members
            if (null == selectedMembers || selectedMembers.size() == 0) {
                // Add myself into the list
                addSelfToMembers(true, false);
            } else {

                if (null == members) {
                    members = new ArrayList<>();
                }
                addSelfToMembers(false, false);

                // Add to lists
                for (UserIdentityObject item : selectedMembers) {
                    if (null != item && item.uid > 0 && item.uid != AppContextHolder.getInstance().getAccount().getCurrentUid()) {
                        TeleBusinessConfUserObject ctu = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
                        ctu.mUser = item;
                        members.add(ctu);
                    }
                }

                if (null != membersAdapter) {
                    membersAdapter.setList(members);
                    if (members.size() < memberLimit) {
                        // Show add button
                        membersAdapter.addTail(null, true);
                    }
                }
            }

			// An empty counter is shown only when members is still null, for example when the
			// current user was unknown and nothing was preselected.
			int memNum = -1;
			if (null != members) {
				memNum = members.size();
	        }

	        membersCountView.setText(formatMemberCount(memNum));

        } else if (1 == controlMode) {

            // Manage mode loads the reservation through the presenter; the reply arrives in
            // showReservationInfo.
            if (!TextUtils.isEmpty(reservationId) && null != presenter) {
                ReservationQueryRequest request = new ReservationQueryRequest();
	            request.appointId = reservationId;
	            request.apmtType = confType;
                presenter.queryReservation(request);
            }
        }
    }

	/**
	 * Appends the current user without clearing the list first, so callers that rebuild members
	 * clear it beforehand; in manage mode the entry gets the host label, and needNotify also
	 * pushes the list to the adapter with the add tile when under the limit.
	 */
	private void addSelfToMembers(boolean needNotify, boolean isManage) {
		if (null != currentUser) {
			// Add yourself
			UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(currentUser);
			TeleBusinessConfUserObject ctu;
			if (isManage) {
				// Manage mode
				ctu = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalStatusType);
				ctu.mUserStatus = new TeleBusinessConfUserObject.StatusType();
				ctu.mUserStatus.statusName = getString(R.string.conf_txt_conference_compere_title);
				ctu.mUserStatus.showColor = getResources().getColor(R.color.color_6_3);
			} else {
				ctu = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
			}

			ctu.mUser = identity;

			if (members == null) {
				members = new ArrayList<>();
			}
			members.add(ctu);

			if (needNotify && null != membersAdapter) {
				membersAdapter.setList(members);
				if (members.size() < memberLimit) {
					// Show add button
					membersAdapter.addTail(null, true);
				}
			}
		}
	}

    /**
     * A "now" conference has no ding option: enableDing is forced off and the row hidden; the
     * toggle is then set to match enableDing.
     */
    final void updateDingState() {

        if (timeType == 0) {
            enableDing = false; // 默认
	        dingLayout.setVisibility(View.GONE);
        } else {
	        dingLayout.setVisibility(View.VISIBLE);
        }

	    if (enableDing) {
		    dingToggle.setChecked(true);
	    } else {
		    dingToggle.setChecked(false);
	    }
    }

    /**
     * "Now" shows only the start-now label on the date view; a future time shows the formatted
     * date and time views with their divider.
     */
    final void updateTimeViews() {

        if (timeType == 0) {

	        startTimeView.setVisibility(View.GONE);
            startDateLine.setVisibility(View.GONE);
            startDateView.setText(R.string.conf_txt_conference_start_now);
        } else {
	        startTimeView.setVisibility(View.VISIBLE);
            startDateView.setVisibility(View.VISIBLE);
            startDateLine.setVisibility(View.VISIBLE);

            String dateStr = DateFormatter.formatTime(startTime);
            startTimeView.setText(dateStr);
            dateStr = DateFormatter.formatDate(startTime);
            startDateView.setText(dateStr);
        }
    }

    /**
     * Builds "members/limit", for example 3 with a limit of 16 gives "3/16"; a negative count
     * gives "".
     */
    private String formatMemberCount(int memNum) {

        String counter;

        if (memNum < 0) {
            counter = "";
        } else {
            DDStringBuilder sb = new DDStringBuilder("");
            sb.append(memNum);
            sb.append("/");
            sb.append(memberLimit);

            counter = sb.toString();
        }
        return counter;
    }

    /**
     * Maps a duration index to seconds and label text; negative types are ignored, and a type
     * above 3 sets duration to 0 and leaves the label unchanged.
     */
    final void updateDuration(int type) {

        if (0 <= type && null != durationView) {

            duration = 0;

            switch (type) {
                case 0:
                    durationView.setText(R.string.conf_txt_conference_duration_half_hour);
                    duration = 30L * 60L;
                    break;
                case 1:
                    durationView.setText(R.string.conf_txt_conference_duration_one_hour);
                    duration = 60L * 60L;
                    break;
                case 2:
                    durationView.setText(R.string.conf_txt_conference_duration_one_half_hour);
                    duration = 90L * 60L;
                    break;
                case 3:
                    durationView.setText(R.string.conf_txt_conference_duration_two_hour);
                    duration = 120L * 60L;
                    break;
            }
        }
    }

    /**
     * Asks before leaving, with different wording for create and manage mode; only the confirm
     * button closes the screen.
     */
    private void showCancelDialog() {

        DialogHelper.Builder builder = new DialogHelper.Builder(TeleBusinessConfControlActivity.this);
        String tip;

        if (0 == controlMode) {
            tip = getString(R.string.conf_txt_conference_cancel_create_tip);
        } else {
            tip = getString(R.string.conf_txt_conference_cancel_manage_tip);
        }

        builder.setMessage(tip)
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing to do
                            }
                        })
                .show();
    }

    /**
     * Notifies listeners on the local broadcast channel with the reservation id when known, the
     * conference type and an action code: 1001 update, 1002 create, 1003 cancel.
     */
    private void sendReservationBroadcast(int action) {

        Intent intent = new Intent("com.workapp.teleconf.control.reservation");
        if (!TextUtils.isEmpty(reservationId)) {
            intent.putExtra("conf_reservation_id", reservationId);
        }
	    intent.putExtra("conf_type", confType);
        intent.putExtra("conf_reservation_action", action);
        LocalBroadcastHelper.getInstance(TeleBusinessConfControlActivity.this).sendBroadcast(intent);
    }

    /**
     * Create mode always asks before leaving; manage mode asks only when hasChanges reports an
     * edit and otherwise closes at once.
     */
    private void handleBackPressed() {

        if (0 == controlMode) {
            showCancelDialog();
        } else if (1 == controlMode && hasChanges()) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    // status : 10 for no response, 11 for accepted, 12 for rejected
    private TeleBusinessConfUserObject createStatusTypeUser(int status, UserIdentityObject object) {
        // A null identity yields null; a status other than 10, 11 or 12 leaves the status name and
        // color unset.
        if (null == object) {
            return null;
        }

        TeleBusinessConfUserObject item = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalStatusType);
        item.mUser = object;
        item.mUserStatus = new TeleBusinessConfUserObject.StatusType();
        switch (status) {
            case 10:
                item.mUserStatus.statusName = getResources().getString(R.string.conf_txt_conference_no_response_tip);
                item.mUserStatus.showColor = getResources().getColor(R.color.color_6_3);
                break;
            case 11:
                item.mUserStatus.statusName = getResources().getString(R.string.conf_txt_conference_accepted_tip);
                item.mUserStatus.showColor = getResources().getColor(R.color.conf_quota_bg_color);
                break;
            case 12:
                item.mUserStatus.statusName = getResources().getString(R.string.conf_txt_conference_rejected_tip);
                item.mUserStatus.showColor = getResources().getColor(R.color.C3);
                break;
            default:
                break;
        }

        return item;
    }

	/**
	 * Compares the live form with the original* snapshot and the member baselines; any one
	 * difference counts as a change.
	 */
	final boolean hasChanges() {

		boolean hasChanged = false;
		boolean themeChanged = false;
		boolean timeChanged = false;
		boolean durationChanged = false;
		boolean memberChanged = false;
		boolean dingChanged = false;

		if (null != themeEdit) {
			String text = "";
			Editable edit = themeEdit.getText();
			if (edit != null) {
				text = edit.toString();
			}

            // The theme text is compared without trimming, so added spaces count as a change.
            if (!TextUtils.equals(text, originalTheme)) {
                themeChanged = true;
            }
		}

        // When both the current and the original state are "now", a different startTime is not
        // counted.
        if (timeType != originalTimeType) {
            timeChanged = true;
		} else if (1 == timeType) {
            if (startTime != originalStartTime) {
                timeChanged = true;
            }
		}

        if (durationType != originalDurationType) {
            durationChanged = true;
        }

        // In create mode any member besides the current user counts as a change; in manage mode it
        // is a size that differs from its baseline or a pick made through the receiver.
        if (0 == controlMode) {
            if (null != members && members.size() > 1) {
                memberChanged = true;
            }
        } else if (1 == controlMode) {
            if ((null != unreadMembers && unreadMembers.size() != unreadCount) ||
                    (null != acceptedMembers && acceptedMembers.size() != acceptedCount) || membersChanged) {
                memberChanged = true;
            }
        }
	    // True when exactly one of enableDing and originalDing is set.
	    if (enableDing && !originalDing || !enableDing && originalDing) {
		    dingChanged = true;
	    }

		if (themeChanged || timeChanged || durationChanged || memberChanged || dingChanged) {
			hasChanged = true;
		}

		return hasChanged;
    }

    /**
     * Reports whether id belongs to a rejected member, removing that first match only when
     * removeOrNot is true; a null or empty list returns false.
     */
    private boolean removeRejectedMember(long id, boolean removeOrNot) {
        boolean isDeleted = false;

        if (null == rejectedMembers || rejectedMembers.size() == 0) {
            return isDeleted;
        }

        // Find out the same member
        TeleBusinessConfUserObject temp = null;
        for (TeleBusinessConfUserObject item : rejectedMembers) {
            if (null == item) {
                continue;
            }

            UserIdentityObject identity = (UserIdentityObject) item.mUser;
            if (id == identity.uid) {
                temp = item;
                break;
            }
        }

        if (null != temp) {
            if (removeOrNot) {
                // remove from the list
                rejectedMembers.remove(temp);
            }

            isDeleted = true;
        }

        return isDeleted;
    }

	/**
	 * Rebuilds members as the current user with the host label, then accepted, unread and rejected
	 * members, and refreshes the grid and counter; the add tile is skipped for a locked video
	 * conference.
	 */
	private void refreshMembersView() {
		int totalNum;
		int unreadNum = 0;
		int acceptedNum = 0;

		if (members == null) {
			members = new ArrayList<>();
		} else {
			members.clear();
		}

		addSelfToMembers(false, true);

		if (acceptedMembers != null && acceptedMembers.size() > 0) {
			members.addAll(acceptedMembers);
			acceptedNum = acceptedMembers.size();
		}

		if (unreadMembers != null && unreadMembers.size() > 0) {
			members.addAll(unreadMembers);
			unreadNum = unreadMembers.size();
		}

		if (rejectedMembers != null && rejectedMembers.size() > 0) {
			members.addAll(rejectedMembers);
		}

		AppLogger2.log("tele_conf", TAG, "Conf list :" + members.size());

		if (null != membersAdapter) {
			membersAdapter.setList(members);
			if (!isVideoConfLocked() && acceptedNum + 1 + unreadNum < memberLimit) {
				// Show add button
				membersAdapter.addTail(null, true);
			}
		}

		// Update the counter
		totalNum = acceptedNum + 1 + unreadNum;
		membersCountView.setText(formatMemberCount(totalNum));
	}
}
