/*
 * Exposes a static facade over the health kit service that validates arguments and forwards each
 * request to one of two backends. Each public method first checks its callback or listener, then
 * the context, then any required argument, and reports failures through that same callback with a
 * numeric code and a message. Once the checks pass, a context that is an OutOfBandContext is
 * routed to HiHealthKitExtendApi and any other context to HiHealthKitApi. The sport start and stop
 * calls always use HiHealthKitApi, and the streaming query accepts only the extended backend.
 * Query objects from this package are converted into the backend query types before dispatch, and
 * results arrive only through the callbacks.
 */
package com.huawei.hihealthkit.data.store;

import android.content.Context;
import android.util.Log;

import com.huawei.hihealth.HiHealthAggregateQuery;
import com.huawei.hihealth.HiHealthKitApi;
import com.huawei.hihealth.HiHealthKitExtendApi;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.HiHealthDataQuery;
import com.huawei.hihealthkit.HiHealthDataQueryOption;
import com.huawei.hihealthkit.context.OutOfBandContext;
import com.huawei.hihealthkit.data.HiHealthData;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: the private constructor and static methods make it a namespace only, and each
 * call fetches its backend instance through getInstance.
 */
public class HiHealthDataStore {
    /**
     * Log tag for every warning written before a request is rejected.
     */
    private static final String TAG = "HiHealthDataStore";

    /**
     * Shared messages for the null checks below; each is delivered together with code 4.
     */
    private static final String ERROR_INFO_QUERY_NULL = "hiHealthDataQuery is null";

    private static final String ERROR_INFO_CONTEXT_NULL = "context is null";

    private static final String ERROR_INFO_CALLBACK_NULL = "callback is null";

    /**
     * Private so the class cannot be instantiated; all access goes through the static methods.
     */
    private HiHealthDataStore() {
    }

    /**
     * Runs a data query and delivers results to resultCallback, tagged with requestId. A null
     * callback ends the call with only a log warning, since there is nowhere to report; a null
     * context or query yields code 4. The query option decides the route: an aggregate type or a
     * non-empty device UUID makes it an aggregate query, otherwise it becomes a plain backend
     * query.
     */
    public static void execQuery(Context context, HiHealthDataQuery hiHealthDataQuery, int requestId, ResultCallback resultCallback) {
        // The callback is checked before anything else because every later failure is reported
        // through it.
        if (resultCallback == null) {
            Log.w(TAG, "execQuery callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "execQuery context is null");
            resultCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (hiHealthDataQuery == null) {
            Log.w(TAG, "execQuery hiHealthDataQuery is null");
            resultCallback.onResult(4, ERROR_INFO_QUERY_NULL);
            return;
        }

        // The option may be null, in which case the plain query path below is taken.
        HiHealthDataQueryOption queryOption = hiHealthDataQuery.getHiHealthDataQueryOption();
        // Aggregate and per-device queries are only served through an out-of-band context
        if (queryOption != null && (queryOption.getAggregateType() != null || !queryOption.getDeviceUuid().isEmpty())) {
            // Example: an option with an aggregate type set and an empty device UUID satisfies the
            // condition above and lands here; the whole kit query object is passed to the
            // aggregate constructor.
            HiHealthAggregateQuery HiHealthAggregateQuery = new HiHealthAggregateQuery(hiHealthDataQuery);
            if (context instanceof OutOfBandContext) {
                HiHealthKitExtendApi.getInstance((OutOfBandContext) context).execQuery(HiHealthAggregateQuery, requestId, resultCallback);
            } else {
                // A plain context cannot serve aggregate or device queries, so the request is
                // refused with code 2 instead of falling back to HiHealthKitApi.
                resultCallback.onResult(2, "unsupported query option");
            }
        } else {
            // The fully qualified name is needed because the imported HiHealthDataQuery is this
            // package's kit type; the backend query is built from the whole kit query object.
            com.huawei.hihealth.HiHealthDataQuery hiHealthDataQueryInstance = new com.huawei.hihealth.HiHealthDataQuery(hiHealthDataQuery);
            // Plain queries work with either backend, chosen only by the context type.
            if (context instanceof OutOfBandContext) {
                HiHealthKitExtendApi.getInstance((OutOfBandContext) context).execQuery(hiHealthDataQueryInstance, requestId, resultCallback);
            } else {
                HiHealthKitApi.getInstance(context).execQuery(hiHealthDataQueryInstance, requestId, resultCallback);
            }
        }
    }

    /**
     * Asks the backend for the number of matching records. Unlike execQuery, it rebuilds the query
     * from sample type, start time, end time and just the limit, offset and order of the option,
     * so an aggregate type or device UUID on the option is not forwarded and no aggregate route
     * exists here.
     */
    public static void getCount(Context context, HiHealthDataQuery hiHealthDataQuery, ResultCallback resultCallback) {
        if (resultCallback == null) {
            Log.w(TAG, "getCount callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "getCount context is null");
            resultCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (hiHealthDataQuery == null) {
            Log.w(TAG, "getCount hiHealthDataQuery is null");
            resultCallback.onResult(4, ERROR_INFO_QUERY_NULL);
            return;
        }

        HiHealthDataQueryOption healthDataQueryOption = hiHealthDataQuery.getHiHealthDataQueryOption();
        com.huawei.hihealth.HiHealthDataQueryOption queryOption = null;
        // A null kit option stays null in the backend query rather than gaining defaults here.
        // Example: an option with limit 10 and offset 20 yields a backend option with limit 10,
        // offset 20 and the same order.
        if (healthDataQueryOption != null) {
            queryOption = new com.huawei.hihealth.HiHealthDataQueryOption(healthDataQueryOption.getLimit(), healthDataQueryOption.getOffset(), healthDataQueryOption.getOrder());
        }
        // The same four-argument conversion is repeated in the streaming execQuery and in
        // querySleepWakeTime, so a change to it must be made in all three places.
        com.huawei.hihealth.HiHealthDataQuery dataQuery = new com.huawei.hihealth.HiHealthDataQuery(hiHealthDataQuery.getSampleType(), hiHealthDataQuery.getStartTime(), hiHealthDataQuery.getEndTime(), queryOption);
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getCount(dataQuery, resultCallback);
        } else {
            HiHealthKitApi.getInstance(context).getCount(dataQuery, resultCallback);
        }
    }

    /**
     * Reads the switch named by key. The callback parameter is called weightCallback but receives
     * the getSwitch result. A null key is rejected with code 2, not the code 4 used for a null
     * context, and an empty key still passes through to the backend.
     */
    public static void getSwitch(Context context, String key, ResultCallback weightCallback) {
        if (weightCallback == null) {
            Log.w(TAG, "getSwitch weightCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "getSwitch context is null");
            weightCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (key == null) {
            Log.w(TAG, "getSwitch key is null");
            weightCallback.onResult(2, "param invalied");
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getSwitch(key, weightCallback);
        } else {
            HiHealthKitApi.getInstance(context).getSwitch(key, weightCallback);
        }
    }

    /**
     * Requests height from the backend chosen by the context type; with no other input, only the
     * callback and the context are checked.
     */
    public static void getHeight(Context context, ResultCallback heightCallback) {
        if (heightCallback == null) {
            Log.w(TAG, "getHeight heightCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "getHeight context is null");
            heightCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getHeight(heightCallback);
        } else {
            HiHealthKitApi.getInstance(context).getHeight(heightCallback);
        }
    }

    /**
     * Same checks and routing as getHeight, forwarding to the backend's getWeight.
     */
    public static void getWeight(Context context, ResultCallback weightCallback) {
        if (weightCallback == null) {
            Log.w(TAG, "getWeight weightCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "getWeight context is null");
            weightCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getWeight(weightCallback);
        } else {
            HiHealthKitApi.getInstance(context).getWeight(weightCallback);
        }
    }

    /**
     * Same checks and routing as getHeight, forwarding to the backend's getGender.
     */
    public static void getGender(Context context, ResultCallback genderCallback) {
        if (genderCallback == null) {
            Log.w(TAG, "getGender genderCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "getGender context is null");
            genderCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getGender(genderCallback);
        } else {
            HiHealthKitApi.getInstance(context).getGender(genderCallback);
        }
    }

    /**
     * Same checks and routing as getHeight, forwarding to the backend's getBirthday.
     */
    public static void getBirthday(Context context, ResultCallback birthdayCallback) {
        if (birthdayCallback == null) {
            Log.w(TAG, "getBirthday birthdayCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "getBirthday context is null");
            birthdayCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getBirthday(birthdayCallback);
        } else {
            HiHealthKitApi.getInstance(context).getBirthday(birthdayCallback);
        }
    }

    /**
     * Forwards the command string unchanged; only null is rejected, with code 4, so an empty
     * string still reaches the backend.
     */
    public static void sendDeviceCommand(final Context context, String commands, ResultCallback resultCallback) {
        if (resultCallback == null) {
            Log.w(TAG, "sendDeviceCommand callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "sendDeviceCommand context is null");
            resultCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (commands == null) {
            Log.w(TAG, "sendDeviceCommand commandOptions is null");
            resultCallback.onResult(4, "commandOptions is null");
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).sendDeviceCommand(commands, resultCallback);
        } else {
            HiHealthKitApi.getInstance(context).sendDeviceCommand(commands, resultCallback);
        }
    }


    /**
     * Passes nodeId, serviceId and the output stream straight through; none of them is checked
     * here, so null values reach the backend, and this method neither opens nor closes the stream.
     */
    public static void readFromWearable(final Context context, String nodeId, String serviceId, OutputStream outputStream, ResultCallback writeCallback) {
        if (writeCallback == null) {
            Log.w(TAG, "readFromWearable writeCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "readFromWearable context is null");
            writeCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).readFromWearable(nodeId, serviceId, outputStream, writeCallback);
        } else {
            HiHealthKitApi.getInstance(context).readFromWearable(nodeId, serviceId, outputStream, writeCallback);
        }
    }


    /**
     * Only the callback and the context are validated; serviceId and message go to the backend
     * unchecked, null included.
     */
    public static void pushMsgToWearable(final Context context, String serviceId, String message, ResultCallback writeCallback) {
        if (writeCallback == null) {
            Log.w(TAG, "pushMsgToWearable callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "pushMsgToWearable context is null");
            writeCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).pushMsgToWearable(serviceId, message, writeCallback);
        } else {
            HiHealthKitApi.getInstance(context).pushMsgToWearable(serviceId, message, writeCallback);
        }
    }


    /**
     * Counterpart of readFromWearable: the caller's input stream is handed on without checks, and
     * this method does not close it.
     */
    public static void writeToWearable(final Context context, String nodeId, String serviceId, InputStream inputStream, ResultCallback writeCallback) {
        if (writeCallback == null) {
            Log.w(TAG, "writeToWearable writeCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "writeToWearable context is null");
            writeCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).writeToWearable(nodeId, serviceId, inputStream, writeCallback);
        } else {
            HiHealthKitApi.getInstance(context).writeToWearable(nodeId, serviceId, inputStream, writeCallback);
        }
    }

    /**
     * Requests the device list; the result, like any failure, arrives only through
     * deviceListCallback.
     */
    public static void getDeviceList(final Context context, ResultCallback deviceListCallback) {
        if (deviceListCallback == null) {
            Log.w(TAG, "getDeviceList deviceListCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "getDeviceList context is null");
            deviceListCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getDeviceList(deviceListCallback);
        } else {
            HiHealthKitApi.getInstance(context).getDeviceList(deviceListCallback);
        }
    }

    /**
     * Streams query results into outputStream and reports status to callback with request id i. It
     * works only with an OutOfBandContext: a null or plain context is refused with code 4 and the
     * context-type message. The query is converted as in getCount, so option fields other than
     * limit, offset and order are dropped and there is no aggregate route here.
     */
    public static void execQuery(Context context, HiHealthDataQuery dataQuery, int i, OutputStream outputStream, ResultCallback callback) {
        if (callback == null) {
            Log.w(TAG, "execQuery callback is null");
            return;
        }
        // Because this check comes before the query and stream checks, a plain context with a null
        // query reports the context error rather than the query error.
        if (context == null || !(context instanceof OutOfBandContext)) {
            Log.w(TAG, "execQuery context error");
            callback.onResult(4, "unsupported context type");
            return;
        }
        if (dataQuery == null) {
            Log.w(TAG, "execQuery hiHealthDataQuery is null");
            callback.onResult(4, "hiHealthDataQuery is null");
            return;
        }
        // Unlike readFromWearable, this path demands a non-null stream before contacting the
        // backend.
        if (outputStream == null) {
            Log.w(TAG, "execQuery outputStream is null");
            callback.onResult(4, "outputStream is null");
            return;
        }
        HiHealthDataQueryOption hdqOption = dataQuery.getHiHealthDataQueryOption();
        com.huawei.hihealth.HiHealthDataQueryOption hiHealthDataQueryOption = null;
        if (hdqOption != null) {
            hiHealthDataQueryOption = new com.huawei.hihealth.HiHealthDataQueryOption(hdqOption.getLimit(), hdqOption.getOffset(), hdqOption.getOrder());
        }
        com.huawei.hihealth.HiHealthDataQuery hiHealthDataQuery = new com.huawei.hihealth.HiHealthDataQuery(dataQuery.getSampleType(), dataQuery.getStartTime(), dataQuery.getEndTime(), hiHealthDataQueryOption);
        // The earlier instanceof check guarantees that this cast succeeds.
        HiHealthKitExtendApi hiHealthKitApi = HiHealthKitExtendApi.getInstance((OutOfBandContext) context);
        hiHealthKitApi.execQuery(hiHealthDataQuery, i, outputStream, callback);
    }

    /**
     * Forwards requestId to the backend's startSport. Unlike most methods here, it ignores the
     * context type and always uses HiHealthKitApi, even when given an OutOfBandContext.
     */
    public static void startSport(Context context, int requestId, ResultCallback callback) {
        if (callback == null) {
            Log.w(TAG, "callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "context is null");
            callback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        HiHealthKitApi hiHealthKitApi = HiHealthKitApi.getInstance(context);
        hiHealthKitApi.startSport(requestId, callback);
    }


    /**
     * Takes no request id and, like startSport, always routes through HiHealthKitApi whatever the
     * context type.
     */
    public static void stopSport(Context context, ResultCallback callback) {
        if (callback == null) {
            Log.w(TAG, "callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "context is null");
            callback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        HiHealthKitApi hiHealthKitApi = HiHealthKitApi.getInstance(context);
        hiHealthKitApi.stopSport(callback);
    }

    /**
     * Delegates unchanged to startRealTimeSportData, so both names share one set of checks and one
     * routing rule.
     */
    public static void registerSportData(Context ctx, final HiSportDataCallback listener) {
        startRealTimeSportData(ctx, listener);
    }

    /**
     * Registers sportDataCallback with the backend chosen by the context type. This callback's
     * onResult takes only a code, so a null context is reported as a bare code 4 with no message.
     */
    public static void startRealTimeSportData(Context context, final HiSportDataCallback sportDataCallback) {
        if (sportDataCallback == null) {
            Log.w(TAG, "startRealTimeSportData sportDataCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "startRealTimeSportData context is null");
            sportDataCallback.onResult(4);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).startRealTimeSportData(sportDataCallback);
        } else {
            HiHealthKitApi.getInstance(context).startRealTimeSportData(sportDataCallback);
        }
    }

    /**
     * Delegates unchanged to stopRealTimeSportData, mirroring registerSportData.
     */
    public static void unregisterSportData(Context ctx, final HiSportDataCallback listener) {
        stopRealTimeSportData(ctx, listener);
    }

    /**
     * Unregistration uses the same order of checks as startRealTimeSportData, including the
     * message-less code 4, and a context of the same kind as at start is needed to reach the same
     * backend.
     */
    public static void stopRealTimeSportData(Context context, final HiSportDataCallback sportDataCallback) {
        if (sportDataCallback == null) {
            Log.w(TAG, "stopRealTimeSportData sportDataCallback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "stopRealTimeSportData context is null");
            sportDataCallback.onResult(4);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).stopRealTimeSportData(sportDataCallback);
        } else {
            HiHealthKitApi.getInstance(context).stopRealTimeSportData(sportDataCallback);
        }
    }

    /**
     * Reports a null context through the listener's onChange with code 4 and the shared message;
     * in that case the listener is handed to no backend.
     */
    public static void startReadingHeartRate(final Context context, HiRealTimeListener hiRealTimeListener) {
        if (hiRealTimeListener == null) {
            Log.w(TAG, "startReadingHeartRate hiRealTimeListener is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "startReadingHeartRate context is null");
            hiRealTimeListener.onChange(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).startReadingHeartRate(hiRealTimeListener);
        } else {
            HiHealthKitApi.getInstance(context).startReadingHeartRate(hiRealTimeListener);
        }
    }


    /**
     * Same checks as startReadingHeartRate; the listener goes to the stop method of the backend
     * picked by the same context test, so start and stop need contexts of the same kind to meet.
     */
    public static void stopReadingHeartRate(final Context context, HiRealTimeListener hiRealTimeListener) {
        if (hiRealTimeListener == null) {
            Log.w(TAG, "stopReadingHeartRate hiRealTimeListener is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "stopReadingHeartRate context is null");
            hiRealTimeListener.onChange(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).stopReadingHeartRate(hiRealTimeListener);
        } else {
            HiHealthKitApi.getInstance(context).stopReadingHeartRate(hiRealTimeListener);
        }
    }


    /**
     * Same shape as startReadingHeartRate, forwarding the HiRealTimeListener to the backend's
     * startReadingRri.
     */
    public static void startReadingRri(final Context context, HiRealTimeListener hiRealTimeListener) {
        if (hiRealTimeListener == null) {
            Log.w(TAG, "startReadingRri hiRealTimeListener is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "startReadingRri context is null");
            hiRealTimeListener.onChange(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).startReadingRri(hiRealTimeListener);
        } else {
            HiHealthKitApi.getInstance(context).startReadingRri(hiRealTimeListener);
        }
    }


    /**
     * Counterpart of startReadingRri with identical checks and routing.
     */
    public static void stopReadingRri(final Context context, HiRealTimeListener hiRealTimeListener) {
        if (hiRealTimeListener == null) {
            Log.w(TAG, "stopReadingRri hiRealTimeListener is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "stopReadingRri context is null");
            hiRealTimeListener.onChange(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).stopReadingRri(hiRealTimeListener);
        } else {
            HiHealthKitApi.getInstance(context).stopReadingRri(hiRealTimeListener);
        }
    }

    /**
     * Unlike the heart-rate and Rri readers, this takes a ResultCallback, so a null context is
     * reported through onResult with code 4 and a message.
     */
    public static void startReadingAtrial(Context context, ResultCallback atrialCallback) {
        if (atrialCallback == null) {
            Log.w(TAG, "startReadingAtrial callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "startReadingAtrial context is null");
            atrialCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).startReadingAtrial(atrialCallback);
        } else {
            HiHealthKitApi.getInstance(context).startReadingAtrial(atrialCallback);
        }
    }


    /**
     * Stop counterpart of startReadingAtrial; both must be given contexts of the same kind to
     * reach the same backend.
     */
    public static void stopReadingAtrial(Context context, ResultCallback atrialCallback) {
        if (atrialCallback == null) {
            Log.w(TAG, "stopReadingAtrial callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "stopReadingAtrial context is null");
            atrialCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).stopReadingAtrial(atrialCallback);
        } else {
            HiHealthKitApi.getInstance(context).stopReadingAtrial(atrialCallback);
        }
    }

    /**
     * Forwards a converted query, tagged with requestId, to the backend's querySleepWakeTime. Its
     * null-query message names this method, unlike the shared constant used by execQuery and
     * getCount. The query goes through the same limit, offset and order conversion as getCount.
     */
    public static void querySleepWakeTime(Context context, HiHealthDataQuery hdq, int requestId, ResultCallback hiHealthRemCallback) {
        if (hiHealthRemCallback == null) {
            Log.w(TAG, "querySleepWakeTime callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "querySleepWakeTime context is null");
            hiHealthRemCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (hdq == null) {
            Log.w(TAG, "querySleepWakeTime hiHealthDataQuery is null");
            hiHealthRemCallback.onResult(4, "querySleepWakeTime hiHealthDataQuery is null");
            return;
        }

        HiHealthDataQueryOption hdqOption = hdq.getHiHealthDataQueryOption();
        com.huawei.hihealth.HiHealthDataQueryOption hiHealthDataQueryOption = null;
        if (hdqOption != null) {
            hiHealthDataQueryOption = new com.huawei.hihealth.HiHealthDataQueryOption(hdqOption.getLimit(), hdqOption.getOffset(), hdqOption.getOrder());
        }
        com.huawei.hihealth.HiHealthDataQuery query = new com.huawei.hihealth.HiHealthDataQuery(hdq.getSampleType(), hdq.getStartTime(), hdq.getEndTime(), hiHealthDataQueryOption);
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).querySleepWakeTime(query, requestId, hiHealthRemCallback);
        } else {
            HiHealthKitApi.getInstance(context).querySleepWakeTime(query, requestId, hiHealthRemCallback);
        }
    }

    /**
     * Saves a single record; null data is rejected with code 4, but the record's contents are not
     * validated here.
     */
    public static void saveSample(Context context, HiHealthData hiHealthData, ResultCallback resultCallback) {
        if (resultCallback == null) {
            Log.w(TAG, "saveSample callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "saveSample context is null");
            resultCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (hiHealthData == null) {
            Log.w(TAG, "saveSample hiHealthDataQuery is null");
            resultCallback.onResult(4, "hiHealthData is null");
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).saveSample(hiHealthData, resultCallback);
        } else {
            HiHealthKitApi.getInstance(context).saveSample(hiHealthData, resultCallback);
        }
    }


    /**
     * Null and empty lists are both rejected with code 4 before any backend call, so the backend
     * never receives an empty batch from here. The elements are not checked, so a null entry
     * inside the list is passed on.
     */
    public static void saveSamples(Context context, List<HiHealthData> hiHealthDataList, ResultCallback resultCallback) {
        if (resultCallback == null) {
            Log.w(TAG, "saveSamples callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "saveSamples context is null");
            resultCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (hiHealthDataList == null || hiHealthDataList.isEmpty()) {
            Log.w(TAG, "saveSamples hiHealthDataList is null or empty");
            resultCallback.onResult(4, "hiHealthDataList is null or empty");
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).saveSamples(hiHealthDataList, resultCallback);
        } else {
            HiHealthKitApi.getInstance(context).saveSamples(hiHealthDataList, resultCallback);
        }

    }


    /**
     * Deletes one record by wrapping it in a list and calling the backend's deleteSamples, so
     * single and batch deletes share one backend path.
     */
    public static void deleteSample(Context context, HiHealthData hiHealthData, ResultCallback resultCallback) {
        if (resultCallback == null) {
            Log.w(TAG, "deleteSample callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "deleteSample context is null");
            resultCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (hiHealthData == null) {
            Log.w(TAG, "deleteSample hiHealthData is null or empty");
            resultCallback.onResult(4, "hiHealthData is null or empty");
            return;
        }
        // A new list is built on each call; for example, deleting record r sends a list of size 1
        // that holds r.
        List<HiHealthData> hiHealthDataList = new ArrayList<HiHealthData>();
        hiHealthDataList.add(hiHealthData);
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).deleteSamples(hiHealthDataList, resultCallback);
        } else {
            HiHealthKitApi.getInstance(context).deleteSamples(hiHealthDataList, resultCallback);
        }
    }


    /**
     * Batch delete with the same null-or-empty rule as saveSamples; the caller's list is passed on
     * as is, with no copy made here.
     */
    public static void deleteSamples(Context context, List<HiHealthData> hiHealthDataList, ResultCallback resultCallback) {
        if (resultCallback == null) {
            Log.w(TAG, "deleteSamples callback is null");
            return;
        }
        if (context == null) {
            Log.w(TAG, "deleteSamples context is null");
            resultCallback.onResult(4, ERROR_INFO_CONTEXT_NULL);
            return;
        }
        if (hiHealthDataList == null || hiHealthDataList.isEmpty()) {
            Log.w(TAG, "deleteSamples hiHealthDataList is null or empty");
            resultCallback.onResult(4, "hiHealthDataList is null or empty");
            return;
        }

        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).deleteSamples(hiHealthDataList, resultCallback);
        } else {
            HiHealthKitApi.getInstance(context).deleteSamples(hiHealthDataList, resultCallback);
        }
    }

}
