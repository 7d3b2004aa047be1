/*
 * Shows one calendar-share receiver and lets the user switch their access between full schedule
 * view and free/busy only, or stop sharing with them. onCreate binds the views and click handlers,
 * then constructs a ShareReceiverDetailPresenter with this activity as its view; the presenter
 * field itself is assigned only through setPresenter. The presenter feeds data back through
 * showReceiver, which stores privilege and alias, and through the loading and error callbacks. The
 * click handlers read and change those same fields, and updatePrivilegeViews redraws both
 * privilege rows from privilege.
 */
package com.alibaba.android.calendar.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.data.object.ShareReceiverObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.pnf.dex2jar7;

import unnamed.ActivityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AppContext;
import unnamed.BasePresenter;
import unnamed.DimenResolver;
import unnamed.R;
import unnamed.ShareReceiverDetailContract;
import unnamed.ShareReceiverDetailPresenter;

public class CalendarShareReceiverDetailActivity extends DingtalkBaseActivity implements ShareReceiverDetailContract.View {
    private AvatarImageView avatarView;
    private TextView userNameView;
    private TextView canReadView;
    private TextView freeBusyView;
    private IconFontTextView canReadCheck;
    private IconFontTextView freeBusyCheck;
    /**
     * Assigned only by setPresenter; every click handler calls through it without a null check.
     */
    ShareReceiverDetailContract.Presenter presenter;

    /**
     * Currently selected privilege; null until showReceiver copies it from the receiver, then
     * changed locally by the two privilege rows.
     */
    CalendarSharePrivilege privilege;
    /**
     * Display name from the last showReceiver call, used for the avatar, the name row and the
     * stop-share confirmation text.
     */
    String alias;
    /**
     * Colors resolved once in onCreate: blue marks the selected privilege row and gray the other.
     */
    private int blueColor;
    private int grayColor;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Narrows the generic presenter to this screen's contract; a presenter of any other type
        // fails here with a ClassCastException.
        this.presenter = (ShareReceiverDetailContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_share_receiver_detail);
        setTitle(getString(R.string.dt_ding_share_privilege_setting));
        avatarView = (AvatarImageView) findViewById(R.id.aiv_avatar_oto);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        canReadView = (TextView) findViewById(R.id.tv_can_read);
        freeBusyView = (TextView) findViewById(R.id.tv_free_busy);
        canReadCheck = (IconFontTextView) findViewById(R.id.iv_clicked_can_read);
        freeBusyCheck = (IconFontTextView) findViewById(R.id.iv_clicked_free_busy);
        blueColor = DimenResolver.getColor(R.color.text_color_blue);
        grayColor = DimenResolver.getColor(R.color.uidic_global_color_6_1);

        // Opening the receiver's profile is left entirely to the presenter.
        findViewById(R.id.rl_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onProfileClick();
            }
        });

        findViewById(R.id.tv_stop_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alias inside the formatted message is colored. For example, if the message
                // reads "Stop sharing with QA?", then indexOf gives 18 and the span covers
                // characters 18 up to 20. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the
                // span's start takes the color and text at its end does not.
                String msg = getString(R.string.dt_ding_share_cancel_share_schedules_to_AT, alias);
                int aliasStart = msg.indexOf(alias);
                SpannableString spannableString = new SpannableString(msg);
                spannableString.setSpan(new ForegroundColorSpan(DimenResolver.getColor(R.color.ui_common_theme_bg_color)), aliasStart, aliasStart + alias.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(CalendarShareReceiverDetailActivity.this);
                builder.setMessage(spannableString);
                builder.setPositiveButton(R.string.dt_ding_share_action_relieve, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The share is cancelled only when the network check passes; otherwise
                        // only the network error message is shown.
                        if (!ActivityUtils.isNetworkAvailable(AppContext.getInstance().getNetworkInfo())) {
                            ActivityUtils.showErrorMessage(null, getString(R.string.dt_errmsg_network_abnormal));
                        } else {
                            presenter.cancelShare();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.setCancelable(true).show();
            }
        });

        // Each privilege row acts only when the value actually changes: it updates the field and
        // the check marks first, then asks the presenter to apply the change, so tapping the row
        // that is already selected sends nothing.
        findViewById(R.id.ll_can_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
                if (privilege != CalendarSharePrivilege.SCHEDULE_VIEW) {
                    privilege = CalendarSharePrivilege.SCHEDULE_VIEW;
                    updatePrivilegeViews();
                    presenter.changePrivilege(privilege);
                }
            }
        });
        // Same flow as the can-read row, selecting free/busy only.
        findViewById(R.id.ll_can_free_busy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
                if (privilege != CalendarSharePrivilege.VIEW_FREE_BUSY) {
                    privilege = CalendarSharePrivilege.VIEW_FREE_BUSY;
                    updatePrivilegeViews();
                    presenter.changePrivilege(privilege);
                }
            }
        });

        new ShareReceiverDetailPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        // presenter can still be null here if setPresenter was never called.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void showReceiver(ShareReceiverObject receiver, String mediaId, String alias) {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        // A null receiver leaves the screen, privilege and alias unchanged.
        if (receiver != null) {
            privilege = receiver.getPrivilege();
            this.alias = alias;
            // The alias serves as both the avatar's name and the visible user name.
            avatarView.setAvatarInfo(alias, mediaId, null);
            userNameView.setText(alias);
            updatePrivilegeViews();
        }
    }

    @Override
    public final void showLoading() {
        // Dialog calls are skipped when ActivityUtils.isActivityValid rejects this activity, so a
        // callback arriving at that point does not touch the loading dialog.
        if (ActivityUtils.isActivityValid(this)) {
            showLoadingDialog();
        }
    }

    @Override
    public final void dismissLoading() {
        if (ActivityUtils.isActivityValid(this)) {
            dismissLoadingDialog();
        }
    }

    @Override
    public final void showError(String code, String msg) {
        ActivityUtils.showErrorMessage(code, msg);
    }

    @Override
    public final boolean isContextValid() {
        // Exposes the same validity check that guards the loading callbacks.
        return ActivityUtils.isActivityValid(this);
    }

    /**
     * Any privilege other than SCHEDULE_VIEW, including null before showReceiver runs, shows the
     * free/busy row as selected, so exactly one check mark is visible at a time.
     */
    final void updatePrivilegeViews() {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        if (privilege == CalendarSharePrivilege.SCHEDULE_VIEW) {
            canReadCheck.setVisibility(View.VISIBLE);
            canReadView.setTextColor(blueColor);
            freeBusyCheck.setVisibility(View.GONE);
            freeBusyView.setTextColor(grayColor);
        } else {
            canReadCheck.setVisibility(View.GONE);
            canReadView.setTextColor(grayColor);
            freeBusyCheck.setVisibility(View.VISIBLE);
            freeBusyView.setTextColor(blueColor);
        }
    }
}
