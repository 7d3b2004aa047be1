/*
 * Presents a post-call quality feedback screen. The launch intent supplies a session id and a time
 * value, the user picks exactly one of six fixed problem types from a list, and the confirm button
 * submits that choice through the call admin service. In parallel, onCreate asks the same service
 * for the user's feedback count and, when it is positive, shows a tip with the count highlighted.
 * Callbacks for both requests are wrapped by the event butler, and view updates inside them are
 * posted to the main handler. A successful submit sends a local broadcast carrying the session id
 * and time, then closes the screen.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackModel;
import com.alibaba.android.teleconf.sdk.idl.model.FeedbackTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.service.CallAdminIService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.EventCallbacks.ResultCallback;
import unnamed.FeedbackHelper;
import unnamed.GetFeedbackInfoCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.ProblemAdapter;
import unnamed.ProblemItem;
import unnamed.PutFeedbackCallback;
import unnamed.R;
import unnamed.ServiceLocator2;
import unnamed.TimeUtils;

public class TeleConfFeedbackActivity extends DingtalkBaseActivity
{
	static final String TAG = TeleConfFeedbackActivity.class.getSimpleName();

	/**
	 * 评分内容
	 */
	TextView scoreTipView;

	/**
	 * 确认按钮
	 */
	View confirmButton;

	/**
	 * Header above the problem list; its text embeds qualityTime as formatted by TimeUtils.
	 */
	private TextView problemsTitle;

	/**
	 * Single-choice list of the six problem items; clicks go to the listener set in onCreate.
	 */
	private ListView problemsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_conf_evaluate_quality_v2);
		Intent intent = getIntent();
		// Without an intent the session id stays null and qualityTime stays 0, so the title
		// formats time 0 and a submission carries a null session id.
		if (intent != null){
			sessionId = intent.getStringExtra("message");
			qualityTime = intent.getLongExtra("conf_quality_time", 0);
		}

		// Clears any existing list so the six items below are added exactly once.
		if (problemItems == null){
			problemItems = new ArrayList<ProblemItem>();
		}else {
			problemItems.clear();
		}

		// The order fixed here is the position order the click listener relies on: position 0 is
		// CONNECT_SLOW through position 5, QUALITY_POOR.
		ProblemItem item1 = new ProblemItem();
		item1.type = FeedbackTypeEnum.CONNECT_SLOW;
		item1.text = getString(R.string.conf_txt_feedback_problem_100);
		problemItems.add(item1);
		ProblemItem item2 = new ProblemItem();
		item2.type = FeedbackTypeEnum.SHOW_NUM_ERROR;
		item2.text = getString(R.string.conf_txt_feedback_problem_200);
		problemItems.add(item2);
		ProblemItem item3 = new ProblemItem();
		item3.type = FeedbackTypeEnum.INTERRUPT;
		item3.text = getString(R.string.conf_txt_feedback_problem_300);
		problemItems.add(item3);
		ProblemItem Item4 = new ProblemItem();
		Item4.type = FeedbackTypeEnum.CROSSTALK;
		Item4.text = getString(R.string.conf_txt_feedback_problem_400);
		problemItems.add(Item4);
		ProblemItem item5 = new ProblemItem();
		item5.type = FeedbackTypeEnum.MUTED;
		item5.text = getString(R.string.conf_txt_feedback_problem_500);
		problemItems.add(item5);
		ProblemItem item6 = new ProblemItem();
		item6.type = FeedbackTypeEnum.QUALITY_POOR;
		item6.text = getString(R.string.conf_txt_feedback_problem_600);
		problemItems.add(item6);

		scoreTipView = (TextView) findViewById(R.id.conf_score_tip_content);
		confirmButton = findViewById(R.id.conf_quality_confirm);
		problemsTitle = (TextView) findViewById(R.id.quality_problems_title);
		problemsList = (ListView) findViewById(R.id.quality_problems_list);
		problemsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Enforces single selection: clicking an unselected row marks it and unmarks every
				// other row, while clicking the row already selected changes nothing, so once a
				// choice is made some item always stays selected.
				if (problemItems != null && problemItems.size() > 0){
					AppLogger2.log("tele_conf", TAG, "click problem pos " + position);
					ProblemItem problemItem = problemItems.get(position);
					if (problemItem != null && !problemItem.selected){
						if (position >= 0 && problemItems != null && !problemItems.isEmpty()){
							for (int i = 0; i < problemItems.size(); ++ i) {
								ProblemItem item = problemItems.get(i);
								if (item != null){
									if (i == position){
										item.selected = true;
									}else {
										item.selected = false;
									}
								}
							}
						}
						// Redraws the rows so the new selection state becomes visible.
						if (adapter != null){
							adapter.notifyDataSetChanged();
						}

						// Kept apart from the flags because the confirm handler submits this
						// value, not the item list.
						selectedFeedbackType = problemItems.get(position).type;
					}
				}
			}
		});
		adapter = new ProblemAdapter(this);
		problemsList.setAdapter(adapter);
		adapter.setItems(problemItems);
		// qualityTime is multiplied by 1000 before formatting, e.g. 90 becomes 90000.
		String time = TimeUtils.formatTime(qualityTime * 1000);
		String title = getString(R.string.conf_txt_feedback_problem_title, time);
		problemsTitle.setText(title);

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				boolean hasSelect = false;
				// Scans for any selected item; only row clicks set the flag, so this stays false
				// until the user has picked a row.
				if (problemItems != null && !problemItems.isEmpty()){
					for (ProblemItem item : problemItems){
						if (item != null){
							if (item.selected){
								hasSelect = true;
								break;
							}
						}
					}
				}
				if (!hasSelect){
					AppLogger2.log("tele_conf", TAG, "no problem");
					DisplayUtils.showToast(R.string.conf_txt_quality_problem_toast_tip);
				}else {
					if (!DisplayUtils.isNetworkAvailable(TeleConfFeedbackActivity.this)){
						AppLogger2.log("tele_conf", TAG, "network error");
						DisplayUtils.showToast(R.string.dt_conference_no_network_exp);
					}else {
						// Disabled before the request so a second tap cannot submit twice; it is
						// re-enabled on failure or when the service is missing, and stays disabled
						// on success because the screen finishes.
						confirmButton.setClickable(false);
						CallFeedbackModel model = new CallFeedbackModel();
						model.sessionId = sessionId;
						model.feedbackType = selectedFeedbackType;
						final FeedbackHelper feedbackHelper = FeedbackHelper.getInstance();
						ResultCallback callback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER"))
								.newCallback(new ResultCallback()
								{
									@Override
									public void onSuccess(Object result) {
										AppLogger2.log("tele_conf", TAG, "feedback submit success");
										DisplayUtils.showToast(R.string.conf_txt_commit_success);
										// Sent as a local broadcast so other screens can refresh
										// their feedback state for this session and time.
										Intent intent = new Intent("com.workapp.conf.feedback.update");
										intent.putExtra("message", sessionId);
										intent.putExtra("conf_quality_time", qualityTime);
										LocalBroadcastHelper.getInstance(TeleConfFeedbackActivity.this).sendBroadcast(intent);
										finish();
									}

									@Override
									public void onFailure(String errorCode, String errorMessage, Throwable error) {
										AppLogger2.log("tele_conf", TAG, "feedback submit fail " + errorCode + "," + errorMessage);
										DisplayUtils.showToast(R.string.conf_txt_commit_fail);
										// Re-enabling the button lets the user retry after a
										// failed submission.
										MainHandler.getInstance().post(new Runnable()
										{
											@Override
											public void run() {
												confirmButton.setClickable(true);
											}
										});
									}
								}, ResultCallback.class, TeleConfFeedbackActivity.this);
						if (model != null){
							CallAdminIService adminIService = ServiceLocator2.getService(CallAdminIService.class);
							// If no admin service is registered nothing is sent, so the button is
							// re-enabled instead of leaving the screen stuck.
							if (adminIService != null){
								PutFeedbackCallback putCallback = new PutFeedbackCallback(feedbackHelper, callback);
								adminIService.putCallFeedback(model, putCallback);
							}else {
								confirmButton.setClickable(true);
							}
						}
						// Logged whether or not the request was sent; selectedFeedbackType is
						// non-null here because hasSelect can only be true after a row click has
						// set it.
						AppLogger2.log("tele_conf", TAG, "set feedback " + sessionId + ", " + selectedFeedbackType.valueOf());
					}
				}
			}
		});

		//开始拉取评分信息
		AppLogger2.log("tele_conf", TAG, "loading feedback info");
		// The count fetch runs on every creation, independently of any submission.
		FeedbackHelper feedbackHelper = FeedbackHelper.getInstance();
		ResultCallback callback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER"))
				.newCallback(new ResultCallback()
				{
					@Override
					public void onSuccess(Object result) {
						CallFeedbackInfoModel model = (CallFeedbackInfoModel)result;
						AppLogger2.log("tele_conf", TAG, "loading feedback success");
						// A null model, a null count or a zero count leaves the tip at its
						// layout-defined visibility.
						if (model != null 
								&& model.count != null 
								&& model.count > 0){
							final int times = model.count;
							AppLogger2.log("tele_conf", TAG, "loading feedback " + times);
							MainHandler.getInstance().post(new Runnable()
							{
								@Override
								public void run() {
									scoreTipView.setVisibility(View.VISIBLE);
									// The count is first formatted into a short string, which is
									// then embedded in the full tip text; e.g. with times 3 the
									// short string is located inside the full text, and only that
									// stretch is resized and recoloured.
									String scoreTimesStr = getString(R.string.conf_txt_quality_score_times_tip, times);
									if (!TextUtils.isEmpty(scoreTimesStr)){
										String showText = getString(R.string.conf_txt_quality_evaluation_input_tip, scoreTimesStr);
										SpannableString spanText = new SpannableString(showText);
										// index and end bound the count string inside the tip, so
										// both spans cover only that part.
										int index = showText.indexOf(scoreTimesStr);
										int end = index + scoreTimesStr.length();
										int showTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_13);
										spanText.setSpan(new AbsoluteSizeSpan(showTextSize), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										int showTextColor = getResources().getColor(R.color.C2);
										spanText.setSpan(new ForegroundColorSpan(showTextColor), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										scoreTipView.setText(spanText);
									}
								}
							});
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMessage, Throwable error) {
						AppLogger2.log("tele_conf", TAG, "loading feedback: " + errorCode + "," + errorMessage);
						MainHandler.getInstance().post(new Runnable()
						{
							@Override
							public void run() {
								// On failure the tip is hidden entirely rather than left with
								// stale text.
								scoreTipView.setVisibility(View.GONE);
							}
						});
					}
				}, ResultCallback.class, this);
		CallAdminIService adminIService = ServiceLocator2.getService(CallAdminIService.class);
		if (adminIService != null){
			GetFeedbackInfoCallback infoCallback = new GetFeedbackInfoCallback(feedbackHelper, callback);
			adminIService.getCallFeedbackInfo(infoCallback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Session id from the launch intent, sent with the feedback and echoed in the success
	 * broadcast.
	 */
	String sessionId;

	/**
	 * Time value from the launch intent, defaulting to 0; shown in the title and echoed in the
	 * broadcast.
	 */
	long qualityTime;

	/**
	 * The six problem items, each with a selected flag that the list, the click listener and the
	 * confirm button all read.
	 */
	List<ProblemItem> problemItems;

	ProblemAdapter adapter;

	/**
	 * Type of the last row clicked; null until the user selects one.
	 */
	FeedbackTypeEnum selectedFeedbackType;
}
