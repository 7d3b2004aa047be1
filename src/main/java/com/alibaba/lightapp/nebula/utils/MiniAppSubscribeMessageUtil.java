/*
 * Converts subscribe-message settings between server strings and booleans: "accept"/"reject" for
 * consent, and "1"/"0" for keep-forever.
 */
package com.alibaba.lightapp.nebula.utils;

public class MiniAppSubscribeMessageUtil {

    public static boolean isAccept(String accept) {

        return "accept".equals(accept);
    }


    public static boolean isForever(Integer keep) {

        // The null check comes before unboxing, so a null keep gives false instead of throwing.
        return keep != null && keep == 1;
    }


    public static boolean isInvalid(String operation) {
        return "invalid".equals(operation);
    }


    public static String getAcceptStr(boolean accept) {
        return accept ? "accept" : "reject";
    }


    public static String getKeepStr(boolean keep) {
        return keep ? "1" : "0";
    }


    public static String getOperationStr(boolean keep) {
        // Inverse of getKeepStr: keep true gives "0" and false gives "1".
        return keep ? "0" : "1";
    }
}
