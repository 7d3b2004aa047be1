/*
 * Routes call-style audio between the loudspeaker, the handset earpiece and an already active
 * Bluetooth SCO headset. newAudioRegulator builds an AudioRegulator and gives it a LineModeSetter
 * chosen by SDK level, which sets the AudioManager mode before each route change. Each routing
 * method fetches the AudioManager from DingtalkBase's context and returns early if it is null or a
 * wired headset is plugged in. After switching, it writes back the music-stream volume.
 * closeToTheFace and stayAwayFromFace wrap the routing in an optional toast.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.audio.AudioFocusSwitch;
import com.alibaba.android.dingtalkbase.tools.AndTools;

@SuppressWarnings("deprecation")
public class AudioRegulatorManager {

    static final String               deviceModel     = Build.MODEL;

    /**
     * 是否是三星设备
     */
    public final static boolean isSamsungDevice(){
        // A null brand counts as not Samsung, and the match ignores case.
        String brand = Build.BRAND;
        if (brand != null) {
            return "samsung".equalsIgnoreCase(brand);
        } else {
            return false;
        }
    }

    /**
     * create audio regulator object
     */
    public static AudioRegulator newAudioRegulator(Context context) {
        AudioRegulator audioRegulator = new AudioRegulator(context.getApplicationContext());
        // On SDK 21 and higher the earpiece uses MODE_IN_COMMUNICATION, while older releases use
        // MODE_IN_CALL. Both strategies put the speaker on MODE_NORMAL.
        LineModeSetter lineModeSetter = AndTools.getAndroidSDKVersion() >= 21 ? new HighApiLevelModeSetter() : new DefaultModeSetter();
        audioRegulator.setLineModeSetter(lineModeSetter);
        return audioRegulator;
    }

    /**
     * Sets the AudioManager mode just before audio is routed to the earpiece or the speaker.
     * AudioRegulator calls it only after setLineModeSetter has supplied one.
     */
    public interface LineModeSetter {

        void setEarphoneLineMode(AudioManager audioManager);

        void setSpeakerLineMode(AudioManager audioManager);
    }

    public static class DefaultModeSetter implements LineModeSetter {
        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public static class HighApiLevelModeSetter implements LineModeSetter {
        @Override
        public void setEarphoneLineMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        @Override
        public void setSpeakerLineMode(AudioManager audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public static class AudioRegulator {
        private LineModeSetter    lineModeSetter;

        /**
         * The context argument is not stored. Every method reads the AudioManager from
         * DingtalkBase instead.
         */
        public AudioRegulator(Context context) {
        }

        /**
         * move audio from speaker to earphone
         */
        public void closeToTheFace() {
            closeToTheFace(false);
        }

        /**
         * Check if device has an blue tooth headset connected
         */
        @TargetApi(14)
        public boolean isBlueToothHeadsetConnected() {
            // Starts as true, so below API 14, or when the query throws, a headset is assumed
            // connected.
            boolean ret = true;

            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    int profileConnectionState = BluetoothAdapter.getDefaultAdapter()
                            .getProfileConnectionState(BluetoothHeadset.HEADSET);
                    // Any profile state other than disconnected, such as connecting, counts as
                    // connected.
                    ret = profileConnectionState != BluetoothHeadset.STATE_DISCONNECTED;
                }
            } catch (Exception e) {
                // keep the default when the profile state can't be read
            }

            return ret;
        }

        /**
         * 判断扬声器是否可用
         */
        public boolean isSpeakerphoneAvailable() {
            AudioManager audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
            if (audioManager == null)
                return false;

            // Available means no wired headset is plugged in. With one plugged in, the routing
            // methods return early and audio stays on the wired headset.
            return !audioManager.isWiredHeadsetOn();
        }

        /**
         * 判断是否通过扬声器
         */
        public boolean isSpeakerphoneOn() {
            AudioManager audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
            if (audioManager == null)
                return false;

            return audioManager.isSpeakerphoneOn();
        }

        /**
         * turn the speakerphone off
         */
        public void resetSpeakerToInCall() {
            AudioManager audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
            if (audioManager == null)
                return;

            try {
                audioManager.setSpeakerphoneOn(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }


        /**
         * Only gives up audio focus through AudioFocusSwitch, with a listener that ignores focus
         * changes. It leaves the speakerphone flag as it is.
         */
        public void resetSpeakerToOriginal() {
            AudioManager audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
            if (audioManager == null)
                return;
            //更改之前的音频焦点的真正主人
            AudioFocusSwitch.abandonFocus(DingtalkBase.getInstance().getApplication(), new AudioFocusSwitch.AudioFocusChangeListener() {
                @Override
                public void onAudioFocusChanged(int i) {
                }
            });
        }

        public void setLineModeSetter(LineModeSetter lineModeSetter) {
            this.lineModeSetter = lineModeSetter;
        }

        /**
         * move audio from earphone to speaker
         */
        public void stayAwayFromFace() {
            stayAwayFromFace(false);
        }

        public void turnEarPhone() {
            if (!isSpeakerphoneAvailable()) {
                return;
            }
            AudioManager audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
            if (audioManager == null)
                return;
            int streamVolume;

            if (lineModeSetter != null) {
                lineModeSetter.setEarphoneLineMode(audioManager);
            }

            // The level is read after the mode change and set again after rerouting, so the switch
            // keeps the music stream at the volume it reads here.
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // SCO is kept only when it is already on and the headset profile reports connected.
            // Otherwise the speakerphone is turned off, which sends output to the earpiece.
            if (audioManager.isBluetoothScoOn() && isBlueToothHeadsetConnected()) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
            }

        }

        /**
         * move audio from earphone to speaker
         */
        public void turnSpeakerphoneOn() {
            if (!isSpeakerphoneAvailable()) {
                return;
            }
            AudioManager audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
            if (audioManager == null)
                return;
            int streamVolume;
            if (lineModeSetter != null) {
                lineModeSetter.setSpeakerLineMode(audioManager);
            }
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // With an active SCO headset, the earpiece mode is applied again on top of the speaker
            // mode so that audio stays on the headset instead of the loudspeaker.
            if (audioManager.isBluetoothScoOn() && isBlueToothHeadsetConnected()) {
                lineModeSetter.setEarphoneLineMode(audioManager);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
            }

        }


        /**
         * move audio from speaker to earphone
         *
         * @param isSilent
         *            whether disable the toast in this action
         */
        public void closeToTheFace(boolean isSilent) {
            // Checks availability here as well as in turnEarPhone so that no toast appears when a
            // wired headset blocks the switch.
            if (isSpeakerphoneAvailable()) {
                if (!isSilent) {
                    AndTools.showToast(R.string.switch_to_handset);
                }
                turnEarPhone();
            }
        }

        /**
         * move audio from earphone to speaker
         *
         * @param isSilent
         *            whether disable the toast in this action
         */
        public void stayAwayFromFace(boolean isSilent) {
            // Checks availability here as well as in turnSpeakerphoneOn so that no toast is shown
            // when a wired headset blocks the switch.
            if (isSpeakerphoneAvailable()) {
                if (!isSilent) {
                    AndTools.showToast(R.string.switch_to_speaker);
                }
                turnSpeakerphoneOn();
            }
        }
    }

}
