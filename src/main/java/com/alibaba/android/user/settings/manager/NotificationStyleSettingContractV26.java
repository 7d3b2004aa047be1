package com.alibaba.android.user.settings.manager;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.notification.Sound;

import java.util.List;

/**
 * Contract of the notification style screen on Android 8 and later, where the sound and state
 * belong to the system notification channel of a scene.
 */
public interface NotificationStyleSettingContractV26 {

    interface View {

        Activity getActivity();

        void setTitle(String title);

        /** Shows the sounds; enabled tells whether a sound can be chosen, selected is its id. */
        void updateSoundList(boolean enabled, List<Sound> sounds, int selected);

        /** Shows the channel state text (closed, silent or empty). */
        void updateStatusText(String text);

        /** Called when the scene given to the presenter is unknown; the screen should close. */
        void paramInvalidate();
    }

    interface Presenter {

        void destroy();

        void openSystemSettingPage(Activity activity);

        void playSound(int rawId);

        void pause();

        void resume();

        void updateSoundStyle(int sound);
    }
}
