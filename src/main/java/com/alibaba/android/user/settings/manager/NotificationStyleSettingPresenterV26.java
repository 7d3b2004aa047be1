/*
 * Shows and edits one scene's notification sound on Android O and later, keeping the stored
 * setting model and the system NotificationChannel in step. The constructor loads the scene's
 * setting and sound list, preloads each playable sound into a SoundPool, and resolves the channel
 * for the current sound. resume reads the system channel back, updates the view's status text, and
 * rewrites the stored model when the channel was changed outside the app. updateSoundStyle saves a
 * new sound remotely and, on success, swaps the channel. destroy releases the pool, after which
 * playSound does nothing.
 */
package com.alibaba.android.user.settings.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.NotificationsSettingModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelCompat;
import com.alibaba.android.dingtalkbase.notification.DtChannelManager;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.R;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;

import java.util.ArrayList;
import java.util.List;

public class NotificationStyleSettingPresenterV26 implements NotificationStyleSettingContractV26.Presenter {
    /**
     * Every entry of the scene's sound list, nulls included, in list order; this list is what the
     * view shows.
     */
    private List<Sound> sounds;
    /**
     * Maps a sound's raw resource id to the id SoundPool.load returned for it.
     */
    private SparseIntArray soundIds;
    private int scene;
    private DtChannel channel;
    /**
     * Replaced with a new model rather than changed in place, so updateSoundStyle can put the
     * previous values back on failure.
     */
    private NotificationsSettingModel settingModel;
    private NotificationManager notificationManager;
    private NotificationStyleSettingContractV26.View view;
    private SoundPool soundPool;

    public NotificationStyleSettingPresenterV26(NotificationStyleSettingContractV26.View view, int scene) {
        sounds = new ArrayList<>();
        this.view = view;
        this.scene = scene;
        view.setTitle(NotificationsSettingManager.getInstance().getSceneName(scene));
        settingModel = NotificationsSettingManager.getInstance().getNotificationSettingByScene(scene);

        Sound[] soundList = NotificationsSettingManager.getInstance().getSoundListByScene(scene);
        // Returning here leaves soundPool, soundIds, notificationManager and channel null, so
        // playSound returns at once and openSystemSettingPage only traces.
        if (soundList == null) {
            return;
        }

        // Allows up to 10 streams at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();

        for (Sound sound : soundList) {
            sounds.add(sound);
            // Sounds without a positive raw id stay in the list but get no pool entry, so they
            // cannot be previewed.
            if (sound != null && sound.getRawId() > 0) {
                soundIds.put(sound.getRawId(), soundPool.load(DingtalkBase.getInstance().getApplication(), sound.getRawId(), 1));
            }
        }

        notificationManager = (NotificationManager) this.view.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        if (settingModel != null) {
            // The channel is picked from the Sound that matches the stored sound value, so each
            // sound choice has its own channel.
            channel = DtChannelUtils.getChannelByScene(scene, ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getSoundByType(scene, settingModel.getSound()));
            view.updateSoundList(true, sounds, settingModel.getSound());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void syncChannelState() {
        if (settingModel == null) {
            TraceUtils.trace("user", "setting", " NotificationsSettingModel null.");
            view.paramInvalidate();
            return;
        }

        NotificationChannel notificationChannel = DtChannelCompat.getSystemChannel(channel);
        // -1 when the system has no such channel
        int channelCloseStatus = notificationChannel == null ? -1 : notificationChannel.getImportance();
        // NONE (0) is also below DEFAULT, so it must be tested first or a closed channel would be
        // shown as silenced.
        if (channelCloseStatus == NotificationManager.IMPORTANCE_NONE) {
            view.updateStatusText(view.getActivity().getResources().getString(R.string.dt_notification_setting_channel_closed));
        } else if (channelCloseStatus < NotificationManager.IMPORTANCE_DEFAULT) {
            view.updateStatusText(view.getActivity().getResources().getString(R.string.dt_notification_setting_channel_silence));
        } else {
            view.updateStatusText("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel != null) {
                // Sound counts as on only when the channel is at least DEFAULT and still has a
                // sound set.
                boolean canSound = channelCloseStatus >= NotificationManager.IMPORTANCE_DEFAULT && notificationChannel.getSound() != null;
                boolean canVibrate = notificationChannel.shouldVibrate();
                // Example: vibration was turned off on the system page while the model still says
                // it vibrates; the model is rebuilt with canVibrate false and either the scene's
                // default sound or Sound_NONE, then saved with no callback. A custom sound choice
                // is not kept in this path.
                if (canSound != settingModel.hasSound() ||
                        canVibrate != settingModel.hasVibrate()) {
                    Sound sound = NotificationsSettingManager.getInstance().getDefaultSoundByScene(scene);
                    settingModel = new NotificationsSettingModel(canSound
                            ? sound.getValue()
                            : Sound.Sound_NONE.getValue(), canVibrate);
                    NotificationsSettingManager.getInstance().updateNotificationSettingByScene(scene, settingModel, null);
                }
                // The list can be edited only at DEFAULT or above; if the system has no channel,
                // the list is not refreshed at all.
                boolean canSetNotificationSetting = channelCloseStatus >= NotificationManager.IMPORTANCE_DEFAULT;
                view.updateSoundList(canSetNotificationSetting, sounds, settingModel.getSound());
            }
        }
    }

    @Override
    public void destroy() {
        if (soundPool != null) {
            soundPool.release();
            // Nulling both makes a second destroy call do nothing and makes later playSound calls
            // return early.
            soundPool = null;
            soundIds = null;
        }
    }

    @Override
    public void openSystemSettingPage(Activity activity) {
        if (activity != null && channel != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // Opens the system page for this app's current channel; if that page cannot be
                    // started, the error is caught and traced.
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, DtChannelManager.getInstance().getChannelId(channel));
                    activity.startActivityForResult(intent, 100);

                } catch (Throwable t) {
                    TraceUtils.trace("user", null, StringUtils.getAppendString("gotoSystemSettings failed, error=", t.getMessage()));
                    t.printStackTrace();
                }
            }
        } else {
            TraceUtils.trace("user", "setting", " notification channel null.");
        }
    }

    @Override
    public void playSound(int rawId) {
        if (soundPool == null) {
            return;
        }
        if (soundIds == null) {
            return;
        }
        // A missing key would make get return 0, so only sounds preloaded in the constructor are
        // played.
        if (soundIds.indexOfKey(rawId) < 0) {
            return;
        }

        // Plays once at full volume on both sides, at priority 0 and normal rate.
        soundPool.play(soundIds.get(rawId), 1, 1, 0, 0, 1);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // Runs on every resume, so changes made on the system page opened by openSystemSettingPage
        // show up when the user comes back.
        syncChannelState();
    }

    @Override
    public void updateSoundStyle(final int sound) {
        if (settingModel == null) {
            view.paramInvalidate();
            return;
        }

        // Kept so onException can restore the previous sound; the vibrate setting is carried over
        // unchanged.
        final int oldSound = settingModel.getSound();
        final boolean vibrate = settingModel.hasVibrate();

        // The new model is set before the remote save finishes, so the UI and later calls see the
        // new sound straight away.
        settingModel = new NotificationsSettingModel(sound, vibrate);
        NotificationsSettingManager.getInstance().updateNotificationSettingByScene(scene, settingModel, new Callback<CloudSetting>() {
            @Override
            public void onSuccess(CloudSetting ignore) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Sound soundType = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getSoundByType(scene, settingModel.getSound());
                    DtChannel oldChannel = channel;
                    String oldChannelId = oldChannel == null ? null : DtChannelCompat.getChannelId(oldChannel);
                    // The channel field is switched to the new sound's channel; the old one is
                    // removed only if it is a different object.
                    channel = DtChannelUtils.getChannelByScene(scene, soundType);
                    if (oldChannel != null && channel != null){
                        if (oldChannel != channel) {
                            DtChannelManager.getInstance().removeChannel(oldChannel);
                        }
                        DtChannelCompat.getOrCreateChannel(channel, soundType);
                        // Matching channel ids mean the sound did not actually change, so the
                        // toast says it is already set.
                        if (TextUtils.equals(oldChannelId, channel == null ? null : DtChannelCompat.getChannelId(channel))) {
                            ToastUtils.show(DingtalkBase.getInstance().getApplication(),
                                    DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_sound_already_set));
                        } else {
                            ToastUtils.show(DingtalkBase.getInstance().getApplication(),
                                    DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_sound_reset_success));
                        }
                    }
                }
            }

            @Override
            public void onProgress(CloudSetting object, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                // Only the model is rolled back; the channel and the view are left unchanged.
                settingModel = new NotificationsSettingModel(oldSound, vibrate);
            }
        });
    }
}
