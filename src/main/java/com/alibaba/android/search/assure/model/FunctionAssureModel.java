/*
 * Assure model for functions. It derives its search id from the base model's function id when the
 * parent holds none. It also refills the base model on a background thread by looking that id up
 * in FunctionManager's data source. parseBaseModel relies on getSearchId, so an id must come from
 * the parent or from a FunctionModel already set as base model.
 */
package com.alibaba.android.search.assure.model;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.FunctionModel;
import com.alibaba.doraemon.Priority;

import unnamed.FunctionManager;
import unnamed.ThreadPoolManager;
import unnamed.ValueUtils;

public class FunctionAssureModel extends AssureModel {
    public FunctionAssureModel(@NonNull SearchAssureEntry entry) {
        super(entry);
    }

    public FunctionAssureModel(@NonNull BaseModel baseModel) {
        super(baseModel);
    }

    public FunctionAssureModel(@NonNull String key, @NonNull AssureModel model) {
        super(key, model);
    }

    FunctionAssureModel(@NonNull Parcel source) {
        super(source);
    }

    private int getFunctionId() {

        BaseModel baseModel = getBaseModel();
        if (baseModel instanceof FunctionModel) {
            FunctionModel functionModel = (FunctionModel) baseModel;
            return functionModel.getFunctionId();
        }
        return -1;
    }

    @Override
    public void parseBaseModel() {
        // Runs the lookup on a one-thread pool named FunctionAssureModel, off the caller's thread.
        // updateBaseModel therefore happens later, not before parseBaseModel returns.
        ThreadPoolManager.obtain("FunctionAssureModel", 1, Priority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // ValueUtils.toInt is given 0 as its default, and any id that yields 0 or less is
                // skipped. For example, "12" looks up function 12, while "-3" does nothing.
                int functionId = ValueUtils.toInt(getSearchId(), 0);
                if (functionId > 0) {
                    FunctionModel model = FunctionManager.getInstance().getFunctionDataSource().getFunction(functionId);
                    // A missing function leaves the current base model untouched rather than
                    // clearing it.
                    if (model != null) {
                        updateBaseModel(model);
                    }
                }

            }
        });
    }

    @Override
    public String getSearchId() {
        // The parent's id wins when it is non-empty. Otherwise a FunctionModel base model's id is
        // returned as text (id 7 gives "7"), and any other base model gives null.
        if(!TextUtils.isEmpty(super.getSearchId())) {
            return super.getSearchId();
        } else {
            BaseModel baseModel = getBaseModel();
            if (baseModel != null && baseModel instanceof FunctionModel) {
                FunctionModel functionModel = (FunctionModel) baseModel;
                return String.valueOf(functionModel.getFunctionId());
            }
            return null;
        }

    }
}
