/*
 * Serializable copy of a profession entry's code and name, built from its model by fromIdl, which
 * returns null for a null model.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchProfessionModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public final class SearchProfessionObject implements Serializable {
    private static transient IpChange $ipChange;

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
     * stays compatible; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -1753009708971081883L;

    public String code;

    public String name;

    public static SearchProfessionObject fromIdl(SearchProfessionModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8240")) {
            return (SearchProfessionObject) change.ipc$dispatch("8240", new Object[]{model});
        }
        if (model == null)
            return null;
        SearchProfessionObject object = new SearchProfessionObject();
        object.code = model.code;
        object.name = model.name;

        return object;
    }
}
