/*
 * Hosts a shared form for editing a schedule event, with subject, all-day toggle, start and end
 * time, remind, repeat and comment, and hands all decisions to a presenter. A subclass builds the
 * presenter in initPresenter, and the presenter sets the presenter field through
 * viewCallback.setPresenter before onCreate calls presenter.start(). Clicks on the form go to the
 * presenter. The presenter writes values and opens pickers and dialogs through viewCallback, where
 * many methods return early once the activity is no longer alive. Back and home both go through
 * showExitConfirmDialog, which asks before discarding a non-empty subject and turns the draft off
 * before finishing.
 */
package com.alibaba.android.calendar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;
import com.alibaba.android.dingtalkbase.widgets.TimePeriodView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.TouchDetectionLinearLayout;

import unnamed.ActivityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.BasePresenter;
import unnamed.CalendarDraftHelper;
import unnamed.DateTimeFormatter;
import unnamed.R;
import unnamed.ScheduleContract;
import unnamed.ViewTouchUtils;

public class BaseScheduleActivity extends DingtalkBaseActivity {
    /**
     * Inflated action-bar layout holding the OK text; onCreateOptionsMenu attaches it to a menu
     * item as that item's action view.
     */
    private View actionBarView;

    ScrollView scrollView;

    private TouchDetectionLinearLayout contentLayout;

    EditText subjectEdit;

    ToggleButton allDayToggle;

    private TimePeriodView timePeriodView;

    private RelativeLayout remindLayout;

    private TextView remindText;

    private RelativeLayout repeatLayout;

    private TextView repeatText;

    EditText commentEdit;

    /**
     * The sending dialog currently shown, if any; showSendingDialog replaces it with a new
     * instance each time.
     */
    private DDProgressDialog progressDialog;

    /**
     * Built on the first showStartTimePicker call and reused afterwards, so its listener is
     * attached only once.
     */
    private SelectDateDialog startDateDialog;

    private SelectDateDialog endDateDialog;

    /**
     * Filled only through viewCallback.setPresenter; onCreate calls presenter.start() directly, so
     * initPresenter must have set it by then.
     */
    ScheduleContract.Presenter presenter;

    /**
     * Its enabled state follows whether the subject has a non-whitespace character, and the
     * presenter can also change it through setOkEnabled.
     */
    TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_schedule_event);

        // Inflated with no parent because the view becomes a menu item's action view, not part of
        // the content layout.
        View view = LayoutInflater.from(this).inflate(R.layout.actbar_textview, null);
        okButton = (TextView) view.findViewById(R.id.tv_ok);
        okButton.setText(R.string.dt_modify_event_op_modify);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is left entirely to the presenter; a disabled button gets no clicks, so a
                // blank subject never reaches this point.
                presenter.save();
            }
        });
        actionBarView = view;

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentLayout = (TouchDetectionLinearLayout) findViewById(R.id.ll_content);
        subjectEdit = (EditText) findViewById(R.id.et_subject);
        allDayToggle = (ToggleButton) findViewById(R.id.toggle_all_day);
        timePeriodView = (TimePeriodView) findViewById(R.id.view_time_period);
        remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
        remindText = (TextView) findViewById(R.id.tv_remind);
        repeatLayout = (RelativeLayout) findViewById(R.id.rl_repeat);
        repeatText = (TextView) findViewById(R.id.tv_send_repeat_frequency);
        commentEdit = (EditText) findViewById(R.id.et_comment);

        // This must run before presenter.start() at the end of onCreate, because initPresenter is
        // where the presenter is created.
        handleIntent(getIntent());

        // Let a touched, scrollable edit text scroll its own content instead of the scroll view.
        contentLayout.setTouchCallBack(new TouchDetectionLinearLayout.TouchCallBack() {
            @Override
            public void onDown(float x, float y) {
                final boolean enableScrollForSubjectEditText = ViewTouchUtils.isTouchInside(subjectEdit, (int) x, (int) y, 0);
                if (enableScrollForSubjectEditText && ViewTouchUtils.canScrollVertically(subjectEdit)) {
                    // The hold stays in place until onUp releases it, so the whole drag scrolls
                    // the subject field.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return;
                }

                final boolean enableScrollForCommentEditText = ViewTouchUtils.isTouchInside(commentEdit, (int) x, (int) y, 0);
                if (enableScrollForCommentEditText && ViewTouchUtils.canScrollVertically(commentEdit)) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return;
                }
            }

            @Override
            public void onMove(float x, float y) {
            }

            @Override
            public void onUp(float x, float y) {
                // Released on every lift, whether or not onDown took the hold, so the scroll view
                // never stays locked.
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });

        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence text = subjectEdit.getText();
                String title = text == null ? null : text.toString();
                // A title made only of spaces counts as empty: for "  ", trim gives "", so enable
                // is false and the button is disabled.
                boolean enable = !(TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim()));
                okButton.setClickable(enable);
                okButton.setEnabled(enable);
            }
        });

        allDayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded, unlike the other click handlers, so a toggle tap without a presenter
                // does nothing.
                if (presenter != null) {
                    // The toggle has already flipped by the time its click fires, so isChecked
                    // gives the new all-day state.
                    presenter.onAllDayChanged(allDayToggle.isChecked());
                }
            }
        });

        timePeriodView.setStartOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectStartTime();
            }
        });

        timePeriodView.setEndOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectEndTime();
            }
        });

        remindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectRemind();
            }
        });

        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectRepeat();
            }
        });

        // Runs last, after every view and listener is in place, so the presenter can fill the form
        // through viewCallback right away.
        presenter.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is not displayed because the item shows actionBarView; clicks are handled by
        // okButton's own listener.
        MenuItem okMenuItem = menu.add(0, 1, 0, getString(R.string.sure));
        okMenuItem.setActionView(actionBarView);
        okMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Same rule as the text watcher: the subject needs a non-whitespace character.
        boolean enable = !TextUtils.isEmpty(subjectEdit.getText().toString().trim());
        okButton.setClickable(enable);
        okButton.setEnabled(enable);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes home, so the default up navigation does not run and the exit
        // dialog decides instead.
        if (item.getItemId() == android.R.id.home) {
            showExitConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the screen closes only through finish() in
        // showExitConfirmDialog.
        showExitConfirmDialog();
    }

    private void showExitConfirmDialog() {
        // Only the subject is checked. A blank subject with a filled comment exits at once, while
        // a subject of "  " still triggers the dialog, because isEmpty does not trim.
        if (!TextUtils.isEmpty(subjectEdit.getText())) {
            AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
            builder.setMessage(getString(R.string.ding_alert_need_give_up));
            builder.setPositiveButton(getString(R.string.ding_alert_giveup), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The draft is turned off before finishing on both paths.
                    CalendarDraftHelper.setDraftEnabled(viewCallback.getActivity(), false);
                    finish();
                }
            });
            // Cancel has no listener, so it only dismisses the dialog and the activity stays open.
            builder.setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            CalendarDraftHelper.setDraftEnabled(viewCallback.getActivity(), false);
            finish();
        }
    }

    /**
     * Hands the intent to the subclass's presenter.
     */
    void handleIntent(Intent intent) {
        initPresenter(intent);
    }

    /**
     * Subclasses create their presenter here, handing it {@link #viewCallback}.
     */
    public void initPresenter(Intent data) {
    }

    /**
     * Final so every subclass gets the same keyboard hiding; onPause calls it for both text
     * fields.
     */
    final void hideInputMethods() {
        ActivityUtils.hideSoftInput(this, subjectEdit);
        ActivityUtils.hideSoftInput(this, commentEdit);
    }

    @Override
    protected void onPause() {
        // Closes any open keyboard before the activity loses the foreground.
        hideInputMethods();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter may still be null if a subclass never set it, so destroy is skipped in
        // that case.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * The view side of the contract that the presenter drives; it reaches into this activity's
     * fields and dialogs through BaseScheduleActivity.this.
     */
    ScheduleContract.View2 viewCallback = new ScheduleContract.View2() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            BaseScheduleActivity.this.presenter = (ScheduleContract.Presenter) presenter;
        }

        @Override
        public Activity getActivity() {
            return BaseScheduleActivity.this;
        }

        @Override
        public void close() {
            finish();
        }

        @Override
        public void setOkEnabled(boolean enable) {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            if (okButton != null) {
                okButton.setEnabled(enable);
            }
        }

        @Override
        public void showLoading() {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            showLoadingDialog();
        }

        @Override
        public void hideLoading() {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            dismissLoadingDialog();
        }

        @Override
        public void showSendingDialog() {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            // The previous dialog is dismissed first, so a repeated call never leaves an older
            // dialog showing underneath the new one.
            dismissSendingDialog();
            progressDialog = new DDProgressDialog(BaseScheduleActivity.this);
            progressDialog.setMessage(getString(R.string.ding_sending));
            progressDialog.show();
        }

        @Override
        public void dismissSendingDialog() {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void showError(String code, String reason) {
            // Unlike most of the UI calls here, this one has no liveness check and is passed
            // straight on.
            ActivityUtils.showErrorMessage(code, reason);
        }

        @Override
        public boolean isActive() {
            return ActivityUtils.isActivityAlive(BaseScheduleActivity.this);
        }

        @Override
        public void setSubject(String text) {
            // A null leaves the current text unchanged, while an empty string clears the field.
            if (text != null) {
                subjectEdit.setText(text);
            }
        }

        @Override
        public void setAllDay(boolean isAllDay) {
            allDayToggle.setChecked(isAllDay);
        }

        @Override
        public void setStartTime(long millisecond, boolean allDay) {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            if (timePeriodView != null) {
                // The date is always written. The time slot is filled only when the view's
                // showTime flag is set, using the all-day text when allDay is true.
                timePeriodView.startDateText.setText(DateTimeFormatter.formatDate(millisecond));
                if (timePeriodView.showTime) {
                    if (allDay) {
                        timePeriodView.startTimeText.setText(DateTimeFormatter.formatAllDay(millisecond));
                    } else {
                        timePeriodView.startTimeText.setText(DateTimeFormatter.formatTime(millisecond));
                    }
                }
            }
        }

        @Override
        public void setEndTime(long millisecond, boolean allDay) {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            if (timePeriodView != null) {
                timePeriodView.endDateText.setText(DateTimeFormatter.formatDate(millisecond));
                if (timePeriodView.showTime) {
                    if (allDay) {
                        timePeriodView.endTimeText.setText(DateTimeFormatter.formatAllDay(millisecond));
                    } else {
                        timePeriodView.endTimeText.setText(DateTimeFormatter.formatTime(millisecond));
                    }
                }
            }
        }

        @Override
        public void showStartTimePicker(boolean allDay, long timeInMillis) {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            if (startDateDialog == null) {
                // Created with clear hidden, so the onClear callback below is not expected to
                // fire.
                startDateDialog = new SelectDateDialog(BaseScheduleActivity.this, SelectDateDialog.INTERVAL.INTERVAL_FIVE);
                startDateDialog.showClear = false;
                startDateDialog.onDateSelectedListener = new SelectDateDialog.OnDateSelectedListener() {
                    @Override
                    public void onClear() {
                        // do nothing
                    }

                    @Override
                    public void onDateSelected(long time) {
                        // The chosen time goes back to the presenter, which updates the form
                        // through setStartTime.
                        presenter.onStartTimeSelected(time);
                    }
                };
            }
            // Time and showTime are reset on every call because the dialog is reused; for an
            // all-day event the time part is hidden.
            startDateDialog.setTime(timeInMillis);
            startDateDialog.showTime = !allDay;
            startDateDialog.show();
        }

        @Override
        public void showEndTimePicker(boolean allDay, long timeInMillis) {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            if (endDateDialog == null) {
                endDateDialog = new SelectDateDialog(BaseScheduleActivity.this, SelectDateDialog.INTERVAL.INTERVAL_FIVE);
                endDateDialog.showClear = false;
                endDateDialog.onDateSelectedListener = new SelectDateDialog.OnDateSelectedListener() {
                    @Override
                    public void onClear() {
                        // do nothing
                    }

                    @Override
                    public void onDateSelected(long time) {
                        // Mirrors the start picker and reports to the presenter's end-time
                        // handler.
                        presenter.onEndTimeSelected(time);
                    }
                };
            }
            // Reset on every open, as for the start dialog, so an earlier all-day choice does not
            // persist.
            endDateDialog.setTime(timeInMillis);
            endDateDialog.showTime = !allDay;
            endDateDialog.show();
        }

        @Override
        public void setRepeatFrequency(RepeatFrequency repeatFrequency) {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            // A null frequency is shown as NO_REPEAT.
            if (repeatFrequency == null) {
                repeatText.setText(RepeatFrequency.NO_REPEAT.getTextResId());
            } else {
                repeatText.setText(repeatFrequency.getTextResId());
            }
        }

        @Override
        public void setRemindText(String remindText) {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            // The parameter shadows the field, so the field is reached through
            // BaseScheduleActivity.this.
            if (BaseScheduleActivity.this.remindText != null) {
                BaseScheduleActivity.this.remindText.setText(remindText);
            }
        }

        @Override
        public void setComment(String comment) {
            if (comment != null) {
                commentEdit.setText(comment);
            }
        }

        @Override
        public String getComment() {
            return commentEdit.getText().toString();
        }

        @Override
        public String getSubject() {
            return subjectEdit.getText().toString();
        }

        @Override
        public void focusSubject() {
            if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                return;
            }
            // Runs 300 ms later. The liveness check is repeated inside because the activity may
            // finish during the delay.
            subjectEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isActivityAlive(BaseScheduleActivity.this)) {
                        return;
                    }
                    Spannable text = BaseScheduleActivity.this.subjectEdit.getText();
                    // Puts the caret at the end of the existing subject before focusing the field
                    // and showing the keyboard.
                    Selection.setSelection(text, text.length());
                    subjectEdit.requestFocus();
                    ActivityUtils.showSoftInput(BaseScheduleActivity.this, subjectEdit);
                }
            }, 300);
        }
    };
}
