/*
 * An android.util.LruCache whose contents are saved as JSON to a file under the app files
 * directory and restored when the cache is constructed. Only commit schedules a save; the
 * debounced task writes a snapshot of the whole map. Plain put, which loadIndex uses, never
 * triggers a write.
 */
package cn.alrebex.android.flutter.enginegroup.cache;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DiskMapLruCache<K, V> extends LruCache<K, V> {

    private static transient IpChange $ipChange;

    /**
     * The index file is read synchronously here, so constructing the cache performs file I/O on
     * the calling thread.
     */
    public DiskMapLruCache(int maxSize, @NonNull String diskPath) {
        super(maxSize);
        this.indexFileName = diskPath;
        loadIndex();
    }

    /**
     * Each call cancels the pending save and posts it again 500 ms later. A burst of commits
     * therefore writes the file once, 500 ms after the last commit. Returns the previous value for
     * the key, or null.
     */
    public V commit(@NonNull K key, @NonNull V value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14676")) {
            return (V)ipChange.ipc$dispatch("14676", new Object[]{this, key, value});
        } else {
            V v = put(key, value);
            ThreadManager.removeRunnable(persistTask);
            ThreadManager.postDelayed(0, persistTask, 500L);
            return v;
        }
    }

    private void ensureParentDir(File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14631")) {
            ipChange.ipc$dispatch("14631", new Object[]{this, file});
        } else {
            if (!file.exists()) {
                File dir = new File(file.getParent());
                if (!dir.exists()) {
                    AssertUtil.mustOk(dir.mkdirs());
                }
            }
        }
    }

    /**
     * Serializes a snapshot copy, ordered from least to most recently used, so later cache changes
     * do not affect the data being written.
     */
    private final Runnable persistTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14606")) {
                ipChange.ipc$dispatch("14606", new Object[]{this});
            } else {
                Map<K, V> map = snapshot();
                String json = GsonUtil.toJson(map);
                // When serialization yields an empty string, the existing file is left untouched.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                byte[] bytes = json.getBytes();
                File file = new File(resolveIndexFile());
                ensureParentDir(file);
                FileUtils.writeBytes(file, bytes, 0, bytes.length);
            }
        }
    };
    @NonNull
    private final String indexFileName;

    /**
     * The files directory is always prefixed, and the separator only avoids a double slash.
     * Example: "a/index" and "/a/index" both resolve to <filesDir>/a/index.
     */
    private String resolveIndexFile() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14691")) {
            return (String)ipChange.ipc$dispatch("14691", new Object[]{this});
        } else {
            String separator = this.indexFileName.startsWith("/") ? "" : "/";
            return Foundation.getApplication().getFilesDir().getPath() + separator + this.indexFileName;
        }
    }

    /**
     * Restores the entries written by persistTask. A missing or empty file, or a file that parses
     * to an empty map, leaves the cache empty.
     */
    private void loadIndex() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14752")) {
            ipChange.ipc$dispatch("14752", new Object[]{this});
        } else {
            String indexFilePath = resolveIndexFile();
            byte[] bytes = FileUtils.readBytes(indexFilePath);
            if (bytes == null || bytes.length == 0) {
                return;
            }
            String json = new String(bytes);
            Map<K, V> map = (Map<K, V>) GsonUtil.parse(json,
                    new TypeToken<HashMap<K, V>>() {
                    }.getType());
            if (CollectionUtil.isEmpty(map)) {
                return;
            }
            // Entries are added in the parsed map's iteration order, and that order decides which
            // entry is evicted first. If more than maxSize entries are stored, the earliest ones
            // added are evicted during loading and entryRemoved fires for them.
            for (Map.Entry<K, V> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

}
