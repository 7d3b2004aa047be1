package com.alibaba.wukong.im.base;

import com.alibaba.wukong.im.context.IMContext;

public class IMDatabase {
    
    // kept below SQLite's limit on host parameters in a single statement
    protected static final int SQLITE_MAX_VARIABLE_NUMBER = 990;
    
    protected static String getReadableDatabase() {
        return IMContext.getInstance().getDatabase();
    }
    
    /**
     * Callers must treat null as "skip the write". Reads still go through getReadableDatabase.
     */
    protected static String getWritableDatabase() {
        // no writable database while the disk is full
        if (IMContext.getInstance().isDiskFull()) {
            return null;
        }
        
        return IMContext.getInstance().getDatabase();
    }
    
}
