/*
 * Acts as the store module. Events passed to postEvent go to LogQueueHandler, trigger info handed
 * back through onSave is written to StoreRepository, and queries and deletes go straight to the
 * repository. Config from ConfigModule is pushed into the queue handler at init and on every later
 * change.
 */
package com.calteno.open.seer.store;

import android.content.Context;

import com.calteno.open.seer.config.ConfigModule;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.service.IModule;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.store.interfaces.ILogDbChangeListener;
import com.calteno.open.seer.store.interfaces.LogDbChangeHandler;
import com.calteno.open.seer.store.repository.ILogHandler;
import com.calteno.open.seer.store.repository.LogQueueHandler;
import com.calteno.open.seer.store.repository.StoreRepository;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;

import java.util.List;

public class Store implements IModule, IStore, ILogHandler<LogTriggerInfo>, ConfigModule.IConfigObserver {
    private final LogDbChangeHandler logDbChangeHandler;
    private final StoreRepository repository;
    private final LogQueueHandler logQueueHandler;

    public Store() {
        // The change handler is built first because the repository is given it; listeners
        // registered here therefore sit on the same handler that the repository holds.
        logDbChangeHandler = new LogDbChangeHandler();
        repository = new StoreRepository(logDbChangeHandler);
        logQueueHandler = new LogQueueHandler(this);
    }

    @Override
    public void delete(boolean isFromDb, List<Long> keys) {
        // Rows are deleted from the database only when isFromDb is true, but removeDuplicated runs
        // for the keys in both cases.
        if (isFromDb) {
            repository.delete(keys);
        }
        repository.removeDuplicated(keys);
    }

    @Override
    public void init(Context context, SeerConfig config) {
        // Applies the current config before registering, so the queue handler has a config even if
        // no change is ever published.
        this.onConfigChange(SeerModule.getConfig().getConfigItem());
        SeerModule.getConfig().registerConfigObserver(this);
    }

    @Override
    public void onConfigChange(ConfigItem configItem) {
        logQueueHandler.updateConfig(configItem);
    }

    @Override
    public void postEvent(EventItem item) {
        logQueueHandler.post(item);
    }

    @Override
    public void queryLog(LogCategory category, IQueryCallback callback, int size) {
        repository.queryLogs(category, callback, size);
    }

    @Override
    public void registerLogDbChangeListener(ILogDbChangeListener listener) {
        logDbChangeHandler.registerLogObserver(listener);
    }

    @Override
    public void unregisterLogDbChangeListener(ILogDbChangeListener listener) {
        logDbChangeHandler.unregisterLogObserver(listener);
    }

    @Override
    public void onSave(LogTriggerInfo info) {
        repository.save(info);
    }
}
