/*
 * Builds the player notification's RemoteViews and keeps it up to date. The layout is created
 * lazily by getRemoteViews or rebuilt by reset, and setContext must be called first because
 * creation reads the context's package name and resources. Each update method writes into the
 * shared mRemoteViews and does nothing while it is still null. On creation, each tap area gets a
 * broadcast PendingIntent whose action prefix depends on videoMode, and the protected id getters
 * let a subclass point updates at other views.
 */
package com.alibaba.android.uc.business.video.notification.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.video.notification.VideoNotificationReceiver;
import com.calteno.open.audio.R;
import com.calteno.open.audio.notification.utils.ImageLoadCallback;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;

public class VideoDefaultNotificationView implements IVideoNotificationView {
    public static final String TAG = "VideoDefaultNotificationView";

    protected Context mContext;
    protected RemoteViews mRemoteViews;
    /**
     * Post-incremented for every PendingIntent built, so each one gets its own request code and
     * FLAG_UPDATE_CURRENT never overwrites an earlier one; on a fresh instance the first
     * createRemoteViews uses 10001 through 10004.
     */
    protected int requestCode = 10001;
    /**
     * Chooses between the "video_action_" and "listen_video_action_" broadcast actions bound in
     * createRemoteViews.
     */
    private boolean videoMode = false;

    public VideoDefaultNotificationView(boolean videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    public void updateTitle(String title) {

        if (mRemoteViews == null) {
            return;
        }

        AssertUtil.mustInUiThread();
        mRemoteViews.setTextViewText(getTitleId(), title);
    }

    @Override
    public void updateSubTitle(String subTitle) {
        if (mRemoteViews == null) {
            return;
        }
        AssertUtil.mustInUiThread();

        // A null or empty subtitle hides the row instead of showing blank text; a later non-empty
        // value makes it visible again.
        if (TextUtils.isEmpty(subTitle)) {
            mRemoteViews.setViewVisibility(getSubTitleId(), View.GONE);
        } else {
            mRemoteViews.setViewVisibility(getSubTitleId(), View.VISIBLE);
            mRemoteViews.setTextViewText(getSubTitleId(), subTitle);
        }
    }

    @Override
    public void updateAvatar(String avatarUrl, String avatarName, ImageLoadCallback loadCallback) {
        if (mRemoteViews == null) {
            return;
        }

        AssertUtil.mustInUiThread();

        // The default view ignores the url and the callback, always shows the bundled default icon
        // and never calls onLoaded.
        mRemoteViews.setImageViewResource(getCoverId(), R.drawable.st_audio_notification_default_icon);
    }

    @Override
    public void updatePlayBtn(boolean isPlaying) {
        if (mRemoteViews == null) {
            return;
        }
        if (isPlaying) {
            mRemoteViews.setImageViewResource(getPlayBtnId(), R.drawable.st_audio_notification_icon_playing);
        } else {
            mRemoteViews.setImageViewResource(getPlayBtnId(), R.drawable.st_audio_notification_icon_paused);
        }
    }

    private void bindActionButton(String exceptAction, int id) {
        if (mRemoteViews == null) {
            return;
        }
        // The package limits the broadcast to this app's receivers; the action string is the only
        // thing that tells the taps apart.
        Intent intent = new Intent(exceptAction);
        intent.setPackage(mContext.getPackageName());
        PendingIntent action = PendingIntent.getBroadcast(mContext, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(id, action);

    }

    private void createRemoteViews() {
        // If the generated layout id fails, the layout is looked up by name in the context's own
        // package.
        try {
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.feeds_layout_audio_notification_remoteviews);
        } catch (Exception ex) {
            Logger.d(TAG, "create remote views: " + ex.getMessage());
            //按名称查找布局资源
            Resources res = mContext.getResources();
            int layoutId = res.getIdentifier("feeds_layout_audio_notification_remoteviews", "layout", mContext.getPackageName());
            // getIdentifier returns 0 when nothing matches; then mRemoteViews is left as it was,
            // which is null on first creation, so getRemoteViews returns null.
            if (layoutId > 0) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), layoutId);
            } else {
                Logger.d(TAG, "create remote views get identifier error");
                AssertUtil.fail("Layout Resources Not Found Exception");
                return;
            }

        }
        if (videoMode) {
            bindActionButton("video_action_play", R.id.hot_area_play);
            bindActionButton("video_action_next", R.id.hot_area_next);
            bindActionButton("video_action_close", R.id.hot_area_close);
            // The background tap goes through getBackgroundId so a subclass can move it to another
            // view.
            bindActionButton("video_action_background", getBackgroundId());

        } else {
            bindActionButton("listen_video_action_play", R.id.hot_area_play);
            bindActionButton("listen_video_action_next", R.id.hot_area_next);
            bindActionButton("listen_video_action_close", R.id.hot_area_close);
            bindActionButton("listen_video_action_background", getBackgroundId());
        }

        // Paints the background image view with the white color resource on every creation.
        mRemoteViews.setImageViewResource(R.id.iv_bg, R.color.white);
    }

    @Override
    public PendingIntent getBackgroundPendingIntent() {
        // Targets VideoNotificationReceiver by class, and each call uses up a new request code.
        Intent intent = new Intent("video_action_background");
        intent.setPackage(mContext.getPackageName());
        intent.setClass(mContext, VideoNotificationReceiver.class);
        return PendingIntent.getBroadcast(mContext, requestCode++,
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void reset() {
        // Replaces the whole view, so title, subtitle, cover and play state fall back to the
        // layout's defaults until updated again, and the buttons are rebound with new request
        // codes.
        createRemoteViews();
    }

    @Nullable
    @Override
    public RemoteViews getRemoteViews() {
        // Lazy creation on first request; later calls return the same instance until reset.
        if (mRemoteViews == null) {
            createRemoteViews();
        }

        return mRemoteViews;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.st_audio_notification_icon_small;
    }

    protected int getCoverId() {
        return R.id.cover;
    }

    protected int getTitleId() {
        return R.id.title;
    }

    protected int getSubTitleId() {
        return R.id.sub_title;
    }

    protected int getBackgroundId() {
        return R.id.lay_background;
    }

    protected int getPlayBtnId() {
        return R.id.play;
    }
}
