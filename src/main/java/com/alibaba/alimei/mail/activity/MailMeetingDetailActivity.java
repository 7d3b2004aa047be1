/*
 * Shows one meeting invitation mail. onCreate reads the mail_id extra and asks the current
 * account's MailApi for that mail's detail. The callback fills the subject, plain-text body,
 * location and time views. The loaded MailDetailModel is kept in mailDetail, which updateDingState
 * reads after each load and each onResume to enable or disable the ding panel by comparing the
 * meeting's start and end with the current time.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.model.MailDetailModel;

import unnamed.AccountHelper;
import unnamed.ApiCallback;
import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AttachmentCache;
import unnamed.MailTimeFormatter;
import unnamed.MailRes.ColorRes;
import unnamed.MailRes.IdRes;
import unnamed.MailRes.LayoutRes;
import unnamed.MailRes.StringRes2;

public class MailMeetingDetailActivity extends MailBaseActivity implements View.OnClickListener {
    TextView subjectView;
    TextView remarkView;
    View eventPanel;
    View participantPanel;
    TextView meetingAddrView;
    TextView meetingTimeView;
    /**
     * Stays null until the query callback delivers a detail. The callback and updateDingState both
     * return early when it or its calendar is null.
     */
    MailDetailModel mailDetail;
    View dingPanel;

    private TextView dingText;
    private ImageView dingIcon;

    private String mailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_mail_meeting_detail);
        subjectView = (TextView) findViewById(IdRes.tv_subject);
        remarkView = (TextView) findViewById(IdRes.tv_remark_content);
        eventPanel = findViewById(IdRes.alm_event_panel);
        meetingAddrView = (TextView) findViewById(IdRes.alm_event_meeting_addr);
        meetingTimeView = (TextView) findViewById(IdRes.alm_event_meeting_time);
        dingPanel = findViewById(IdRes.ll_send_ding);
        participantPanel = findViewById(IdRes.rl_participant);
        dingText = (TextView) findViewById(IdRes.tv_ding);
        dingIcon = (ImageView) findViewById(IdRes.iv_ding);

        Intent intent = getIntent();
        if (intent != null) {
            mailId = intent.getStringExtra("mail_id");
        }

        // An absent or empty mail_id skips the query, so the views keep whatever the layout gives
        // them.
        if (!TextUtils.isEmpty(mailId)) {
            ApiCallback<MailDetailModel> callback = new ApiCallback<MailDetailModel>() {
                @Override
                public final void onSuccess(MailDetailModel result) {
                    if (result == null) {
                        return;
                    }
                    mailDetail = result;
                    // A mail without calendar data is still stored, but no view is filled and no
                    // listener is set.
                    if (mailDetail == null || mailDetail.calendar == null) {
                        return;
                    }

                    subjectView.setText(TextUtils.isEmpty(mailDetail.subject) ? getResources().getString(StringRes2.mail_assistant_no_subject) : mailDetail.subject);
                    // Image tags are removed before Html.fromHtml and toString drops the styling,
                    // leaving plain text. For example, "<p>Agenda<img src=x></p>" reduces to the
                    // text Agenda.
                    remarkView.setText(TextUtils.isEmpty(mailDetail.textContent) ? getResources().getString(StringRes2.mail_no_content) : Html.fromHtml(mailDetail.textContent.replaceAll("<img[^>]*>","")).toString());
                    String location = mailDetail.calendar.location;
                    if (TextUtils.isEmpty(location)) {
                        // With no location, the same location template is filled with the
                        // no-location label, so the line keeps its prefix.
                        meetingAddrView.setText(String.format(getResources().getString(StringRes2.alm_cmail_meeting_location),getResources().getString(StringRes2.no_location_label)));
                    } else {
                        meetingAddrView.setText(String.format(getResources().getString(StringRes2.alm_cmail_meeting_location), location));
                    }
                    meetingTimeView.setText(String.format(getResources().getString(StringRes2.alm_cmail_meeting_time),
                            MailTimeFormatter.format(AppContextHolder.get().getContext(), mailDetail.calendar.startTime, mailDetail.calendar.endTime)));
                    // Needed here because onResume may already have run while mailDetail was still
                    // null.
                    updateDingState();
                    // Set only now, so onClick can read mailDetail.serverId.
                    dingPanel.setOnClickListener(MailMeetingDetailActivity.this);
                    eventPanel.setOnClickListener(MailMeetingDetailActivity.this);
                    participantPanel.setOnClickListener(MailMeetingDetailActivity.this);
                }

                @Override
                public final void onException(AlimeiSdkException exception) {

                }
            };

            MailApi mailApi = AttachmentCache.getMailApi(AccountHelper.getCurrentAccountId());
            // Without a MailApi for the current account nothing can load, so the screen closes.
            if (mailApi == null) {
                AppLogger.debug("MailMeetingDetailActivity", "mailApi == null");
                finish();
                return;
            }
            mailApi.queryMailDetail(mailId, false, callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label depends on the clock, so it is recomputed each time the screen returns.
        updateDingState();
    }


    /**
     * Chooses one of four labels from distance (milliseconds until start) and the time left until
     * end; only the first case enables the panel. A start 20 minutes away gives 1,200,000, above
     * 900,000, so ding is enabled. At 10 minutes, 600,000 gives the disabled will-start label.
     * Five minutes after start, with the end still ahead, the label is already-started. Once
     * endTime has passed, the label is over.
     */
    final void updateDingState() {
        if (mailDetail == null || mailDetail.calendar == null) {
            return;
        }

        long startTime = mailDetail.calendar.startTime;
        long currentTime = System.currentTimeMillis();
        long distance = startTime - currentTime;
        long endTime = mailDetail.calendar.endTime;
        // 900000 ms = 15 minutes before the meeting starts
        if (distance > 900000L) {
            setDingState(true, getString(StringRes2.mail_meeting_ding));
        } else if (distance < 900000L && distance > 0) {
            setDingState(false, getString(StringRes2.meeting_will_start));
        } else if (distance < 0 && (endTime - System.currentTimeMillis()) > 0) {
            setDingState(false, getString(StringRes2.meeting_already_start));
        } else if ((endTime - System.currentTimeMillis()) < 0) {
            setDingState(false, getString(StringRes2.meeting_is_over));
        }
    }

    /**
     * Colours the label and sets the icon and panel enabled flags together. A null or empty
     * message keeps the previous text.
     */
    private void setDingState(boolean enable, String message) {
        if (!enable) {
            dingText.setTextColor(getResources().getColor(ColorRes.act_bar_btn_bg_disabled));
            dingIcon.setEnabled(false);
            dingPanel.setEnabled(false);
        } else {
            dingText.setTextColor(getResources().getColor(ColorRes.alm_user_info_header));
            dingIcon.setEnabled(true);
            dingPanel.setEnabled(true);
        }

        if (!TextUtils.isEmpty(message)) {
            dingText.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The participant panel opens the full mail by its server id.
        if (IdRes.rl_participant == id) {
            AccountHelper.openMailDetail(this, mailDetail.serverId, true, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
