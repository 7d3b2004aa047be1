/*
 * Holds two public string constants, "admin" and "data", for search code.
 */
package com.alibaba.android.search.api.idl.rpc;

public class SearchConstants {

    //for admin
    public static final String RARAM_ADMIN = "admin";

    public static final String DATA = "data";
}
