package com.renretra.tv.lib.ali_tvsharelib.all.dataobj;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.util.Collection;

/**
 * Checks over collections of data objects.
 */
public class DataObjUtil {
    /**
     * True when every element is non-null and passes checkValid. An empty collection is valid; a
     * null one is not.
     */
    public static boolean isAllDataObjValid(Collection<? extends IDataObj> objs) {
        if (objs == null) {
            return false;
        }
        for (IDataObj obj : objs) {
            if (obj == null) {
                LogEx.e("", "null data obj");
                return false;
            }
            if (!obj.checkValid()) {
                LogEx.e("", "invalid data obj: " + obj.getClass().getName());
                return false;
            }
        }
        return true;
    }
}
