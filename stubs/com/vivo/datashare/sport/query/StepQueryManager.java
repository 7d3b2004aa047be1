/*
 * Stand-in for com.vivo.datashare.sport.query.StepQueryManager (vivo assistant data-share SDK, a
 * vendor health host): reads steps from the vivo assistant's step provider
 * (content://com.vivo.assistant.step.provider). On phones without that provider every query
 * answers "not supported" (false / -1 / null), which is what the SDK reports there.
 */
package com.vivo.datashare.sport.query;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.datashare.sport.query.stepImpl.IStepObserver;
import com.vivo.datashare.sport.query.stepImpl.IStepProvider;
import com.vivo.datashare.sport.query.stepImpl.OnStepChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StepQueryManager implements IStepProvider<StepsResultBean>, IStepObserver {
    private static final Uri STEP_URI = Uri.parse(Constants.URL_STEP);
    private final Context context;
    private ContentObserver observer;

    public StepQueryManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isSupportVersion() {
        return context.getPackageManager().resolveContentProvider(STEP_URI.getAuthority(), 0) != null;
    }

    @Override
    public boolean isAssistantEnable() {
        if (!isSupportVersion()) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), Constants.SETTING_ASSISTANT_SWITCH, 1)
                != Constants.STATUS_SWITCH_CLOSE;
    }

    @Override
    public int queryTodayStep() {
        return queryTodayStep(null);
    }

    @Override
    public int queryTodayStep(String queryId) {
        StepsResultBean result = query(queryId, today());
        if (result == null || result.stepBeans == null || result.stepBeans.length == 0) {
            return -1;
        }
        return result.stepBeans[0].getStep();
    }

    @Override
    public int queryNativeTodayStep(String queryId) {
        return queryTodayStep(queryId);
    }

    @Override
    public int queryNativeFrameWork(String queryId) {
        return queryTodayStep(queryId);
    }

    @Override
    public int[] queryTodayHoursStep(String queryId) {
        if (!isSupportVersion()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(STEP_URI, new String[]{Constants.COL_HOUR, Constants.STEP_COL_NAME},
                    Constants.COL_DATE + "=?", new String[]{today()}, null);
            if (cursor == null) {
                return null;
            }
            int[] hours = new int[24];
            while (cursor.moveToNext()) {
                int hour = cursor.getInt(0);
                if (hour >= 0 && hour < 24) {
                    hours[hour] = cursor.getInt(1);
                }
            }
            return hours;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public StepsResultBean getLastWeekSteps() {
        return getLastWeekSteps(null);
    }

    @Override
    public StepsResultBean getLastWeekSteps(String queryId) {
        return query(queryId, null);
    }

    @Override
    public boolean registerStepChange(final OnStepChangeListener listener) {
        if (!isSupportVersion() || listener == null) {
            return false;
        }
        unRegisterStepChange();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                listener.onTodayStepChange(queryTodayStep());
            }
        };
        context.getContentResolver().registerContentObserver(STEP_URI, true, observer);
        return true;
    }

    @Override
    public void unRegisterStepChange() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /** Rows of one day (date yyyy-MM-dd, as the app matches them) or, with a null date, of every day the provider keeps. */
    private StepsResultBean query(String queryId, String date) {
        if (!isSupportVersion()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(STEP_URI,
                    new String[]{Constants.COL_RETCODE, Constants.COL_DATE, Constants.STEP_COL_NAME},
                    date == null ? null : Constants.COL_DATE + "=?", date == null ? null : new String[]{date},
                    Constants.COL_DATE + " DESC");
            if (cursor == null) {
                return null;
            }
            StepsResultBean result = new StepsResultBean();
            List<StepBean> beans = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.retCode = cursor.getInt(0);
                beans.add(new StepBean(cursor.getString(1), cursor.getInt(2)));
            }
            result.stepBeans = beans.toArray(new StepBean[0]);
            return result;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
