/*
 * Builds, entirely in code, a vertical playlist panel: a title row with a play-mode toggle and a
 * clear-all button, a scrolling list of PlayItem rows driven by the nested PlayListAdapter, and a
 * bottom row with play-all and close buttons. Taps are reported through PlaylistViewClickListener,
 * while events raised by rows travel through the adapter's handleEvent to the IObserver set by
 * setObserver. The play-mode icon and label mirror IAudioPlayModeService, both through a
 * registered change listener and by rereading the service after each selection change. setBusiness
 * decides which controls are visible, and initContent must run before any other method because it
 * creates every child view.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.uc.bizwidget.common.STPlayModeImageView;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.audio.playMode.AudioPlayModeBean;
import com.alibaba.android.uc.service.audio.playMode.IAudioListener;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.tracker.VoiceClickTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the swipe helper's scrollable contract, the playlist contract used by callers, and
 * IObserver so that events can be relayed to the outer observer.
 */
public class AudioPlaylistView extends LinearLayout implements WindowSwipeHelper.IScrollable, IAudioPlayList, IObserver {
    private PlayListAdapter adapter;
    private TextView titleView;
    private STPlayModeImageView playModeIcon;
    private TextView playModeText;
    private TextView playAllButton;
    private TextView closeButton;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private PlaylistViewClickListener clickListener;
    private IObserver observer;
    private FrameLayout playAllContainer;
    /**
     * Holds the most recent confirmation dialog built by showDeleteDialog so dismissDialog can
     * close it; it stays null until showDeleteDialog first builds one.
     */
    private @Nullable
    Dialog deleteDialog;
    private LinearLayout playModeContainer;
    /**
     * Set when a drag starts: true if the list was already at its very top at that moment and
     * could not move further up.
     */
    private boolean atTop;
    /**
     * Kept from the constructor; showDeleteDialog checks it first when looking for an Activity to
     * host the dialog.
     */
    private Context context;

    /**
     * Close tap: notifies the listener if one is attached and records the click in either case, so
     * tracking still fires after releaseObserver has cleared the listener.
     */
    private View.OnClickListener closeClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View view) {
            if (clickListener != null) {
                clickListener.onPlaylistTriggerClose();
            }

            VoiceClickTracker.trackItemClick("voice_close_menu_btn", null);
        }
    };
    /**
     * Play-all tap: forwards to the listener when one is attached and tracks the click regardless.
     */
    private View.OnClickListener playAllClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View view) {
            if (clickListener != null) {
                clickListener.onPlayAllClicked();
            }

            VoiceClickTracker.trackItemClick("voice_all_play_btn", null);
        }
    };
    /**
     * Clear tap: prefers the resumed Activity and falls back to the current one; if neither exists
     * no dialog is shown, but the click is still tracked.
     */
    private View.OnClickListener clearClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View view) {
            Activity context = null;
            if (STAppContext.instance().getResumeActivity() != null) {
                context = STAppContext.instance().getResumeActivity();
            } else {
                context = STAppContext.instance().getCurrentActivity();
            }
            new StringBuilder().append("mClearTriggerClickListener context = ").append(context);
            if (context != null) {
                showDeleteDialog(context);
            }
            VoiceClickTracker.trackItemClick("voice_clear_entrance_btn", null);
        }
    };
    /**
     * Direction -1 asks whether content can still move toward the top; with no RecyclerView yet
     * this reports false.
     */
    private boolean canScrollUp() {
        return recyclerView != null ? recyclerView.canScrollVertically(-1) : false;
    }
    /**
     * Samples the edge only when a drag begins, not on every scroll frame, so atTop describes the
     * list position at the start of the gesture.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                atTop = !canScrollUp();
            }
        }
    };

    /**
     * Builds the whole child hierarchy immediately; the view is made clickable so touches landing
     * on empty panel areas are consumed here instead of reaching views behind it.
     */
    public AudioPlaylistView(Context context, final Business business) {
        super(context);
        this.context = context;
        setClickable(true);
        setOrientation(LinearLayout.VERTICAL);
        initContent(context, business);
        new StringBuilder().append("AudioPlayList   = ").append(Services.get(IAudioPlayModeService.class).getPlayMode().getCycleMode()).append("AudioPlaylistView = ").append(this.hashCode());
    }

    /**
     * Only MUSIC and ARTICLE show the play-mode toggle; RADIO, any other value and null hide it.
     */
    private void updateModeVisibility(final Business business) {
        if (business != null) {
            new StringBuilder().append("setBusiness = ").append(business.name);
        }

        if (business == Business.MUSIC || business == Business.ARTICLE) {
            playModeContainer.setVisibility(View.VISIBLE);
        } else {
            playModeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the outer observer from this view and the adapter and drops the click listener; the
     * tap handlers null-check the listener, so later taps only record tracking.
     */
    public void releaseObserver() {
        observer = null;
        adapter.releaseObserver();
        clickListener = null;
    }

    /**
     * Title row, list, divider and bottom row are added in that order to this vertical layout,
     * which fixes their top-to-bottom stacking.
     */
    public void initContent(Context context, final Business business) {
        FrameLayout playListTitle = new FrameLayout(context);
        int titleH = ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_panel_title_height);

        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleH);
        addView(playListTitle, titleLP);

        titleView = new TextView(context);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_panel_title_text_size));
        titleView.setText(ResHelper.getString(R.string.st_feeds_audio_playlist_panel_title));
        FrameLayout.LayoutParams titleTextLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextLP.leftMargin = ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_panel_title_margin_left);
        titleTextLP.gravity = Gravity.CENTER_VERTICAL;
        playListTitle.addView(titleView, titleTextLP);

        playModeContainer = new LinearLayout(context);
        playModeContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams playModeImageViewLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playModeImageViewLP.gravity = Gravity.CENTER_VERTICAL;
        // The icon is a fixed 20dp square, overriding the wrap_content values set just above.
        playModeImageViewLP.width = playModeImageViewLP.height = ResHelper.getDimenInt(R.dimen.dp20);

        playModeIcon = new STPlayModeImageView(context);
        playModeIcon.setCurrentColor(STPlayModeImageView.GRAY_COLOR);
        playModeIcon.setCurrentMode(Services.get(IAudioPlayModeService.class).getPlayMode());
        playModeContainer.addView(playModeIcon, playModeImageViewLP);


        // Keeps the icon and label in step when the mode changes anywhere in the app, not only via
        // this panel's toggle.
        IAudioListener listener = new IAudioListener() {
            @Override
            public void onCallback(AudioPlayModeBean bean) {
                new StringBuilder().append("AudioPlayList 回调  = ").append(bean.getCycleMode()).append(" hashcode = ").append(recyclerView.hashCode());
                playModeIcon.setCurrentMode(bean);
                playModeText.setText(bean.getTextInfo());
            }
        };

        new StringBuilder().append("1AudioPlayList 注册  = ").append(Services.get(IAudioPlayModeService.class).getPlayMode().getCycleMode()).append(" listener =").append(listener.hashCode());

        Services.get(IAudioPlayModeService.class).registModeChangeListener(listener);


        playModeText = new TextView(context);
        playModeText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        playModeText.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        playModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp14));

        LinearLayout.LayoutParams playModeTextLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playModeText.setGravity(Gravity.CENTER_VERTICAL);
        playModeTextLP.leftMargin = ResHelper.getDimenInt(R.dimen.dp4);

        playModeContainer.addView(playModeText, playModeTextLP);

        // Must run after both playModeIcon and playModeText exist, since it writes to both; it
        // seeds them with the service's current mode.
        refreshPlayMode();

        FrameLayout.LayoutParams playModeContainerLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playModeContainerLP.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48);
        playModeContainerLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        playListTitle.addView(playModeContainer, playModeContainerLP);
        // Advances the service to its next mode, then rereads it so the panel, the Flutter side
        // and the tracker all see the same new mode value.
        playModeContainer.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                Services.get(IAudioPlayModeService.class).changeNextMode();

                AudioPlayModeBean modeBean = refreshPlayMode();

                // 同步更新flutter侧的播放模式
                CycleMode cycleMode = modeBean.getCycleMode();
                // Carries a single entry: the cycle mode converted to its Flutter-side
                // representation.
                Map dict = new HashMap<>(1);
                dict.put("playMode", AudioFlutterHelper.parseCycleModeToFlutter(cycleMode));
                AudioFlutterHelper.sendDataToFlutter("STAudioPlayModeDidChangeNotification", dict);
                AudioTracker.trackSeer("player_list_mdl", modeBean.getElement());
            }
        });

        clearButton = new ImageView(context);
        clearButton.setImageDrawable(DrawableUtils.getDyeDrawableByResId(R.drawable.st_feeds_delete3x, R.color.common_default_gray50_color));
        int clearBtnSize = ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_panel_right_btn_size);
        FrameLayout.LayoutParams clearBtnLP = new FrameLayout.LayoutParams(clearBtnSize, clearBtnSize);
        clearBtnLP.rightMargin = ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_panel_right_btn_margin_right);
        clearBtnLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        playListTitle.addView(clearButton, clearBtnLP);
        // Hidden by default; setBusiness shows it only for ARTICLE.
        clearButton.setVisibility(GONE);

        // Half a dp converted to pixels, drawn along the bottom edge of the title row.
        int dividerHeight = ResHelper.dpToPxI(0.5f);
        View titleDivider = new View(context);
        titleDivider.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        FrameLayout.LayoutParams titleDividerLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        titleDividerLP.gravity = Gravity.CENTER_VERTICAL | Gravity.BOTTOM;

        playListTitle.addView(titleDivider, titleDividerLP);
        playListTitle.setBackgroundColor(Color.WHITE);


        recyclerView = new RecyclerView(context);
        // With no item animator, notifyItemChanged redraws a row in place, so selection changes
        // appear at once without a crossfade.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.getLayoutManager().setItemPrefetchEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);

        adapter = new PlayListAdapter(business);
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams recyclerViewLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the list take whatever height is left between the title row and the bottom
        // row, scrolling within it rather than pushing the bottom row off-screen.
        recyclerViewLP.weight = 1;

        addView(recyclerView, recyclerViewLP);

        // Taps are ignored while offline (a toast is shown instead) and on the row already
        // selected; otherwise the adapter position is passed on, e.g. tapping the fourth row
        // reports 3.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<PlayItem>() {
            @Override
            public void onClick(View view, PlayItem item, int position) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), Toast.LENGTH_SHORT);
                    return;
                }
                IAudioPlayListItemView playlistItemView = (IAudioPlayListItemView) view;
                if (playlistItemView != null && playlistItemView.getSelected()) {
                    return;
                }

                if (clickListener != null) {
                    clickListener.onPlaylistItemClicked(position);
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);


        View divider = new View(context);
        divider.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        int dividerH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
        LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerH);
        dividerLP.gravity = Gravity.CENTER_VERTICAL | Gravity.BOTTOM;
        addView(divider, dividerLP);


        LinearLayout playListBottom = new LinearLayout(context);
        playListBottom.setOrientation(LinearLayout.HORIZONTAL);
        playListBottom.setBackgroundColor(Color.WHITE);

        playAllButton = new TextView(context);
        playAllButton.setText(ResHelper.getString(R.string.st_play_all));
        playAllButton.setSingleLine(true);
        playAllButton.setTypeface(com.alibaba.android.dingtalkbase.utils.TypeFaceUtil.getSysTypeface("DEFAULT"));
        playAllButton.setGravity(Gravity.CENTER);
        playAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_common_dimen_16));
        playAllButton.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        playAllButton.setBackgroundColor(Color.WHITE);

        Drawable drawable = DrawableUtils.deepTintDrawable(R.drawable.voice_list_play_all, ResHelper.getColor(R.color.common_default_gray50_color));
        int drawableSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first;
        // here the icon is a 24dp square placed left of the text.
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        playAllButton.setCompoundDrawables(drawable, null, null, null);
        playAllButton.setCompoundDrawablePadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4));

        // Zero width with weight 1, for both this and the close button, splits the bottom row into
        // two equal halves, each as tall as the title row.
        LinearLayout.LayoutParams playAllBtnLP = new LinearLayout.LayoutParams(0, titleH);
        playAllBtnLP.gravity = Gravity.CENTER;
        playAllBtnLP.weight = 1f;


        playAllContainer = new FrameLayout(context);
        FrameLayout.LayoutParams playAllTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playAllTextParams.gravity = Gravity.CENTER;
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        playAllContainer.setPadding(padding, padding, padding, padding);
        playAllContainer.addView(playAllButton, playAllTextParams);
        playListBottom.addView(playAllContainer, playAllBtnLP);


        closeButton = new TextView(context);
        closeButton.setText(ResHelper.getString(R.string.st_close));
        closeButton.setSingleLine(true);
        closeButton.setTypeface(com.alibaba.android.dingtalkbase.utils.TypeFaceUtil.getSysTypeface("DEFAULT"));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_common_dimen_16));
        closeButton.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        closeButton.setBackgroundColor(Color.WHITE);


        LinearLayout.LayoutParams closeLP = new LinearLayout.LayoutParams(0, titleH);
        closeLP.gravity = Gravity.CENTER;
        closeLP.weight = 1f;
        playListBottom.addView(closeButton, closeLP);

        LinearLayout.LayoutParams playListBottomLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleH);
        playListBottomLP.gravity = Gravity.CENTER_VERTICAL | Gravity.BOTTOM;

        addView(playListBottom, playListBottomLP);

        playAllButton.setOnClickListener(playAllClickListener);
        closeButton.setOnClickListener(closeClickListener);
        clearButton.setOnClickListener(clearClickListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            int touchSwipeMargin = ResHelper.dpToPxI(24);
            ViewUtils.expandTouchZone(clearButton, touchSwipeMargin);
        }
    }

    /**
     * ARTICLE shows clear and play-all; every other value, RADIO included, hides both. The mode
     * toggle and the adapter's business follow the same argument.
     */
    public void setBusiness(final Business business) {
        if (business == Business.ARTICLE) {
            clearButton.setVisibility(View.VISIBLE);
            playAllContainer.setVisibility(View.VISIBLE);
        } else if (business == Business.RADIO) {
            clearButton.setVisibility(View.GONE);
            playAllContainer.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.GONE);
            playAllContainer.setVisibility(View.GONE);
        }

        updateModeVisibility(business);
        adapter.setBusiness(business);
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
        adapter.setObserver(observer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        return false;
    }

    @Override
    public boolean isLeftEdge(int x, int y) {
        return false;
    }

    @Override
    public boolean handleEvent(int id, EventParams params, EventParams extraInfo) {
        return observer.handleEvent(id, params, extraInfo);
    }

    @Override
    public void dismissDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void setPlayList(List<PlayItem> playList) {
        setPlayList(playList, false);
    }

    /**
     * force makes the adapter rebuild even when the new list equals the current one.
     */
    @Override
    public void setPlayList(List<PlayItem> playList, boolean force) {
        adapter.updatePlayList(playList, force);
    }

    @Override
    public void updateSelectedItem(PlayItem playItem, boolean isPlaying) {
        adapter.updateSelectedItem(playItem);
        refreshPlayMode();

        if (isPlaying) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    new StringBuilder().append("AudioPlayList mListView  = ").append(recyclerView.hashCode());
                    // Looked up again inside the task because the list may have changed during the
                    // delay; a missing item (negative position) leaves the scroll untouched.
                    int position = adapter.getPosition(playItem);
                    if (position >= 0) {
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // Offset 0 puts the row's top at the list's top edge; for an item at
                            // index 7, row 7 becomes the first visible row.
                            linearLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            }, 200);
        }
    }
    @Override
    public void updateSelectedItem(final PlayItem playItem, int state, boolean isPlaying) {
        adapter.updateSelectedItem(playItem, state);
        if (isPlaying) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    int position = adapter.getPosition(playItem);
                    if (position >= 0) {
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            linearLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            }, 200);
        }
    }

    @Override
    public void setPlaylistViewClickListener(PlaylistViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Builds a fresh dialog on each call and replaces the field. The host is this view's own
     * context when that is an Activity, else the resumed or current Activity. Nothing is shown if
     * that Activity is missing, finishing or destroyed.
     */
    public void showDeleteDialog(Context context) {
        if (this.context == null) {
            return;
        }

        Activity activity = null;
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        } else if (STAppContext.instance().getResumeActivity() != null) {
            activity = STAppContext.instance().getResumeActivity();
        } else {
            activity = STAppContext.instance().getCurrentActivity();
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        deleteDialog = new Dialog(activity, R.style.dialogNoTitle);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_all, null, false);
        TextView title = root.findViewById(R.id.tv_title);
        title.setTypeface(com.alibaba.android.dingtalkbase.utils.TypeFaceUtil.getSysTypeface("DEFAULT"));
        TextView clear = root.findViewById(R.id.tv_clear);
        clear.setTypeface(com.alibaba.android.dingtalkbase.utils.TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Confirm: passes event id 10001 with this view to EventParams.send and returns the params
        // with recycle, then closes the dialog and logs and tracks the confirmation.
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventParams eventParams = EventParams.obtain();
                eventParams.send(10001, AudioPlaylistView.this);
                eventParams.recycle();

                deleteDialog.dismiss();

                AudioFireTrace.info(
                        "AudioPlaylistView",
                        TOCTrackerMsgBean.builder()
                                .setBizType("audio_play")
                                .setMsg("点击清空当前播放列表")
                                .build()
                );

                VoiceClickTracker.trackItemClick("voice_clear_confirm_btn", null);
            }
        });

        TextView cancel = root.findViewById(R.id.tv_cancel);
        cancel.setTypeface(com.alibaba.android.dingtalkbase.utils.TypeFaceUtil.getSysTypeface("DEFAULT"));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                VoiceClickTracker.trackItemClick("voice_clear_cancel_btn", null);
            }
        });

        // The content is added as wrap_content, so the dialog's size follows the inflated layout.
        deleteDialog.addContentView(root, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        deleteDialog.show();
    }

    /**
     * Pushes the service's current mode into the icon and label and returns it, so callers can
     * reuse the same bean, as the mode toggle does for Flutter and tracking.
     */
    private AudioPlayModeBean refreshPlayMode() {
        AudioPlayModeBean modeBean = Services.get(IAudioPlayModeService.class).getPlayMode();
        playModeIcon.setCurrentMode(modeBean);
        playModeText.setText(modeBean.getTextInfo());
        return modeBean;
    }

    /**
     * Receives the panel's user actions; item clicks carry the adapter position of the tapped row.
     */
    public interface PlaylistViewClickListener {
        void onPlaylistItemClicked(int position);
        void onPlayModeChange();
        void onPlaylistTriggerClose();
        void onPlayAllClicked();
    }

    /**
     * Binds PlayItems to one of two row views and tracks one selected item plus a shared row
     * state. It is also the IObserver handed to ARTICLE rows, so their events reach the outer
     * observer through handleEvent here.
     */
    public static class PlayListAdapter extends BaseQuickAdapter<PlayItem, BaseViewHolder> implements IObserver {

        /**
         * The highlighted item; rows compare against it with equals, so a distinct but equal
         * PlayItem still matches its row.
         */
        private PlayItem selectedItem;
        /**
         * Row state applied to every bound row; the values 0 and 10 also suppress the selection
         * highlight.
         */
        private int state = 0;
        private Business business;
        private IObserver observer;

        public PlayListAdapter(Business business) {
            super(-1, null);
            this.business = business;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PlayItem data, int pos) {
            IAudioPlayListItemView itemView = (IAudioPlayListItemView) helper.itemView;
            itemView.setPaddingTopEnable(pos == 0);
            itemView.setData(data, pos);
            if (state == 0 || state == 10) {
                itemView.setSelected(false);
            } else {
                itemView.setSelected(data.equals(selectedItem));
            }
            itemView.setState(state);
            itemView.showDivider(pos != getItemCount() - 1);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout mAudioItemView = null;
            if (viewType == 0) {
                mAudioItemView = new AudioPlaylistItemView(parent.getContext());
            } else if (viewType == 1) {
                mAudioItemView = new AudioPlayListItemView2(parent.getContext());
                ((AudioPlayListItemView2) mAudioItemView).setObserver(this);
            }

            if (mAudioItemView != null) {
                mAudioItemView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            BaseViewHolder holder = new BaseViewHolder(mAudioItemView);
            bindViewClickListener(holder);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            PlayItem item = getItem(position);
            if (item == null) {
                return 0;
            }
            if (item.business == Business.ARTICLE) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Without force, an equal list (compared element by element via List.equals) is a no-op;
         * otherwise the adapter is cleared and refilled, with null treated as an empty list.
         */
        public void updatePlayList(List<PlayItem> playList, boolean force) {
            if (force || !Objects.equals(playList, getItems())) {
                clear();
                addData(playList == null ? new ArrayList<PlayItem>() : playList);
            }
        }

        /**
         * The old row is refreshed before the new one so it redraws without the highlight; e.g.
         * moving from index 2 to 5 notifies 2, then 5. When the new item is not in the list,
         * including null, the whole list is refreshed instead.
         */
        public void updateSelectedItem(PlayItem playItem) {
            int lastPosition = getPosition(selectedItem);
            selectedItem = playItem;
            if (lastPosition >= 0) {
                notifyItemChanged(lastPosition);
            }

            int pos = getPosition(selectedItem);
            if (pos < 0) {
                // selected item is not in the list: refresh everything
                notifyDataSetChanged();
            } else {
                notifyItemChanged(pos);
            }
        }

        public void updateSelectedItem(PlayItem playItem, int state) {
            new StringBuilder().append("updateSelectedItem state = ").append(state).append(" playItem = ").append(playItem);
            // State is stored before the rows are notified, so the rebinding triggered by
            // updateSelectedItem already sees the new value.
            this.state = state;
            updateSelectedItem(playItem);
        }

        public void setBusiness(Business business) {
            this.business = business;
        }

        /**
         * Callers treat any negative result as the item not being in the list.
         */
        public int getPosition(PlayItem playItem) {
            return getItemPosition(playItem);
        }

        public void setObserver(IObserver observer) {
            this.observer = observer;
        }
        public void releaseObserver() {
            this.observer = null;
        }

        @Override
        public boolean handleEvent(int id, EventParams params, EventParams extraInfo) {
            if (id == 10000) {
                PlayItem deletedItem = (PlayItem) params.get(EventParamsKey.PlayItem);
                new StringBuilder().append("handleEvent onDeleteItem deletedItem = ").append(deletedItem);
            }

            return observer.handleEvent(id, params, extraInfo);
        }
    }
}
