/*
 * Builds the timeline cell for one ViewEvent: a body holding a thin colour bar and the subject
 * text, inset by the anchor radius at top and bottom, plus two square anchors at the top-right and
 * bottom-left corners that stay hidden until dragging. Callers set the height, side padding and
 * dragging flag through the setters, which only store values; refresh() then applies them together
 * with the event's text, strike-through and colours. openDetail hands the hosting activity to the
 * event's delegate.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One event on the day timeline: a colour bar and the event's subject (and place), over the
 * event's background. The view reaches one anchor radius above and below the event's time span,
 * where the drag anchors sit while it is being dragged. A tap opens the event.
 */
public class CalendarDiurnalEventView extends FrameLayout {
    /**
     * May be null; getEvent then returns null, so refresh applies only the padding and openDetail
     * does nothing.
     */
    private final ViewEvent viewEvent;
    private final View indicator;
    private final TextView subjectView;
    private final int anchorRadius;
    private final View topAnchor;
    private final View bottomAnchor;
    private int paddingLeft;
    private int paddingRight;
    /**
     * Zero, the initial value, means refresh leaves the layout height as it is.
     */
    private int height;
    private boolean dragging;

    public CalendarDiurnalEventView(Context context, ViewEvent viewEvent) {
        super(context);
        this.viewEvent = viewEvent;
        // Read before the body and anchors are built, because both the body margins and anchor
        // sizes use it.
        this.anchorRadius = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_anchor_hot_zone_radius);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        indicator = new View(context);
        body.addView(indicator, new LinearLayout.LayoutParams(ActivityUtils.dpToPx(context, 2), LayoutParams.MATCH_PARENT));
        subjectView = new TextView(context);
        subjectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subjectView.setGravity(Gravity.TOP | Gravity.LEFT);
        subjectView.setPadding(ActivityUtils.dpToPx(context, 4), 0, 0, 0);
        body.addView(subjectView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        LayoutParams bodyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With radius r, each anchor is 2r square and pinned to an edge, so it spans 0..2r while
        // the body edge sits at r, centring the anchor on the body's top or bottom edge.
        bodyParams.topMargin = anchorRadius;
        bodyParams.bottomMargin = anchorRadius;
        // Added before the anchors so it stays child 0, which refresh fetches with getChildAt(0);
        // the anchors draw above it.
        addView(body, bodyParams);
        topAnchor = anchor(context, Gravity.TOP | Gravity.RIGHT);
        bottomAnchor = anchor(context, Gravity.BOTTOM | Gravity.LEFT);
    }

    private View anchor(Context context, int gravity) {
        View view = new View(context);
        view.setBackgroundColor(DimenResolver.getColor(R.color.ui_common_theme_icon_bg_color));
        LayoutParams params = new LayoutParams(anchorRadius * 2, anchorRadius * 2, gravity);
        addView(view, params);
        // Hidden at first; refresh shows both anchors only while the dragging flag is set.
        view.setVisibility(INVISIBLE);
        return view;
    }

    public ViewEvent getViewEvent() {
        return viewEvent;
    }

    public DayEvent getEvent() {
        return viewEvent == null ? null : viewEvent.dayEvent;
    }

    public int getDraggingAnchorRadius() {
        return anchorRadius;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaddingLeft(int padding) {
        this.paddingLeft = padding;
    }

    public void setPaddingRight(int padding) {
        this.paddingRight = padding;
    }

    public void setIsDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /** Shows the event as it now stands (subject, colour, strike-through, anchors while dragged). */
    public void refresh() {
        setPadding(paddingLeft, 0, paddingRight, 0);
        DayEvent event = getEvent();
        if (event == null) {
            return;
        }
        String subject = event.getSubject() == null ? "" : event.getSubject();
        String location = event.getLocation();
        // Example: subject "Sync", location "Room 3" gives two lines; a null or empty location
        // gives the subject alone.
        subjectView.setText(location == null || location.length() == 0 ? subject : subject + "\n" + location);
        if (event.shouldShowStrikeThrough()) {
            // Sets or clears only the strike-through bit and keeps the other paint flags, so
            // repeated refreshes undo an earlier strike-through.
            subjectView.setPaintFlags(subjectView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            subjectView.setPaintFlags(subjectView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        indicator.setBackgroundColor(event.getIndicatorColor());
        View body = getChildAt(0);
        body.setBackground(event.getBodyBgDrawable());
        topAnchor.setVisibility(dragging ? VISIBLE : INVISIBLE);
        bottomAnchor.setVisibility(dragging ? VISIBLE : INVISIBLE);
        // Example: a stored height of 120 with layout params at 90 sets 120 and requests layout;
        // an equal height skips the relayout.
        if (height > 0 && getLayoutParams() != null && getLayoutParams().height != height) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    /** Opens the event's detail page. */
    public void openDetail() {
        DayEvent event = getEvent();
        Activity activity = ActivityResolver.fromContext(getContext());
        // Opens nothing unless the event, its delegate and an activity for the context are all
        // present.
        if (event != null && event.getDayEventDelegate() != null && activity != null) {
            event.getDayEventDelegate().open(activity);
        }
    }
}
