package unnamed;

import android.app.Activity;

/**
 * Uploads of pending deployment records: records taken here are sent together at
 * {@link #flush()}; a record not taken is uploaded by the record store itself.
 */
public interface RecordUploadHelper {

    boolean canUpload();

    boolean tryUpload(long orderId, String recordPath, Activity activity);

    void flush();
}
