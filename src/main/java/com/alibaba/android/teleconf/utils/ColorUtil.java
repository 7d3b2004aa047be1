/*
 * Gives two color helpers: a brightness test on a packed ARGB int and a parser that turns loose
 * hex text into a color int.
 */
package com.alibaba.android.teleconf.utils;

import android.graphics.Color;

import com.alibaba.android.dingtalkbase.utils.StringUtils;

public class ColorUtil {

    public static boolean isDarkColor(int colorInt){
        int darkThreshold = 192;
        // The weighted luma is cut to an int before the compare, so white gives 255 and returns
        // true, while pure red gives 76 and returns false.
        return (int) (0.299 * Color.red(colorInt) + 0.587 * Color.green(colorInt) + 0.114 * Color.blue(colorInt)) >= darkThreshold;
    }

    public static int parseColorByStr(String color){
        String tmpColor = color;
        // A null argument throws here. "ff0000" becomes "#ff0000" and "0xFF0000" becomes
        // "#FF0000"; Color.parseColor throws on text it cannot read.
        if(!tmpColor.startsWith("#")){
            String color1;
            if(!tmpColor.startsWith("0x") && !tmpColor.startsWith("0X")){
                color1 = tmpColor;
            }else{
                color1 = tmpColor.substring(2);
            }

            tmpColor = StringUtils.getAppendString("#", color1);
        }

        return Color.parseColor(tmpColor);
    }
}
