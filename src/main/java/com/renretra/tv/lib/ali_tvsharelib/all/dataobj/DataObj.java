package com.renretra.tv.lib.ali_tvsharelib.all.dataobj;

import com.alibaba.fastjson.JSON;

/**
 * Base class of data objects. Subclasses say what makes them valid; toString gives the JSON form.
 */
public abstract class DataObj implements IDataObj {
    @Override
    public abstract boolean checkValid();

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
