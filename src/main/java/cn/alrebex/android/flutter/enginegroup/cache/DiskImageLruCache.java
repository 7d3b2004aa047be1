/*
 * Keeps bitmaps as files under an external app files directory and bounds them with an LRU index
 * held in a DiskMapLruCache. The index maps each image key to its file name, which is the key
 * itself. When the LRU evicts an entry, the matching file is deleted. Fetching, offering and
 * evicting assert that they run off the UI thread.
 */
package cn.alrebex.android.flutter.enginegroup.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;

public class DiskImageLruCache {

    private static transient IpChange $ipChange;

    /**
     * cacheDirPath is assigned first because indexFilePath reads it while the index is built.
     * maxSize counts entries, because sizeOf is not overridden.
     */
    public DiskImageLruCache(int maxSize, String dir) {
        cacheDirPath = StorageUtil.getApplicationExternalFilesDirPath(dir);
        this.indexCache = new DiskMapLruCache<String, String>(maxSize, indexFilePath()) {

            private static transient IpChange $ipChange;

            @Override
            protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "14285")) {
                    ipChange.ipc$dispatch("14285", new Object[]{this, evicted, key, oldValue, newValue});
                } else {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Only evictions delete the file. Replacing an existing key through commit, as
                    // offerImage does, keeps the file in place.
                    if (evicted) {
                        evictImage(key);
                    }
                }
            }

        };
    }

    @Nullable
    public Bitmap fetchImage(@NonNull String imageKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14407")) {
            return (Bitmap)ipChange.ipc$dispatch("14407", new Object[]{this, imageKey});
        } else {
            AssertUtil.mustInNonUiThread();

            File file = fetchImageFile(imageKey);
            if (file == null) {
                return null;
            }

            byte[] bytes = FileUtils.readBytes(file);
            if (bytes != null) {
                try {
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    AssertUtil.fail(e);
                }
            }
            return null;
        }
    }

    @Nullable
    public File fetchImageFile(@NonNull String imageKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14434")) {
            return (File)ipChange.ipc$dispatch("14434", new Object[]{this, imageKey});
        } else {
            String value = indexCache.get(imageKey);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // The stored value is a file name relative to the cache directory.
            return new File(resolveImagePath(value));
        }
    }

    /**
     * Indexes the key under its own name, then saves the bitmap to cacheDir/key, creating parent
     * folders first. A key that contains separators therefore maps to nested folders.
     */
    public void offerImage(@NonNull String imageKey, @NonNull Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14554")) {
            ipChange.ipc$dispatch("14554", new Object[]{this, imageKey, bitmap});
        } else {
            AssertUtil.mustInNonUiThread();

            indexCache.commit(imageKey, imageKey);
            String imagePath = resolveImagePath(imageKey);
            File imageFile = new File(imagePath);
            String dir = imageFile.getParent();
            FileUtils.mkDirs(dir);
            FileUtils.saveBitmap(bitmap, imagePath);
        }
    }

    /**
     * Removes only the file. When called directly, any index entry for the key stays until the LRU
     * drops it.
     */
    public void evictImage(String imageKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14380")) {
            ipChange.ipc$dispatch("14380", new Object[]{this, imageKey});
        } else {
            AssertUtil.mustInNonUiThread();
            String path = resolveImagePath(imageKey);
            FileUtils.delete(path);
        }
    }

    private final DiskMapLruCache<String, String> indexCache;
    private final String cacheDirPath;

    private String resolveImagePath(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14467")) {
            return (String)ipChange.ipc$dispatch("14467", new Object[]{this, key});
        } else {
            return cacheDirPath + File.separator + key;
        }
    }

    /**
     * DiskMapLruCache prefixes the app files directory to this path.
     */
    private String indexFilePath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14520")) {
            return (String)ipChange.ipc$dispatch("14520", new Object[]{this});
        } else {
            return cacheDirPath + File.separator + "index";
        }
    }

}
