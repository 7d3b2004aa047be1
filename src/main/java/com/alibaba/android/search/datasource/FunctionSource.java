/*
 * Declares one shared constant naming a database file and has no methods.
 */
package com.alibaba.android.search.datasource;

public interface FunctionSource {
    String DB_NAME = "0.db";
}
