/*
 * A LinearLayout card that inflates an event layout into itself and exposes its text views as
 * public fields for callers to fill. Clicks on its three response buttons become numeric action
 * codes passed to a listener. setAttendeeStatus restyles the same buttons so the chosen response
 * stands out.
 */
package com.alibaba.alimei.calendar.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.sdk.model.MailCalendarModel;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class EventCardView extends LinearLayout implements View.OnClickListener {

    /**
     * onClick passes 8, 9 or 10 for the accept, tentative and decline buttons, and -1 for any
     * other clicked view.
     */
    public interface OnActionListener {
        void onAction(int type);
    }

    public MailCalendarModel calendarModel;

    public TextView monthView;
    public TextView dayView;
    public TextView dateView;
    public TextView timeView;
    public TextView locationView;

    public TextView acceptView;
    public TextView tentativeView;
    public TextView declineView;

    public View cancelView;
    /**
     * These two are package-private, so ActionVisibilityCallback can make them visible after its
     * lookup succeeds.
     */
    View dividerView;
    ViewGroup actionLayout;

    /**
     * Stays null until setOnActionListener is called; until then clicks are ignored.
     */
    private OnActionListener actionListener;

    public EventCardView(Context context) {
        super(context);
        initViews();
    }

    public EventCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EventCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so all view fields are filled before a caller can use the
     * card. The layout is inflated without a parent and then added as this card's child, filling
     * its width and wrapping its height.
     */
    private void initViews() {
        View view = View.inflate(getContext(), AppResources.layout.cmail_view_event_card, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, params);

        monthView = ViewFinder.findView(view, AppResources.id.event_month_view);
        dayView = ViewFinder.findView(view, AppResources.id.event_day_view);
        dateView = ViewFinder.findView(view, AppResources.id.event_date);
        timeView = ViewFinder.findView(view, AppResources.id.event_time);
        cancelView = ViewFinder.findView(view, AppResources.id.event_cancel);
        locationView = ViewFinder.findView(view, AppResources.id.event_location);

        dividerView = ViewFinder.findView(view, AppResources.id.event_divider);
        actionLayout = ViewFinder.findView(view, AppResources.id.event_action_layout);
        acceptView = ViewFinder.findView(view, AppResources.id.event_accept);
        tentativeView = ViewFinder.findView(view, AppResources.id.event_tentative);
        declineView = ViewFinder.findView(view, AppResources.id.event_decline);

        // Only the three response buttons use this card as their click listener, so onClick
        // normally sees just their ids.
        acceptView.setOnClickListener(this);
        tentativeView.setOnClickListener(this);
        declineView.setOnClickListener(this);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    @Override
    public void onClick(View view) {
        // Stays -1 if the view matches none of the three ids, and the listener is still called
        // with it.
        int type = -1;
        int viewId = view.getId();
        if (AppResources.id.event_accept == viewId) {
            type = 8;
        } else if (AppResources.id.event_tentative == viewId) {
            type = 9;
        } else if (AppResources.id.event_decline == viewId) {
            type = 10;
        }
        if (actionListener != null) {
            actionListener.onAction(type);
        }
    }

    /**
     * Highlights one response button and resets the other two. The chosen button gets its filled
     * background and the white text selector; the others lose their background and take the event
     * text selector. Status 1 selects accept, 2 decline and 4 tentative, and any other value
     * leaves all three unchanged. These status codes differ from the 8/9/10 action codes that
     * onClick emits.
     */
    public void setAttendeeStatus(int status) {
        switch (status) {
            case 4: {
                tentativeView.setBackgroundDrawable(getResources().getDrawable(
                        AppResources.drawable.cmail_event_tentative_bg
                ));
                tentativeView.setTextColor(getContext().getResources()
                        .getColor(
                                AppResources.color.cmail_white_selector
                        ));
                // Clearing the background removes any earlier highlight, so calling this twice
                // with different statuses leaves just one button filled.
                acceptView.setBackgroundDrawable(null);
                acceptView.setTextColor(getContext().getResources()
                        .getColor(
                                AppResources.color.cmail_event_text_selector
                        ));
                declineView.setBackgroundDrawable(null);
                declineView.setTextColor(getContext().getResources().getColor(
                        AppResources.color.cmail_event_text_selector
                ));
            }
            break;
            case 1: {
                acceptView.setBackgroundDrawable(getResources().getDrawable(
                        AppResources.drawable.cmail_event_accept_bg
                ));
                acceptView.setTextColor(getContext().getResources().getColor(
                        AppResources.color.cmail_white_selector
                ));
                tentativeView.setBackgroundDrawable(null);
                tentativeView.setTextColor(getContext().getResources().getColor(
                        AppResources.color.cmail_event_text_selector
                ));
                declineView.setBackgroundDrawable(null);
                declineView.setTextColor(getContext().getResources().getColor(
                        AppResources.color.cmail_event_text_selector
                ));
            }
            break;
            case 2: {
                declineView.setBackgroundDrawable(getResources().getDrawable(
                        AppResources.drawable.cmail_event_decline_bg
                ));
                declineView.setTextColor(getContext().getResources().getColor(
                        AppResources.color.cmail_white_selector
                ));
                acceptView.setBackgroundDrawable(null);
                acceptView.setTextColor(getContext().getResources().getColor(
                        AppResources.color.cmail_event_text_selector
                ));
                tentativeView.setBackgroundDrawable(null);
                tentativeView.setTextColor(getContext().getResources().getColor(
                        AppResources.color.cmail_event_text_selector
                ));
            }
            break;
            default:
                break;
        }
    }
}
