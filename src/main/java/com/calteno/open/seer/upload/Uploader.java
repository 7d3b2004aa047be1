/*
 * Drives log uploads: init registers this object as config observer and store-change listener,
 * wires the request manager with the configured request and this object as its result callback,
 * builds the trigger handler and delay helper, then applies the current config. A store change
 * starts that category's timer, a trigger queries the store for up to uploadLimit items and passes
 * them to the request manager, and each upload result adjusts the backoff and deletes the sent
 * ids. Every other callback relies on init having run, since triggerHandler, store and
 * timerDelayHelper are only set there.
 */
package com.calteno.open.seer.upload;

import android.content.Context;

import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.config.ConfigModule;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.service.IModule;
import com.calteno.open.seer.service.IRemoteConfigService;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.store.IStore;
import com.calteno.open.seer.store.interfaces.ILogDbChangeListener;
import com.calteno.open.seer.store.repository.db.entry.LogTableEntry;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.trigger.Trigger;
import com.calteno.open.seer.upload.helper.UploadTimerDelayHelper;
import com.calteno.open.seer.upload.service.IUploadCallback;
import com.calteno.open.seer.upload.service.UploadRequestManager;
import com.calteno.open.seer.upload.trigger.UploadTriggerHandler;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.Log;
import com.calteno.open.seer.utmonitor.LoggerTracer;

import java.util.ArrayList;
import java.util.List;

public class Uploader implements IModule, ITriggerEventListener<LogTriggerInfo>, ILogDbChangeListener, IUploadCallback, ConfigModule.IConfigObserver {
    public static final String TAG = "Uploader";

    /**
     * Built in init with this object as its listener, so its timers call back into onTrigger.
     */
    private UploadTriggerHandler triggerHandler;

    private UploadRequestManager requestManager = new UploadRequestManager();

    private UploadTimerDelayHelper timerDelayHelper;
    private IStore store;
    /**
     * Maximum number of items per store query, refreshed on each config change.
     */
    private int uploadLimit;

    public Uploader() {
    }

    @Override
    public void init(Context context, SeerConfig config) {
        SeerModule.getConfig().registerConfigObserver(this);
        // The current item is read right after registering so the starting limit and timer
        // settings apply even if no change is ever pushed.
        ConfigItem configItem = SeerModule.getConfig().getConfigItem();
        store = SeerModule.getStore();
        store.registerLogDbChangeListener(this);
        //上传模块
        requestManager.setRequest(config.getRequest());
        requestManager.setUploadSuccessCallback(this);
        triggerHandler = new UploadTriggerHandler(this);
        // Must come after the trigger handler exists, because the helper keeps it to change its
        // frequency factor.
        timerDelayHelper = new UploadTimerDelayHelper(triggerHandler);
        // Runs last because onConfigChange needs triggerHandler to be non-null.
        onConfigChange(configItem);
    }

    @Override
    public void onConfigChange(ConfigItem item) {
        uploadLimit = item.uploadLimitedCount;
        triggerHandler.updateConfig(item);
    }

    @Override
    public void onLogCountChanged(LogCategory category, int logCount) {
        // The count itself is ignored; any change just starts the timer for that category.
        triggerHandler.startTimer(category);
    }

    @Override
    public void onLogSaveFailed(LogTriggerInfo triggerInfo) {
        Log.i("onLogSaveFailed size:" + triggerInfo.getContentSize());
        IRemoteConfigService configService = ServiceManager.getService(IRemoteConfigService.class);
        // The conversion below happens only when the remote config service exists and reports this
        // flag as enabled.
        if (configService != null && configService.enableFuture("fix_seer_config", "fix_full_db_upload", true)) {
            // Only the first item is checked; if its staticParams is null, every item is converted
            // to a DB entry and back, and the list is replaced rather than edited in place.
            if (!CollectionUtil.isEmpty(triggerInfo.getContent()) && triggerInfo.getContent().get(0) != null && triggerInfo.getContent().get(0).staticParams == null) {
                //经数据库实体转换后直接上传内存中的日志
                List<EventItem> eventItemList = new ArrayList<>();
                for (EventItem eventItem : triggerInfo.getContent()) {
                    LogTableEntry logTableEntry = LogTableEntry.toDBEntry(eventItem);
                    eventItemList.add(LogTableEntry.fromDBEntry(logTableEntry));
                }
                triggerInfo.setEventItems(eventItemList);
                LoggerTracer.traceLogDbError(0, "direct upload,size:" + eventItemList.size());
            }
        }
        // Whether or not it was converted, a batch that failed to save goes straight to the
        // request manager, without a store query.
        requestManager.onLogQuery(triggerInfo);
    }

    @Override
    public void onUploadFailed(List<Long> ids) {
        // Failures raise the timer backoff, and the ids are still deleted, with false passed where
        // success passes true.
        timerDelayHelper.markUploadFail();
        store.delete(false, ids);
    }

    @Override
    public void onUploadSuccess(List<Long> ids) {
        timerDelayHelper.markUploadSuccess();
        store.delete(true, ids);
    }

    public void upload() {
        triggerHandler.upload();
    }

    @Override
    public void onTrigger(Trigger trigger, Object tag, final LogTriggerInfo info) {
        // A trigger without info is ignored.
        if (info == null) {
            return;
        }
        store.queryLog(info.logCategory, new IStore.IQueryCallback() {
            @Override
            public void onCallback(List<EventItem> items) {
                Log.i("onTrigger:" + info.logCategory + "|size:" + (items != null ? items.size() : 0));
                // An empty result means nothing is pending, so the timer stops until the next
                // store change starts it again.
                if (CollectionUtil.isEmpty(items)) {
                    triggerHandler.stopTimer(info.logCategory);
                    return;
                }
                //设置上传数据并通知
                info.setEventItems(items);
                requestManager.onLogQuery(info);
            }
        }, uploadLimit);
    }


}
