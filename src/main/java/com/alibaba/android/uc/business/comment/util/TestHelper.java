/*
 * Switch for showing colour blocks, fixed to return false.
 */
package com.alibaba.android.uc.business.comment.util;

public class TestHelper {
    public static boolean needShowColorBlock(){
        return false;
    }
}
