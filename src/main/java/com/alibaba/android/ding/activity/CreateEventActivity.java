/*
 * Drives a form for creating or editing a meeting-type event through a presenter/view split.
 * onCreate binds every widget and forwards each user action to the presenter. It then builds an
 * EditEventPresenter when the create info carries a non-empty ding id string, or a
 * CreateEventPresenter otherwise. The presenter field is assigned only in
 * CreateEventView.setPresenter, so every forwarding listener null-checks it and does nothing until
 * that call. CreateEventView is the inner adapter the presenter drives: its setters push state
 * into the widgets, most of them only while the activity is alive, and its getters read the form
 * back.
 */
package com.alibaba.android.ding.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.widget.DingAttachmentView;
import com.alibaba.android.ding.widget.ReceiverSelector;
import com.alibaba.android.ding.widget.RemindTypeSelector;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.TimePeriodView;
import com.alibaba.android.dingtalkbase.widgets.views.TouchDetectionLinearLayout;
import com.alibaba.doraemon.Doraemon;
import com.amap.api.services.core.PoiItem;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.BasePresenter;
import unnamed.CallbackProxy2;
import unnamed.ColorResolver;
import unnamed.CreateEventContract;
import unnamed.CreateEventPresenter;
import unnamed.DataCallback;
import unnamed.DateTimeFormatter;
import unnamed.DraftManager;
import unnamed.EditEventPresenter;
import unnamed.FeatureSwitch;
import unnamed.IntentUtils;
import unnamed.LocationPermissionDispatcher;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.MessageUtil;
import unnamed.SpannableBuilder;
import unnamed.TouchUtils;
import unnamed.TrackingUtil;
import unnamed.UserProfileRequest;

/**
 * 创建或者修改日程页面
 */
@RuntimePermissions
public class CreateEventActivity extends DingtalkBaseActivity {
    //加载loading
    private ProgressBar   loadingIndicator;
    private View          backView;
    private TextView      titleView;
    private TextView      sendView;
    /**
     * Package-visible so the touch callback can stop it from stealing drags that belong to a
     * scrollable subject or address edit.
     */
    ScrollView            scrollView;
    /**
     * Root content container whose touch callback decides, per gesture, whether the scroll view
     * may intercept.
     */
    private TouchDetectionLinearLayout contentLayout;
    /** subject主题 **/
    EditText subjectEdit;
    private DingAttachmentView attachmentView;
    private View               subjectAddressSplit;
    private View               addressLayout;
    EditText                   addressEdit;
    /** map icon - location room string layout **/
    private View      locationRoomLayout;
    private TextView  locationRoomView;
    private IconFontTextView mapLocationIcon;
    /** allDay全天开关 **/
    ToggleButton allDayToggle;
    /** time period **/
    private TimePeriodView timePeriodView;
    /**
     * Created lazily on the first start-time pick and then reused, so its listener is bound once
     * for the life of the page.
     */
    private SelectDateDialog startDateDialog;
    /**
     * Created lazily on the first end-time pick and reused, like the start dialog.
     */
    private SelectDateDialog endDateDialog;

    /**
     * schedule conflict
     */
    private View                 scheduleTimeLayout;
    private TextView             scheduleConflictTipView;
    private IconFontTextView     scheduleConflictIcon;
    private TextView             scheduleConflictLinkView;

    /** remind **/
    private RelativeLayout remindLayout;
    private TextView       remindView;
    /** participant **/
    private ReceiverSelector  participantSelector;
    /**
     * Holds the remind type selector built in code; it stays GONE until showRemindTypeSelector
     * reveals it.
     */
    private FrameLayout       sendTypeSelectorLayout;
    private View              sendTypeSelectorSplit;
    private RemindTypeSelector remindTypeSelector;
    /** recorder **/
    private ReceiverSelector recorderSelector;

    /**
     * The single view adapter handed to whichever presenter is built; the presenter reads and
     * writes the form only through it.
     */
    private CreateEventView createEventView;
    /**
     * Stays null until CreateEventView.setPresenter runs, which is why nearly every listener
     * checks it before forwarding.
     */
    CreateEventContract.Presenter  presenter;
    private View      repeatFrequencyLayout;
    private TextView repeatFrequencyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // All findViewById lookups below depend on this layout having been set first.
        setContentView(AppResources.layout.ding_activity_create_event);

        backView = findViewById(AppResources.id.iv_back);
        titleView = (TextView) findViewById(AppResources.id.tv_title);
        sendView = (TextView) findViewById(AppResources.id.tv_send);
        loadingIndicator = (ProgressBar) findViewById(AppResources.id.loading_indicator);
        scrollView = (ScrollView) findViewById(AppResources.id.scroll_view);
        contentLayout = (TouchDetectionLinearLayout) findViewById(AppResources.id.ll_content);
        subjectEdit = (EditText) findViewById(AppResources.id.et_subject);
        attachmentView = (DingAttachmentView) findViewById(AppResources.id.v_attachment);
        subjectAddressSplit = findViewById(AppResources.id.v_subject_address_split);
        addressLayout = findViewById(AppResources.id.ll_address);
        addressEdit = (EditText) findViewById(AppResources.id.et_address);
        locationRoomLayout = findViewById(AppResources.id.ift_location_room);
        locationRoomView = (TextView) findViewById(AppResources.id.tv_location_room);
        mapLocationIcon = (IconFontTextView) findViewById(AppResources.id.ifv_map_location);
        allDayToggle = (ToggleButton) findViewById(AppResources.id.toggle_all_day);
        timePeriodView = (TimePeriodView) findViewById(AppResources.id.view_time_period);
        remindLayout = (RelativeLayout) findViewById(AppResources.id.rl_remind);
        remindView = (TextView) findViewById(AppResources.id.tv_remind);
        participantSelector = (ReceiverSelector) findViewById(AppResources.id.view_receiver_selector);
        // Given an identifier string different from the recorder selector's, so the two
        // ReceiverSelector instances are configured apart.
        participantSelector.setIdentifier("identifier_meeting_participant_selector");
        participantSelector.setHasSendToMe(false);
        sendTypeSelectorLayout = (FrameLayout) findViewById(AppResources.id.fl_send_type_selector);
        // remind type selector
        remindTypeSelector = new RemindTypeSelector(this);
        sendTypeSelectorLayout.addView(remindTypeSelector);
        sendTypeSelectorSplit = findViewById(AppResources.id.fl_send_type_selector_split);
        sendTypeSelectorLayout.setVisibility(View.GONE); // 后续会有代码改为VISIBLE
        sendTypeSelectorSplit.setVisibility(View.GONE);
        // recorder selector
        recorderSelector = (ReceiverSelector) findViewById(AppResources.id.view_recorder_selector);
        recorderSelector.setTitle(getString(AppResources.string.dt_meeting_create_recorder_title));
        recorderSelector.setIdentifier("identifier_recorder_selector");
        // Single-choose mode matches getRecorderUid, which only ever reads the first chosen uid.
        recorderSelector.setSingleChooseMode(true);
        recorderSelector.setHasSendToMe(false);

        scheduleTimeLayout = findViewById(AppResources.id.ll_schedule_time);
        scheduleConflictTipView = (TextView) findViewById(AppResources.id.tv_schedule_time_conflict_tip);
        scheduleConflictIcon = (IconFontTextView) findViewById(AppResources.id.iv_schedule_time_attention);
        scheduleConflictLinkView = (TextView) findViewById(AppResources.id.tv_schedule_time_conflict_link);

        repeatFrequencyLayout = findViewById(AppResources.id.layout_send_repeat_frequency);
        repeatFrequencyView = (TextView) findViewById(AppResources.id.tv_send_repeat_frequency);

        //into listener
        participantSelector.setReceiverSelectorListener(new ReceiverSelector.ReceiverChangeListener() {
            @Override
            public final void onReceiverChanged() {
                if (presenter != null) {
                    presenter.onParticipantsChanged();
                }
            }
        });
        recorderSelector.setReceiverSelectorListener(new ReceiverSelector.ReceiverChangeListener() {
            @Override
            public final void onReceiverChanged() {
                if (presenter != null) {
                    presenter.onRecorderChanged();
                }
            }
        });
        // On touch down inside the subject or address edit, and only if that edit can scroll its
        // own text, the scroll view is told not to intercept, so dragging scrolls the text instead
        // of the page.
        contentLayout.setTouchCallBack(new TouchDetectionLinearLayout.TouchCallBack() {
            @Override
            public final void onDown(float x, float y) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (TouchUtils.isTouchInView(subjectEdit, (int) x, (int) y, 0)
                        && TouchUtils.canScroll(subjectEdit)) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                } else if (TouchUtils.isTouchInView(addressEdit, (int) x, (int) y, 0)
                        && TouchUtils.canScroll(addressEdit)) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
            @Override
            public final void onMove(float x, float y) {
            }

            @Override
            public final void onUp(float x, float y) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // Each gesture ends by handing intercept control back, so the page scrolls
                // normally on the next touch outside the edits.
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });
        allDayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (presenter != null) {
                    // isChecked already reflects the new state here, because the toggle flips
                    // itself before the click listener runs.
                    presenter.onAllDayChanged(allDayToggle.isChecked());
                }
            }
        });
        timePeriodView.setStartOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // Both keyboards are hidden first so the time picker is not drawn under an open
                // soft keyboard.
                ActivityUtils.hideSoftInput(CreateEventActivity.this, subjectEdit);
                ActivityUtils.hideSoftInput(CreateEventActivity.this, addressEdit);
                if (presenter != null) {
                    presenter.onStartTimeClick();
                }
            }
        });
        timePeriodView.setEndOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                ActivityUtils.hideSoftInput(CreateEventActivity.this, subjectEdit);
                ActivityUtils.hideSoftInput(CreateEventActivity.this, addressEdit);
                if (presenter != null) {
                    presenter.onEndTimeClick();
                }
            }
        });
        // Fires after every change, including text written by setSubject, so the presenter sees
        // programmatic and typed edits alike.
        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.onSubjectChanged();
                }
            }
        });
        remindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onRemindClick();
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (presenter != null) {
                    presenter.onBack();
                }
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (presenter != null) {
                    presenter.onSendClick();
                }
            }
        });
        scheduleConflictLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                presenter.onCheckConflictClick();
                // The tracking event is recorded after the click is forwarded.
                TrackingUtil.track("ding_create_meeting_conflict");
            }
        });
        mapLocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Goes through the permission dispatcher; onLocationPermissionGranted runs only
                // once location permission is held.
                LocationPermissionDispatcher.requestLocationWithPermissionCheck(CreateEventActivity.this);
            }
        });
        repeatFrequencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                presenter.onRepeatFrequencyClick();
            }
        });

        // The view adapter must exist before either presenter is built, because both constructors
        // receive it.
        createEventView = new CreateEventView();
        // A null intent, a missing create info, or a create info that is not a meeting each log an
        // error and close the page with no presenter.
        if (getIntent() == null) {
            AppLogger.logError("[CreateEventPage]initBiz failed", "-1", "intent is null");
            finish();
        } else {
            DingCreateInfo createInfo = (DingCreateInfo) IntentUtils.getSerializableExtra(getIntent(), "intent_key_create_ding_info");
            if (createInfo == null) {
                AppLogger.logError("[CreateEventPage]initBiz failed", "-1", "createInfo is null");
                finish();
            } else if (!createInfo.isMeeting()) {
                AppLogger.logError("[CreateEventPage]initBiz failed", "-1", "ding is not meeting");
                finish();
            } else {
                // Edit mode depends only on the ding id string: null or "" gives the create
                // presenter, any other value gives the edit presenter.
                boolean isEditMode = !TextUtils.isEmpty(createInfo.getDingIdStr());
                Logger.logInfo("[CreateEvent] isEditMode", String.valueOf(isEditMode));
                if (isEditMode) {
                    // The new instance is not kept here; it stays reachable only through the field
                    // set by setPresenter.
                    new EditEventPresenter(createEventView, getIntent());
                } else {
                    new CreateEventPresenter(createEventView, getIntent());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBack();
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard for both edits so it does not stay open over the next screen.
        ActivityUtils.hideSoftInput(this, subjectEdit);
        ActivityUtils.hideSoftInput(this, addressEdit);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The presenter is told about stopping before the framework's own onStop runs.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Receivers and attachment resources are released before the presenter is destroyed and
        // before super.onDestroy.
        if (participantSelector != null) {
            participantSelector.unregisterReceiver();
        }
        if (recorderSelector != null) {
            recorderSelector.unregisterReceiver();
        }
        if (attachmentView != null) {
            attachmentView.release();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public final void onLocationPermissionGranted() {
        presenter.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which calls onLocationPermissionGranted when the
        // request succeeds.
        LocationPermissionDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The inner class the presenter talks to; it reaches the activity's widgets through the
     * enclosing instance, so it only works while the activity has bound them in onCreate.
     */
    final class CreateEventView implements CreateEventContract.PageView {

        private CreateEventView() {
        }

        @Override
        public final void setPresenter(BasePresenter presenter) {
            // A presenter that does not implement the event contract throws ClassCastException
            // here instead of being stored.
            CreateEventContract.Presenter eventPresenter = (CreateEventContract.Presenter) presenter;
            CreateEventActivity.this.presenter = eventPresenter;
        }

        @Override
        public final void showLoading() {
            // The blocking loading dialog is shown only while the activity is alive, since async
            // callers may arrive after it finished.
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                showLoadingDialog();
            }
        }

        @Override
        public final void hideLoading() {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                dismissLoadingDialog();
            }
        }

        @Override
        public final void showError(String code, String reason) {
            ActivityUtils.showError(code, reason);
        }

        @Override
        public final boolean isActive() {
            return ActivityUtils.isActivityAlive(CreateEventActivity.this);
        }

        @Override
        public final Activity getActivity() {
            return CreateEventActivity.this;
        }

        @Override
        public final void closePage() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            // finish is posted instead of called directly, so it runs on a later pass of the
            // handler's queue, after the current callback returns.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    finish();
                }
            });
        }

        @Override
        public final String getSubject() {
            // Returns null rather than "" when the subject is empty; text made only of spaces is
            // returned unchanged.
            return subjectEdit != null && !TextUtils.isEmpty(subjectEdit.getText()) ? subjectEdit.getText().toString() : null;
        }

        @Override
        public final Editable getAddress() {
            // Returns the edit's live Editable, so later typing shows through any reference the
            // caller keeps.
            return addressEdit == null ? null : addressEdit.getText();
        }

        @Override
        public final ArrayList<Long> getParticipantUids() {
            return participantSelector == null ? null : participantSelector.getProfileUids();
        }

        @Override
        public final DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getRemindType() {
            return remindTypeSelector == null ? null : remindTypeSelector.getRemindType();
        }

        @Override
        public final void setShowConcreteTime(boolean showConcreteTime) {
            // Switches the time period view between showing dates only and dates with times.
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && timePeriodView != null) {
                timePeriodView.setShowConcreteTime(showConcreteTime);
            }
        }

        @Override
        public final void setPageTitle(final int which) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (!ActivityUtils.isActivityAlive(CreateEventActivity.this) || titleView == null) {
                return;
            }
            // which is a string resource id; zero or a negative value clears the title, for
            // example 0 gives "".
            if (which > 0) {
                titleView.setText(which);
            } else {
                titleView.setText("");
            }
        }

        @Override
        public final void updateSendText(boolean isEdit) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (!ActivityUtils.isActivityAlive(CreateEventActivity.this) || sendView == null) {
                return;
            }
            // The button reads "modify" in edit mode and "create" otherwise.
            sendView.setText(isEdit ? AppResources.string.dt_modify_event_op_modify : AppResources.string.dt_create_event_op_create);
        }

        @Override
        public final void updateSendEnabled(boolean isEdit) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (!ActivityUtils.isActivityAlive(CreateEventActivity.this) || sendView == null || subjectEdit == null) {
                return;
            }
            // In edit mode the send button is always enabled; when creating it needs a subject
            // with at least one non-space character, for example "   " trims to empty and disables
            // it while "a " enables it.
            if (isEdit) {
                sendView.setClickable(true);
                sendView.setEnabled(true);
            } else {
                CharSequence subjectStr = subjectEdit.getText();
                boolean enable = !TextUtils.isEmpty(subjectStr == null ? null : subjectStr.toString())
                                 && !TextUtils.isEmpty(subjectStr.toString().trim());
                // Clickable is kept equal to enabled so a disabled button also ignores taps.
                sendView.setClickable(enable);
                sendView.setEnabled(enable);
            }
        }

        @Override
        public final void showLoadingIndicator() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            // This is the inline progress bar, separate from the blocking dialog used by
            // showLoading.
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void hideLoadingIndicator() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public final void setContentVisible(boolean visibility) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && scrollView != null) {
                // GONE hides the whole scrolling form, for example while the presenter is still
                // loading data.
                scrollView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public final void setSubjectEnabled(boolean enable) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && subjectEdit != null) {
                subjectEdit.setEnabled(enable);
            }
        }

        @Override
        public final void setSubjectFocusable(boolean enable) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && subjectEdit != null) {
                // Both focus flags are set, so when disabled the subject cannot gain focus from
                // taps either.
                subjectEdit.setFocusable(enable);
                subjectEdit.setFocusableInTouchMode(enable);
            }
        }

        @Override
        public final void setSubject(CharSequence text) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && subjectEdit != null) {
                subjectEdit.setText(text);
            }
        }

        @Override
        public final DingAttachmentObject getAttachment() {
            // Null when there is no attachment view or no module attached; otherwise the module's
            // attachment object.
            return attachmentView == null || attachmentView.getDingAttachmentModule() == null ? null : attachmentView.getDingAttachmentModule().attachmentObject;
        }

        @Override
        public final long getRecorderUid() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            // No alive check here; the recorder selector bound in onCreate is used directly.
            List<Long> profileUids = recorderSelector.getProfileUids();
            // Falls back to the current account uid when nothing is chosen, for example an empty
            // list or a null first entry gives the signed-in user.
            return profileUids == null || profileUids.isEmpty() || profileUids.get(0) == null ? AccountManager.getInstance().getCurrentUid() : profileUids.get(0);
        }

        @Override
        public final boolean isAttachmentUploading() {
            // True only while the attached module's status is UPLOADING; no module means false.
            return attachmentView != null && attachmentView.getDingAttachmentModule() != null && attachmentView.getDingAttachmentModule().uploadStatus == DingAttachmentModule.UploadStatus.UPLOADING;
        }

        @Override
        public final void setAttachmentModule(DingAttachmentModule module) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && attachmentView != null) {
                attachmentView.setDingAttachmentModule(module);
            }
        }

        /**
         * Three text cases: empty address clears the edit; address without roomId fills the edit
         * with the cursor at the end; address with roomId goes to the room label and the edit is
         * cleared.
         */
        @Override
        public final void setAddress(String address, String roomId) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (!ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                return;
            }
            if (TextUtils.isEmpty(address)) {
                addressEdit.setText("");
            } else if (TextUtils.isEmpty(roomId)) {
                addressEdit.setText(address);
                // A failure while moving the cursor is logged rather than thrown, so the address
                // text stays set even if the selection fails.
                try {
                    if (addressEdit.getText() != null) {
                        addressEdit.setSelection(addressEdit.getText().length());
                    }
                } catch (RuntimeException e) {
                    AppLogger.logException("[CreateEventPage]setEtAddressText failed", e);
                }
            } else {
                locationRoomView.setText(address);
                addressEdit.setText("");
            }

            // Both outer branches apply the same visibility, so roomId alone decides: empty roomId
            // shows the edit, non-empty shows the room row.
            if (TextUtils.isEmpty(address)) {
                if (TextUtils.isEmpty(roomId)) {
                    locationRoomLayout.setVisibility(View.GONE);
                    locationRoomView.setVisibility(View.GONE);
                    addressEdit.setVisibility(View.VISIBLE);
                    // The map icon appears only when no room is set and the map location feature
                    // switch is on.
                    mapLocationIcon.setVisibility(FeatureSwitch.isMapLocationEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    locationRoomLayout.setVisibility(View.VISIBLE);
                    locationRoomView.setVisibility(View.VISIBLE);
                    addressEdit.setVisibility(View.GONE);
                    mapLocationIcon.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(roomId)) {
                    locationRoomLayout.setVisibility(View.GONE);
                    locationRoomView.setVisibility(View.GONE);
                    addressEdit.setVisibility(View.VISIBLE);
                    mapLocationIcon.setVisibility(FeatureSwitch.isMapLocationEnabled() ? View.VISIBLE : View.GONE);
                } else {
                    locationRoomLayout.setVisibility(View.VISIBLE);
                    locationRoomView.setVisibility(View.VISIBLE);
                    addressEdit.setVisibility(View.GONE);
                    mapLocationIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void setParticipantTitle(String title) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null) {
                participantSelector.setTitle(title);
            }
        }

        @Override
        public final void setCid(String sessionId) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null) {
                participantSelector.setCid(sessionId);
            }
        }

        @Override
        public final void setDingFrom(int dingFrom) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                if (participantSelector != null) {
                    participantSelector.setDingFrom(dingFrom);
                }
                // When dingFrom is 17 both time click listeners set in onCreate are removed and
                // the view is dimmed to 40% opacity, so the times cannot be changed for the rest
                // of the page's life.
                if (dingFrom == 17) {
                    timePeriodView.setStartOnClickListener(null);
                    timePeriodView.setEndOnClickListener(null);
                    timePeriodView.setAlpha(0.4F);
                }
            }
        }

        @Override
        public final void setBizType(int ding_biz_type) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null) {
                participantSelector.setBizType(2);
            }
        }

        @Override
        public final void setMailMessage(boolean isMail) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null) {
                participantSelector.setMailMessage(true);
            }
        }

        @Override
        public final void setCanSendToAll(boolean canSendToAll) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null) {
                participantSelector.setCanSendToAll(canSendToAll);
            }
        }

        @Override
        public final void setParticipants(List<Long> participants, boolean edit) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null) {
                participantSelector.setProfileUids(participants);
                participantSelector.updateReceivers();
                participantSelector.setModifySelectedUser(!edit);
            }
        }

        @Override
        public final void setDisabledUids(List<Long> disabledUids) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null) {
                participantSelector.setDisabledUids(disabledUids);
            }
        }

        @Override
        public final void setRemindTypeState(boolean isDisable, int remindType) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && remindTypeSelector != null) {
                remindTypeSelector.setIsDisable(isDisable);
                remindTypeSelector.setSelectedNum(remindType);
                remindTypeSelector.refreshState();
            }
        }

        @Override
        public final void setRemindTitle(final int defaultTitle) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && remindTypeSelector != null) {
                remindTypeSelector.setTitle(defaultTitle);
            }
        }

        /**
         * Reveals the container and split hidden in onCreate, shows the no-remind option and its
         * divider, gives the three options blue selector backgrounds, and sets the type row to 137
         * dp.
         */
        @Override
        public final void showRemindTypeSelector() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && remindTypeSelector != null) {
                sendTypeSelectorLayout.setVisibility(View.VISIBLE); // 直接显示
                sendTypeSelectorSplit.setVisibility(View.VISIBLE);
                // This local copy shadows the field; it refers to the same selector.
                RemindTypeSelector remindTypeSelector = CreateEventActivity.this.remindTypeSelector;
                remindTypeSelector.splitView.setVisibility(View.VISIBLE);
                remindTypeSelector.noRemindText.setVisibility(View.VISIBLE);
                remindTypeSelector.callTypeText.setBackgroundResource(AppResources.drawable.ding_remind_item_bg_blue_selector);
                remindTypeSelector.noRemindText.setBackgroundResource(AppResources.drawable.ding_bg_right_corner_3_stroke_blue_selector);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) remindTypeSelector.remindTypeLayout.getLayoutParams();
                remindTypeSelector.appTypeText.setBackgroundResource(AppResources.drawable.ding_bg_left_corner_3_stroke_blue_selector);
                remindTypeSelector.appSplitView.setVisibility(View.VISIBLE);
                // The width is written into the existing layout params object, converted from 137
                // dp to pixels for the device's density.
                lp.width = ActivityUtils.dp2px(remindTypeSelector.getContext(), 137.0F);
            }
        }

        @Override
        public final void setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM remindType) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && remindTypeSelector != null) {
                remindTypeSelector.setRemindType(remindType);
            }
        }

        @Override
        public final void focusSubject() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && subjectEdit != null) {
                // Runs after 300 ms; the runnable checks again that the activity is alive, since
                // it may have finished during the wait.
                subjectEdit.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                            Spannable text = subjectEdit.getText();
                            // Puts the cursor after the last character before requesting focus and
                            // showing the keyboard.
                            Selection.setSelection(text, text.length());
                            subjectEdit.requestFocus();
                            ActivityUtils.showSoftInput(Doraemon.getContext(), subjectEdit);
                        }
                    }
                }, 300L);
            }
        }

        @Override
        public final void setSendEnabled(boolean enable) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && sendView != null) {
                sendView.setEnabled(enable);
            }
        }

        @Override
        public final void setStartTime(long time) {
            // The date text is always updated; the time text only when the view shows times, so in
            // all-day mode the time text keeps its earlier value.
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && timePeriodView != null) {
                TimePeriodView view = timePeriodView;
                view.startDateText.setText(DateTimeFormatter.formatDate(time));
                if (view.showTime) {
                    view.startTimeText.setText(DateTimeFormatter.formatTime(time));
                }
            }
        }

        @Override
        public final void setEndTime(long time) {
            // Same rule as setStartTime: the end time text changes only when the view shows times.
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && timePeriodView != null) {
                TimePeriodView view = timePeriodView;
                view.endDateText.setText(DateTimeFormatter.formatDate(time));
                if (view.showTime) {
                    view.endTimeText.setText(DateTimeFormatter.formatTime(time));
                }
            }
        }

        @Override
        public final void setRemindTextRes(final int text) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && remindView != null) {
                remindView.setText(text);
            }
        }

        @Override
        public final void setRemindText(String text) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && remindView != null) {
                remindView.setText(text);
            }
        }

        /**
         * All-day mode opens at defaultTime with the time part hidden; otherwise it opens at
         * currenTime with the time shown, in five-unit steps.
         */
        @Override
        public final void showStartTimePicker(boolean isAllDay, long defaultTime, long currenTime) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                if (startDateDialog == null) {
                    startDateDialog = new SelectDateDialog(CreateEventActivity.this,
                            SelectDateDialog.INTERVAL.INTERVAL_FIVE);
                    // The dialog's own all-day option is hidden; all-day is controlled by the
                    // page's toggle instead.
                    startDateDialog.showAllDayOption = false;
                    startDateDialog.onDateSelectedListener = new SelectDateDialog.OnDateSelectedListener() {
                        @Override
                        public final void onDateSelected(long timestamp) {
                            // The chosen timestamp goes straight to the presenter; cancelling does
                            // nothing.
                            presenter.onStartTimeSelected(timestamp);
                        }

                        @Override
                        public final void onCancel() {
                        }
                    };
                }

                if (isAllDay) {
                    startDateDialog.setTime(defaultTime);
                    startDateDialog.showTime = false;
                } else {
                    startDateDialog.setTime(currenTime);
                    startDateDialog.showTime = true;
                }

                startDateDialog.show();
            }
        }

        /**
         * Mirrors showStartTimePicker for the end time and reports the chosen value through
         * onEndTimeSelected.
         */
        @Override
        public final void showEndTimePicker(boolean isAllDay, long defaultTime, long currenTime) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                if (endDateDialog == null) {
                    endDateDialog = new SelectDateDialog(CreateEventActivity.this,
                            SelectDateDialog.INTERVAL.INTERVAL_FIVE);
                    endDateDialog.showAllDayOption = false;
                    endDateDialog.onDateSelectedListener = new SelectDateDialog.OnDateSelectedListener() {
                        @Override
                        public final void onDateSelected(long timestamp) {
                            presenter.onEndTimeSelected(timestamp);
                        }

                        @Override
                        public final void onCancel() {
                        }
                    };
                }

                if (isAllDay) {
                    endDateDialog.setTime(defaultTime);
                    endDateDialog.showTime = false;
                } else {
                    endDateDialog.setTime(currenTime);
                    endDateDialog.showTime = true;
                }

                endDateDialog.show();
            }
        }

        @Override
        public final void setRecorder(Long uid, boolean disabled) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            recorderSelector.setProfileUids(uid == null ? null : Arrays.asList(uid));
            recorderSelector.updateReceivers();
            // Passing false does not re-enable a selector that an earlier call disabled.
            if (disabled) {
                recorderSelector.disableSelector();
            }
        }

        @Override
        public final void setRecorderDisplayUids(ArrayList<Long> displayUids) {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                // Sets which uids the recorder selector displays, separately from the chosen
                // recorder set by setRecorder.
                recorderSelector.setDisplayProfileUids(displayUids);
            }
        }

        @Override
        public final void setAttachmentVisible(boolean show) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && attachmentView != null) {
                attachmentView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public final void setAddressVisible(boolean show) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                if (subjectAddressSplit != null) {
                    // The split line and the address row are shown or hidden together.
                    subjectAddressSplit.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                if (addressLayout != null) {
                    addressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }
        @Override
        public final void setMeetingType(DingConstants.MeetingType meetingType, final boolean isFromDelete) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this) && participantSelector != null && titleView != null && attachmentView != null && subjectAddressSplit != null && addressEdit != null) {
                participantSelector.setSubBizType(meetingType.getValue());
                titleView.setText(AppResources.string.dt_ding_list_conference_normal);
                participantSelector.setSubBizType(0);
                attachmentView.setVisibility(View.VISIBLE);
                setAddressVisible(true);
            }
        }

        /**
         * An empty or null list shows the "no conflict" text; otherwise the first uid's profile is
         * fetched so the tip can name that person.
         */
        @Override
        public final void updateTimeConflict(final List<Long> participants) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (!ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                return;
            }

            if (participants == null || participants.isEmpty()) {
                showConflictText("");
                return;
            }
            // The first participant id is converted to a long with 0 as the default.
            long dingId = MessageUtil.toLong(participants.get(0), 0L);
            // The id is stored as the tip view's tag so that only the response for the latest
            // request is applied.
            scheduleConflictTipView.setTag(dingId);
            UserProfileRequest userProfileEventBo = new UserProfileRequest(dingId, CallbackProxy2.wrap(
                    new UserProfileRequest.Callback() {
                        @Override
                        public void onSuccess(UserProfileObject userProfileObject) {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            // A reply is dropped when the profile is null or the tag has since
                            // been changed by a newer call, so a slow earlier request cannot
                            // overwrite the tip.
                            if (userProfileObject == null
                                    || scheduleConflictTipView.getTag() == null
                                    || (Long) scheduleConflictTipView.getTag() != dingId) {
                                return;
                            }
                            // With more than one participant the message names the first person
                            // plus the total count, for example a name and "3"; with one it names
                            // only that person.
                            if (participants.size() > 1) {
                                String text = getString(AppResources.string.dt_ding_person_meeting_time_conflict_AT_AT, ContactInterface.getInstance().getDisplayName(userProfileObject), String.valueOf(participants.size()));
                                showConflictText(text);
                            } else {
                                String text = getString(AppResources.string.dt_ding_one_person_meeting_time_conflict_AT, ContactInterface.getInstance().getDisplayName(userProfileObject));
                                showConflictText(text);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                        }
                    }, UserProfileRequest.Callback.class, CreateEventActivity.this
            ));

            userProfileEventBo.execute();
        }

        /**
         * 显示会议时间冲撞
         */
        final void showConflictText(String showString) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (!ActivityUtils.isNetworkAvailable()) {
                scheduleTimeLayout.setVisibility(View.GONE);
                return;
            }

            // An empty string means no conflict: a standard message replaces it and the warning
            // icon is hidden; any other text shows the icon.
            boolean noPersonConflict = TextUtils.isEmpty(showString);
            if (noPersonConflict) {
                showString = getString(AppResources.string.dt_ding_no_person_meeting_time_conflict);
                scheduleConflictIcon.setVisibility(View.GONE);
            } else {
                scheduleConflictIcon.setVisibility(View.VISIBLE);
            }

            // The text goes through the spannable builder before display, and the row becomes
            // visible only after its text and link label are set.
            SpannableString spanText = SpannableBuilder.getInstance().build(CreateEventActivity.this, showString);
            scheduleConflictTipView.setText(spanText);
            scheduleConflictLinkView.setText(AppResources.string.dt_ding_check_meeting_time);
            scheduleTimeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public final void checkDraft() {
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                DraftManager.getInstance().checkDraft(0, CallbackProxy2.wrap(new DataCallback() {
                    @Override
                    public void onDataReceived(Object result) {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);

                        Boolean b = (Boolean)result;
                        // A stored draft leads, after 500 ms and a fresh alive check, to a
                        // non-cancelable dialog asking whether to restore it.
                        if (b != null && b) {
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                    if (!ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                                        return;
                                    }
                                    LayoutInflater layoutInflater = LayoutInflater.from(CreateEventActivity.this);
                                    final AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(CreateEventActivity.this);
                                    View contentView = layoutInflater.inflate(AppResources.layout.ding_draft_tip, null);
                                    contentView.findViewById(AppResources.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                            // Declining deletes the draft before telling the
                                            // presenter not to load it.
                                            DraftManager.getInstance().clearDraft(0);
                                            presenter.loadDraft(false); // 不设置草稿
                                            builder.dismiss();
                                        }
                                    });
                                    contentView.findViewById(AppResources.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                            // Accepting loads the draft without deleting it here.
                                            presenter.loadDraft(true); //设置草稿
                                            builder.dismiss();
                                        }
                                    });

                                    builder.setView(contentView).setCancelable(false)
                                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                                    DraftManager.getInstance().clearDraft(0);
                                                    presenter.loadDraft(false); //不设置草稿
                                                }
                                            }).show();
                                }
                            }, 500L);
                        } else {
                            // A false or null result also clears slot 0 and continues without a
                            // draft.
                            DraftManager.getInstance().clearDraft(0);
                            presenter.loadDraft(false); //不设置草稿
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        // On a read error the form starts without a draft, but the stored draft is
                        // not cleared.
                        presenter.loadDraft(false); //读取失败不设置草稿
                    }
                }, DataCallback.class, CreateEventActivity.this));
            }
        }

        @Override
        public final void setRepeatFrequencyVisible(boolean show) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                // No null check on the layout; it relies on onCreate having bound it.
                repeatFrequencyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public final void setPoiItem(PoiItem poiItem) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                // No place selected shows the anchor color and reports an empty location; a
                // selected place shows the theme color and reports its title.
                if (poiItem == null) {
                    mapLocationIcon.setTextColor(ColorResolver.getColor(CreateEventActivity.this, AppResources.color.ding_meeting_map_location_anchor_color));
                    presenter.onLocationSelected("");
                } else {
                    mapLocationIcon.setTextColor(ColorResolver.getColor(CreateEventActivity.this, AppResources.color.ui_common_theme_bg_color));
                    presenter.onLocationSelected(poiItem.getTitle());
                }
            }
        }

        @Override
        public final void setRepeatFrequency(RepeatFrequency frequency) {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(CreateEventActivity.this)) {
                // A null frequency is shown as the no-repeat label.
                if (frequency == null) {
                    repeatFrequencyView.setText(RepeatFrequency.NO_REPEAT.getTextResId());
                } else {
                    repeatFrequencyView.setText(frequency.getTextResId());
                }
            }
        }
    }
}
