/*
 * Shows the details of a system calendar event and lets the user delete it from an action-bar
 * menu. onCreate looks up the detail views, then creates a SystemEventPresenter with a
 * DetailCallback and passes it the launching intent. The presenter talks back through the
 * callback, which fills the views in showEvent and shows or hides the loading dialog. Pause and
 * resume are forwarded to the same presenter, and the delete entry of the popup menu calls
 * presenter.deleteEvent.
 */
package com.alibaba.android.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.calendar.data.object.SystemEvent;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityUtils;
import unnamed.CalendarConfig;
import unnamed.DateTimeFormatter;
import unnamed.DimenResolver;
import unnamed.EventTracker;
import unnamed.IconFontDrawable;
import unnamed.MoreMenuAdapter;
import unnamed.MoreMenuAdapter.MenuItem2;
import unnamed.R;
import unnamed.StringUtils;
import unnamed.SystemEventContract;
import unnamed.SystemEventPresenter;

public class SystemEventDetailActivity extends DingtalkBaseActivity {

	/**
	 * Created in onCreate; onPause, onResume and the delete menu item all use it, so it must be
	 * set before any of them run.
	 */
	SystemEventContract.Presenter presenter;

	private TextView titleView;
	private TextView locationView;
	private TextView fromView;
	private RelativeLayout remindLayout;
	private TextView remindView;
	private RelativeLayout remarkLayout;
	private TextView remarkView;

	private TextView startTimeView, endTimeView;
	private View actionBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar7.b(dex2jar7.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity_ding_system_event_detail);
		// Inflated with no parent here and attached later as the action view of the options menu
		// item in onCreateOptionsMenu.
		actionBarView = LayoutInflater.from(this).inflate(R.layout.calendar_layout_actbar_icon, null);
		ImageView menuIcon = (ImageView) actionBarView.findViewById(R.id.menu_icon);
		IconFontDrawable menuDrawable = new IconFontDrawable(DimenResolver.getString(R.string.icon_more),
				DimenResolver.getColor(R.color.ui_common_theme_bg_color));
		// Width and height get the same pixel size, so the more icon is drawn square.
		menuDrawable.height = menuDrawable.width = DimenResolver.getDimensionPixelSize(R.dimen.calendar_actionbar_icon_size);
		menuIcon.setImageDrawable(menuDrawable);
		actionBarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The popup is built on the first click and reused after that, so the delete item
				// is added to menuItems only once.
				if (menuPopup == null) {
					menuPopup = new ListPopupWindow(SystemEventDetailActivity.this);
					menuItems.add(new MenuItem2(1, getString(R.string.dt_delete_schedule)));
					menuPopup.setAdapter(new MoreMenuAdapter(SystemEventDetailActivity.this, menuItems));
					menuPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.calendar_more_menu_width));
					menuPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
					menuPopup.setModal(true);
					menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position is checked against menuItems so that it cannot run past
							// the list.
							if (position >= 0 && position < menuItems.size()) {
								MenuItem2 item = menuItems.get(position);
								if (item != null) {
									// Id 1 is the id given to the delete item above; other ids do
									// nothing.
									switch (item.id) {
										case 1:
											presenter.deleteEvent();
											break;

										default:
											break;
									}
								}
							}
							// The popup is closed after every item click, whether or not an action
							// was taken.
							menuPopup.dismiss();
						}
					});
					// The clicked view is the action bar view this listener is set on, so the
					// popup opens beneath the menu icon.
					menuPopup.setAnchorView(view);
				}

				// A second click while the popup is open does not show it again.
				if (!menuPopup.isShowing()) {
					menuPopup.show();
				}
			}
		});
		titleView = (TextView) findViewById(R.id.tv_title);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		locationView = (TextView) findViewById(R.id.tv_location);
		fromView = (TextView) findViewById(R.id.tv_from);
		remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
		remindView = (TextView) findViewById(R.id.tv_remind);
		remarkLayout = (RelativeLayout) findViewById(R.id.rl_remark);
		remarkView = (TextView) findViewById(R.id.tv_remark);

		// The detail views are looked up first, so showEvent finds them set if the presenter calls
		// it from init.
		presenter = new SystemEventPresenter(new DetailCallback());
		presenter.init(getIntent());

		// track
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "5");
		EventTracker.track("ding_event_detail", params);
	}

	@Override
	protected void onPause() {
		// The presenter is paused before the base activity's own pause handling, and resumed after
		// it in onResume.
		presenter.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.presenter.resume();
	}

	/**
	 * Filled on the first icon click; list indexes match the adapter positions used by
	 * onItemClick.
	 */
	List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
	ListPopupWindow menuPopup;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		dex2jar7.b(dex2jar7.a() ? 1 : 0);
		/* 添加actionbar右上角的标识 */
		MenuItem menuItem = menu.add(0, 1, 0, getString(R.string.sure));
		menuItem.setActionView(actionBarView);
		// Keeps the icon in the action bar instead of the overflow menu.
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/*<------------------------------------------------Listeners----------------------------------------------->*/

	final class DetailCallback implements SystemEventContract.Callback {
		/**
		 * DetailCallback is the view side handed to the presenter; it forwards its calls to the
		 * enclosing activity.
		 */
		@Override
		public final Activity getActivity() {
			return SystemEventDetailActivity.this;
		}

		@Override
		public final void finish() {
			SystemEventDetailActivity.this.finish();
		}

		@Override
		public final void showLoading() {
			// The loading dialog is only touched while the activity is alive, so a late callback
			// after finishing does nothing.
			if (ActivityUtils.isAlive(SystemEventDetailActivity.this)) {
				SystemEventDetailActivity.this.showLoadingDialog();
			}
		}

		@Override
		public final void hideLoading() {
			if (ActivityUtils.isAlive(SystemEventDetailActivity.this)) {
				SystemEventDetailActivity.this.dismissLoadingDialog();
			}
		}

		@Override
		public final void showEvent(SystemEvent event) {
			dex2jar7.b(dex2jar7.a() ? 1 : 0);
			// Each section below repeats the alive and null checks, so a section is skipped when
			// the event is null.
			if (ActivityUtils.isAlive(SystemEventDetailActivity.this)) {
				/*<--------------------------------------------标题显示-------------------------------------------->*/
				if (ActivityUtils.isAlive(SystemEventDetailActivity.this)) {
					if (event != null) {
						if (titleView != null) {
							// An empty or null title is replaced by the no-title string.
							if (!TextUtils.isEmpty(event.getTitle())) {
								titleView.setText(event.getTitle());
							} else {
								titleView.setText(R.string.dt_calendar_has_no_title);
							}
						}
					}
				}

				/*<--------------------------------------------系统日程的开始与结束时间显示-------------------------------------------->*/
				if (ActivityUtils.isAlive(SystemEventDetailActivity.this) && event != null) {
					if (startTimeView != null && endTimeView != null) {
						// For an all-day event only the start date is shown and the end line shows
						// the all-day label; otherwise both lines show the full date and time.
						if (event.isAllDay()) {
							startTimeView.setText(StringUtils.concat(getString(R.string.dt_calendar_start_time_prefix), "  ",
									DateTimeFormatter.formatDate(event.getStart(), false)));
							endTimeView.setText(R.string.dt_create_event_item_all_day);
						} else {
							startTimeView.setText(StringUtils.concat(getString(R.string.dt_calendar_start_time_prefix), "  ",
									DateTimeFormatter.formatDateTime(event.getStart(), false)));
							endTimeView.setText(StringUtils.concat(getString(R.string.dt_calendar_end_time_prefix), "  ",
									DateTimeFormatter.formatDateTime(event.getEnd(), false)));
						}

					}
				}

				/*<--------------------------------------------日程来源显示-------------------------------------------->*/
				if (ActivityUtils.isAlive(SystemEventDetailActivity.this) && event != null) {
					// Every non-null event shows the same system event source label.
					if (fromView != null) {
						fromView.setVisibility(View.VISIBLE);
						fromView.setText(R.string.dt_ding_calendar_sysevent);
					}
				}

				/*<--------------------------------------------地点显示-------------------------------------------->*/
				if (ActivityUtils.isAlive(SystemEventDetailActivity.this) && event != null) {
					if (locationView != null) {
						// The location line is hidden when the event has no location.
						if (!TextUtils.isEmpty(event.getLocation())) {
							locationView.setVisibility(View.VISIBLE);
							locationView.setText(StringUtils.concat(getString(R.string.dt_calendar_location_prefix), "  ", event
									.getLocation()));
						} else {
							locationView.setVisibility(View.GONE);
						}
					}
				}

				/*<--------------------------------------------提醒显示-------------------------------------------->*/
				if (ActivityUtils.isAlive(SystemEventDetailActivity.this) && event != null) {
					List<Integer> remindTimeList = event.getReminderMinutes();
					if (remindTimeList != null && !remindTimeList.isEmpty()) {
						// Only the first reminder in the list is shown; a negative value leaves
						// the reminder row as it was, and this code only ever makes that row
						// visible.
						int firstRemindTime = remindTimeList.get(0);
						// 有配置提醒时间
						if (firstRemindTime >= 0) {
							remindLayout.setVisibility(View.VISIBLE);
							// The values are minutes before the event: 0, 1440, 2880, 4320 and
							// 10080 match same day, one, two and three days before, and one week
							// before; any other value, such as 90, falls back to the minutes text
							// with "90".
							if (CalendarConfig.isAllDayRemindAtNineEnabled() && event.isAllDay()) {
								// 全天文案
								if (firstRemindTime == 0) {
									remindView.setText(R.string.dt_calendar_event_remind_today_9);
								} else if (firstRemindTime == 1440) {
									remindView.setText(R.string.dt_calendar_event_remind_yesterday_9);
								} else if (firstRemindTime == 1440 * 2) {
									remindView.setText(R.string.dt_calendar_event_remind_day_before_yesterday_9);
								} else if (firstRemindTime == 1440 * 3) {
									remindView.setText(R.string.dt_calendar_event_remind_three_days_ago_9);
								} else if (firstRemindTime == 1440 * 7) {
									remindView.setText(R.string.dt_calendar_event_remind_one_week_ago_9);
								} else {
									remindView.setText(getString(R.string.dt_calendar_event_remind_minutes_at, String
											.valueOf(firstRemindTime)));
								}
							} else {
								// 非全天文案
								if (firstRemindTime == 0) {
									// In the non all-day case a value of 0 means remind at the
									// start time.
									remindView.setText(R.string.dt_calendar_event_remind_punctual);
								} else {
									remindView.setText(getString(R.string.dt_calendar_event_remind_minutes_at, String
											.valueOf(firstRemindTime)));
								}
							}
						}
					}
				}

				/*<--------------------------------------------描述显示-------------------------------------------->*/
				if (ActivityUtils.isAlive(SystemEventDetailActivity.this) && event != null) {
					String remark = event.getDescription();
					// The description row is only made visible when there is a description.
					if (!TextUtils.isEmpty(remark)) {
						remarkLayout.setVisibility(View.VISIBLE);
						remarkView.setText(remark);
					}
				}
			}
		}
	}
}
