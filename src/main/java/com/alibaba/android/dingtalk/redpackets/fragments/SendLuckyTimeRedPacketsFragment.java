/*
 * Provides the timed ("lucky time") variant of the random red-packet send screen, which has the
 * user fix a send time that must fall between 3 minutes and 12 hours from now, and also enforces a
 * minimum total amount. The time comes either from a time-picker dialog or from a server-suggested
 * time fetched through RedEnvelopQueryIService, with a local now-plus-two-hours default when the
 * server returns nothing or fails. Both paths write the shared pickHour and pickMinute fields and
 * then call applyPickTime, which stores pickSendTime and updates the labels. The amount rules hook
 * into the parent through updateAmountColors and checkMinAmountAndSend.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopQueryIService;
import com.alibaba.android.dingtalk.redpackets.models.RedEnvelopGoodTimeObject;
import com.alibaba.android.dingtalkbase.widgets.DDTimePickerDialog;

import java.util.Calendar;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.CalendarUtils;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.RequestManager;
import unnamed.RequestManagerCallback;
import unnamed.ResourceIds2;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;

public class SendLuckyTimeRedPacketsFragment extends SendRandomRedPacketsFragment {
    /**
     * Hours added to the current time to get the default send time, used both as the picker's
     * initial hour and as the fallback suggestion.
     */
    private static final int DEFAULT_PLAN_HOUR = 2;
    /**
     * 180000 ms is 3 minutes, the earliest allowed gap between now and the send time; a shorter
     * gap is rejected with the "too early" toast.
     */
    private static final long PLAN_MIN_MILLIS = 180000L;
    /**
     * 43200000 ms is 12 hours, the latest allowed gap; a longer gap is rejected with the "too
     * late" toast.
     */
    private static final long PLAN_MAX_MILLIS = 43200000L;
    private TextView luckyTipText;
    private TextView timeText;
    private RelativeLayout luckyTimeLayout;
    private TextView randomText;
    private TextView invalidateTipText;
    private TextView moneyTipsText;
    /**
     * Minimum total in yuan; it is cast to int for display, so hints and toasts show "8" rather
     * than "8.0".
     */
    private final static double MIN_AMOUNT = 8;
    private TextView sumAmountTipText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the flag is in place before onCreateView runs; it is a field
        // of the parent class.
        isLuckyTime = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates rootView and sets up amountEdit and topTipText, so every
        // findViewById and amountEdit call below depends on this call running first.
        super.onCreateView(inflater, container, savedInstanceState);
        luckyTimeLayout = (RelativeLayout) rootView.findViewById(ResourceIds2.id.rl_luckytime);
        timeText = (TextView) rootView.findViewById(ResourceIds2.id.tv_time);
        randomText = (TextView) rootView.findViewById(ResourceIds2.id.tv_random);
        luckyTipText = (TextView) rootView.findViewById(ResourceIds2.id.tv_lucky_tip);
        invalidateTipText = (TextView) rootView.findViewById(ResourceIds2.id.tv_top_invalidate_tip);
        moneyTipsText = (TextView) rootView.findViewById(ResourceIds2.id.money_tips);
        sumAmountTipText = (TextView) rootView.findViewById(ResourceIds2.id.tv_sum_amount_tip);

        luckyTimeLayout.setVisibility(View.VISIBLE);

        // The "random" label asks the server for a suggested time, while the time label opens a
        // manual picker.
        randomText.setOnClickListener(chooseTimeListener);
        timeText.setOnClickListener(pickTimeListener);

        invalidateTipText.setText(StringUtils2.concat(new String[]{getString(ResourceIds2.string.dt_luckytime_redpacket_min_amount,
                String.valueOf((int) MIN_AMOUNT)), getString(ResourceIds2.string.dt_red_envelop_unit_yuan)}));

        timeText.setText(getString(ResourceIds2.string.dt_redenvelop_goodtime_pick_placeholder));
        timeText.setTextColor(getResources().getColor(ResourceIds2.color.text_color_hint));

        amountEdit.setHint(getString(ResourceIds2.string.dt_luckytime_redpacket_min_amount,
                String.valueOf((int) MIN_AMOUNT)));
        return rootView;
    }

    @Override
    protected final void refreshTopTip() {
        topTipText.setText(getString(ResourceIds2.string.dt_luckytime_packet_top_tip));
    }

    /**
     * Handles the manual choice: it opens a 24-hour picker, turns the chosen hour and minute into
     * an absolute timestamp, checks that timestamp against the 3-minute to 12-hour window, and
     * only then records it.
     */
    View.OnClickListener pickTimeListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            CallbackFactory.getStatistics().ctrlClicked("redenvelope_luckytime_settime_click");

            // 取出当前的小时和分钟
            final Calendar nc = CalendarUtils.newCalendar();
            nc.setTimeInMillis(getCurrentTime());
            int curHour = nc.get(Calendar.HOUR_OF_DAY);
            int curMinute = nc.get(Calendar.MINUTE);

            // 初始化的小时数
            nc.add(Calendar.HOUR_OF_DAY, DEFAULT_PLAN_HOUR);
            int initHour = nc.get(Calendar.HOUR_OF_DAY);

            // The picker opens at the last accepted pick, but if pickHour or pickMinute is zero it
            // starts from the default hour (now plus 2 hours) or the current minute instead.
            DDTimePickerDialog dialog = new DDTimePickerDialog(getActivity(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // 获取当前选中的日期和时间
                            Calendar time = CalendarUtils.newCalendar();
                            time.setTimeInMillis(getCurrentTime());
                            time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            time.set(Calendar.MINUTE, minute);

                            // 选中的日期比当前时间早，那日期+1
                            boolean isNextDay = hourOfDay < curHour;
                            // A picked hour earlier than the current hour is taken as tomorrow.
                            // For example, at 22:30 a pick of 01:15 becomes 01:15 tomorrow, which
                            // is 2h45m away and is accepted. A pick in the same hour stays today,
                            // so 22:10 at 22:30 lands in the past and fails the minimum check.
                            if (isNextDay) {
                                time.add(Calendar.DAY_OF_MONTH, 1);
                            }

                            // 提示太早或者太晚
                            long pickTimestamp = time.getTimeInMillis();
                            long curTimestamp = getCurrentTime();
                            // At 10:00, a pick of 23:30 is 13.5 hours away, which exceeds
                            // PLAN_MAX_MILLIS, so a toast is shown and no state changes.
                            if (pickTimestamp - curTimestamp < PLAN_MIN_MILLIS) {
                                DisplayUtils.showToast(getString(ResourceIds2.string.dt_luckytime_pick_min));
                                return;
                            } else if (pickTimestamp - curTimestamp > PLAN_MAX_MILLIS) {
                                DisplayUtils.showToast(getString(ResourceIds2.string.dt_luckytime_pick_max));
                                return;
                            }

                            pickHour = hourOfDay;
                            pickMinute = minute;

                            applyPickTime(pickTimestamp, isNextDay, null);
                        }
                    }, pickHour == 0 ? initHour : pickHour, pickMinute == 0 ? curMinute : pickMinute, true);
            dialog.setCanceledOnTouchOutside(true);
            DisplayUtils.prepareDialog(dialog);
            dialog.show();
        }
    };

    /**
     * Central commit point for both the manual and the suggested path. It truncates the timestamp
     * to the minute, stores the result in pickSendTime, renders a "today" or "tomorrow" label with
     * the hour and minute, and shows tipText beneath it, clearing the tip when tipText is null or
     * empty.
     */
    final void applyPickTime(long timestamp, boolean isNextDay, String tipText) {
        // 获取用户选择的日期和时间，精确到分，秒数清零
        Calendar pickTime = CalendarUtils.newCalendar();
        pickTime.setTimeInMillis(timestamp);
        pickTime.set(Calendar.SECOND, 0);
        pickTime.set(Calendar.MILLISECOND, 0);
        // Both callers assign pickHour and pickMinute before calling, so this only refills them
        // from the timestamp when one of them is zero.
        if (pickHour == 0 || pickMinute == 0) {
            pickHour = pickTime.get(Calendar.HOUR_OF_DAY);
            pickMinute = pickTime.get(Calendar.MINUTE);
        }
        // pickSendTime is always minute-aligned because seconds and milliseconds are zeroed just
        // above.
        pickSendTime = pickTime.getTimeInMillis();

        // 按是否为次日显示今天或明天
        timeText.setText(getString(ResourceIds2.string.dt_luckytime_pick_show,
                isNextDay ? getString(ResourceIds2.string.dt_luckytime_tomorrow) : getString(ResourceIds2.string.dt_luckytime_today),
                Integer.toString(pickHour), Integer.toString(pickMinute)));
        timeText.setTextColor(getResources().getColor(ResourceIds2.color.uidic_global_color_6_6));

        luckyTipText.setText(TextUtils.isEmpty(tipText) ? "" : tipText);
    }

    /**
     * Fetches a server-suggested send time. A null result or an error falls back to now plus
     * DEFAULT_PLAN_HOUR with the default tip. A real result is checked against the same 3-minute
     * to 12-hour window before it is applied.
     */
    View.OnClickListener chooseTimeListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            CallbackFactory.getStatistics().ctrlClicked("redenvelope_luckytime_choosetime_click");

            final DataCallback<RedEnvelopGoodTimeObject> dataCallback = CallbackFactory.getCallbackHelper().newCallback(new DataCallback<RedEnvelopGoodTimeObject>() {

                @Override
                public final void onDataReceived(RedEnvelopGoodTimeObject result) {

                    // The fallback is accepted without the window check. For example, at 23:10
                    // adding 2 hours gives 01:10, and since 1 < 23 it is labeled tomorrow.
                    if (result == null) {
                        boolean isNextDay = true;
                        // 取出当前的小时和分钟
                        final Calendar nc = CalendarUtils.newCalendar();
                        nc.setTimeInMillis(getCurrentTime());
                        int curHour = nc.get(Calendar.HOUR_OF_DAY);

                        // 初始化的小时数
                        nc.add(Calendar.HOUR_OF_DAY, DEFAULT_PLAN_HOUR);

                        // The hour add above already rolls the date past midnight; this only marks the next day.
                        isNextDay = nc.get(Calendar.HOUR_OF_DAY) < curHour;
                        pickHour = nc.get(Calendar.HOUR_OF_DAY);
                        pickMinute = nc.get(Calendar.MINUTE);

                        applyPickTime(nc.getTimeInMillis(), isNextDay, getString(ResourceIds2.string.dt_luckytime_default_tip));
                        return;
                    }

                    // The Calendar is reused to read the plan's hour and minute first and then the
                    // current hour, so the order of these reads matters.
                    Calendar time = CalendarUtils.newCalendar();
                    time.setTimeInMillis(result.pickPlanTime);
                    int planHour = time.get(Calendar.HOUR_OF_DAY);
                    int planMinute = time.get(Calendar.MINUTE);
                    time.setTimeInMillis(getCurrentTime());
                    int curHour = time.get(Calendar.HOUR_OF_DAY);

                    //如果算法返回的时间小于当前时间，就是第二天的时间
                    boolean isNextDay = planHour < curHour;

                    // 提示太早或者太晚
                    long pickTimestamp = result.pickPlanTime;
                    long curTimestamp = getCurrentTime();
                    // A suggested time outside the window only produces a toast, and the previous
                    // pick stays as it was.
                    if (pickTimestamp - curTimestamp < PLAN_MIN_MILLIS) {
                        DisplayUtils.showToast(getString(ResourceIds2.string.dt_luckytime_pick_min));
                        return;
                    } else if (pickTimestamp - curTimestamp > PLAN_MAX_MILLIS) {
                        DisplayUtils.showToast(getString(ResourceIds2.string.dt_luckytime_pick_max));
                        return;
                    }

                    pickHour = planHour;
                    pickMinute = planMinute;
                    // The server's planTimeExplain becomes the tip text shown under the time.
                    applyPickTime(result.pickPlanTime, isNextDay, result.planTimeExplain);
                }

                public final void onProgress(RedEnvelopGoodTimeObject rxDocumentObject, int i) {
                }

                @Override
                public final void onException(String s, String s2) {
                    // Uses the same fallback as a null result, and also logs the error code and
                    // reason.
                    boolean isNextDay = true;
                    // 取出当前的小时和分钟
                    final Calendar nc = CalendarUtils.newCalendar();
                    nc.setTimeInMillis(getCurrentTime());
                    int curHour = nc.get(Calendar.HOUR_OF_DAY);

                    // 初始化的小时数
                    nc.add(Calendar.HOUR_OF_DAY, DEFAULT_PLAN_HOUR);

                    // The hour add above already rolls the date past midnight; this only marks the next day.
                    isNextDay = nc.get(Calendar.HOUR_OF_DAY) < curHour;
                    pickHour = nc.get(Calendar.HOUR_OF_DAY);
                    pickMinute = nc.get(Calendar.MINUTE);

                    applyPickTime(nc.getTimeInMillis(), isNextDay, getString(ResourceIds2.string.dt_luckytime_default_tip));
                    AppLogger2.log("redpackets", "calPlanTime", StringUtils2.concat("calPlanTime exception code:", s, " reason:", s2));
                }
            }, DataCallback.class, getActivity());

            // RequestManagerCallback wraps the helper-created dataCallback, and the query result
            // and errors reach it through this wrapper.
            RequestManagerCallback requestCallback = new RequestManagerCallback(RequestManager.getInstance(), dataCallback);

            RedEnvelopQueryIService service = ServiceLocator2.getService(RedEnvelopQueryIService.class);
            // If the service cannot be located, nothing is requested and the labels stay
            // unchanged.
            if (service != null) {
                service.calGoodTime(requestCallback);
            }
        }
    };

    @Override
    protected final void updateAmountColors(double sumAmount, boolean justCheckMinMoney) {
        // An amount below 8 shows the invalid tip and red colors, unless justCheckMinMoney is set.
        // Otherwise an amount of at least 8, or an empty field, restores the normal tip and
        // colors. For example, 5 with justCheckMinMoney true and a non-empty field matches neither
        // branch, so the current styling is kept.
        if (sumAmount < MIN_AMOUNT && !justCheckMinMoney) {
            invalidateTipText.setVisibility(View.VISIBLE);
            topTipText.setVisibility(View.GONE);
            sumAmountTipText.setTextColor(getResources().getColor(ResourceIds2.color.redpackets_luckytime_amount_invalidate));
            amountEdit.setTextColor(getResources().getColor(ResourceIds2.color.redpackets_luckytime_amount_invalidate));
            moneyTipsText.setTextColor(getResources().getColor(ResourceIds2.color.redpackets_luckytime_amount_invalidate));
        } else if (sumAmount >= MIN_AMOUNT || TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
            topTipText.setVisibility(View.VISIBLE);
            invalidateTipText.setVisibility(View.GONE);
            sumAmountTipText.setTextColor(getResources().getColor(ResourceIds2.color.uidic_global_color_6_1));
            moneyTipsText.setTextColor(getResources().getColor(ResourceIds2.color.uidic_global_color_6_1));
            amountEdit.setTextColor(getResources().getColor(ResourceIds2.color.uidic_global_color_6_1));
        }
    }

    @Override
    protected final void checkMinAmountAndSend(String sumAmount, Integer types, List<Long> receiverIds, Integer eventId, final String congratulations, final int payMethod) {
        // sumAmount must parse as a double. An amount below MIN_AMOUNT only shows a toast with the
        // minimum and its unit.
        if (Double.parseDouble(sumAmount) < MIN_AMOUNT) {
            DisplayUtils.showToast(StringUtils2.concat(new String[]{getString(ResourceIds2.string.dt_luckytime_redpacket_min_amount,
                    String.valueOf((int) MIN_AMOUNT)), getString(ResourceIds2.string.dt_red_envelop_unit_yuan)}));
        } else {
            // The receiverIds argument is not forwarded; null is passed in its place.
            sendRedPacket(sumAmount, types, null, eventId, congratulations, payMethod);
        }
    }
}
