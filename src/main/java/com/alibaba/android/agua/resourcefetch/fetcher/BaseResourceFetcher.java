/*
 * Supplies the shared life cycle of a fetcher. updateResource runs the subclass's
 * doBuildResourceInBackground on a worker thread and passes the built map to a callback, which
 * swaps it into mMemCache and then tells listeners whether the data came from cache or from a
 * remote update. Subclasses supply the namespace, the opId and the build step, and may replace the
 * parser. getResourcePath turns an AguaInfo's format and data into a file path for them to parse.
 */
package com.alibaba.android.agua.resourcefetch.fetcher;

import android.text.TextUtils;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.agua.resourcefetch.OnResourceReadyListener;
import com.alibaba.android.agua.resourcefetch.parser.DefaultParser;
import com.alibaba.android.agua.resourcefetch.parser.IParser;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseResourceFetcher<F, R> implements IResourceFetcher<F, R> {
    protected IParser mParser;
    /**
     * On update the old map is emptied and then replaced by the newly built one, so a reader
     * during the swap can briefly see an empty map; a null build result leaves this null.
     */
    protected Map<F, R> mMemCache;

    /**
     * Copy-on-write lets a listener register or unregister itself from inside a callback without
     * breaking the loop in notifyResourceReady.
     */
    private final List<OnResourceReadyListener> listeners;

    public BaseResourceFetcher() {
        mMemCache = new HashMap<>(5);
        listeners = new CopyOnWriteArrayList<>();

        // This runs in the base constructor, so an override executes before the subclass's own
        // fields are assigned and must not depend on them.
        mParser = onCreateParser();
    }

    private void clearMemCache() {
        if (!CollectionUtil.isEmpty(mMemCache)) {
            mMemCache.clear();
        }
    }

    private synchronized void clearListeners() {
        if (!CollectionUtil.isEmpty(listeners)) {
            listeners.clear();
        }
    }

    private synchronized void notifyResourceReady(boolean fromCache) {
        // If one listener throws, the loop ends, and listeners later in the list are not notified
        // for this update.
        try {
            if (!CollectionUtil.isEmpty(listeners)) {
                for (OnResourceReadyListener listener : listeners) {
                    if (fromCache) {
                        listener.onCacheResourceReady();
                    } else {
                        listener.onRemoteResourceReady();
                    }
                }
            }
        } catch (Exception e) {
            TraceUtil.errorAndMonitor("notifyResourceReady", e);
            AssertUtil.fail(e);
        }
    }

    private void executeBuildInBackground(final AguaInfo info,
                                          final ThreadManager.RunnableEx callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The built map is stored as the callback's argument, and updateResource reads it
                // back through getArg.
                callback.setArg(doBuildResourceInBackground(info));
            }
        }, callback);
    }

    @Override
    public void clear() {
        clearListeners();
        clearMemCache();
    }

    @Override
    public synchronized void registerOnResourceReadyListener(OnResourceReadyListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void unRegisterOnResourceReadyListener(OnResourceReadyListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 当实现类有多个resource对应多个资源路径时，提供查询路径的方法
     */
    protected String getResourcePath(AguaInfo info) {
        if (info == null) {
            return null;
        }
        AguaFormat format = info.getFormat();
        if (format == null) {
            return null;
        }
        String data = info.getData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        switch (format) {
            case URI_KV:
                // URI_KV expects data to name a directory holding exactly one entry. A directory
                // with zero or two entries, or a plain file, yields null.
                File file = new File(data);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length == 1 && files[0] != null) {
                        return files[0].getAbsolutePath();
                    }
                }
                break;
            case URI_ZIP:
            case URI_FILE:
                // For zip and file formats the opId is appended to data: data /x/ns with opId op1
                // gives /x/ns/op1.
                return new File(data, getOpId()).getAbsolutePath();
            default:break;
        }

        return null;
    }

    protected IParser onCreateParser() {
        return new DefaultParser();
    }

    @Override
    public void updateResource(final AguaInfo info, final boolean fromCache) {
        executeBuildInBackground(info, new ThreadManager.RunnableEx() {
            @Override
            public void run() {
                clearMemCache();
                try {
                    mMemCache = ((Map<F, R>) getArg());
                } catch (ClassCastException ce) {
                    TraceUtil.errorAndMonitor("updateResource", ce);
                }
                notifyResourceReady(fromCache);
            }
        });
    }

    protected abstract String getNameSpace();
    protected abstract String getOpId();
    /**
     * 在异步线程中重建缓存
     * 在{@link #doBuildResourceInBackground(AguaInfo)} 中建立的缓存，将会保存在{@link #mMemCache}中
     */
    protected abstract Map<F, R> doBuildResourceInBackground(AguaInfo info);
}
