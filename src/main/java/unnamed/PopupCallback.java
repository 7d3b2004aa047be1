/*
 * Builds the alert view in code each time it is shown, closing any popup still on screen first.
 * Its title and detail rows are wired to a FloatAlertAction made from the event id and time range.
 * DDPopupWindowShowObject calls the delegate methods, and shouldShow always returns true.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DDPopupWindowShowObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

/**
 * Shows a mail calendar alert as a popup at the top of the current page: the event's title, its
 * description and a "view detail" entry that opens the event.
 */
public final class PopupCallback extends DDPopupWindowShowObject.ShowDelegate {
    private final String title;
    private final String desc;
    private final long eventId;
    private final long beginTime;
    private final long endTime;

    public PopupCallback(String title, String desc, long eventId, long beginTime, long endTime) {
        this.title = title;
        this.desc = desc;
        this.eventId = eventId;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public DDPopupWindow show(Activity context, DDPopupWindow old) {
        // Only one alert stays on screen: a previous popup that is still showing is closed first.
        if (old != null && old.isShowing()) {
            old.dismiss();
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.ui_common_warming_text_color));
        TextView header = new TextView(context);
        header.setText(AppResources.StringRes2.dt_alimei_alert_title);
        layout.addView(header);
        TextView titleView = new TextView(context);
        // A null title shows as empty text; the row stays so it can still be tapped.
        titleView.setText(title == null ? "" : title);
        layout.addView(titleView);
        // The description row is added only when there is text, and it is not clickable.
        if (!TextUtils.isEmpty(desc)) {
            TextView descView = new TextView(context);
            descView.setText(desc);
            layout.addView(descView);
        }
        TextView detail = new TextView(context);
        detail.setText(AppResources.StringRes2.dt_calendar_alert_view_detail);
        layout.addView(detail);

        final DDPopupWindow window = new DDPopupWindow(context);
        window.setContentView(layout);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The action is built once per show and shared by both clickable rows.
        final FloatAlertAction action = new FloatAlertAction(eventId, beginTime, endTime);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dismissed before the action runs, so the popup is gone before the
                // event opens.
                window.dismiss();
                action.onClick(v);
            }
        };
        titleView.setOnClickListener(open);
        detail.setOnClickListener(open);
        // Anchored at the top of the page's decor view, full width and only as tall as its rows.
        window.showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        return window;
    }

    @Override
    public void dismiss(DDPopupWindow popupWindow) {
        // Null-safe: when there is no window, nothing is dismissed.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean shouldShow(DDPopupWindowShowObject old) {
        // Always true, so a new alert is shown whatever the previous object was.
        return true;
    }
}
