/*
 * Shows the conference member panel, which slides up from the bottom and has two ViewPager pages:
 * members who have joined, with the local user first, and members who have not joined. The host
 * pushes the full member list through setMemberInfoList. That method splits the list by the
 * mIsSelf and hasJoined flags, sorts each part by mSortPos, and hands both parts to the adapters.
 * It then refreshes the role-based buttons, the tab counts and any open per-member bottom dialog.
 * Every user action (invite, mute all, call all, the settings switches, per-member operations)
 * only goes out through OnMembersPanelListener. The panel's own state changes only when the host
 * calls back through setters such as updateMuteAllBtn, setSpecialInvite, setIntoMute and
 * setGraySwitch.
 */
package com.alibaba.android.teleconf.refactor.view;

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
import com.alibaba.android.teleconf.refactor.adapter.VideoConfMembersV2Adapter;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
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
 * 视频会议全员面板V2
 */
public class VideoConfMembersV2Panel extends FrameLayout {

    private IconFontTextView closeButton;
    private IconFontTextView settingButton;
    private TextView membersTitle;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private VideoConfMembersV2Adapter inListAdapter;
    private VideoConfMembersV2Adapter outListAdapter;

    private TextView inviteMenu;
    private TextView muteAllMenu;
    private TextView outInviteButton;
    private TextView callAllButton;
    private View emptyView;

    /**
     * Joined members sorted by mSortPos, with the self entry inserted at index 0 when it is known;
     * cleared and rebuilt on every setMemberInfoList call.
     */
    private final List<VideoConfSessionInfo> inInfoList = new ArrayList<>();
    // 未入会成员列表
    private final List<VideoConfSessionInfo> outInfoList = new ArrayList<>();

    // 设置面板
    private View settingPanel;
    private IconFontTextView settingCloseButton;
    private TextView settingTitle;
    private TeleSwitchView specialInviteSwitch;
    private TeleSwitchView intoMuteSwitch;
    // 设置面板：定制邀请 置灰相关业务
    private View specialInviteLayout;
    // 设置面板：进会静音 置灰相关业务
    private View intoMuteLayout;

    // BottomDialog UI
    private DialogViewHolder dialogViewHolder;

    /**
     * Receives every outgoing action; while it is null, clicks on invite, call, mute-all and
     * dialog items do nothing except dismiss the dialog.
     */
    private OnMembersPanelListener listener;
    /**
     * Entry flagged mIsSelf from the member lists; setMemberInfoList overwrites it only when the
     * new list has a self entry, and showBottomDialog and updateButtonVisibility stop early while
     * it is null.
     */
    private VideoConfSessionInfo mySessionInfo;

    // 是否处于全员静音状态
    private boolean muteAllOn = false;
    /**
     * Checkbox state of the mute-all confirmation dialog; reset to false each time that dialog
     * opens and read by handleMuteAll together with forceMuteSwitchOn.
     */
    private boolean forceMute = false;
    // 定制邀请
    private boolean inviteModeOn = false;
    // 强制静音
    private boolean forceMuteSwitchOn = false;
    // 进会静音
    private boolean joinMuteOn = false;

    public VideoConfMembersV2Panel(Context context) {
        this(context, null);
    }

    public VideoConfMembersV2Panel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView inflates and wires every child view before
     * any public setter can run.
     */
    public VideoConfMembersV2Panel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the same page layout twice, once per tab, so both pages share view ids; each lookup
     * below is therefore done on its own page root and not on the panel.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViewPager() {
        View viewIn = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_conf_video_member_list_panel_page, viewPager, false);
        View viewOut = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_conf_video_member_list_panel_page, viewPager, false);

        // setupWithViewPager builds the tabs from getPageTitle, which shows a count of 0 until
        // updateTabTitles replaces the text.
        viewPager.setAdapter(new TwoViewPagerAdapter(viewIn, viewOut));
        tabLayout.setupWithViewPager(viewPager);

        // 设置tab字体
        TypefaceManager.setViewGroupDefaultFont(tabLayout);


        RecyclerView rvInList = viewIn.findViewById(R.id.rv_list);
        // The boolean tells the adapter it serves the joined page; the not-joined adapter below
        // gets false.
        inListAdapter = new VideoConfMembersV2Adapter(this.getContext(), true);
        inListAdapter.setOnMemberItemListener(memberItemListener);
        rvInList.setAdapter(inListAdapter);
        // inListPage ui
        inviteMenu = viewIn.findViewById(R.id.tv_invite);
        muteAllMenu = viewIn.findViewById(R.id.tv_menu_all);
        inviteMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHandleInvite();
                }
            }
        });

        // Asks for confirmation only when turning mute-all on while the force-mute option is
        // enabled; unmuting, or muting with the option off, goes straight to handleMuteAll.
        muteAllMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果非全员静音状态 且 开启可强制静音开关 提示弹窗
                if (!muteAllOn && forceMuteSwitchOn) {
                    showMuteAllDialog();
                } else {
                    handleMuteAll();
                }
            }
        });

        RecyclerView rvOutList = viewOut.findViewById(R.id.rv_list);
        outListAdapter = new VideoConfMembersV2Adapter(this.getContext(), false);
        outListAdapter.setOnMemberItemListener(memberItemListener);
        rvOutList.setAdapter(outListAdapter);
        // outListPage ui
        outInviteButton = viewOut.findViewById(R.id.tv_invite);
        callAllButton = viewOut.findViewById(R.id.tv_call_all);
        emptyView = viewOut.findViewById(R.id.cl_empty);
        outInviteButton.setOnClickListener(new View.OnClickListener() {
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

        // Changes the text color while the finger is down or moving and restores it on any other
        // action; returning false leaves the event to the click listener, so onHandleCallAll still
        // fires.
        callAllButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        callAllButton.setTextColor(ResHelper.getColor(R.color.conf_color_cannot_recall_all));
                        break;
                    default:
                        callAllButton.setTextColor(ResHelper.getColor(R.color.conf_color_can_recall_all));
                        break;
                }
                return false;
            }
        });

        // 切换页面时刷新tab标题
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabTitles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Views are looked up first, then listeners set, then the pager built, because initViewPager
     * needs tabLayout and viewPager to be resolved already.
     */
    private void initView() {
        LogUtil.logD("VideoConfMembersV2Panel", "initView");
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_conf_video_member_list_panel_v2, this);
        // 头部panel ui
        closeButton = this.findViewById(R.id.ift_close);
        settingButton = this.findViewById(R.id.ift_setting);
        membersTitle = this.findViewById(R.id.tv_members_title);
        // tab ui
        tabLayout = this.findViewById(R.id.tab_select);
        viewPager = this.findViewById(R.id.vp_page);
        // setting panel
        settingPanel = this.findViewById(R.id.cl_setting_panel);
        settingCloseButton = this.findViewById(R.id.ift_setting_close);
        settingTitle = this.findViewById(R.id.tv_setting_title);
        specialInviteSwitch = this.findViewById(R.id.sv_setting_special_invite);
        intoMuteSwitch = this.findViewById(R.id.sv_setting_into_mute);
        specialInviteLayout = this.findViewById(R.id.cl_setting_special_invite);
        intoMuteLayout = this.findViewById(R.id.cl_setting_into_mute);


        initListeners();
        initViewPager();
    }

    /**
     * Wires the header and settings-panel controls; the switch handlers only report a requested
     * value and do not change panel state themselves.
     */
    private void initListeners() {
        // 成员列表
        membersTitle.setTypeface(TypeFaceUtil.createFZTEYS(membersTitle.getContext()));
        settingTitle.setTypeface(TypeFaceUtil.createFZTEYS(settingTitle.getContext()));
        closeButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleMembersPanel(false);
            }
        });

        // The listener is told first, then the two settings rows are shown or hidden from the
        // flags last stored by setGraySwitch, and then the panel is made visible.
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingPanel != null) {
                    if (listener != null) {
                        listener.onOpenSettingAction();
                    }
                    specialInviteLayout.setVisibility(inviteModeOn ? VISIBLE : GONE);
                    intoMuteLayout.setVisibility(joinMuteOn ? VISIBLE : GONE);
                    settingPanel.setVisibility(VISIBLE);
                }
            }
        });

        // setting panel
        settingCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingPanel != null) {
                    settingPanel.setVisibility(GONE);
                }
            }
        });

        // The requested value is the inverse of the current checked state; the panel itself calls
        // setChecked on this switch only in setSpecialInvite, when the host reports the result.
        specialInviteSwitch.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null && specialInviteSwitch != null) {
                    listener.onUpdateSpecialInvite(!specialInviteSwitch.isChecked());
                }
            }
        });
        // Works like the special-invite switch; the switch state is set by the panel only in
        // setIntoMute.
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
     * Shared by both adapters: the call button forwards the member to the listener, and a row
     * click opens the per-member action dialog.
     */
    private final VideoConfMembersV2Adapter.OnMemberItemListener memberItemListener = new VideoConfMembersV2Adapter.OnMemberItemListener() {
        @Override
        public void onCallClick(@NonNull VideoConfSessionInfo info) {
            if (listener != null) {
                listener.onHandleCall(info);
            }
        }

        @Override
        public void onItemClick(@NonNull VideoConfSessionInfo info) {
            showBottomDialog(info);
        }
    };

    /* 展示bottomDialog */
    private void showBottomDialog(@NonNull final VideoConfSessionInfo itemInfo) {
        LogUtil.logD("VideoConfMembersV2Panel", "showBottomDialog itemInfo uid = " + itemInfo.getUserId());
        final VideoConfSessionInfo mySessionInfo = this.mySessionInfo;
        if (mySessionInfo == null) {
            LogUtil.logW("VideoConfMembersV2Panel", "showBottomDialog mMySessionInfo is null!");
            return;
        }
        final Dialog dialog = new DDDialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //实现点击外部范围dismiss
        dialog.setCanceledOnTouchOutside(true);
        //创建布局
        View dialogView = createDialogView(itemInfo, mySessionInfo, dialog);
        dialog.setContentView(dialogView);

        //设置弹出位置
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        // A color of 0 is fully transparent, so only the inflated layout's own background shows;
        // the zero decor padding lets it reach both screen edges.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (dialogWindow.getDecorView() != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp == null) {
            return;
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度充满窗口
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度包裹内容
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.ddBottomDialogAnimStyle);   //添加动画
        dialogWindow.setAttributes(lp);

        // Clearing the holder on dismiss stops updateBottomDialogView from refreshing or
        // dismissing a dialog that is already closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogViewHolder = null;
            }
        });
        dialog.show(); //显示
    }

    // 显示bottomDialogUI
    @NonNull
    private View createDialogView(@NonNull final VideoConfSessionInfo itemInfo, @NonNull final VideoConfSessionInfo mySessionInfo, @NonNull final Dialog dialog) {
        dialogViewHolder = new DialogViewHolder();
        dialogViewHolder.setView(itemInfo, mySessionInfo, dialog);
        dialogViewHolder.updateView();
        return dialogViewHolder.rootView;
    }

    /**
     * 操作面板打开、关闭时回调
     *
     * @param isShow true表示打开，false表示关闭
     */
    public void handleMembersPanel(boolean isShow) {
        if (listener != null && !isShow) {
            listener.onPanelClosed();
        }
        animatePanel(isShow, this);
    }

    /**
     * Only stores the three flags and refreshes no view. They take effect at the next
     * setMemberInfoList (settings button visibility), the next settings-panel open (row
     * visibility) and the next mute-all click (whether the dialog shows).
     */
    public void setGraySwitch(boolean isInviteModeOn, boolean isForceMuteOn, boolean isJoinMuteOn) {

        LogUtil.logD("VideoConfMembersV2Panel", "setGraySwitch" + " inviteModeSwitch = " + isInviteModeOn
                + " forceMuteSwitch = " + isForceMuteOn + " joinMuteSwitch = " + isJoinMuteOn);
        inviteModeOn = isInviteModeOn;
        forceMuteSwitchOn = isForceMuteOn;
        joinMuteOn = isJoinMuteOn;
    }

    /**
     * 进会静音开关变化
     */
    public void setIntoMute(boolean isIntoMuteSwitch) {
        LogUtil.logD("VideoConfMembersV2Panel", "setIntoMute " + isIntoMuteSwitch);
        if (intoMuteSwitch != null && settingPanel != null) {
            intoMuteSwitch.setChecked(isIntoMuteSwitch, settingPanel.getVisibility() == VISIBLE);
        }
    }

    /**
     * 更新成员信息
     *
     * @param sessionInfoList 成员列表
     */
    public void setMemberInfoList(List<VideoConfSessionInfo> sessionInfoList) {
        if (sessionInfoList == null) {
            LogUtil.logW("VideoConfMembersV2Panel", "setMemberInfoList : sessionInfoList is null");
            return;
        }
        LogUtil.logD("VideoConfMembersV2Panel", "setMemberInfoList" + " size = " + sessionInfoList.size());
        inInfoList.clear();
        outInfoList.clear();
        for (VideoConfSessionInfo info : sessionInfoList) {
            // Self is tested first, so the local user always lands on the joined page even if
            // hasJoined is false.
            if (info.mIsSelf) {
                mySessionInfo = info;
            } else if (info.hasJoined()) {
                inInfoList.add(info);
            } else {
                outInfoList.add(info);
            }
        }

        // 根据mSortPos排序
        Comparator<VideoConfSessionInfo> comparator = new Comparator<VideoConfSessionInfo>() {
            @Override
            public int compare(VideoConfSessionInfo info1, VideoConfSessionInfo info2) {
                // Null entries compare as equal; otherwise the mSortPos difference gives ascending
                // order.
                if (info1 == null || info2 == null) {
                    return 0;
                }
                return info1.mSortPos - info2.mSortPos;
            }

        };
        // Collections.sort is stable, so members with equal mSortPos keep their input order.
        Collections.sort(inInfoList, comparator);
        Collections.sort(outInfoList, comparator);

        // 自己放在已入会列表首位
        if (mySessionInfo != null) {
            // Inserted after sorting so the self entry stays at index 0 whatever its mSortPos; it
            // is also counted in the joined tab title.
            inInfoList.add(0, mySessionInfo);
        }

        if (inListAdapter != null) {
            inListAdapter.setCopyList(inInfoList);
        }

        if (outListAdapter != null) {
            outListAdapter.setCopyList(outInfoList);
        }

        LogUtil.logD("VideoConfMembersV2Panel", "setMemberInfoList" + " mInfoListIn size = " + inInfoList.size()
                + "  mInfoListOut size = " + outInfoList.size());
        updateButtonVisibility();
        updateTabTitles();
        // Must run after both lists are rebuilt, because it checks whether the dialog's member is
        // still in the matching list.
        updateBottomDialogView();
    }

    public void setOnMembersPanelListener(OnMembersPanelListener listener) {
        this.listener = listener;
    }

    /**
     * handleMuteAll disables the mute-all menu when it sends a request; the host re-enables it
     * through this method.
     */
    public void setTvMenuAllEnable(boolean enable) {
        if (muteAllMenu != null) {
            muteAllMenu.setEnabled(enable);
        }
    }

    /**
     * 更新全员静音按钮文案
     */
    public void updateMuteAllBtn(boolean handlerMute) {
        muteAllOn = handlerMute;
        if (muteAllMenu != null) {
            if (handlerMute) {
                muteAllMenu.setText(R.string.dt_conf_video_unmute_all);
            } else {
                muteAllMenu.setText(R.string.conf_txt_mute_everyone);
            }
        }
    }

    /**
     * 定制邀请开关变化
     */
    public void setSpecialInvite(boolean isSpecialInvite) {
        LogUtil.logD("VideoConfMembersV2Panel", "setSpecialInvite " + isSpecialInvite);
        if (specialInviteSwitch != null && settingPanel != null) {
            specialInviteSwitch.setChecked(isSpecialInvite, settingPanel.getVisibility() == VISIBLE);
        }
    }


    /**
     * Shows with a 200 ms slide-in or hides with a 150 ms slide-out; the view is made visible when
     * the animation starts and is set GONE at the end only when hiding.
     */
    private void animatePanel(boolean show, final View view) {
        if (view == null) {
            LogUtil.logW("VideoConfMembersV2Panel", "handleShowWithAnimation view is null!");
            return;
        }
        LogUtil.logD("VideoConfMembersV2Panel", "handleShowWithAnimation show = " + show);

        Animation animation;
        final boolean finalShow = show;
        if (show) {
            animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.conf_view_enter_from_bottom);
            animation.setDuration(200);
        } else {
            animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.conf_view_exit_to_bottom);
            animation.setDuration(150);
        }
        final Animation finalAnimation = animation;
        finalAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(finalShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A GONE view has no layout, so it is made INVISIBLE first and the animation is posted to
        // run after the next layout pass.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.INVISIBLE);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(finalAnimation);
                }
            });
        } else {
            view.startAnimation(finalAnimation);
        }

    }

    /**
     * 根据自己的身份更新操作按钮可见性
     */
    private void updateButtonVisibility() {
        if (mySessionInfo == null || muteAllMenu == null || callAllButton == null || settingButton == null || emptyView == null || inviteMenu == null || outInviteButton == null) {
            return;
        }
        if (mySessionInfo.mIsHost || mySessionInfo.mIsManager) {
            settingButton.setVisibility(inviteModeOn || joinMuteOn ? VISIBLE : GONE);
            muteAllMenu.setVisibility(VISIBLE);
            callAllButton.setVisibility(outInfoList.isEmpty() ? GONE : View.VISIBLE);
            inviteMenu.setVisibility(VISIBLE);
            outInviteButton.setVisibility(VISIBLE);
        } else {
            settingButton.setVisibility(GONE);
            muteAllMenu.setVisibility(GONE);
            callAllButton.setVisibility(GONE);
            inviteMenu.setVisibility(GONE);
            outInviteButton.setVisibility(GONE);
        }

        emptyView.setVisibility(outInfoList.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * 刷新底部dialog的内容
     */
    private void updateBottomDialogView() {
        DialogViewHolder holder = dialogViewHolder;
        if (holder == null) {
            LogUtil.logD("VideoConfMembersV2Panel", "updateBottomDialogView : mDialogViewHolder is null");
            return;
        }

        boolean isExist = false;
        if (holder.memberInfo != null) {
            boolean isExistInList = holder.joined && inInfoList.contains(holder.memberInfo);
            boolean isExistOutList = !holder.joined && outInfoList.contains(holder.memberInfo);
            isExist = isExistInList || isExistOutList;
        }
        if (isExist) {
            LogUtil.logD("VideoConfMembersV2Panel", "updateBottomDialogView : mDialogViewHolder updateView");
            holder.updateView();
        } else {
            if (holder.dialog != null) {
                LogUtil.logD("VideoConfMembersV2Panel", "updateBottomDialogView : mDialog dismiss");
                holder.dialog.dismiss();
            }
        }
    }


    /**
     * Rewrites both tab labels with the current list sizes and bolds the selected one; expects
     * exactly the two tabs created from TwoViewPagerAdapter and otherwise does nothing.
     */
    private void updateTabTitles() {

        if (tabLayout == null) {
            return;
        }
        if (tabLayout.getTabCount() != 2) {
            return;
        }
        TabLayout.Tab tabIn = tabLayout.getTabAt(0);
        TabLayout.Tab tabOut = tabLayout.getTabAt(1);

        if (tabIn != null) {
            CharSequence sourceStr = ResHelper.getString(R.string.st_conference_already_in_conf_members, inInfoList.size());
            Spannable styledString = SpannableString.valueOf(sourceStr);
            // The bold span covers the whole label and is applied only to the selected tab, which
            // is why onPageSelected calls this method again.
            if (tabIn.isSelected()) {
                styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, sourceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tabIn.setText(styledString);
        }

        if (tabOut != null) {
            CharSequence sourceStr = ResHelper.getString(R.string.st_conference_already_out_conf_members, outInfoList.size());
            Spannable styledString = SpannableString.valueOf(sourceStr);
            if (tabOut.isSelected()) {
                styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, sourceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tabOut.setText(styledString);
        }

        // 重新设置tab字体
        TypefaceManager.setViewGroupDefaultFont(tabLayout);
    }

    /**
     * Confirmation dialog for turning on mute-all with an optional force checkbox. forceMute
     * starts false on each open, each tap on the row flips it and swaps the icon, and confirm
     * passes the current value to handleMuteAll.
     */
    private void showMuteAllDialog() {
        LogUtil.logD("VideoConfMembersV2Panel", "showMuteAllDialog");
        final Dialog dialog = new DDDialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //实现点击外部范围dismiss
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.conf_transparent);
        }

        //创建布局
        View dialogView = View.inflate(getContext(), R.layout.layout_conf_video_mute_all_setting_dialog, null);
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(titleView.getContext()));
        final LinearLayout llInvite = dialogView.findViewById(R.id.ll_invite);
        final IconFontTextView itfInviteIcon = dialogView.findViewById(R.id.ift_invite);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);

        forceMute = false;

        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 手动切换开关
                forceMute = !forceMute;
                LogUtil.logD("VideoConfMembersV2Panel", "action MuteAllDialog change force: " + forceMute);

                if (!forceMute) {
                    itfInviteIcon.setTextColor(ResHelper.getColor(R.color.C6_2));
                    itfInviteIcon.setText(R.string.icon_Y_24_default_select);
                } else {
                    itfInviteIcon.setTextColor(ResHelper.getColor(R.color.color_btn_red));
                    itfInviteIcon.setText(R.string.icon_Y_24_check_select);
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("VideoConfMembersV2Panel", "action MuteAllDialog confirm");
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

        dialog.setContentView(dialogView);
        dialog.show();

    }

    /**
     * Sends the mute-all toggle request with force set only when both the dialog checkbox and the
     * stored force-mute option are on. The menu stays disabled until the host calls
     * setTvMenuAllEnable; with no listener nothing is sent and the menu stays enabled.
     */
    private void handleMuteAll() {
        LogUtil.logD("VideoConfMembersV2Panel", "handleMuteAll force = " + forceMute);

        if (listener == null) {
            return;
        }
        // 取消/请其他人静音
        muteAllMenu.setEnabled(false);
        listener.onUpdateMuteAll(forceMute && forceMuteSwitchOn);
    }

    // 显示bottomDialog，外接动态内部实现
    public class DialogViewHolder {

        private View rootView;
        private Dialog dialog;
        private VideoConfSessionInfo mySessionInfo;
        private VideoConfSessionInfo memberInfo;
        private TextView userNameText;
        private ViewGroup micLayout;
        private IconFontTextView micIcon;
        private TextView micText;
        private ViewGroup managerLayout;
        private IconFontTextView managerIcon;
        private TextView managerText;
        private ViewGroup removeLayout;
        private ViewGroup recallLayout;
        private ViewGroup gotoInfoLayout;
        /**
         * Snapshot taken in setView (true for joined members and for self); updateBottomDialogView
         * uses it to pick which list to search.
         */
        private boolean joined;

        private DialogViewHolder() {
        }

        /**
         * Must be called before updateView, which returns early while rootView or the member
         * entries are null. Each action forwards the member to the listener and then dismisses the
         * dialog.
         */
        public void setView(@NonNull VideoConfSessionInfo memberInfo, @NonNull VideoConfSessionInfo mySessionInfo, @NonNull Dialog dialog) {
            LogUtil.logW("VideoConfMembersV2Panel", "DialogViewHolder setView");
            rootView = View.inflate(getContext(), R.layout.layout_conf_video_member_list_setting_dialog, null);
            userNameText = rootView.findViewById(R.id.tv_user_name);
            micLayout = rootView.findViewById(R.id.cl_set_mic);
            micIcon = rootView.findViewById(R.id.ift_set_mic);
            micText = rootView.findViewById(R.id.tv_set_mic);
            managerLayout = rootView.findViewById(R.id.cl_set_manager);
            managerIcon = rootView.findViewById(R.id.ift_set_manager);
            managerText = rootView.findViewById(R.id.tv_set_manager);
            removeLayout = rootView.findViewById(R.id.cl_set_remove);
            recallLayout = rootView.findViewById(R.id.cl_set_recall);
            gotoInfoLayout = rootView.findViewById(R.id.cl_set_goto_info);

            this.memberInfo = memberInfo;
            this.mySessionInfo = mySessionInfo;
            this.dialog = dialog;
            joined = memberInfo.hasJoined() || memberInfo.mIsSelf;

            micLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && memberInfo != null) {
                        listener.onUpdateMute(memberInfo);
                    }
                    dialog.dismiss();
                }
            });

            managerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && memberInfo != null) {
                        listener.onUpdateManager(memberInfo);
                    }
                    dialog.dismiss();
                }
            });

            removeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && memberInfo != null) {
                        listener.onRemoveMember(memberInfo);
                    }
                    dialog.dismiss();
                }
            });

            recallLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && memberInfo != null) {
                        listener.onHandleCall(memberInfo);
                    }
                    dialog.dismiss();
                }
            });

            gotoInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && memberInfo != null) {
                        listener.onGotoUserInfo(memberInfo);
                    }
                    dialog.dismiss();
                }
            });
        }

        /**
         * Labels show the opposite of the current state: an open microphone offers the close-mic
         * action, and a manager offers removal of the manager role.
         */
        public void updateView() {
            if (rootView == null || memberInfo == null || mySessionInfo == null) {
                LogUtil.logW("VideoConfMembersV2Panel", "DialogViewHolder updateView some data is null");
                return;
            }

            LogUtil.logW("VideoConfMembersV2Panel", "DialogViewHolder updateView operation uid = " + memberInfo.getUserId() + "  UserState = " + memberInfo.getUserState());

            String userName = SessionUtil.getUserName(memberInfo);

            userNameText.setText(userName);
            userNameText.setTypeface(TypeFaceUtil.createFZTEYS(userNameText.getContext()));

            // 更新麦克风操作状态
            if (memberInfo.mIsMicOpen) {
                micIcon.setText(R.string.icon_Y_24_meeting_micoff);
                micText.setText(R.string.st_conference_close_mic);
            } else {
                micIcon.setText(R.string.icon_Y_24_meeting_micon);
                micText.setText(R.string.st_conference_open_mic);
            }

            // 更新主持人操作状态
            if (memberInfo.mIsManager) {
                managerIcon.setText(R.string.icon_Y_24_admin_off);
                managerText.setText(R.string.st_conference_cancel_manager);
            } else {
                managerIcon.setText(R.string.icon_Y_24_admin);
                managerText.setText(R.string.st_conference_set_manager);
            }

            // 更新麦克风操作、主持人操作、移出会议项 可见性
            if (memberInfo.hasJoined() || memberInfo.mIsSelf) {
                if (mySessionInfo.mIsHost) {
                    micLayout.setVisibility(View.VISIBLE);
                    managerLayout.setVisibility(memberInfo.mIsSelf ? View.GONE : View.VISIBLE);
                    removeLayout.setVisibility(memberInfo.mIsSelf ? View.GONE : View.VISIBLE);
                    gotoInfoLayout.setVisibility(View.VISIBLE);
                } else if (mySessionInfo.mIsManager) {
                    micLayout.setVisibility(memberInfo.mIsHost ? View.GONE : View.VISIBLE);
                    managerLayout.setVisibility(View.GONE);
                    removeLayout.setVisibility((!memberInfo.mIsSelf && !memberInfo.mIsHost && !memberInfo.mIsManager) ? View.VISIBLE : View.GONE);
                    gotoInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    micLayout.setVisibility(memberInfo.mIsSelf ? View.VISIBLE : View.GONE);
                    managerLayout.setVisibility(View.GONE);
                    removeLayout.setVisibility(View.GONE);
                    gotoInfoLayout.setVisibility(View.VISIBLE);
                }
                recallLayout.setVisibility(View.GONE);
            } else {
                micLayout.setVisibility(View.GONE);
                managerLayout.setVisibility(View.GONE);
                if ((mySessionInfo.mIsHost || mySessionInfo.mIsManager) && !memberInfo.mIsSelf) {
                    removeLayout.setVisibility(View.VISIBLE);
                } else {
                    removeLayout.setVisibility(View.GONE);
                }
                recallLayout.setVisibility(memberInfo.isCanRecall() ? View.VISIBLE : View.GONE);
                gotoInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fixed two-page adapter over views built in advance; instantiateItem adds the same view
     * instance back each time, and that view is the page key, so isViewFromObject compares by
     * identity.
     */
    public static class TwoViewPagerAdapter extends PagerAdapter {

        private final View firstView;
        private final View secondView;

        public TwoViewPagerAdapter(View firstView, View secondView) {
            this.firstView = firstView;
            this.secondView = secondView;
        }

        // 返回所显示的页面数目
        @Override
        public int getCount() {
            return 2;
        }

        // 判断View和Object的对应关系
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        // 根据position返回页面
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = firstView;
            } else {
                view = secondView;
            }

            container.addView(view);

            return view;
        }

        // 移除页面
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        // 显示页面标题
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Placeholder titles with a count of 0; updateTabTitles replaces them with the real
            // counts.
            return position == 0 ? ResHelper.getString(R.string.st_conference_already_in_conf_members, 0) : ResHelper.getString(R.string.st_conference_already_out_conf_members, 0);
        }
    }

}
