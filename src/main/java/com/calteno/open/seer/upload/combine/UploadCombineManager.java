/*
 * Picks a combiner by log category through one eagerly created singleton and runs it on a
 * trigger's content.
 */
package com.calteno.open.seer.upload.combine;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.upload.model.LogBean;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;

public class UploadCombineManager {
    private static UploadCombineManager instance = new UploadCombineManager();

    private final IUploadCombiner normalCombiner;
    private final IUploadCombiner assembleCombiner;


    private UploadCombineManager() {
        normalCombiner = new NormalCombiner();
        assembleCombiner = new AssembleCombiner();
    }

    /**
     * Any category other than Assemble, including null, gets the normal combiner.
     */
    private IUploadCombiner pickCombiner(LogCategory category) {
        //固定两种类型
        if (category == LogCategory.Assemble) {
            return assembleCombiner;
        }
        return normalCombiner;
    }

    /**
     * Static entry point; info must be non-null, and it returns null when the content is empty.
     */
    public static LogBean combine(LogTriggerInfo info) {
        return instance.pickCombiner(info.logCategory).combine(info.getContent());
    }
}
