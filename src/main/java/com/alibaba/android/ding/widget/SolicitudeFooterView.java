/*
 * Shows a greeting that depends on the time of day. initView inflates the footer into this view
 * and caches its text view, but sets no text. refreshSolicitude reads the current hour and chooses
 * the morning, afternoon or evening string, so it must be called before anything is shown.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ISolicitudeFooterView;
import com.pnf.dex2jar8;

import java.util.Calendar;

import unnamed.AppContext;
import unnamed.AppResources;
import unnamed.CalendarUtils;

public class SolicitudeFooterView extends ISolicitudeFooterView {

    private TextView solicitudeText;

    public SolicitudeFooterView(Context context) {
        super(context);
        initView();
    }

    public SolicitudeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SolicitudeFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        // The layout is inflated with this view as root, so its children are attached directly and
        // findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_solicitude_footer, this);
        solicitudeText = (TextView) findViewById(AppResources.id.tv_footer);
    }

    @Override
    public final void refreshSolicitude() {
        dex2jar8.setState(dex2jar8.isEnabled() ? 1 : 0);
        Calendar calendar = CalendarUtils.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The hour is on a 24-hour scale. From 6 to 11 the morning text is used, from 12 to 17 the
        // afternoon text, and all other hours (18 to 23 and 0 to 5) use the evening text. For
        // example, hour 5 gives evening and hour 12 gives afternoon.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        String str = "";
        if (hour >= 6 && hour < 12) {
            str = AppContext.getInstance().getContext().getString(AppResources.string.dt_ding_solicitude_morning);
        } else if (hour >= 12 && hour < 18) {
            str = AppContext.getInstance().getContext().getString(AppResources.string.dt_ding_solicitude_afternoon);
        } else {
            str = AppContext.getInstance().getContext().getString(AppResources.string.dt_ding_solicitude_evening);
        }

        // An empty resolved string still clears the text, so no earlier greeting is left showing.
        if (!TextUtils.isEmpty(str)) {
            solicitudeText.setText(str);
        } else {
            solicitudeText.setText("");
        }
    }
}
