package com.alibaba.alimei.orm.internal;

import java.lang.reflect.Field;

/**
 * Column fields of a table or view class and their column names.
 */
public interface ISelectableInfo {

    String getColumnName(Field columnField);

    Field[] getFields();
}
