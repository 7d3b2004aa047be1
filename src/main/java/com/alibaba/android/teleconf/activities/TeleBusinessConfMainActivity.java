/*
 * Activity for the business teleconference main page of one organization, resolved from a "corpid"
 * in the launch intent (URI query first, then extras). If a reservation id is supplied it forwards
 * straight to that reservation's detail page; otherwise it builds the record list, an optional ad
 * header, a quota box inside the OneBoxView and a quota warning banner. The presenter field is set
 * only through setPresenter, and list data comes back through the View callbacks at the end.
 * onStart fetches the quota each time and decides the banner through shouldShowQuotaWarning, which
 * compares the server flag with a QuotaInfo JSON saved under quotaHistoryKey. A local broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, reloads the list on reservation
 * changes and creates a conference from contact-picker results.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.android.teleconf.widget.TeleConfMoreView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.BizConfRecordContract;
import unnamed.BizConfRecordPresenter;
import unnamed.CallbackFactory;
import unnamed.ConfCallbacks;
import unnamed.ConfEnvUtils;
import unnamed.ConfGuideHelper;
import unnamed.ConfRecordAdapter;
import unnamed.ConfSettingUtils;
import unnamed.ConferenceQuotaManager;
import unnamed.DisplayUtils;
import unnamed.IntentUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.TeleConfigManager;
import unnamed.TeleconfR;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;

/**
 * 企业业务电话会议主页
 */
public class TeleBusinessConfMainActivity extends DingtalkBaseActivity implements BizConfRecordContract.View {

    /**
     * Log tag passed to every AppLogger2 call in this class.
     */
    static final String TAG = TeleBusinessConfMainActivity.class.getSimpleName();

    /**
     * Stays 0 unless the corpid resolves to an org; it is put into quotaHistoryKey, sent as
     * "org_id" to each navigated page, and onStart queries quota only when it is above 0.
     */
    long orgId;
    /**
     * Taken from the URI query "corpid", else from the extras; when empty, the recharge and
     * upgrade URLs send "0" in its place.
     */
    String corpId;
	private BroadcastReceiver receiver;
	/**
	 * Used only to post the loading indicator at the end of onCreate.
	 */
	private Handler handler = MainHandler.getHandler();
    // 是否禁用广告功能
    boolean isAdDisabled = false;
    // 当前企业最大的可视人数限制
	int memberLimit = 16;
	// 额度历史数据
	String quotaHistoryKey;
	// 当前企业名称
	String orgName;
	// 企业余额
	long quotaRemain;
	/**
	 * Last non-empty warning text from the server; saved as the QuotaInfo message and compared
	 * against it to decide whether a closed warning returns.
	 */
	String warnText;
	ListView conferenceList;
	// 创建会议
	private View createConferenceButton;
	// 预约会议
	private View orderConferenceButton;
	// 列表为空的提示
	private View emptyLayout;
	// 列表为空的提示
	private TextView emptyContentView;
	// 加载中
	View loadingView;
	OneBoxView oneBoxView;
	TeleConfMoreView moreView;
	// 额度剩余值
	TextView quotaValueView;
	// 充值入口
	private View quotaRechargeView;
	// 用户数
	private TextView memberNumberView;
	// 用户数增加
	private TextView memberUpgradeView;
	// 额度警告
	View quotaWarningBanner;
	// 关闭通知
	IconFontTextView warningCloseButton;
	// 额度警告内容
	TextView warningContentView;
	// Activity启动参数中回执信息
	String reservationId;
	// 会议记录适配器
	ConfRecordAdapter adapter;

    // 会议控制presenter
	BizConfRecordContract.Presenter presenter;
    
    /**
     * This is the only place the presenter field is assigned. The cast requires the object to
     * implement BizConfRecordContract.Presenter, and every later presenter call depends on this
     * having run by the time onCreate reaches loadRecords.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (BizConfRecordContract.Presenter) presenter;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(TeleconfR.color.ui_common_content_bg_color);
		setContentView(TeleconfR.layout.activity_teleconf_business_conference_v3);
		Intent intent = getIntent();
		if(intent != null){
			// The URI is read before the extras, so a corpid in the query wins; the extras corpid
			// at 159 is used only when corpId is still empty.
			Uri dataUri = intent.getData();
			if(dataUri != null){
				// Any failure while reading the query or looking up the org is only printed;
				// corpId may then be set while orgId stays 0.
				try{
					corpId = dataUri.getQueryParameter("corpid");
					if(!TextUtils.isEmpty(corpId)){
						orgId = ContactInterface.getInstance().getOrgIdByCorpId(corpId);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// 控制页面跳转参数会议回执id
			Bundle bundle = intent.getExtras();
			// The reservation id is read from the extras whichever source gave the corpid.
			if(bundle != null){
				// 回执id
				reservationId = bundle.getString("conf_reservation_id");
				if(TextUtils.isEmpty(corpId)){
					corpId = bundle.getString("corpid");
					if(!TextUtils.isEmpty(corpId)){
						orgId = ContactInterface.getInstance().getOrgIdByCorpId(corpId);
					}
				}
			}
		}

		// 直接转到详情页面
		if(!TextUtils.isEmpty(reservationId)){
			((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/businessConference/schedule_datail.html", new IntentRewriter(){
				@Override
				public Intent onIntentRewrite(Intent intent) {
					// Copies the reservation id and orgId into the intent that the navigator
					// builds for the detail page.
					intent.putExtra("conf_reservation_id", reservationId);
					intent.putExtra("org_id", orgId);
					return intent;
				}
			});
			finish();
		}
		
		// 初始化页面
		quotaHistoryKey = StringUtils2.concat(String.valueOf(orgId), "_his_quota");
		isAdDisabled = ConfEnvUtils.isAdDisabled(this);
		memberLimit = TeleConfigManager.getInstance().getMaxMemberCount();
		UserProfileExtensionObject userProfile = UserInfoManager.getInstance().getCurrentUserProfile();
		// Takes the name of the first employee entry whose orgId matches; if none matches, orgName
		// stays null and the subtitle falls back to the default string at 391.
		if(userProfile != null && userProfile.orgEmployees != null && !userProfile.orgEmployees.isEmpty()){
			for(OrgEmployeeExtensionObject employee : userProfile.orgEmployees){
				if(employee != null && employee.orgId == orgId){
					orgName = employee.orgName;
					break;
				}
			}
		}
		
    	// 初始化presenter
        new BizConfRecordPresenter(this);
		
		conferenceList = (ListView)findViewById(TeleconfR.id.conference_list);
		conferenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					// The position counts header views, so with the ad header present, list
					// position 1 maps to adapter index 0.
					int offset = conferenceList.getHeaderViewsCount();
					final int realPostion = position - offset;
					final ApmtConfRecordItem recordObject = (ApmtConfRecordItem)adapter.getItem(realPostion);
					if (recordObject != null) {
						// Item kinds are compared by enum ordinal throughout this listener.
						if (ApmtConfRecordItem.ItemInfoType.OrderItemInfo.ordinal() == recordObject.mType.ordinal()) {
							// An order item whose caller is the current user opens the manage page
							// in control mode 1. Any other order item only records the click
							// statistics and then falls through to the schedule detail page.
							if (recordObject.mCallerId == AppContextHolder.getInstance().getAuthContext().getCurrentUid()) {
								AppLogger2.log("tele_conf", TAG, "Enter manage page");
								((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(TeleBusinessConfMainActivity.this).to("https://qr.dingtalk.com/businessConference/control.html", new IntentRewriter(){
									@Override
									public Intent onIntentRewrite(Intent intent) {
										intent.putExtra("conf_control_mode", 1);
										intent.putExtra("conf_reservation_id", recordObject.mAppointmentId);
										intent.putExtra("title", TeleBusinessConfMainActivity.this.getString(TeleconfR.string.conf_txt_conference_manage_title));
										intent.putExtra("org_id", orgId);
										return intent;
									}
								});
								return;
							}
							
							AppLogger2.log("tele_conf", TAG, "Enter order detail page");
							Map<String, String> attributes = new HashMap<String, String>();
							// The adapter index, not the raw list position, goes into the
							// statistics.
							attributes.put("position", Integer.toString(realPostion));
							CallbackFactory.getStatistics().ctrlClicked("meeting_willbe_click", attributes);
						} else if (ApmtConfRecordItem.ItemInfoType.MoreItemInfo.ordinal() == recordObject.mType.ordinal()) {
							if (ApmtConfRecordItem.ItemInfoType.EndedItemInfo.ordinal() == recordObject.mTypeForMore.ordinal()) {
								presenter.loadMoreEndedRecords(false);
							} else if(ApmtConfRecordItem.ItemInfoType.CancelItemInfo.ordinal() == recordObject.mTypeForMore.ordinal()){
								presenter.loadMoreCanceledRecords(false);
							} else if(ApmtConfRecordItem.ItemInfoType.OrderItemInfo.ordinal() == recordObject.mTypeForMore.ordinal()){
								presenter.loadMoreOrderRecords(false);
							} else if(ApmtConfRecordItem.ItemInfoType.RunningItemInfo.ordinal() == recordObject.mTypeForMore.ordinal()){
								presenter.loadMoreRunningRecords(false);
							}

							// Returning here means a "more" row never opens a detail page.
							return;
						}else{
							AppLogger2.log("tele_conf", TAG, "Enter running detail page");
						}
						
						final ApmtConfRecordItem recordObj = (ApmtConfRecordItem)adapter.getItem(realPostion);
						// Canceled and ended items each send their own click event with the
						// position. Running items only get the log line above, and order items
						// were already counted.
						if (ApmtConfRecordItem.ItemInfoType.CancelItemInfo.ordinal() == recordObj.mType.ordinal()) {
							AppLogger2.log("tele_conf", TAG, "Enter canceled detail page from schedule page");
							Map<String, String> map = new HashMap<String, String>();
							map.put("position", Integer.toString(realPostion));
							CallbackFactory.getStatistics().ctrlClicked("meeting_calendar_cancel_click", map);
						}else if(ApmtConfRecordItem.ItemInfoType.EndedItemInfo.ordinal() == recordObj.mType.ordinal()){
							AppLogger2.log("tele_conf", TAG, "Enter ended detail page from schedule page");
							Map<String, String> map = new HashMap<String, String>();
							map.put("position", Integer.toString(realPostion));
							CallbackFactory.getStatistics().ctrlClicked("meeting_calendar_end_click", map);
						}
						// Every item that reaches this point opens the schedule detail page with
						// its appointment id, orgId and the APMT_CALL type.
						if (recordObject != null) {
							((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(TeleBusinessConfMainActivity.this).to("https://qr.dingtalk.com/businessConference/schedule_datail.html", new IntentRewriter(){
								@Override
								public Intent onIntentRewrite(Intent intent) {
									intent.putExtra("conf_reservation_id", recordObject.mAppointmentId);
									intent.putExtra("org_id", orgId);
									intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_CALL);
									return intent;
								}
							});
						}
					}
				}
				
			}
        });
		// touch事件
		conferenceList.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state, reset on each ACTION_DOWN.
            private float touchStartY = 0;
            private float lastTouchY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchStartY = event.getY();
                        lastTouchY = touchStartY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        final float newEvent = event.getY();
                        // Moves within 10 px of the start are ignored. Example: down at y=300 and
                        // move to y=285 gives -15, so mUpScroll is false and an expanded OneBox
                        // collapses. Moving down to y=320 leaves it as it is.
                        if (Math.abs(newEvent - touchStartY) > 10) {
                            lastTouchY = newEvent;
                            boolean mUpScroll = (lastTouchY - touchStartY > 0);
                            if (!mUpScroll && oneBoxView != null && oneBoxView.isExpanded) {
                                oneBoxView.collapse();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                    default:
                        break;
                }
                // Returning false lets the ListView keep handling scrolling and item clicks.
                return false;
            }
        });

		// 广告
		if (!isAdDisabled) {
            // The ad header is built only when ads are not disabled for this environment.
            View header = LayoutInflater.from(this).inflate(TeleconfR.layout.layout_conf_record_ad_header, null);
			if(header != null){
				TextView titleView = (TextView)header.findViewById(TeleconfR.id.tv_name);
				TextView subTitleView = (TextView)header.findViewById(TeleconfR.id.tv_title);
				titleView.setText(TeleconfR.string.dt_conference_conf_ad_title);
				subTitleView.setText(TeleconfR.string.dt_conference_conf_ad_content);
				// Tapping the header sends a statistic, opens the ad page and closes this
				// activity.
				header.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						CallbackFactory.getStatistics().ctrlClicked("meeting_banner_click ");
						UrlRouter.getInstance().open(TeleBusinessConfMainActivity.this, "https://h5.dingtalk.com/itest/index.html?lwfrom=user_dingfriend", null);
						finish();
					}
				});
			}
			// The header is added only once and as non-selectable, so its own click listener
			// handles taps, not onItemClick.
			if(conferenceList.getHeaderViewsCount() == 0){
				conferenceList.addHeaderView(header, null, false);
			}
		}
		
		// 发起会议
		createConferenceButton = findViewById(TeleconfR.id.create_conference);
		createConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("meeting_start_click");
                // Example: memberLimit 16 gives "2-15". For non-Chinese locales the range is
                // wrapped in the members-count string before being placed into the title.
                String memberCount = StringUtils2.concat("2-", String.valueOf(memberLimit - 1));
                if (!DisplayUtils.isChineseLanguage()) {
                    memberCount = getString(TeleconfR.string.conf_txt_conference_members_count, memberCount);
                }

                String title = getString(TeleconfR.string.and_conf_start_tele_conf_from_contact, memberCount);
                // The contact picker opens only when memberLimit is positive.
                if (memberLimit > 0) {
                    Bundle args = new Bundle();
                    args.putInt("choose_mode", 0);
                    args.putString("title", title);
                    args.putInt("count_limit", memberLimit);
                    args.putInt("count_limit_tips", TeleconfR.string.choose_limit);
                    // This identifier comes back in the picker's broadcast, and the receiver uses
                    // it to tell this page's results from other pickers.
                    args.putString("activity_identify",
                            "CONF_RECORD_ACTIVITY_CREATE_BIZ_CONFERENCE");
                    // The fixed-line flag is added only when the config manager reports support;
                    // otherwise the key is absent.
                    if (TeleConfigManager.getInstance().isFixLineSupported()){
                        args.putBoolean("intent_key_support_fix_line", true);
                    }
                    // 设置是否隐藏企业外的人
                    args.putBoolean("hide_org_external", false);
                    // 接入企业通讯录
                    ContactInterface.getInstance().pickContacts(TeleBusinessConfMainActivity.this, args);
                }
            }
        });
		
		// 预订会议
		orderConferenceButton = findViewById(TeleconfR.id.order_conference);
		orderConferenceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppLogger2.log("tele_conf", TAG, "Enter order conference page");
				CallbackFactory.getStatistics().ctrlClicked("meeting_appointment_click");
				((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(TeleBusinessConfMainActivity.this).to("https://qr.dingtalk.com/businessConference/control.html", new IntentRewriter(){
					@Override
					public Intent onIntentRewrite(Intent intent) {
						intent.putExtra("conf_control_mode", 0);
						intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_CALL);
						intent.putExtra("title", TeleBusinessConfMainActivity.this.getString(TeleconfR.string.dt_conference_schedule_conf));
						intent.putExtra("org_id", orgId);
						return intent;
					}
				});
			}
        });
		// 会议列表为空
		emptyLayout = findViewById(TeleconfR.id.conference_empty_layout);
		emptyContentView = (TextView)findViewById(TeleconfR.id.conference_empty_content);
		// The empty-list tip shows the member limit.
		String emptyTip = getString(TeleconfR.string.and_conf_main_empty_content_tip, String.valueOf(memberLimit));
		emptyContentView.setText(emptyTip);
		// 会议列表加载进度条
		loadingView = findViewById(TeleconfR.id.conf_loading);
		
		// 上面的导航栏
		oneBoxView = (OneBoxView)findViewById(TeleconfR.id.ll_onebox_view);
		oneBoxView.setShowOneBox(false);
		oneBoxView.setContentResId(TeleconfR.layout.bizconf_record_top_rights);
		oneBoxView.setTitle(getString(TeleconfR.string.act_title_conference));
		String subtitle = getString(TeleconfR.string.dt_conference_business_call_subtitle);
		if(!TextUtils.isEmpty(orgName)){
			subtitle = orgName;
		}
		oneBoxView.setSubTitleText(subtitle);
		oneBoxView.setGuideName(getString(TeleconfR.string.dt_conference_onebox_guide_title));
		oneBoxView.setGuideVisibility(View.GONE);
		oneBoxView.setArrowVisibility(View.GONE);
		// 设置顶部内容区高度
		int contentHeight = DisplayUtils.dp2px(null, 136.0F);
		oneBoxView.maxContentHeight = contentHeight + oneBoxView.extraHeight;
		oneBoxView.contentHeight = contentHeight;
		oneBoxView.setArrowVisibility(View.GONE);
		oneBoxView.setGuideVisibility(View.GONE);
		if(oneBoxView.contentListContainer != null){
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) oneBoxView.contentListLayout.getLayoutParams();
			layoutParams.height = contentHeight;
			oneBoxView.contentListLayout.setLayoutParams(layoutParams);
		}
		// A pending scroll is applied once and then cleared so it is not replayed.
		if(oneBoxView.pendingScrollY > 0){
			oneBoxView.scrollContentTo(oneBoxView.pendingScrollY);
			oneBoxView.pendingScrollY = 0;
		}
		
		// 顶部额度显示框
		View quotaView = oneBoxView.getContentListView();
		if(quotaView != null){
			quotaValueView = (TextView)quotaView.findViewById(TeleconfR.id.conf_quota_value);
			// 充值按钮
			quotaRechargeView = quotaView.findViewById(TeleconfR.id.conf_quota_recharge);
			quotaRechargeView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AppLogger2.log("tele_conf", TAG, "Box-recharge for: " + orgName);
					CallbackFactory.getStatistics().ctrlClicked("meeting_charge_click ");
					String corpIdPram;
					if(!TextUtils.isEmpty(corpId)){
						// The same recharge URL, with "0" when corpId is empty, is also built by
						// the warning banner and the settings menu.
						corpIdPram = String.format("?corpid=%s&telConfFrom=apmt", corpId);
					}else{
						corpIdPram = String.format("?corpid=%s&telConfFrom=apmt", "0");
					}
					String url = StringUtils2.concat("https://tms.dingtalk.com/markets/dingtalk/telconfcharge", corpIdPram);
					UrlRouter.getInstance().open(TeleBusinessConfMainActivity.this, url, null);
				}
			});

			memberUpgradeView = (TextView)quotaView.findViewById(TeleconfR.id.conf_member_upgrade);
			memberUpgradeView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CallbackFactory.getStatistics().ctrlClicked("meeting_applymore_click ");
					String toUrl;
					// Example: memberLimit 10 opens the authorization-upgrade page with the
					// corpid, while 16 or more opens the service page without parameters.
					if(memberLimit < 16){
						String shareParamStub;
						if(!TextUtils.isEmpty(corpId)){
							shareParamStub = String.format("?showmenu=false&corpid=%s", corpId);
						}else{
							shareParamStub = String.format("?showmenu=false&corpid=%s", "0");
						}
						toUrl = StringUtils2.concat("https://tms.dingtalk.com/markets/dingtalk/authupdate", shareParamStub);
					}else{
						toUrl = "https://tms.dingtalk.com/markets/dingtalk/service30";
					}
					if(!TextUtils.isEmpty(toUrl)){
						UrlRouter.getInstance().open(TeleBusinessConfMainActivity.this, toUrl, null);
					}
				}
			});
			// The label uses the same 16 threshold as the click handler so the text matches the
			// page that opens.
			if(memberLimit < 16){
				memberUpgradeView.setText(TeleconfR.string.dt_videoconference_microapp_getmore_title);
			}else{
				memberUpgradeView.setText(TeleconfR.string.dt_conference_apply_for_more_number);
			}

			memberNumberView = (TextView)quotaView.findViewById(TeleconfR.id.conf_member_number);
			String memberNumber = getString(TeleconfR.string.conf_txt_conference_members_count, String.valueOf(memberLimit));
			memberNumberView.setText(memberNumber);

			if (DisplayUtils.isChineseLanguage()) {
                // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                float textSize = getResources().getDimensionPixelSize(TeleconfR.dimen.text_size_17);
                quotaValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                memberNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
		}
		
		// 额度警告条
		quotaWarningBanner = findViewById(TeleconfR.id.conf_quota_warning_banner);
		// Tapping the banner opens recharge and saves show=true and close=true.
		// shouldShowQuotaWarning then keeps showing the banner with the close button visible.
		quotaWarningBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger2.log("tele_conf", TAG, "Banner-recharge for: " + orgName);
                Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                if (statistics != null) {
                    statistics.ctrlClicked("call_history_microapp_quota_warn_click");
                }

                String corpIdPram;
                if (!TextUtils.isEmpty(corpId)) {
                    corpIdPram = String.format("?corpid=%s&telConfFrom=apmt", corpId);
                } else {
                    corpIdPram = String.format("?corpid=%s&telConfFrom=apmt", "0");
                }
                String url = StringUtils2.concat("https://tms.dingtalk.com/markets/dingtalk/telconfcharge", corpIdPram);
                UrlRouter.getInstance().open(TeleBusinessConfMainActivity.this, url, null);

                if (!TextUtils.isEmpty(quotaHistoryKey)) {
                    QuotaInfo quotaInfo = new QuotaInfo();
                    quotaInfo.remain = quotaRemain;
                    quotaInfo.showWarning = true;
                    quotaInfo.closed = true;
                    quotaInfo.message = warnText;
                    PreferenceHelper.putString(quotaHistoryKey, quotaInfo.toJsonString());
                }

                // The close button appears only after the user has tapped the banner once, or when
                // the saved state says it was tapped.
                if (warningCloseButton.getVisibility() == View.GONE) {
                    warningCloseButton.setVisibility(View.VISIBLE);
                }
            }
        });
		warningContentView = (TextView)findViewById(TeleconfR.id.warning_banner_content);
		// 关闭按钮
		warningCloseButton = (IconFontTextView)findViewById(TeleconfR.id.warning_banner_close);
		// Closing saves show=false and close=false. The banner stays hidden on later visits until
		// the remaining quota drops below the saved value and the warning text changes.
		warningCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(quotaHistoryKey)) {
                    QuotaInfo quotaInfo = new QuotaInfo();
                    quotaInfo.remain = quotaRemain;
                    quotaInfo.showWarning = false;
                    quotaInfo.closed = false;
                    quotaInfo.message = warnText;
                    PreferenceHelper.putString(quotaHistoryKey, quotaInfo.toJsonString());
                }

                quotaWarningBanner.setVisibility(View.GONE);
                AppLogger2.log("tele_conf", TAG, "Close quota warning " + orgName);
            }
        });
		
		// 首次进入页面时显示guide页面
		boolean isFirstEnter;
		if(this == null){
			isFirstEnter = false;
		}else{
			// The key includes the current uid. The first read defaults to true and false is
			// written at once, so the guide shows once per user.
			String firstEnterKey = "conf_first_enter_conf_main_record_page" + UserInfoManager.getInstance().getCurrentUid();
			isFirstEnter = PreferenceHelper.getBoolean(this, firstEnterKey, true);
			if(isFirstEnter){
				PreferenceHelper.putBoolean(this, firstEnterKey, false);
			}
		}
		if(isFirstEnter){
			ConfGuideHelper.showGuide(this);
		}
		
		// 数据适配器
		adapter = new ConfRecordAdapter(this);
		// The list is backed by this adapter; presenter results reach it through showRecords.
		conferenceList.setAdapter(adapter);
		
		// 接收会议改变和创建会议消息
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only APMT_CALL reservations with action 1001 or 1002 reload the list from the
				// start; other types and actions are ignored.
				if("com.workapp.teleconf.control.reservation".equals(intent.getAction())){
					ApmtBaseObject.ApmtConfType confType = (ApmtBaseObject.ApmtConfType) intent.getSerializableExtra("conf_type");
					int action = intent.getIntExtra("conf_reservation_action", 0);
					if(confType == ApmtBaseObject.ApmtConfType.APMT_CALL &&
						(1001 == action || 1002 == action)){
						// 重置会议列表
						presenter.loadRecords(true);
					}
				}else if("com.workapp.choose.people.from.contact".equals(intent.getAction())){
					String pickIdentifier = IntentUtils.getStringExtra(intent, "activity_identify");
					// 企业通讯录(创建会议)
					if("CONF_RECORD_ACTIVITY_CREATE_BIZ_CONFERENCE".equals(pickIdentifier)){
						int mode = intent.getIntExtra("choose_mode", -1);
						ArrayList<UserIdentityObject> identitys = intent.getParcelableArrayListExtra("choose_user_identities");
						if(identitys != null && identitys.size() > 0){
							AppLogger2.log("tele_conf", TAG, "create biz conf with size " + identitys.size());
							if(mode == 0){
								// 创建企业内会议
								presenter.createConference(identitys);
							}
						}else{
							return;
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.workapp.teleconf.control.reservation");
		filter.addAction("com.workapp.choose.people.from.contact");
		// The local registration is paired with the unregister in onDestroy.
		LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, filter);
		// 展示loading
		if(handler != null){
			// Posting to the main handler shows the loading view after onCreate has returned.
			handler.post(new Runnable(){
				@Override
				public void run() {
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		}
		// 加载会议列表
		presenter.loadRecords(true);
	}
	
	@Override
	protected void onStart() {
		// The quota is queried on every start, so returning from the recharge page refreshes the
		// value and the banner.
		super.onStart();
		// 查询会议余额
		ConferenceQuotaManager conferenceQuotaManager = ConferenceQuotaManager.getInstance();
		// The boxed orgId is checked at 659, and an unresolved org (0) sends no quota request.
		Long quotaOrgId = orgId;
		// The data callback is wrapped by the EVENTBUTLER artifact, bound to this activity, before
		// it is handed to the service.
		ConfCallbacks.DataCallback callback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.DataCallback() {
					@Override
					public void onDataReceived(Object object) {
						ConfQuotaInfoModel quota = (ConfQuotaInfoModel)object;
						if(quota != null){
							if(quota.confQuotaModel != null && quota.confQuotaModel.remain != null){
								quotaRemain = quota.confQuotaModel.remain;
							}else{
								// 会议余额类查询异常
								quotaRemain = -1;
							}
							// A negative value, including the -1 set for a missing remain, leaves
							// the previous quota text in place.
							if(quotaRemain >= 0){
								quotaValueView.setText(String.valueOf(quotaRemain));
							}
							boolean warning = false;
							// When ads are disabled, the banner is hidden whatever the server
							// says.
							if(!isAdDisabled){
								// A warning counts only when the flag is true and the text is
								// non-empty; otherwise warnText keeps its earlier value.
								if(quota.warning != null && quota.warning && !TextUtils.isEmpty(quota.warnText)){
									warning = true;
									warnText = quota.warnText;
								}
								if(shouldShowQuotaWarning(warning)){
									quotaWarningBanner.setVisibility(View.VISIBLE);
									warningContentView.setText(warnText);
									AppLogger2.log("tele_conf", TAG, "Show warning");
								}else{
									quotaWarningBanner.setVisibility(View.GONE);
								}
							}else{
								quotaWarningBanner.setVisibility(View.GONE);
							}
							
							// 是否显示菜单
							if(quota.userRole != null && quota.userRole != 0){
								boolean hasNewMenu = ConfSettingUtils.isFirstShowSetting(TeleBusinessConfMainActivity.this);
								if(moreView == null){
									moreView = new TeleConfMoreView(TeleBusinessConfMainActivity.this);
									moreView.setOnClickListener(settingClickListener);
								}
								if(hasNewMenu){
									moreView.showNewFlag();
								}else{
									moreView.hideNewFlag();
								}
								oneBoxView.removeMenuViews();
								oneBoxView.addMenuView(moreView);
							}
							AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Conf quota :", String.valueOf(quotaRemain), ", warning ", String.valueOf(warning)));
						}
					}
					@Override
					public void onException(String code, String msg, Throwable e) {
						AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Get conf quota fail, ", code, ",", msg));
						// On failure only the banner is hidden; the quota text and menu stay as
						// they were.
						quotaWarningBanner.setVisibility(View.GONE);
					}
			
		}, ConfCallbacks.DataCallback.class, this);
		if(quotaOrgId != null && quotaOrgId > 0){
			ConferenceIService service = ServiceLocator2.getService(ConferenceIService.class);
			if(service != null){
				// The service result goes through a SubQuotaIServiceCallback built from the quota
				// manager and the wrapped callback.
				service.getConfQuotaInfo(quotaOrgId, new ConferenceQuotaManager.SubQuotaIServiceCallback(conferenceQuotaManager, callback));
			}
		}
	}

	/**
	 * Opens the recharge page from the menu. While the "new" badge is still on, it writes false
	 * under "conf_first_enter_main_record_setting", hides the badge and puts the menu view back.
	 */
	View.OnClickListener settingClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 跳转到会议管理主页
            AppLogger2.log("tele_conf", TAG, "Enter manager page from setting : " + orgName);
            String subUrl;
			if(!TextUtils.isEmpty(corpId)){
				subUrl = String.format("?corpid=%s&telConfFrom=apmt", corpId);
			}else{
				subUrl = String.format("?corpid=%s&telConfFrom=apmt", "0");
			}
			String requestUrl = StringUtils2.concat("https://tms.dingtalk.com/markets/dingtalk/telconfcharge", subUrl);
			UrlRouter.getInstance().open(TeleBusinessConfMainActivity.this, requestUrl, null);

            boolean hasNewMenu = ConfSettingUtils.isFirstShowSetting(TeleBusinessConfMainActivity.this);
            if (hasNewMenu) {
                // 用户已经点击过
                if (TeleBusinessConfMainActivity.this != null) {
                    PreferenceHelper.putBoolean("conf_first_enter_main_record_setting", false);
                }
                if (moreView == null) {
                    moreView = new TeleConfMoreView(TeleBusinessConfMainActivity.this);
                    moreView.setOnClickListener(settingClickListener);
                }
                moreView.hideNewFlag();
                oneBoxView.removeMenuViews();
                oneBoxView.addMenuView(moreView);
            }
        }
	};

    @Override
	protected void onDestroy() {
		// The receiver is unregistered and nulled so a later pass skips it, then the presenter is
		// released.
		super.onDestroy();
		if(receiver != null){
			LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
			this.receiver = null;
		}
		
		// 注销presenter
		presenter.destroy();
	}
	
	/**
	 * 是否显示额度警告
	 * @param warnValue true表示远端返回额度警告
	 * @return true表示需要显示额度警告
	 */
	private boolean shouldShowQuotaWarning(boolean warnValue){
		// 接口没有返回警告信息或没有历史记录的key
		if(!warnValue || TextUtils.isEmpty(quotaHistoryKey)){
			// Without a server warning or a preference key, the banner is never shown.
			return false;
		}else{
			// 读取本地保存的额度记录
			String quotaHistory = PreferenceHelper.getString(quotaHistoryKey, null);
			// With no saved state, the server warning is shown with the close button hidden.
			if(TextUtils.isEmpty(quotaHistory)){
				warningCloseButton.setVisibility(View.GONE);
				return warnValue;
			}
			// Malformed saved JSON produces default values (show false, remain 0), which are
			// handled by the branch at 738.
			QuotaInfo quotaInfo = new QuotaInfo(quotaHistory);
			if(quotaInfo != null){
				AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Quota info: ", quotaInfo.toJsonString()));
				// A saved show=true keeps the banner on; the close button is visible only if the
				// user has tapped the banner (close=true).
				if(quotaInfo.showWarning){
					if(quotaInfo.closed){
						warningCloseButton.setVisibility(View.VISIBLE);
					}else{
						warningCloseButton.setVisibility(View.GONE);
					}
					return true;
				}else{
					// 余额减少且警告内容变化
					if(quotaRemain < quotaInfo.remain
						&& !TextUtils.isEmpty(warnText)
						&& !TextUtils.equals(warnText, quotaInfo.message)){
						// Example: saved remain 500 with message "A", and now quotaRemain is 300
						// with warnText "B". Since 300 < 500 and "B" differs from "A", the new
						// state is saved and the banner shows with the close button hidden. With
						// quotaRemain 600, or an unchanged text, the result is false.
						quotaInfo.showWarning = true;
						quotaInfo.remain = quotaRemain;
						quotaInfo.closed = false;
						quotaInfo.message = warnText;
						PreferenceHelper.putString(quotaHistoryKey, quotaInfo.toJsonString());
						warningCloseButton.setVisibility(View.GONE);
						return true;
					}
				}
		   }
			
		}
		// A closed warning that has not met the decrease-and-new-text rule stays hidden.
		return false;
	}
	
	/**
	 * Banner state saved as JSON under the keys remain, show, close and msg.
	 */
	final class QuotaInfo {
		long remain = 0;
		boolean closed = false;
		boolean showWarning = false;
		String message = null;
		
		public QuotaInfo(){}
		
		/**
		 * Keys that are missing keep their field defaults, and a JSONException is swallowed,
		 * leaving whatever was parsed before the error.
		 */
		public QuotaInfo(String jsonStr){
			if(!TextUtils.isEmpty(jsonStr)){
				try {
					JSONObject quotaInfoJson = new JSONObject(jsonStr);
		            if (quotaInfoJson.has("remain")) {
		                remain = quotaInfoJson.optLong("remain");
		            }
		            if (quotaInfoJson.has("show")) {
		            	showWarning = quotaInfoJson.optBoolean("show");
		            }
		            if (quotaInfoJson.has("close")) {
		            	closed = quotaInfoJson.optBoolean("close");
		            }
		            if(quotaInfoJson.has("msg")){
		            	message = quotaInfoJson.optString("msg");
		            }
				} catch (JSONException e) {}
			}
		}
		
		/**
		 * When message is null, org.json's put removes "msg", so reading the string back leaves
		 * message null.
		 */
		public String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("remain", remain);
                json.put("show", showWarning);
                json.put("close", closed);
                json.put("msg", message);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {}
            return json.toString();
        }
	}

	/**
	 * Gives the presenter this activity as its host.
	 */
	@Override
	public Activity getHostActivity() {
		return this;
	}

	/**
	 * Replaces the adapter's records with the given list; nothing happens before the adapter
	 * exists.
	 */
	@Override
	public void showRecords(List<ApmtConfRecordItem> records) {
		if(adapter != null){
			adapter.setRecords(records);
		}
	}

	/**
	 * This view does not add appended pages to the adapter.
	 */
	@Override
	public void appendRecords(List<ApmtConfRecordItem> records) {
		// 不需要更新
	}

	@Override
	public void showEmptyView() {
		emptyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideEmptyView() {
		emptyLayout.setVisibility(View.GONE);
	}

	@Override
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showError(String error, String errorMsg) {
		DisplayUtils.showErrorToast(error, errorMsg);
	}

	/**
	 * The view counts as valid only while DisplayUtils reports this activity alive.
	 */
	@Override
	public boolean isValid() {
		return DisplayUtils.isActivityAlive(this);
	}
}
