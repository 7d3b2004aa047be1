/*
 * Builds and runs a video-conference comment overlay: a comment list, an input panel with text,
 * emotion and quick-reply boards, and spacer views along the bottom. The presenter gets this view
 * through initComment and calls back setAdapter, notifyAdapter, notifyAndScroll and
 * showCommentError, while typed or quick-reply text goes out through presenter.sendComment.
 * createCommentView must run first, because it finds every view the other methods use. A callback
 * must be set with setCommentCallBack before touches or refreshes arrive, since both call it.
 * Scroll state and a one-second main-thread timer decide when new comments may move the list to
 * its newest item.
 */
package com.alibaba.android.teleconf.presenters.manger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.android.ui.inputpanel.InputPanel;
import cn.alrebex.android.ui.inputpanel.core.IPanelController;
import cn.alrebex.android.ui.inputpanel.core.PanelID;
import cn.alrebex.android.ui.inputpanel.core.ShowStatus;
import cn.alrebex.android.ui.inputpanel.core.SoftInputManager;
import cn.alrebex.android.ui.inputpanel.plugins.edittext.EditTextPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.EmotionPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.extandapp.ExpandAppPlugin;
import cn.alrebex.android.ui.inputpanel.widget.InputPanelView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.VideoConfCommentAdapter;
import com.alibaba.android.teleconf.data.ConfCommentContentModel;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TimerTool;
import com.alibaba.android.teleconf.widget.CommentRecyclerView;
import com.alibaba.android.teleconf.widget.FastTextContainer;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONObject;

public class VideoConfCommentComponent implements VideoConfComment.CommentView {
    private static final String LOG_TAG = "VideoConfCommentComponent";

    private CommentRecyclerView commentRecyclerView;
    private View bottomRootView;
    private View bottomCallControlSpace;
    private View bottomCustomMemberSpace;
    private View bottomFullScreenOffset;

    private final Activity activity;
    private VideoConfCommentAdapter adapter;

    @NonNull
    private final VideoConfCommentPresenter presenter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Time of the latest scroll-state change, whether the list went idle or moved; the timer
     * measures the three-second quiet period from this value.
     */
    private long lastScrollTime;
    /**
     * Lower bound of the window of refreshes to replay. It is set when scrolling stops and moved
     * just past each replayed refresh.
     */
    private long scrollStartTime;
    /**
     * Set by notifyAndScroll on each refresh, including refreshes that arrive while the user is
     * scrolling and so do not scroll the list.
     */
    private long lastNotifyTime;
    private CommentCallBack commentCallBack;
    /**
     * The repeating one-second timer. It is created on the first idle scroll state and then
     * reused, so at most one runs per component.
     */
    private ScheduledFuture refreshTask;
    /**
     * One id made per component. showInputBoard shows the keyboard and boards under this id, and
     * the panel starts hidden under it.
     */
    private final String panelId = PanelID.createId();
    private boolean isUserScrolling = false;


    // View Start----

    private InputPanelView inputPanelView;

    // View End----

    // Model Start----

    private IPanelController inputPanel;

    /**
     * 文字输入面板
     */
    private EditTextPlugin editTextPlugin;

    /**
     * 表情输入面板
     */
    private EmotionPlugin emotionPlugin;

    /**
     * 扩展面板
     */
    private ExpandAppPlugin expandAppPlugin;

    /**
     * 快捷输入面板
     */
    private FastTextContainer fastTextContainer;

    // Model End----

    public VideoConfCommentComponent(Activity activity) {
        this.activity = activity;
        this.presenter = new VideoConfCommentPresenter(activity);
    }

    /**
     * Runs on the main thread once a second, posted by the timer. Example: the list goes idle at
     * 10000 ms, so scrollStartTime is 10000. A refresh at 11000 sets lastNotifyTime to 11000 but
     * does not scroll. At the tick at 13001, 3001 ms have passed, so scrolling ends and 11000 lies
     * in [10000, 13001]. The refresh is replayed with a scroll to the end.
     */
    private void onScrollTimerTick() {
        long now = System.currentTimeMillis();
        if (now - lastScrollTime > 3000) {
            isUserScrolling = false;
            // Only refreshes that fall between the last idle or replay and now are replayed. With
            // no new comments since then, the list position is left alone.
            if (lastNotifyTime >= scrollStartTime && lastNotifyTime <= now) {
                notifyAndScroll();
                // notifyAndScroll has just set lastNotifyTime to the replay time. Moving the start
                // one millisecond past it keeps the next tick from replaying the replay.
                scrollStartTime = lastNotifyTime + 1;
            }
        } else {
            isUserScrolling = true;
        }
    }


    /**
     * bottomRootView must already be found before this runs, because it is passed as the activity
     * view. initCommentViews keeps that order.
     */
    private void initInputPanel(View view) {
        InputPanelPlugins.init();

        editTextPlugin = InputPanelPlugins.newEditTextPlugin();
        emotionPlugin = InputPanelPlugins.newEmotionPlugin();
        expandAppPlugin = InputPanelPlugins.newExpandAppPlugin();

        inputPanelView = view.findViewById(R.id.ipv_view);

        inputPanel = InputPanel.with((LifecycleOwner) activity)
                .addEditPlugin(editTextPlugin)
                .addPlugin(emotionPlugin)
                .addPlugin(expandAppPlugin)
                .setKeyboardMinHeight(300)
                .setKeyboardHeightSaver(InputPanelPlugins.keyboardHeightSaver())
                .setActivityView(bottomRootView)
                .setHoldBottom(false)
                .into(inputPanelView);

        // The panel starts hidden, and its show status stays disabled until showInputBoard turns
        // it on.
        inputPanel.hideById(panelId);
        inputPanel.getSoftInputManager().getShowStatus().setEnable(false);
        // Show and hide events for other ids are ignored. Only events for the soft input manager's
        // own id open or close the board, so its spacer views stay in step.
        inputPanel.getSoftInputManager().addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            @Override
            public void onShowById(@NonNull String id) {
                if (inputPanel.getSoftInputManager().getId().equals(id)) {
                    showInputBoard();
                }
            }

            @Override
            public void onHideById(@NonNull String id) {
                if (inputPanel.getSoftInputManager().getId().equals(id)) {
                    hideInputBoard();
                }
            }
        });

        inputPanel.getSoftInputManager().setKeyboardActionIntercept(new SoftInputManager.KeyboardActionIntercept() {
            @Override
            public boolean onShowKeyboard() {
                return false;
            }

            @Override
            public boolean onHideKeyboard() {
                return false;
            }

            // When the panel would hide on pause, it is closed through hideInputBoard. That also
            // restores the bottom spacers, which a plain hide would leave collapsed.
            @Override
            public boolean onPauseHide() {
                hideInputBoard();
                return true;
            }
        });
        setupEditTextPlugin();
        setupEmotionPlugin();
        setupFastTextBoard();

    }

    private void setupEditTextPlugin() {
        editTextPlugin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        editTextPlugin.setTextMaxRule(new EditTextPlugin.TextMaxRule() {
            @Override
            public boolean isMax(@NonNull CharSequence text) {
                // Typed text passes while it has at most 100 characters. For example, a 101st
                // character is refused with a toast.
                boolean isMax = text.length() > 100;
                if (isMax) {
                    AndTools.showToast(R.string.st_msg_conference_comment_too_long);
                }
                return isMax;
            }
        });
        editTextPlugin.setOnSendMessageListener(new EditTextPlugin.OnSendMessageListener() {
            @Override
            public void onSend(@NonNull CharSequence contents) {
                // Surrounding whitespace is trimmed, so a message of only spaces becomes empty and
                // sendCommentText drops it.
                sendCommentText(contents.toString().trim());
            }
        });
    }


    private void setupEmotionPlugin() {
        emotionPlugin.setOnActionIntercept(new EmotionPlugin.OnActionIntercept() {
            @Override
            public boolean onSwitchEmotion() {
                return false;
            }

            @Override
            public boolean onSwitchKeyboard() {
                return false;
            }

            @Override
            public boolean oDelete() {
                return false;
            }

            @Override
            public boolean onInsert(CharSequence text) {
                // Unlike the typed-text rule, this one counts the emotion text as well and also
                // refuses at exactly 100. For example, 95 characters plus a 5-character emotion
                // gives 100, so the insert is refused.
                boolean isMax = (editTextPlugin.getTextContent().length() + text.length()) >= 100;
                if (isMax) {
                    AndTools.showToast(R.string.st_msg_conference_comment_too_long);
                }
                return isMax;
            }
        });
    }

    private void setupFastTextBoard() {
        // 配合输入面板使用，快捷回复
        fastTextContainer = new FastTextContainer(activity);
        ExpandAppPlugin extand = expandAppPlugin;
        // The quick-reply list is shown as a board inside the expand-app panel, not as a separate
        // view.
        extand.addBoardView(fastTextContainer.getFastTextListView());
        fastTextContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<String> dataList = fastTextContainer.getFastTextListData();
                // With no data list the text is null, so sendCommentText returns at once, but the
                // board is still hidden below.
                String text = dataList != null ? dataList.get(position) : null;
                sendCommentText(text);
                hideInputBoard();
            }
        });
    }


    /**
     * Unified comment view initialization
     *
     * @param view
     */
    private void initCommentViews(View view) {
        bottomRootView = view.findViewById(R.id.rl_bottom);
        initInputPanel(view);
        bottomCallControlSpace = view.findViewById(R.id.bottom_call_control_space);
        bottomCustomMemberSpace = view.findViewById(R.id.bottom_custom_member_space);
        // The remote flag defaults to true. For example, a 1440 px wide screen at density 3 gives
        // 360 px against 300 px for 100 dp, so the spacer height becomes 360. A 1080 px screen
        // gives 270 px, which is below 300, so the layout height is kept.
        if (AguaEntry.getInstance().getDictValue("st_conference_module", "fix_custom_member_space", Boolean.TRUE).booleanValue()) {
            int customMemberSpaceWidth = AndTools.getScreenWidth(bottomCustomMemberSpace.getContext()) / 4;
            int space100 = AndTools.dp2px(bottomCustomMemberSpace.getContext(), 100.0F);
            LogUtil.logD(LOG_TAG, "initView: mBottomCustomMemberSpace " + customMemberSpaceWidth + " dp100 = " + space100);
            if (customMemberSpaceWidth > space100) {
                android.view.ViewGroup.LayoutParams layoutParams = bottomCustomMemberSpace.getLayoutParams();
                layoutParams.height = customMemberSpaceWidth;
                bottomCustomMemberSpace.requestLayout();
            }
        }
        bottomFullScreenOffset = view.findViewById(R.id.bottom_full_screen_offset);
        commentRecyclerView = view.findViewById(R.id.rl_comment_list);
        commentRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Touch-down and touch-up coordinates are shared across events so that a tap can be
            // told apart from a drag. Only the vertical distance is checked.
            public float startX, endX, startY, endY;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = e.getX();
                    startY = e.getY();
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    endX = e.getX();
                    endY = e.getY();
                    // Less than 6 px of vertical travel between down and up counts as a tap on the
                    // list, and is reported as a full-screen click.
                    if (Math.abs(endY - startY) < 6) {
                        commentCallBack.fullScreenClick();
                    }
                }

                // Returning false never takes over the gesture, so the list still scrolls and its
                // items still get touches.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager = commentRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.setAutoMeasureEnabled(true);
                }
                // Only a stop matters here. Any other state marks the user as scrolling, which
                // holds back automatic scrolling in notifyAndScroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof LinearLayoutManager) { // scroll stopped
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    LogUtil.logE("comment_list", "onScrollSateChanged firstVisiblePosition:" + firstVisibleItemPosition);
                    // The first fully visible item is at index 0, so the list is at its top. Older
                    // comments are requested, using the createAt of the presenter's top comment as
                    // the cursor.
                    if (firstVisibleItemPosition == 0) {
                        // move to top
                        ConfCommentContentModel topModel = presenter.getCommentTopWithoutTip();
                        if (topModel != null) {
                            LogUtil.logE("comment_list", "onScrollSateChanged loadMore:" + topModel.createAt);
                            presenter.getData(String.valueOf(topModel.createAt));
                        }
                    }
                    // Both times restart at the stop, so the timer waits three quiet seconds and
                    // then replays only refreshes from this moment on.
                    lastScrollTime = System.currentTimeMillis();
                    scrollStartTime = System.currentTimeMillis();
                    if (refreshTask == null) {
                        refreshTask = TimerTool.getInstance().scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                // The timer thread posts each tick to the main looper, so
                                // onScrollTimerTick reads and writes the scroll fields on the same
                                // thread as the listeners and notifyAndScroll.
                                MainLooperHandler.instance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onScrollTimerTick();
                                    }
                                });
                            }
                        }, 0, 1000);
                    }
                } else {
                    lastScrollTime = System.currentTimeMillis();
                    isUserScrolling = true;
                }
            }
        });
        // This needs commentRecyclerView, so it must run after the list view is found.
        doTopGradualEffect();

        // Handing this view to the presenter comes last, after every view it may call back into is
        // ready.
        presenter.initComment(this);
    }

    /**
     * Comments are allowed unless the remote object has enable set to false. In that case an alert
     * shows the configured tips, or the default string when tips is empty. A missing object or a
     * parse exception both fall through to true.
     */
    private boolean isCommentEnabled() {
        JSONObject json = AguaEntry.getInstance().getValue("conference_danmaku", JSONObject.class);
        if (json != null) {
            try {
                boolean enabled = json.optBoolean("enable", true);
                LogUtil.logE("VideoConfCommentComponent", "get agua conference danmku enable:" + enabled);
                if (!enabled) {
                    String tips = json.optString("tips");
                    AndTools.showAlert(activity,
                            TextUtils.isEmpty(tips) ? activity.getResources().getString(R.string.st_video_cof_comment_enable_tips) : tips);
                    return false;
                }
            } catch (Exception e) {
                LogUtil.logE("VideoConfCommentComponent", "auga conference danmku parse exception : " + e);
            }
        }
        return true;
    }

    /**
     * Null or empty text is dropped. Without a network connection only a toast is shown and the
     * typed text is kept. The edit box is cleared only after the comment is handed to the
     * presenter.
     */
    private void sendCommentText(String comment) {

        if (TextUtils.isEmpty(comment)) {
            return;
        }
        if (!AndTools.isNetworkConnected(activity)) {
            AndTools.showToast(R.string.dt_conference_no_network_connected);
            return;
        }
        presenter.sendComment(comment);

        editTextPlugin.clearMessage();
    }

    public int inputPanelHeightStatusChange(int offset) {
        return offset;
    }

    /**
     * 显示输入面板 立即显示键盘 showInputBoard
     */
    private void showInputBoard() {
        // The keyboard is asked for at once. Then, 50 ms later, the panel and board are shown
        // under panelId and the edit text gets focus. The delay is skipped if the panel was
        // destroyed meanwhile.
        if (!inputPanel.isShow()) {
            // 配置软件盘行为
            inputPanel.getSoftInputManager().getShowStatus().setEnable(true);
            inputPanel.getSoftInputManager().setSoftInputModeAdjustPan();
            // 显示面板
            inputPanel.showKeyboard(panelId);
            inputPanelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputPanel != null && !inputPanel.isDestroyed()) {
                        inputPanel.showById(panelId);
                        inputPanel.getBoardContainer().showById(panelId);
                        editTextPlugin.getEditText().requestFocus();
                        editTextPlugin.getEditText().setCursorVisible(true);
                        // Both bottom spacers collapse while typing, which also hides the
                        // full-screen offset.
                        showCommentBottomSpaceStatus(false, false);
                    }
                }
            }, 50);
        }
    }

    /**
     * 隐藏输入面板 立即隐藏键盘 hideInputBoard
     */
    public void hideInputBoard() {
        // This mirrors showInputBoard but hides under the empty id. After 50 ms both spacers come
        // back. Because call control is then visible, the full-screen offset stays gone.
        if (inputPanel.isShow()) {
            // 配置软件盘恢复原先属性
            inputPanel.getSoftInputManager().getShowStatus().setEnable(true);
            inputPanel.getSoftInputManager().setSoftInputModeAdjustPan();
            inputPanel.hideKeyboard("");
            inputPanelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (inputPanel != null && !inputPanel.isDestroyed()) {
                        inputPanel.hideById("");
                        inputPanel.getBoardContainer().hideById("");
                        showCommentBottomSpaceStatus(true, true);
                    }
                }
            }, 50);
        }
    }

    /**
     * 创建评论区域
     *
     * @return
     */
    public View createCommentView() {
        // Inflated with no parent. The caller must attach the returned view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.video_comment_control_layout, null);
        initCommentViews(view);
        return view;
    }

    /**
     * 设置顶部渐变淡出效果
     */
    public void doTopGradualEffect() {
        if (commentRecyclerView == null) {
            return;
        }
        // The list content is drawn into an offscreen layer opened in onDraw. onDrawOver masks the
        // top of that layer and closes it, so the two callbacks must stay paired on each frame.
        commentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int saveCount;
            private final Paint paint = new Paint();
            private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            // Vertical gradient from fully transparent at y 0 to opaque at y 100. With CLAMP,
            // everything below 100 px stays opaque.
            private final LinearGradient gradient = new LinearGradient(0, 0, 0, 100, new int[]{0, 0xFF000000}, null, Shader.TileMode.CLAMP);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                saveCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);

                int realHeight = commentRecyclerView.getMeasuredHeight();

                paint.setXfermode(xfermode);
                // The fade applies only once the list has grown to its height limit. Until then
                // the paint has no shader, and its opaque default colour leaves the content
                // unchanged.
                if (realHeight >= commentRecyclerView.getMaxHeightLimit()) {
                    paint.setShader(gradient);
                }
                // DST_IN keeps the layer's pixels scaled by the paint's alpha. The top 100 px fade
                // out, and the rest of the 200 px band is kept whole.
                c.drawRect(0, 0, parent.getRight(), 200, paint);

                paint.setXfermode(null);

                c.restoreToCount(saveCount);
            }
        });
    }


    /**
     * 拉取评论区的内容
     */
    public void getCommentListData(String conferenceId) {
        LogUtil.logE(LOG_TAG, "onConfStarted setConferenceId:" + conferenceId);
        // An empty id keeps the conference id already set. A fetch happens whenever the presenter
        // holds some id, passing null as the cursor where the scroll-to-top path passes a
        // createAt.
        if (!TextUtils.isEmpty(conferenceId)) {
            presenter.setConferenceId(conferenceId);
        }
        if (!TextUtils.isEmpty(presenter.getConferenceId())) {
            presenter.getData(null);
        }
    }

    /**
     * 输入框是否显示
     *
     * @return
     */
    public boolean isInputPanelVisible() {
        // This both answers and acts. If the panel or the soft keyboard is showing, it closes the
        // board and returns true. Otherwise it changes nothing.
        boolean ret = false;
        if (inputPanel != null && (inputPanel.isShow() || inputPanel.getSoftInputManager().isShow())) {
            ret = true;
            hideInputBoard();
        }
        return ret;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter() {
        if (adapter == null) {
            return;
        }
        // This is a full refresh. The callback dims the avatar layer to half alpha while comments
        // exist, and restores full white when the list is empty.
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            commentCallBack.avatarStatusChange(0.5F, R.color.conf_main_surface_view_status_layer);
        } else {
            commentCallBack.avatarStatusChange(1F, R.color.pure_white);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void notifyAndScroll() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            commentCallBack.avatarStatusChange(0.5F, R.color.conf_main_surface_view_status_layer);
        } else {
            commentCallBack.avatarStatusChange(1F, R.color.pure_white);
        }
        // Recorded even when the scroll below is skipped, so onScrollTimerTick can replay this
        // refresh after the user stops scrolling.
        lastNotifyTime = System.currentTimeMillis();
        if (!isUserScrolling) {
            commentRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 释放评论组件
     */
    public void onDestroy() {
        if (refreshTask != null) {
            // The task is interrupted if a tick is running now. A tick already posted to the main
            // looper may still run.
            refreshTask.cancel(true);
        }
    }

    @Override
    public void setAdapter(List<ConfCommentContentModel> commentContentModels) {
        // The presenter supplies the list, and a new adapter and layout manager replace any
        // earlier ones. Until this runs, adapter is null and both notify methods return early.
        adapter = new VideoConfCommentAdapter(activity, commentContentModels);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        commentRecyclerView.setAdapter(adapter);
    }

    public void setCommentCallBack(CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
    }

    public void showComment() {
        LogUtil.logD(LOG_TAG, "showComment");
        if (!isCommentEnabled()) {
            LogUtil.logW(LOG_TAG, "showComment isCommentEnable false");
            return;
        }

        if (inputPanelView == null) {
            LogUtil.logW(LOG_TAG, "showComment mInputPanelView is null");
            return;
        }

        showInputBoard();
    }

    /**
     * Null checks cover calls made before createCommentView has found these views. The full-screen
     * offset shows only when the member spacer is visible and call control is hidden.
     */
    public void showCommentBottomSpaceStatus(boolean customMember, boolean callControl) {
        if (bottomCustomMemberSpace == null || bottomCallControlSpace == null || bottomFullScreenOffset == null) {
            return;
        }
        bottomCustomMemberSpace.setVisibility(customMember ? View.VISIBLE : View.GONE);
        bottomCallControlSpace.setVisibility(callControl ? View.VISIBLE : View.GONE);

        if (customMember && !callControl) {
            bottomFullScreenOffset.setVisibility(View.VISIBLE);
        } else {
            bottomFullScreenOffset.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCommentError(String errorTitle, String errorContent) {
        // An empty message shows no toast, and the title is not used.
        if (!TextUtils.isEmpty(errorContent)) {
            AndTools.showToast(errorContent);
        }
    }

    /**
     * Implemented by the host. fullScreenClick comes from a tap on the list. avatarStatusChange
     * passes an alpha and a colour resource that depend on whether any comments are shown.
     */
    public interface CommentCallBack {
        void fullScreenClick();

        void avatarStatusChange(float alpha, int statusResId);
    }

}
