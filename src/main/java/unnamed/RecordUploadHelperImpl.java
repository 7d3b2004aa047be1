/*
 * Queues records for one batch upload. tryUpload takes an order only on Wi-Fi, and flush drains
 * the queue, uploading each record through a VoiceRecordStoreImpl opened on the folder of the
 * record's file. The queue is shared between threads and guarded by its own lock.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.doraemon.utils.NetworkUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes pending records while the device is on Wi-Fi and uploads them together at flush(), each
 * through a record store on its folder; off Wi-Fi it takes none.
 */
public class RecordUploadHelperImpl implements RecordUploadHelper {

    private final Context context;
    /**
     * Keyed by order id in insertion order, so a repeated id replaces its path but keeps its
     * place.
     */
    private final Map<Long, String> taken = new LinkedHashMap<>();

    public RecordUploadHelperImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean canUpload() {
        // Needs only a network of any kind, unlike tryUpload, which needs Wi-Fi.
        return NetworkUtils.isNetWorkAvailable(context);
    }

    @Override
    public boolean tryUpload(long orderId, String recordPath, Activity activity) {
        // Order ids of zero or below are never taken.
        if (orderId <= 0 || !NetworkUtils.isWifi(context)) {
            return false;
        }
        synchronized (taken) {
            taken.put(orderId, recordPath);
        }
        return true;
    }

    @Override
    public void flush() {
        Map<Long, String> batch;
        synchronized (taken) {
            // Copying and clearing under the lock lets the uploads run without holding it. Records
            // taken meanwhile wait for the next flush.
            batch = new LinkedHashMap<>(taken);
            taken.clear();
        }
        for (Map.Entry<Long, String> record : batch.entrySet()) {
            String parent = new File(record.getValue()).getParent();
            new VoiceRecordStoreImpl(context, parent).upload(record.getKey(), new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                }

                @Override
                public void onException(String code, String reason) {
                    AppLogger2.log("im", "RecordUploadHelper", "upload failed: " + code + " " + reason);
                }
            });
        }
    }
}
