/*
 * Runs the viewer screen of a live stream: it finds the layout's views, forwards taps to an
 * IWatchPresenter, and redraws itself when that presenter calls back through the IWatchView
 * methods. The presenter is built in handleIntent from the channel-info extra, and onNewIntent
 * destroys it and builds a new one, so every use of it is null-checked. The screen switches
 * between a plain watch layout (showWatchView) and a wheat layout, where a main SurfaceView and
 * the local preview are moved into their own containers (showWheatMainWindow, showWheatSubWindow).
 * The wheat popups and dialogs are created when first needed, guarded against being shown twice,
 * and dismissed on new intents and on destroy.
 */
package com.alibaba.android.livestream.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.android.ui.inputpanel.widget.InputPanelView;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.seer.LiveStreamActionUtil;
import com.alibaba.android.livestream.seer.LiveStreamPlayUtil;
import com.alibaba.android.livestream.ui.LiveStreamHelper;
import com.alibaba.android.livestream.ui.activity.iview.IWatchView;
import com.alibaba.android.livestream.ui.activity.panel.InputPanelUi;
import com.alibaba.android.livestream.ui.adapter.WheatListAdapter;
import com.alibaba.android.livestream.ui.bottom.ApplyWheatDialog;
import com.alibaba.android.livestream.ui.bottom.LiveMoreBottomDialog;
import com.alibaba.android.livestream.ui.bottom.PreConnectWheatDialog;
import com.alibaba.android.livestream.ui.presenters.WatchPresenterV3;
import com.alibaba.android.livestream.ui.presenters.base.IWatchPresenter;
import com.alibaba.android.livestream.ui.widget.CommonStatusComponentWidget;
import com.alibaba.android.livestream.ui.widget.LiveCommentWidget;
import com.alibaba.android.livestream.ui.widget.StatusWidget;
import com.alibaba.android.livestream.ui.widget.floatwindow.LiveFloatWindowManager;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.SessionUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.List;

public class WatchActivity extends DingtalkBaseActivity implements IWatchView {

    /**
     * One id, generated once when the class loads, is shared by every renderer that attachVideo
     * adds. All instances of this activity therefore give their video view the same id.
     */
    private static final int VIDEO_VIEW_ID = ViewUtils.generateViewId();

    private FrameLayout       groupPlayController;
    private FrameLayout       groupPlayLive;
    private StatusWidget      statusWidget;
    private View              watchSubLayout;
    private CardView          watchSubContainer;

    private IconFontTextView  closeWheatButton;
    private FrameLayout       watchMainContainer;
    private IconFontTextView  floatWindowMinButton;
    private TextView          titleView;
    private TextView          shareView;
    private IconFontTextView  stopLiveButton;

    private CommonStatusComponentWidget                     componentStatusWidget;
    private IconFontTextView                                reportButton;
    private ImageView                                       commentImage;
    private IconFontTextView                                switchCameraButton;
    private IconFontTextView                                beautifyButton;
    private LiveCommentWidget                               liveCommentWidget;
    private ImageView                                       liveMicImage;
    private FrameLayout                                     wheatMuteLayout;
    private IconFontTextView                                runningMoreButton;
    private LiveMoreBottomDialog                            liveMoreBottomDialog;
    private LinearLayout                                    anchorMicCloseLayout;
    private LinearLayout                                    connectLayout;
    private IconFontTextView                                applyConnectIcon;
    private TextView                                        applyConnectText;
    private TextView                                        openPanelText;
    private PopupWindow                                     wheatListWindow;
    private WheatListAdapter                                wheatListAdapter;
    private PreConnectWheatDialog                           preConnectWheatDialog;
    private ApplyWheatDialog                                applyWheatDialog;
    private AlertDialog                                     liveEndDialog;
    /**
     * Null until handleIntent succeeds, and set back to null for a moment in onNewIntent before a
     * new one is built. Every listener and lifecycle hook checks it before calling in.
     */
    private IWatchPresenter presenter;
    /**
     * Created with the activity but not usable until initView binds it to the input panel, the
     * full-screen view and the comment widget. setupClickListeners attaches its send listener.
     */
    private final InputPanelUi                              inputPanelUi = new InputPanelUi();
    /**
     * Read from the intent in handleIntent. The previous value is the default, so a new intent
     * without the flag keeps what the last intent set.
     */
    private boolean isNewRtc = false;

    /**
     * Must run after setContentView and before handleIntent. It caches every view the later
     * callbacks touch, wires the listeners, binds the input panel and sizes the comment list.
     * Nothing here needs the presenter.
     */
    private void initView() {
        groupPlayController = findViewById(R.id.group_play_controller);
        groupPlayLive = findViewById(R.id.group_play_live);
        watchSubLayout = findViewById(R.id.watch_sub_layout);
        closeWheatButton = findViewById(R.id.btn_close_wheat);
        watchSubContainer = findViewById(R.id.watch_sub_container);
        statusWidget = findViewById(R.id.player_status);
        watchMainContainer = findViewById(R.id.watch_main_container);

        floatWindowMinButton = findViewById(R.id.float_window_min);
        stopLiveButton = findViewById(R.id.watch_stop_live);

        titleView = findViewById(R.id.tv_title);
        shareView = findViewById(R.id.tv_isShare);

        componentStatusWidget = findViewById(R.id.watch_component_status);
        componentStatusWidget.setType(1);

        reportButton = findViewById(R.id.tv_report);
        connectLayout = findViewById(R.id.ll_connect);
        applyConnectIcon = findViewById(R.id.if_apply_connect);
        applyConnectText = findViewById(R.id.tv_apply_connect);
        liveCommentWidget = findViewById(R.id.widget_live_comment);
        commentImage = findViewById(R.id.iv_comment);
        switchCameraButton = findViewById(R.id.if_switch_camera);
        beautifyButton = findViewById(R.id.if_beautify_live);
        liveMicImage = findViewById(R.id.iv_live_mic);
        runningMoreButton = findViewById(R.id.if_running_more);
        wheatMuteLayout = findViewById(R.id.fl_wheat_mute);
        openPanelText = findViewById(R.id.tv_open_panel);
        anchorMicCloseLayout = findViewById(R.id.ll_live_anchor_mic_close);

        // The listeners are installed before any presenter exists. This is why each of them
        // null-checks presenter or goes through canInteract.
        setupClickListeners();

        InputPanelView inputPanelView = findViewById(R.id.ipv_panel);
        View fullView = findViewById(R.id.v_full);
        inputPanelUi.with(inputPanelView, fullView, liveCommentWidget);

        // Also called from onConfigurationChanged, so the width is recomputed whenever the screen
        // width can change.
        adjustCommentWidth();
    }

    /**
     * Installs every tap handler on the cached views. Each handler defers to the presenter or to a
     * dialog helper, and the handlers that touch the interactive layer first ask canInteract and
     * return quietly when it says no.
     */
    private void setupClickListeners() {
        // The status widget's action button restarts playback, and the status type it reports is
        // passed on to the presenter unchanged.
        statusWidget.setStatusActionListener(new StatusWidget.StatusActionListener() {
            @Override
            public void play(View view, StatusWidget.STATUS_TYPE type) {
                if (presenter != null) {
                    presenter.startPlay(type);
                }
            }
        });

        stopLiveButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter != null) {
                    presenter.attemptStopWatch();
                }
            }
        });

        // This handler and onBackPressed both end in presenter.back(). Unlike most handlers here
        // it uses a plain OnClickListener.
        floatWindowMinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.back();
                }
            }
        });

        openPanelText.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Opening the input panel is blocked while the presenter reports the layer as not
                // interactive. The action is recorded only once that check passes.
                if (!canInteract()) {
                    return;
                }
                LiveStreamActionUtil.enterEditComment();
                inputPanelUi.open();
            }
        });

        commentImage.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {

                if (!canInteract()) {
                    return;
                }

                if (presenter != null) {
                    presenter.switchOpenComment();
                }
            }
        });
        // Reporting is gated twice, first by canInteract and then by network availability. Without
        // a network it shows a toast and does not navigate. onReportClick in the more dialog
        // repeats the same sequence.
        reportButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!canInteract()) {
                    return;
                }
                // check Network
                if (!AndTools.isNetworkAvailable(
                    DingtalkBase.getInstance().getApplication())) {
                    AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                    return;
                }
                AccountInterface.getInterfaceImpl().nav2CustomerService(WatchActivity.this);
            }
        });
        closeWheatButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                showDisconnectWheatDialog();
            }
        });
        // The apply tap goes to the presenter before the watcher-wheat action is recorded. Neither
        // happens when no presenter exists.
        connectLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!canInteract()) {
                    return;
                }
                if (presenter != null) {
                    presenter.onClickApplyConnectWheat();
                    LiveStreamActionUtil.enterWatcherWheat();
                }
            }
        });
        switchCameraButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter != null) {
                    presenter.switchCamera();
                }
            }
        });
        beautifyButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter != null) {
                    presenter.switchBeautify();
                }
            }
        });
        liveMicImage.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter != null) {
                    presenter.switchWheatMic();
                }
            }
        });
        runningMoreButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                showMoreBottomDialog();
            }
        });
        // Sends from the input panel reach the presenter only while it is not already sending. A
        // message typed during a send is dropped, not queued.
        inputPanelUi.setOnSendMessageListener(new InputPanelUi.OnSendMessageListener() {
            @Override
            public void onSend(@NonNull String text) {
                if (presenter != null && !presenter.isSending()) {
                    presenter.sendMessage(text);
                }
            }
        });
    }

    /**
     * Builds the wheat list popup once, and showWheatListWindow calls it only while
     * wheatListWindow is null. It creates the RecyclerView, the adapter, the popup and the
     * cancel-apply handler. updateWheatListWindow relies on both wheatListWindow and
     * wheatListAdapter having been set here.
     */
    private void createWheatListWindow() {
        LogUtils.logD("WatchActivity", "createWheatListWindow");
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_apply_wheat_watch, null);
        RecyclerView recyclerView = view.findViewById(R.id.apply_wheat_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wheatListAdapter = new WheatListAdapter(this);
        wheatListAdapter.setAnchor(false);
        // Of the adapter's row actions, only cancelConnectWheat does anything in this screen: it
        // leaves the wheat through the presenter and then closes the popup.
        wheatListAdapter.setWheatActionListener(new WheatListAdapter.WheatActionListener() {
            @Override
            public void cancelConnectWheat(LiveEvenWheatStatusInfoModel wheatStatusInfo) {
                if (presenter != null) {
                    presenter.leaveWheat();
                }
                dismissApplyWheatListLayer();
            }

            @Override
            public void acceptApplyWheat(LiveEvenWheatStatusInfoModel wheatStatusInfo) {

            }

            @Override
            public void cancelInviteWheat(LiveEvenWheatStatusInfoModel wheatStatusInfo) {}

            @Override
            public void switchWheatMic(LiveEvenWheatStatusInfoModel wheatStatusInfo) { }
        });
        recyclerView.setAdapter(wheatListAdapter);

        // The fourth argument makes the popup focusable, so it takes key and touch focus while it
        // is shown. The transparent background drawable is set so that the popup's own layout
        // alone decides what is drawn.
        wheatListWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        wheatListWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The cancel-apply button lives inside the popup's content. updateWheatListWindow shows or
        // hides it on each refresh.
        view.findViewById(R.id.btn_cancel_apply_wheat).setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter != null) {
                    presenter.cancelApply();
                }
            }
        });
    }

    /**
     * Safe to call at any time: it does nothing when no end dialog was ever built or when that
     * dialog is already closed. onDestroy and onNewIntent both rely on this.
     */
    private void dismissNotifyLiveEndDialog() {
        LogUtils.logD("WatchActivity", "dismissNotifyLiveEndDialog");
        if (liveEndDialog != null && liveEndDialog.isShowing()) {
            liveEndDialog.dismiss();
        }
    }

    /**
     * The comment list's width is capped at 224dp and kept at least 113dp clear of the screen's
     * right edge. For example, on a 1080px screen at density 3, maxWidth = 1080 - 339 = 741 and
     * min(672, 741) gives 672px. On a 300dp-wide screen the result is instead 300 - 113 = 187dp.
     */
    private void adjustCommentWidth() {

        if(liveCommentWidget != null) {
            int w224dp = AndTools.dp2px(this, 224);
            int maxWidth = AndTools.getScreenWidth(this) - AndTools.dp2px(this, 113);
            LogUtils.logD("WatchActivity", "initView " +
                    "mLiveCommentWidget w224dp = "+ w224dp + " maxWidth = "+maxWidth);

            // When the screen is narrower than 113dp, maxWidth is zero or negative and the layout
            // width is left as the layout file set it.
            if(maxWidth > 0){
                ViewGroup.LayoutParams layoutParams = liveCommentWidget.getLayoutParams();
                layoutParams.width = Math.min(w224dp, maxWidth);
                liveCommentWidget.requestLayout();
            }
        }
    }

    /**
     * Requires the channel-info extra. Without it, or with a null intent, the activity finishes
     * and no presenter is created. The extra is copied into a new Bundle, so the presenter
     * receives only that one key.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.getSerializableExtra("intent_key_live_channel_info") != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_key_live_channel_info",
                intent.getSerializableExtra("intent_key_live_channel_info"));
            this.isNewRtc = intent.getBooleanExtra("intent_key_gray_new_rtc", this.isNewRtc);
            LogUtils.logD("WatchActivity", "handleIntent mIsNewRTC = " + this.isNewRtc);
            presenter = new WatchPresenterV3(this, bundle);
            initPresenterData();
        } else {
            LogUtils.logE("live_stream", "WatchActivity  intent or intent_key_live_channel_info is null");
            finish();
        }
    }

    private void initPresenterData() {
        if (presenter != null) {
            presenter.initData();
        }
    }

    /**
     * With no presenter, every gated action is allowed. Only a live presenter can block
     * interaction.
     */
    private boolean canInteract() {
        return presenter != null ? presenter.isLayerInteractive() : true;
    }

    /**
     * Needs wheatListWindow and wheatListAdapter to exist already: showWheatListWindow creates
     * them, and refreshWheatListWindow calls this only while the popup is showing. The title count
     * and the adapter both use the filtered list, so the number shown matches the rows.
     */
    private void updateWheatListWindow(List<LiveEvenWheatStatusInfoModel> wheatStatusInfoList) {
        List<LiveEvenWheatStatusInfoModel> datas = LiveStreamHelper.filterData(wheatStatusInfoList);

        TextView textView = wheatListWindow.getContentView().findViewById(R.id.tv_title);
        int count = datas.size();
        textView.setText(String.format(TransformUtil.getChar(R.string.st_livestream_evenwheat_audience_list), count));

        // the cancel button is hidden while the current user is connected (status 3)
        boolean cancelControl = true;
        // The loop goes through the whole list, so any matching row for the current user hides the
        // cancel button. With an empty list the button stays visible.
        for (LiveEvenWheatStatusInfoModel item : datas) {
            if (item.uid == UserEngine.getInstance().getCurrentUid() &&
                item.evenWheatStatus == 3) {
                cancelControl = false;
            }
        }
        wheatListWindow.getContentView().findViewById(R.id.btn_cancel_apply_wheat).setVisibility(cancelControl ? View.VISIBLE : View.GONE);

        // The popup is anchored to the bottom of the root layout only when it is not already
        // showing. Later refreshes update it in place.
        if (!wheatListWindow.isShowing()) {
            wheatListWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        }
        wheatListAdapter.setData(datas);
        wheatListAdapter.notifyDataSetChanged();
    }

    /**
     * The colour follows the enabled state: pure white when taps open the input panel, gray when
     * they are ignored.
     */
    private void updateOpenPanelState(boolean open) {
        if (open){
            this.openPanelText.setEnabled(true);
            this.openPanelText.setTextColor(ContextCompat.getColor(this, R.color.pure_white));
        } else { 
            this.openPanelText.setEnabled(false);
            this.openPanelText.setTextColor(ContextCompat.getColor(this, R.color.gray_white));
        }
    }

    /**
     * Does nothing when titleView was not found, which also skips the share badge.
     */
    private void updateTitle(String title, boolean isShareLive) {
        if (titleView != null) {
            // marquee
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setSingleLine(true);
            titleView.setSelected(true);
            titleView.setFocusable(true);
            titleView.setFocusableInTouchMode(true);
            titleView.setText(title);
            // INVISIBLE rather than GONE, so the title keeps the same layout whether or not the
            // badge shows.
            shareView.setVisibility(isShareLive ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Asks for confirmation before leaving the wheat. Cancel only closes the dialog, and the
     * confirm button calls presenter.leaveWheat. A new dialog is built on every tap of the
     * close-wheat button.
     */
    private void showDisconnectWheatDialog() {
        LogUtils.logD("WatchActivity", "showDisconnectWheatDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(this);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_evenwheat_whether_terminate));
        builder.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(TransformUtil.getChar(R.string.st_livestream_evenwheat_terminate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter != null) {
                    presenter.leaveWheat();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Builds a new bottom dialog on each call unless the previous one is still resumed, which is
     * the guard against a double tap opening two sheets.
     */
    private void showMoreBottomDialog() {
        if (liveMoreBottomDialog != null && liveMoreBottomDialog.isResumed()) {
            LogUtils.logW("WatchActivity", "showMoreBottomDialog but mLiveMoreBottomDialog is showing");
            return;
        }
        liveMoreBottomDialog = new LiveMoreBottomDialog();
        liveMoreBottomDialog.setAnchor(false);
        if (presenter != null) {
            // The comment toggle starts from the presenter's current state. With no presenter the
            // dialog's default is left as it is.
            liveMoreBottomDialog.setLiveCommentStatus(presenter.isOpenComment());
        }
        liveMoreBottomDialog.setOnLiveMoreBottomListener(new LiveMoreBottomDialog.OnLiveMoreBottomListener() {
            @Override
            public void onCommentClick() {
                if (!canInteract()) {
                    return;
                }
                if (presenter != null) {
                    presenter.switchOpenComment();
                }
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onReportClick() {
                if (!canInteract()) {
                    return;
                }
                if (!AndTools.isNetworkAvailable(
                    DingtalkBase.getInstance().getApplication())) {
                    AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                    return;
                }
                AccountInterface.getInterfaceImpl().nav2CustomerService(WatchActivity.this);
            }
        });
        // The tag is read from the new, not yet shown fragment instance.
        liveMoreBottomDialog.show(getSupportFragmentManager(), liveMoreBottomDialog.getTag());
    }

    /**
     * Gives the renderer the shared VIDEO_VIEW_ID and adds it full size to the live group. Earlier
     * children of groupPlayLive are not removed here.
     */
    @Override
    public void attachVideo(View mVideoRender) {
        LogUtils.logD("WatchActivity", "attachVideo");
        mVideoRender.setId(VIDEO_VIEW_ID);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupPlayLive.addView(mVideoRender, layoutParams);
    }

    @Override
    public void clearInputComment() {
        inputPanelUi.clearText();
    }

    /**
     * Closing the wheat list popup is harmless before it has ever been created.
     */
    @Override
    public void dismissApplyWheatListLayer() {
        if (wheatListWindow != null) {
            wheatListWindow.dismiss();
        }
    }

    /**
     * Returns early once the activity is finishing. It uses dismissAllowingStateLoss, so a call
     * after the state has been saved does not throw.
     */
    @Override
    public void dismissApplyWheatWindow() {
        if (isFinishing()) {return;}
        LogUtils.logD("WatchActivity", "dismissApplyWheatWindow");
        if (applyWheatDialog != null) {
            applyWheatDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissPreConnectWheatWindow() {
        if (isFinishing()) {return;}
        LogUtils.logD("WatchActivity", "dismissPreConnectWheatWindow");
        if (preConnectWheatDialog != null) {
            preConnectWheatDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Lets the presenter close the screen through the view interface. onDestroy then destroys the
     * presenter.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Returns the presenter's local preview, or null when there is no presenter.
     * showWheatSubWindow passes the result through SessionUtils.isSurfaceViewValid before using
     * it.
     */
    public SurfaceView getLocalView() {
        if (presenter != null) {
            return presenter.getLocalPreview();
        }
        LogUtils.logE("live_stream", "presenter finally return null ");
        return null;
    }

    /**
     * Back first closes the input panel if it is handling the press. Only when it is not does the
     * press reach presenter.back(), and with no presenter it is swallowed.
     */
    @Override
    public void onBackPressed() {
        if (inputPanelUi.onBackPressed()) {
            return;
        }
        if (presenter != null) {
            presenter.back();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logD("WatchActivity", "onConfigurationChanged");
        adjustCommentWidth();
    }

    /**
     * The window flags are added before super.onCreate so they are in place before the content is
     * set.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        LogUtils.logE("live_stream", "WatchActivity  onCreate," + hashCode());
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(bundle);
        // An instance recreated from saved state finishes at once instead of rebuilding. The
        // screen only runs when started from an intent with channel info.
        if (null != bundle) {
            LogUtils.logE("live_stream", "WatchActivity onCreate savedInstanceState  ");
            finish();
            return;
        }
        setContentView(R.layout.activity_watch_live_streaming);
        initView();
        handleIntent(getIntent());
    }

    /**
     * Cleanup runs after super.onDestroy: the status widget, then the presenter, then the wheat
     * popup and the end dialog, so no window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logE("live_stream", "WatchActivity   onDestroy, " + hashCode());
        if (statusWidget != null) {
            statusWidget.onDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (wheatListWindow != null) {
            wheatListWindow.dismiss();
        }
        dismissNotifyLiveEndDialog();
    }

    /**
     * Switching streams in place: the old presenter is destroyed and cleared, and every wheat
     * popup, dialog and the end dialog is closed. Only then is a new presenter built from the new
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logE("live_stream", "WatchActivity onNewIntent");
        if (presenter!=null) {
            presenter.destroy();
            presenter = null;
        }

        dismissApplyWheatListLayer();
        dismissApplyWheatWindow();
        dismissPreConnectWheatWindow();
        dismissNotifyLiveEndDialog();
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logE("live_stream", "WatchActivity   onPause, " + hashCode());
    }

    /**
     * When the app returns from the background, playback enters the foreground state only while
     * the float window is disabled. With the float window enabled, foreground and background state
     * are left alone in both directions.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!LiveFloatWindowManager.getInstance().isFloatWindowEnable()) {
            LiveStreamPlayUtil.enterForeground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logE("live_stream", "WatchActivity   onResume, " + hashCode());
    }

    /**
     * Saves the comment widget's state through the presenter so it can be restored later through
     * recoveryComment. Playback is moved to the background only when a presenter exists and the
     * float window is disabled.
     */
    @Override
    protected void onStop() {
        super.onStop();

        LogUtils.logE("live_stream", "WatchActivity   onStop, " + hashCode());

        if (presenter != null) {
            presenter.saveLiveCommentStatus(liveCommentWidget.getLiveCommentStatus());
            if (!LiveFloatWindowManager.getInstance().isFloatWindowEnable()) {
                LiveStreamPlayUtil.enterBackground();
            }
        }
    }

    /**
     * Replaces the comment list with the restored entries and status. refreshComment, by contrast,
     * appends newly pushed entries.
     */
    @Override
    public void recoveryComment(List<LiveCommentContentModel> liveCommentContentModelList, LiveCommentStatus liveCommentStatus) {
        liveCommentWidget.updateRecovery(liveCommentContentModelList, liveCommentStatus);
    }

    @Override
    public void refreshAnchorMic(boolean isOpen) {
        if (isFinishing()){return;}
        if (anchorMicCloseLayout != null){
            if (isOpen) {
                LogUtils.logD("WatchActivity", "refreshAnchorMic open");
                anchorMicCloseLayout.setVisibility(View.GONE);
            } else {
                LogUtils.logD("WatchActivity", "refreshAnchorMic close");
                anchorMicCloseLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Status 3 is the same value updateWheatListWindow treats as connected. Any other value shows
     * the apply text.
     */
    @Override
    public void refreshBottomConnectView(int status) {
        if (3 == status){
            applyConnectText.setText(TransformUtil.getChar(R.string.st_livestream_evenwheating_2));
        } else {
            applyConnectText.setText(TransformUtil.getChar(R.string.st_livestream_evenwheat_apply));
        }
    }

    @Override
    public void refreshComment(List<LiveCommentContentModel> liveCommentContentModelList) {
        liveCommentWidget.updatePushMore(liveCommentContentModelList);
    }

    @Override
    public void refreshCreateBeautify(boolean isOpen) {
        if (this.isFinishing()){return;}

        if (isOpen){
            LogUtils.logD("WatchActivity", "refreshCreateBeautify open");
            beautifyButton.setTextColor(ContextCompat.getColor(this, R.color.live_red_beauty));
        }else {
            LogUtils.logD("WatchActivity", "refreshCreateBeautify close");
            beautifyButton.setTextColor(ContextCompat.getColor(this, R.color.pure_white));
        }
    }

    /**
     * Ignored while finishing or for null data. Otherwise it sets the title, the share badge, the
     * anchor and the live status from one channel-info object.
     */
    @Override
    public void refreshLiveInfo(LiveChannelInfoObject liveData) {
        if (this.isFinishing()){
            LogUtils.logW("WatchActivity", "refreshLiveInfo but isFinishing");
            return;
        }
        if (liveData == null) {
            LogUtils.logW("WatchActivity", "refreshLiveInfo but liveData is null");
            return;
        }

        LogUtils.logD("WatchActivity", "showPreConnectWheatWindow");

        updateTitle(liveData.title, liveData.isShareLive);
        componentStatusWidget.setAnchorInfo(liveData.creator);
        componentStatusWidget.setLiveStatus(liveData.status);
    }

    @Override
    public void refreshLiveStatus(int newStatus) {
        if (isFinishing()) {return;}
        LogUtils.logD("WatchActivity", "refreshLiveStatus status = " + newStatus);
        componentStatusWidget.setLiveStatus(newStatus);
    }

    /**
     * Also checks componentStatusWidget for null, so a call that arrives before initView has found
     * it is ignored.
     */
    @Override
    public void refreshNetWorkStatus(int level) {
        if (isFinishing() || componentStatusWidget == null) {return;}
        LogUtils.logD("WatchActivity", "refreshNetWorkStatus WorkStatus " + level);
        componentStatusWidget.setNetWorkStatus(level);
    }

    /**
     * Keeps three things in step: whether the input opener is enabled, whether the comment list is
     * visible, and the comment icon.
     */
    @Override
    public void refreshOpenComment(boolean isOpen) {
        updateOpenPanelState(isOpen);
        LiveStreamActionUtil.enterDisplayComment(isOpen);
        if (!isOpen) {
            LogUtils.logD("WatchActivity", "refreshOpenComment close");
            liveCommentWidget.setVisibility(View.GONE);
            commentImage.setImageResource(R.drawable.live_icon_comment_close);
            updateOpenPanelState(false);
        } else {
            LogUtils.logD("WatchActivity", "refreshOpenComment open");
            updateOpenPanelState(true);
            liveCommentWidget.setVisibility(View.VISIBLE);
            commentImage.setImageResource(R.drawable.live_icon_comment_open);
        }
    }

    @Override
    public void refreshRecentlyMembers(List<Long> recentlyMemberList, int counts) {
        if (this.isFinishing()) {return;}
        LogUtils.logD("WatchActivity", "refreshRecentlyMembers counts = " + counts);
        if (componentStatusWidget != null) {
            componentStatusWidget.refreshWatcherMembers(counts);
        }
    }

    @Override
    public void refreshStatusView(StatusWidget.STATUS_TYPE type) {
        if (isFinishing()) {return;}
        LogUtils.logD("WatchActivity", "refreshStatusView status = " + type);
        statusWidget.showStatus(type);
    }

    /**
     * Refreshes the wheat list only while it is already showing. It never opens the popup;
     * showWheatListWindow does that.
     */
    @Override
    public void refreshWheatListWindow(List<LiveEvenWheatStatusInfoModel> wheatStatusInfoList) {
        if (isFinishing()){return;}

        if (wheatListWindow != null && wheatListWindow.isShowing()) {
            updateWheatListWindow(wheatStatusInfoList);
        }
    }

    /**
     * The mic icon and the mute overlay change together: the overlay is shown only while the mic
     * is closed.
     */
    @Override
    public void refreshWheatMic(boolean isOpen) {
        if (this.isFinishing()){return;}

        if (liveMicImage != null && wheatMuteLayout != null) {
            if (isOpen) {
                LogUtils.logD("WatchActivity", "refreshWheatMic open");
                liveMicImage.setImageResource(R.drawable.live_icon_mic_open);
                wheatMuteLayout.setVisibility(View.GONE);
            } else {
                LogUtils.logD("WatchActivity", "refreshWheatMic close");
                liveMicImage.setImageResource(R.drawable.live_icon_mic_close);
                wheatMuteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Skipped while finishing or while an earlier apply dialog is still resumed. Otherwise a new
     * dialog is shown, and its apply button calls presenter.applyConnectWheat.
     */
    @Override
    public void showApplyWheatWindow() {
        if (this.isFinishing()){
            return;
        }
        if (applyWheatDialog != null && applyWheatDialog.isResumed()) {
            return;
        }
        LogUtils.logD("WatchActivity", "showApplyWheatWindow");
        applyWheatDialog = new ApplyWheatDialog();
        applyWheatDialog.show(getSupportFragmentManager(), applyWheatDialog.getTag());
        applyWheatDialog.setApplyWheatListener(new ApplyWheatDialog.ApplyWheatListener() {
            @Override
            public void applyConnectWheat() {
                if (presenter != null) {
                    presenter.applyConnectWheat();
                }
            }
        });
    }

    /**
     * Shows at most one end-of-live dialog at a time. The only button reports the end to the
     * presenter, and the dialog is stored so that dismissNotifyLiveEndDialog can close it.
     */
    @Override
    public void showNotifyLiveEndDialog() {
        if (liveEndDialog != null && liveEndDialog.isShowing()) {
            LogUtils.logW("WatchActivity", "showNotifyLiveEndDialog but Dialog is showing!");
            return;
        }

        LogUtils.logD("WatchActivity", "showNotifyLiveEndDialog");
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(this);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_end_watch_live));
        builder.setNegativeButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter != null) {
                    presenter.notifyLiveEnd();
                }
            }
        });
        liveEndDialog = builder.show(false);
    }

    /**
     * The same guard pattern as showApplyWheatWindow. The dialog's two choices map to
     * presenter.joinWheat and presenter.rejectToWheat.
     */
    @Override
    public void showPreConnectWheatWindow() {
        if (this.isFinishing()){
            LogUtils.logW("WatchActivity", "showPreConnectWheatWindow but isFinishing");
            return;
        }
        LogUtils.logD("WatchActivity", "showPreConnectWheatWindow");
        if (preConnectWheatDialog != null && preConnectWheatDialog.isResumed()) {
            return;
        }

        preConnectWheatDialog = new PreConnectWheatDialog();
        preConnectWheatDialog.setPreConnectWheatListener(new PreConnectWheatDialog.PreConnectWheatListener() {
            @Override
            public void joinWheat() {
                if (presenter != null) {
                    presenter.joinWheat();
                }
            }

            @Override
            public void rejectToWheat() {
                if (presenter != null) {
                    presenter.rejectToWheat();
                }
            }
        });
        preConnectWheatDialog.show(getSupportFragmentManager(), preConnectWheatDialog.getTag());
    }

    /**
     * Switches back to the plain watch layout. The wheat controls are hidden, comment and report
     * are shown, and the main and sub containers are hidden and emptied.
     */
    @Override
    public void showWatchView() {
        LogUtils.logD("live_stream", "showWatchView");

        groupPlayController.setVisibility(View.VISIBLE);
        watchMainContainer.setVisibility(View.GONE);
        watchSubLayout.setVisibility(View.GONE);
        if (componentStatusWidget != null) {
            componentStatusWidget.setWatchWheat(false);
        }
        beautifyButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        liveMicImage.setVisibility(View.GONE);
        runningMoreButton.setVisibility(View.GONE);
        commentImage.setVisibility(View.VISIBLE);
        reportButton.setVisibility(View.VISIBLE);
        // The child's size is set to zero before it is removed, so the renderer is released at 0x0
        // rather than full size.
        if (watchMainContainer.getChildCount() > 0) {
            View view = watchMainContainer.getChildAt(0);
            if (view != null && view.getLayoutParams() != null) {
                view.getLayoutParams().width = 0;
                view.getLayoutParams().height = 0;
                view.requestLayout();
                watchMainContainer.removeAllViews();
            }
        }
        // Only a SurfaceView child is taken down. Its media-overlay ordering is cleared, it is
        // shrunk and hidden, and then the container is emptied.
        if (watchSubContainer.getChildCount() > 0) {
            View view = watchSubContainer.getChildAt(0);
            if (view != null && view.getLayoutParams() != null && view instanceof SurfaceView) {
                ((SurfaceView) view).setZOrderMediaOverlay(false);
                view.getLayoutParams().width = 0;
                view.getLayoutParams().height = 0;
                view.setLayoutParams(view.getLayoutParams());
                view.setVisibility(View.GONE);
                watchSubContainer.removeAllViews();
            }
        }
    }

    /**
     * Creates the popup on first use and then fills and shows it through updateWheatListWindow.
     */
    @Override
    public void showWheatListWindow(List<LiveEvenWheatStatusInfoModel> wheatStatusInfoList) {
        if (isFinishing()) {return;}

        LogUtils.logD("WatchActivity", "showWheatListWindow");
        if (wheatListWindow == null) {
            createWheatListWindow();
        }
        updateWheatListWindow(wheatStatusInfoList);
    }

    /**
     * Switches to the wheat layout; the controls shown are the opposite of those in showWatchView.
     * An invalid renderer leaves the main container untouched, and it keeps whatever it already
     * held.
     */
    @Override
    public void showWheatMainWindow(SurfaceView videoRender) {
        LogUtils.logD("live_stream", "showWheatMainWindow");
        groupPlayController.setVisibility(View.GONE);
        beautifyButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        liveMicImage.setVisibility(View.VISIBLE);
        runningMoreButton.setVisibility(View.VISIBLE);
        commentImage.setVisibility(View.GONE);
        reportButton.setVisibility(View.GONE);
        // The renderer is moved into an emptied main container at full size with media-overlay
        // ordering off, so it draws beneath the local preview.
        if (SessionUtils.isSurfaceViewValid(videoRender)) {
            videoRender.setVisibility(View.VISIBLE);
            videoRender.setZOrderMediaOverlay(false);
            if (watchMainContainer != null) {
                watchMainContainer.setVisibility(View.VISIBLE);
                watchMainContainer.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                watchMainContainer.addView(videoRender, layoutParams);
            }
        }
    }

    /**
     * Shows the sub layout and marks the status widget as being in a wheat. It then places the
     * presenter's local preview into the sub container.
     */
    @Override
    public void showWheatSubWindow() {
        LogUtils.logD("WatchActivity", "showWheatSubWindow");
        watchSubLayout.setVisibility(View.VISIBLE);
        if (componentStatusWidget != null) {
            componentStatusWidget.setWatchWheat(true);
        }
        SurfaceView videoRender = getLocalView();
        if (SessionUtils.isSurfaceViewValid(videoRender)) {
            videoRender.setVisibility(View.VISIBLE);
            // Media-overlay ordering puts this SurfaceView above the main renderer's surface, so
            // the small preview stays visible over the full-screen video.
            videoRender.setZOrderMediaOverlay(true);
            if (watchSubContainer != null) {
                watchSubContainer.setVisibility(View.VISIBLE);
                watchSubContainer.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                watchSubContainer.addView(videoRender, layoutParams);

            }
        }
    }

    /**
     * Gives the presenter this activity as the context for dialogs and navigation.
     */
    @NonNull
    @Override
    public Activity getActivityContext() {
        return this;
    }
}
