/*
 * Builds a serializable list of profession objects from a profession search result, converting
 * each model through SearchProfessionObject.fromIdl after the $ipChange dispatch check. Unlike the
 * organization result, the list is built inline here rather than by a list helper.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchProfessionModel;
import com.alibaba.android.dingtalk.search.base.idl.model.SearchProfessionResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SearchProfessionResultObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 6193451541502133119L;
    public List<SearchProfessionObject> modelList;

    public static SearchProfessionResultObject fromIdl(SearchProfessionResult result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8279")) {
            return (SearchProfessionResultObject) change.ipc$dispatch("8279", new Object[]{result});
        }

        // A missing result or a null modelList yields null for the whole object, whereas an empty
        // modelList yields an object holding an empty list.
        if (result == null || result.modelList == null)
            return null;

        List<SearchProfessionObject> objectList = new ArrayList<SearchProfessionObject>();
        for (SearchProfessionModel model : result.modelList) {
            // Null models are skipped rather than added as null entries, so the output list can be
            // shorter than result.modelList.
            if (model == null) {
                continue;
            }
            objectList.add(SearchProfessionObject.fromIdl(model));
        }

        SearchProfessionResultObject object = new SearchProfessionResultObject();
        object.modelList = objectList;
        return object;
    }
}
