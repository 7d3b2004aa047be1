/*
 * Names the database that STMyWeMediaDao passes to AbstractDao when it is constructed.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.local;

public class STWeMediaLocalConstant {
    public static final String DATABASE_NAME = "st_wemedia";
}
