package com.alibaba.android.calendar.base.interfaces;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

/**
 * 日历fragment基类
 */
public abstract class CalendarFragment extends DingtalkBaseFragment {
}
