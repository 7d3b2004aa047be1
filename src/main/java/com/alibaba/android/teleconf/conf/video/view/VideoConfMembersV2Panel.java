/*
 * A slide-up panel that splits a conference's session list into joined members and members not yet
 * joined, and shows them as two ViewPager pages under a TabLayout whose tab titles carry each
 * list's count. Callers push data through setMemberInfoList, which rebuilds both lists and feeds
 * the two adapters. It then refreshes button visibility, tab titles and any open member dialog, in
 * that order. Tapping a member opens a bottom dialog built by DialogViewHolder, whose actions
 * depend on the viewer's host or manager role. Member actions, along with the invite, call-all,
 * mute-all and settings-switch taps, are forwarded to OnMembersPanelListener rather than applied
 * here. setGraySwitch only stores its flags, so the settings icon reflects them at the next
 * setMemberInfoList call.
 */
package com.alibaba.android.teleconf.conf.video.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.adapter.VideoConfMembersV2Adapter;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.TeleSwitchView;
import com.google.android.material.tabs.TabLayout;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频会议新的的成员列表
 */
public class VideoConfMembersV2Panel extends FrameLayout {

    private IconFontTextView closeIcon;
    private IconFontTextView settingIcon;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Overlay that holds the special-invite and join-mute rows; whether it is visible also decides
     * the second argument that setIntoMute and setSpecialInvite pass to setChecked.
     */
    private View settingPanel;
    private IconFontTextView settingCloseIcon;
    private TextView settingTitle;
    private TeleSwitchView specialInviteSwitch;
    private TeleSwitchView intoMuteSwitch;
    private View specialInviteLayout;
    private View intoMuteLayout;

    /**
     * The two adapters differ only in the boolean passed at construction (true for the
     * in-conference page), and both report taps to memberItemListener.
     */
    private VideoConfMembersV2Adapter inListAdapter;
    private VideoConfMembersV2Adapter outListAdapter;
    private TextView inListInviteButton;
    private TextView outListInviteButton;
    private TextView muteAllButton;
    private TextView callAllButton;
    private View emptyView;

    /**
     * 我自己的会话，数据源传的列表里包含自己
     */
    private VideoConfSessionInfo mySessionInfo;
    /**
     * Rebuilt on every setMemberInfoList: own session at index 0, then joined members sorted by
     * mSortPos. updateBottomDialogView also reads it to decide whether an open dialog's member is
     * still present.
     */
    private final List<VideoConfSessionInfo> inList = new ArrayList<>();
    /**
     * Members that are neither self nor joined, sorted by mSortPos; when it is empty, the empty
     * view shows and call-all is hidden.
     */
    private final List<VideoConfSessionInfo> outList = new ArrayList<>();
    private OnMembersPanelListener listener;
    /**
     * Non-null only while a member dialog exists; onDismiss clears it, so later list updates stop
     * touching a closed dialog.
     */
    private DialogViewHolder dialogViewHolder;
    /**
     * Mirrors the last updateMuteAllBtn value; the mute-all tap asks for confirmation only while
     * this is false and forceMuteSwitch is true.
     */
    private boolean isMuteAll = false;
    /**
     * 全体静音弹框中是否勾选了强制静音
     */
    private boolean isForceMute = false;
    /**
     * 专属邀请开关
     */
    private boolean inviteModeSwitch = false;
    /**
     * 后台下发的强制静音开关
     */
    private boolean forceMuteSwitch = false;
    /**
     * 入会静音开关
     */
    private boolean joinMuteSwitch = false;

    /**
     * 处理成员的点击事件
     */
    private final VideoConfMembersV2Adapter.OnMemberItemListener memberItemListener = new VideoConfMembersV2Adapter.OnMemberItemListener() {
        @Override
        public void onCallClick(@NonNull VideoConfSessionInfo itemInfo) {
            if (listener != null) {
                listener.onHandleCall(itemInfo);
            }
        }

        // Opens the action dialog; nothing shows until setMemberInfoList has seen a self entry,
        // because showBottomDialog needs mySessionInfo.
        @Override
        public void onItemClick(@NonNull VideoConfSessionInfo itemInfo) {
            showBottomDialog(itemInfo);
        }
    };

    public VideoConfMembersV2Panel(Context context) {
        this(context, null);
    }

    public VideoConfMembersV2Panel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs here, so every view field and both adapters are assigned before any public
     * setter can be called.
     */
    public VideoConfMembersV2Panel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @NonNull
    private View createDialogView(@NonNull VideoConfSessionInfo itemInfo, @NonNull VideoConfSessionInfo mySessionInfo, @NonNull Dialog dialog) {
        // 要先处理mDialogViewHolder.setView(itemInfo) 再处理mDialogViewHolder.updateView() 顺序不能变,
        dialogViewHolder = new DialogViewHolder();
        // setView inflates rootView and assigns the child views that updateView writes to;
        // updateView returns early while rootView is null, so swapping the calls would leave the
        // dialog unfilled.
        dialogViewHolder.setView(itemInfo, mySessionInfo, dialog);
        dialogViewHolder.updateView();
        return dialogViewHolder.rootView;
    }

    /**
     * The value passed on is true only when the confirmation dialog's force option is checked and
     * the backend force-mute switch is on. For example, with forceMuteSwitch false the listener
     * always receives false, whatever isForceMute holds.
     */
    private void handleMuteAll() {
        LogUtil.logD("VideoConfMembersV2Panel", "handleMuteAll force = " + isForceMute);
        if (listener == null) {
            return;
        }

        // Disabled before the listener is told, to block repeat taps; nothing in this class
        // re-enables it, so the caller must call setTvMenuAllEnable(true) when the request
        // completes.
        muteAllButton.setEnabled(false);
        listener.onUpdateMuteAll(isForceMute && forceMuteSwitch);
    }

    /**
     * Plays the bottom enter animation (200 ms) or exit animation (150 ms). The listener makes the
     * view visible when the animation starts and sets its final visibility (VISIBLE or GONE) when
     * it ends, so hiding only takes effect after the exit animation finishes.
     */
    private void showWithAnimation(boolean show, View view) {
        if (view == null) {
            LogUtil.logW("VideoConfMembersV2Panel", "handleShowWithAnimation view is null!");
            return;
        }
        LogUtil.logD("VideoConfMembersV2Panel", "handleShowWithAnimation show = " + show);
        Animation animation;
        if (show) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.conf_view_enter_from_bottom);
            animation.setDuration(200);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.conf_view_exit_to_bottom);
            animation.setDuration(150);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束，设置visibility
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始，显示view
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A GONE view has not been laid out. Switching it to INVISIBLE and posting the start
        // defers the animation until after a layout pass, while keeping it unseen until
        // onAnimationStart makes it visible.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(INVISIBLE);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(animation);
                }
            });
        } else {
            view.startAnimation(animation);
        }
    }

    private void initClickListeners() {
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(titleView.getContext()));
        settingTitle.setTypeface(TypeFaceUtil.createFZTEYS(settingTitle.getContext()));

        closeIcon.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleMembersPanel(false);
            }
        });

        // Each time the icon is tapped, the two rows are re-shown from the current gray flags, so
        // flags changed by setGraySwitch take effect in the panel on the next open. The listener
        // hears about the open first.
        settingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingPanel != null) {
                    if (listener != null) {
                        listener.onOpenSettingAction();
                    }
                    specialInviteLayout.setVisibility(inviteModeSwitch ? View.VISIBLE : View.GONE);
                    intoMuteLayout.setVisibility(joinMuteSwitch ? View.VISIBLE : View.GONE);
                    settingPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        settingCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingPanel != null) {
                    settingPanel.setVisibility(View.GONE);
                }
            }
        });

        // The tap requests the opposite of the current checked state from the listener. Nothing
        // here sets the switch itself; its state comes back through setSpecialInvite, and likewise
        // setIntoMute for the join-mute switch.
        specialInviteSwitch.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null && specialInviteSwitch != null) {
                    listener.onUpdateSpecialInvite(!specialInviteSwitch.isChecked());
                }
            }
        });

        intoMuteSwitch.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null && intoMuteSwitch != null) {
                    listener.onUpdateIntoMute(!intoMuteSwitch.isChecked());
                }
            }
        });
    }

    /**
     * Both pages are inflated from the same layout and share ids such as rv_list and tv_invite, so
     * every lookup below must go through its own page root rather than the panel's findViewById.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPages() {
        View inListPage = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_conf_video_member_list_panel_page, viewPager, false);
        View outListPage = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_conf_video_member_list_panel_page, viewPager, false);
        viewPager.setAdapter(new TwoViewPagerAdapter(inListPage, outListPage));
        // setupWithViewPager builds the two tabs from getPageTitle, whose counts are zero;
        // updateTabTitles replaces those texts once data arrives.
        tabLayout.setupWithViewPager(viewPager);
        TypefaceManager.setViewGroupDefaultFont(tabLayout);

        // 初始化内部成员列表 Begin
        RecyclerView rvInList = inListPage.findViewById(R.id.rv_list);
        // true marks the in-conference list; the out-list adapter gets false.
        inListAdapter = new VideoConfMembersV2Adapter(getContext(), true);
        inListAdapter.setOnMemberItemListener(memberItemListener);
        rvInList.setAdapter(inListAdapter);
        inListInviteButton = inListPage.findViewById(R.id.tv_invite);
        muteAllButton = inListPage.findViewById(R.id.tv_menu_all);
        inListInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHandleInvite();
                }
            }
        });
        muteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmuting, or muting while the backend force-mute feature is off, skips the
                // dialog and goes straight to handleMuteAll with whatever isForceMute currently
                // holds.
                if (!isMuteAll && forceMuteSwitch) {
                    // 是否静音的按钮，未静音状态，并且开启了强制静音的功能,需要弹框确认
                    showMuteAllDialog();
                } else {
                    handleMuteAll();
                }
            }
        });
        // 初始化内部成员列表 End

        // 初始化外部邀请列表 Begin
        RecyclerView rvOutList = outListPage.findViewById(R.id.rv_list);
        outListAdapter = new VideoConfMembersV2Adapter(getContext(), false);
        outListAdapter.setOnMemberItemListener(memberItemListener);
        rvOutList.setAdapter(outListAdapter);
        outListInviteButton = outListPage.findViewById(R.id.tv_invite);
        callAllButton = outListPage.findViewById(R.id.tv_call_all);
        emptyView = outListPage.findViewById(R.id.cl_empty);
        outListInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHandleInvite();
                }
            }
        });
        callAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHandleCallAll();
                }
            }
        });
        // 按下时切换呼叫全部按钮的文字颜色，不消费触摸事件
        callAllButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // DOWN and MOVE show the pressed color, and any other action (UP, CANCEL) restores
                // it; returning false leaves the event unconsumed so the click listener above
                // still fires.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    callAllButton.setTextColor(ResHelper.getColor(R.color.conf_color_cannot_recall_all));
                } else {
                    callAllButton.setTextColor(ResHelper.getColor(R.color.conf_color_can_recall_all));
                }
                return false;
            }
        });
        // 初始化外部邀请列表 End
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilding the titles moves the bold span to the newly selected tab.
                updateTabTitles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        LogUtil.logD("VideoConfMembersV2Panel", "initView");
        // The panel inflates its own layout into itself, so every findViewById below searches that
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_conf_video_member_list_panel_v2, this);
        closeIcon = findViewById(R.id.ift_close);
        settingIcon = findViewById(R.id.ift_setting);
        titleView = findViewById(R.id.tv_members_title);
        tabLayout = findViewById(R.id.tab_select);
        viewPager = findViewById(R.id.vp_page);

        settingPanel = findViewById(R.id.cl_setting_panel);
        settingCloseIcon = findViewById(R.id.ift_setting_close);
        settingTitle = findViewById(R.id.tv_setting_title);
        specialInviteSwitch = findViewById(R.id.sv_setting_special_invite);
        intoMuteSwitch = findViewById(R.id.sv_setting_into_mute);
        specialInviteLayout = findViewById(R.id.cl_setting_special_invite);
        intoMuteLayout = findViewById(R.id.cl_setting_into_mute);

        initClickListeners();
        initPages();
    }

    /**
     * 展示成员操作的底部弹框
     *
     * @param itemInfo 操作人员
     */
    private void showBottomDialog(@NonNull VideoConfSessionInfo itemInfo) {
        LogUtil.logD("VideoConfMembersV2Panel", "showBottomDialog itemInfo uid = " + itemInfo.getUserId());
        if (mySessionInfo == null) {
            LogUtil.logW("VideoConfMembersV2Panel", "showBottomDialog mMySessionInfo is null!");
            return;
        }

        Dialog dialog = new DDDialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(createDialogView(itemInfo, mySessionInfo, dialog));
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // A transparent background and zero decor padding let the dialog layout's own background
        // reach the screen edges when combined with MATCH_PARENT width.
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (window.getDecorView() != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) {
            return;
        }
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
        window.setAttributes(attributes);
        // Clearing the holder on dismiss makes updateBottomDialogView a no-op until the next
        // dialog opens.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogViewHolder = null;
            }
        });
        dialog.show();
    }

    /**
     * 展示全体静音的确认弹框
     */
    private void showMuteAllDialog() {
        LogUtil.logD("VideoConfMembersV2Panel", "showMuteAllDialog");
        Dialog dialog = new DDDialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.conf_transparent);
        }

        View view = View.inflate(getContext(), R.layout.layout_conf_video_mute_all_setting_dialog, null);
        TextView tvTitleView = view.findViewById(R.id.tv_title);
        tvTitleView.setTypeface(TypeFaceUtil.createFZTEYS(tvTitleView.getContext()));
        LinearLayout llInviteLayout = view.findViewById(R.id.ll_invite);
        IconFontTextView iftInvite = view.findViewById(R.id.ift_invite);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        // Each time the dialog opens, the force option starts unchecked, regardless of the
        // previous dialog's choice.
        isForceMute = false;
        llInviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and swaps the icon glyph and color so the checkbox matches the
                // state handleMuteAll will read.
                isForceMute = !isForceMute;
                LogUtil.logD("VideoConfMembersV2Panel", "action MuteAllDialog change force: " + isForceMute);
                if (!isForceMute) {
                    iftInvite.setTextColor(ResHelper.getColor(R.color.C6_2));
                    iftInvite.setText(R.string.icon_Y_24_default_select);
                } else {
                    iftInvite.setTextColor(ResHelper.getColor(R.color.color_btn_red));
                    iftInvite.setText(R.string.icon_Y_24_check_select);
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("VideoConfMembersV2Panel", "action MuteAllDialog confirm");
                // handleMuteAll runs before dismiss, so it reads the isForceMute value set in this
                // dialog.
                handleMuteAll();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("VideoConfMembersV2Panel", "action MuteAllDialog cancel");
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Keeps an open member dialog in step with fresh data. The dialog is refreshed only if its
     * member is still in the list matching the joined state it had when opened; otherwise it is
     * dismissed. For example, a member opened while joined who then leaves now sits in outList, so
     * hasInList and hasOutList are both false and the dialog closes.
     */
    private void updateBottomDialogView() {
        if (dialogViewHolder == null) {
            LogUtil.logD("VideoConfMembersV2Panel", "updateBottomDialogView : mDialogViewHolder is null");
            return;
        }

        if (dialogViewHolder.sessionInfo != null) {
            // contains relies on VideoConfSessionInfo.equals. Self counts as joined through
            // isJoinedOrSelf and is inserted into inList, so the viewer's own dialog survives
            // updates.
            boolean hasInList = dialogViewHolder.isJoinedOrSelf && inList.contains(dialogViewHolder.sessionInfo);
            boolean hasOutList = !dialogViewHolder.isJoinedOrSelf && outList.contains(dialogViewHolder.sessionInfo);
            if (hasInList || hasOutList) {
                LogUtil.logD("VideoConfMembersV2Panel", "updateBottomDialogView : mDialogViewHolder updateView");
                dialogViewHolder.updateView();
                return;
            }
        }

        if (dialogViewHolder.dialog != null) {
            LogUtil.logD("VideoConfMembersV2Panel", "updateBottomDialogView : mDialog dismiss");
            dialogViewHolder.dialog.dismiss();
        }
    }

    /**
     * Returns early until the views exist and a self entry has been seen. Hosts and managers get
     * the mute-all, invite and call-all controls. The settings icon appears only if a gray switch
     * for one of its rows is on, and call-all appears only when someone is still outside.
     */
    private void updateButtonVisibility() {
        if (mySessionInfo == null || muteAllButton == null || callAllButton == null || settingIcon == null || emptyView == null || inListInviteButton == null || outListInviteButton == null) {
            return;
        }

        if (mySessionInfo.mIsHost || mySessionInfo.mIsManager) {
            settingIcon.setVisibility(inviteModeSwitch || joinMuteSwitch ? View.VISIBLE : View.GONE);
            muteAllButton.setVisibility(View.VISIBLE);
            callAllButton.setVisibility(outList.isEmpty() ? View.GONE : View.VISIBLE);
            inListInviteButton.setVisibility(View.VISIBLE);
            outListInviteButton.setVisibility(View.VISIBLE);
        } else {
            settingIcon.setVisibility(View.GONE);
            muteAllButton.setVisibility(View.GONE);
            callAllButton.setVisibility(View.GONE);
            inListInviteButton.setVisibility(View.GONE);
            outListInviteButton.setVisibility(View.GONE);
        }

        // Applied for every role, since it depends only on whether anyone is outside the
        // conference.
        emptyView.setVisibility(outList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only runs with exactly two tabs. The first title counts inList, which includes the viewer;
     * for example, self plus three joined members shows 4. Only the selected tab's whole title is
     * bolded, and the default font is reapplied after the texts are replaced.
     */
    private void updateTabTitles() {
        if (tabLayout != null && tabLayout.getTabCount() == 2) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            TabLayout.Tab secondTab = tabLayout.getTabAt(1);
            if (firstTab != null) {
                String title = ResHelper.getString(R.string.st_conference_already_in_conf_members, inList.size());
                SpannableString spannableString = SpannableString.valueOf(title);
                if (firstTab.isSelected()) {
                    // 设置字体加粗
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                firstTab.setText(spannableString);
            }

            if (secondTab != null) {
                String title = ResHelper.getString(R.string.st_conference_already_out_conf_members, outList.size());
                SpannableString spannableString = SpannableString.valueOf(title);
                if (secondTab.isSelected()) {
                    // 设置字体加粗
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                secondTab.setText(spannableString);
            }
            TypefaceManager.setViewGroupDefaultFont(tabLayout);
        }
    }

    /**
     * 处理成员列表的显示和隐藏
     *
     * @param isShow 是否展示成员列表
     */
    public void handleMembersPanel(boolean isShow) {
        // Only closing notifies the listener, and it does so before the exit animation starts;
        // opening just animates in.
        if (listener != null && !isShow) {
            listener.onPanelClosed();
        }
        showWithAnimation(isShow, this);
    }

    /**
     * 判断成员列表是不是显示状态
     *
     * @return 是否可见
     */
    public boolean isVisibility() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 设置专属邀请开关、后台强制静音开关、入会静音开关的值
     *
     * @param inviteMode 专属邀请开关
     * @param forceMute  后台强制静音开关
     * @param joinMute   入会静音开关
     */
    public void setGraySwitch(boolean inviteMode, boolean forceMute, boolean joinMute) {
        LogUtil.logD("VideoConfMembersV2Panel", "setGraySwitch "
                + "inviteModeSwitch = " + inviteMode
                + " forceMuteSwitch = " + forceMute
                + " joinMuteSwitch = " + joinMute);
        inviteModeSwitch = inviteMode;
        forceMuteSwitch = forceMute;
        joinMuteSwitch = joinMute;
    }

    /**
     * 设置入会静音开关，设置面板可见时带动画
     *
     * @param isIntoMute true : 入会静音开  false : 入会静音关
     */
    public void setIntoMute(boolean isIntoMute) {
        LogUtil.logD("VideoConfMembersV2Panel", "setIntoMute " + isIntoMute);
        if (intoMuteSwitch != null && settingPanel != null) {
            intoMuteSwitch.setChecked(isIntoMute, settingPanel.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * 通过传入的会话列表，更新成员列表
     *
     * @param sessionInfoList 会话列表
     */
    public void setMemberInfoList(List<VideoConfSessionInfo> sessionInfoList) {
        if (sessionInfoList == null) {
            LogUtil.logW("VideoConfMembersV2Panel", "setMemberInfoList : sessionInfoList is null");
            return;
        }

        LogUtil.logD("VideoConfMembersV2Panel", "setMemberInfoList size = " + sessionInfoList.size());
        // 1. 清空列表
        inList.clear();
        outList.clear();

        // 2. 按是否自己、是否已入会，把列表分成不同的list
        for (final VideoConfSessionInfo itemInfo : sessionInfoList) {
            // The self check comes before the joined check, so the viewer never lands in outList.
            // If the input has no self entry, mySessionInfo keeps its previous value.
            if (itemInfo.mIsSelf) {
                mySessionInfo = itemInfo;
            } else if (itemInfo.hasJoined()) {
                inList.add(itemInfo);
            } else {
                outList.add(itemInfo);
            }
        }

        // 3. 拿到两个列表后进行排序
        Comparator<VideoConfSessionInfo> comparator = new Comparator<VideoConfSessionInfo>() {
            @Override
            public int compare(VideoConfSessionInfo first, VideoConfSessionInfo second) {
                // Ascending by mSortPos; pairs with a null side compare equal. Collections.sort is
                // stable, so for positions 3, 1, 1 the two entries at position 1 keep their input
                // order ahead of position 3.
                return (first != null && second != null) ? (first.mSortPos - second.mSortPos) : 0;
            }
        };

        Collections.sort(inList, comparator);
        Collections.sort(outList, comparator);

        // 4. 把自己加到列表首位（自己不参与排序）
        if (mySessionInfo != null) {
            // Self is inserted after sorting so it always heads the joined list, whatever its
            // mSortPos.
            inList.add(0, mySessionInfo);
        }

        // 5. 更新adapter
        if (inListAdapter != null) {
            // The adapters receive the panel's own list instances, which are cleared and refilled
            // on the next call.
            inListAdapter.setCopyList(inList);
        }


        if (outListAdapter != null) {
            outListAdapter.setCopyList(outList);
        }


        LogUtil.logD("VideoConfMembersV2Panel", "setMemberInfoList "
                + "mInfoListIn size = " + inList.size()
                + "  mInfoListOut size = " + outList.size());

        // 6. 更新Visibility
        updateButtonVisibility();

        // 7. 更新tab
        updateTabTitles();

        // 8. 更新dialog
        updateBottomDialogView();
    }


    /**
     * 成员列表交互监听
     *
     * @param adapterListener 成员列表监听
     */
    public void setOnMembersPanelListener(OnMembersPanelListener adapterListener) {
        this.listener = adapterListener;
    }

    /**
     * 设置专属邀请开关，设置面板可见时带动画
     *
     * @param isSpecial true : 专属邀请开  false : 专属邀请关
     */
    public void setSpecialInvite(boolean isSpecial) {
        LogUtil.logD("VideoConfMembersV2Panel", "setSpecialInvite " + isSpecial);
        if (specialInviteSwitch != null && settingPanel != null) {
            specialInviteSwitch.setChecked(isSpecial, settingPanel.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * 设置全员静音按钮是否可点击
     *
     * @param enable true 可以设置全员静音按钮
     */
    public void setTvMenuAllEnable(boolean enable) {
        // The counterpart of handleMuteAll, which disables the button while a request is pending.
        if (muteAllButton != null) {
            muteAllButton.setEnabled(enable);
        }
    }

    /**
     * 更新全体静音按钮的状态
     *
     * @param isSilent 是否是静音状态
     */
    public void updateMuteAllBtn(boolean isSilent) {
        // The stored state also decides whether the next mute-all tap shows the confirmation
        // dialog.
        isMuteAll = isSilent;
        if (muteAllButton != null) {
            muteAllButton.setText(isSilent ? R.string.dt_conf_video_unmute_all : R.string.conf_txt_mute_everyone);
        }
    }

    /**
     * Serves exactly two pre-inflated views: position 0 is the in-conference page and any other
     * position is the outside page. Because the same instances are re-added after destroyItem
     * removes them, their adapters and listeners survive page recycling.
     */
    public static class TwoViewPagerAdapter extends PagerAdapter {
        private final View inListPage;
        private final View outListPage;

        public TwoViewPagerAdapter(View inListPage, View outListPage) {
            this.inListPage = inListPage;
            this.outListPage = outListPage;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View pageView = position == 0 ? inListPage : outListPage;
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Placeholder titles with zero counts, used only until updateTabTitles overwrites the
            // tab texts.
            return position == 0 ? ResHelper.getString(R.string.st_conference_already_in_conf_members, 0)
                    : ResHelper.getString(R.string.st_conference_already_out_conf_members, 0);
        }
    }

    /**
     * A non-static inner class, so its click handlers reach the panel's listener field. It keeps
     * the member, the viewer's session and the dialog it was opened with; later list updates
     * refresh the same objects rather than re-binding them.
     */
    public class DialogViewHolder {
        private View rootView;
        private Dialog dialog;
        private VideoConfSessionInfo sessionInfo;
        private VideoConfSessionInfo mySessionInfo;
        private TextView userNameView;

        private ViewGroup micContainer;
        private IconFontTextView micIcon;
        private TextView micText;

        private ViewGroup managerContainer;
        private IconFontTextView managerIcon;
        private TextView managerText;

        private ViewGroup removeContainer;

        private ViewGroup recallContainer;

        private ViewGroup gotoInfoContainer;

        private DialogViewHolder() {
        }

        /**
         * 初始化弹框视图并设置各项的点击事件
         *
         * @param itemInfo 操作人员信息
         */
        public void setView(@NonNull VideoConfSessionInfo itemInfo, @NonNull VideoConfSessionInfo mySessionInfo, @NonNull final Dialog dialog) {
            // Each action forwards the member to the matching listener callback and then dismisses
            // the dialog, even when no listener is set.
            LogUtil.logW("VideoConfMembersV2Panel", "DialogViewHolder setView");

            rootView = View.inflate(getContext(), R.layout.layout_conf_video_member_list_setting_dialog, null);
            userNameView = rootView.findViewById(R.id.tv_user_name);
            micContainer = rootView.findViewById(R.id.cl_set_mic);
            micIcon = rootView.findViewById(R.id.ift_set_mic);
            micText = rootView.findViewById(R.id.tv_set_mic);

            managerContainer = rootView.findViewById(R.id.cl_set_manager);
            managerIcon = rootView.findViewById(R.id.ift_set_manager);
            managerText = rootView.findViewById(R.id.tv_set_manager);

            removeContainer = rootView.findViewById(R.id.cl_set_remove);

            recallContainer = rootView.findViewById(R.id.cl_set_recall);

            gotoInfoContainer = rootView.findViewById(R.id.cl_set_goto_info);

            this.sessionInfo = itemInfo;
            this.mySessionInfo = mySessionInfo;
            this.dialog = dialog;
            // Fixed at open time; updateBottomDialogView compares it against the current lists to
            // detect a member changing sides.
            this.isJoinedOrSelf = itemInfo.hasJoined() || itemInfo.mIsSelf;
            micContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && sessionInfo != null) {
                        listener.onUpdateMute(sessionInfo);
                    }
                    DialogViewHolder.this.dialog.dismiss();
                }
            });
            managerContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && sessionInfo != null) {
                        listener.onUpdateManager(sessionInfo);
                    }
                    DialogViewHolder.this.dialog.dismiss();
                }
            });

            removeContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && sessionInfo != null) {
                        listener.onRemoveMember(sessionInfo);
                    }
                    DialogViewHolder.this.dialog.dismiss();
                }
            });
            recallContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && sessionInfo != null) {
                        listener.onHandleCall(sessionInfo);
                    }
                    DialogViewHolder.this.dialog.dismiss();
                }
            });

            gotoInfoContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && sessionInfo != null) {
                        listener.onGotoUserInfo(sessionInfo);
                    }
                    DialogViewHolder.this.dialog.dismiss();
                }
            });
        }

        /**
         * 设置dialog中每项的文字，显隐
         */
        public void updateView() {
            // Labels show the opposite of the current state: an open mic offers "close mic", and
            // an existing manager offers "cancel manager".
            if (rootView == null || sessionInfo == null || mySessionInfo == null) {
                LogUtil.logW("VideoConfMembersV2Panel", "DialogViewHolder updateView some data is null");
                return;
            }

            LogUtil.logW("VideoConfMembersV2Panel", "DialogViewHolder updateView operation uid = "
                    + sessionInfo.getUserId() + "  UserState = " + sessionInfo.getUserState());
            String userName = SessionUtilV3.getUserName(sessionInfo);
            userNameView.setText(userName);
            userNameView.setTypeface(TypeFaceUtil.createFZTEYS(userNameView.getContext()));

            if (sessionInfo.mIsMicOpen) {
                micIcon.setText(R.string.icon_Y_24_meeting_micoff);
                micText.setText(R.string.st_conference_close_mic);
            } else {
                micIcon.setText(R.string.icon_Y_24_meeting_micon);
                micText.setText(R.string.st_conference_open_mic);
            }

            if (sessionInfo.mIsManager) {
                managerIcon.setText(R.string.icon_Y_24_admin_off);
                managerText.setText(R.string.st_conference_cancel_manager);
            } else {
                managerIcon.setText(R.string.icon_Y_24_admin);
                managerText.setText(R.string.st_conference_set_manager);
            }


            // Role table for joined members or self. A host may mute anyone, but may not set self
            // as manager or remove self. A manager cannot grant manager and cannot touch a host's
            // mic; for example, a manager viewing the host sees only the mic-hidden, remove-hidden
            // layout plus the info row. A plain member can only toggle their own mic.
            if (sessionInfo.hasJoined() || sessionInfo.mIsSelf) {
                if (mySessionInfo.mIsHost) {
                    // 自己是主持人：操作对象是自己时，不能设置管理员、不能移除
                    micContainer.setVisibility(View.VISIBLE);
                    managerContainer.setVisibility(sessionInfo.mIsSelf ? View.GONE : View.VISIBLE);
                    removeContainer.setVisibility(sessionInfo.mIsSelf ? View.GONE : View.VISIBLE);
                    gotoInfoContainer.setVisibility(View.VISIBLE);
                } else if (mySessionInfo.mIsManager) {
                    // 自己是管理员：操作对象不是主持人时可操作麦克风
                    micContainer.setVisibility(sessionInfo.mIsHost ? View.GONE : View.VISIBLE);

                    // 管理员不能设置管理员，只能移除非自己、非主持人、非管理员的成员
                    managerContainer.setVisibility(View.GONE);
                    removeContainer.setVisibility((!sessionInfo.mIsSelf
                            && !sessionInfo.mIsHost
                            && !sessionInfo.mIsManager) ? View.VISIBLE : View.GONE);
                    gotoInfoContainer.setVisibility(View.VISIBLE);
                } else {
                    // 自己是普通成员：只能操作自己的麦克风
                    micContainer.setVisibility(sessionInfo.mIsSelf ? View.VISIBLE : View.GONE);
                    managerContainer.setVisibility(View.GONE);
                    removeContainer.setVisibility(View.GONE);
                    gotoInfoContainer.setVisibility(View.VISIBLE);
                }

                // Recall is offered only to members outside the conference.
                recallContainer.setVisibility(View.GONE);
            } else {
                // 未入会成员：不展示麦克风和管理员设置
                micContainer.setVisibility(View.GONE);
                managerContainer.setVisibility(View.GONE);

                // 自己是主持人或管理员，且操作对象不是自己时才显示移除成员
                removeContainer.setVisibility(((mySessionInfo.mIsHost || mySessionInfo.mIsManager)
                        && !sessionInfo.mIsSelf) ? View.VISIBLE : View.GONE);
                recallContainer.setVisibility(sessionInfo.isCanRecall() ? View.VISIBLE : View.GONE);
                gotoInfoContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Written only in setView and read by updateBottomDialogView.
         */
        private boolean isJoinedOrSelf;
    }
}
