/*
 * Collects alarm entries, samples them per user and uploads them in batches through the remote
 * alarm service. post filters and samples on the caller's thread, then posts a runnable that wraps
 * the content into an entry and appends it to pendingLogs. scheduleUpload restarts a 200 ms timer,
 * so a burst of posts ends in one upload. uploadTask drains the list into a single {"logs":[...]}
 * string and clears the list before sending.
 */
package com.alibaba.android.livestream.urlauth.alarm;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STAlarmUpLoader {

    private static final class InstanceHolder {
        static final STAlarmUpLoader INSTANCE = new STAlarmUpLoader();
    }

    public static STAlarmUpLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private STAlarmUpLoader() {
    }

    /**
     * Both the appends and the drain run in runnables posted to ThreadManager with the same first
     * argument, 0.
     */
    private List<JSONObject> pendingLogs = new ArrayList<>();

    // 按 uid 采样，采样率为百分比
    private boolean shouldSample() {
        int sampleRate = AguaEntry.getInstance().getDictValue("alarm_ctrl", "sample_rate", 10);
        long currentUid = UserEngine.getInstance().getCurrentUid();

        // With the default rate of 10, uid 12305 gives 5 < 10 and is sampled, while uid 12345
        // gives 45 and is not; a uid of zero or less is never sampled.
        return currentUid > 0 && (currentUid % 100) < sampleRate;
    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            if (CollectionUtil.isEmpty(pendingLogs)) {
                return;
            }

            final String content = buildPayload(pendingLogs);

            // The list is cleared before the call and both callbacks are empty, so entries from a
            // failed upload are not sent again.
            pendingLogs.clear();

            ServiceFactory.get(FrontEndAlarmLwpService.class).reportFrontEndAlarmLog(content, new RequestCallback<String>() {
                @Override
                public void onLoadSuccess(String result) {
                }

                @Override
                public void onException(String code, String reason, Throwable exception) {
                }
            });

        }

        private String buildPayload(List<JSONObject> pendingLogs) {
            JSONObject rootParam = JsonHelper.createJSONObject();
            JSONArray logs = new JSONArray();
            try {
                // The array is attached before it is filled; the root keeps a reference to it, so
                // the entries added below still appear in the output.
                rootParam.put("logs", logs);
            } catch (JSONException e) {
                AssertUtil.fail(e);
            }
            for (JSONObject object : pendingLogs) {
                logs.put(object);
            }
            return rootParam.toString();
        }
    };

    private void scheduleUpload() {
        ThreadManager.removeRunnable(uploadTask);
        ThreadManager.postDelayed(0, uploadTask, 200);
    }

    public void post(STAlarmPoint monitorPoint, JSONObject contentMap) {
        post(monitorPoint.monitorCode, monitorPoint.monitorName, contentMap);
    }

    public void post(final String monitorCode, final String monitorName, final JSONObject contentMap) {
        if (contentMap == null) {
            return;
        }
        if (!shouldSample()) {
            return;
        }

        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JsonHelper.createJSONObject();
                try {
                    jsonObject.put("ac", "2001");
                    // tm records when this runnable runs, not when post was called.
                    jsonObject.put("tm", System.currentTimeMillis());
                    jsonObject.put("monitorName", monitorName);
                    jsonObject.put("monitorCode", monitorCode);
                    jsonObject.put("content", contentMap.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pendingLogs.add(jsonObject);

                scheduleUpload();
            }
        });
    }
}
