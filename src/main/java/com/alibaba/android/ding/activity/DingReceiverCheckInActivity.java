/*
 * Shows the outcome of a meeting check-in made from a scanned code. onCreate binds the views,
 * creates a CheckInPresenter that hands itself back through the listener's setPresenter, reads the
 * code from the intent and passes it to presenter.start. The presenter then drives the screen
 * through the listener. showLoading and hideLoading toggle the progress layout, and
 * showCheckInResult maps the result status onto the icon, text, colours and the optional success
 * panel. showError reports the failure and closes the activity. The go-to-meeting view forwards
 * taps to presenter.jumpToMeeting.
 */
package com.alibaba.android.ding.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.data.object.CheckInResultObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.BasePresenter;
import unnamed.BizTypeIconHelper;
import unnamed.CheckInContract;
import unnamed.CheckInPresenter;
import unnamed.ColorResolver;
import unnamed.DateTimeFormatter;
import unnamed.IntentUtils;
import unnamed.Preferences;
import unnamed.TrackingUtil;

public class DingReceiverCheckInActivity extends DingtalkBaseActivity {

    private IconFontTextView statusIcon;
    private TextView statusText;
    private TextView notStartTips;
    private LinearLayout statusLayout;
    private View progressLayout;
    private View successLayout;

    private TextView checkInTimeText;
    private TextView meetingTimeText;

    private TextView goToMeetingView;
    private TextView notInMeetingTip;

    /**
     * Filled only by the listener's setPresenter callback, not by the constructor call in
     * onCreate; left package-private so the anonymous listeners can use it directly.
     */
    CheckInContract.Presenter presenter;

    /**
     * View side of the check-in contract. Every callback writes to views looked up in onCreate,
     * which is why the presenter is created there only after all findViewById calls.
     */
    private CheckInContract.View listener = new CheckInContract.View() {

        @Override
        public void setPresenter(BasePresenter presenter) {
            DingReceiverCheckInActivity.this.presenter = (CheckInContract.Presenter) presenter;
        }

        @Override
        public void showCheckInResult(CheckInResultObject result) {
            // Every result first clears the spinner, shows the status block and hides the success
            // block. A null result therefore stops with only the status layout showing, keeping
            // whatever icon and text it already had.
            hideLoading();
            statusLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            if (result == null) {
                return;
            }

            // Each branch sets the icon glyph and status text to one shared colour. Canceled,
            // not-in, expired, failure and invalid code use the not-in colour; success and
            // already-checked-in use the success colour; not-started uses the theme text colour.
            // Every branch except the invalid-code one also sends a tracking event.
            switch (result.status) {
                case CANCELED:
                    TrackingUtil.track("ding_meeting_checkin_canceled");
                    statusIcon.setText(AppResources.string.icon_face_fill);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_canceled);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    break;
                case NOT_IN_MEETING:
                    TrackingUtil.track("ding_meeting_checkin_notin");
                    statusIcon.setText(AppResources.string.icon_face_fill);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_not_in);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    break;

                case SUCCESS:
                    TrackingUtil.track("ding_meeting_checkin_success");
                    successLayout.setVisibility(View.VISIBLE);
                    // Receivers get the go-to-meeting link and other users get the not-in-meeting
                    // tip instead; the checked-in and not-started branches repeat the same split.
                    if (result.isReceiver()) {
                        goToMeetingView.setVisibility(View.VISIBLE);
                        notInMeetingTip.setVisibility(View.GONE);
                    }
                    else {
                        goToMeetingView.setVisibility(View.GONE);
                        notInMeetingTip.setVisibility(View.VISIBLE);
                    }
                    statusIcon.setText(AppResources.string.icon_checkbox_fill);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_success_txt_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_success);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_success_txt_color));

                    // When the check-in counts as late, the time is prefixed with the formatted
                    // lateness. The lateness is the check-in time minus the meeting start, in
                    // whatever units both fields use: a start of 1000 and a check-in of 1300 pass
                    // 300 to formatLateDuration. Otherwise only the formatted check-in time is
                    // shown.
                    if (BizTypeIconHelper.isLateCheckIn(result.checkInTime, result.meetingStartTime)){
                        CharSequence lateDuration = BizTypeIconHelper.formatLateDuration(result.checkInTime - result.meetingStartTime);
                        SpannableStringBuilder text = new SpannableStringBuilder();
                        text.append(lateDuration);
                        text.append(DateTimeFormatter.formatTime(result.checkInTime));
                        checkInTimeText.setText(text);
                    }
                    else {
                        checkInTimeText.setText(DateTimeFormatter.formatTime(result.checkInTime));
                    }
                    meetingTimeText.setText(DateTimeFormatter.formatTimeRange(result.meetingStartTime, result.meetingEndTime));

                    break;
                // Identical to the success branch except for the status text, so a user who scans
                // again sees the same time details under an already-checked-in message.
                case CHECKED_IN:
                    TrackingUtil.track("ding_meeting_checkin_checked");
                    successLayout.setVisibility(View.VISIBLE);
                    if (result.isReceiver()) {
                        goToMeetingView.setVisibility(View.VISIBLE);
                        notInMeetingTip.setVisibility(View.GONE);
                    }
                    else {
                        goToMeetingView.setVisibility(View.GONE);
                        notInMeetingTip.setVisibility(View.VISIBLE);
                    }
                    statusIcon.setText(AppResources.string.icon_checkbox_fill);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_success_txt_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_successed);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_success_txt_color));

                    if (BizTypeIconHelper.isLateCheckIn(result.checkInTime, result.meetingStartTime)){
                        CharSequence lateDuration = BizTypeIconHelper.formatLateDuration(result.checkInTime - result.meetingStartTime);
                        SpannableStringBuilder text = new SpannableStringBuilder();
                        text.append(lateDuration);
                        text.append(DateTimeFormatter.formatTime(result.checkInTime));
                        checkInTimeText.setText(text);
                    }
                    else {
                        checkInTimeText.setText(DateTimeFormatter.formatTime(result.checkInTime));
                    }
                    meetingTimeText.setText(DateTimeFormatter.formatTimeRange(result.meetingStartTime, result.meetingEndTime));

                    break;
                case EXPIRED:
                    TrackingUtil.track("ding_meeting_checkin_expired");
                    statusIcon.setText(AppResources.string.icon_clock_fill);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_expired);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    break;


                case FAILURE:
                    TrackingUtil.track("ding_meeting_checkin_fail");
                    // A failure reuses the not-start tip line to show the message carried in the
                    // result, in place of a fixed string.
                    notStartTips.setVisibility(View.VISIBLE);
                    statusIcon.setText(AppResources.string.icon_face_fill);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_failure);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    notStartTips.setText(result.message);
                    break;

                case NOT_START:
                    TrackingUtil.track("ding_meeting_checkin_unstart");
                    // The lead time comes from preferences and falls back to 30 when the key was
                    // never written. The number is inserted into the tip as text, so an unset
                    // value shows as "30".
                    long aheadTime = Preferences.getLong(AppContext.getInstance().getContext(), "pref_key_check_in_ahead_time", 30L);
                    notStartTips.setText(getString(AppResources.string.dt_ding_meeting_check_in_not_start_tips_at, String.valueOf(aheadTime)));
                    notStartTips.setVisibility(View.VISIBLE);
                    if (result.isReceiver()) {
                        goToMeetingView.setVisibility(View.VISIBLE);
                        notInMeetingTip.setVisibility(View.GONE);
                    }
                    else {
                        goToMeetingView.setVisibility(View.GONE);
                        notInMeetingTip.setVisibility(View.VISIBLE);
                    }
                    statusIcon.setText(AppResources.string.icon_clock_fill_two);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ui_common_theme_text_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_not_start);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ui_common_theme_text_color));
                    break;

                case QRCODE_INVAILD:
                    statusIcon.setText(AppResources.string.icon_warn_fill);
                    statusIcon.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    statusText.setText(AppResources.string.dt_ding_meeting_check_in_qrcode_invalid);
                    statusText.setTextColor(ColorResolver.getColor(DingReceiverCheckInActivity.this, AppResources.color.ding_meeting_check_in_not_in_txt_color));
                    break;
            }
        }

        @Override
        public void showLoading() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideLoading() {
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void showError(String errCode, String errMsg) {
            // Any error reported by the presenter ends the screen right after the message; there
            // is no retry path from here.
            ActivityUtils.showError(errCode, errMsg);
            finish();
        }

        @Override
        public boolean isActive() {
            // Lets the presenter ask whether this activity is still active before calling back
            // into it.
            return ActivityUtils.isActive(DingReceiverCheckInActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.ding_activity_ding_receiver_check_in_meeting);

        statusLayout = (LinearLayout) findViewById(AppResources.id.layout_status);
        statusIcon = (IconFontTextView) findViewById(AppResources.id.iv_status);
        statusText = (TextView) findViewById(AppResources.id.tv_status);
        notStartTips = (TextView) findViewById(AppResources.id.tv_status_not_start);

        successLayout = findViewById(AppResources.id.layout_success);
        checkInTimeText = (TextView) findViewById(AppResources.id.tv_check_in_time_value);
        meetingTimeText = (TextView) findViewById(AppResources.id.tv_meeting_time_value);
        goToMeetingView = (TextView) findViewById(AppResources.id.tv_go_to_meeting);
        notInMeetingTip = (TextView) findViewById(AppResources.id.tv_not_in_meeting_tip);
        progressLayout = findViewById(AppResources.id.layout_progress);
        // The instance is not kept here. The presenter field has to be filled through
        // listener.setPresenter during this construction, because presenter.start below uses it.
        new CheckInPresenter(this, listener);

        //从intent中获取扫码结果的qrcode
        String qrCode = IntentUtils.getStringExtra(getIntent(), "intent_key_ding_sign_in_conference_code");
        // a scanned check-in link (qr.dingtalk.com/page/dingcheckin?code=...) carries the code as "code"
        qrCode = TextUtils.isEmpty(qrCode) ? IntentUtils.getParam(getIntent(), "code") : qrCode;
        // Neither the extra nor the link parameter gave a code, so the screen logs and closes
        // without starting the presenter, and no check-in request is made.
        if (TextUtils.isEmpty(qrCode)) {
            AppLogger.error("[DingReceiverCheckInPage]handleIntent failed", "-1", "qrCode is null");
            finish();
            return;
        }

        // The presenter is started before the click handler is wired. The handler calls
        // jumpToMeeting on the same presenter, and the link is only made visible for receivers
        // once a result arrives.
        presenter.start(qrCode);
        goToMeetingView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.jumpToMeeting();
                    }
                }
        );
    }
}
