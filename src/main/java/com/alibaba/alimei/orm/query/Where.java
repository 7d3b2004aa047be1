package com.alibaba.alimei.orm.query;

import java.util.List;

/**
 * WHERE clause builder; values are kept as positional arguments.
 */
public interface Where<T> {

    T where(String condition);

    T where(String condition, Object... args);

    T and(String condition);

    T and(String condition, Object... args);

    T or(String condition);

    T or(String condition, Object... args);

    T andIn(String columnName, Object... values);

    T andInList(String columnName, List<? extends Object> values);

    T orIn(String columnName, Object... values);

    T orInList(String columnName, List<? extends Object> values);

    T columnWhere(String columnName, Object value);

    T columnAnd(String columnName, Object value);

    T columnOr(String columnName, Object value);

    T columnLikeAnd(String columnName, Object value);

    T columnLikeOr(String columnName, Object value);
}
