/*
 * Frees local storage by clearing the stored local URL of the first part of the downloaded-file
 * list and deleting each of those files that exists.
 */
package com.alibaba.alimei.cspace.task;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.task.AbsTask;

import java.io.File;
import java.util.List;

public class ClearCacheTask extends AbsTask {
    private IDentryDatasource datasource;
    private String accountName;

    public ClearCacheTask(String accountName) {
        super();
        this.accountName = accountName;
    }

    @Override
    protected boolean execute() {
        datasource = DatasourceCenter.getDentryDatasouce();
        List<DentryModel> models = datasource.queryDownloadFile();
        if (models != null) {
            int shouldRemove = 0;
            int size = models.size();
            // Keeps at most 50 when there are more (80 files remove the first 30), removes half
            // rounded down for 2 to 50 (7 files remove 3), and removes the only file when there is
            // one.
            if (size > 50) {
                shouldRemove = size - 50;
            } else if (size > 1) {
                shouldRemove = (int) (size * 0.5);
            } else if (size == 1) {
                shouldRemove = 1;
            }
            for (int i = 0; i < shouldRemove; i++) {
                DentryModel model = models.get(i);
                if (model != null && model.getLocalUrl() != null) {
                    File file = new File(model.getLocalUrl());
                    if (file.exists()) {
                        // The file is deleted only after its local URL was cleared in the
                        // datasource, so a failed update keeps both; a missing file just has its
                        // URL cleared.
                        if (datasource.updateLocalUrl(model.getId(), null)) {
                            file.delete();
                        }
                    } else {
                        datasource.updateLocalUrl(model.getId(), null);
                    }
                }
            }
        }
        return true;
    }

}
