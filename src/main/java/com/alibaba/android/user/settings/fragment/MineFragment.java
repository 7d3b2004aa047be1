/*
 * Builds the user's personal page. The fragment inflates the settings layout, wires its rows to
 * one click dispatcher, hides many operation entries, and fills the header with the signed-in
 * user's nick, avatar, decorated medal, first organization and learning score. Updates arrive as
 * local broadcasts: one receiver, registered in onCreateView, handles profile, organization,
 * card-setting, medal and config-switch actions; a second, registered in onResume, handles score
 * updates, which loadScore itself sends after fetching the score. userProfile is the shared state
 * that the refresh methods and click handlers read, and it is reloaded from UserInfoManager before
 * those refreshes. ThemeApplier recolors the title bar between onAttach and onDetach, and
 * onDestroy releases both receivers and the ad registrations.
 */
package com.alibaba.android.user.settings.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalk.circlebase.CircleInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserScoreChangeObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.themes.CustomThemeObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.DecorationRelativeLayout;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.android.user.contact.view.EnterpriseCertificationLevelView;
import com.alibaba.android.user.model.SWPersonObject;
import com.alibaba.android.user.settings.utils.SettingsConstants;
import com.alibaba.android.user.settings.utils.SettingsUtils;
import com.alibaba.android.user.xuexi.model.ScoreModel;
import com.alibaba.android.user.xuexi.serviceinterface.ScoreOuterLwpService;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.DingSimCardBaseSetting;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsItemType;
import unnamed.AdsModel;
import unnamed.AdsResultCallback;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.CircleEntryCallback;
import unnamed.CircleEntryHandler;
import unnamed.ClickTracker;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LoadCallback;
import unnamed.LocalBroadcastHelper;
import com.alibaba.android.user.xuexi.model.LwpNoneParam;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import unnamed.OrgEntryHelper;
import unnamed.PersonalSummaryService;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.ResourceUtils;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.ThemeListener;
import unnamed.ThemeManager;
import unnamed.UrlRouter;
import unnamed.UserEntryHelper;
import unnamed.UserInfoManager;
import unnamed.UserSettingsHelper;
import unnamed.UserTrace;

/**
 * 我的页面
 */
public class MineFragment extends UserBaseFragment implements View.OnClickListener{


    /**
     * Auth level of the first listed organization, written by refreshOrgInfo and set to 0 when
     * that organization has no detail. onClick uses the values 1 and 2 to choose between the org
     * card and the auth page.
     */
    private int orgAuthLevel;
    /**
     * Id of the first listed organization, written by refreshOrgInfo and set to 0 when it has no
     * detail. It is used to build org-scoped URLs and to look up the corp id.
     */
    private long orgId;


    /**
     * onResume requests circle authorization only while this handler is non-null, wrapping it
     * together with the current activity.
     */
    private CircleEntryHandler circleCallback;
    private TextView orgText;
    private TextView orgSettingTipText;
    private View medalEntryLayout;
    private EnterpriseCertificationLevelView certificationView;
    private View dingCardLayout;

    /**
     * Package-private so the anonymous callbacks in setUserVisibleHint can hide it. Those
     * callbacks only ever set it to GONE.
     */
    View workRecordLayout;
    private TextView workRecordTitle;
    private NestedScrollView scrollView;
    private View profileInfoLayout;
    private AvatarImageView avatarView;
    private TextView displayNameText;
    private TextView titleText;
    private TextView statusIconText;
    /**
     * Score label, written by setScoreText on a score broadcast and reset by loadScore's failure
     * path.
     */
    TextView scoreText;
    private View titleLayout;
    private View dingIndexLayout;


    /**
     * Red dot for the settings row. It is fed by the ads callback registered for ID_SETTINGS_ALL
     * in onCreateView.
     */
    private AdsView settingsRedDot;

    private RelativeLayout recommendIconLayout;
    private TextView recommendIconText;
    private ImageView recommendRedDot;

    private TextView dingRecordText;
    private AdsView dingRecordRedDot;

    private TextView dingIndexText;
    private AdsView dingIndexRedDot;

    private TextView manageOrgText;

    /**
     * Created lazily by whichever of onAttach or onCreateView runs first, so registration and the
     * first apply share one listener instance.
     */
    private ThemeApplier themeApplier;
    /**
     * Assigned only in onClick, and only outside the online environment.
     */
    private String inviteUrl;
    /**
     * Created and registered on the first onResume only, guarded by the null check, and cleared in
     * onDestroy.
     */
    private BroadcastReceiver scoreReceiver;

    /**
     * Builds the label as the localized score title plus the score in parentheses. For example,
     * score "120" gives "<title> (120)", and a null score gives just the title. The fixed orange
     * ARGB color is set on every call, matching the color used on loadScore's failure path.
     */
    private void setScoreText(String score) {
        StringBuffer buffer = new StringBuffer();
        if (score != null) {
            buffer.append(getString(R.string.dt_my_scores)).append(" ").append("(").append(score).append(")");
        } else {
            buffer.append(getString(R.string.dt_my_scores));
        }
        scoreText.setText(buffer.toString());
        scoreText.setTextColor(0xffff672a);
    }

    /**
     * onCreateView calls super first and then reads every view from rootView, so this layout must
     * contain all the ids looked up there.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before any rootView access below, because all the binding and listener wiring
        // in this method goes through rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.rl_my_profile).setOnClickListener(this);
        rootView.findViewById(R.id.profile_info_table_layout).setOnClickListener(this);

        rootView.findViewById(R.id.rl_setting_balance).setOnClickListener(this);

        rootView.findViewById(R.id.user_favorite_layout).setOnClickListener(this);
        rootView.findViewById(R.id.user_subscribe_layout).setOnClickListener(this);
        rootView.findViewById(R.id.user_history_layout).setOnClickListener(this);
        rootView.findViewById(R.id.ll_promotion).setOnClickListener(this);
        rootView.findViewById(R.id.ll_recommend).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_service_center).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting).setOnClickListener(this);
        // The dividers and the community row start hidden. hideOperationEntries keeps the
        // community row hidden on later refreshes.
        rootView.findViewById(R.id.big_line1).setVisibility(View.GONE);
        rootView.findViewById(R.id.big_line2).setVisibility(View.GONE);
        rootView.findViewById(R.id.fl_container).setBackgroundColor(ResourceUtils.getColor(R.color.ui_common_page_bg_color));
        rootView.findViewById(R.id.ll_community).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_study_center).setOnClickListener(this);
        rootView.findViewById(R.id.ll_ding_index).setOnClickListener(this);

        orgText = (TextView) rootView.findViewById(R.id.tv_my_orgnazation);

        // A ViewStub set to GONE is never inflated, so the mini-app and university blocks stay out
        // of the view hierarchy.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.my_mini_app_stub);
        stub.setVisibility(View.GONE);

        stub = (ViewStub) rootView.findViewById(R.id.my_university_stub);
        stub.setVisibility(View.GONE);
        // Only touches the circle and ads interfaces, so it can run before the remaining views are
        // bound.
        refreshCircleEntry();
        rootView.findViewById(R.id.work_circle_red_dot);
        manageOrgText = (TextView) rootView.findViewById(R.id.tv_manage_org);
        if (manageOrgText != null) {
            manageOrgText.setOnClickListener(this);
        }
        orgSettingTipText = (TextView) rootView.findViewById(R.id.tv_org_setting_tip);
        medalEntryLayout = rootView.findViewById(R.id.rl_medal_entry);
        medalEntryLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.medal_entry_reddot);



        certificationView = (EnterpriseCertificationLevelView) rootView.findViewById(R.id.view_certification);



        titleLayout = rootView.findViewById(R.id.layout_title);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        profileInfoLayout = rootView.findViewById(R.id.profile_info_table_layout);
        displayNameText = (TextView) rootView.findViewById(R.id.my_display_name);
        avatarView = (AvatarImageView) rootView.findViewById(R.id.my_avatar);
        // applyMedal and handleMedalChange draw into this layout and both check it for null first.
        decorationLayout = (DecorationRelativeLayout) rootView.findViewById(R.id.decoration_for_avatar);

        statusIconText = (TextView) rootView.findViewById(R.id.user_person_status_icon);
        statusIconText.setVisibility(View.GONE);
        scoreText = (TextView) rootView.findViewById(R.id.user_person_status_text);
        // Tapping the score row opens the points page through the URL router, titled with the
        // localized score string.
        rootView.findViewById(R.id.ll_user_person_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UrlRouter.getInstance().open(getActivity(), "https://study.learning.example/app/index.html?showmenu=false#/point", getString(R.string.dt_my_scores));
            }
        });
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the title bar in as the content scrolls, using alpha = |scrollY| / title
                // height, capped at 1. With a 100 px title, scrollY 40 gives alpha 0.4, and
                // scrollY 100 or more gives full opacity.
                float alpha = Math.min((float) Math.abs(scrollY) / titleLayout.getHeight(), 1.0F);
                titleLayout.setAlpha(alpha);
            }
        });

        rootView.findViewById(R.id.rl_dingmail).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_dingspace).setVisibility(View.GONE);
        dingCardLayout = rootView.findViewById(R.id.rl_dingcard);
        dingCardLayout.setVisibility(View.GONE);
        // The card row is hidden, and its bubble is marked as having no entry so the ads layer
        // does not expect a visible badge for it.
        AdsInterface.getInterfaceImpl().addNoEntryId(AdsItemType.BUBBLE_TYPE_DINGCARD, true);
        rootView.findViewById(R.id.rl_alpha_device).setVisibility(View.GONE);
        AdsView serviceCenterReddot = (AdsView) rootView.findViewById(R.id.service_center_red_dot);
        // The service-center red dot view is registered directly under its ad id. onDestroy
        // unregisters the same id.
        AdsInterface.getInterfaceImpl().register(AdsItemType.ID_SETTINGS_SERVICE_CENTER, serviceCenterReddot);
        rootView.findViewById(R.id.promotion_red_dot);

        settingsRedDot = (AdsView) rootView.findViewById(R.id.iv_settings_red_dot);
        // The callback casts the result to AdsModel and hands it to settingsRedDot. onDestroy
        // unregisters ID_SETTINGS_ALL.
        AdsInterface.getInterfaceImpl().register(AdsItemType.ID_SETTINGS_ALL, new AdsResultCallback() {
            @Override
            public final void onResult(Object o) {
                AdsModel model = (AdsModel)o;
                settingsRedDot.updateAds(model);
            }
        });


        recommendIconLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recommend_icon);
        // The recommend icon's children are looked up inside recommendIconLayout, so that layout
        // must be present in the inflated view before these lines run.
        recommendIconText = (TextView) recommendIconLayout.findViewById(R.id.tv_recommend_icon);
        recommendRedDot = (ImageView) recommendIconLayout.findViewById(R.id.iv_recommend_red_dot);
        rootView.findViewById(R.id.ll_promotion).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_recommend).setVisibility(View.GONE);
        recommendIconLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_study_center).setVisibility(View.GONE);
        dingIndexText = (TextView) rootView.findViewById(R.id.tv_ding_index);
        dingIndexText.setVisibility(View.GONE);
        dingIndexLayout = rootView.findViewById(R.id.ll_ding_index);
        dingIndexLayout.setOnClickListener(this);
        dingIndexLayout.setVisibility(View.GONE);
        dingIndexRedDot = (AdsView) rootView.findViewById(R.id.ding_index_red_dot);
        dingRecordText = (TextView) rootView.findViewById(R.id.tv_ding_record);
        dingRecordText.setVisibility(View.GONE);
        workRecordLayout = rootView.findViewById(R.id.ll_ding_work_record);
        workRecordLayout.setOnClickListener(this);
        workRecordLayout.setVisibility(View.GONE);
        workRecordTitle = (TextView) rootView.findViewById(R.id.tv_work_record_title);
        dingRecordRedDot = (AdsView) rootView.findViewById(R.id.ding_record_red_dot);
        // A View holds a single OnClickListener, so this replaces the fragment listener set just
        // above. Clicks on the work-record row therefore run this block and never reach onClick.
        workRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SWPersonObject person = null;

                if (person != null && !TextUtils.isEmpty(person.mUrl)) {
                    unnamed.UrlRouter.open(getActivity(), person.mUrl, (Bundle) null);
                }

            }
        });

        // The profile snapshot is taken only when an application context is available; otherwise
        // userProfile stays as it was, possibly null.
        appContext = AppContextHolder.getInstance().getContext();
        if (appContext != null) {
            userProfile = UserInfoManager.getInstance().getUserProfile();
        }

        // This replaces the fragment listener set earlier on the balance row. Balance taps record
        // the red-packet statistic and open the balance page here instead of going through
        // onClick.
        rootView.findViewById(R.id.rl_setting_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("MineFragment", "mainpage_hongbao_click", null);
                RedPacketInterface.getInstance().openBalance(getActivity());
            }
        });

        if (themeApplier == null) {
            themeApplier = new ThemeApplier();
        }
        // Applied after titleLayout and titleText are bound, because onThemeChanged changes
        // nothing and returns false while either is null.
        themeApplier.applyTheme();

        // The null guard keeps a recreated view from registering a second receiver on the same
        // fragment. onDestroy unregisters it and sets it back to null.
        if (settingsReceiver == null) {
            settingsReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Stops broadcasts that arrive after the page is destroyed from touching views
                    // that may no longer be valid.
                    if (isPageDestroyed() || intent == null) {
                        return;
                    }

                    String action = intent.getAction();
                    // The recommend-first-show action is caught here so it does not fall into the
                    // final branch and trigger a profile refresh. This fragment sends that action
                    // itself from onClick.
                    if ("pref_key_recommend_info_first_show_".equals(action)) {

                    } else if ("action_settings_entry_update".equals(action)) {
                        hideOperationEntries();
                    } else if ("com.workapp.org_employee_change".equals(action)) {
                        // The profile is reloaded before refreshOrgInfo and refreshMedal because
                        // both read userProfile rather than querying UserInfoManager.
                        userProfile = UserInfoManager.getInstance().getUserProfile();
                        refreshOrgInfo();
                        refreshMedal();
                    } else if ("dingCardSettingUpdated".equals(action)) {
                        // Stores the latest card setting for the rl_dingcard branch of onClick,
                        // then redraws the organization block.
                        dingCardSetting = TelConfInterface.getInstance().getDingCardSetting();
                        refreshOrgInfo();
                    } else if ("action_decorate_medal_change".equals(intent.getAction())) {
                        // The medal change arrives as a JSON string in the "data" extra;
                        // handleMedalChange parses it.
                        String data = intent.getStringExtra("data");
                        handleMedalChange(data);
                    } else if ("action_config_switch_key_ready".equals(action)
                            || "action_config_switch_work_circle_entry_changed".equals(action)) {
                        refreshCircleEntry();


                        if ("action_config_switch_key_ready".equals(action)) {

                        }
                    } else {
                        // Handles the three filtered actions not matched above: nick name changed,
                        // profile changed and mobile changed. Each reloads the profile and redraws
                        // the header.
                        userProfile = UserInfoManager.getInstance().getUserProfile();
                        refreshProfile();
                    }
                }
            };
            // The filter lists ten actions. Any action added here without its own branch above
            // falls into the final profile-refresh branch.
            IntentFilter filter = new IntentFilter();
            filter.addAction("pref_key_recommend_info_first_show_");
            filter.addAction("action_settings_entry_update");
            filter.addAction("com.workapp.PROFILE_NICK_NAME_CHANGED");
            filter.addAction("com.workapp.PROFILE_CHANGED");
            filter.addAction("com.workapp.change_mobile_success");
            filter.addAction("com.workapp.org_employee_change");
            filter.addAction("dingCardSettingUpdated");
            filter.addAction("action_decorate_medal_change");
            filter.addAction("action_config_switch_key_ready");
            filter.addAction("action_config_switch_work_circle_entry_changed");
            // Registered on the activity's local broadcast helper. onDestroy unregisters it
            // through the helper obtained from getActivity() as well.
            LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(settingsReceiver, filter);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The theme listener is registered here, before the view exists, so theme events can
        // arrive before onCreateView binds the title views.
        super.onAttach(context);

        if (themeApplier == null) {
            themeApplier = new ThemeApplier();
        }
        themeApplier.register();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is only unregistered, not discarded, so a later onAttach registers the same
        // instance again.
        if (themeApplier != null) {
            ThemeApplier applier = themeApplier;
            ThemeManager.getInstance().unregister(applier);
        }
    }


    /**
     * Hides the promotion, recommend and community rows. It is called from refreshOrgInfo and from
     * the entry-update broadcast, so these rows stay hidden whichever refresh runs last.
     */
    final void hideOperationEntries() {
        rootView.findViewById(R.id.ll_promotion).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_recommend).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_community).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is re-read on every resume. When UserInfoManager has none, the header keeps
        // whatever it showed before.
        if (UserInfoManager.getInstance().getUserProfile() != null) {
            userProfile = UserInfoManager.getInstance().getUserProfile();
            String avatarMediaId = userProfile.avatarMediaId;
            avatarView.setAvatar(userProfile.nick, avatarMediaId);
            displayNameText.setText(userProfile.nick);
            refreshMedal();
            // Score results arrive only as a broadcast to scoreReceiver, which is registered
            // further down this method. The label updates only if that broadcast is delivered
            // after the registration is in place.
            loadScore();
        }

        if (circleCallback != null) {
            CircleEntryHandler circleCallback = this.circleCallback;
            FragmentActivity fragmentActivity = getActivity();


            // Bridges the handler and the activity into the callback type requestCircleAuth
            // expects.
            CircleEntryCallback circleCallbackBridge = new CircleEntryCallback(circleCallback, fragmentActivity);

            CircleInterface.getInstance().requestCircleAuth(fragmentActivity, circleCallbackBridge);
        }
        // Registered once on the first resume and not removed on pause, so score broadcasts keep
        // updating the label until onDestroy.
        if (scoreReceiver == null) {
            scoreReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    if (DisplayUtils.isActivityAlive(getActivity()) && intent != null) {
                        // Reads the UserScoreChangeObject that loadScore puts under "xuexi_score".
                        // A missing extra leaves the label unchanged.
                        UserScoreChangeObject scoreChangeObject = (UserScoreChangeObject) intent.getSerializableExtra("xuexi_score");
                        if (scoreChangeObject != null) {
                            String strScore = scoreChangeObject.score;
                            try {
                                setScoreText(strScore);
                            } catch (NumberFormatException e) {
                                // A NumberFormatException is logged with the raw score string
                                // instead of being thrown out of the receiver.
                                UserTrace.log("user_prof", "MineFragment",
                                        StringUtils2.concat(new String[]{"NumberFormatException:score", strScore}),
                                        new Object[0]);
                            }
                        }
                    }
                }
            };
            IntentFilter scoreFilter = new IntentFilter();
            scoreFilter.addAction("action_update_xuexi_score");
            LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(scoreReceiver, scoreFilter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the fragment is added and becoming visible. Hiding the fragment or
        // calling this before it is attached does nothing beyond the super call.
        if (isAdded() && isVisibleToUser) {

            refreshProfile();
            if (DisplayUtils.isActivityAlive(getActivity())) {
                // The personal summary is fetched only when the work-record row is not configured
                // as hidden. The callback never shows the row; it hides it when the summary or its
                // URL is missing, or when the request fails.
                if (!UserSettingsHelper.isWorkRecordHidden(getActivity(), true)) {

                    // The callback is created through CallbackFactory's manager together with the
                    // activity, and the result type is cast to SWPersonObject.
                    PersonalSummaryService.getPersonalSummary(CallbackFactory.getCallbackManager().newCallback(new DataCallback() {
                        @Override
                        public final void onDataReceived(Object o) {
                            SWPersonObject object = (SWPersonObject) o;
                            if (object == null || TextUtils.isEmpty(object.mUrl)) {
                                AppLogger2.log("user", null, "getPersonalSummary or url is null");
                                workRecordLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public final void onProgress(Object data, int progress) {
                        }

                        @Override
                        public final void onException(String code, String reason) {
                            if (workRecordLayout != null)
                                workRecordLayout.setVisibility(View.GONE);
                        }
                    }, DataCallback.class, getActivity()));
                }
            }
            refreshMedal();
            // Marks the ding-index bubble as having no entry, matching its hidden row. The org and
            // user entry helpers are then asked to preload and refresh.
            AdsInterface.getInterfaceImpl().addNoEntryId(AdsItemType.BUBBLE_TYPE_DINGINDEX, true);
            OrgEntryHelper.preloadOrgInfo();
            OrgEntryHelper.refreshOrgEntries();
            UserEntryHelper.refresh();
            OrgEntryHelper.preloadManageInfo();
            OrgEntryHelper.refreshOrgEntries();
        }
    }


    @Override
    public void onDestroy() {
        // Each receiver is unregistered and set to null, so a repeated onDestroy skips it instead
        // of unregistering twice.
        if (settingsReceiver != null) {
            LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(settingsReceiver);
            settingsReceiver = null;
        }

        if (scoreReceiver != null) {
            LocalBroadcastHelper.getInstance(getActivity().getApplicationContext()).unregisterReceiver(scoreReceiver);
            scoreReceiver = null;
        }
        // Releases the ad ids tied to this page's entries before super.onDestroy runs.
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.BUBBLE_TYPE_DINGCARD);

        AdsInterface.getInterfaceImpl().unregister(AdsItemType.ID_SETTINGS_ALL);
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.ID_SETTINGS_PROMOTION);
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.ID_SETTINGS_SERVICE_CENTER);

        AdsInterface.getInterfaceImpl().unregister(AdsItemType.ID_SETTINGS_STUDY_COMPETITION);
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.ID_SETTINGS_DING_INDEX);
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.BUBBLE_TYPE_DINGSPACE);
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.BUBBLE_TYPE_CIRCLE_ENTRY);
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.BUBBLE_TYPE_DINGMAIL);
        AdsInterface.getInterfaceImpl().unregister(AdsItemType.BUBBLE_TYPE_MEDAL);

        super.onDestroy();
    }


    final void refreshProfile() {
        // Does nothing while userProfile is null.
        if (userProfile != null) {


            // The title bar and the header both show the nick.
            titleText.setText(userProfile.nick);

            displayNameText.setText(userProfile.nick);
            // The content description joins the nick and the QR card title, so accessibility
            // services announce what tapping the header opens.
            profileInfoLayout.setContentDescription(StringUtils2.concat(new String[]{userProfile.nick, getString(R.string.qr_code_card_title)}));
            avatarView.setAvatar(userProfile.nick, userProfile.avatarMediaId);
            // Score and organization info are refreshed with the header, because both depend on
            // the same profile.
            loadScore();
            refreshOrgInfo();
        }
    }

    /**
     * Fetches the current score through ScoreOuterLwpService and passes the response through
     * CommonLwpSignHelper.handleSignResponse. The handled data is parsed into a ScoreModel, and
     * scoreV2 and time are broadcast as a UserScoreChangeObject under action_update_xuexi_score.
     * On success it never touches the label directly; scoreReceiver turns the broadcast into text,
     * and any other receiver of that action sees the same score.
     */
    private void loadScore() {
        LwpNoneParam context = new LwpNoneParam();
        ServiceLocator2.get(ScoreOuterLwpService.class).getCurrentScore(context, new LoadCallback<LwpResponse>() {
            @Override
            public final void onLoadSuccess(LwpResponse o) {
                LwpResponse response = o;
                CommonLwpSignHelper.handleSignResponse(response, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public final void onHandled(LwpResponse response) {
                        // A parse or broadcast failure is caught and printed, leaving the label as
                        // it was.
                        try {
                            ScoreModel scoreModel = JSON.parseObject(response.data, ScoreModel.class);
                            if (scoreModel != null) {
                                Intent intent = new Intent("action_update_xuexi_score");
                                UserScoreChangeObject changeObject = new UserScoreChangeObject();
                                changeObject.score = scoreModel.scoreV2;
                                changeObject.time = scoreModel.time;
                                intent.putExtra("xuexi_score", changeObject);
                                // Sent through the application-context helper rather than the
                                // activity.
                                LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }, true);
            }

            @Override
            public final void onException(String code, String reason, Throwable arg2) {
                // On failure, and only while the activity is alive, the label is reset to the bare
                // title in the same orange used by setScoreText.
                if (DisplayUtils.isActivityAlive(getActivity())) {
                    scoreText.setTextColor(0xffff672a);
                    scoreText.setText(R.string.dt_my_scores);
                }
            }
        });
    }

    /**
     * Draws only the first entry of orgEmployees. With a null profile or an empty list, it only
     * hides the operation entries and clears the org text drawables; the balance row's visibility
     * is updated only when the list is non-empty.
     */
    final void refreshOrgInfo() {

        hideOperationEntries();



        // Clears the compound drawables on every refresh so an icon from an earlier state does not
        // remain.
        orgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (userProfile != null) {
            List<OrgEmployeeExtensionObject> employeeList = userProfile.orgEmployees;
            if (employeeList != null && !employeeList.isEmpty()) {
                OrgEmployeeExtensionObject OrgEmployeeObject = employeeList.get(0);
                if (OrgEmployeeObject != null) {
                    orgText.setText(OrgEmployeeObject.orgName);
                    manageOrgText.setVisibility(View.GONE);
                    orgSettingTipText.setVisibility(View.GONE);
                    // A missing orgDetail gives both orgAuthLevel and orgId the value 0.
                    orgAuthLevel = OrgEmployeeObject.orgDetail != null ? OrgEmployeeObject.orgDetail.authLevel : 0;

                    orgId = OrgEmployeeObject.orgDetail != null ? OrgEmployeeObject.orgDetail.orgId : 0;
                    // If certification is visible, the view shows state 1 when certification is
                    // finished and 0 otherwise, and the auth info table is shown. If not, the view
                    // shows the raw auth level and the table is hidden.
                    if (UserInfoManager.getInstance().isCertificationVisible(OrgEmployeeObject)) {
                        certificationView.setVisibility(View.VISIBLE);
                        if (UserInfoManager.getInstance().isCertificationFinished(OrgEmployeeObject)) {
                            certificationView.showCertificationState(1, true, true);

                        } else {
                            certificationView.showCertificationState(0, true, true);
                        }
                        rootView.findViewById(R.id.tl_org_auth_info).setVisibility(View.VISIBLE);
                    } else {
                        certificationView.showAuthLevel(orgAuthLevel, true, true);
                        rootView.findViewById(R.id.tl_org_auth_info).setVisibility(View.GONE);
                    }
                } else {
                    // A null first entry shows the no-team text. orgAuthLevel and orgId keep the
                    // values from the previous refresh.
                    orgText.setText(getString(R.string.dt_setting_card_no_team));
                    orgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    manageOrgText.setVisibility(View.GONE);
                    orgSettingTipText.setVisibility(View.GONE);
                }


                boolean balanceEnabled = UserSettingsHelper.isBalanceEnabled();
                // The balance row is shown only while UserSettingsHelper reports balance enabled.
                rootView.findViewById(R.id.rl_setting_balance).setVisibility(balanceEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Runs at view creation and on the two config-switch broadcasts. It queries the circle
     * interface and marks the circle-entry bubble as having no entry on this page.
     */
    final void refreshCircleEntry() {


        CircleInterface.getInstance().isEnabled();

        AdsInterface.getInterfaceImpl().addNoEntryId(AdsItemType.BUBBLE_TYPE_CIRCLE_ENTRY, true);

    }


    final void refreshMedal() {
        if (userProfile != null) {


            // The decorated medal id is read from storage for the current profile and kept in
            // currentMediaId, so a later take-off request can be matched against it.
            currentMediaId = UserSettingsHelper.getDecoratedMedal(userProfile);
            applyMedal(currentMediaId);
        }
    }

    /**
     * Medal id last read from the profile or worn since, compared against take-off requests.
     */
    String currentMediaId;

    /**
     * Draws mediaId into the avatar decoration only when the layout is bound and the id is
     * non-empty.
     */
    private void applyMedal(String mediaId) {
        if (decorationLayout != null && !TextUtils.isEmpty(mediaId)) {
            decorationLayout.setImage(mediaId, null);
        }
    }

    // status 1 wears the medal, status 2 takes off the one currently shown
    private void handleMedalChange(String data) {
        if (decorationLayout != null && !TextUtils.isEmpty(data)) {
            try {
                // The payload is a JSON object. optInt and optString return 0 and an empty string
                // for missing keys. For example, {"status":1,"mediaId":"m1"} draws m1, records it
                // as current and saves it for the profile.
                JSONObject object = new JSONObject(data);
                int status = object.optInt("status");
                String mediaId = object.optString("mediaId");
                if (status == 1) {
                    applyMedal(mediaId);
                    currentMediaId = mediaId;
                    UserSettingsHelper.saveDecoratedMedal(userProfile, mediaId);
                } else if (status == 2 && !TextUtils.isEmpty(mediaId) && mediaId.equals(currentMediaId)) {
                    applyMedal(null);
                    UserSettingsHelper.saveDecoratedMedal(userProfile, null);
                }
            } catch (JSONException e) {
                // Malformed JSON clears the saved medal and logs the parser message.
                applyMedal(null);
                UserSettingsHelper.saveDecoratedMedal(userProfile, null);
                UserTrace.logError("[MineFragment]parse decorated medal jsondata error:%s", e.getMessage());
            }
        }
    }

    /**
     * Bound in onCreateView. The medal methods check it for null before drawing.
     */
    DecorationRelativeLayout decorationLayout;
    /**
     * Set only by the dingCardSettingUpdated broadcast and read by the rl_dingcard click branch.
     */
    DingSimCardBaseSetting dingCardSetting;
    @Override
    public void onClick(View view) {
        // Dispatches on the view id. The work-record, balance and score rows have their own
        // listeners and do not reach this method.
        int vid = view.getId();
        if (vid == R.id.ll_recommend) {
            CallbackFactory.getStatistics().ctrlClicked("MineFragment", "mainpage_invite_click", null);
            // Outside the online environment, the invite URL is the fixed invite page with its
            // host replaced by the alternate host.
            if (ContactInterface.getInstance().getEnvType() != ContactInterface.ENV_ONLINE) {
                this.inviteUrl = "https://h5.office.example/invite/invite.html".replace("h5.office.example", "yfh5.office.example");
            }
            UrlRouter.getInstance().open(getActivity(), this.inviteUrl, null);
            // After the page opens, the per-user flag (key prefix plus uid) is set to false, and
            // the icon is made INVISIBLE so it keeps its space. The action is then broadcast; this
            // fragment's own receiver ignores it.
            PreferenceHelper.putBoolean(StringUtils2.concat(new String[]{"pref_key_recommend_info_first_show_", String.valueOf(UserInfoManager.getInstance().getUid())}), false);
            recommendIconLayout.setVisibility(View.INVISIBLE);
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(new Intent("pref_key_recommend_info_first_show_"));

        } else if (vid == R.id.rl_my_profile) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getActivity()).to("https://qr.office.example/user/my_profile.html");
        } else if (vid == R.id.profile_info_table_layout) {
            CallbackFactory.getStatistics().ctrlClicked("mainpage_mycode_click");
            ContactInterface.getInstance().openMyQrCode(getActivity());
        } else if (vid == R.id.setting_device_rl) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getActivity()).to("https://qr.office.example/user/device_setting.html");
        } else if (vid == R.id.rl_setting) {
            // The settings page opens, and the click is tracked, only when Doraemon.isMonkey()
            // returns false.
            if (!Doraemon.isMonkey()) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getActivity()).to("https://qr.office.example/new_settings.html");
                ClickTracker.track("my_setting_btn");
            }
        } else if (vid == R.id.user_favorite_layout) {
            UCFeedsInterface.getInstance().openFeedsPage(getActivity(), "my_favorite", null);
        } else if (vid == R.id.user_subscribe_layout) {
            UCFeedsInterface.getInstance().openFeedsPage(getActivity(), "my_subscription", null);
        } else if (vid == R.id.user_history_layout) {
            UCFeedsInterface.getInstance().openFeedsPage(getActivity(), "my_history", null);
        } else if (vid == R.id.ll_promotion) {
            // The promotion click is counted and its red dot hidden. The __DINGTALKID__ token is
            // then replaced with the user's dingTalkId, or an empty string. The result is written
            // back into welfareUrl, so later clicks find no token. A non-empty fast-config
            // "welfare_url" overrides the result.
            AdsInterface.getInterfaceImpl().clickStatistics(AdsItemType.ID_SETTINGS_PROMOTION);
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsItemType.ID_SETTINGS_PROMOTION, true);
            if (!TextUtils.isEmpty(welfareUrl)) {
                String s = userProfile != null && !TextUtils.isEmpty(userProfile.dingTalkId) ? userProfile.dingTalkId : "";
                welfareUrl = welfareUrl.replace("__DINGTALKID__", s);
            }
            String url = welfareUrl;
            String fastconfigUrl = MainModuleInterface.getInstance().getFastConfigUrlValue("welfare_url");
            if (!TextUtils.isEmpty(fastconfigUrl)) {
                url = fastconfigUrl;
            }
            UrlRouter.getInstance().open(getActivity(), url, null);

        } else if (vid == R.id.rl_setting_service_center) {
            AdsInterface.getInterfaceImpl().clickStatistics(AdsItemType.ID_SETTINGS_SERVICE_CENTER);
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsItemType.ID_SETTINGS_SERVICE_CENTER, true);
            UserTrace.trackClick("mainpage_service_center_click");
            // With orgId 0 in the personal edition, the appointment page is preloaded as is;
            // otherwise it is built with the org id. Either way, the manuals page then opens in
            // the container with the service-center title.
            if (orgId == 0 && DisplayUtils.isPersonalEdition()) {
                UserSettingsHelper.preloadUrl("https://h5.office.example/40plan/appoint-custom/index.html");
            } else {
                UserSettingsHelper.buildOrgUrl("https://h5.office.example/40plan/appoint-custom/index.html", orgId);
            }
            String url = "https://h5.learning.example/manuals?showmenu=false";
            UrlRouter.getInstance().openInContainer(getActivity(), url, getString(R.string.setting_service_center_title), true, false);
        } else if (vid == R.id.rl_dingcard) {
            CallbackFactory.getStatistics().ctrlClicked("MineFragment", "phone_dingcard_mine", null);
            // The card URI comes from the last card-setting broadcast. The bubble is hidden even
            // when no URI is set and nothing opens.
            if (dingCardSetting != null && !TextUtils.isEmpty(dingCardSetting.getUri())) {
                UrlRouter.getInstance().open(getActivity(), dingCardSetting.getUri(), null);
            }
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsItemType.BUBBLE_TYPE_DINGCARD, true);
        } else if (vid == R.id.tv_manage_org) {
            UserProfileExtensionObject userProfileExtensionObject = UserInfoManager.getInstance().getUserProfile();
            OrgEntryHelper.openOrgManagement(getActivity(), userProfileExtensionObject);
        } else if (vid == R.id.rl_medal_entry) {
            SettingsUtils.openMedalPage(getActivity());
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsItemType.BUBBLE_TYPE_MEDAL, true);
        } else if (vid == R.id.ll_community) {

            UrlRouter.getInstance().open(getActivity(), "https://bbs.community.example/ding_home/index.html?pageName=pgLook&communityId=90071909751&dd_progress=false&local=1", null);
            CallbackFactory.getStatistics().ctrlClicked("MineFragment", "mainpage_community_center_click", null);


        } else if (vid == R.id.tv_privilege_level) {
            UserProfileExtensionObject userProfileExtensionObject = UserInfoManager.getInstance().getUserProfile();

            // Needs the profile, its overage object and its employee list. One privilege page
            // opens for each main organization with detail, built from the user's rights level and
            // that organization's rights level.
            if (userProfileExtensionObject != null && userProfileExtensionObject.userOverageObject != null
                    && userProfileExtensionObject.orgEmployees != null) {
                for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : userProfileExtensionObject.orgEmployees) {
                    if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.isMainOrg && orgEmployeeExtensionObject.orgDetail != null) {
                        String s = SettingsUtils.getPrivilegeUrl(userProfileExtensionObject.userOverageObject.userRightsLevel, orgEmployeeExtensionObject.orgDetail.rightsLevel,
                                SettingsConstants.PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON);
                        UrlRouter.getInstance().open(getActivity(), s, null);
                    }
                }
            }


        } else if (vid == R.id.view_certification) {
            // Runs only with a network connection. The auth level is logged, then the org
            // auth-rights page opens with orgId appended and the whole URL passed through
            // buildOrgUrl.
            if (DisplayUtils.isNetworkAvailable()) {
                UserTrace.trackEvent(null, "contact_org_profile_auth_click", "org_auth_level =%s", new Object[]{String.valueOf(orgAuthLevel)});
                UrlRouter.getInstance().open(getActivity(), UserSettingsHelper.buildOrgUrl(
                        StringUtils2.concat(new String[]{"https://h5.office.example/orgAuthRights/index.html?lwfrom=orgAuthRights&orgId=", String.valueOf(orgId)}),
                        this.orgId), null);
            }
        } else if (vid == R.id.ll_ding_index) {
            String acceptUrl = "";
            String corpId = OAInterface.getInstance().getCorpIdByOrg(orgId);
            // A non-empty fast-config "ding_index_url" wins. Otherwise, the corp id for the
            // current orgId is appended to the ding-index page.
            String fastconfigUrl = MainModuleInterface.getInstance().getFastConfigUrlValue("ding_index_url");
            if (!TextUtils.isEmpty(fastconfigUrl)) {
                acceptUrl = fastconfigUrl;
            } else {
                acceptUrl = StringUtils2.concat(new String[]{"https://h5.office.example/ding-index/index.html?dd_nav_bgcolor=FF47BAFF#/index?corpId=", corpId});
            }
            UrlRouter.getInstance().open(getActivity(), acceptUrl, null);
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsItemType.ID_SETTINGS_DING_INDEX, true);
        } else if (vid == R.id.tv_my_orgnazation) {
            // Auth levels 1 and 2 open the organization card, but only when a corp id is found.
            // Any other level, including 0 for an organization without detail, opens the auth page
            // with orgId formatted into it.
            if (orgAuthLevel != 1 && orgAuthLevel != 2) {
                String format = String.format("https://h5.office.example/home/auth.html?orgId=%s", String.valueOf(orgId));
                UrlRouter.getInstance().open(getActivity(), format, null);
            } else {
                String corpId = OAInterface.getInstance().getCorpIdByOrg(orgId);
                if (!TextUtils.isEmpty(corpId)) {
                    SettingsUtils.openOrgCard(getActivity(), corpId, null, "myCard");
                }
            }
        } else if (vid == R.id.ll_study_center) {
            UserTrace.trackClick("mainpage_studycenter_click");
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsItemType.ID_SETTINGS_STUDY_COMPETITION, true);
            String acceptUrl = "";
            String STUDY_CENTER_URL = "https://h5.office.example/40plan/h5-customer-study/index.html?dd_func_wk=true&dd_progress=false";
            // A non-empty fast-config value under this key replaces the built-in study center
            // page.
            String fastconfigUrl = MainModuleInterface.getInstance().getFastConfigUrlValue("customr_study_url");
            if (!TextUtils.isEmpty(fastconfigUrl)) {
                acceptUrl = fastconfigUrl;
            } else {
                acceptUrl = STUDY_CENTER_URL;
            }
            UrlRouter.getInstance().open(getActivity(), acceptUrl, null);

        } else if (vid == R.id.rl_dingmail) {

            CallbackFactory.getStatistics().ctrlClicked("mail_click_setting_page");
            MailInterface mailInterface = MailInterface.getInstance();
            // The mail SDK is initialized asynchronously with the mail interface's own sync
            // callback.
            mailInterface.initMailSdkAsync(getActivity(), mailInterface.getSyncCallback());

        } else if (vid == R.id.rl_dingspace) {

            CallbackFactory.getStatistics().ctrlClicked("space_click_setting_page");
            SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
            spaceInterface.navForHomeBrowser(getActivity(), UserInfoManager.getInstance().getUserProfile());
            AdsInterface.getInterfaceImpl().setWidgetHiden(AdsItemType.BUBBLE_TYPE_DINGSPACE, true);
        } else if (vid == R.id.rl_alpha_device) {
            String url = "https://h5.office.example/smartDevice/index.html";
            // The config switch chooses the shop URL or the built-in device page. Both open with
            // the same flags; only the recorded statistic differs.
            if (ContactInterface.getInstance().isConfigSwitchOn("sdevice_entry_tmall_url_enable")) {
                CallbackFactory.getStatistics().ctrlClicked("smart_device_click_setting_page_tmall_url");
                url = "https://pages.shop.example/wow/act/20529/device?wh_weex=true&wh_biz=tm";
                UrlRouter.getInstance().openWithFlags(getActivity(), url, null, false, false);
            } else {
                CallbackFactory.getStatistics().ctrlClicked("smart_device_click_setting_page_dingtalk_url");
                UrlRouter.getInstance().openWithFlags(getActivity(), url, null, false, false);
            }
        }
    }

    /**
     * Holds the __DINGTALKID__ token until the first promotion click replaces it in place.
     */
    private String welfareUrl = "https://perks.office.example/fulishe/index.html?dingtalkid=__DINGTALKID__";
    private BroadcastReceiver settingsReceiver;

    private long lastUpdateTime = 0;

    /**
     * Shared profile snapshot, possibly null. It is reloaded from UserInfoManager in onCreateView,
     * in onResume and by broadcasts, and read by every refresh method.
     */
    UserProfileExtensionObject userProfile;

    /**
     * Theme listener for the title bar, registered in onAttach and unregistered in onDetach.
     */
    final class ThemeApplier extends ThemeListener {
        public ThemeApplier() {
        }

        @Override
        public final boolean onThemeChanged(CustomThemeObject themeObject) {

            // Returns true only when both title views are bound. Before onCreateView binds them, a
            // theme event changes nothing.
            boolean result = false;
            if (titleLayout != null && titleText != null) {
                if (themeObject != null && themeObject.navigationBar != null) {//theme背景
                    // Background priority is: image, then a non-zero color, then the default
                    // content background. Only the image case adds top padding equal to the status
                    // bar height, and only when the immersive status bar initialized; the other
                    // cases reset the padding to 0.
                    if (themeObject.navigationBar.bgImageValue != null) {
                        titleLayout.setBackgroundDrawable(new BitmapDrawable(themeObject.navigationBar.bgImageValue));
                        if (getActivity() instanceof DingtalkBaseActivity) {
                            if (((DingtalkBaseActivity) getActivity()).isImmersiveStatusBarInitSuccess()) {
                                titleLayout.setPadding(0, ((DingtalkBaseActivity) getActivity()).getStatusBarHeight(), 0, 0);
                            }
                        }
                    } else if (themeObject.navigationBar.bgColorValue != 0) {
                        titleLayout.setBackgroundColor(themeObject.navigationBar.bgColorValue);
                        if (getActivity() instanceof DingtalkBaseActivity) {
                            if (((DingtalkBaseActivity) getActivity()).isImmersiveStatusBarInitSuccess()) {
                                titleLayout.setPadding(0, 0, 0, 0);
                            }
                        }
                    } else {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.ui_common_content_bg_color));
                        if (getActivity() instanceof DingtalkBaseActivity) {
                            if (((DingtalkBaseActivity) getActivity()).isImmersiveStatusBarInitSuccess()) {
                                titleLayout.setPadding(0, 0, 0, 0);
                            }
                        }
                    }
                } else {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.ui_common_content_bg_color));
                    if (getActivity() instanceof DingtalkBaseActivity) {
                        if (((DingtalkBaseActivity) getActivity()).isImmersiveStatusBarInitSuccess()) {
                            titleLayout.setPadding(0, 0, 0, 0);
                        }
                    }
                }


                int textColor = 0;
                // A text color of 0 counts as unset and falls back to the level-one text color, so
                // a theme cannot choose fully transparent black.
                if (themeObject != null && themeObject.navigationBar != null && themeObject.navigationBar.textColorValue != 0) {
                    textColor = themeObject.navigationBar.textColorValue;
                } else {
                    textColor = getResources().getColor(R.color.ui_common_level1_text_color);
                }

                titleText.setTextColor(textColor);


                result = true;
            }
            return result;
        }
    }
}
