/*
 * Builds and updates the RemoteViews layout for the audio notification. The play, next, close and
 * background areas each get a broadcast PendingIntent whose action AudioNotificationReceiver
 * listens for, and the update methods change the cover, play icon, title and subtitle. setContext
 * must be called first, because building views and intents reads mContext. getRemoteViews builds
 * the layout on first use and returns the cached object after that, while reset always builds a
 * fresh one. Every update method does nothing while mRemoteViews is null. View ids come from
 * protected getters, so a subclass can point the same logic at other ids.
 */
package com.calteno.open.audio.notification.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.R;
import com.calteno.open.audio.notification.AudioNotificationReceiver;
import com.calteno.open.audio.notification.utils.ImageLoadCallback;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;

public class DefaultNotificationView implements IAudioNotificationView {
    private static transient IpChange $ipChange;
    public static final String TAG = "DefaultNotificationView";

    protected Context mContext;
    protected RemoteViews mRemoteViews;
    /**
     * Next PendingIntent request code: each intent built here takes the current value and then
     * increments it, giving 10000, 10001, and so on for each instance.
     */
    protected int requestCode = 10000;

    /**
     * 设置控件事件
     */
    private void setClickAction(String action, int id) {
        if (AndroidInstantRuntime.support($ipChange, "13002")) {
            $ipChange.ipc$dispatch("13002", new Object[]{this, action, id});
            return;
        }
        if (mRemoteViews == null) {
            return;
        }

        // setPackage limits delivery to this app, which fits the not-exported registration in
        // AudioNotificationReceiver.register.
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());

        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating
        // another, and the rising request code keeps each call's PendingIntent distinct.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * 创建remote view
     */
    private void createRemoteViews() {
        if (AndroidInstantRuntime.support($ipChange, "13015")) {
            $ipChange.ipc$dispatch("13015", new Object[]{this});
            return;
        }
        try {
            // The layout is first looked up by its R constant; if that throws, the catch retries
            // by resource name.
            mRemoteViews = new RemoteViews(mContext.getPackageName(),
                    R.layout.feeds_layout_audio_notification_remoteviews);
        } catch (Exception e) {
            Logger.d(TAG, "create remote views: " + e.getMessage());
            // 按名称查找布局资源兜底
            int layoutId = mContext.getResources().getIdentifier("feeds_layout_audio_notification_remoteviews",
                    "layout", mContext.getPackageName());
            // getIdentifier returns 0 when no such layout exists; the failure is then reported and
            // mRemoteViews keeps its earlier value, which is null on a first build, with no click
            // actions bound.
            if (layoutId > 0) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), layoutId);
            } else {
                Logger.d(TAG, "create remote views get identifier error");
                AssertUtil.fail("Layout Resources Not Found Exception");
                return;
            }
        }

        // A fresh RemoteViews carries no state, so click bindings and the white background are set
        // on every build; title, subtitle, cover and play icon are not set here and must be
        // applied again after reset.
        setClickAction(AudioNotificationReceiver.ACTION_PLAY, R.id.hot_area_play);
        setClickAction(AudioNotificationReceiver.ACTION_NEXT, R.id.hot_area_next);
        setClickAction(AudioNotificationReceiver.ACTION_CLOSE, R.id.hot_area_close);
        // The background area's id comes from the overridable getBackgroundId, unlike the fixed
        // ids of the three buttons.
        setClickAction(AudioNotificationReceiver.ACTION_BACKGROUND, getBackgroundId());
        // 背景默认白色
        mRemoteViews.setImageViewResource(R.id.iv_bg, R.color.white);
    }

    /**
     * 背景
     */
    protected int getBackgroundId() {
        if (AndroidInstantRuntime.support($ipChange, "13098")) {
            return (int) $ipChange.ipc$dispatch("13098", new Object[]{this});
        }
        return R.id.lay_background;
    }

    @Override
    public PendingIntent getBackgroundPendingIntent() {
        if (AndroidInstantRuntime.support($ipChange, "13109")) {
            return (PendingIntent) $ipChange.ipc$dispatch("13109", new Object[]{this});
        }
        // Unlike setClickAction, this intent names AudioNotificationReceiver as an explicit
        // component as well as setting the package, and it also takes the next request code.
        Intent intent = new Intent(AudioNotificationReceiver.ACTION_BACKGROUND);
        intent.setPackage(mContext.getPackageName());
        intent.setClass(mContext, AudioNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * 封面
     */
    protected int getCoverId() {
        if (AndroidInstantRuntime.support($ipChange, "13143")) {
            return (int) $ipChange.ipc$dispatch("13143", new Object[]{this});
        }
        return R.id.cover;
    }

    /**
     * 播放按钮
     */
    protected int getPlayBtnId() {
        if (AndroidInstantRuntime.support($ipChange, "13148")) {
            return (int) $ipChange.ipc$dispatch("13148", new Object[]{this});
        }
        return R.id.play;
    }

    @Nullable
    @Override
    public RemoteViews getRemoteViews() {
        if (AndroidInstantRuntime.support($ipChange, "13185")) {
            return (RemoteViews) $ipChange.ipc$dispatch("13185", new Object[]{this});
        }
        // The first call builds the views and later calls return the same object, which the update
        // methods change in place; if the build found no layout, mRemoteViews stays null and the
        // next call tries again.
        if (mRemoteViews == null) {
            createRemoteViews();
        }
        return mRemoteViews;
    }

    @Override
    public int getSmallIcon() {
        if (AndroidInstantRuntime.support($ipChange, "13195")) {
            return (int) $ipChange.ipc$dispatch("13195", new Object[]{this});
        }
        return R.drawable.st_audio_notification_icon_small;
    }

    @Override
    public void reset() {
        if (AndroidInstantRuntime.support($ipChange, "13261")) {
            $ipChange.ipc$dispatch("13261", new Object[]{this});
            return;
        }
        // Rebuilds without condition, discarding whatever the earlier views showed.
        createRemoteViews();
    }

    @Override
    public void setContext(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "13283")) {
            $ipChange.ipc$dispatch("13283", new Object[]{this, context});
            return;
        }
        this.mContext = context;
    }

    @Override
    public void updateAvatar(String avatar, Business business, ImageLoadCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "13294")) {
            $ipChange.ipc$dispatch("13294", new Object[]{this, avatar, business, callback});
            return;
        }
        if (mRemoteViews == null) {
            return;
        }

        // The thread check runs only after the null guard, so calls made before the views exist
        // return without it.
        AssertUtil.mustInUiThread();
        // The cover always gets the bundled default icon here.
        mRemoteViews.setImageViewResource(getCoverId(), R.drawable.st_audio_notification_default_icon);
    }

    @Override
    public void updatePlayBtn(boolean playing) {
        if (AndroidInstantRuntime.support($ipChange, "13309")) {
            $ipChange.ipc$dispatch("13309", new Object[]{this, playing});
            return;
        }
        if (mRemoteViews == null) {
            return;
        }

        // true shows the playing icon and false the paused one, both on the view returned by
        // getPlayBtnId.
        if (playing) {
            mRemoteViews.setImageViewResource(getPlayBtnId(), R.drawable.st_audio_notification_icon_playing);
        } else {
            mRemoteViews.setImageViewResource(getPlayBtnId(), R.drawable.st_audio_notification_icon_paused);
        }
    }

    /**
     * 子标题
     */
    protected int getSubTitleId() {
        if (AndroidInstantRuntime.support($ipChange, "13227")) {
            return (int) $ipChange.ipc$dispatch("13227", new Object[]{this});
        }
        return R.id.sub_title;
    }

    /**
     * 标题
     */
    protected int getTitleId() {
        if (AndroidInstantRuntime.support($ipChange, "13242")) {
            return (int) $ipChange.ipc$dispatch("13242", new Object[]{this});
        }
        return R.id.title;
    }

    @Override
    public void updateSubTitle(String subTitle) {
        if (AndroidInstantRuntime.support($ipChange, "13393")) {
            $ipChange.ipc$dispatch("13393", new Object[]{this, subTitle});
            return;
        }
        if (mRemoteViews == null) {
            return;
        }

        // A null or empty subtitle is hidden with GONE so it takes no space; otherwise it is made
        // visible again before the text is set, undoing any earlier hide.
        if (TextUtils.isEmpty(subTitle)) {
            mRemoteViews.setViewVisibility(getSubTitleId(), View.GONE);
        } else {
            mRemoteViews.setViewVisibility(getSubTitleId(), View.VISIBLE);
            mRemoteViews.setTextViewText(getSubTitleId(), subTitle);
        }
    }

    @Override
    public void updateTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "13407")) {
            $ipChange.ipc$dispatch("13407", new Object[]{this, title});
            return;
        }
        if (mRemoteViews == null) {
            return;
        }
        // The title is set as given, with no empty check, unlike updateSubTitle.
        mRemoteViews.setTextViewText(getTitleId(), title);
    }

}
