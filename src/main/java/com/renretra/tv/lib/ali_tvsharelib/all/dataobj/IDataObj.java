package com.renretra.tv.lib.ali_tvsharelib.all.dataobj;

import java.io.Serializable;

/**
 * A data object parsed from JSON. checkValid tells whether the parsed fields make a usable object;
 * parsers drop objects that fail it.
 */
public interface IDataObj extends Serializable {
    boolean checkValid();
}
