/*
 * Stand-in for com.alipay.mobile.antui.basic.AUToast (AntUI widget library, the maker's SDK; not
 * served): a toast with an icon type; here a plain Android Toast carrying the text.
 */
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.Toast;

public class AUToast {
    public static Toast makeToast(Context context, int iconType, CharSequence text, int duration) {
        int length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return Toast.makeText(context, text, length);
    }
}
