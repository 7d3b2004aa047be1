/*
 * Keeps the local quota table in step with incoming quota models and tells one registered listener
 * when a stored row changes. changeQuotaCenter and setTimeInvalid each do their database write on
 * a new thread from AndTools.createThread, so callers return at once. A row changed by
 * changeQuotaCenter leads to notifyQuotaChanged, which posts the listener call to the main looper.
 * The listener field is shared by setChangedListener, the worker thread and the main thread, and
 * it is read again at delivery time. Each method first checks AndroidInstantRuntime for its id
 * and, if that id is supported, hands its arguments to ipc$dispatch and skips its own body.
 */
package com.alibaba.android.user.utils;

import android.content.ContentValues;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalk.userbase.model.QuotaObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.datasource.QuotaDataSource;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class QuotaCenter {
    private static transient IpChange $ipChange;
    public static final int TYPE_PRIVILEGE_LEVEL = 4;
    public static final int TYPE_DING_BY_PERSON = 3;
    public static final int TYPE_CALL_EVERY_MONTH = 1;
    private static final String TAG = "QuotaCenter";
    private static QuotaCenter instance = null;
    /**
     * Single listener slot: setting a new listener replaces the old one. Setting null stops new
     * posts, and it also stops delivery of posts that are still waiting to run.
     */
    ContactInterface.QuotaChangedListener changedListener;

    /**
     * Called from the worker thread in changeQuotaCenter; the listener is invoked through a post
     * to the main looper, not on the calling thread.
     */
    private void notifyQuotaChanged(final QuotaObject quota) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79412")) {
            ipChange.ipc$dispatch("79412", new Object[]{this, quota});
            return;
        }
        if (changedListener != null) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "79399")) {
                        ipChange.ipc$dispatch("79399", new Object[]{this});
                        return;
                    }
                    // Read again here because the listener may have been changed or cleared after
                    // the post was queued.
                    ContactInterface.QuotaChangedListener listener = changedListener;
                    if (listener != null) {
                        listener.onQuotaChanged(quota);
                    }
                }
            });
        }
    }

    /**
     * Lazily creates one shared instance; the method is synchronized on the class, so concurrent
     * first calls cannot create two.
     */
    public synchronized static QuotaCenter getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79403")) {
            return (QuotaCenter) ipChange.ipc$dispatch("79403", new Object[0]);
        }
        if (instance == null) {
            instance = new QuotaCenter();
        }
        return instance;
    }

    public void changeQuotaCenter(final QuotaModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79401")) {
            ipChange.ipc$dispatch("79401", new Object[]{this, model});
            return;
        }
        if (model == null) {
            return;
        }
        // The work runs off the caller's thread, so the update and any listener call happen after
        // this method has returned.
        AndTools.createThread(TAG).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "79393")) {
                    ipChange.ipc$dispatch("79393", new Object[]{this});
                    return;
                }
                // Zero or negative total, remain and lastTime are clamped to 0, so none of these
                // three is written to the row as a negative number.
                QuotaObject object = new QuotaObject(model);
                if (object.total <= 0) {
                    object.total = 0;
                }
                if (object.remain <= 0) {
                    object.remain = 0;
                }
                if (object.lastTime <= 0) {
                    object.lastTime = 0;
                }
                ContentValues values = new ContentValues();
                values.put("quotaTotal", object.total);
                values.put("quotaRemain", object.remain);
                values.put("update_time", object.lastTime);
                values.put("quotaTitle", object.title);
                values.put("quotaDesc", object.desc);
                values.put("quotaUsed", object.used);
                values.put("quotaVersion", object.version);
                List<Integer> itemList = new ArrayList<>();
                itemList.add(object.type);
                // Only the row of the same quotaType with an older update_time is replaced, so a
                // stale model cannot overwrite newer data. With a stored update_time of 500, a
                // model with lastTime 400 matches no rows and no listener call follows, while
                // lastTime 600 updates the row. After the clamp, a lastTime of 0 can only match
                // rows whose time is negative.
                int updateRows = UserDataSourceFactory.getInstance().getQuotaDataSource().update("tb_quota_entry", values, "quotaType=? AND update_time<?", new String[]{String.valueOf(object.type), String.valueOf(object.lastTime)});
                // The listener hears about a change only when at least one row was written.
                if (updateRows > 0) {
                    notifyQuotaChanged(object);
                }
                // Traced on every run, whether or not a row changed.
                UserTraceUtil.traceSetting("changeQuota", "type:%d remain:%d total:%d", object.type, object.remain, object.total);
            }
        });
    }

    public void setChangedListener(ContactInterface.QuotaChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79414")) {
            ipChange.ipc$dispatch("79414", new Object[]{this, listener});
            return;
        }
        changedListener = listener;
    }

    /**
     * Resets the update time of every quota entry.
     */
    public void setTimeInvalid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79416")) {
            ipChange.ipc$dispatch("79416", new Object[]{this});
            return;
        }
        AndTools.createThread(TAG).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "79391")) {
                    ipChange.ipc$dispatch("79391", new Object[]{this});
                    return;
                }
                ContentValues values = new ContentValues();
                // Once every update_time is 0, the next changeQuotaCenter for a type with lastTime
                // above 0 passes its update_time<? test and rewrites that row.
                values.put("update_time", 0);
                QuotaDataSource tempData = UserDataSourceFactory.getInstance().getQuotaDataSource();
                if (tempData != null) {
                    // A null selection and null arguments make the update apply to every row of
                    // the table; the write is skipped when the factory gives no data source.
                    tempData.update("tb_quota_entry", values, null, null);
                }
            }

        });
    }
}
