/*
 * Counts steps from the Android step-counter sensor, turns its running total into per-day step
 * counts in a local database, and periodically uploads the logged-in user's daily count to a
 * remote health service. onSensorChanged filters each reading and keeps the latest accepted total
 * beside the last-saved total. A main-thread handler runs token-tagged local-save and
 * remote-upload tasks whose delays double while no new steps arrive. doLocalSave adds each
 * increase to today's device row (uid 0) and the user's row, and performRemoteUpload sends
 * yesterday until that succeeds, then today, recording what was sent in a status-1 row.
 * startStepCount must succeed before saves and uploads are scheduled, and stopStepCount cancels
 * them after one last save.
 */
package com.alibaba.lightapp.runtime.plugin.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.database.StepCountObject;
import com.alibaba.lightapp.runtime.idl.HealthIService;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.FeatureSwitchManager;
import unnamed.AppContextHolder;
import unnamed.CalendarUtils;
import unnamed.RateReporter;
import unnamed.PrefsUtils;
import unnamed.DateUtils;
import unnamed.StatLogger;
import unnamed.StringUtils;
import unnamed.LoadCallback;
import unnamed.TaskExecutor;
import unnamed.StepCountDao;
import unnamed.LocalBroadcaster;
import unnamed.MainThreadHandler;
import unnamed.StepInfo;
import unnamed.TimeProvider;
import unnamed.ServiceLocator;

/**
 * Single instance that is both the sensor listener and the owner of all counting and scheduling
 * state, which is touched from sensor callbacks, the main-thread handler and background tasks.
 */
public class StepCountManager implements SensorEventListener {

    /**
     * Used as the trace tag when failure rates such as backward readings, missed steps and sensor
     * resets are reported.
     */
    public static final String TRACE_TAG = "stepcount";

    public static final String CLOUD_SETTING_MODULE_DT_HEALTH = "dt_health";

    /**
     * Returned by getTodayStepCounts when the device lacks the feature or counting has not been
     * started, so callers can tell it apart from a real count of 0.
     */
    public static final int ERROR_CODE_NOT_SUPPORT = -2;

    public static final String CLOUD_SETTING_KEY_STEP = "step";

    private static final String TAG = "StepCountManager";
    /**
     * Handler tokens: each kind of scheduled task is posted under its own token, so scheduling a
     * new one can first remove the pending one, and logout or stop can cancel a whole kind at
     * once.
     */
    private static final String TOKEN_LOCAL_SAVE_RUNNABLE = "token_local_save_runnable";
    private static final String TOKEN_REMOTE_UPLOAD_RUNNABLE = "token_remote_upload_runnable";

    /**
     * Once the latest total exceeds the last-saved total by at least this many steps,
     * onSensorChanged asks for an immediate local save instead of waiting for the timer.
     */
    private static final int STEPS_UPDATE_THRESHOLD = 100; // 100 steps
    /**
     * Default remote upload interval in seconds (900 s, that is 15 minutes), also the fallback
     * when the interval preference or broadcast extra is absent.
     */
    private static final int REMOTE_UPLOAD_INTERVAL_SECS = 900;
    private static final long DEFAULT_REMOTE_UPLOAD_INTERVAL = 15 * 60 * 1000;  // ms
    /**
     * Base delay between local saves, restored after every save that finds new steps.
     */
    private static final long DEFAULT_LOCAL_SAVE_INTERVAL = 1 * 60 * 1000;  // ms
    /**
     * Limit for the idle backoff: an interval doubles only while it is below this value. A 60 s
     * save delay grows 60, 120, 240, 480, 960, 1920, 3840 s and then stops, so it can end above
     * the cap; a 900 s upload delay stops at exactly 3600 s.
     */
    private static final long MAX_INTERVAL = 60 * 60 * 1000;  // ms
    /**
     * Requested sampling period of 5 s in microseconds; the Math.max at registration keeps it at
     * least 3.
     */
    private static final int SENSOR_DELAY_US = 5 * 1000 * 1000; //us
    /**
     * Preference holding the user's upload switch, written by startUpload and read at start-up and
     * on login.
     */
    private static final String PREF_KEY_STEP_COUNTER_UPLOAD = "pref_key_step_counter_upload";
    /**
     * A reading farther than this from the last-saved total, in either direction, is rejected as
     * invalid.
     */
    private static final int MAX_VALID_STEPS = 10000000;

    private static final String PREF_KEY_LAST_COLD_UPLOAD_TIME = "pref_key_last_cold_upload_time";
    /**
     * Minimum gap between two cold-start uploads, 3 minutes, measured against the time stored
     * under the preference above.
     */
    private static final int COLD_UPLOAD_INTERVAL_MILLIS = 3 * 60 * 1000;


    private Context mContext;
    /**
     * Current delay before the next periodic upload; doubled during idle backoff and reset to the
     * cloud-set value after a save that finds new steps.
     */
    private long mRemoteUploadInterval = REMOTE_UPLOAD_INTERVAL_SECS * 1000; // ms
    private long mLocalSaveInterval = DEFAULT_LOCAL_SAVE_INTERVAL;
    /**
     * Upload interval from the cloud setting in ms, taken from a broadcast or from preferences;
     * the baseline that mRemoteUploadInterval returns to.
     */
    private long mUploadIntervalCloudSetting = REMOTE_UPLOAD_INTERVAL_SECS * 1000;

    // taken from  SensorEventListener#onSensorChanged
    private volatile StepCountObject mLatestSteps = new StepCountObject();
    /**
     * Total at the last local save. After reset it is -1, meaning no baseline yet, and the first
     * positive reading becomes the baseline. doLocalSave replaces the object with a snapshot while
     * holding the mLatestSteps lock.
     */
    private volatile StepCountObject mLastSavedSteps = new StepCountObject();
    /**
     * Set when the first reading triggers a cold-start save, so performLocalSave saves even though
     * latest and last-saved totals are still equal. Cleared at the next save that is not skipped.
     */
    private boolean   mInitialSave;


    private SensorManager mSensorManager;
    private Sensor        mStepCountSensor;

    /**
     * True from a successful startStepCount until stopStepCount; stopStepCount does its final save
     * only while this is set.
     */
    private boolean mStepCountingStarted;

    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Outcome of the most recent filterBySteps call, exposed through getCountingStatusObject.
     */
    private boolean mLastStepsInvalid = false;

    private static StepCountManager sInstance;

    /**
     * Whether yesterday still has to be uploaded. It is reset to true when the day changes and
     * cleared only by a successful upload for that date.
     */
    private boolean mYesterdayUploadNeeded = true;

    /**
     * Day of year of the last upload pass that ran while logged in; -1 makes the first pass treat
     * the day as new.
     */
    private int mYesterdayUploadDay = -1;

    /**
     * Prints only in debug running mode and only when the tag is loggable at DEBUG, yet writes at
     * error level.
     */
    public static void log(String message) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.e(TAG, "log: " + message);
            }
        }
    }

    /**
     * reset() leaves the last-saved total at -1, so the first sensor reading becomes the baseline
     * instead of being counted as steps.
     */
    private StepCountManager(Context context){
        mContext = context;
        reset();
    }

    /**
     * Needs API 19 or later plus the step-counter system feature. Whether a sensor object can
     * actually be obtained is checked only in startStepCount.
     */
    public static boolean isSupportStepCount(Context context) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        final PackageManager packageManager = context.getPackageManager();
        return  currentApiVersion >= Build.VERSION_CODES.KITKAT
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                ;
    }

    /**
     * Synchronized lazy singleton. Only the context passed on the first call is kept; later
     * callers' contexts are ignored.
     */
    public static synchronized StepCountManager getInstance(Context context) {
        if ( sInstance == null) {
            sInstance = new StepCountManager(context);
        }
        return sInstance;
    }

    /**
     * The last-saved total must be set to -1 after its reset so onSensorChanged knows no baseline
     * exists yet.
     */
    private void reset() {
        mLastSavedSteps.reset();
        mLastSavedSteps.totalSteps = -1;
        mLatestSteps.reset();
    }

    /**
     *
     * @param string 加密过的字符串的uid
     * @return seq格式的uid
     */
    private long decodeUid(String string) {
        // URL-decodes the string as UTF-8, parses it into a media id and returns its sequence;
        // returns -1 for null or empty input or when either decoding step throws.
        if (!TextUtils.isEmpty(string)) {
            try {
                String urlDecode = URLDecoder.decode(string, "UTF-8");
                MediaId  mediaId = MediaIdManager.transferToMediaIdObj(urlDecode);
                return mediaId.getSequence();
            } catch(MediaIdEncodingException e) {
                e.printStackTrace();
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The switch is persisted even when no sensor is registered, but then nothing is scheduled and
     * the callback is never called. Enabling forces an immediate local save with force set, so a
     * remote upload follows and the callback is answered through that chain. Disabling cancels
     * pending uploads but leaves local saves running.
     */
    public void startUpload(boolean start, StepUploadCallback callback) {
        PrefsUtils.putBoolean(PREF_KEY_STEP_COUNTER_UPLOAD, start);
        if (mStepCountSensor != null) {
            if (start) {
                scheduleNextLocalSave(true, true, callback);
            } else {
                MainThreadHandler.getInstance().removeCallbacksAndMessages(TOKEN_REMOTE_UPLOAD_RUNNABLE);
            }
        }
        log("upload switch:" + String.valueOf(start));
        StatLogger.record("step", "stepcount", StringUtils.concat("upload switch:", String.valueOf(start)));
    }

    public boolean startStepCount() {
        // Each call fetches the sensor service again and re-registers the listener; the receiver
        // guard in initReceiver prevents a second registration of the receiver.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            StatLogger.record("step", "stepcount", "manager is null");
            return false;
        }
        try {
            // If lookup throws, the failure is only logged and the null check below turns it into
            // a failed start.
            mStepCountSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        } catch (Exception e) {
            StatLogger.record("step", "stepcount", "get default sensor fail");
        }
        // On failure the method returns before reset or any scheduling, so a failed start leaves
        // the handler queues as they were.
        if (mStepCountSensor == null  ||
                !mSensorManager.registerListener(this, mStepCountSensor, Math.max(SENSOR_DELAY_US, 3))) {
            mSystemSensorRegistered = false;
            ((Statistics) Doraemon.getArtifact("STATISTICS")).commitCountEvent("DD", "step_register_error", 1.0);
            StatLogger.record("step", "stepcount", "error register sensor");
            return false;
        }
        // Reset after registration so the first event sets a fresh baseline instead of being
        // compared with totals from an earlier run.
        reset();

        // The first local save is timed after the current save interval, 60 s unless backoff has
        // raised it.
        scheduleNextLocalSave(false);

        // Only when logged in with the upload switch on: refresh the interval from preferences,
        // then 10 s later upload at once unless a cold upload ran in the last 3 minutes. Storing
        // the time keeps quick restarts from uploading again.
        if (AccountManager.getInstance().getUid() > 0 && PrefsUtils.getBoolean(PREF_KEY_STEP_COUNTER_UPLOAD)) {
            updateUploadInterval();
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (startInitialUpload()) {
                        scheduleNextRemoteUpload(true);
                        PrefsUtils.putLong(mContext, PREF_KEY_LAST_COLD_UPLOAD_TIME, getCurrentTimeMillis());
                        StatLogger.record("step", "stepcount", "initial delay upload");
                        RateReporter.getInstance().commitRateFail("H5", "stepcount", "initial-delay-upload", "initial-delay-upload");
                    }

                }
            }, 10 * 1000);
        }

        // Registered only after the sensor is working, so login and interval broadcasts never
        // reach a manager that cannot count.
        initReceiver();

        mStepCountingStarted = true;
        mSystemSensorRegistered = true;
        StatLogger.record("step", "stepcount", "step count started");


        // The database capacity check runs on a worker thread; its result is only logged.
        TaskExecutor.newTask(getClass().getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                if (StepCountDao.getInstance().needShrink()) {
                    StatLogger.record("step", "stepcount", "shrink db capacity");
                }
            }
        });
        return true;
    }

    /**
     * Only checks, despite the name: returns true when more than 3 minutes have passed since the
     * stored cold-upload time. With that time at 100000 ms, now 300000 gives 200000 > 180000,
     * true; now 250000 gives 150000, false.
     */
    private boolean startInitialUpload() {
        long lastUploadTime = PrefsUtils.getLong(mContext, PREF_KEY_LAST_COLD_UPLOAD_TIME);
        long duration = getCurrentTimeMillis() - lastUploadTime;
        return duration > COLD_UPLOAD_INTERVAL_MILLIS;
    }

    /**
     * One receiver serves three actions. The interval update comes through the local broadcaster,
     * while login and logout are registered on the application context. The null check prevents
     * registering twice.
     */
    private void initReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On login the remote count is merged into today's user row first, then an
                    // immediate upload starts if the switch is on.
                    if ("com.workapp.user.login".equals(intent.getAction())) {
                        syncUserStepsFromRemote();
                        boolean enable = PrefsUtils.getBoolean(PREF_KEY_STEP_COUNTER_UPLOAD);
                        if (enable) {
                            scheduleNextRemoteUpload(true);
                        }
                        StatLogger.record("step", "stepcount", StringUtils.concat("login,", String.valueOf(enable)));
                    }
                    else if ("com.workapp.user.logout".equals(intent.getAction())) {
                        // Logout stops only uploads; local device-step saving keeps running.
                        MainThreadHandler.getInstance().removeCallbacksAndMessages(TOKEN_REMOTE_UPLOAD_RUNNABLE);
                        StatLogger.record("step", "stepcount", "logout");
                    } else if ("com.workapp.step.upload.interval.UPDATED".equals(intent.getAction())) {
                        // The extra is in seconds. Both fields change, but the upload already
                        // queued keeps its old delay; the new value applies from the next
                        // scheduling. A value of 0 or less makes that next scheduling stop the
                        // upload chain.
                        int interval = intent.getIntExtra("intent_key_step_upload_interval", REMOTE_UPLOAD_INTERVAL_SECS);
                        mUploadIntervalCloudSetting = interval * 1000;
                        mRemoteUploadInterval = mUploadIntervalCloudSetting;
                        StatLogger.record("step", "stepcount", StringUtils.concat("upload interval updated", String.valueOf(
                                mUploadIntervalCloudSetting
                        )));
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.step.upload.interval.UPDATED");
            LocalBroadcaster.getInstance(AppContextHolder.getInstance().getContext())
                    .registerReceiver(mBroadcastReceiver, filter);

            IntentFilter filter2 = new IntentFilter();
            filter2.addAction("com.workapp.user.login");
            filter2.addAction("com.workapp.user.logout");
            AppContextHolder.getInstance().getContext().registerReceiver(mBroadcastReceiver,
                    filter2);
        }
    }

    /**
     * Reads the interval preference in seconds. When it differs from the current delay, the
     * pending upload is replaced by one at the new delay; for example 600 against the default 900
     * s reschedules at 600000 ms.
     */
    private void updateUploadInterval() {
        int interval = PrefsUtils.getInt(mContext, "intent_key_step_upload_interval", REMOTE_UPLOAD_INTERVAL_SECS);
        mUploadIntervalCloudSetting = interval * 1000;
        if (mUploadIntervalCloudSetting != mRemoteUploadInterval) {
            mRemoteUploadInterval = mUploadIntervalCloudSetting;
            scheduleNextRemoteUpload(false);
            StatLogger.record("step", "stepcount", StringUtils.concat("upload interval:", String.valueOf(mRemoteUploadInterval)));
        }
    }


    /**
     * Unregisters the sensor and both receivers, saves once more if counting was running, then
     * removes the save and upload tasks queued on the handler.
     */
    public void stopStepCount() {
        if (mSensorManager != null  && mStepCountSensor != null) {
            mSensorManager.unregisterListener(this, mStepCountSensor);
            mStepCountSensor = null;
        }
        if (mBroadcastReceiver != null) {
            LocalBroadcaster.getInstance(AppContextHolder.getInstance().getContext())
                    .unregisterReceiver(mBroadcastReceiver);
            AppContextHolder.getInstance().getContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mStepCountingStarted) {
            // The final save must come before the handler queues are cleared, and it runs without
            // force so it triggers no upload.
            performLocalSave(false, null);
            mStepCountingStarted = false;
        }
        MainThreadHandler.getInstance().removeCallbacksAndMessages(TOKEN_LOCAL_SAVE_RUNNABLE);
        MainThreadHandler.getInstance().removeCallbacksAndMessages(TOKEN_REMOTE_UPLOAD_RUNNABLE);

        StatLogger.record("step", "stepcount", "step count stopped");

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignores empty events; Android's step counter reports in values[0] a total of steps since
        // the last reboot.
        if (event == null || event.sensor == null ||
                event.values == null || event.values.length <= 0) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // Same lock doLocalSave takes to snapshot both totals, so a save never sees a
            // half-updated latest or baseline.
            synchronized (mLatestSteps) {
                int sensorStep = (int) event.values[0];
                // A rejected reading leaves mLatestSteps untouched, so the next save uses the last
                // accepted value.
                mLastStepsInvalid = filterBySteps(sensorStep);
                if (mLastStepsInvalid) {
                    return;
                }
                mLatestSteps.reset();
                mLatestSteps.totalSteps = sensorStep;
                mLatestSteps.timestamp = getCurrentTimeMillis();
                // No baseline yet (-1): the first positive reading becomes both latest and
                // baseline, so no steps are counted from it.
                if (mLastSavedSteps.totalSteps < 0) {
                    if (mLatestSteps.totalSteps > 0) {
                        mLastSavedSteps.totalSteps = mLatestSteps.totalSteps;
                        mLastSavedSteps.timestamp = mLatestSteps.timestamp;
                        StatLogger.record("step", "stepcount", StringUtils.concat("save for the first:",
                                String.valueOf(mLastSavedSteps.totalSteps), ", ",  String.valueOf(mLatestSteps.totalSteps)));

                        //冷启动
                        if (startInitialUpload()) {
                            // Cold start: mInitialSave keeps performLocalSave from skipping while
                            // latest equals baseline, and force makes an immediate upload follow.
                            mInitialSave = true;
                            scheduleNextLocalSave(true, true, null);
                            PrefsUtils.putLong(mContext, PREF_KEY_LAST_COLD_UPLOAD_TIME, getCurrentTimeMillis());
                            StatLogger.record("step", "stepcount", "initial force upload");

                        }
                    }
                //传感器总步数变小
                } else if (mLatestSteps.totalSteps < mLastSavedSteps.totalSteps) {
                    // The total fell below the baseline, as after a sensor restart. Rebasing to
                    // the new total keeps the next delta from going negative.
                    StatLogger.record("step", "stepcount",
                            StringUtils.concat("weird sensor step:",
                                    String.valueOf(mLastSavedSteps.totalSteps), ", ",
                                    String.valueOf(mLatestSteps.totalSteps)
                            ));
                    mLastSavedSteps.totalSteps = mLatestSteps.totalSteps;
                    mLastSavedSteps.timestamp = mLatestSteps.timestamp;
                }
                // 有新增步数 超过100 保存到本地
                if (mLatestSteps.totalSteps - mLastSavedSteps.totalSteps >= STEPS_UPDATE_THRESHOLD) {
                    // For example, with a baseline of 5000, a reading of 5100 saves now while 5099
                    // waits for the timer.
                    scheduleNextLocalSave(true);
                }
            }
            log("onSensorChanged: " + mLatestSteps.totalSteps);
        }
    }

    /**
     * Marks a reading invalid in three cases: it is negative or more than 10,000,000 from the
     * baseline; it rises at 8 or more steps per second since the last save; or it is lower than
     * the latest accepted reading.
     */
    private boolean filterBySteps(int sensorStepOrig) {
        boolean invalid = false;
        long sensorStep = sensorStepOrig;

        // While the baseline is -1 this compares against -1, so only a reading of about ten
        // million or more fails here.
        if (sensorStep < 0 || Math.abs(sensorStep - mLastSavedSteps.totalSteps) > MAX_VALID_STEPS) {
            invalid = true;
            StatLogger.record("step", "stepcount", StringUtils.concat("invalid step: ", String.valueOf(sensorStep), " : ", String.valueOf(mLastSavedSteps.totalSteps)));
        } else if (mLastSavedSteps.timestamp > 0 && mLastSavedSteps.totalSteps >=0 && sensorStep > mLastSavedSteps.totalSteps) {
            long deltaT = getCurrentTimeMillis() - mLastSavedSteps.timestamp;
            deltaT = deltaT / 1000L;
            if (deltaT > 0) {
                long stepRate = (sensorStep - mLastSavedSteps.totalSteps) / deltaT;
                if (stepRate >= 8) {
                    invalid = true;
                    StatLogger.record("step", "stepcount", StringUtils.concat("Step rate over limit: ", String.valueOf(stepRate)));
                }
            }
        }

        if (!invalid) {
            // A reading below the latest accepted one is rejected, except on one device brand
            // checked by name when the previous reading was exactly 65535. Right after reset the
            // latest total is 0, so this never triggers.
            if (sensorStep < mLatestSteps.totalSteps) {
                final int VIVO_MAX_STEPS = 65535;
                if (!"vivo".equalsIgnoreCase(Build.BRAND) || mLatestSteps.totalSteps != VIVO_MAX_STEPS) {
                    invalid = true;
                    StatLogger.record("step", "stepcount", StringUtils.concat("ignore backward sensor step:",
                            String.valueOf(mLastSavedSteps.totalSteps), ", ",  String.valueOf(mLatestSteps.totalSteps), ", ", String.valueOf(sensorStep) ));
                    RateReporter.getInstance().commitRateFail("H5", TRACE_TAG, "backward-sensor-step", "backward-sensor-step");
                }
            }
        }
        return invalid;
    }

    /**
     * Accuracy changes are not used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    private long getUploadInterval() {
        return mRemoteUploadInterval;
    }

    private long getSaveInterval() {
        return mLocalSaveInterval;
    }

    /**
     * Removes any pending save and posts one at uptime plus the delay (0 when now is set), so at
     * most one local save is queued at a time. force and callback travel with that task.
     */
    private void scheduleNextLocalSave(boolean now, final boolean force, final StepUploadCallback callback) {
        long timeout = 0;
        if (!now) {
            timeout = getSaveInterval();
        }
        MainThreadHandler.getInstance().removeCallbacksAndMessages(TOKEN_LOCAL_SAVE_RUNNABLE);
        MainThreadHandler.getInstance().postAtTime(new Runnable() {
            @Override
            public void run() {
                performLocalSave(force, callback);
            }
        }, TOKEN_LOCAL_SAVE_RUNNABLE, SystemClock.uptimeMillis() + timeout);
    }

    /**
     * Plain timer save, with no upload after it and no callback.
     */
    private void scheduleNextLocalSave(boolean now) {
        scheduleNextLocalSave(now, false, null);
    }

    private void performLocalSave(final boolean force, final StepUploadCallback callback) {
        boolean skipSave = false;
        // Skips when there are no new steps over the baseline, unless a cold-start save is
        // pending. Each skip doubles both intervals up to the cap, so an idle device checks less
        // often.
        if (!mInitialSave && (mLatestSteps.totalSteps <= 0 || mLatestSteps.totalSteps <= mLastSavedSteps.totalSteps )) {
            if (mLocalSaveInterval < MAX_INTERVAL) {
                mLocalSaveInterval = mLocalSaveInterval * 2;
            }
            if (mRemoteUploadInterval < MAX_INTERVAL) {
                mRemoteUploadInterval = mRemoteUploadInterval * 2;
            }
            skipSave = true;
            log("skip local save, next check in " + mLocalSaveInterval);
            scheduleNextLocalSave(false); // next local save
        } else {
            mInitialSave = false;
            mLocalSaveInterval = DEFAULT_LOCAL_SAVE_INTERVAL;
            // Restores the upload delay for future scheduling only; an upload already queued keeps
            // its time.
            mRemoteUploadInterval = mUploadIntervalCloudSetting;
        }

        StatLogger.record("step", "stepcount", StringUtils.concat("local save:",  String.valueOf(skipSave), ", ", String.valueOf(force)));
        if (skipSave) {
            if (force) {
                // Even a skipped save still runs a forced upload now, so startUpload and cold
                // start always reach the server pass. Without force only the callback is answered,
                // with true.
                scheduleNextRemoteUpload(true, callback); // next remote upload
            } else if (callback != null) {
                callback.onStepsUploaded(true);
            }
            return;
        }

        // The database work runs off the main thread. A forced upload is scheduled only after
        // doLocalSave, so it reads the rows just written. A non-forced save with a callback never
        // calls it.
        TaskExecutor.newTask(getClass().getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                doLocalSave();

                if (force) {
                    scheduleNextRemoteUpload(true, callback); // next remote upload
                }
            }
        });
    }

    /**
     * Needs a logged-in user and a network. It fetches the server's count for today and merges it
     * into today's status-0 user row, inserting the row if missing and only ever raising it.
     */
    private void syncUserStepsFromRemote() {
        if (AccountManager.getInstance().getUid() <= 0
                || !TaskExecutor.isNetworkAvailable(mContext) ) {
            return;
        }

        TaskExecutor.newTask(getClass().getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getService(HealthIService.class)
                        .getStepInfo(new LoadCallback<StepInfo>() {
                            @Override
                            public void onLoadSuccess(final StepInfo stepModel) {
                                TaskExecutor.newTask(getClass().getSimpleName()).start(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null, zero or negative remote count or timestamp is
                                        // rejected, so an empty server record cannot overwrite
                                        // local steps.
                                        if (stepModel == null
                                                || stepModel.steps == null
                                                || stepModel.steps <= 0
                                                || stepModel.timestamp == null
                                                || stepModel.timestamp <= 0) {
                                            StatLogger.record("step", "stepcount", "sync step: invalid remote steps");
                                            return;
                                        }

                                        StatLogger.record("step", "stepcount", StringUtils.concat("sync step:",
                                                String.valueOf(stepModel.steps),
                                                ", ", String.valueOf(stepModel.timestamp)));
                                        Calendar calendar = CalendarUtils.getCalendar();
                                        calendar.setTimeInMillis(getCurrentTimeMillis());
                                        List<StepCountObject> todayStepCounts = StepCountDao.getInstance()
                                                .query(calendar.get(Calendar.YEAR),  calendar.get(Calendar.DAY_OF_YEAR));
                                        StepCountObject userStepModel = findStepCount(todayStepCounts, 0, AccountManager.getInstance().getUid());
                                        if (userStepModel == null) {
                                            userStepModel = new StepCountObject();
                                            userStepModel.uid = AccountManager.getInstance().getUid();
                                            userStepModel.steps = stepModel.steps;
                                            userStepModel.timestamp = stepModel.timestamp;
                                            userStepModel.status = 0;
                                            StepCountDao.getInstance().insert(userStepModel);
                                            StatLogger.record("step", "stepcount", "sync step: user step not exists");
                                        } else if (userStepModel.steps < stepModel.steps) {
                                            userStepModel.steps = stepModel.steps;
                                            userStepModel.timestamp = stepModel.timestamp;
                                            StepCountDao.getInstance().update(userStepModel);
                                            StatLogger.record("step", "stepcount", "sync step: local less than remote");
                                        }
                                        log("getStepInfo:" + userStepModel);
                                    }
                                });
                            }

                            @Override
                            public void onException(String s, String s1, Throwable throwable) {
                                // A download failure is only logged; nothing retries until the
                                // next login broadcast.
                                StatLogger.record("step", "stepcount",
                                        StringUtils.concat("sync step: failed to download steps", throwable != null ? throwable.getMessage() : ""));
                                log("performLocalSave onException: " + s +", reason=" +s1+ ", throwable=" + throwable);
                            }
                        });
            }
        });
    }

    /**
     * Saves the steps counted since the last save into the local database.
     */
    private void doLocalSave() {
        // Locks the manager so saves started by separate worker tasks run one at a time and never
        // apply the same delta twice.
        synchronized (StepCountManager.this) {
            // copy steps from event values
            StepCountObject latestClone;
            StepCountObject lastClone;

            synchronized (mLatestSteps) {
                // Both snapshots are taken under the sensor lock so they belong to the same
                // moment.
                latestClone = StepCountObject.from(mLatestSteps);
                lastClone = StepCountObject.from(mLastSavedSteps);
            }

            if (latestClone != null && lastClone != null) {
                Calendar todayCalendar = CalendarUtils.getCalendar();
                todayCalendar.setTimeInMillis(getCurrentTimeMillis());
                List<StepCountObject> todayStepCounts = StepCountDao.getInstance().query(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.DAY_OF_YEAR));
                log("todayStepCounts=" + todayStepCounts);
                log("lastSavedSteps=" + lastClone);
                log("latestSteps=" + latestClone);

                int deltaSteps = 0;
                // Today's newest device row: status 0, uid 0.
                StepCountObject deviceSteps = findStepCount(todayStepCounts, 0, 0);
                if (deviceSteps != null) {
                    // 漏记检测
                    if (lastClone.totalSteps > deviceSteps.totalSteps) {
                        // The stored row total is below the baseline, so steps already folded into
                        // the baseline never reached the row, and that gap is added back. Example:
                        // row total 4000, baseline 4500, latest 4700 gives 500 + 200 = 700.
                        StatLogger.record("step", "stepcount", StringUtils.concat("checking missed steps:",
                                String.valueOf(lastClone.totalSteps), " VS ", String.valueOf(deviceSteps.totalSteps),
                                " vs ", String.valueOf(latestClone.totalSteps)));
                        deltaSteps += lastClone.totalSteps - deviceSteps.totalSteps;
                        deviceSteps.totalSteps = latestClone.totalSteps;

                        RateReporter.getInstance().commitRateFail("H5", TRACE_TAG, "step-missed", "step-missed");
                        log("checking missed steps");
                    //传感器重置
                    } else if (lastClone.totalSteps < deviceSteps.totalSteps) {
                        // The stored row total is above the baseline, which is treated as a sensor
                        // reset, and the whole baseline counts as steps made after the reset.
                        // Example: row total 8000, baseline 300, latest 500 gives 300 + 200 = 500.
                        // The feature switch turns the addition off.
                        StatLogger.record("step", "stepcount", StringUtils.concat("checking sensor reset steps:",
                                String.valueOf(lastClone.totalSteps), " VS ", String.valueOf(deviceSteps.totalSteps),
                                " vs ", String.valueOf(latestClone.totalSteps)));

                        if (!FeatureSwitchManager.getInstance().isEnabled(
                                "f_sport_disable_add_sensor_reset_steps")) {
                            deltaSteps += lastClone.totalSteps;
                        }

                        deviceSteps.totalSteps = latestClone.totalSteps;

                        RateReporter.getInstance().commitRateFail("H5", TRACE_TAG, "sensor-reset", "sensor-reset");
                        log("checking reset sensor steps");
                    }
                }
                // The user row is looked up before any write and is null when no user is logged
                // in.
                StepCountObject userStep = null;
                if (AccountManager.getInstance().getUid() > 0) {
                    userStep = findStepCount(todayStepCounts, 0, AccountManager.getInstance().getUid());
                }
                deltaSteps += latestClone.totalSteps - lastClone.totalSteps;

                Calendar c = CalendarUtils.getCalendar();
                // Compares only the day of year of the sample and of now; a sample from another
                // day is not written.
                c.setTimeInMillis(latestClone.timestamp);
                // 确保本次的采样是今天, 否则不处理
                if (c.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                    // 确保增量步数过滤 合理结果
                    if (deltaSteps >= 0 && deltaSteps < 100000) {
                        // Accepts deltas from 0 up to 99,999. A new device row takes the delta as
                        // its first steps and the current sensor total as its reference.
                        if (deviceSteps == null) {
                            deviceSteps = new StepCountObject();
                            deviceSteps.steps = deltaSteps;
                            // 当前新的总步数
                            deviceSteps.totalSteps = latestClone.totalSteps;
                            // 设备收集
                            deviceSteps.uid = 0;
                            // 最后一次更新时间
                            deviceSteps.timestamp = latestClone.timestamp;
                            deviceSteps.status = 0;
                            StepCountDao.getInstance().insert(deviceSteps);
                            StatLogger.record("step", "stepcount", StringUtils.concat("insert device step: ",
                                    String.valueOf(deltaSteps), ", ",  String.valueOf(latestClone.totalSteps),
                                    ", " , String.valueOf(latestClone.timestamp)));
                        } else {
                            // The day's device steps grow by the delta, and the stored total moves
                            // to the latest reading so the next save compares against it.
                            deviceSteps.steps = deviceSteps.steps + deltaSteps;
                            // 当前新的总步数
                            deviceSteps.totalSteps = latestClone.totalSteps;
                            deviceSteps.status = 0;
                            // 最后一次更新时间
                            deviceSteps.timestamp = latestClone.timestamp;
                            StepCountDao.getInstance().update(deviceSteps);
                        }

                        updateUserStep(userStep, deviceSteps, deltaSteps);
                    } else {
                        StatLogger.record("step", "stepcount", "invalid delta steps "+ deltaSteps);
                    }
                } else {
                    StatLogger.record("step", "stepcount", "abandon");
                }
                // 步数保存
                synchronized (mLatestSteps) {
                    // The baseline advances even when the delta was rejected or the sample
                    // abandoned, so those steps are never counted later.
                    mLastSavedSteps = latestClone;
                }

                // Commits after both the device row and the user row are written.
                StepCountDao.getInstance().commit();
                log("performLocalSave");
                // Keeps the periodic save chain going after each real save.
                scheduleNextLocalSave(false); // next local save
            }
        }
    }

    /**
     * Does nothing while logged out. A new user row copies the device row, so it starts from the
     * device's whole day count: if the device row holds 3000 after this save, the user row starts
     * at 3000. An existing row just adds the delta.
     */
    private void updateUserStep(StepCountObject userStep, StepCountObject deviceSteps, int deltaSteps) {
        // 未登录 不更新步数
        if (AccountManager.getInstance().getUid() > 0) {
            StatLogger.record("step", "stepcount", StringUtils.concat("addUserStep:", String.valueOf(deltaSteps), ",",
                    String.valueOf(userStep == null ? 0 : userStep.steps),
                    ", ", String.valueOf(deviceSteps.totalSteps)));

            if (userStep == null) {
                userStep = StepCountObject.from(deviceSteps);
                userStep.totalSteps = 0;
                userStep.uid = AccountManager.getInstance().getUid();
                StepCountDao.getInstance().insert(userStep);
            } else {
                // 更新用户步数
                userStep.steps = userStep.steps + deltaSteps;
                // 最后一次更新时间
                userStep.timestamp = deviceSteps.timestamp;
                userStep.uid = AccountManager.getInstance().getUid();
                StepCountDao.getInstance().update(userStep);
            }
        }
    }

    /**
     *
     * @param status  0 本地与设备 1: 已经同步到服务器
     * @param uid  设备情况为0 用户为实际登录uid
     */
    private StepCountObject findStepCount(List<StepCountObject> stepCountObjects, int status, long uid) {
        // Returns the row with the greatest timestamp among those matching status and uid. Because
        // the comparison is strict and starts at 0, rows with timestamp 0 or less are never
        // returned, and on equal timestamps the earlier one wins.
        if (stepCountObjects == null || stepCountObjects.isEmpty()) {
            return null;
        }

        long timestamp = 0;
        int index = -1;
        for (int i = 0; i < stepCountObjects.size(); i++) {
            StepCountObject stepCountObject = stepCountObjects.get(i);
            if (stepCountObject != null && stepCountObject.status == status && stepCountObject.uid == uid) {
                if (timestamp < stepCountObject.timestamp) {
                    timestamp = stepCountObject.timestamp;
                    index = i;
                }
            }
        }

        if (index != -1) {
            return stepCountObjects.get(index);
        }
        return null;
    }

    /**
     * Set false when registration fails and true after a successful start.
     * isSystemSensorRegistered also requires a non-null sensor, so after stopStepCount it reports
     * false.
     */
    private boolean mSystemSensorRegistered;

    /**
     * Periodic scheduling with no callback.
     */
    private void scheduleNextRemoteUpload(boolean now) {
        scheduleNextRemoteUpload(now, null);
    }

    /**
     * When now is false and the delay is 0 or less, the method returns before removing the pending
     * upload, so no further upload is queued.
     */
    private void scheduleNextRemoteUpload(boolean now, final StepUploadCallback callback) {
        long timeout = 0;
        if (!now) {
            timeout = getUploadInterval();
            if (timeout <= 0) {
                // stop remote upload
                StatLogger.record("step", "stepcount", StringUtils.concat("stop upload for interval ", String.valueOf(timeout)));
                return;
            }
        }
        MainThreadHandler.getInstance().removeCallbacksAndMessages(TOKEN_REMOTE_UPLOAD_RUNNABLE);
        MainThreadHandler.getInstance().postAtTime(new Runnable() {
            @Override
            public void run() {
                performRemoteUpload(callback);
            }
        }, TOKEN_REMOTE_UPLOAD_RUNNABLE, SystemClock.uptimeMillis()+timeout);
    }

    private void performRemoteUpload(final StepUploadCallback callback) {
        // Runs on a worker. When logged out, the callback receives false on the main thread and
        // nothing is rescheduled, so uploads wait for a login broadcast or startUpload.
        TaskExecutor.newTask(getClass().getSimpleName()).start(new Runnable()  {
            @Override
            public void run() {
                if (AccountManager.getInstance().getUid() <= 0) {
                    StatLogger.record("step", "stepcount", "not uploaded");
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStepsUploaded(false);
                            }
                        }
                    });
                } else {
                    // 补传昨日
                    long currentTimestamp = getCurrentTimeMillis();
                    Calendar checkCalendar = CalendarUtils.getCalendar();
                    checkCalendar.setTimeInMillis(currentTimestamp);
                    int currentDay = checkCalendar.get(Calendar.DAY_OF_YEAR);
                    // On the first pass of a new day the yesterday flag is raised again, so each
                    // day gets its own attempts at the previous date.
                    if (currentDay != mYesterdayUploadDay) {
                        mYesterdayUploadDay = currentDay;
                        mYesterdayUploadNeeded = true;
                    }
                    // Yesterday is retried on every upload until one succeeds for the current day. Its
                    // date is taken as exactly 24 hours before now.
                    if (mYesterdayUploadNeeded && FeatureSwitchManager.getInstance().isEnabled("f_sports_upload_yesterday_steps", true)) {
                        Calendar yesterdayCalendar = CalendarUtils.getCalendar();
                        yesterdayCalendar.setTimeInMillis(currentTimestamp - 24 * 60 * 60 * 1000);
                        remoteUploadForDate(yesterdayCalendar, new StepUploadCallback() {
                            @Override
                            public void onStepsUploaded(boolean success) {
                                mYesterdayUploadNeeded = !success;
                                StatLogger.record("step", "stepcount", StringUtils.concat("yesterday uploaded ", String.valueOf(mYesterdayUploadNeeded)));
                            }
                        });
                    }
                    Calendar  todayCalendar = CalendarUtils.getCalendar();
                    todayCalendar.setTimeInMillis(currentTimestamp);
                    // Today's upload carries the caller's callback. Both uploads are asynchronous
                    // and are not ordered against each other.
                    remoteUploadForDate(todayCalendar, callback);

                    // Schedules the next pass at the current delay, which may have been raised by
                    // idle backoff.
                    scheduleNextRemoteUpload(false); // next remote upload
                }
            }
        });

    }

    private void remoteUploadForDate(final Calendar calendar, final StepUploadCallback callback) {
        // For the current uid, compares the status-0 local row with the status-1 row that records
        // the last uploaded count for that date.
        List<StepCountObject> todayStepCounts = StepCountDao.getInstance().query(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
        final StepCountObject todayLocalSteps = findStepCount(todayStepCounts, 0, AccountManager.getInstance().getUid());
        final StepCountObject todayUploadedSteps = findStepCount(todayStepCounts, 1, AccountManager.getInstance().getUid());

        // Skips when there is no local row or nothing new to send. For example, local 6200 against
        // uploaded 6000 sends 6200; local 6000 sends nothing.
        boolean skipUpload = todayLocalSteps == null
                || (todayUploadedSteps != null && todayLocalSteps.steps <= todayUploadedSteps.steps);
        StatLogger.record("step", "stepcount", StringUtils.concat(
                "upload for ", DateUtils.formatDate(calendar.getTimeInMillis()), ": ", String.valueOf(skipUpload)));
        log("performRemoteUpload，skip=" + skipUpload);
        if (!skipUpload) {
            StepInfo stepModel = new StepInfo();
            stepModel.steps = todayLocalSteps.steps;
            stepModel.timestamp = todayLocalSteps.timestamp;

            ServiceLocator.getService(HealthIService.class).uploadStepInfo(stepModel, new LoadCallback<Void>() {
                @Override
                public void onLoadSuccess(Void aVoid) {
                    TaskExecutor.newTask(getClass().getSimpleName()).start(new Runnable() {
                        @Override
                        public void run() {
                            // After success the status-1 row is set to what was sent, so the next
                            // pass skips until local steps grow.
                            if (todayUploadedSteps != null) {
                                todayUploadedSteps.steps = todayLocalSteps.steps;
                                todayUploadedSteps.timestamp = todayLocalSteps.timestamp;
                                StepCountDao.getInstance().update(todayUploadedSteps);
                            } else {
                                StepCountObject stepCount = new StepCountObject();
                                stepCount.steps = todayLocalSteps.steps;
                                stepCount.timestamp = todayLocalSteps.timestamp;
                                stepCount.status = 1;
                                stepCount.uid = todayLocalSteps.uid;
                                StepCountDao.getInstance().insert(stepCount);
                            }
                            // The callback runs before commit, on the worker thread.
                            if (callback != null) {
                                callback.onStepsUploaded(true);
                            }
                            StepCountDao.getInstance().commit();


                            log("performRemoteUpload finished");
                            StatLogger.record("step", "stepcount", StringUtils.concat(
                                    DateUtils.formatDate(calendar.getTimeInMillis()), ": ",
                                    String.valueOf(todayLocalSteps.steps), " steps uploaded"));
                        }
                    });
                }

                @Override
                public void onException(String code, String s1, Throwable throwable) {
                    // On failure the status-1 row stays as it was, so the next pass sends the same
                    // count again.
                    if (callback != null) {
                        callback.onStepsUploaded(false);
                    }
                    log("performRemoteUpload onException: " + code + ", s1=" + s1 + ", throwable=" + throwable);
                    StatLogger.record("step", "stepcount", DateUtils.formatDate(calendar.getTimeInMillis()) + ": failed to upload steps: " + code);
                }
            });
        } else {
            // A skipped upload counts as success, which also clears the yesterday flag when
            // nothing was pending.
            if (callback != null) {
                callback.onStepsUploaded(true);
            }
        }
    }

    private long getCurrentTimeMillis() {
        // All step timestamps and day boundaries come from here, while handler delays use uptime.
        return TimeProvider.currentTimeMillis();
    }

    private boolean isStepCountingStarted() {
        return mStepCountingStarted;
    }

    public int getTodayStepCounts() {
        // Returns -2 unless the feature exists and counting is running. Otherwise it reads today's
        // newest status-0 row for the current uid (device rows are stored under uid 0) and returns
        // 0 when there is none.
        if (!isSupportStepCount(mContext)
                || mSensorManager == null
                || mStepCountSensor == null
                || !mStepCountingStarted) {
            return ERROR_CODE_NOT_SUPPORT;
        } else {
            Calendar  todayCalendar = CalendarUtils.getCalendar();
            todayCalendar.setTimeInMillis(getCurrentTimeMillis());
            List<StepCountObject> todayStepCounts = StepCountDao.getInstance().query(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.DAY_OF_YEAR));
            final StepCountObject todayLocalSteps = findStepCount(todayStepCounts, 0, AccountManager.getInstance().getUid());
            return todayLocalSteps != null ?  todayLocalSteps.steps : 0;
        }
    }

    private boolean isSystemSensorRegistered() {
        // True only while the sensor is held and the last start registered it.
        return mSensorManager != null && mStepCountSensor !=null && mSystemSensorRegistered;
    }

    public JSONObject getCountingStatusObject() {
        JSONObject object = new JSONObject();
        // Any exception is logged, and the object is returned with whatever fields were filled
        // before it.
        try {
            Calendar calendar = CalendarUtils.getCalendar();
            calendar.setTimeInMillis(getCurrentTimeMillis());
            List<StepCountObject> allStepCounts = StepCountDao.getInstance().query(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
            StepCountObject todayLocalSteps = findStepCount(allStepCounts, 0, AccountManager.getInstance().getUid());
            StepCountObject todayUploadedSteps = findStepCount(allStepCounts, 1, AccountManager.getInstance().getUid());

            object.put("support", isSupportStepCount(mContext));
            object.put("stepCount", todayLocalSteps != null ? todayLocalSteps.steps : 0);
            object.put("lastUploadCount", todayUploadedSteps != null ?  todayUploadedSteps.steps: 0);
            object.put("lastUploadTime", todayUploadedSteps != null ? todayUploadedSteps.timestamp : 0L);
            object.put("countingStarted", isStepCountingStarted());
            object.put("sensorInitialized", isSystemSensorRegistered());
            // Reports the current delays, which include any idle backoff.
            object.put("uploadInterval", getUploadInterval());
            object.put("saveInterval",  getSaveInterval());
            object.put("lastStepsInvalid", mLastStepsInvalid);
        } catch (Exception e) {
            StatLogger.record("step", "stepcount", "getCountingStatusObject exception " + e.getMessage());
        }
        return object;
    }

    /**
     * success is also true when a save was skipped or there was nothing to upload; false means
     * logged out or the server call failed.
     */
    public interface StepUploadCallback {
        void onStepsUploaded(boolean success);
    }
}
