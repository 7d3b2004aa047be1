/*
 * Renders a small watermark tile as an opaque bitmap. The tile shows a label and the logo string,
 * each drawn twice along rising diagonals in a 2×2 checker pattern. The label is the
 * emoji-filtered first string cut to at most 6 characters, followed by up to the last 4 characters
 * of the second string. The tile width grows with the label length, so longer labels still fit on
 * their slanted paths.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WaterBitmap {
    /**
     * Logo text drawn on the two diagonals that do not carry the label.
     */
    private final static int logoResId = R.string.water_logo;
    private static transient IpChange $ipChange;

    /**
     * Returns false for null or empty input. It returns true only when every character is in A–Z
     * or a–z, so a digit, space or non-Latin character returns false.
     */
    private static boolean isAsciiLetters(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66028")) {
            return ((Boolean) ipChange.ipc$dispatch("66028", new Object[]{str})).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            for (char c : str.toCharArray()) {
                if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Uses the resource color as the background and passes i through as the text color.
     */
    public static Bitmap createWaterBitmap(Context context, String str, String str2, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66016")) {
            return (Bitmap) ipChange.ipc$dispatch("66016", new Object[]{context, str, str2, Integer.valueOf(i)});
        }
        return createWaterBitmap(context, str, str2, i, context.getResources().getColor(R.color.uidic_global_color_6_5));
    }

    /**
     * i is the text color and i2 the background fill. The horizontal cell unit starts at 50dp and
     * gains 5dp per label character. For a 10-character label the unit is 100dp, so the bitmap is
     * 3×100+10 = 310dp wide and 3×40+10 = 130dp tall, converted to px.
     */
    public static Bitmap createWaterBitmap(Context context, String str, String str2, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66020")) {
            return (Bitmap) ipChange.ipc$dispatch("66020", new Object[]{context, str, str2, Integer.valueOf(i), Integer.valueOf(i2)});
        }
        int dp2px = AndTools.dp2px(context, 50.0f);
        int dp2px2 = AndTools.dp2px(context, 40.0f);
        String string = context.getResources().getString(logoResId);
        String str3 = str;
        if (!TextUtils.isEmpty(str)) {
            String filterEmoji = WaterDrawable.filterEmoji(str3);
            // When the text is longer than 6 characters, all-ASCII-letter text keeps its first 6
            // characters and any other text keeps its last 6. For example, "Alexandra" becomes
            // "Alexan", while "Li 12345" becomes "12345" with its leading space.
            str3 = filterEmoji.length() > 6 ? isAsciiLetters(filterEmoji) ? filterEmoji.substring(0, 6) : filterEmoji.substring(filterEmoji.length() - 6, filterEmoji.length()) : filterEmoji;
        }
        String str4 = str3;
        // Appends the last 4 characters of the second string, or the whole string when it is 4
        // characters or shorter.
        if (!TextUtils.isEmpty(str2)) {
            if (str2.length() > 4) {
                str4 = str4 + str2.substring(str2.length() - 4, str2.length());
            } else {
                str4 = str4 + str2;
            }
        }
        if (!TextUtils.isEmpty(str4)) {
            dp2px += str4.length() * AndTools.dp2px(context, 5.0f);
        }
        // RGB_565 has no alpha channel, so the drawColor fill below makes the whole tile opaque.
        Bitmap bitmap = Bitmap.createBitmap((dp2px * 3) + AndTools.dp2px(context, 10.0f), (dp2px2 * 3) + AndTools.dp2px(context, 10.0f), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(i2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(i);
        paint.setTextSize(context.getResources().getDimension(R.dimen.uidic_global_text_size_s14));
        Path path = new Path();
        // Runs from near the bottom-left of the top band (3dp, one row height) up to the top edge
        // at the end of the first unit, so the text rises to the right.
        path.moveTo((float) AndTools.dp2px(context, 3.0f), (float) dp2px2);
        path.lineTo((float) dp2px, (float) AndTools.dp2px(context, 3.0f));
        if (!TextUtils.isEmpty(str4)) {
            canvas.drawTextOnPath(str4, path, 0.0f, 0.0f, paint);
        }
        Path path2 = new Path();
        // The top band's second diagonal starts two units in and carries the logo.
        path2.moveTo((float) (AndTools.dp2px(context, 3.0f) + (dp2px * 2)), (float) dp2px2);
        path2.lineTo((float) (dp2px * 3), (float) AndTools.dp2px(context, 3.0f));
        canvas.drawTextOnPath(string, path2, 0.0f, 0.0f, paint);
        Path path3 = new Path();
        // The bottom band mirrors the top band with the items swapped: the logo is on the left and
        // the label on the right, which gives the checker layout.
        path3.moveTo((float) AndTools.dp2px(context, 6.0f), (float) (dp2px2 * 3));
        path3.lineTo((float) dp2px, (float) (dp2px2 * 2));
        canvas.drawTextOnPath(string, path3, 0.0f, 0.0f, paint);
        Path path4 = new Path();
        path4.moveTo((float) (dp2px * 2), (float) (dp2px2 * 3));
        path4.lineTo((float) (dp2px * 3), (float) (dp2px2 * 2));
        if (!TextUtils.isEmpty(str4)) {
            canvas.drawTextOnPath(str4, path4, 0.0f, 0.0f, paint);
        }
        return bitmap;
    }
}
