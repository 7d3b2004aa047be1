/*
 * Shows the sport settings page with three notification switches and a health-permission prompt,
 * and sends switch changes to a presenter. The displayed state comes from mSettingBean, which
 * initView seeds from SportInitDataManager and the settings LiveData observer later replaces,
 * animating the switches on the first update. Taps go through a single throttled listener into
 * runTemplate, which needs a network connection and hands the tap to one of three SwitchTemplate
 * subclasses. Each subclass builds a new SettingBean and passes it to request. When both the
 * permission group and the switch group end up hidden, the page sends event 2, the same event the
 * back button sends.
 */
package com.alibaba.android.qgsport.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.arch.mvp.BaseMvpFragment;
import com.alibaba.android.qgsport.arch.mvp.presenterimpl.SettingsPresenter;
import com.alibaba.android.qgsport.arch.mvp.viewimpl.SettingsView;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.share.ShareConstants;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.utils.FontUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.SwitchTemplate;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.widgtet.LinkSpan;
import com.alibaba.android.qgsport.widgtet.SwitchView;
import com.alibaba.android.qgsport.widgtet.dialog.base.TextBean;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.List;

/**
 * 运动项设置
 */
public class SportSettingsFragment extends BaseMvpFragment<SettingsView, SettingsPresenter> implements SettingsView {

    /**
     * Holds all three switch rows; the org observer hides it when the org list is empty.
     */
    private LinearLayout mLLSwitchGroup;
    private SwitchView mSwitchRankNotify;
    private SwitchView mSwitchLikeNotify;
    private SwitchView mSwitchJoinRank;
    private RelativeLayout mRankNotifyLayout;
    private RelativeLayout mLikeNotifyLayout;
    private RelativeLayout mJoinRankLayout;

    private TextView mTipsView;

    /**
     * Last settings applied to the switches. The templates read it so that changing one switch
     * keeps the other two flags as they are.
     */
    private SettingBean mSettingBean;

    /**
     * One template per switch, created with the fragment. The click listener picks one by view id.
     */
    private RankNotification mRankNotify = new RankNotification();
    private LikeNotification mLikeNotify = new LikeNotification();
    private JoinRankListNotification mJoinRankListNotify = new JoinRankListNotification();

    private String DEFAULT_GUIDE_URL = ShareConstants.getPreFix() + "articles/sport/questions/index.html?showmenu=false#/4";

    private ViewGroup mPermissionGroup;
    private TextView mTvRequestPermission;
    private ImageView mIvRequestPermission;
    /**
     * Shared by the three switches and the permission button, so it must exist before
     * initSettingItem and updatePermission attach it.
     */
    private ThrottleClickListener mClickListener;

    private TextView mTvGuide;
    /**
     * Bound to the main looper so that the delayed permission toast runs on the UI thread; onPause
     * clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass call must come first, because initView reads baseView and does nothing
        // when it is null.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // Observers run after initView because their callbacks use mLLSwitchGroup,
        // mPermissionGroup and the switches, which initView looks up.
        initObserver();
        return baseView;
    }


    /**
     * Joining the rank list is what unlocks the other two switches, so when isJoinRanked is false
     * their rows are hidden and the tip text changes.
     */
    private void changeSettingStyle(SettingBean bean) {
        if (bean.isJoinRanked()) {
            mTipsView.setText(R.string.sport_settings_already_join_rank);
            mRankNotifyLayout.setVisibility(View.VISIBLE);
            mLikeNotifyLayout.setVisibility(View.VISIBLE);
        } else {
            mTipsView.setText(R.string.sport_settings_not_join_rank);
            mRankNotifyLayout.setVisibility(View.GONE);
            mLikeNotifyLayout.setVisibility(View.GONE);
        }

        FontUtils.changeSystemFace(mTipsView);
    }

    private void clickJoinRankListNotify(SwitchView clickView) {
        runTemplate(mJoinRankListNotify, clickView);
    }

    private void clickLikeNotify(SwitchView clickView) {
        runTemplate(mLikeNotify, clickView);
    }

    private void clickRankNotify(SwitchView clickView) {
        runTemplate(mRankNotify, clickView);
    }

    /**
     * A single listener routes every click by view id. The three switch ids go to changeSettings
     * with the matching template, and the permission button opens the SDK permission page.
     */
    private void initListener() {
        mClickListener = new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                int id = v.getId();
                if (id == R.id.sport_setting_checked_one) {
                    changeSettings(mSwitchRankNotify, mRankNotify);
                } else if (id == R.id.sport_setting_checked_two) {
                    changeSettings(mSwitchLikeNotify, mLikeNotify);
                } else if (id == R.id.sport_setting_checked_three) {
                    changeSettings(mSwitchJoinRank, mJoinRankListNotify);
                } else if (id == R.id.tv_request_health_permission) {
                    SportTracker.trackerClick("movement_not_open_btn", SportTracker.MODULE_SETTING_PERMISSION, "");
                    PermissionManager.getInstance().jumpSdkPermissedPage();
                    // The remote flag defaults to FALSE, so no follow-up toast is scheduled unless
                    // the sport_configs dictionary turns it on.
                    boolean isHealthToastEnable = AguaEntry.getInstance().getDictValue("sport_configs", "enable_health_toast",
                            Boolean.FALSE).booleanValue();
                    if (isHealthToastEnable) {
                        // After 500 ms the SDK status is read again and its numeric code, as a
                        // string, is used to look up toast text. Nothing is shown when the lookup
                        // returns an empty string, and onPause drops the runnable if it has not
                        // run yet.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SdkStatus status = PermissionManager.getInstance().sdkStatus();
                                String toast = ConfigManager.getInstance().getToast(String.valueOf(status.code));
                                if (!TextUtils.isEmpty(toast)) {
                                    ToastManager.getInstance().showToast(toast, Toast.LENGTH_SHORT);
                                }
                            }
                        }, 500L);

                    }
                }
            }
        };
    }

    private void initObserver() {
        getSportVM().mOrgLiveData.observe(getViewLifecycleOwner(), new Observer<List<OrgInfoObject>>() {
            @Override
            public void onChanged(List<OrgInfoObject> objectList) {
                // An empty org list hides the switch group, and checkSettingEmpty may then leave
                // the page if the permission group is hidden too.
                if (CollectionUtil.isEmpty(objectList)) {
                    mLLSwitchGroup.setVisibility(View.GONE);
                } else {
                    mLLSwitchGroup.setVisibility(View.VISIBLE);
                }
                checkSettingEmpty();
            }
        });

        // Like the other two observers, this one is tied to the fragment's view lifecycle. It is
        // removed when the view is destroyed.
        getSportVM().getSettingsLiveData().observe(getViewLifecycleOwner(), new Observer<SettingBean>() {
            //数据更新
            @Override
            public void onChanged(@Nullable SettingBean mSettingBeanTmp) {
                LogDebugUtils.logFlow("设置 接收  SportSettingFragment =" + (mSettingBeanTmp == null ? "null" : mSettingBeanTmp.toString()));
                // Null updates and updates equal to the current bean are ignored, so repeated
                // posts of the same settings do not re-track or redraw.
                if (mSettingBeanTmp != null && !mSettingBeanTmp.equals(mSettingBean)) {
                    // Tracking runs before the clone, so the old value is still available for
                    // comparison. When the clone throws, the change has been tracked but the
                    // switches and the manager are left unchanged.
                    uploadStateSeer(mSettingBean, mSettingBeanTmp);
                    try {
                        boolean immediately;
                        // True only for the first bean this observer applies when initView found
                        // no stored settings. refreshSwitchView then animates the switches; later
                        // updates use plain setChecked.
                        if (mSettingBean == null) {
                            immediately = true;
                        } else {
                            immediately = false;
                        }
                        mSettingBean = mSettingBeanTmp.clone();
                        refreshSwitchView(immediately, mSettingBean);
                        // Passes the new settings back to SportInitDataManager, which initView
                        // reads from the next time the view is created.
                        SportInitDataManager.getInstance().changeSettings(mSettingBeanTmp);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        getSportVM().mSdkPermissionLiveData.observe(getViewLifecycleOwner(), new Observer<SdkStatus>() {
            @Override
            public void onChanged(SdkStatus status) {
                SportTrace.detail("sdk permission check:" + status.toString());
                // Updates the permission group first, because checkSettingEmpty reads that group's
                // visibility.
                updatePermission(status);
                checkSettingEmpty();
            }
        });
    }

    private void updatePermission(SdkStatus status) {
        // Once permission is granted, the click listener is removed along with hiding the group,
        // so a hidden button cannot start the permission flow.
        if (status.isPermission) {
            mPermissionGroup.setVisibility(View.GONE);
            mTvRequestPermission.setOnClickListener(null);
        } else {
            mPermissionGroup.setVisibility(View.VISIBLE);
            mTvRequestPermission.setText(R.string.sport_health_request);
            mTvRequestPermission.setOnClickListener(mClickListener);
            mIvRequestPermission.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies the current SDK status right away instead of waiting for the LiveData, then builds
     * the guide text with a clickable title.
     */
    private void initPermission() {
        mPermissionGroup = (ViewGroup) baseView.findViewById(R.id.ll_permission_group);
        mTvRequestPermission = (TextView) baseView.findViewById(R.id.tv_request_health_permission);
        mIvRequestPermission = (ImageView) baseView.findViewById(R.id.iv_request_health_permission);
        SdkStatus status = PermissionManager.getInstance().sdkStatus();
        updatePermission(status);

        mTvGuide = (TextView) baseView.findViewById(R.id.tv_guide_health_permission);
        FontUtils.changeSystemFace(mTvGuide);
        String title = ResHelper.getString(R.string.sport_health_grant_guide_title);

        // The title is put into the guide string and then found again by indexOf, so the link
        // covers exactly the title text. For example, a title of length 4 at index 10 is spanned
        // from 10 to 14.
        String content = ResHelper.getString(R.string.sport_health_grant_guide, title);
        SpannableString ss = new SpannableString(content);
        int index = ss.toString().indexOf(title);
        // When the title cannot be found in the formatted text, the guide is shown without a link.
        if (index >= 0) {
            ss.setSpan(new LinkSpan(ResHelper.getColor(R.color.common_default_red_color), false) {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = SportSettingsFragment.this.getActivity();
                    // Does nothing if the activity is gone or finishing. Otherwise it posts
                    // EventBean(13) to the activity-scoped SportViewModel, so the host activity
                    // handles the navigation.
                    if (activity != null && !activity.isFinishing()) {
                        EventBean event = new EventBean(13);

                        SportViewModel viewModel = ViewModelProviders.of(activity).get(SportViewModel.class);
                        if (viewModel != null) {
                            viewModel.getEventLiveData().setValue(event);
                        }
                    }
                }
            }, index, index + title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Span clicks only fire with LinkMovementMethod, and the transparent highlight stops
            // the tapped link from showing a colored background.
            mTvGuide.setMovementMethod(LinkMovementMethod.getInstance());
            mTvGuide.setHighlightColor(ResHelper.getColor(android.R.color.transparent));
        }
        mTvGuide.setText(ss);
    }

    /**
     * Looks up a switch by id, enables it and attaches the shared throttled listener, so
     * mClickListener must already be set.
     */
    private SwitchView initSettingItem(int id) {
        SwitchView switchView = (SwitchView) baseView.findViewById(id);
        switchView.setEnabled(true);
        switchView.setOnClickListener(mClickListener);
        return switchView;
    }

    private void initView() {
        if (baseView != null) {
            initListener();
            initPermission();
            mLLSwitchGroup = (LinearLayout) baseView.findViewById(R.id.ll_switch_group);
            mSwitchRankNotify = initSettingItem(R.id.sport_setting_checked_one);
            mSwitchLikeNotify = initSettingItem(R.id.sport_setting_checked_two);
            mSwitchJoinRank = initSettingItem(R.id.sport_setting_checked_three);

            mRankNotifyLayout = (RelativeLayout) baseView.findViewById(R.id.layout_one);
            mLikeNotifyLayout = (RelativeLayout) baseView.findViewById(R.id.layout_two);
            mJoinRankLayout = (RelativeLayout) baseView.findViewById(R.id.layout_three);

            mTipsView = (TextView) baseView.findViewById(R.id.tv_settings_tip);
            FontUtils.changeSystemFace(mTipsView);

            SportInitDataManager manager = SportInitDataManager.getInstance();
            mSettingBean = manager.getSettingBean();

            // Initial state is drawn without animation. A null bean from the manager leaves the
            // switches untouched until the observer delivers one.
            refreshSwitchView(false, mSettingBean);
        }
    }

    /**
     * When offline the request is dropped without any message; runTemplate normally shows the
     * network toast before a template gets this far.
     */
    private void request(SettingBean settingBean) {
        LogDebugUtils.logFlow("设置 run  SportSettingFragment =");
        if (isNetworkConnected()) {
            mPresenter.changeSettings(settingBean);
        }
    }

    /**
     * 执行逻辑
     */
    private void runTemplate(SwitchTemplate mNotifyTemplate, SwitchView clickView) {
        // A null view is ignored. Offline taps show the network error toast and never reach the
        // template.
        if (clickView != null) {
            if (isNetworkConnected()) {
                mNotifyTemplate.run(clickView);
            } else {
                ToastUtils.show(getActivity(), ResHelper.getString(R.string.sport_error_tips_network));
            }
        }
    }

    @Override
    public void refreshSwitchView(boolean immediately, SettingBean settingBean) {
        // Skipped when the fragment is not attached or the bean is null, so late presenter or
        // observer callbacks do not touch the views.
        if (isAdded()) {
            if (settingBean != null) {
                // The parameter name is reversed from the behaviour: true uses
                // setCheckedwithAnimator and false uses plain setChecked.
                if (immediately) {
                    mSwitchRankNotify.setCheckedwithAnimator(settingBean.isReceiveRankNotice());
                    mSwitchLikeNotify.setCheckedwithAnimator(settingBean.isRecevieLikeNotice());
                    mSwitchJoinRank.setCheckedwithAnimator(settingBean.isJoinRanked());
                } else {
                    mSwitchRankNotify.setChecked(settingBean.isReceiveRankNotice());
                    mSwitchLikeNotify.setChecked(settingBean.isRecevieLikeNotice());
                    mSwitchJoinRank.setChecked(settingBean.isJoinRanked());
                }
                changeSettingStyle(settingBean);
            }
        }

    }

    /**
     * Reports each of the three flags whose raw value changed. When oldData is null, all three are
     * reported, so the first settings the observer receives log the full state.
     */
    private void uploadStateSeer(SettingBean oldData, SettingBean newData) {
        if (oldData == null || oldData.getRecevieLikeNotice() != newData.getRecevieLikeNotice()) {
            SportTracker.tracker("like_receive_authority_state", newData.isRecevieLikeNotice());
        }
        if (oldData == null || oldData.getJoinRank() != newData.getJoinRank()) {
            SportTracker.tracker("rank_join_authority_state", newData.isJoinRanked());
        }
        if (oldData == null || oldData.getReceiveRankNotice() != newData.getReceiveRankNotice()) {
            SportTracker.tracker("rank_receive_authority_state", newData.isReceiveRankNotice());
        }
    }

    /**
     * Turns the three booleans into the 1/0 ints SettingBean stores. For example, (true, false,
     * true) gives rank 1, like 0, join 1.
     */
    public SettingBean setCheckedBean(boolean rank, boolean like, boolean involve) {
        SettingBean settingBean = new SettingBean();
        settingBean.setReceiveRankNotice(rank ? 1 : 0);
        settingBean.setRecevieLikeNotice(like ? 1 : 0);
        settingBean.setJoinRank(involve ? 1 : 0);
        return settingBean;
    }

    @Override
    protected SettingsPresenter createPresenter() {
        SettingsPresenter presenter = new SettingsPresenter();
        // The presenter shares the fragment's view model, handler thread and state machine, so
        // settings it loads arrive through the same LiveData this fragment observes.
        presenter.init(getBaseActivity(), getSportVM(), getHandlerThread(), getSportMachine());
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_settings;
    }

    @Override
    protected void initHeadView() {
        // Back sends event 2, which is also what checkSettingEmpty sends when there is nothing to
        // show.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event(2, null);
            }
        });
        // The more button stays in the layout but is invisible and not clickable, and the choose
        // button is removed.
        mMore.setVisibility(View.INVISIBLE);
        mMore.setClickable(false);
        mChooseBtn.setVisibility(View.GONE);
        mTitle.setText(R.string.sport_dialog_setting);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void showLoading() {

    }

    /**
     * Controls the rank-notification flag. loadReqest always returns false after starting the
     * request, and the switch itself changes only when new settings arrive through the observer.
     */
    public class RankNotification extends SwitchTemplate {

        RankNotification() {

        }

        @Override
        protected boolean loadReqest(SettingBean settingData) {
            request(settingData);
            return false;
        }

        @Override
        protected void onClose() {
            showTipsDialog();
        }

        @Override
        protected void onOpen() {
            // Turning this on requires the current settings and rank-list membership. Without
            // membership the user only sees a toast, because the row is hidden unless joined.
            if (mSettingBean == null) {
                return;
            }

            if (mSettingBean.isJoinRanked()) {
                // Only the rank flag changes; the like and join flags are copied from
                // mSettingBean.
                SettingBean settingData = setCheckedBean(true, mSettingBean.isRecevieLikeNotice(), mSettingBean.isJoinRanked());
                loadReqest(settingData);
            } else {
                showToast(ResHelper.getString(R.string.sport_settings_addrank_tip));
            }

        }

        @Override
        protected void showTipsDialog() {
            super.showTipsDialog();
            TextBean textBean = new TextBean(ResHelper.getString(R.string.sport_settings_tips), ResHelper.getString(R.string.sport_settings_close_rank_notify), ResHelper.getString(R.string.sport_settings_accept), ResHelper.getString(R.string.sport_settings_cancel));
            showSettingsDialog(textBean, new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    // Position 1 is taken as the confirm item of the dialog; any other position
                    // leaves the settings unchanged.
                    if (position == 1) {
                        SettingBean settingData = setCheckedBean(false, mSettingBean.isRecevieLikeNotice(), mSettingBean.isJoinRanked());
                        loadReqest(settingData);
                    }
                }
            });
        }

        @Override
        protected void showToast(String text) {
            super.showToast(text);
            // Shows the toast on the base activity after the template's own handling in super.
            ToastUtils.show(getBaseActivity(), text);
        }

    }


    /**
     * Controls rank-list membership, which the other two flags depend on. Joining turns all three
     * on, and leaving turns all three off.
     */
    public class JoinRankListNotification extends SwitchTemplate {

        JoinRankListNotification() {

        }

        @Override
        protected boolean loadReqest(SettingBean settingBean) {
            request(settingBean);
            return false;
        }

        @Override
        protected void onClose() {
            showTipsDialog();
        }

        @Override
        protected void onOpen() {
            // Does not read mSettingBean, so joining works even before any settings have loaded.
            loadReqest(setCheckedBean(true, true, true));

        }

        @Override
        protected void showPermissionDialog() {
            super.showPermissionDialog();
        }

        @Override
        protected void showTipsDialog() {
            super.showTipsDialog();
            TextBean textBean = new TextBean(ResHelper.getString(R.string.sport_settings_tips), ResHelper.getString(R.string.sport_settings_close_rank_list), ResHelper.getString(R.string.sport_settings_accept), ResHelper.getString(R.string.sport_settings_cancel));
            showSettingsDialog(textBean, new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    if (position == 1) {
                        // Confirming the leave dialog clears both notification flags together with
                        // membership.
                        loadReqest(setCheckedBean(false, false, false));
                    }
                }
            });
        }

        /**
         * Gives code holding only the inner object a way back to the enclosing fragment.
         */
        final SportSettingsFragment outerFragment() {
            return SportSettingsFragment.this;
        }
    }

    /**
     * Controls the like-notification flag. It has the same join requirement and confirm-on-close
     * flow as RankNotification, but changes only the like flag.
     */
    public class LikeNotification extends SwitchTemplate {

        LikeNotification() {

        }

        @Override
        protected boolean loadReqest(SettingBean settingData) {
            request(settingData);
            return false;
        }

        @Override
        protected void onClose() {
            showTipsDialog();
        }

        @Override
        protected void onOpen() {
            if (mSettingBean == null)
                return;

            if (mSettingBean.isJoinRanked()) {
                // Keeps the rank and join flags from mSettingBean and sets only the like flag.
                SettingBean settingData = setCheckedBean(mSettingBean.isReceiveRankNotice(), true, mSettingBean.isJoinRanked());
                loadReqest(settingData);
            } else {
                showToast(ResHelper.getString(R.string.sport_settings_addrank_tip));
            }
        }

        @Override
        protected void showTipsDialog() {
            super.showTipsDialog();
            TextBean textBean = new TextBean(ResHelper.getString(R.string.sport_settings_tips), ResHelper.getString(R.string.sport_settings_close_like_notify), ResHelper.getString(R.string.sport_settings_accept), ResHelper.getString(R.string.sport_settings_cancel));
            showSettingsDialog(textBean, new CommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    if (position == 1) {
                        // Position 1 confirms turning off the like notification; the other flags
                        // are copied unchanged.
                        SettingBean settingData = setCheckedBean(mSettingBean.isReceiveRankNotice(), false, mSettingBean.isJoinRanked());
                        loadReqest(settingData);
                    }
                }
            });
        }

        @Override
        protected void showToast(String text) {
            super.showToast(text);
            ToastUtils.show(getBaseActivity(), text);
        }
    }

    /**
     * The entry point for switch taps from the click listener, as required by SettingsView. It
     * goes through runTemplate, so the null-view and offline checks apply.
     */
    @Override
    public void changeSettings(SwitchView clickView, SwitchTemplate mNotifyTemplate) {

        runTemplate(mNotifyTemplate, clickView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending permission-toast runnable, so it cannot fire after the page has gone
        // to the background.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Leaves the page only when both the permission prompt and the switch group are hidden. It is
     * called from the org and SDK observers, so whichever callback hides the last group triggers
     * the leave.
     */
    public void checkSettingEmpty() {
        if (mPermissionGroup.getVisibility() == View.GONE && mLLSwitchGroup.getVisibility() == View.GONE) {
            event(2, null);
        }
    }
}
