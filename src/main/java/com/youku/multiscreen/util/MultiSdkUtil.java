/*
 * Holds the module tag for logcat and trace output, and formats exception messages for that log.
 */
package com.youku.multiscreen.util;

import com.calteno.open.foundation.utils.text.StringUtil;

public class MultiSdkUtil {


    public static  final String MULTI_SCREEN_MODULE="multi_screen_log";
    public static final String MARK_ORANGE="orange set data";

    public static String mergeLogContent(String mark,String msg){
        // The final piece joins mark and msg, for example "multi screen--orange set
        // data--exception:<msg>".
        return StringUtil.merge("[", "multi_screen_tag_orange", "] ", "multi screen--" + mark + "--exception:" + msg);
    }


}
