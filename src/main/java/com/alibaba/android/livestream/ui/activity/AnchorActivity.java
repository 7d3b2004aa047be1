/*
 * Drives the host's screen for a live stream. The layout holds two layers: a setup layer for the
 * title, resolution, beauty filter and camera, and a running layer for the mic, the more menu,
 * co-host management, comments, member counts and a co-host video window. User actions are
 * forwarded to an IAnchorPresenter, and the presenter redraws the screen by calling the
 * IAnchorView methods implemented here. onCreate must build the presenter from the intent before
 * the views and listeners are bound and before presenter data is loaded. Most running-layer
 * controls first pass checkInteractive. The activity's start, resume, stop and destroy events are
 * relayed to the presenter, and the resolution and co-host popups are built once on first use and
 * then reused.
 */
package com.alibaba.android.livestream.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.engine.LiveStreamingConstant;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.seer.LiveStreamActionUtil;
import com.alibaba.android.livestream.ui.LiveStreamHelper;
import com.alibaba.android.livestream.ui.activity.iview.IAnchorView;
import com.alibaba.android.livestream.ui.adapter.WheatListAdapter;
import com.alibaba.android.livestream.ui.bottom.LiveMoreBottomDialog;
import com.alibaba.android.livestream.ui.bottom.watcher.LiveMembersDialog;
import com.alibaba.android.livestream.ui.presenters.AnchorPresenterV3;
import com.alibaba.android.livestream.ui.presenters.base.IAnchorPresenter;
import com.alibaba.android.livestream.ui.widget.CommonStatusComponentWidget;
import com.alibaba.android.livestream.ui.widget.LiveCommentWidget;
import com.alibaba.android.livestream.ui.widget.LiveRecentlyMemberCountsWidget;
import com.alibaba.android.livestream.ui.widget.StatusWidget;
import com.alibaba.android.livestream.utils.BeginCountTimer;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * 直播，主持人界面
 */
@SuppressLint("NotifyDataSetChanged")
public class AnchorActivity extends DingtalkBaseActivity implements IAnchorView {
    /**
     * Values accepted by switchLayer: LAYER_TYPE_CREATE shows the setup layer and LAYER_TYPE_RUN
     * shows the running layer; any other value leaves both layers as they are.
     */
    public static final int LAYER_TYPE_CREATE = 0;
    public static final int LAYER_TYPE_RUN = 1;

    /**
     * Assigned only in handleIntent when the intent carries a non-empty group cid, and null
     * otherwise, so every call site checks for null; checkInteractive lets actions through when it
     * is null.
     */
    private IAnchorPresenter presenter;

    private FrameLayout mainContainer;
    private StatusWidget statusWidget;

    //创建直播间界面
    private View createLayer;
    private Button createLiveButton;
    private TextView createResolutionText;
    private IconFontTextView createBeautifyButton;
    private IconFontTextView createSwitchCameraButton;
    private IconFontTextView createStopLiveButton;
    private EditText titleEdit;
    private IconFontTextView floatWindowMinButton;

    //切换分辨率界面
    private LinearLayout switchResolutionLayout;
    /**
     * Built on the first showResolutionPopup call and reused after that, so its listeners are set
     * up only once.
     */
    private PopupWindow resolutionWindow;

    //运行界面
    private View runningLayer;
    private TextView titleText;
    private RelativeLayout connectLayout;
    private IconFontTextView runningStopLiveButton;
    private IconFontTextView runningMoreButton;
    private IconFontTextView runningBeautifyButton;
    private IconFontTextView runningSwitchCameraButton;
    private ImageView micImage;
    private TextView protocolText;
    private FrameLayout wheatMuteLayout;
    private TextView connectManagerText;
    /**
     * Its text doubles as state: refreshRedHot parses it back to a number to decide whether the
     * badge needs updating.
     */
    private TextView connectRedDotText;

    private CommonStatusComponentWidget statusComponentWidget;
    private LiveRecentlyMemberCountsWidget recentlyMembersWidget;
    private LiveCommentWidget commentWidget;

    /**
     * Its finish callback is set in launchDownCounter; onDestroy cancels it and clears the field.
     */
    private BeginCountTimer beginCountTimer;
    private TextView counterAnimaText;

    //连麦管理弹框
    private PopupWindow wheatListWindow;
    private WheatListAdapter wheatListAdapter;

    /**
     * Kept so showMoreBottomDialog can refuse to open a second copy while one is still resumed.
     */
    private LiveMoreBottomDialog moreBottomDialog;

    /**
     * Read from the intent extra "intent_key_gray_new_rtc", falling back to its own value false
     * when the extra is absent; in this class it is only logged.
     */
    private boolean grayNewRtc = false;


    /**
     * Copies the group cid and the serialized push object from the intent extras into a new
     * Bundle, which AnchorPresenterV3 receives as its starting state. If there is no intent or the
     * cid is empty, the activity finishes and presenter stays null; onCreate still calls initView
     * and initPresenterData afterwards, and initPresenterData then does nothing.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("intent_key_group_cid"))) {
            Bundle savedInstanceState = new Bundle();
            savedInstanceState.putString("intent_key_group_cid", intent.getStringExtra("intent_key_group_cid"));
            savedInstanceState.putSerializable("key_push_live_stream_object", intent.getSerializableExtra("key_push_live_stream_object"));
            grayNewRtc = intent.getBooleanExtra("intent_key_gray_new_rtc", grayNewRtc);
            LogUtils.logD("AnchorActivity", "handleIntent mIsNewRTC = " + grayNewRtc);
            presenter = new AnchorPresenterV3(this, savedInstanceState);
        } else {
            LogUtils.logE("live_stream", "AnchorActivity  intent or cid is null");
            finish();
        }
    }

    /**
     * Must run after setContentView, since every field is looked up in the inflated layout.
     * bindListeners and adjustCommentWidth come last because both use the fields set here.
     */
    private void initView() {
        statusWidget = findViewById(R.id.player_status);

        createLayer = findViewById(R.id.rl_create_layer);
        runningLayer = findViewById(R.id.rl_running_layer);

        titleText = findViewById(R.id.tv_title);
        titleEdit = findViewById(R.id.et_title);
        createLiveButton = findViewById(R.id.create_live);
        createStopLiveButton = findViewById(R.id.create_stop_live);
        runningStopLiveButton = findViewById(R.id.running_stop_live);
        createBeautifyButton = findViewById(R.id.create_beautify_live);
        runningBeautifyButton = findViewById(R.id.running_beautify_live);
        micImage = findViewById(R.id.iv_live_mic);
        runningMoreButton = findViewById(R.id.running_more);
        createSwitchCameraButton = findViewById(R.id.create_switch_camera);
        runningSwitchCameraButton = findViewById(R.id.running_switch_camera);
        switchResolutionLayout = findViewById(R.id.switch_resolution);
        createResolutionText = findViewById(R.id.tv_create_resolution);
        statusComponentWidget = findViewById(R.id.component_status);
        commentWidget = findViewById(R.id.widget_live_comment);
        counterAnimaText = findViewById(R.id.tv_counter_anima);
        floatWindowMinButton = findViewById(R.id.float_window_min);
        mainContainer = findViewById(R.id.main_container);
        connectLayout = findViewById(R.id.rl_connect);
        connectManagerText = findViewById(R.id.tv_connect_manager);
        connectRedDotText = findViewById(R.id.connect_red_dot_text);

        recentlyMembersWidget = findViewById(R.id.recently_members);

        statusComponentWidget.setType(0);

        // The countdown text view is passed in here; what runs when the countdown finishes is set
        // later by launchDownCounter.
        beginCountTimer = new BeginCountTimer(counterAnimaText);

        protocolText = findViewById(R.id.tv_protocol);
        wheatMuteLayout = findViewById(R.id.fl_wheat_mute);


        bindListeners();
        adjustCommentWidth();
    }

    private void bindListeners() {
        // Scrolling the comment list to its top asks the presenter to load more comments; results
        // returned to loadMoreComment are appended through updateLoadMore.
        commentWidget.setScrollListener(new LiveCommentWidget.LiveCommentScrollListener() {
            @Override
            public void onScrollTop() {
                if (presenter != null) {
                    presenter.loadLiveComment(false);
                }
            }
        });
        // The minimize button behaves like onBackPressed: it is blocked while not interactive and
        // otherwise calls presenter.back.
        floatWindowMinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!checkInteractive()) {
                    return;
                }
                if (presenter != null) {
                    presenter.back();
                }
            }
        });

        createLiveButton.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                // An empty title falls back to the default string resource; otherwise the typed
                // text is used.
                String decString = TextUtils.isEmpty(titleEdit.getText().toString()) ? TransformUtil.getChar(R.string.st_livestream_group_live_title) : titleEdit.getText().toString();
                // Strips line breaks so the title stays on one line, for example "My\r\nLive"
                // becomes "MyLive"; "\r\n" is matched first so a Windows line break is removed as
                // one unit.
                decString = decString.replaceAll("\r\n|\r|\n", "");
                if (presenter != null) {
                    presenter.preCreateLiveStream(decString);
                }
            }
        });

        // Leaving the setup layer calls quitCreateLive directly, with no confirmation and no
        // interactive check.
        createStopLiveButton.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (presenter != null) {
                    presenter.quitCreateLive();
                }
            }
        });

        protocolText.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                LiveNavigator.nav2ManagementRegulations(AnchorActivity.this);
            }
        });

        // Stopping a running stream goes through the confirmation dialog in showStopLiveDialog and
        // does not check interactive state.
        runningStopLiveButton.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                showStopLiveDialog();
            }
        });

        recentlyMembersWidget.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (!checkInteractive()) {
                    return;
                }
                // The members dialog needs both interactive state and network; without network
                // only a toast is shown.
                if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
                    AndTools.showToast(R.string.st_livestream_error_network_title);
                    return;
                }
                showLiveMembersDialog();
            }
        });

        runningMoreButton.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (!checkInteractive()) {
                    return;
                }
                showMoreBottomDialog();
            }
        });

        micImage.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (!checkInteractive()) {
                    return;
                }
                if (presenter != null) {
                    presenter.switchAnchorMic();
                }
            }
        });

        runningBeautifyButton.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (!checkInteractive()) {
                    return;
                }
                if (presenter != null) {
                    presenter.switchBeautify();
                }
            }
        });

        connectLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!checkInteractive()) {
                    return;
                }
                if (presenter != null) {
                    presenter.onClickConnectWheatManage();
                }
            }
        });

        // The setup-layer beauty and camera buttons skip checkInteractive, unlike their
        // running-layer counterparts further down.
        createBeautifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.switchBeautify();
                }
            }
        });

        createSwitchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.switchCamera();
                }
            }
        });

        runningSwitchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkInteractive()) {
                    return;
                }
                if (presenter != null) {
                    presenter.switchCamera();
                }
            }
        });

        // Hides the keyboard opened for the title field before showing the bottom resolution
        // popup.
        switchResolutionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleEdit != null){
                    AndTools.hideKeyboard(AnchorActivity.this, titleEdit);
                }
                showResolutionPopup();
            }
        });


    }

    /**
     * Inflates the co-host list popup with a vertical RecyclerView and an adapter set to host
     * mode, seeding its mic flag from presenter.isEnableWheatMic. Each adapter action is passed to
     * the presenter; cancelConnectWheat ignores the row it receives and calls kickOffThenRefresh.
     */
    private void setupWheatListWindow(List<LiveEvenWheatStatusInfoModel> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_apply_wheat_live, null);
        RecyclerView recyclerView = view.findViewById(R.id.apply_wheat_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        wheatListAdapter = new WheatListAdapter(this, list);
        wheatListAdapter.setAnchor(true);
        wheatListAdapter.setWheatMic(presenter.isEnableWheatMic());
        wheatListAdapter.setWheatActionListener(new WheatListAdapter.WheatActionListener() {
            @Override
            public void acceptApplyWheat(LiveEvenWheatStatusInfoModel info) {
                if (presenter != null) {
                    presenter.acceptApplyWheat(info);
                }
            }

            @Override
            public void cancelConnectWheat(LiveEvenWheatStatusInfoModel info) {
                if (presenter != null) {
                    presenter.kickOffThenRefresh();

                }
            }

            @Override
            public void cancelInviteWheat(LiveEvenWheatStatusInfoModel info) {
                if (presenter != null) {
                    presenter.cancelInviteToWheat(info);
                }
            }

            @Override
            public void switchWheatMic(LiveEvenWheatStatusInfoModel info) {
                if (presenter != null) {
                    presenter.switchWheatMic(info);
                }
            }
        });
        recyclerView.setAdapter(wheatListAdapter);
        // Full width, content height and focusable; ColorDrawable(0) makes the popup background
        // fully transparent, so the inflated layout supplies the look.
        wheatListWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        wheatListWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Sets the comment width to min(224dp, screen width − 113dp). For example, at density 2 on a
     * 360dp-wide screen, 224dp is 448px and 720 − 226 gives a limit of 494px, so the width is
     * 448px. On a 300dp-wide screen the limit is 600 − 226 = 374px, so the width is 374px. A limit
     * of zero or less leaves the width unchanged.
     */
    private void adjustCommentWidth(){
        if (commentWidget != null) {
            int w224dp = AndTools.dp2px(this, 224);
            int maxWidth = AndTools.getScreenWidth(this) - AndTools.dp2px(this, 113);
            LogUtils.logD("AnchorActivity", "initView mLiveCommentWidget w224dp = " + w224dp + " maxWidth = " + maxWidth);
            if (maxWidth > 0) {
                commentWidget.getLayoutParams().width = Math.min(w224dp, maxWidth);
                commentWidget.requestLayout();
            }
        }
    }

    private void initPresenterData() {
        if (presenter != null) {
            presenter.initData();
        }
    }

    /**
     * True when no presenter exists or when the presenter reports that it is interactive; callers
     * return early on false.
     */
    private boolean checkInteractive(){
        return presenter == null || presenter.isInteractive();
    }

    /**
     * A marquee only scrolls when the view is single-line, selected and focusable, so all of these
     * are set before the text.
     */
    private void updateTitleText(String title) {
        if (titleText != null) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setSingleLine(true);
            titleText.setSelected(true);
            titleText.setFocusable(true);
            titleText.setFocusableInTouchMode(true);
            titleText.setText(title);
        }
    }

    /**
     * Opened from the close button of the co-host window. Cancel only closes the dialog; the
     * confirm button calls presenter.kickOff.
     */
    private void showKickOffDialog() {
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(this);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_evenwheat_whether_terminate));
        builder.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(TransformUtil.getChar(R.string.st_livestream_terminate_share), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter != null) {
                    presenter.kickOff();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates a new dialog instance on every call.
     */
    private void showLiveMembersDialog() {
        LiveMembersDialog membersDialog = new LiveMembersDialog();
        membersDialog.show(getSupportFragmentManager(), membersDialog.getTag());
    }

    private void showMoreBottomDialog() {
        // isResumed is used to detect a dialog that is still on screen, so repeated taps do not
        // stack dialogs.
        if (moreBottomDialog != null && moreBottomDialog.isResumed()) {
            LogUtils.logW("AnchorActivity", "showMoreBottomDialog but mLiveMoreBottomDialog is showing");
            return;
        }
        moreBottomDialog = new LiveMoreBottomDialog();
        moreBottomDialog.setAnchor(true);
        if (presenter != null) {
            // The dialog is told the current comment state so its toggle matches it; without a
            // presenter it keeps its own default.
            moreBottomDialog.setLiveCommentStatus(presenter.isOpenComment());
        }

        moreBottomDialog.setOnLiveMoreBottomListener(new LiveMoreBottomDialog.OnLiveMoreBottomListener() {
            // The report entry does nothing for the host.
            @Override
            public void onReportClick() {
            }

            @Override
            public void onShareClick() {
                if (!checkInteractive()) {
                    return;
                }
                // The share screen opens only when a presenter exists, even after checkInteractive
                // has passed.
                if (presenter != null) {
                    LiveStreamActionUtil.enterSharedLiveBtn();
                    Intent intent = new Intent(AnchorActivity.this, LiveStreamShareListActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCommentClick() {
                if (!checkInteractive()) {
                    return;
                }
                if (presenter != null) {
                    presenter.switchOpenComment();
                }
            }

        });
        moreBottomDialog.show(getSupportFragmentManager(), moreBottomDialog.getTag());
    }

    private void showStopLiveDialog() {
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(this);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_whether_terminate_live))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (presenter != null) {
                        presenter.stopLiveStream();
                    }
                }
            });
        builder.show();
    }

    /**
     * Builds the popup once, then shows it at the bottom of layout_root unless it is already
     * showing. The 720 button selects Super_Definition and the HD label, and the 640 button
     * selects Standard_Definition and the SD label. The label changes and the popup closes even
     * when presenter is null.
     */
    private void showResolutionPopup() {
        if (resolutionWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.bottom_switch_media_profile, null);
            View definiton720 = view.findViewById(R.id.btn_switch_720);
            definiton720.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        presenter.switchResolution(LiveStreamingConstant.ResolutionType.Super_Definition);
                    }
                    createResolutionText.setText(TransformUtil.getChar(R.string.st_livestream_resolution_hd));
                    resolutionWindow.dismiss();
                }
            });
            View definiton640 = view.findViewById(R.id.btn_switch_640);
            definiton640.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        presenter.switchResolution(LiveStreamingConstant.ResolutionType.Standard_Definition);
                    }
                    createResolutionText.setText(TransformUtil.getChar(R.string.st_livestream_resolution_sd));
                    resolutionWindow.dismiss();
                }
            });
            View btnCancel = view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resolutionWindow.dismiss();
                }
            });

            resolutionWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            resolutionWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        if (!resolutionWindow.isShowing()) {
            resolutionWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Hides the popup but keeps the instance, so the next refreshWheatListWindow reuses it.
     */
    @Override
    public void dismissWheatListWindow() {
        if (wheatListWindow != null) {
            wheatListWindow.dismiss();
        }
    }

    /**
     * Hides the keyboard after super.finish, so a title field still focused does not leave the
     * keyboard open.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyBoard();
    }

    /**
     * Acts only when the input method is active and a focused view with a window token exists;
     * otherwise there is no window to hide the keyboard from.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Replaces any earlier finish callback with one that starts the stream for this cid, then
     * starts the countdown. The cid is final so the callback can capture it.
     */
    @Override
    public void launchDownCounter(final String cid) {
        beginCountTimer.setCounterCallBack(new BeginCountTimer.BeginCounterCallBack() {
            @Override
            public void onFinish() {
                if (presenter != null) {
                    presenter.startLiveStream(cid);
                }
            }
        });
        beginCountTimer.start();
    }

    @Override
    public void loadMoreComment(List<LiveCommentContentModel> comments) {
        // Updates are dropped while the activity is finishing; the refresh methods below use the
        // same guard.
        if (isFinishing()) {
            return;
        }
        commentWidget.updateLoadMore(comments);
    }

    /**
     * Does not call super, so the presenter alone decides whether leaving happens; the call is
     * ignored while not interactive.
     */
    @Override
    public void onBackPressed() {
        if (!checkInteractive()) {
            return;
        }
        if (presenter != null) {
            presenter.back();
        }
    }

    /**
     * Screen width changes on rotation, so the comment width is recalculated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logD("AnchorActivity", "onConfigurationChanged");
        adjustCommentWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logE("live_stream", "AnchorActivity onCreate ");
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the window turn the screen on and show over the lock
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_live_streaming);
        // A restore from saved state finishes the activity instead of rebuilding it. A fresh
        // launch runs presenter creation, view binding and data loading in that order.
        if (savedInstanceState != null) {
            LogUtils.logE("live_stream", "AnchorActivity onCreate savedInstanceState  ");
            finish();
        } else {
            handleIntent();
            initView();
            initPresenterData();
        }
    }

    /**
     * Releases the status widget, the co-host popup and the countdown before destroying the
     * presenter. Cancelling the countdown here keeps its callback from starting a stream once the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logE("live_stream", "AnchorActivity onDestroy");
        if (statusWidget != null) {
            statusWidget.onDestroy();
        }

        if (wheatListWindow != null) {
            wheatListWindow.dismiss();
            wheatListWindow = null;
        }

        if (beginCountTimer != null) {
            beginCountTimer.cancel();
            beginCountTimer = null;
        }

        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Passes the comment widget's current comment status to the presenter every time the screen
     * stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.saveLiveCommentStatus(commentWidget.getLiveCommentStatus());
        }
    }

    /**
     * Refreshes only when the co-host popup exists and is showing, and returns whether it did. The
     * caller can therefore update an open list without popping it up, because
     * refreshWheatListWindow would show it.
     */
    @Override
    public boolean preRefreshWheatListWindow(List<LiveEvenWheatStatusInfoModel> list) {
        if (wheatListWindow != null && wheatListWindow.isShowing()) {
            refreshWheatListWindow(list);
            return true;
        }
        return false;
    }

    /**
     * Restores earlier comments together with their status; unlike the other refresh methods this
     * has no finishing check.
     */
    @Override
    public void recoveryComment(List<LiveCommentContentModel> comments, LiveCommentStatus liveCommentStatus) {
        commentWidget.updateRecovery(comments, liveCommentStatus);
    }

    @Override
    public void refreshAnchorMic(boolean status) {
        LogUtils.logD("AnchorActivity", "refreshAnchorMic enable = " + status);
        if (micImage != null) {
            if (status) {
                micImage.setImageResource(R.drawable.live_icon_mic_open);
            } else {
                micImage.setImageResource(R.drawable.live_icon_mic_close);
            }
        }
    }

    @Override
    public void refreshBeautify(boolean status) {
        LogUtils.logD("AnchorActivity", "refreshBeautify isEffect = " + status);
        if (status) {
            createBeautifyButton.setTextColor(ContextCompat.getColor(this, R.color.live_red_beauty));
            runningBeautifyButton.setTextColor(ContextCompat.getColor(this, R.color.live_red_beauty));
        } else {
            createBeautifyButton.setTextColor(ContextCompat.getColor(this, R.color.pure_white));
            runningBeautifyButton.setTextColor(ContextCompat.getColor(this, R.color.pure_white));
        }
    }

    /**
     * Status 0 shows the manage label; any other value shows the in-progress label.
     */
    @Override
    public void refreshBottomConnectView(int status) {
        if (status == 0) {
            connectManagerText.setText(TransformUtil.getChar(R.string.st_livestream_evenwheat_manage));
        } else {
            connectManagerText.setText(TransformUtil.getChar(R.string.st_livestream_evenwheating_2));
        }
    }

    @Override
    public void refreshComment(List<LiveCommentContentModel> comments) {
        if (isFinishing()) {
            return;
        }
        commentWidget.updatePushMore(comments);
    }


    @Override
    public void refreshLiveStatus(int type) {
        if (isFinishing()) {
            return;
        }
        statusComponentWidget.setLiveStatus(type);
    }

    @Override
    public void refreshNetWorkStatus(int netWorkStatus) {
        if (isFinishing()) {
            return;
        }
        statusComponentWidget.setNetWorkStatus(netWorkStatus);
    }


    /**
     * Hides or shows the whole comment widget; the comment list itself is kept.
     */
    @Override
    public void refreshOpenComment(boolean open) {
        if (!open) {
            commentWidget.setVisibility(View.GONE);
        } else {
            commentWidget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshRecentlyMembers(List<Long> members, int membersCount) {
        if (isFinishing()) {
            return;
        }
        recentlyMembersWidget.setRecentlyMembers(members, membersCount);
    }

    /**
     * Skips the update when the badge already shows redCount. Zero clears and hides the badge,
     * counts of 1 to 99 are shown as they are, and larger counts such as 150 show "99+".
     */
    @Override
    public void refreshRedHot(int redCount) {
        if (isFinishing()) {
            return;
        }
        if (StringUtil.parseInt(connectRedDotText.getText().toString()) != redCount) {
            if (redCount == 0) {
                connectRedDotText.setText("");
                connectRedDotText.setVisibility(View.GONE);
            } else {
                connectRedDotText.setVisibility(View.VISIBLE);
                connectRedDotText.setText(redCount > 99 ? "99+" : String.valueOf(redCount));
            }
        }
    }

    @Override
    public void refreshStatusView(StatusWidget.STATUS_TYPE statusType) {
        if (isFinishing()) {
            return;
        }
        statusWidget.showStatus(statusType);
    }

    @Override
    public void refreshTimer(String time) {
        if (isFinishing()) {
            return;
        }
        statusComponentWidget.refreshTimer(time);
    }

    @Override
    public void refreshTitle(String title) {
        if (isFinishing()) {
            return;
        }
        updateTitleText(title);
    }

    /**
     * Filters the list with LiveStreamHelper.filterData and creates the popup on first use. The
     * title shows the filtered count, for example three entries give the manage label followed by
     * "(3)". Calling this always shows the popup. An empty list shows the placeholder view instead
     * of the RecyclerView. The adapter then gets the filtered data and redraws.
     */
    @Override
    public void refreshWheatListWindow(List<LiveEvenWheatStatusInfoModel> onlineList) {
        List<LiveEvenWheatStatusInfoModel> list = LiveStreamHelper.filterData(onlineList);
        if (wheatListWindow == null) {
            setupWheatListWindow(list);
        }
        TextView title = wheatListWindow.getContentView().findViewById(R.id.tv_title);
        int online = list.size();
        title.setText(TransformUtil.getChar(R.string.st_livestream_evenwheat_manage) + "(" + online + ")");

        if (!wheatListWindow.isShowing()) {
            wheatListWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        }

        if (list.size() == 0) {
            wheatListWindow.getContentView().findViewById(R.id.layout_none_list).setVisibility(View.VISIBLE);
            wheatListWindow.getContentView().findViewById(R.id.apply_wheat_recycler_view).setVisibility(View.GONE);
        } else {
            wheatListWindow.getContentView().findViewById(R.id.layout_none_list).setVisibility(View.GONE);
            wheatListWindow.getContentView().findViewById(R.id.apply_wheat_recycler_view).setVisibility(View.VISIBLE);
        }

        wheatListAdapter.setData(list);
        wheatListAdapter.notifyDataSetChanged();
    }

    /**
     * True hides the muted overlay and false shows it. The adapter's mic flag is updated only when
     * both the overlay and the adapter exist.
     */
    @Override
    public void refreshWheatMic(boolean status) {
        LogUtils.logD("AnchorActivity", "refreshWheatMic enable = " + status);
        if (wheatMuteLayout != null) {
            if (status) {
                wheatMuteLayout.setVisibility(View.GONE);
            } else {
                wheatMuteLayout.setVisibility(View.VISIBLE);
            }
            if (wheatListAdapter != null) {
                wheatListAdapter.setWheatMic(status);
                wheatListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the co-host window and shrinks its first child to 0x0 with a layout request before
     * removing all children.
     */
    @Override
    public void removeSubWheatView() {
        if (isFinishing()) {
            return;
        }
        View watchSubLayout = findViewById(R.id.watch_sub_layout);
        watchSubLayout.setVisibility(View.GONE);
        CardView watchSubContainer = findViewById(R.id.watch_sub_container);
        if (watchSubContainer.getChildCount() > 0) {
            View childAt = watchSubContainer.getChildAt(0);
            if (childAt != null && childAt.getLayoutParams() != null) {
                childAt.getLayoutParams().width = 0;
                childAt.getLayoutParams().height = 0;
                childAt.requestLayout();
            }
        }
        watchSubContainer.removeAllViews();
    }

    /**
     * Ignores views that SessionUtils does not report as valid. Otherwise the view is drawn as the
     * bottom media layer and replaces whatever the main container held.
     */
    @Override
    public void showMainSurfaceView(final SurfaceView view) {
        LogUtils.logD("AnchorActivity", "showMainSurfaceView: " + view);
        if (SessionUtils.isSurfaceViewValid(view)) {
            view.setVisibility(View.VISIBLE);
            view.setZOrderMediaOverlay(false);
            if (mainContainer != null) {
                mainContainer.removeAllViews();
                mainContainer.addView(view);
                LogUtils.logD("AnchorActivity", "showMainSurfaceView addView: " + view);
            }
        }
    }

    /**
     * Shows the co-host window and points its close button at the kick-off dialog even when the
     * surface is invalid. A valid surface is marked as a media overlay so it draws above the main
     * video, replaces any earlier child, and the close button is brought in front of it.
     */
    @Override
    public void showSubWheatView(final SurfaceView view) {
        LogUtils.logE("live_stream", "AnchorActivity 显示连麦小窗");
        View watchSubLayout = findViewById(R.id.watch_sub_layout);
        watchSubLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_close_wheat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showKickOffDialog();
            }
        });
        CardView watchSubContainer = findViewById(R.id.watch_sub_container);
        if (SessionUtils.isSurfaceViewValid(view)) {
            view.setVisibility(View.VISIBLE);
            view.setZOrderMediaOverlay(true);
            if (watchSubContainer != null) {
                watchSubContainer.removeAllViews();
                watchSubContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                findViewById(R.id.btn_close_wheat).bringToFront();
            }
        }
    }

    /**
     * Shows one layer and hides the other.
     */
    @Override
    public void switchLayer(int type) {
        switch (type) {
            case LAYER_TYPE_CREATE:
                createLayer.setVisibility(View.VISIBLE);
                runningLayer.setVisibility(View.GONE);
                break;
            case LAYER_TYPE_RUN:
                createLayer.setVisibility(View.GONE);
                runningLayer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns this activity, for callers that need an Activity context.
     */
    @Override
    @NonNull
    public Activity getActivityContext() {
        return this;
    }
}
