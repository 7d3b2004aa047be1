/*
 * Covers the screen and changes audio routing when the phone is held to the face during voice
 * playback, and undoes both when it is taken away. initiliazeVoice creates the audio regulator,
 * looks up the proximity sensor and attaches a listener to the shared VoicePlayer. That listener
 * registers this activity for sensor readings when playback starts or resumes, and unregisters it
 * on pause, stop, completion or error. onSensorChanged reacts to those readings only in speaker
 * mode and only when no phone call is active. Subclasses must set mParentView before the cover can
 * appear.
 */
package com.alibaba.dingtalk.cspace.favorite.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AudioRegulatorManager;
import com.alibaba.android.dingtalkbase.widgets.PhoneStatusManager;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.dingtalk.cspace.favorite.view.CloseVoicePopView;

import java.lang.reflect.Field;

public class FavoriteVoiceBaseActivity extends DingtalkBaseActivity implements
        SensorEventListener {
    /**
     * Created in initiliazeVoice before the sensor manager exists, so it is already set whenever a
     * sensor reading can arrive.
     */
    private AudioRegulatorManager.AudioRegulator audioRegulator;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * Reset to true on every registration, so the first reading after each registration is dropped
     * in speaker mode.
     */
    private boolean skipNextSensorEvent = true;
    private boolean isNearFace = false;
    /**
     * Keeps register and unregister idempotent, so repeated start/resume or stop/pause callbacks
     * do not register twice or unregister twice.
     */
    private boolean isSensorRegistered = false;
    private CloseVoicePopView closeVoicePopView;
    protected View mParentView;


    private void closeScreenOnNearFace() {
        closeScreen();
    }

    private void initProximitySensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    private void openScreenOnFarFace() {
        openScreen();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Does nothing until a subclass sets mParentView; the cover popup is created on first use and
     * reused afterwards.
     */
    protected void closeScreen() {
        if (this.mParentView == null) {
            return;
        }

        if (this.closeVoicePopView == null) {
            this.closeVoicePopView = new CloseVoicePopView(this, this.mParentView);
        }
        closeVoicePopView.show();
    }

    /**
     * Must run before playback starts: until then sensorManager is null and registerSensorListener
     * does nothing.
     */
    public void initiliazeVoice() {
        audioRegulator = AudioRegulatorManager.newAudioRegulator(getApplicationContext());
        initProximitySensor();
        VoicePlayer.getInstance().addVoicePlayerListener(voicePlayerListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clear ViewConfiguration's cached sHasPermanentMenuKey flag via reflection
        try {
            ViewConfiguration mViewConfig = ViewConfiguration.get(this);
            Field mHasPermanentMenuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (mHasPermanentMenuKeyField != null) {
                mHasPermanentMenuKeyField.setAccessible(true);
                // The field is static, so the instance argument is ignored; if the field does not
                // exist the exception is printed and creation continues.
                mHasPermanentMenuKeyField.setBoolean(mViewConfig, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the cover first so a destroyed activity never leaves it showing; the listener is
        // then removed so the shared player stops calling back into this activity.
        openScreenOnFarFace();
        unregisterSensorListener();
        VoicePlayer.getInstance().removeVoicePlayerListener(voicePlayerListener);
        if (!PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication()).hasPhoneCall()
                && audioRegulator != null) {
            audioRegulator.resetSpeakerToOriginal();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        // For example, a reading of 0 with a maximum range of 5 counts as near, while 5 or more
        // counts as far.
        isNearFace = distance >= 0.0f && distance < 5.0f
                && distance < event.sensor.getMaximumRange();
        // isNearFace is still updated outside speaker mode, but nothing else happens.
        if (VoiceModeManager.getVoiceMode(this) != VoiceModeManager.VoiceMode.Speaker) {
            return;
        }
        if (skipNextSensorEvent) {
            skipNextSensorEvent = false;
            return;
        }
        // During an active phone call, neither branch changes the screen or the audio.
        if (isNearFace) {
            if (!PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication()).hasPhoneCall()) {
                closeScreenOnNearFace();
                audioRegulator.closeToTheFace();
                // Playback restarts from the beginning once audio goes to the near-face route.
                VoicePlayer.getInstance().seek(0);
            }
        } else {
            if (!PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication()).hasPhoneCall()) {
                openScreenOnFarFace();
                audioRegulator.stayAwayFromFace(true);
            }
        }
    }

    protected void openScreen() {
        if (closeVoicePopView != null) {
            closeVoicePopView.hide();
        }
    }

    /**
     * Ties sensor registration to playback, so the proximity sensor is only active while a voice
     * clip is actually playing.
     */
    VoicePlayer.VoicePlayerListener voicePlayerListener = new VoicePlayer.VoicePlayerListener() {
        @Override
        public void onStart(Object o) {
            registerSensorListener();
        }

        @Override
        public void onProgress(Object o, int i, int i1) {

        }

        @Override
        public void onStop(Object o) {
            unregisterSensorListener();
        }

        @Override
        public void onComplete(Object o) {
            unregisterSensorListener();
        }

        @Override
        public void onPause(Object o) {
            unregisterSensorListener();
        }

        @Override
        public void onResume(Object o) {
            registerSensorListener();
        }

        @Override
        public void onError(Object o, int i) {
            unregisterSensorListener();
        }
    };

    public void registerSensorListener() {
        if (sensorManager != null && !isSensorRegistered) {
            isSensorRegistered = true;
            try {
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
                skipNextSensorEvent = true;
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public void unregisterSensorListener() {
        if (sensorManager != null && isSensorRegistered) {
            isSensorRegistered = false;
            try {
                sensorManager.unregisterListener(FavoriteVoiceBaseActivity.this, proximitySensor);
                // Hides the cover whenever the sensor stops, so the screen cannot stay covered
                // after playback ends.
                openScreenOnFarFace();
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
